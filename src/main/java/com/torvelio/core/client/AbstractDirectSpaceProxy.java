package com.torvelio.core.client;

import com.mileren.async.AsyncFuture;
import com.mileren.async.AsyncFutureListener;
import com.mileren.events.NotifyInfo;
import com.torvelio.core.IJSpaceContainer;
import com.torvelio.core.IRemoteJSpace;
import com.torvelio.core.LeaseContext;
import com.torvelio.core.SecurityContext;
import com.torvelio.core.SpaceContext;
import com.torvelio.core.client.action.AbstractProxyAction;
import com.torvelio.core.client.action.ClearProxyAction;
import com.torvelio.core.client.action.CountProxyAction;
import com.torvelio.core.client.action.LeaseProxyAction;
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
import com.torvelio.core.client.transport.ITypeManager;
import com.torvelio.core.client.transport.TypeManager;
import com.torvelio.core.exception.internal.ProxyInternalSpaceException;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalledObject;
import java.rmi.RemoteException;

import net.jini.admin.Administrable;
import net.jini.core.entry.Entry;
import net.jini.core.entry.UnusableEntryException;
import net.jini.core.event.EventRegistration;
import net.jini.core.event.RemoteEventListener;
import net.jini.core.lease.Lease;
import net.jini.core.lease.LeaseDeniedException;
import net.jini.core.lease.UnknownLeaseException;
import net.jini.core.transaction.Transaction;
import net.jini.core.transaction.TransactionException;
import net.jini.id.ReferentUuid;
import net.jini.id.Uuid;
import net.jini.id.UuidFactory;

/**
 * Base of the proxies that talk to a space through its IRemoteJSpace. Each operation becomes a
 * proxy action that runs through the chain of listeners that the subclass installs.
 */
public abstract class AbstractDirectSpaceProxy implements IDirectSpaceProxy, Externalizable, ReferentUuid {
    private static final long serialVersionUID = 1L;

    private ProxySettings _proxySettings;
    private transient ITypeManager _typeManager;
    private transient ProxyActionManager _actionManager;
    private transient SpaceProxySecurityManager _securityManager;
    private transient SpaceProxyTransactionManager _transactionManager;
    private transient QueryManager _queryManager;
    private transient ListenerExporter _listenerExporter;
    private transient volatile SpaceContext _spaceContext;
    private transient ThreadLocal<SecurityContext> _threadSecurityContext;
    private transient volatile boolean _lazyInitDone;
    private transient int _readTakeModifiers;

    /** For Externalizable. */
    public AbstractDirectSpaceProxy() {
    }

    public AbstractDirectSpaceProxy(ISpaceSettings settings) throws RemoteException {
        _proxySettings = new ProxySettings(settings);
    }

    /**
     * Creates the proxy's managers and its action chains; runs after construction and after
     * deserialization.
     */
    protected void initialize() {
        _typeManager = new TypeManager(this);
        _securityManager = new SpaceProxySecurityManager(this);
        _transactionManager = new SpaceProxyTransactionManager();
        _queryManager = new QueryManager(this);
        _listenerExporter = new ListenerExporter();
        _threadSecurityContext = new ThreadLocal<SecurityContext>();
        _actionManager = new ProxyActionManager();
        initializeActionManager(_actionManager);
    }

    protected abstract void initializeActionManager(ProxyActionManager manager);

    /** Initialization that needs the remote space; runs once, before the first operation. */
    public abstract void lazyInit();

    protected void checkProxyInit() {
        if (!_lazyInitDone) {
            synchronized (this) {
                if (!_lazyInitDone) {
                    lazyInit();
                    _lazyInitDone = true;
                }
            }
        }
    }

    public abstract IRemoteJSpace getRemoteJSpace();

    public abstract boolean isClustered();

    public abstract String getUniqueID() throws RemoteException;

    /** Sends the security context to the space and returns the space context to use. */
    protected abstract SpaceContext _setSecurityContext(SecurityContext securityContext) throws RemoteException;

    public ProxySettings getProxySettings() {
        return _proxySettings;
    }

    public ITypeManager getTypeManager() {
        return _typeManager;
    }

    public ProxyActionManager getProxyActionManager() {
        return _actionManager;
    }

    public SpaceProxySecurityManager getSecurityManager() {
        return _securityManager;
    }

