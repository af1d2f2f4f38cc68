/*
 * Lists the operations the load balancer routes, each with its name. Each folds onto one of four
 * basic operations and shares that operation's policy and broadcast info. READ, WRITE, TAKE and
 * NOTIFY map to themselves, so they are the only keys the balancer needs.
 */
package com.mileren.cluster.loadbalance;

/**
 * The operations that a cluster's load balancing routes.
 */
public enum LoadBalanceOperation {
    READ("read"), WRITE("write"), TAKE("take"), NOTIFY("notify"), UPDATE("update"),
    READIE("readIfExists"), TAKEIE("takeIfExists"), READ_MULTIPLE("readMultiple"), TAKE_MULTIPLE("takeMultiple"),
    WRITE_MULTIPLE("writeMultiple"), UPDATE_MULTIPLE("updateMultiple"), COUNT("count");

    private final String operationName;

    LoadBalanceOperation(String operationName) {
        this.operationName = operationName;
    }

    public String getOperationName() {
        return operationName;
    }

    /** The basic operation whose policy this one follows: reads, takes, writes, or notify. */
    public LoadBalanceOperation getOperationType() {
        // Examples: COUNT resolves to READ and UPDATE_MULTIPLE to WRITE; any constant not listed
        // below maps to itself.
        switch (this) {
            case READIE:
            case READ_MULTIPLE:
            case COUNT:
                return READ;
            case TAKEIE:
            case TAKE_MULTIPLE:
                return TAKE;
            case UPDATE:
            case WRITE_MULTIPLE:
            case UPDATE_MULTIPLE:
                return WRITE;
            default:
                return this;
        }
    }
}
