/*
 * Mirrors into a local space the remote-space entries that match a set of view templates. For each
 * view, init registers a write/update/take notification on the remote space, keeps that
 * registration's lease renewed, then snapshots the template and copies every matching entry
 * locally. The notify(RemoteEvent) method then upserts or removes local entries as events arrive.
 * When a lease cannot be renewed, notify(LeaseRenewalEvent, long) tears down the registrations,
 * pings or re-finds the remote space with retries, empties the local space and runs init again.
 * Operations go through view-specific action listeners, and execute is rejected.
 */
package com.torvelio.core.client.view;

import com.mileren.async.AsyncFuture;
import com.mileren.async.AsyncFutureListener;
import com.mileren.client.cache.AbstractSpaceCache;
import com.mileren.executor.DistributedSpaceTask;
import com.mileren.executor.SpaceTask;
import com.torvelio.core.IEntryPacket;
import com.torvelio.core.IJSpace;
import com.torvelio.core.LeaseProxy;
import com.torvelio.core.admin.IRemoteJSpaceAdmin;
import com.torvelio.core.client.CacheException;
import com.torvelio.core.client.EntryArrivedRemoteEvent;
import com.torvelio.core.client.EntrySnapshot;
import com.torvelio.core.client.ExternalEntry;
import com.torvelio.core.client.FinderException;
import com.torvelio.core.client.ISpaceProxy;
import com.torvelio.core.client.LocalTransactionManager;
import com.torvelio.core.client.NotifyDelegator;
import com.torvelio.core.client.NotifyModifiers;
import com.torvelio.core.client.ProxyActionManager;
import com.torvelio.core.client.ReadModifiers;
import com.torvelio.core.client.SpaceFinder;
import com.torvelio.core.client.UpdateModifiers;
import com.torvelio.core.client.view.action.ViewSpaceCleanActionListener;
import com.torvelio.core.client.view.action.ViewSpaceClearActionListener;
import com.torvelio.core.client.view.action.ViewSpaceCountActionListener;
import com.torvelio.core.client.view.action.ViewSpaceNotifyActionListener;
import com.torvelio.core.client.view.action.ViewSpacePingActionListener;
import com.torvelio.core.client.view.action.ViewSpaceReadActionListener;
import com.torvelio.core.client.view.action.ViewSpaceReadIfExistsActionListener;
import com.torvelio.core.client.view.action.ViewSpaceReadMultipleActionListener;
import com.torvelio.core.client.view.action.ViewSpaceReplaceActionListener;
import com.torvelio.core.client.view.action.ViewSpaceSnapshotActionListener;
import com.torvelio.core.client.view.action.ViewSpaceTakeActionListener;
import com.torvelio.core.client.view.action.ViewSpaceTakeIfExistsActionListener;
import com.torvelio.core.client.view.action.ViewSpaceTakeMultipleActionListener;
import com.torvelio.core.client.view.action.ViewSpaceUpdateActionListener;
import com.torvelio.core.client.view.action.ViewSpaceUpdateMultipleActionListener;
import com.torvelio.core.client.view.action.ViewSpaceWriteActionListener;
import com.torvelio.core.client.view.action.ViewSpaceWriteMultipleActionListener;
import com.torvelio.kernel.JSpaceUtilities;
import com.torvelio.kernel.log.JProperties;
import com.torvelio.kernel.time.SystemTime;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.jini.core.entry.UnusableEntryException;
import net.jini.core.event.RemoteEvent;
import net.jini.core.event.RemoteEventListener;
import net.jini.core.lease.Lease;
import net.jini.core.transaction.Transaction;
import net.jini.core.transaction.TransactionException;
import net.jini.core.transaction.server.TransactionManager;
import net.jini.lease.LeaseListener;
import net.jini.lease.LeaseRenewalEvent;
import net.jini.lease.LeaseRenewalManager;

@SuppressWarnings("serial")
public class LocalSpaceView extends AbstractSpaceCache implements RemoteEventListener {

	/**
	 * Used unless the space property "dist-cache.retry-connections" is set; it bounds the lookup
	 * attempts during reconnection.
	 */
	public final static int DEFAULT_MAX_CONNECTION_RETRY = 3;

