/*
 * Stand-in for java.rmi.activation.ActivationID, which Java 17 no longer has and Jini's JERI
 * code still names. Compiled with --patch-module java.rmi and put on the JVM with the same option.
 */
package java.rmi.activation;

/**
 * Has no members, unlike the JDK class, which holds an activator and has activate.
 */
public class ActivationID implements java.io.Serializable {
}
