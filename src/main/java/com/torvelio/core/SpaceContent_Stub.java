/*
 * Client-side RMI proxy for ISpaceContent that forwards each call through its RemoteRef. The
 * reflected Method objects are resolved once in the static initializer, and every call passes one
 * of them to invoke with its arguments as an Object array and a fixed method hash. Primitive
 * arguments are boxed, and the result of get is cast to List.
 */
package com.torvelio.core;

import com.torvelio.core.sadapter.SAException;

import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.List;

public final class SpaceContent_Stub
        extends RemoteStub
        implements com.torvelio.core.ISpaceContent {
    private static final long serialVersionUID = 2;

    private static Method closeMethod;

    private static Method getMethod;

    private static Method initMethod;

    private static Method initNotifyTemplatesMethod;

    /**
     * Class references are filled lazily by the conditional expressions in the static block and
     * reused for later lookups.
     */
    static Class iSpaceContentClass;

    static Class stringClass;

    static Class entryPacketClass;

    static Class spaceContextClass;

    static {
        // Names and parameter types must match ISpaceContent exactly; a mismatch surfaces as
        // NoSuchMethodError when the class is initialized.
        try {
            closeMethod = (iSpaceContentClass != null ? iSpaceContentClass : (iSpaceContentClass = classForName("com.torvelio.core.ISpaceContent"))).getMethod("close", new Class[]{});
            getMethod = (iSpaceContentClass != null ? iSpaceContentClass : (iSpaceContentClass = classForName("com.torvelio.core.ISpaceContent"))).getMethod("get", new Class[]{Integer.TYPE});
            initMethod = (iSpaceContentClass != null ? iSpaceContentClass : (iSpaceContentClass = classForName("com.torvelio.core.ISpaceContent"))).getMethod("init", new Class[]{(stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))), (entryPacketClass != null ? entryPacketClass : (entryPacketClass = classForName("com.torvelio.core.IEntryPacket"))), Boolean.TYPE, Boolean.TYPE, Boolean.TYPE, (spaceContextClass != null ? spaceContextClass : (spaceContextClass = classForName("com.torvelio.core.SpaceContext")))});
            initNotifyTemplatesMethod = (iSpaceContentClass != null ? iSpaceContentClass : (iSpaceContentClass = classForName("com.torvelio.core.ISpaceContent"))).getMethod("initNotifyTemplates", new Class[]{});
        } catch (java.lang.NoSuchMethodException e) {
            throw new java.lang.NoSuchMethodError("stub class initialization failed");
        }
    }

    // constructors
    public SpaceContent_Stub(RemoteRef ref) {
        super(ref);
    }

    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            // A missing class turns into NoClassDefFoundError, so stub initialization fails rather
            // than going on with a null Method.
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }

    // implementation of close()
    public void close()
            throws SAException, Exception, RemoteException {
        // Methods without parameters pass null arguments; the long is the method hash
        // RemoteRef.invoke uses to name the remote method.
        ref.invoke(this, closeMethod, null, -4742752445160157748L);
    }

    // implementation of get(int)
    public List get(int chunkSize)
            throws SAException, Exception, RemoteException {
        // The int is boxed for the call, and the remote result is cast unchecked to a raw List.
        Object result = ref.invoke(this, getMethod, new java.lang.Object[]{new Integer(chunkSize)}, 4996173810652836900L);
        return ((List) result);
    }

    // implementation of init(String, IEntryPacket, boolean, boolean, boolean, SpaceContext)
    public void init(String targetMember, com.torvelio.core.IEntryPacket template, boolean useReplicationPolicy, boolean includeNotifyTemplates, boolean transientOnly, com.torvelio.core.SpaceContext spaceContext)
            throws SAException, Exception, RemoteException {
        // The three flags are boxed in the interface's parameter order, between the template and
        // the space context.
        ref.invoke(this, initMethod, new java.lang.Object[]{targetMember, template, new Boolean(useReplicationPolicy), new Boolean(includeNotifyTemplates), new Boolean(transientOnly), spaceContext}, -5758904719074986787L);
    }

    // implementation of initNotifyTemplates()
    public void initNotifyTemplates()
            throws SAException, Exception, RemoteException {
        ref.invoke(this, initNotifyTemplatesMethod, null, 5645592864631012735L);
    }
}
