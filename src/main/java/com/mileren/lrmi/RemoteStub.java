/*
 * Decides whether a reference points at a local object rather than an RMI stub or a dynamic proxy.
 */
package com.mileren.lrmi;

import java.lang.reflect.Proxy;

/**
 * Tells remote references from the objects themselves.
 */
public class RemoteStub {

    /** True when the reference is the remote object itself, in this JVM, not a stub of it. */
    public static boolean isCollocatedStub(Object reference) {
        // Null is never collocated; any java.rmi.server.RemoteStub or java.lang.reflect.Proxy
        // instance counts as a stub.
        return reference != null && !(reference instanceof java.rmi.server.RemoteStub)
                && !Proxy.isProxyClass(reference.getClass());
    }
}
