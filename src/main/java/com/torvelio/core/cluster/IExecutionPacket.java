/*
 * BroadcastExcecutionPacket implements this; copies of it are queued to the proxy's pool and run
 * through execute.
 */
package com.torvelio.core.cluster;

import com.torvelio.core.SecurityContext;

/**
 * Work that a clustered proxy hands to its pool of threads, run with the caller's security
 * context.
 */
public interface IExecutionPacket {
    SecurityContext getSecurityContext();

    void execute(JSpaceClusteredProxy proxy) throws Exception;
}
