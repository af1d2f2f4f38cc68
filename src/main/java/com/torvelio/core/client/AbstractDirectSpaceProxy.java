/*
 * Client proxy base that keeps only its ProxySettings across serialization and rebuilds the rest
 * on the client. initialize creates the type, security, transaction, query and listener managers
 * and then asks the subclass to wire the action chains. Before an operation, checkProxyInit runs
 * the subclass's lazyInit under a lock until one call completes. Most settings accessors forward
 * to ProxySettings, while lease renewal, cancellation and async read or take build proxy actions
 * and hand them to the ProxyActionManager. A deserialized proxy has null managers until initialize
 * runs.
 */
package com.torvelio.core.client;

import com.mileren.async.AsyncFuture;
import com.mileren.async.AsyncFutureListener;
import com.mileren.lrmi.nio.async.LRMIFuture;
import com.torvelio.core.IJSpaceContainer;
import com.torvelio.core.IRemoteJSpace;
import com.torvelio.core.LeaseContext;
import com.torvelio.core.SecurityContext;
import com.torvelio.core.SpaceContext;
import com.torvelio.core.client.action.LeaseProxyAction;
import com.torvelio.core.client.action.ReadProxyAction;
import com.torvelio.core.client.action.ResultProxyAction.ResultType;
import com.torvelio.core.client.transport.ITypeManager;
import com.torvelio.core.client.transport.TypeManager;
import com.torvelio.core.exception.internal.ProxyInternalSpaceException;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.RemoteException;

import net.jini.admin.Administrable;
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
public abstract class AbstractDirectSpaceProxy extends AbstractSpaceProxy implements IDirectSpaceProxy, Externalizable, ReferentUuid {
    private static final long serialVersionUID = 1L;