	private int _maxConnectionRetry = DEFAULT_MAX_CONNECTION_RETRY;
	/**
	 * Milliseconds slept after each failed lookup; the property "dist-cache.delay-between-retries"
	 * overrides it.
	 */
	private long _delayRetryTime = 5000; //5 seconds
	/**
	 * One slot per view, indexed like _views, and refilled on each init.
	 */
	private final NotifyDelegator[] _notifyDelegators;
	private final LeaseRenewalManager[] _leaseRenewalManagers;
	/**
	 * 60,000 ms, used both as the notification registration lease and as the renewal duration
	 * asked of each renewal manager.
	 */
	private static final long DEFAULT_COMMAND_TEMPLATE_LEASE = 60 * 1000;

	private final static Logger _logger = Logger.getLogger("com.mileren.client");
	
	private final View[] _views;
	private final LocalTransactionManager _txnManager;

	// incremented on each (re)initialization, so that stale lease listeners are ignored
	private final AtomicLong _viewListenerVersion = new AtomicLong();
	
	/**
	 * Construction ends by calling init, so a remote failure during the first registration or read
	 * aborts the constructor; a non-numeric retry property makes parseInt or parseLong throw here
	 * too.
	 */
	public LocalSpaceView(IJSpace localSpace, ISpaceProxy remoteSpace, String remoteSpaceURL,
			String containerName, String versioned, View[] views) throws RemoteException, TransactionException,
			UnusableEntryException {
		
		super(localSpace, remoteSpace, remoteSpaceURL);

		this._txnManager = (LocalTransactionManager) LocalTransactionManager.getInstance(_localSpace);
		
		if (views == null || views.length == 0)
			throw new CacheException("View templates must be provided when LocalSpaceView is created");
		this._views = views;
		
		// create notify delegators
		this._notifyDelegators = new NotifyDelegator[views.length];
		// create lease renewal managers
		this._leaseRenewalManagers = new LeaseRenewalManager[views.length];
		
		String cacheName = _localSpace.getName();
		String fullSpaceName = JSpaceUtilities.createFullSpaceName(containerName, cacheName);
		if (versioned == null) {
            // get value from configuration
            versioned = JProperties.getSpaceProperty(fullSpaceName, "dist-cache.versioned", null);
        }
			
		String findRetryConn = JProperties.getSpaceProperty(fullSpaceName, "dist-cache.retry-connections", null);
		String delayRetryConn = JProperties.getSpaceProperty(fullSpaceName, "dist-cache.delay-between-retries", null);
		
		_maxConnectionRetry = findRetryConn != null ? Integer.parseInt(findRetryConn) : _maxConnectionRetry;
		_delayRetryTime = delayRetryConn != null ? Long.parseLong(delayRetryConn) : _delayRetryTime;

        // false by default
        boolean isVersioned = versioned != null ? Boolean.parseBoolean(versioned) : false;

		// versioning of the remote space follows the configuration
		_remoteSpace.setOptimisticLocking(isVersioned);
		// remote writes return leases
		_remoteSpace.setNOWriteLeaseMode(false);
		// local writes return no leases
		_localSpace.setNOWriteLeaseMode(true);
		// force local cache to return optimistic info
		_localSpace.setOptimisticLocking(true);

		// Runs after the lease and locking modes are set, so the registrations and the initial
		// read use them.
		init();
	}
	
