/*
 * Because it is a RuntimeException, the update methods that raise it need no throws clause. Its
 * message is always the same fixed text.
 */
package com.torvelio.core.client;

/**
 * Thrown when an update found the entry locked by a transaction and the timeout passed.
 */
public class OperationTimeoutException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public OperationTimeoutException() {
        super("The operation's timeout passed while the entry was locked");
    }
}
