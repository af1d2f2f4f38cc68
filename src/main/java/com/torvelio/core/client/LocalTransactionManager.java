/*
 * An abstract TransactionManager whose only member is a static factory. getInstance delegates to
 * LocalTransactionManagerImpl to get the manager bound to the given space.
 */
package com.torvelio.core.client;

import com.mileren.client.transaction.local.LocalTransactionManagerImpl;
import com.torvelio.core.IJSpace;

import net.jini.core.transaction.server.TransactionManager;

/**
 * A transaction manager of the transactions of one space, run in the client.
 */
public abstract class LocalTransactionManager implements TransactionManager {

    /** The local transaction manager of the space. */
    public static TransactionManager getInstance(IJSpace space) {
        return LocalTransactionManagerImpl.getInstance(space);
    }
}