	/**
	 * Every operation type is given a view-specific listener, so calls on the view go through
	 * these rather than the default handling.
	 */
	@Override
	protected void initializeActionManager(ProxyActionManager actionManager) {
	    actionManager.setCleanActionListeners(new ViewSpaceCleanActionListener());
	    actionManager.setClearActionListeners(new ViewSpaceClearActionListener());
	    actionManager.setCountActionListeners(new ViewSpaceCountActionListener());
	    actionManager.setNotifyActionListeners(new ViewSpaceNotifyActionListener());
	    actionManager.setPingActionListeners(new ViewSpacePingActionListener());
	    actionManager.setReadActionListeners(new ViewSpaceReadActionListener());
	    actionManager.setReadIfExistsActionListeners(new ViewSpaceReadIfExistsActionListener());
	    actionManager.setReadMultipleActionListeners(new ViewSpaceReadMultipleActionListener());
	    actionManager.setReplaceActionListeners(new ViewSpaceReplaceActionListener());
	    actionManager.setSnapshotActionListener(new ViewSpaceSnapshotActionListener());
	    actionManager.setTakeActionListener(new ViewSpaceTakeActionListener());
	    actionManager.setTakeIfExistsActionListener(new ViewSpaceTakeIfExistsActionListener());
	    actionManager.setTakeMultipleActionListeners(new ViewSpaceTakeMultipleActionListener());
	    actionManager.setUpdateActionListeners(new ViewSpaceUpdateActionListener());
	    actionManager.setUpdateMultipleActionListeners(new ViewSpaceUpdateMultipleActionListener());
	    actionManager.setWriteActionListeners(new ViewSpaceWriteActionListener());
	    actionManager.setWriteMultipleActionListeners(new ViewSpaceWriteMultipleActionListener());
	}

	/**
	 * Per view the order is fixed: register the notification, start renewing its lease, then read
	 * the current entries, so no change is lost between the read and the registration.
	 */
	private final void init() throws RemoteException,
			TransactionException, UnusableEntryException {

		// if Closed exit.
		if (isClosed())
			return;

		// Each init takes a higher number; e.g. the first init gets 1 and a reinit gets 2, after
		// which a failure report carrying 1 is dropped by the check in notify(LeaseRenewalEvent,
		// long).
		long version = _viewListenerVersion.incrementAndGet();
		// A single listener carrying this version is shared by every view's renewal manager.
		LeaseListener listener = new LeaseRenewListener(this, version);

		// notify on and cache each view
		for (int i = 0; i < _views.length; i++) {
			// create notify delegator for write, update and take notifications
			_notifyDelegators[i] = new NotifyDelegator(_remoteSpace, _views[i], null, this,
					DEFAULT_COMMAND_TEMPLATE_LEASE, null, true,
					NotifyModifiers.NOTIFY_WRITE | NotifyModifiers.NOTIFY_UPDATE | NotifyModifiers.NOTIFY_TAKE);
			
			// renew the notify delegator lease
			Lease notificationLease = _notifyDelegators[i].getEventRegistration().getLease();
			_leaseRenewalManagers[i] = new LeaseRenewalManager();
			// Renews indefinitely in 60,000 ms steps; a renewal failure is reported to the
			// listener.
			_leaseRenewalManagers[i].renewUntil(notificationLease, Lease.FOREVER, DEFAULT_COMMAND_TEMPLATE_LEASE, listener);
			
			// read initial template info
			// The notify registration above is made before this initial read, so changes that
			// happen during the read still arrive. A notification racing with the read can fail
			// its local update, which cache() ignores.
			EntrySnapshot snapshot = (EntrySnapshot) _remoteSpace.snapshot(_views[i]);
			// The snapshot's packet serves as the template, and Integer.MAX_VALUE leaves the
			// number of returned entries uncapped.
			Object[] entriesSnapshot = _remoteSpace.readMultiple(snapshot.getEntryPacket(), null,
					Integer.MAX_VALUE, ReadModifiers.READ_COMMITTED | ReadModifiers.THROW_PARTIAL_FAILURE);
			
			// Each packet goes through cache, so one failing local write is logged and skipped
			// without stopping the rest.
			for (Object packet : entriesSnapshot)
				cache((IEntryPacket) packet);
		}
	}
	