    public SpaceProxyTransactionManager getTransactionManager() {
        return _transactionManager;
    }

    public QueryManager getQueryManager() {
        return _queryManager;
    }

    public ListenerExporter getListenerExporter() {
        return _listenerExporter;
    }

    SpaceContext getSpaceContext() {
        return _spaceContext;
    }

    public SecurityContext getThreadSecurityContext() {
        return _threadSecurityContext.get();
    }

    public void setThreadSecurityContext(SecurityContext securityContext) {
        if (securityContext == null)
            _threadSecurityContext.remove();
        else
            _threadSecurityContext.set(securityContext);
    }

    public IDirectSpaceProxy getDirectProxy() {
        return this;
    }

    public String getName() {
        return _proxySettings.getSpaceName();
    }

    public SpaceURL getURL() {
        return _proxySettings.getSpaceURL();
    }

    public IJSpaceContainer getContainer() {
        return _proxySettings.getContainer();
    }

    public boolean isEmbedded() {
        return _proxySettings.isCollocated();
    }

    public boolean isSecured() {
        return _proxySettings.isEnforceSecurity();
    }

    public void setSecurityContext(SecurityContext securityContext) throws RemoteException {
        _spaceContext = _setSecurityContext(securityContext);
    }

    public boolean isNOWriteLeaseMode() {
        return _proxySettings.isNOWriteLeaseMode();
    }

    public void setNOWriteLeaseMode(boolean noWriteLeaseMode) {
        _proxySettings.setNOWriteLeaseMode(noWriteLeaseMode);
    }

    public boolean isOptimisticLockingEnabled() {
        return _proxySettings.isVersioned();
    }

    public void setOptimisticLocking(boolean enabled) {
        _proxySettings.setVersioned(enabled);
    }

    public boolean isFifo() {
        return _proxySettings.isFifo();
    }

    public void setFifo(boolean fifo) {
        _proxySettings.setFifo(fifo);
    }

    @Deprecated
    public int setReadTakeModifiers(int readModifiers) {
        int previous = _readTakeModifiers;
        _readTakeModifiers = readModifiers;
        return previous;
    }

    @Deprecated
    public int getReadTakeModifiers() {
        return _readTakeModifiers;
    }

    public Uuid getReferentUuid() {
        try {
            return UuidFactory.create(getUniqueID());
        } catch (RemoteException e) {
            throw new ProxyInternalSpaceException("Failed to get the unique id of space " + getName(), e);
        }
    }

    /** The admin object of the space; asks the space first whether this proxy may have it. */
    public Object getAdmin() throws RemoteException {
        IRemoteJSpace space = getRemoteJSpace();
        space.getAdmin(_securityManager.checkPermission('R'));
        return ((Administrable) space).getAdmin();
    }

    public Object getPrivilegedAdmin() throws RemoteException {
        return getAdmin();
    }

