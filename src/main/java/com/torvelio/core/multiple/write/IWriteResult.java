/*
 * A per-entry result of a multiple write, holding either a lease or an error, with isError as a
 * shortcut for the ERROR type.
 */
package com.torvelio.core.multiple.write;

import net.jini.core.lease.Lease;

/**
 * The outcome of writing one entry of a multiple write: its lease, or its error.
 */
public interface IWriteResult {
    enum ResultType {
        LEASE, ERROR
    }

    ResultType getResultType();

    Lease getLease();

    Throwable getError();

    boolean isError();
}