	@Override
	public void notify(RemoteEvent remoteEvent) {
		// This cast sits outside the try, so an event of another type throws ClassCastException to
		// the caller.
		EntryArrivedRemoteEvent event = (EntryArrivedRemoteEvent) remoteEvent;
		try {
			IEntryPacket entry = event.getEntryPacket();
			int action = event.getNotifyType();

			// Writes and updates both become an upsert; takes and lease expirations remove the
			// local match; any other type is ignored.
			switch (action) {
			case NotifyModifiers.NOTIFY_WRITE: // fall through
			case NotifyModifiers.NOTIFY_UPDATE:
				cache(entry);
				break;
			case NotifyModifiers.NOTIFY_TAKE: // fall through
			case NotifyModifiers.NOTIFY_LEASE_EXPIRATION:
				/*
				 * if the following take grabs a matching object which was
				 * concurrently updated remotely and we later get the update
				 * notification, we will fail update because of version
				 * mismatch later
				 */
				_localSpace.take(event.getObject(), null, 0L);
				break;
			}
		} catch (Exception ex) {
			if (_logger.isLoggable(Level.FINE))
				_logger.log(Level.FINE, "takeLocals: ", ex);
		}
	}

	/**
	 * Both execute overloads throw UnsupportedOperationException before touching the task or
	 * transaction.
	 */
	public <T extends Serializable> AsyncFuture<T> execute(SpaceTask<T> task,
			Transaction txn, AsyncFutureListener listener)
			throws RemoteException, TransactionException {
		throw new UnsupportedOperationException("View doesn't support execute.");
	}

	public <T extends Serializable, R> AsyncFuture<R> execute(
			DistributedSpaceTask<T, R> task, Transaction txn,
			AsyncFutureListener listener) throws RemoteException, TransactionException {
		throw new UnsupportedOperationException("View doesn't support execute.");
	}

	/**
	 * A timeout of 0 means the take does not wait for a match; any failure is only logged.
	 */
	public void takeLocal(ExternalEntry extEntry) {
		try {
			_localSpace.take(extEntry, null, 0L);
		} catch (Exception ex) {
			if (_logger.isLoggable(Level.FINE))
				_logger.log(Level.FINE, "takeLocals: ", ex);
		}
	}