    /**
     * The only field writeExternal writes; the transient managers below come back only through
     * initialize.
     */
    private ProxySettings _proxySettings;
    private transient ITypeManager _typeManager;
    private transient ProxyActionManager _actionManager;
    private transient SpaceProxySecurityManager _securityManager;
    private transient SpaceProxyTransactionManager _transactionManager;
    private transient QueryManager _queryManager;
    private transient ListenerExporter _listenerExporter;
    /**
     * Replaced by setSecurityContext with the subclass's answer; volatile so other threads see the
     * new context.
     */
    private transient volatile SpaceContext _spaceContext;
    /**
     * Per-thread override of the security context; passing null to the setter removes the thread's
     * value.
     */
    private transient ThreadLocal<SecurityContext> _threadSecurityContext;
    /**
     * Volatile so the unlocked first check in checkProxyInit sees the write made inside the lock.
     */
    private transient volatile boolean _lazyInitDone;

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
        // All managers are created before initializeActionManager runs, so the subclass can reach
        // them through the getters while it wires the chains.
        _typeManager = new TypeManager(this);
        _securityManager = new SpaceProxySecurityManager(this);
        _transactionManager = new SpaceProxyTransactionManager();
        _queryManager = new QueryManager(this);
        _listenerExporter = new ListenerExporter();
        // Created here rather than at its declaration because the field is transient and
        // readExternal does not restore it.
        _threadSecurityContext = new ThreadLocal<SecurityContext>();
        _actionManager = new ProxyActionManager();
        initializeActionManager(_actionManager);
    }

    protected abstract void initializeActionManager(ProxyActionManager manager);

    /** Initialization that needs the remote space; runs once, before the first operation. */
    public abstract void lazyInit();

    @Override
    protected void beforeOperation() {
        checkProxyInit();
    }

    protected void checkProxyInit() {
        // Double-checked locking: once init is done the fast path skips the lock, and the second
        // check keeps two threads that both saw false from running lazyInit twice. If lazyInit
        // throws, the flag stays false and the next operation tries again.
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
        // Returns null on a thread that never set a value or has cleared it.
        return _threadSecurityContext.get();
    }

    public void setThreadSecurityContext(SecurityContext securityContext) {
        // Null removes the thread's entry instead of storing a null value in it.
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
        // The subclass sends the context to the space, and the SpaceContext it returns replaces
        // the one that getSpaceContext hands out.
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

    public Uuid getReferentUuid() {
        try {
            // The space's unique ID string is parsed into a Uuid; a RemoteException is rethrown
            // unchecked because getReferentUuid declares no checked exceptions.
            return UuidFactory.create(getUniqueID());
        } catch (RemoteException e) {
            throw new ProxyInternalSpaceException("Failed to get the unique id of space " + getName(), e);
        }
    }

    /** The admin object of the space; asks the space first whether this proxy may have it. */
    public Object getAdmin() throws RemoteException {
        IRemoteJSpace space = getRemoteJSpace();
        // The result of the read-permission check is passed to the space first, and the admin
        // object is fetched only after that call returns.
        space.getAdmin(_securityManager.checkPermission('R'));
        return ((Administrable) space).getAdmin();
    }

    public Object getPrivilegedAdmin() throws RemoteException {
        return getAdmin();
    }

    @Override
    public void clean() throws RemoteException {
        super.clean();
        // The local type cache is cleared only after the space's clean succeeds; if super.clean
        // throws, the cache is left as it was.
        directClean();
    }

    public void dropClass(String className) throws RemoteException {
        try {
            // Write permission is checked through getAdmin before the class is dropped.
            getRemoteJSpace().getAdmin(_securityManager.checkPermission('W'));
            ((com.torvelio.core.admin.IRemoteJSpaceAdmin) getRemoteJSpace()).dropClass(className);
        } catch (com.torvelio.core.DropClassException e) {
            // DropClassException is turned into a RemoteException, with the original as cause, so
            // the method keeps its declared throws clause.
            throw new RemoteException(e.getMessage(), e);
        }
        // Runs only after the remote drop succeeded, so the cached definition is removed only for
        // a class the space really dropped.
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

    // ------------------------------------------------------------------ leases

    /** Renews a lease that the space of this proxy granted, through the lease action chain. */
    public long renew(LeaseContext lease, long duration)
            throws LeaseDeniedException, UnknownLeaseException, RemoteException {
        // The lease action works on arrays, so the single lease and its duration go into
        // one-element arrays.
        LeaseProxyAction action = new LeaseProxyAction(this, new Lease[]{lease}, new long[]{duration});
        // Declared and unchecked exceptions pass through as they are; any other checked exception
        // becomes a RemoteException with the original as cause.
        try {
            _actionManager.renewLease(action);
        } catch (LeaseDeniedException | UnknownLeaseException | RemoteException | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RemoteException(e.toString(), e);
        }
        // The renew chain leaves the granted duration on the action as a Long result.
        return (Long) action.getResult();
    }

    /** Cancels a lease that the space of this proxy granted, through the lease action chain. */
    public void cancel(LeaseContext lease) throws UnknownLeaseException, RemoteException {
        try {
            // Cancelling needs no durations, so that array is null.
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
        // Take shares the private helper with read; only the flag differs.
        return asyncRead(template, txn, timeout, listener, true);
    }

    private AsyncFuture asyncRead(Object template, Transaction txn, long timeout, AsyncFutureListener listener,
            boolean take) throws TransactionException, RemoteException {
        // Called directly because this path does not go through beforeOperation.
        checkProxyInit();
        // The modifiers come from the stored read-take setting, and the last argument is true here
        // but false in the superclass's synchronous read path.
        ReadProxyAction action = new ReadProxyAction(this, template, txn, timeout, getReadTakeModifiers(), ResultType.POJO, true);
        try {
            Object result = take ? _actionManager.take(action) : _actionManager.read(action);
            // Any result that is not a future, including null, is wrapped in a completed
            // LRMIFuture, so the cast below always gets an AsyncFuture.
            if (!(result instanceof AsyncFuture)) {
                // an SQL query is read or taken at once: the entry it answers completes the future
                LRMIFuture<Object> done = new LRMIFuture<Object>(false);
                done.setResult(result);
                result = done;
            }
            AsyncFuture future = (AsyncFuture) result;
            // A null listener is allowed and is simply not registered.
            if (listener != null)
                future.setListener(listener);
            return future;
        } catch (TransactionException | RemoteException | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            // Other checked exceptions become the unchecked ProxyInternalSpaceException built by
            // wrap.
            throw wrap(e);
        }
    }

    // ------------------------------------------------------------------ serialization

    public void writeExternal(ObjectOutput out) throws IOException {
        // Only the settings are written; the receiver rebuilds the transient managers through
        // initialize.
        out.writeObject(_proxySettings);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // Must read exactly what writeExternal wrote: one ProxySettings object.
        _proxySettings = (ProxySettings) in.readObject();
    }

    @Override
    public boolean equals(Object obj) {
        // Two proxies are equal when their remote space objects are equal; a proxy whose remote
        // space is null equals no proxy.
        return obj instanceof AbstractDirectSpaceProxy
                && getRemoteJSpace() != null
                && getRemoteJSpace().equals(((AbstractDirectSpaceProxy) obj).getRemoteJSpace());
    }

    @Override
    public int hashCode() {
        // The hash comes from the space name in the settings, and a null name hashes to 0.
        return getName() == null ? 0 : getName().hashCode();
    }

    @Override
    public String toString() {
        // Example: a subclass named P whose URL prints as u gives "P[u]".
        return getClass().getSimpleName() + "[" + getURL() + "]";
    }
}
