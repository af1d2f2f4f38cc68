/*
 * RMI client stub that forwards notify and notifyBatch calls to a remote listener through
 * RemoteRef.invoke. Static initializers run in textual order and resolve each Method once by class
 * and method name. They cache the looked-up Class objects in package-level static fields. A
 * missing class becomes NoClassDefFoundError and a missing method becomes NoSuchMethodError, so a
 * broken classpath fails class initialization rather than the first call. Each call lets runtime,
 * remote and unknown-event exceptions through unchanged and wraps any other exception.
 */
package com.mileren.serialization.pbs.executers.dataeventsession;

import com.mileren.events.batching.BatchRemoteEvent;
import com.mileren.events.batching.BatchRemoteEventListener;

import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

import net.jini.core.event.RemoteEvent;
import net.jini.core.event.UnknownEventException;

/**
 * Stub implementation for 
 * AddListener.DispatcherCallbackBatchRemoteEventListener
 */
public final class AddListener$DispatcherCallbackBatchRemoteEventListener_Stub extends RemoteStub implements BatchRemoteEventListener
{
	private static final long serialVersionUID = 2L;
	
	static Class remoteEventListenerClass;
	static Class remoteEventClass;
	
	static Class batchRemoteEventListenerClass;
	static Class batchRemoteEventClass;
	
	private static Method notifyMethod;
	static {
		try {
			// Each conditional reuses a cached Class if it is already set and otherwise loads and
			// stores it. The lookup needs the exact parameter type RemoteEvent to match
			// notify(RemoteEvent).
			notifyMethod = ((remoteEventListenerClass != null) ? remoteEventListenerClass : (remoteEventListenerClass = classForName("net.jini.core.event.RemoteEventListener"))).getMethod("notify", new Class[] {remoteEventClass != null ? remoteEventClass : (remoteEventClass= classForName("net.jini.core.event.RemoteEvent"))});
		} catch (NoSuchMethodException e) { throw new NoSuchMethodError("stub class initialization failed"); }
	}
	
	

	private static Method notifyBatchMethod;
	static {
		// Kept in a helper so the batch lookup has its own NoSuchMethodException handling,
		// separate from the notify block above.
		notifyBatchMethod = getStubMethodForNotifyBatch();
	}
	
	/**
	 * Constructs a stub with the specified remote reference.
	 * @param ref a remote reference
	 */
	public AddListener$DispatcherCallbackBatchRemoteEventListener_Stub(RemoteRef ref) {
		super(ref);
	}
	
	static Method getStubMethodForNotifyBatch() {
		try {
			return ((batchRemoteEventListenerClass != null) ? batchRemoteEventListenerClass : (batchRemoteEventListenerClass = classForName("com.mileren.events.batching.BatchRemoteEventListener"))).getMethod("notifyBatch", new Class[] {batchRemoteEventClass != null ? batchRemoteEventClass : (batchRemoteEventClass= classForName("com.mileren.events.batching.BatchRemoteEvent"))});	
		} catch (NoSuchMethodException e) { throw new NoSuchMethodError("stub class initialization failed"); }
		
	}


	/**
	 * Turns the checked ClassNotFoundException into an Error, so it can be thrown from a static
	 * initializer.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	
	/**
	 * @see net.jini.core.event.RemoteEventListener#notify
	 */
	public void notify(RemoteEvent anObject)
		throws RemoteException, UnknownEventException
	{
		try {
			// The long literal is the method-hash argument of RemoteRef.invoke for notify. It
			// differs from the one used by notifyBatch.
			ref.invoke(this, notifyMethod, new Object[] {anObject}, 1042791172444620860L);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (UnknownEventException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	

	/**
	 * @see com.mileren.events.batching.BatchRemoteEventListener#notifyBatch
	 */
	public void notifyBatch(BatchRemoteEvent anObject)
		throws RemoteException, UnknownEventException
	{
		try {
			// Same call pattern as notify, but with the notifyBatch Method and its own hash.
			ref.invoke(this, notifyBatchMethod, new Object[] {anObject}, 4048438072791093333L);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (UnknownEventException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
}
