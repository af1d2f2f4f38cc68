/*
 * Unchecked exception, with a message only, for an operation that conflicts with a class's FIFO
 * setting.
 */
package com.torvelio.core;

/**
 * Thrown when an operation conflicts with the FIFO setting of a class.
 */
public class FifoOperationException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public FifoOperationException(String message) {
        super(message);
    }
}
