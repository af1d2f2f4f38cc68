/*
 * Carries one operation's routing state through the clustered proxy's attempts: the chosen target,
 * broadcast data, transaction holder, lease time and retry counters. The target and broadcast-data
 * objects are created with the request and never replaced, so callers can keep references to them.
 * A new request starts on its first iteration, with zero retries and no transaction holder or
 * scatter target.
 */
package com.mileren.cluster.loadbalance;

import com.torvelio.core.cluster.JSpaceClusteredProxy;
import com.torvelio.core.cluster.ScatterTarget;

/**
 * The routing state of one operation of a clustered proxy, across its retries.
 */
public class LoadBalanceRequest {
    private final LoadBalanceOperation operation;
    /**
     * Final and reused: each attempt overwrites its fields instead of creating a new target.
     */
    private final LoadBalanceTarget target = new LoadBalanceTarget();
    private final BroadcastData broadcastData = new BroadcastData();
    private long localXtnLeaseTime;
    private int retryInActiveException;
    private JSpaceClusteredProxy.XtnProxyHolder transactionHolder;
    /**
     * Stays true until a caller clears it; nothing in this class sets it back.
     */
    private boolean firstIteration = true;
    private int retries;
    /** The member and entries of a scattered multiple operation. */
    public ScatterTarget _scatterTarget;

    public LoadBalanceRequest(LoadBalanceOperation operation) {
        this.operation = operation;
    }

    public LoadBalanceOperation getOperation() {
        return operation;
    }

    public LoadBalanceTarget getLoadBalanceTarget() {
        return target;
    }

    public BroadcastData getBroadcastData() {
        return broadcastData;
    }

    public long getLocalXtnLeaseTime() {
        return localXtnLeaseTime;
    }

    public void setLocalXtnLeaseTime(long localXtnLeaseTime) {
        this.localXtnLeaseTime = localXtnLeaseTime;
    }

    public int getRetryInActiveException() {
        return retryInActiveException;
    }

    public void setRetryInActiveException(int retryInActiveException) {
        this.retryInActiveException = retryInActiveException;
    }

    public JSpaceClusteredProxy.XtnProxyHolder getTransactionHolder() {
        return transactionHolder;
    }

    public void setTransactionHolder(JSpaceClusteredProxy.XtnProxyHolder transactionHolder) {
        this.transactionHolder = transactionHolder;
    }

    public boolean isFirstIteration() {
        return firstIteration;
    }

    public void setFirstIteration(boolean firstIteration) {
        this.firstIteration = firstIteration;
    }

    /** Forgets the previous attempt's member before the next one is chosen. */
    public void beforeOperation() {
        // Only the target is reset; broadcast data, the transaction holder and the counters carry
        // over to the next attempt.
        target.setRemoteSpace(null);
        target.setMemberName(null);
    }

    public int getRetries() {
        return retries;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }
}
