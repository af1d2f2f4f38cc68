/*
 * Implements the full client operation set (write, read, take, update, count, clear, snapshot,
 * notify, ping and clean) on top of the ProxyActionManager that a subclass supplies. The many
 * overloads fill in defaults, such as zero timeout and modifiers or the stored read-take
 * modifiers, and funnel into one method per kind of operation. That method calls beforeOperation,
 * builds a proxy action from the arguments and hands it to the matching chain, then returns the
 * chain's return value or a result left on the action. Declared and unchecked exceptions are
 * rethrown untouched, and any other checked exception is wrapped in ProxyInternalSpaceException.
 */
package com.torvelio.core.client;

import com.mileren.events.NotifyInfo;
import com.torvelio.core.LeaseContext;
import com.torvelio.core.client.action.AbstractProxyAction;
import com.torvelio.core.client.action.ClearProxyAction;
import com.torvelio.core.client.action.CountProxyAction;
import com.torvelio.core.client.action.NotifyProxyAction;
import com.torvelio.core.client.action.ReadMultipleProxyAction;
import com.torvelio.core.client.action.ReadProxyAction;
import com.torvelio.core.client.action.ReplaceProxyAction;
import com.torvelio.core.client.action.ResultProxyAction.ResultType;
import com.torvelio.core.client.action.SnapshotProxyAction;
import com.torvelio.core.client.action.UpdateMultipleProxyAction;
import com.torvelio.core.client.action.UpdateProxyAction;
import com.torvelio.core.client.action.WriteMultipleProxyAction;
import com.torvelio.core.client.action.WriteProxyAction;
import com.torvelio.core.exception.internal.ProxyInternalSpaceException;

import java.rmi.MarshalledObject;
import java.rmi.RemoteException;

import net.jini.core.entry.Entry;
import net.jini.core.entry.UnusableEntryException;
import net.jini.core.event.EventRegistration;
import net.jini.core.event.RemoteEventListener;
import net.jini.core.lease.Lease;
import net.jini.core.transaction.Transaction;
import net.jini.core.transaction.TransactionException;

/**
 * Base of the client proxies: each space operation becomes a proxy action that runs through the
 * chain of listeners that the subclass installs in its ProxyActionManager.
 */
public abstract class AbstractSpaceProxy implements ISpaceProxy {
    /**
     * Default modifiers for the read and take overloads that take no modifiers argument; it starts
     * at 0.
     */
    private transient int _readTakeModifiers;

    /** The chains of listeners that carry out the operations. */
    public abstract ProxyActionManager getProxyActionManager();

    /** Runs before each operation that the chains carry out. */
    protected void beforeOperation() {
    }

    @Deprecated
    public int setReadTakeModifiers(int readModifiers) {
        // Example: with 0 stored, setReadTakeModifiers(4) returns 0, and later read and take calls
        // without modifiers use 4.
        int previous = _readTakeModifiers;
        _readTakeModifiers = readModifiers;
        return previous;
    }

    @Deprecated
    public int getReadTakeModifiers() {
        return _readTakeModifiers;
    }