    public void ping() throws RemoteException {
        try {
            _actionManager.ping(new AbstractProxyAction(this));
        } catch (RemoteException | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    public void clean() throws RemoteException {
        checkProxyInit();
        try {
            _actionManager.clean(new AbstractProxyAction(this));
        } catch (RemoteException | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw wrap(e);
        }
        directClean();
    }

    public void dropClass(String className) throws RemoteException {
        try {
            getRemoteJSpace().getAdmin(_securityManager.checkPermission('W'));
            ((com.torvelio.core.admin.IRemoteJSpaceAdmin) getRemoteJSpace()).dropClass(className);
        } catch (com.torvelio.core.DropClassException e) {
            throw new RemoteException(e.getMessage(), e);
        }
        directDropClass(className);
    }

    /** Forgets what the proxy cached about the space's classes after the space was cleaned. */
    public void directClean() {
        _typeManager.clean();
    }

    /** Forgets what the proxy cached about a class dropped from the space. */
    public void directDropClass(String className) {
        ((TypeManager) _typeManager).deleteClassDefinition(className);
    }

    public void close() {
    }

    // ------------------------------------------------------------------ write

    public Lease write(Entry entry, Transaction txn, long lease) throws TransactionException, RemoteException {
        return write((Object) entry, txn, lease, 0, 0);
    }

    public LeaseContext write(Object entry, Transaction txn, long lease) throws TransactionException, RemoteException {
        return write(entry, txn, lease, 0, 0);
    }

    public LeaseContext write(Object entry, Transaction txn, long lease, long timeout, int modifiers)
            throws TransactionException, RemoteException {
        checkProxyInit();
        WriteProxyAction action = new WriteProxyAction(this, entry, txn, lease, timeout, modifiers);
        try {
            _actionManager.write(action);
        } catch (TransactionException | RemoteException | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw wrap(e);
        }
        return action.getLeaseContext();
    }

    public Lease[] writeMultiple(Entry[] entries, Transaction txn, long lease) throws TransactionException, RemoteException {
        return writeMultiple((Object[]) entries, txn, lease, 0);
    }

    public LeaseContext[] writeMultiple(Object[] entries, Transaction txn, long lease)
            throws TransactionException, RemoteException {
        return writeMultiple(entries, txn, lease, 0);
    }

    public LeaseContext[] writeMultiple(Object[] entries, Transaction txn, long lease, int modifiers)
            throws TransactionException, RemoteException {
        checkProxyInit();
        WriteMultipleProxyAction action = new WriteMultipleProxyAction(this, entries, txn, lease, modifiers);
        try {
            _actionManager.writeMultiple(action);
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
        return read(template, txn, timeout, _readTakeModifiers);
    }

    public Entry read(Entry template, Transaction txn, long timeout, int modifiers)
            throws UnusableEntryException, TransactionException, InterruptedException, RemoteException {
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

    private Object read(Object template, Transaction txn, long timeout, int modifiers, ResultType resultType,
            boolean ifExists, boolean take)
            throws UnusableEntryException, TransactionException, InterruptedException, RemoteException {
        checkProxyInit();
        ReadProxyAction action = new ReadProxyAction(this, template, txn, timeout, modifiers, resultType, false);
        try {
            if (take)
                return ifExists ? _actionManager.takeIfExists(action) : _actionManager.take(action);
            return ifExists ? _actionManager.readIfExists(action) : _actionManager.read(action);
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
        checkProxyInit();
        ReadMultipleProxyAction action = new ReadMultipleProxyAction(this, template, txn, maxEntries, modifiers, resultType);
        try {
            return take ? _actionManager.takeMultiple(action) : _actionManager.readMultiple(action);
        } catch (TransactionException | UnusableEntryException | RemoteException | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    private static Entry[] toEntries(Object[] results) {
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
        return (Entry) update((Object) entry, txn, lease, timeout, modifiers);
    }

    public Object update(Object entry, Transaction txn, long lease, long timeout)
            throws TransactionException, UnusableEntryException, RemoteException, InterruptedException {
        return update(entry, txn, lease, timeout, UpdateModifiers.NONE);
    }

    public Object update(Object entry, Transaction txn, long lease, long timeout, int modifiers)
            throws TransactionException, UnusableEntryException, RemoteException, InterruptedException {
        checkProxyInit();
        UpdateProxyAction action = new UpdateProxyAction(this, entry, txn, lease, timeout, modifiers);
        try {
            return _actionManager.update(action);
        } catch (TransactionException | UnusableEntryException | RemoteException | InterruptedException | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    public Object[] updateMultiple(Entry[] entries, Transaction txn, long[] leases)
            throws UnusableEntryException, TransactionException, RemoteException {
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
        checkProxyInit();
        UpdateMultipleProxyAction action = new UpdateMultipleProxyAction(this, entries, txn, leases, modifiers);
        try {
            return _actionManager.updateMultiple(action);
        } catch (UnusableEntryException | TransactionException | RemoteException | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Deprecated
    public Object[] replace(Entry template, Entry newEntry, Transaction txn, long lease)
            throws TransactionException, UnusableEntryException, RemoteException {
        checkProxyInit();
        try {
            return _actionManager.replace(new ReplaceProxyAction(this, template, newEntry, txn, lease));
        } catch (TransactionException | UnusableEntryException | RemoteException | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    // ------------------------------------------------------------------ count, clear, snapshot

    public int count(Entry template, Transaction txn) throws UnusableEntryException, TransactionException, RemoteException {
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
        checkProxyInit();
        try {
            return _actionManager.count(new CountProxyAction(this, template, txn, modifiers));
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
        checkProxyInit();
        try {
            _actionManager.clear(new ClearProxyAction(this, template, txn, 0));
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
        checkProxyInit();
        try {
            return _actionManager.snapshot(new SnapshotProxyAction(this, template));
        } catch (RemoteException | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    // ------------------------------------------------------------------ notify

    public EventRegistration notify(Entry template, Transaction txn, RemoteEventListener listener, long lease,
            MarshalledObject handback) throws TransactionException, RemoteException {
        return notify((Object) template, txn, lease, new NotifyInfo(listener, NotifyModifiers.NOTIFY_WRITE, handback));
    }

    public EventRegistration notify(Entry template, Transaction txn, RemoteEventListener listener, long lease,
            MarshalledObject handback, int modifiers) throws TransactionException, RemoteException {
        return notify((Object) template, txn, lease, new NotifyInfo(listener, modifiers, handback));
    }

    @Deprecated
    public EventRegistration notify(Object template, Transaction txn, RemoteEventListener listener, long lease,
            MarshalledObject handback) throws TransactionException, RemoteException {
        return notify(template, txn, lease, new NotifyInfo(listener, NotifyModifiers.NOTIFY_WRITE, handback));
    }

    @Deprecated
    public EventRegistration notify(Object template, Transaction txn, RemoteEventListener listener, long lease,
            MarshalledObject handback, int modifiers) throws TransactionException, RemoteException {
        return notify(template, txn, lease, new NotifyInfo(listener, modifiers, handback));
    }

    public EventRegistration notify(Object template, Transaction txn, long lease, NotifyInfo info)
            throws TransactionException, RemoteException {
        checkProxyInit();
        NotifyProxyAction action = new NotifyProxyAction(this, template, txn, lease, info, info.getNotifyType());
        try {
            _actionManager.notify(action);
        } catch (TransactionException | RemoteException | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw wrap(e);
        }
        return action.getEventRegistration();
    }

    // ------------------------------------------------------------------ leases

    /** Renews a lease that the space of this proxy granted, through the lease action chain. */
    public long renew(LeaseContext lease, long duration)
            throws LeaseDeniedException, UnknownLeaseException, RemoteException {
        LeaseProxyAction action = new LeaseProxyAction(this, new Lease[]{lease}, new long[]{duration});
        try {
            _actionManager.renewLease(action);
        } catch (LeaseDeniedException | UnknownLeaseException | RemoteException | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RemoteException(e.toString(), e);
        }
        return (Long) action.getResult();
    }

    /** Cancels a lease that the space of this proxy granted, through the lease action chain. */
    public void cancel(LeaseContext lease) throws UnknownLeaseException, RemoteException {
        try {
            _actionManager.cancelLease(new LeaseProxyAction(this, new Lease[]{lease}, null));
        } catch (UnknownLeaseException | RemoteException | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RemoteException(e.toString(), e);
        }
    }

    // ------------------------------------------------------------------ async

    public AsyncFuture asyncRead(Object template, Transaction txn, long timeout, AsyncFutureListener listener)
            throws TransactionException, RemoteException {
        return asyncRead(template, txn, timeout, listener, false);
    }

    public AsyncFuture asyncTake(Object template, Transaction txn, long timeout, AsyncFutureListener listener)
            throws TransactionException, RemoteException {
        return asyncRead(template, txn, timeout, listener, true);
    }

    private AsyncFuture asyncRead(Object template, Transaction txn, long timeout, AsyncFutureListener listener,
            boolean take) throws TransactionException, RemoteException {
        checkProxyInit();
        ReadProxyAction action = new ReadProxyAction(this, template, txn, timeout, _readTakeModifiers, ResultType.POJO, true);
        try {
            AsyncFuture future = (AsyncFuture) (take ? _actionManager.take(action) : _actionManager.read(action));
            if (listener != null)
                future.setListener(listener);
            return future;
        } catch (TransactionException | RemoteException | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    // ------------------------------------------------------------------ serialization

    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeObject(_proxySettings);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        _proxySettings = (ProxySettings) in.readObject();
    }

    private static RuntimeException wrap(Exception e) {
        return new ProxyInternalSpaceException(e.toString(), e);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof AbstractDirectSpaceProxy
                && getRemoteJSpace() != null
                && getRemoteJSpace().equals(((AbstractDirectSpaceProxy) obj).getRemoteJSpace());
    }

    @Override
    public int hashCode() {
        return getName() == null ? 0 : getName().hashCode();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + getURL() + "]";
    }
}
