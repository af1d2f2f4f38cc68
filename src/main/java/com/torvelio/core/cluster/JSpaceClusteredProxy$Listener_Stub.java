/*
 * Client-side RMI stub that forwards isProxyAlive calls to a remote proxy listener through the
 * RemoteRef given at construction. The static initializer resolves the interface's isProxyAlive
 * Method once, when the class loads. A missing interface becomes a NoClassDefFoundError and a
 * missing method a NoSuchMethodError, so such a stub fails to load rather than failing on its
 * first call.
 */
package com.torvelio.core.cluster;

import com.torvelio.core.client.IJSpaceProxyListener;

import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/*
 * Stub class for remote objects.
 */
public final class JSpaceClusteredProxy$Listener_Stub
    extends RemoteStub 
    implements IJSpaceProxyListener
{
    private static final long serialVersionUID = 2;

    private static Method $method_isProxyAlive_0;

    /**
     * Caches the interface Class once lookupClass has resolved it, so the null check in the
     * initializer loads it only once.
     */
    static Class classIJSpaceProxyListener;

    static {
	try {
	    $method_isProxyAlive_0 = (classIJSpaceProxyListener == null ? (classIJSpaceProxyListener = lookupClass("com.torvelio.core.client.IJSpaceProxyListener")) : classIJSpaceProxyListener).getMethod("isProxyAlive", new java.lang.Class[] {});
	} catch (NoSuchMethodException e) {
	    throw new NoSuchMethodError(
		"stub class initialization failed");
	}
    }
    
    /**
     * Constructor for remote objects.
     */
    public JSpaceClusteredProxy$Listener_Stub(RemoteRef ref) {
	super(ref);
    }

    static Class lookupClass(String className) {
	try {
	    return Class.forName(className);
	} catch (java.lang.ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }

    public boolean isProxyAlive()
	throws RemoteException
    {
	try {
	    // The argument array is null because isProxyAlive takes no parameters; the long constant
	    // identifies the method to the remote side and must match it.
	    Object $result = ref.invoke(this, $method_isProxyAlive_0, null, -3984253631163557376L);
	    return ((Boolean) $result).booleanValue();
	} catch (RuntimeException e) {
	    // Runtime and remote exceptions pass through unchanged; any other checked exception is
	    // wrapped, since isProxyAlive may only declare RemoteException.
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
}