    public void ping() throws RemoteException {
        try {
            // ping skips beforeOperation and declares only RemoteException, so any other checked
            // exception from the chain comes back wrapped.
            getProxyActionManager().ping(new AbstractProxyAction(this));
        } catch (RemoteException | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    public void clean() throws RemoteException {
        beforeOperation();
        try {
            getProxyActionManager().clean(new AbstractProxyAction(this));
        } catch (RemoteException | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    // ------------------------------------------------------------------ write

    public Lease write(Entry entry, Transaction txn, long lease) throws TransactionException, RemoteException {
        // The cast to Object picks the general overload instead of this one, with zero timeout and
        // modifiers; the LeaseContext it returns serves as the Lease.
        return write((Object) entry, txn, lease, 0, 0);
    }

    public LeaseContext write(Object entry, Transaction txn, long lease) throws TransactionException, RemoteException {
        return write(entry, txn, lease, 0, 0);
    }

    public LeaseContext write(Object entry, Transaction txn, long lease, long timeout, int modifiers)
            throws TransactionException, RemoteException {
        beforeOperation();
        WriteProxyAction action = new WriteProxyAction(this, entry, txn, lease, timeout, modifiers);
        try {
            getProxyActionManager().write(action);
        } catch (TransactionException | RemoteException | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw wrap(e);
        }
        // The write chain stores the lease on the action, and it is read only after the chain
        // returned without throwing.
        return action.getLeaseContext();
    }

    public Lease[] writeMultiple(Entry[] entries, Transaction txn, long lease) throws TransactionException, RemoteException {
        // Without the cast to Object[], overload resolution would pick this same Entry[] method
        // again and recurse.
        return writeMultiple((Object[]) entries, txn, lease, 0);
    }

    public LeaseContext[] writeMultiple(Object[] entries, Transaction txn, long lease)
            throws TransactionException, RemoteException {
        return writeMultiple(entries, txn, lease, 0);
    }

    public LeaseContext[] writeMultiple(Object[] entries, Transaction txn, long lease, int modifiers)
            throws TransactionException, RemoteException {
        beforeOperation();
        WriteMultipleProxyAction action = new WriteMultipleProxyAction(this, entries, txn, lease, modifiers);
        try {
            getProxyActionManager().writeMultiple(action);
        } catch (TransactionException | RemoteException | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw wrap(e);
        }
        return action.getLeaseContext();
    }

    // ------------------------------------------------------------------ read and take

    public Entry read(Entry template, Transaction txn, long timeout)
            throws UnusableEntryException, TransactionException, InterruptedException, RemoteException {
        // Uses the default modifiers stored by setReadTakeModifiers.
        return read(template, txn, timeout, _readTakeModifiers);
    }

    public Entry read(Entry template, Transaction txn, long timeout, int modifiers)
            throws UnusableEntryException, TransactionException, InterruptedException, RemoteException {
        // ResultType.ENTRY asks the chain for Entry results so that the cast holds; ifExists and
        // take are both false here.
        return (Entry) read(template, txn, timeout, modifiers, ResultType.ENTRY, false, false);
    }

    public Object read(Object template, Transaction txn, long timeout)
            throws UnusableEntryException, TransactionException, InterruptedException, RemoteException {
        return read(template, txn, timeout, _readTakeModifiers);
    }

    public Object read(Object template, Transaction txn, long timeout, int modifiers)
            throws UnusableEntryException, TransactionException, InterruptedException, RemoteException {
        return read(template, txn, timeout, modifiers, ResultType.POJO, false, false);
    }

    public Entry readIfExists(Entry template, Transaction txn, long timeout)
            throws UnusableEntryException, TransactionException, InterruptedException, RemoteException {
        return readIfExists(template, txn, timeout, _readTakeModifiers);
    }

    public Entry readIfExists(Entry template, Transaction txn, long timeout, int modifiers)
            throws UnusableEntryException, TransactionException, InterruptedException, RemoteException {
        return (Entry) read(template, txn, timeout, modifiers, ResultType.ENTRY, true, false);
    }

    public Object readIfExists(Object template, Transaction txn, long timeout)
            throws UnusableEntryException, TransactionException, InterruptedException, RemoteException {
        return readIfExists(template, txn, timeout, _readTakeModifiers);
    }

    public Object readIfExists(Object template, Transaction txn, long timeout, int modifiers)
            throws UnusableEntryException, TransactionException, InterruptedException, RemoteException {
        return read(template, txn, timeout, modifiers, ResultType.POJO, true, false);
    }

    public Entry take(Entry template, Transaction txn, long timeout)
            throws UnusableEntryException, TransactionException, InterruptedException, RemoteException {
        // The take overloads have no modifiers parameter, so they always use the stored default.
        return (Entry) read(template, txn, timeout, _readTakeModifiers, ResultType.ENTRY, false, true);
    }

    public Object take(Object template, Transaction txn, long timeout)
            throws UnusableEntryException, TransactionException, InterruptedException, RemoteException {
        return read(template, txn, timeout, _readTakeModifiers, ResultType.POJO, false, true);
    }

    public Entry takeIfExists(Entry template, Transaction txn, long timeout)
            throws UnusableEntryException, TransactionException, InterruptedException, RemoteException {
        return (Entry) read(template, txn, timeout, _readTakeModifiers, ResultType.ENTRY, true, true);
    }

    public Object takeIfExists(Object template, Transaction txn, long timeout)
            throws UnusableEntryException, TransactionException, InterruptedException, RemoteException {
        return read(template, txn, timeout, _readTakeModifiers, ResultType.POJO, true, true);
    }

    /**
     * Common path for all read and take variants: the two flags choose one of four chain methods,
     * so ifExists true with take true calls takeIfExists. The last ReadProxyAction argument is
     * false here and true in the async path.
     */
    private Object read(Object template, Transaction txn, long timeout, int modifiers, ResultType resultType,
            boolean ifExists, boolean take)
            throws UnusableEntryException, TransactionException, InterruptedException, RemoteException {
        beforeOperation();
        ReadProxyAction action = new ReadProxyAction(this, template, txn, timeout, modifiers, resultType, false);
        try {
            if (take)
                return ifExists ? getProxyActionManager().takeIfExists(action) : getProxyActionManager().take(action);
            return ifExists ? getProxyActionManager().readIfExists(action) : getProxyActionManager().read(action);
        } catch (UnusableEntryException | TransactionException | InterruptedException | RemoteException | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    public Entry[] readMultiple(Entry template, Transaction txn, int maxEntries)
            throws TransactionException, UnusableEntryException, RemoteException {
        return readMultiple(template, txn, maxEntries, _readTakeModifiers);
    }

    public Entry[] readMultiple(Entry template, Transaction txn, int maxEntries, int modifiers)
            throws TransactionException, UnusableEntryException, RemoteException {
        // The chain may return a plain Object[], so toEntries turns it into the Entry[] this
        // overload promises.
        return toEntries(readMultiple(template, txn, maxEntries, modifiers, ResultType.ENTRY, false));
    }

    public Object[] readMultiple(Object template, Transaction txn, int maxEntries)
            throws TransactionException, UnusableEntryException, RemoteException {
        return readMultiple(template, txn, maxEntries, _readTakeModifiers);
    }

    public Object[] readMultiple(Object template, Transaction txn, int maxEntries, int modifiers)
            throws TransactionException, UnusableEntryException, RemoteException {
        return readMultiple(template, txn, maxEntries, modifiers, ResultType.POJO, false);
    }

    public Entry[] takeMultiple(Entry template, Transaction txn, int maxEntries)
            throws TransactionException, UnusableEntryException, RemoteException {
        return takeMultiple(template, txn, maxEntries, _readTakeModifiers);
    }

    public Entry[] takeMultiple(Entry template, Transaction txn, int maxEntries, int modifiers)
            throws TransactionException, UnusableEntryException, RemoteException {
        return toEntries(readMultiple(template, txn, maxEntries, modifiers, ResultType.ENTRY, true));
    }

    public Object[] takeMultiple(Object template, Transaction txn, int maxEntries)
            throws TransactionException, UnusableEntryException, RemoteException {
        return takeMultiple(template, txn, maxEntries, _readTakeModifiers);
    }

    public Object[] takeMultiple(Object template, Transaction txn, int maxEntries, int modifiers)
            throws TransactionException, UnusableEntryException, RemoteException {
        return readMultiple(template, txn, maxEntries, modifiers, ResultType.POJO, true);
    }

    private Object[] readMultiple(Object template, Transaction txn, int maxEntries, int modifiers,
            ResultType resultType, boolean take) throws TransactionException, UnusableEntryException, RemoteException {
        beforeOperation();
        // One action type serves both read and take of many entries; the take flag only picks the
        // chain method.
        ReadMultipleProxyAction action = new ReadMultipleProxyAction(this, template, txn, maxEntries, modifiers, resultType);
        try {
            return take ? getProxyActionManager().takeMultiple(action) : getProxyActionManager().readMultiple(action);
        } catch (TransactionException | UnusableEntryException | RemoteException | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    private static Entry[] toEntries(Object[] results) {
        // Null and arrays that already are Entry[] are returned unchanged; any other array is
        // copied element by element, and arraycopy throws ArrayStoreException if an element is not
        // an Entry.
        if (results == null || results instanceof Entry[])
            return (Entry[]) results;
        Entry[] entries = new Entry[results.length];
        System.arraycopy(results, 0, entries, 0, results.length);
        return entries;
    }

    // ------------------------------------------------------------------ update

    public Entry update(Entry entry, Transaction txn, long lease, long timeout)
            throws TransactionException, UnusableEntryException, RemoteException, InterruptedException {
        return update(entry, txn, lease, timeout, UpdateModifiers.NONE);
    }

    public Entry update(Entry entry, Transaction txn, long lease, long timeout, int modifiers)
            throws TransactionException, UnusableEntryException, RemoteException, InterruptedException {
        // The cast to Object sends the call to the general update rather than back into this
        // overload.
        return (Entry) update((Object) entry, txn, lease, timeout, modifiers);
    }

    public Object update(Object entry, Transaction txn, long lease, long timeout)
            throws TransactionException, UnusableEntryException, RemoteException, InterruptedException {
        return update(entry, txn, lease, timeout, UpdateModifiers.NONE);
    }

    public Object update(Object entry, Transaction txn, long lease, long timeout, int modifiers)
            throws TransactionException, UnusableEntryException, RemoteException, InterruptedException {
        beforeOperation();
        UpdateProxyAction action = new UpdateProxyAction(this, entry, txn, lease, timeout, modifiers);
        try {
            // The chain's return value is handed back as is; the Entry overloads cast it.
            return getProxyActionManager().update(action);
        } catch (TransactionException | UnusableEntryException | RemoteException | InterruptedException | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    public Object[] updateMultiple(Entry[] entries, Transaction txn, long[] leases)
            throws UnusableEntryException, TransactionException, RemoteException {
        // The cast to Object[] reaches the general method instead of this Entry[] overload, with
        // UpdateModifiers.NONE as the modifiers.
        return updateMultiple((Object[]) entries, txn, leases, UpdateModifiers.NONE);
    }

    public Object[] updateMultiple(Entry[] entries, Transaction txn, long[] leases, int modifiers)
            throws UnusableEntryException, TransactionException, RemoteException {
        return updateMultiple((Object[]) entries, txn, leases, modifiers);
    }

    public Object[] updateMultiple(Object[] entries, Transaction txn, long[] leases)
            throws UnusableEntryException, TransactionException, RemoteException {
        return updateMultiple(entries, txn, leases, UpdateModifiers.NONE);
    }

    public Object[] updateMultiple(Object[] entries, Transaction txn, long[] leases, int modifiers)
            throws UnusableEntryException, TransactionException, RemoteException {
        beforeOperation();
        UpdateMultipleProxyAction action = new UpdateMultipleProxyAction(this, entries, txn, leases, modifiers);
        try {
            return getProxyActionManager().updateMultiple(action);
        } catch (UnusableEntryException | TransactionException | RemoteException | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Deprecated
    public Object[] replace(Entry template, Entry newEntry, Transaction txn, long lease)
            throws TransactionException, UnusableEntryException, RemoteException {
        beforeOperation();
        try {
            // Unlike write and notify, replace builds its action inline and returns the chain's
            // Object[] directly.
            return getProxyActionManager().replace(new ReplaceProxyAction(this, template, newEntry, txn, lease));
        } catch (TransactionException | UnusableEntryException | RemoteException | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    // ------------------------------------------------------------------ count, clear, snapshot

    public int count(Entry template, Transaction txn) throws UnusableEntryException, TransactionException, RemoteException {
        // The Entry overloads cast to Object so that they reach the general count rather than
        // themselves; modifiers default to 0.
        return count((Object) template, txn, 0);
    }

    public int count(Entry template, Transaction txn, int modifiers)
            throws UnusableEntryException, TransactionException, RemoteException {
        return count((Object) template, txn, modifiers);
    }

    public int count(Object template, Transaction txn) throws UnusableEntryException, TransactionException, RemoteException {
        return count(template, txn, 0);
    }

    public int count(Object template, Transaction txn, int modifiers)
            throws UnusableEntryException, TransactionException, RemoteException {
        beforeOperation();
        try {
            // The count comes straight from the chain's int return value.
            return getProxyActionManager().count(new CountProxyAction(this, template, txn, modifiers));
        } catch (UnusableEntryException | TransactionException | RemoteException | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    public void clear(Entry template, Transaction txn) throws RemoteException, TransactionException, UnusableEntryException {
        clear((Object) template, txn);
    }

    public void clear(Object template, Transaction txn) throws RemoteException, TransactionException, UnusableEntryException {
        beforeOperation();
        try {
            // Clear always passes 0 as modifiers; no overload here lets a caller set them.
            getProxyActionManager().clear(new ClearProxyAction(this, template, txn, 0));
        } catch (RemoteException | TransactionException | UnusableEntryException | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    public Entry snapshot(Entry template) throws RemoteException {
        return (Entry) snapshot((Object) template);
    }

    public Object snapshot(Object template) throws RemoteException {
        beforeOperation();
        try {
            // snapshot declares only RemoteException, so every other checked exception from the
            // chain comes back wrapped.
            return getProxyActionManager().snapshot(new SnapshotProxyAction(this, template));
        } catch (RemoteException | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    // ------------------------------------------------------------------ notify

    public EventRegistration notify(Entry template, Transaction txn, RemoteEventListener listener, long lease,
            MarshalledObject handback) throws TransactionException, RemoteException {
        // Without modifiers, the Entry overloads use NotifyModifiers.NOTIFY_WRITE and pack the
        // listener and handback into a NotifyInfo.
        return notify((Object) template, txn, lease, new NotifyInfo(listener, NotifyModifiers.NOTIFY_WRITE, handback));
    }

    public EventRegistration notify(Entry template, Transaction txn, RemoteEventListener listener, long lease,
            MarshalledObject handback, int modifiers) throws TransactionException, RemoteException {
        return notify((Object) template, txn, lease, new NotifyInfo(listener, modifiers, handback));
    }

    @Deprecated
    public EventRegistration notify(Object template, Transaction txn, RemoteEventListener listener, long lease,
            MarshalledObject handback) throws TransactionException, RemoteException {
        // The deprecated Object overloads build the NotifyInfo just as the Entry ones do.
        return notify(template, txn, lease, new NotifyInfo(listener, NotifyModifiers.NOTIFY_WRITE, handback));
    }

    @Deprecated
    public EventRegistration notify(Object template, Transaction txn, RemoteEventListener listener, long lease,
            MarshalledObject handback, int modifiers) throws TransactionException, RemoteException {
        return notify(template, txn, lease, new NotifyInfo(listener, modifiers, handback));
    }

    public EventRegistration notify(Object template, Transaction txn, long lease, NotifyInfo info)
            throws TransactionException, RemoteException {
        beforeOperation();
        // info must be non-null, because its notify type is read before the action is built.
        NotifyProxyAction action = new NotifyProxyAction(this, template, txn, lease, info, info.getNotifyType());
        try {
            getProxyActionManager().notify(action);
        } catch (TransactionException | RemoteException | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw wrap(e);
        }
        // The chain leaves the registration on the action, and it is returned only when the chain
        // completed without throwing.
        return action.getEventRegistration();
    }

    protected static RuntimeException wrap(Exception e) {
        // The exception's toString becomes the message and the exception itself the cause, so its
        // type and message survive the wrapping.
        return new ProxyInternalSpaceException(e.toString(), e);
    }
}
