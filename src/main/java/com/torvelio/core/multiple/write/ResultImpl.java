/*
 * An immutable write result. The private constructor is reached only through the two factories,
 * which set either the lease or the error and leave the other null.
 */
package com.torvelio.core.multiple.write;

import java.io.Serializable;

import net.jini.core.lease.Lease;

/**
 * The outcome of writing one entry of a multiple write.
 */
public class ResultImpl implements IWriteResult, Serializable {
    private static final long serialVersionUID = 1L;

    private final Lease lease;
    private final Throwable error;

    private ResultImpl(Lease lease, Throwable error) {
        this.lease = lease;
        this.error = error;
    }

    public static IWriteResult createLeaseResult(Lease lease) {
        return new ResultImpl(lease, null);
    }

    public static IWriteResult createErrorResult(Throwable error) {
        return new ResultImpl(null, error);
    }

    public ResultType getResultType() {
        // The type is derived only from whether an error is set, so it always agrees with isError.
        return error == null ? ResultType.LEASE : ResultType.ERROR;
    }

    public Lease getLease() {
        return lease;
    }

    public Throwable getError() {
        return error;
    }

    public boolean isError() {
        return error != null;
    }
}
