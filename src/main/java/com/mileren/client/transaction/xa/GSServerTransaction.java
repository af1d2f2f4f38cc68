/*
 * Wraps an XA transaction's id object in a server transaction. The numeric id it passes up is that
 * object's hash code, and the object itself is kept for getId.
 */
package com.mileren.client.transaction.xa;

import net.jini.core.transaction.server.ServerTransaction;
import net.jini.core.transaction.server.TransactionManager;

/**
 * A transaction of an XA transaction manager, identified by an object id.
 */
public class GSServerTransaction extends ServerTransaction {
    private static final long serialVersionUID = 1L;

    private final Object xid;

    public GSServerTransaction(TransactionManager mgr, Object xid) {
        // The xid must not be null because its hashCode is read here; the int hash is widened to
        // the superclass's long id, and equal hashes give equal numeric ids.
        super(mgr, xid.hashCode());
        this.xid = xid;
    }

    public Object getId() {
        return xid;
    }
}
