/*
 * Runs code against a space within the given transaction and returns a result that, by the bound
 * on T, is always Serializable.
 */
package com.mileren.executor;

import com.torvelio.core.IJSpace;

import java.io.Serializable;

import net.jini.core.transaction.Transaction;

/**
 * A task that runs inside a space and returns a result.
 */
public interface SpaceTask<T extends Serializable> extends Serializable {
    T execute(IJSpace space, Transaction tx) throws Exception;
}
