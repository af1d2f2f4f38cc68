package com.torvelio.core;

/**
 * Lightweight exception used in FIFO template searches; it does not fill in a stack trace.
 *
 */
public class FifoException extends Exception
{
    @Override
    public String toString()
    {
        return super.toString();
    }

    // in order to disable the high overhead of fillInStackTrace()
    @Override
    public Throwable fillInStackTrace()
    {
        // Throwable's constructors call this, so returning null skips stack capture for every new
        // FifoException.
        return null;
    }
}
