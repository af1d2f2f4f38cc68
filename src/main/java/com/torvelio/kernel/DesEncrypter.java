/*
 * Turns configuration passwords into Base64 text through one shared password-based DES cipher.
 * getInstance builds the cipher once and every encrypt call reuses it.
 */
package com.torvelio.kernel;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * Encrypts the passwords that configuration files store, with password-based DES.
 */
public class DesEncrypter {
    private static final char[] PASS_PHRASE = "container-admin".toCharArray();
    private static final byte[] SALT = {(byte) 0xA9, (byte) 0x9B, (byte) 0xC8, (byte) 0x32,
            (byte) 0x56, (byte) 0x35, (byte) 0xE3, (byte) 0x03};
    private static final int ITERATIONS = 19;
    /**
     * Created lazily; getInstance is synchronized so only one instance is ever built.
     */
    private static DesEncrypter instance;

    private final Cipher encryptCipher;

    private DesEncrypter() throws GeneralSecurityException {
        SecretKey key = SecretKeyFactory.getInstance("PBEWithMD5AndDES").generateSecret(new PBEKeySpec(PASS_PHRASE));
        encryptCipher = Cipher.getInstance(key.getAlgorithm());
        // Initialized once; encrypt only calls doFinal, which returns the cipher to this
        // initialized state after each use.
        encryptCipher.init(Cipher.ENCRYPT_MODE, key, new PBEParameterSpec(SALT, ITERATIONS));
    }

    public static synchronized DesEncrypter getInstance() throws GeneralSecurityException {
        if (instance == null)
            instance = new DesEncrypter();
        return instance;
    }

    /**
     * @return the text encrypted and encoded in Base64
     */
    public synchronized String encrypt(String text) throws GeneralSecurityException {
        // Synchronized because the single Cipher object is shared and holds state during doFinal.
        // The text is encoded as UTF-8 first, and a null text throws NullPointerException.
        return Base64.getEncoder().encodeToString(encryptCipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
