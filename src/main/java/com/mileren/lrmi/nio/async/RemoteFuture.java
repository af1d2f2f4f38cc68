/*
 * Carries a reference to the far end of a call through serialization and, on arrival, replaces
 * itself with a local future that a background thread completes. The swap happens in readResolve,
 * so the calling thread's FutureContext must be set up before the reply is deserialized on that
 * thread.
 */
package com.mileren.lrmi.nio.async;

import java.io.Serializable;
import java.rmi.RemoteException;

/**
 * What a call over plain RMI answers at once when it runs asynchronously in the called JVM. As it
 * arrives in the calling thread it becomes that thread's future: the one in FutureContext (a call
 * sent again into an existing future), else a new LRMIFuture of the thread's FutureContext, left
 * in FutureContext for the caller. A thread of its own then waits on the call's far end and
 * completes the future with the result.
 */
public class RemoteFuture implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Only this reference and the part flag travel; the future itself is built on the receiving
     * side.
     */
    private final IRemoteFuture remote;
    private final boolean part;

    /** @param part true: the result is one part of a result that a reducer makes (see LRMIFuture) */
    public RemoteFuture(IRemoteFuture remote, boolean part) {
        this.remote = remote;
        this.part = part;
    }

    /**
     * Java serialization calls readResolve after reading this object and hands back its answer
     * instead, so the caller receives the IFuture, never a RemoteFuture.
     */
    private Object readResolve() {
        IFuture future = FutureContext.getFutureResult();
        // A future already in the context is reused, so a resent call completes the same future;
        // otherwise the new future is stored where the caller can find it.
        if (future == null) {
            future = new LRMIFuture(true, part);
            FutureContext.setFutureResult(future);
        }
        final IFuture result = future;
        // Waiting happens on a separate thread because getResult blocks until the far call ends,
        // and readResolve must return at once.
        Thread waiter = new Thread(new Runnable() {
            public void run() {
                Object value;
                try {
                    value = remote.getResult();
                } catch (RemoteException e) {
                    // A transport failure becomes the value, so setResult treats it like a
                    // Throwable answered by the far end and routes it through the exception
                    // handler.
                    value = e;
                }
                result.setResult(value);
            }
        }, "async call result");
        // A daemon thread, so a waiter still blocked on a call does not keep the JVM running.
        waiter.setDaemon(true);
        waiter.start();
        return result;
    }
}
