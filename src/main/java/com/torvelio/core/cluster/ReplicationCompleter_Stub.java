/*
 * Client-side RMI stub for IHeartBeatHandler. Both remote methods are resolved once by reflection
 * during class initialization. Each call forwards its arguments through the inherited RemoteRef:
 * runtime and remote exceptions pass through unchanged, and any other checked exception is wrapped
 * in UnexpectedException.
 */
package com.torvelio.core.cluster;

import com.torvelio.core.cluster.sync_replication.IHeartBeatHandler;

import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class ReplicationCompleter_Stub
        extends RemoteStub
        implements IHeartBeatHandler {
    private static final long serialVersionUID = 2L;

    // methods from remote interfaces
    static private Method fireHeartBeatStatusMethod;
    static private Method retrieveFullSyncEventMethod;

    /**
     * Static initializers run in textual order, so both Class fields are set before the static
     * block below uses them.
     */
    static Class heartBeatHandlerClass =
            loadClass("com.torvelio.core.cluster.sync_replication.IHeartBeatHandler");
    static Class replicationPacketClass =
            loadClass("com.torvelio.core.cluster.IReplicationPacket");

    static {
        try {
            // The parameter types must match the interface signature exactly, or lookup fails and
            // class initialization aborts with NoSuchMethodError.
            fireHeartBeatStatusMethod =
                    heartBeatHandlerClass.getMethod("fireHeartBeatStatus",
                            new Class[]{Long.TYPE, Long.TYPE, Long.TYPE, Long.TYPE});
            retrieveFullSyncEventMethod =
                    heartBeatHandlerClass.getMethod("retrieveFullSyncEvent",
                            new Class[]{
                                    replicationPacketClass});
        } catch (NoSuchMethodException e) {
            throw new NoSuchMethodError(
                    "stub class initialization failed");
        }
    }

    // constructors
    public ReplicationCompleter_Stub(RemoteRef ref) {
        super(ref);
    }

    /**
     * Turns a missing class into NoClassDefFoundError, which stops initialization of this stub.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public void fireHeartBeatStatus(long sessionID,
                                    long lastKeyProcessed,
                                    long lastUnConsumedReceivedKey,
                                    long lastMissedKeyReceivedNow)
            throws RemoteException {
        try {
            // The primitive keys are boxed into the argument array in the same order as the
            // Method's parameters.
            ref.invoke(this,
                    ReplicationCompleter_Stub.fireHeartBeatStatusMethod,
                    new Object[]{new Long(sessionID),
                            new Long(lastKeyProcessed),
                            new Long(lastUnConsumedReceivedKey),
                            new Long(lastMissedKeyReceivedNow)},
                    -6839330357040748802L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    public Object retrieveFullSyncEvent(
            IReplicationPacket packet)
            throws RemoteException {
        try {
            // Whatever the remote side returns is handed back as a plain Object, so callers must
            // cast it.
            return ref.invoke(this,
                    ReplicationCompleter_Stub.retrieveFullSyncEventMethod,
                    new Object[]{packet},
                    2737596162460303315L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
}