	/**
	 * UPDATE_OR_WRITE writes the packet when no local copy exists and updates it otherwise,
	 * keeping the packet's own TTL. Because the local space runs with optimistic locking, an older
	 * version arriving late fails and is logged rather than overwriting newer data.
	 */
	public void cache(IEntryPacket packet) {
		try {
			_localSpace.update(packet, null, packet.getTTL(), 0L, UpdateModifiers.UPDATE_OR_WRITE);
		} catch (Exception ex) {
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "cache(): Ignore because of notify concurrency", ex);
			}
		}
	}

	/**
	 * Called when a notification lease could not be renewed; reconnects to the
	 * remote space and reinitializes the view.
	 */
	public synchronized void notify(LeaseRenewalEvent leaseRenewalEvent,
			final long version) {
		// Synchronized with this check, concurrent failures from several views collapse into one
		// reconnect: the first call reinitializes and bumps the version, so a second call still
		// holding the old version returns here.
		if (_viewListenerVersion.get() > version)
			return;
		
		if (_logger.isLoggable(Level.FINE))
			_logger.fine("LRM: Failed to renew lease.");

		try {
			if (_logger.isLoggable(Level.FINE) && leaseRenewalEvent.getLease() instanceof LeaseProxy) {
				LeaseProxy lp = (LeaseProxy) leaseRenewalEvent.getLease();
				StringBuilder sb = new StringBuilder("LeaseRenewalEvent: ");
				sb.append("\n class name: ").append(lp.getClassname());
				sb.append("\n uid: ").append(lp.getUID());
				sb.append("\n expiration: ").append(lp.getExpiration());
				// Current time minus expiration, so a positive value means the lease had already
				// expired.
				sb.append("\n left ").append(SystemTime.timeMillis() - lp.getExpiration());
				sb.append("\n event cause: ").append(leaseRenewalEvent.getException());
				sb.append('\n');
				_logger.fine(sb.toString());
			}
			// close old delegators
			closeNotifies();
			// try to regain connection with the remote space
			int tryc = 0;
			boolean isPinged = false;
			boolean connected = false;
			// The first pass pings the existing proxy. A RemoteException resets tryc and switches
			// to lookup mode, and each FinderException then counts one attempt and sleeps. With 3
			// retries, a failed ping followed by three failed lookups exits with connected false
			// after about 15 seconds of sleeping.
			while (!connected && (tryc++ < _maxConnectionRetry)) {
				try {
					if (!isPinged) {
						// check if remote space is accessible by
						// making a simple call.
						_remoteSpace.ping();
					} else {
						// check if remote space is accessible by
						// finding it; the found proxy gets the modes the view set
						ISpaceProxy found = (ISpaceProxy) SpaceFinder.find(_remoteSpaceURL);
						// The found proxy is a new object, so it receives the locking and
						// write-lease modes set on the old proxy in the constructor.
						found.setOptimisticLocking(_remoteSpace.isOptimisticLockingEnabled());
						found.setNOWriteLeaseMode(_remoteSpace.isNOWriteLeaseMode());
						_remoteSpace = found;
					}
					connected = true;
				} catch (FinderException fe) {
					// wait before retrying
					if (_logger.isLoggable(Level.FINE))
						_logger.log(Level.FINE, "SpaceFinder Retry: " + tryc, fe);
					// An InterruptedException from this sleep leaves the loop and is caught by the
					// outer handler below, so no reinitialization happens.
					Thread.sleep(_delayRetryTime);
				} catch (RemoteException ex) {
					// ping failed: reset the retry counter and
					// switch to looking the space up.
					tryc = 0;
					isPinged = true;
					if (_logger.isLoggable(Level.FINE))
						_logger.log(Level.FINE, "Ping failed to : " + _remoteSpaceURL, ex);
				}
			}
			if (!connected) {
				// Thrown inside the outer try, so it ends up logged at SEVERE, not propagated to
				// the renewal manager.
				throw new CacheException("_remoteSpace ["
						+ _remoteSpaceURL
						+ "] is not accessible. Giving up after trying "
						+ _maxConnectionRetry + " times.");
			}
			// clean local space
			_localSpace.clean();
			// Runs after the local space is emptied, so it holds only the fresh snapshot, and
			// init's new version makes the old listener's reports ignorable.
			init();
			if (_logger.isLoggable(Level.FINE))
				_logger.fine("Reinitialized successfully.");
		} catch (Exception e) {
			// the view now holds stale data and gets no notifications
			_logger.log(Level.SEVERE, "Failed to initialize space", e);
		}

	}

	/**
	 * Returns the local transaction manager obtained for the local space at construction.
	 */
	public TransactionManager getTransactionManager() {
		return _txnManager;
	}
	
	/**
	 * The local space is cast to ISpaceProxy to reach its privileged admin and stop it; any
	 * failure, including a failed cast, is logged and ignored.
	 */
	@Override
	protected void doClose() {
		closeNotifies();
		// close local space
		try {
		    ((IRemoteJSpaceAdmin)((ISpaceProxy) getLocalSpace()).getPrivilegedAdmin()).stop();
		} catch (Exception e) {
		    if (_logger.isLoggable(Level.FINE)) {
		    	_logger.log(Level.FINE, "Close of local cache failed, ignoring", e);
		    }
		}
	}
	
	/**
	 * Renewals are cleared before the delegators are closed. Each element is handled in its own
	 * try, so a failure, or a null slot left when init stopped partway, is logged and the loop
	 * goes on.
	 */
	private void closeNotifies() {
		if (_leaseRenewalManagers != null) {
			for (LeaseRenewalManager leaseRenewalManager : _leaseRenewalManagers) {
				try {
					leaseRenewalManager.clear();
				} catch (Exception e) {
					if (_logger.isLoggable(Level.FINE)) {
				    	_logger.log(Level.FINE, "Failed to clear lease renewal manager [" + leaseRenewalManager + "], ignoring", e);
				    }		
				}
			}
		}

		if (_notifyDelegators != null) {
			for (NotifyDelegator notifyDelegator : _notifyDelegators) {
				try {
					notifyDelegator.close();
				} catch (Exception e) {
					if (_logger.isLoggable(Level.FINE)) {
				    	_logger.log(Level.FINE, "Failed to close notify delegator [" + notifyDelegator + "], ignoring", e);
				    }			
				}
			}
		}
	}
}
