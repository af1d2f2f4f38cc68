/*
 * Client-side RMI proxy for remote space administration. Each interface method packs its arguments
 * into an Object array, boxing any primitives, and passes the call to the inherited RemoteRef
 * along with a cached reflective Method and a fixed long operation hash. The static initializer
 * resolves all 49 Method objects once, when the class loads. It uses classForName and a set of
 * lazily filled Class fields, so each interface and parameter type is loaded at most once. Replies
 * come back as Object and are cast or unboxed to the declared return type. Every method rethrows
 * runtime and remote exceptions unchanged and wraps any other exception it does not name in its
 * own catch clause in UnexpectedException.
 */
package com.torvelio.core.admin;

import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class JSpaceAdminProxy_Stub
    extends RemoteStub
    implements IInternalRemoteJSpaceAdmin, StatisticsAdmin, com.torvelio.core.service.ServiceAdmin 
{
    /**
     * The stub is serializable through RemoteStub and is passed between JVMs. This fixed UID keeps
     * serialized stub instances readable across both ends, so changing it breaks deserialization
     * of stubs written with the old value.
     */
    private static final long serialVersionUID = 2;
    
    /**
     * Each field holds the reflective Method that one remote operation passes to RemoteRef.invoke.
     * The numeric suffix only keeps overloads apart. Every field is assigned once in the static
     * initializer and is not reassigned anywhere else in the class.
     */
    private static java.lang.reflect.Method $method_addLookupAttributes_0;
    private static java.lang.reflect.Method $method_addLookupGroups_1;
    private static java.lang.reflect.Method $method_addLookupLocators_2;
    private static java.lang.reflect.Method $method_addSpaceModeListener_3;
    private static java.lang.reflect.Method $method_changeReplicationState_4;
    private static java.lang.reflect.Method $method_destroy_5;
    private static java.lang.reflect.Method $method_disableStub_6;
    private static java.lang.reflect.Method $method_dropClass_7;
    private static java.lang.reflect.Method $method_getClassDescriptor_8;
    private static java.lang.reflect.Method $method_getClassTypeInfo_9;
    private static java.lang.reflect.Method $method_getClusterConfigFile_10;
    private static java.lang.reflect.Method $method_getClusterPolicy_11;
    private static java.lang.reflect.Method $method_getConfig_12;
    private static java.lang.reflect.Method $method_getLockedObjects_13;
    private static java.lang.reflect.Method $method_getLookupAttributes_14;
    private static java.lang.reflect.Method $method_getLookupGroups_15;
    private static java.lang.reflect.Method $method_getLookupLocators_16;
    private static java.lang.reflect.Method $method_getName_17;
    private static java.lang.reflect.Method $method_getReplicationStatus_18;
    private static java.lang.reflect.Method $method_getRuntimeInfo_19;
    /**
     * This is the second getRuntimeInfo overload, the one taking a String. Each overload needs its
     * own Method object, because each carries its own parameter list and is paired at call time
     * with its own operation hash.
     */
    private static java.lang.reflect.Method $method_getRuntimeInfo_20;
    private static java.lang.reflect.Method $method_getSpaceMode_21;
    private static java.lang.reflect.Method $method_getState_22;
    private static java.lang.reflect.Method $method_getStatistics_23;
    /**
     * There are three getStatistics overloads: one with no argument, one taking a single int and
     * one taking an Integer array. Each has its own field here and its own hash in the method that
     * uses it.
     */
    private static java.lang.reflect.Method $method_getStatistics_24;
    private static java.lang.reflect.Method $method_getStatistics_25;
    private static java.lang.reflect.Method $method_getStatisticsSamplingRate_26;
    private static java.lang.reflect.Method $method_getStatisticsStringArray_27;
    private static java.lang.reflect.Method $method_getTemplatesInfo_28;
    private static java.lang.reflect.Method $method_getTransactionsInfo_29;
    private static java.lang.reflect.Method $method_isStatisticsAvailable_30;
    private static java.lang.reflect.Method $method_modifyLookupAttributes_31;
    private static java.lang.reflect.Method $method_ping_32;
    private static java.lang.reflect.Method $method_removeLookupGroups_33;
    private static java.lang.reflect.Method $method_removeLookupLocators_34;
    private static java.lang.reflect.Method $method_removeSpaceModeListener_35;
    private static java.lang.reflect.Method $method_restart_36;
    private static java.lang.reflect.Method $method_setClusterConfigFile_37;
    private static java.lang.reflect.Method $method_setConfig_38;
    private static java.lang.reflect.Method $method_setLookupGroups_39;
    private static java.lang.reflect.Method $method_setLookupLocators_40;
    private static java.lang.reflect.Method $method_setStatisticsSamplingRate_41;
    /**
     * There are five spaceCopy overloads, told apart only by their parameter lists. Two are looked
     * up on IRemoteJSpaceAdmin and three on IInternalRemoteJSpaceAdmin.
     */
    private static java.lang.reflect.Method $method_spaceCopy_42;
    private static java.lang.reflect.Method $method_spaceCopy_43;
    private static java.lang.reflect.Method $method_spaceCopy_44;
    private static java.lang.reflect.Method $method_spaceCopy_45;
    private static java.lang.reflect.Method $method_spaceCopy_46;
    private static java.lang.reflect.Method $method_start_47;
    private static java.lang.reflect.Method $method_stop_48;

    /**
     * These fields cache the Class objects for the interfaces and parameter types the initializer
     * needs. Each starts as null and is filled on first use by the conditional assignments below,
     * so a type named in many lookups, such as String, is loaded only once. They are
     * package-private and not final.
     */
    static java.lang.Class joinAdminClass;
    static java.lang.Class entryArrayClass;
    static java.lang.Class stringArrayClass;
    static java.lang.Class lookupLocatorArrayClass;
    static java.lang.Class internalRemoteJSpaceAdminClass;
    static java.lang.Class spaceModeListenerClass;
    static java.lang.Class remoteJSpaceAdminClass;
    static java.lang.Class stringClass;
    static java.lang.Class destroyAdminClass;
    static java.lang.Class transactionClass;
    static java.lang.Class statisticsAdminClass;
    static java.lang.Class integerArrayClass;
    static java.lang.Class byteArrayClass;
    static java.lang.Class jSpaceAttributesClass;
    static java.lang.Class jSpaceClass;
    static java.lang.Class objectClass;
    static java.lang.Class remoteJSpaceClass;
    static java.lang.Class entryPacketClass;
    static java.lang.Class spaceContextClass;
    
    static {
	// The pattern c != null ? c : (c = classForName(name)) either reads the cached Class or loads
	// it and stores it, in one expression. For example, stringClass is first loaded by the
	// changeReplicationState lookup and then reused by dropClass, getClassDescriptor and every
	// later lookup that takes a String.
	try {
	    // Array types are named in the JVM descriptor form that Class.forName accepts: "[L", then
	    // the element class name, then ";". Here that yields Entry[], which exactly matches the
	    // parameter type of addLookupAttributes.
	    $method_addLookupAttributes_0 = (joinAdminClass != null ? joinAdminClass : (joinAdminClass = classForName("net.jini.admin.JoinAdmin"))).getMethod("addLookupAttributes", new Class[] {(entryArrayClass != null ? entryArrayClass : (entryArrayClass = classForName("[Lnet.jini.core.entry.Entry;")))});
	    $method_addLookupGroups_1 = (joinAdminClass != null ? joinAdminClass : (joinAdminClass = classForName("net.jini.admin.JoinAdmin"))).getMethod("addLookupGroups", new Class[] {(stringArrayClass != null ? stringArrayClass : (stringArrayClass = classForName("[Ljava.lang.String;")))});
	    $method_addLookupLocators_2 = (joinAdminClass != null ? joinAdminClass : (joinAdminClass = classForName("net.jini.admin.JoinAdmin"))).getMethod("addLookupLocators", new Class[] {(lookupLocatorArrayClass != null ? lookupLocatorArrayClass : (lookupLocatorArrayClass = classForName("[Lnet.jini.core.discovery.LookupLocator;")))});
	    // getMethod needs the exact declared parameter types. If this interface signature changes
	    // and the Class array here does not, class initialization fails.
	    $method_addSpaceModeListener_3 = (internalRemoteJSpaceAdminClass != null ? internalRemoteJSpaceAdminClass : (internalRemoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IInternalRemoteJSpaceAdmin"))).getMethod("addSpaceModeListener", new Class[] {(spaceModeListenerClass != null ? spaceModeListenerClass : (spaceModeListenerClass = classForName("com.mileren.cluster.activeelection.ISpaceModeListener")))});
	    // Primitive parameters use literals such as boolean.class, which need no loading.
	    // getMethod matches primitive types exactly, so passing Boolean.class here would not find
	    // the method.
	    $method_changeReplicationState_4 = (remoteJSpaceAdminClass != null ? remoteJSpaceAdminClass : (remoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IRemoteJSpaceAdmin"))).getMethod("changeReplicationState", new Class[] {(stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))), boolean.class});
	    // An empty Class array selects the no-argument destroy method declared on DestroyAdmin.
	    $method_destroy_5 = (destroyAdminClass != null ? destroyAdminClass : (destroyAdminClass = classForName("com.sun.jini.admin.DestroyAdmin"))).getMethod("destroy", new Class[] {});
	    $method_disableStub_6 = (internalRemoteJSpaceAdminClass != null ? internalRemoteJSpaceAdminClass : (internalRemoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IInternalRemoteJSpaceAdmin"))).getMethod("disableStub", new Class[] {});
	    $method_dropClass_7 = (remoteJSpaceAdminClass != null ? remoteJSpaceAdminClass : (remoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IRemoteJSpaceAdmin"))).getMethod("dropClass", new Class[] {(stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")))});
	    $method_getClassDescriptor_8 = (internalRemoteJSpaceAdminClass != null ? internalRemoteJSpaceAdminClass : (internalRemoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IInternalRemoteJSpaceAdmin"))).getMethod("getClassDescriptor", new Class[] {(stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")))});
	    $method_getClassTypeInfo_9 = (remoteJSpaceAdminClass != null ? remoteJSpaceAdminClass : (remoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IRemoteJSpaceAdmin"))).getMethod("getClassTypeInfo", new Class[] {(stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")))});
	    $method_getClusterConfigFile_10 = (internalRemoteJSpaceAdminClass != null ? internalRemoteJSpaceAdminClass : (internalRemoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IInternalRemoteJSpaceAdmin"))).getMethod("getClusterConfigFile", new Class[] {});
	    $method_getClusterPolicy_11 = (remoteJSpaceAdminClass != null ? remoteJSpaceAdminClass : (remoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IRemoteJSpaceAdmin"))).getMethod("getClusterPolicy", new Class[] {});
	    $method_getConfig_12 = (remoteJSpaceAdminClass != null ? remoteJSpaceAdminClass : (remoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IRemoteJSpaceAdmin"))).getMethod("getConfig", new Class[] {});
	    $method_getLockedObjects_13 = (internalRemoteJSpaceAdminClass != null ? internalRemoteJSpaceAdminClass : (internalRemoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IInternalRemoteJSpaceAdmin"))).getMethod("getLockedObjects", new Class[] {(transactionClass != null ? transactionClass : (transactionClass = classForName("net.jini.core.transaction.Transaction")))});
	    $method_getLookupAttributes_14 = (joinAdminClass != null ? joinAdminClass : (joinAdminClass = classForName("net.jini.admin.JoinAdmin"))).getMethod("getLookupAttributes", new Class[] {});
	    $method_getLookupGroups_15 = (joinAdminClass != null ? joinAdminClass : (joinAdminClass = classForName("net.jini.admin.JoinAdmin"))).getMethod("getLookupGroups", new Class[] {});
	    $method_getLookupLocators_16 = (joinAdminClass != null ? joinAdminClass : (joinAdminClass = classForName("net.jini.admin.JoinAdmin"))).getMethod("getLookupLocators", new Class[] {});
	    $method_getName_17 = (remoteJSpaceAdminClass != null ? remoteJSpaceAdminClass : (remoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IRemoteJSpaceAdmin"))).getMethod("getName", new Class[] {});
	    $method_getReplicationStatus_18 = (remoteJSpaceAdminClass != null ? remoteJSpaceAdminClass : (remoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IRemoteJSpaceAdmin"))).getMethod("getReplicationStatus", new Class[] {});
	    $method_getRuntimeInfo_19 = (remoteJSpaceAdminClass != null ? remoteJSpaceAdminClass : (remoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IRemoteJSpaceAdmin"))).getMethod("getRuntimeInfo", new Class[] {});
	    $method_getRuntimeInfo_20 = (remoteJSpaceAdminClass != null ? remoteJSpaceAdminClass : (remoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IRemoteJSpaceAdmin"))).getMethod("getRuntimeInfo", new Class[] {(stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")))});
	    $method_getSpaceMode_21 = (internalRemoteJSpaceAdminClass != null ? internalRemoteJSpaceAdminClass : (internalRemoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IInternalRemoteJSpaceAdmin"))).getMethod("getSpaceMode", new Class[] {});
	    $method_getState_22 = (remoteJSpaceAdminClass != null ? remoteJSpaceAdminClass : (remoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IRemoteJSpaceAdmin"))).getMethod("getState", new Class[] {});
	    $method_getStatistics_23 = (statisticsAdminClass != null ? statisticsAdminClass : (statisticsAdminClass = classForName("com.torvelio.core.admin.StatisticsAdmin"))).getMethod("getStatistics", new Class[] {});
	    $method_getStatistics_24 = (statisticsAdminClass != null ? statisticsAdminClass : (statisticsAdminClass = classForName("com.torvelio.core.admin.StatisticsAdmin"))).getMethod("getStatistics", new Class[] {int.class});
	    $method_getStatistics_25 = (statisticsAdminClass != null ? statisticsAdminClass : (statisticsAdminClass = classForName("com.torvelio.core.admin.StatisticsAdmin"))).getMethod("getStatistics", new Class[] {(integerArrayClass != null ? integerArrayClass : (integerArrayClass = classForName("[Ljava.lang.Integer;")))});
	    $method_getStatisticsSamplingRate_26 = (statisticsAdminClass != null ? statisticsAdminClass : (statisticsAdminClass = classForName("com.torvelio.core.admin.StatisticsAdmin"))).getMethod("getStatisticsSamplingRate", new Class[] {});
	    $method_getStatisticsStringArray_27 = (statisticsAdminClass != null ? statisticsAdminClass : (statisticsAdminClass = classForName("com.torvelio.core.admin.StatisticsAdmin"))).getMethod("getStatisticsStringArray", new Class[] {});
	    $method_getTemplatesInfo_28 = (internalRemoteJSpaceAdminClass != null ? internalRemoteJSpaceAdminClass : (internalRemoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IInternalRemoteJSpaceAdmin"))).getMethod("getTemplatesInfo", new Class[] {(stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")))});
	    $method_getTransactionsInfo_29 = (internalRemoteJSpaceAdminClass != null ? internalRemoteJSpaceAdminClass : (internalRemoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IInternalRemoteJSpaceAdmin"))).getMethod("getTransactionsInfo", new Class[] {int.class, int.class});
	    $method_isStatisticsAvailable_30 = (statisticsAdminClass != null ? statisticsAdminClass : (statisticsAdminClass = classForName("com.torvelio.core.admin.StatisticsAdmin"))).getMethod("isStatisticsAvailable", new Class[] {});
	    // modifyLookupAttributes takes two Entry arrays, so the same cached array class appears
	    // twice. The second conditional just reads the value the first one stored.
	    $method_modifyLookupAttributes_31 = (joinAdminClass != null ? joinAdminClass : (joinAdminClass = classForName("net.jini.admin.JoinAdmin"))).getMethod("modifyLookupAttributes", new Class[] {(entryArrayClass != null ? entryArrayClass : (entryArrayClass = classForName("[Lnet.jini.core.entry.Entry;"))), (entryArrayClass != null ? entryArrayClass : (entryArrayClass = classForName("[Lnet.jini.core.entry.Entry;")))});
	    $method_ping_32 = (remoteJSpaceAdminClass != null ? remoteJSpaceAdminClass : (remoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IRemoteJSpaceAdmin"))).getMethod("ping", new Class[] {});
	    $method_removeLookupGroups_33 = (joinAdminClass != null ? joinAdminClass : (joinAdminClass = classForName("net.jini.admin.JoinAdmin"))).getMethod("removeLookupGroups", new Class[] {(stringArrayClass != null ? stringArrayClass : (stringArrayClass = classForName("[Ljava.lang.String;")))});
	    $method_removeLookupLocators_34 = (joinAdminClass != null ? joinAdminClass : (joinAdminClass = classForName("net.jini.admin.JoinAdmin"))).getMethod("removeLookupLocators", new Class[] {(lookupLocatorArrayClass != null ? lookupLocatorArrayClass : (lookupLocatorArrayClass = classForName("[Lnet.jini.core.discovery.LookupLocator;")))});
	    $method_removeSpaceModeListener_35 = (internalRemoteJSpaceAdminClass != null ? internalRemoteJSpaceAdminClass : (internalRemoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IInternalRemoteJSpaceAdmin"))).getMethod("removeSpaceModeListener", new Class[] {(spaceModeListenerClass != null ? spaceModeListenerClass : (spaceModeListenerClass = classForName("com.mileren.cluster.activeelection.ISpaceModeListener")))});
	    $method_restart_36 = (remoteJSpaceAdminClass != null ? remoteJSpaceAdminClass : (remoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IRemoteJSpaceAdmin"))).getMethod("restart", new Class[] {});
	    // "[B" is the standard descriptor for byte[], the parameter type of setClusterConfigFile.
	    $method_setClusterConfigFile_37 = (internalRemoteJSpaceAdminClass != null ? internalRemoteJSpaceAdminClass : (internalRemoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IInternalRemoteJSpaceAdmin"))).getMethod("setClusterConfigFile", new Class[] {(byteArrayClass != null ? byteArrayClass : (byteArrayClass = classForName("[B")))});
	    $method_setConfig_38 = (remoteJSpaceAdminClass != null ? remoteJSpaceAdminClass : (remoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IRemoteJSpaceAdmin"))).getMethod("setConfig", new Class[] {(jSpaceAttributesClass != null ? jSpaceAttributesClass : (jSpaceAttributesClass = classForName("com.torvelio.core.JSpaceAttributes")))});
	    $method_setLookupGroups_39 = (joinAdminClass != null ? joinAdminClass : (joinAdminClass = classForName("net.jini.admin.JoinAdmin"))).getMethod("setLookupGroups", new Class[] {(stringArrayClass != null ? stringArrayClass : (stringArrayClass = classForName("[Ljava.lang.String;")))});
	    $method_setLookupLocators_40 = (joinAdminClass != null ? joinAdminClass : (joinAdminClass = classForName("net.jini.admin.JoinAdmin"))).getMethod("setLookupLocators", new Class[] {(lookupLocatorArrayClass != null ? lookupLocatorArrayClass : (lookupLocatorArrayClass = classForName("[Lnet.jini.core.discovery.LookupLocator;")))});
	    $method_setStatisticsSamplingRate_41 = (statisticsAdminClass != null ? statisticsAdminClass : (statisticsAdminClass = classForName("com.torvelio.core.admin.StatisticsAdmin"))).getMethod("setStatisticsSamplingRate", new Class[] {long.class});
	    $method_spaceCopy_42 = (remoteJSpaceAdminClass != null ? remoteJSpaceAdminClass : (remoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IRemoteJSpaceAdmin"))).getMethod("spaceCopy", new Class[] {(jSpaceClass != null ? jSpaceClass : (jSpaceClass = classForName("com.torvelio.core.IJSpace"))), (objectClass != null ? objectClass : (objectClass = classForName("java.lang.Object"))), boolean.class, int.class});
	    $method_spaceCopy_43 = (internalRemoteJSpaceAdminClass != null ? internalRemoteJSpaceAdminClass : (internalRemoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IInternalRemoteJSpaceAdmin"))).getMethod("spaceCopy", new Class[] {(remoteJSpaceClass != null ? remoteJSpaceClass : (remoteJSpaceClass = classForName("com.torvelio.core.IRemoteJSpace"))), (stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))), (stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))), (entryPacketClass != null ? entryPacketClass : (entryPacketClass = classForName("com.torvelio.core.IEntryPacket"))), boolean.class, int.class, (spaceContextClass != null ? spaceContextClass : (spaceContextClass = classForName("com.torvelio.core.SpaceContext")))});
	    $method_spaceCopy_44 = (internalRemoteJSpaceAdminClass != null ? internalRemoteJSpaceAdminClass : (internalRemoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IInternalRemoteJSpaceAdmin"))).getMethod("spaceCopy", new Class[] {(stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))), (entryPacketClass != null ? entryPacketClass : (entryPacketClass = classForName("com.torvelio.core.IEntryPacket"))), boolean.class, int.class});
	    $method_spaceCopy_45 = (internalRemoteJSpaceAdminClass != null ? internalRemoteJSpaceAdminClass : (internalRemoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IInternalRemoteJSpaceAdmin"))).getMethod("spaceCopy", new Class[] {(stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))), (entryPacketClass != null ? entryPacketClass : (entryPacketClass = classForName("com.torvelio.core.IEntryPacket"))), boolean.class, int.class, (spaceContextClass != null ? spaceContextClass : (spaceContextClass = classForName("com.torvelio.core.SpaceContext")))});
	    $method_spaceCopy_46 = (remoteJSpaceAdminClass != null ? remoteJSpaceAdminClass : (remoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IRemoteJSpaceAdmin"))).getMethod("spaceCopy", new Class[] {(stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))), (objectClass != null ? objectClass : (objectClass = classForName("java.lang.Object"))), boolean.class, int.class});
	    $method_start_47 = (remoteJSpaceAdminClass != null ? remoteJSpaceAdminClass : (remoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IRemoteJSpaceAdmin"))).getMethod("start", new Class[] {});
	    $method_stop_48 = (remoteJSpaceAdminClass != null ? remoteJSpaceAdminClass : (remoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IRemoteJSpaceAdmin"))).getMethod("stop", new Class[] {});
	} catch (NoSuchMethodException e) {
	    // A missing method means this stub and the interfaces disagree on a signature.
	    // NoSuchMethodError is an Error, so it escapes the static initializer as it is. The class
	    // is then left in an erroneous state, and later attempts to use it fail with
	    // NoClassDefFoundError.
	    throw new NoSuchMethodError(
		"stub class initialization failed");
	}
    }
    
    public JSpaceAdminProxy_Stub(RemoteRef ref) {
	// The superclass stores the RemoteRef as the protected ref field that every method below
	// calls. The stub has no other per-instance state, so all calls on one instance go through
	// this single reference.
	super(ref);
    }
    
    /**
     * Sends the Entry array as the only element of the argument array. The long literal is the
     * operation hash RemoteRef.invoke uses to identify the method. It must stay paired with this
     * Method field, or the remote side will not recognize the call.
     */
    public void addLookupAttributes(net.jini.core.entry.Entry[] $param_arrayOf_Entry_1) throws java.rmi.RemoteException
    {
	try {
		ref.invoke(this, $method_addLookupAttributes_0, new Object[] {
		    $param_arrayOf_Entry_1}, 495230068873959748L);
	    // Void methods ignore the Object that invoke returns; this return only ends the try block.
	    return;
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    // UnexpectedException is itself a RemoteException, so callers only need to handle the
	    // RemoteException this method declares.
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Adds discovery groups through JoinAdmin's addLookupGroups. The stub does no checks of its
     * own, so a null or empty String array is forwarded exactly as given.
     */
    public void addLookupGroups(java.lang.String[] $param_arrayOf_String_1) throws java.rmi.RemoteException
    {
	try {
		ref.invoke(this, $method_addLookupGroups_1, new Object[] {
		    $param_arrayOf_String_1}, -8033838016655335476L);
	    return;
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Forwards the LookupLocator array as one argument. The whole array, with its elements, is
     * marshalled with the call, so any element that cannot be serialized fails the call during
     * marshalling.
     */
    public void addLookupLocators(net.jini.core.discovery.LookupLocator[] $param_arrayOf_LookupLocator_1) throws java.rmi.RemoteException
    {
	try {
		ref.invoke(this, $method_addLookupLocators_2, new Object[] {
		    $param_arrayOf_LookupLocator_1}, 5285081001827630511L);
	    return;
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Registers the listener and returns the SpaceMode from the same reply, in one round trip. A
     * reply of any other type raises ClassCastException, which the RuntimeException clause
     * rethrows.
     */
    public com.mileren.cluster.activeelection.SpaceMode addSpaceModeListener(com.mileren.cluster.activeelection.ISpaceModeListener $param_ISpaceModeListener_1) throws java.rmi.RemoteException
    {
	try {
		Object $result = ref.invoke(this, $method_addSpaceModeListener_3, new Object[] {
		    $param_ISpaceModeListener_1}, -3748739594611500548L);
	    return ((com.mileren.cluster.activeelection.SpaceMode) $result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * The argument array holds only objects, so the boolean is boxed using the shared Boolean.TRUE
     * and Boolean.FALSE constants rather than new allocations. The String goes through unchanged
     * as the first element.
     */
    public void changeReplicationState(java.lang.String $param_String_1, boolean $param_boolean_2) throws java.rmi.RemoteException
    {
	try {
		ref.invoke(this, $method_changeReplicationState_4, new Object[] {
		    $param_String_1, ($param_boolean_2 ? Boolean.TRUE : Boolean.FALSE)}, 7918598693926693640L);
	    return;
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /* call Class.forName to load a class */
    static java.lang.Class classForName(String name) {
	try {
	    // Class.forName loads through this class's own defining loader and initializes the loaded
	    // class. Turning the checked ClassNotFoundException into NoClassDefFoundError lets this
	    // helper run inside the static initializer's expressions, where a checked exception could
	    // not escape.
	    return Class.forName(name);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
    
    /**
     * Calls DestroyAdmin's destroy with a null argument array, which RemoteRef.invoke accepts for
     * methods without parameters. Every no-argument method in this class follows the same null
     * convention.
     */
    public void destroy() throws java.rmi.RemoteException
    {
	try {
		ref.invoke(this, $method_destroy_5, null, 6818594404755407126L);
	    return;
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Forwards disableStub with no arguments and discards the reply. Like destroy, the call
     * carries only the Method and its operation hash.
     */
    public void disableStub() throws java.rmi.RemoteException
    {
	try {
		ref.invoke(this, $method_disableStub_6, null, -6266916117256994541L);
	    return;
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * dropClass is the only method with a third rethrow clause, for DropClassException. It sits
     * before the general Exception clause, so a DropClassException raised remotely reaches the
     * caller as that type instead of being wrapped.
     */
    public void dropClass(java.lang.String $param_String_1) throws com.torvelio.core.DropClassException, java.rmi.RemoteException
    {
	try {
		ref.invoke(this, $method_dropClass_7, new Object[] {
		    $param_String_1}, 4069379763924971660L);
	    return;
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (com.torvelio.core.DropClassException e) {
	    throw e;
	} catch (Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Returns the reply cast to ITypeDescriptor. A null reply passes through the cast unchanged,
     * so callers get null rather than an exception.
     */
    public com.torvelio.core.ITypeDescriptor getClassDescriptor(java.lang.String $param_String_1) throws java.rmi.RemoteException
    {
	try {
		Object $result = ref.invoke(this, $method_getClassDescriptor_8, new Object[] {
		    $param_String_1}, -1346045601880189996L);
	    return ((com.torvelio.core.ITypeDescriptor) $result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Works the same way as getClassDescriptor, but goes through IRemoteJSpaceAdmin's
     * getClassTypeInfo and casts the reply to BasicTypeInfo.
     */
    public com.torvelio.core.client.BasicTypeInfo getClassTypeInfo(java.lang.String $param_String_1) throws java.rmi.RemoteException
    {
	try {
		Object $result = ref.invoke(this, $method_getClassTypeInfo_9, new Object[] {
		    $param_String_1}, 8462191732444817824L);
	    return ((com.torvelio.core.client.BasicTypeInfo) $result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Takes no arguments and casts the Object reply to byte[]. This is the read counterpart of the
     * array that setClusterConfigFile sends.
     */
    public byte[] getClusterConfigFile() throws java.rmi.RemoteException
    {
	try {
		Object $result = ref.invoke(this, $method_getClusterConfigFile_10, null, -4807241826747764865L);
	    return ((byte[]) $result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * A no-argument query whose reply is cast to ClusterPolicy. A reply of another type fails the
     * cast and surfaces as ClassCastException.
     */
    public com.torvelio.core.cluster.ClusterPolicy getClusterPolicy() throws java.rmi.RemoteException
    {
	try {
		Object $result = ref.invoke(this, $method_getClusterPolicy_11, null, -9029659946159196196L);
	    return ((com.torvelio.core.cluster.ClusterPolicy) $result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Returns a SpaceConfig, whereas setConfig sends a JSpaceAttributes, so the type read here
     * differs from the type written there.
     */
    public com.torvelio.core.admin.SpaceConfig getConfig() throws java.rmi.RemoteException
    {
	try {
		Object $result = ref.invoke(this, $method_getConfig_12, null, -1249876916231917395L);
	    return ((com.torvelio.core.admin.SpaceConfig) $result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Sends the Transaction as the only argument and casts the reply to a raw List. Element types
     * are not checked here, so a wrong element type only shows up when the caller casts an
     * element.
     */
    public java.util.List getLockedObjects(net.jini.core.transaction.Transaction $param_Transaction_1) throws java.rmi.RemoteException
    {
	try {
		Object $result = ref.invoke(this, $method_getLockedObjects_13, new Object[] {
		    $param_Transaction_1}, -2751881994157355488L);
	    return ((java.util.List) $result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Java array casts check the runtime component type. A reply that is an array of some
     * unrelated component type therefore fails this cast with ClassCastException.
     */
    public net.jini.core.entry.Entry[] getLookupAttributes() throws java.rmi.RemoteException
    {
	try {
		Object $result = ref.invoke(this, $method_getLookupAttributes_14, null, -3066153955492126058L);
	    return ((net.jini.core.entry.Entry[]) $result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Returns the current lookup group names. This is the read side of addLookupGroups,
     * removeLookupGroups and setLookupGroups.
     */
    public java.lang.String[] getLookupGroups() throws java.rmi.RemoteException
    {
	try {
		Object $result = ref.invoke(this, $method_getLookupGroups_15, null, 251476207564230156L);
	    return ((java.lang.String[]) $result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Returns the current LookupLocator array. This is the read side of addLookupLocators,
     * removeLookupLocators and setLookupLocators.
     */
    public net.jini.core.discovery.LookupLocator[] getLookupLocators() throws java.rmi.RemoteException
    {
	try {
		Object $result = ref.invoke(this, $method_getLookupLocators_16, null, -34252160162550728L);
	    return ((net.jini.core.discovery.LookupLocator[]) $result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * A no-argument query whose reply is cast to String; a null reply comes back as null.
     */
    public java.lang.String getName() throws java.rmi.RemoteException
    {
	try {
		Object $result = ref.invoke(this, $method_getName_17, null, 6317137956467216454L);
	    return ((java.lang.String) $result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Because arrays are covariant, any reference-type array in the reply passes this cast to
     * Object[]. A primitive array would fail it.
     */
    public java.lang.Object[] getReplicationStatus() throws java.rmi.RemoteException
    {
	try {
		Object $result = ref.invoke(this, $method_getReplicationStatus_18, null, -5920593335484823893L);
	    return ((java.lang.Object[]) $result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * The no-argument getRuntimeInfo overload. It uses its own Method field and hash, both
     * separate from the String overload below.
     */
    public com.torvelio.core.admin.SpaceRuntimeInfo getRuntimeInfo() throws java.rmi.RemoteException
    {
	try {
		Object $result = ref.invoke(this, $method_getRuntimeInfo_19, null, -3076414993385805900L);
	    return ((com.torvelio.core.admin.SpaceRuntimeInfo) $result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * The String overload of getRuntimeInfo. Swapping its Method field or hash with the
     * no-argument overload's would send a pair that does not match.
     */
    public com.torvelio.core.admin.SpaceRuntimeInfo getRuntimeInfo(java.lang.String $param_String_1) throws java.rmi.RemoteException
    {
	try {
		Object $result = ref.invoke(this, $method_getRuntimeInfo_20, new Object[] {
		    $param_String_1}, -2822761737265740120L);
	    return ((com.torvelio.core.admin.SpaceRuntimeInfo) $result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Reads the current SpaceMode without registering anything. It returns the same type as
     * addSpaceModeListener.
     */
    public com.mileren.cluster.activeelection.SpaceMode getSpaceMode() throws java.rmi.RemoteException
    {
	try {
		Object $result = ref.invoke(this, $method_getSpaceMode_21, null, 2038783659658685255L);
	    return ((com.mileren.cluster.activeelection.SpaceMode) $result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    public int getState() throws java.rmi.RemoteException
    {
	try {
		Object $result = ref.invoke(this, $method_getState_22, null, 905183520575560769L);
	    // The int arrives boxed as an Integer and is unboxed here. A null reply would throw
	    // NullPointerException, which the RuntimeException clause rethrows.
	    return ((java.lang.Integer) $result).intValue();
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * A no-argument query whose reply is cast to a raw Map, so key and value types are left to the
     * caller.
     */
    public java.util.Map getStatistics() throws com.torvelio.core.exception.StatisticsNotAvailable, java.rmi.RemoteException
    {
	try {
		Object $result = ref.invoke(this, $method_getStatistics_23, null, -6411298397316171554L);
	    return ((java.util.Map) $result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    public com.torvelio.core.filters.StatisticsContext getStatistics(int $param_int_1) throws com.torvelio.core.exception.StatisticsNotAvailable, java.rmi.RemoteException
    {
	try {
		// The int is boxed with new Integer, so each call allocates one wrapper. Unlike the other
		// two overloads, the reply is a single StatisticsContext rather than a Map.
		Object $result = ref.invoke(this, $method_getStatistics_24, new Object[] {
		    new java.lang.Integer($param_int_1)}, -1806961646253290836L);
	    return ((com.torvelio.core.filters.StatisticsContext) $result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    public java.util.Map getStatistics(java.lang.Integer[] $param_arrayOf_Integer_1) throws com.torvelio.core.exception.StatisticsNotAvailable, java.rmi.RemoteException
    {
	try {
		// The Integer array travels as one element of the argument array, not spread across it,
		// because invoke expects exactly one entry per declared parameter.
		Object $result = ref.invoke(this, $method_getStatistics_25, new Object[] {
		    $param_arrayOf_Integer_1}, -5577877203503244747L);
	    return ((java.util.Map) $result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    public long getStatisticsSamplingRate() throws com.torvelio.core.exception.StatisticsNotAvailable, java.rmi.RemoteException
    {
	try {
		Object $result = ref.invoke(this, $method_getStatisticsSamplingRate_26, null, 7600609897334777860L);
	    // The long comes back boxed as a Long and is unboxed here. A null reply would raise
	    // NullPointerException through this unboxing.
	    return ((java.lang.Long) $result).longValue();
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * A no-argument query whose reply is cast to String[].
     */
    public java.lang.String[] getStatisticsStringArray() throws com.torvelio.core.exception.StatisticsNotAvailable, java.rmi.RemoteException
    {
	try {
		Object $result = ref.invoke(this, $method_getStatisticsStringArray_27, null, -1686075952657353247L);
	    return ((java.lang.String[]) $result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Sends one String and casts the reply to a raw List, like getLockedObjects but keyed by a
     * String instead of a Transaction.
     */
    public java.util.List getTemplatesInfo(java.lang.String $param_String_1) throws java.rmi.RemoteException
    {
	try {
		Object $result = ref.invoke(this, $method_getTemplatesInfo_28, new Object[] {
		    $param_String_1}, -6699362348656646253L);
	    return ((java.util.List) $result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    public com.torvelio.core.client.TransactionInfo[] getTransactionsInfo(int $param_int_1, int $param_int_2) throws java.rmi.RemoteException
    {
	try {
		// Both ints are boxed and placed in declaration order. Arguments are matched by position,
		// so the order of this array must follow the parameter list of getTransactionsInfo(int,
		// int).
		Object $result = ref.invoke(this, $method_getTransactionsInfo_29, new Object[] {
		    new java.lang.Integer($param_int_1), new java.lang.Integer($param_int_2)}, 2781679261249897828L);
	    return ((com.torvelio.core.client.TransactionInfo[]) $result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    public boolean isStatisticsAvailable() throws java.rmi.RemoteException
    {
	try {
		Object $result = ref.invoke(this, $method_isStatisticsAvailable_30, null, 9117383191206091793L);
	    // The Boolean reply is unboxed. A null reply would throw NullPointerException here rather
	    // than returning false.
	    return ((java.lang.Boolean) $result).booleanValue();
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    public void modifyLookupAttributes(net.jini.core.entry.Entry[] $param_arrayOf_Entry_1, net.jini.core.entry.Entry[] $param_arrayOf_Entry_2) throws java.rmi.RemoteException
    {
	try {
		// Both Entry arrays are passed by position. The first array element fills the first
		// parameter, so swapping them changes which array the remote method receives in each role.
		ref.invoke(this, $method_modifyLookupAttributes_31, new Object[] {
		    $param_arrayOf_Entry_1, $param_arrayOf_Entry_2}, 2468085044107373363L);
	    return;
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Sends no arguments and expects no result. A normal return means invoke completed the round
     * trip, and any transport failure surfaces as RemoteException.
     */
    public void ping() throws java.rmi.RemoteException
    {
	try {
		ref.invoke(this, $method_ping_32, null, 5866401369815527589L);
	    return;
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Forwards the group names to JoinAdmin's removeLookupGroups as one String array argument.
     */
    public void removeLookupGroups(java.lang.String[] $param_arrayOf_String_1) throws java.rmi.RemoteException
    {
	try {
		ref.invoke(this, $method_removeLookupGroups_33, new Object[] {
		    $param_arrayOf_String_1}, 838483172169936249L);
	    return;
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Forwards the locators to JoinAdmin's removeLookupLocators as one array argument.
     */
    public void removeLookupLocators(net.jini.core.discovery.LookupLocator[] $param_arrayOf_LookupLocator_1) throws java.rmi.RemoteException
    {
	try {
		ref.invoke(this, $method_removeLookupLocators_34, new Object[] {
		    $param_arrayOf_LookupLocator_1}, -4444041175166262018L);
	    return;
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Sends the listener to removeSpaceModeListener. Unlike addSpaceModeListener, it returns
     * nothing.
     */
    public void removeSpaceModeListener(com.mileren.cluster.activeelection.ISpaceModeListener $param_ISpaceModeListener_1) throws java.rmi.RemoteException
    {
	try {
		ref.invoke(this, $method_removeSpaceModeListener_35, new Object[] {
		    $param_ISpaceModeListener_1}, -5451379666962100638L);
	    return;
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * A no-argument void call like start and stop, with its own Method field and hash.
     */
    public void restart() throws java.rmi.RemoteException
    {
	try {
		ref.invoke(this, $method_restart_36, null, -2563244869731757367L);
	    return;
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Sends the byte array as one argument. It is the write counterpart of getClusterConfigFile.
     */
    public void setClusterConfigFile(byte[] $param_arrayOf_byte_1) throws java.rmi.RemoteException
    {
	try {
		ref.invoke(this, $method_setClusterConfigFile_37, new Object[] {
		    $param_arrayOf_byte_1}, -4561949432222660166L);
	    return;
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Sends a JSpaceAttributes as one argument. Note that getConfig returns a SpaceConfig, not
     * this type.
     */
    public void setConfig(com.torvelio.core.JSpaceAttributes $param_JSpaceAttributes_1) throws java.rmi.RemoteException
    {
	try {
		ref.invoke(this, $method_setConfig_38, new Object[] {
		    $param_JSpaceAttributes_1}, -1466833692123321076L);
	    return;
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Forwards the group names to JoinAdmin's setLookupGroups, the replacing counterpart of
     * addLookupGroups.
     */
    public void setLookupGroups(java.lang.String[] $param_arrayOf_String_1) throws java.rmi.RemoteException
    {
	try {
		ref.invoke(this, $method_setLookupGroups_39, new Object[] {
		    $param_arrayOf_String_1}, 4773486190817653271L);
	    return;
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Forwards the locators to JoinAdmin's setLookupLocators, the replacing counterpart of
     * addLookupLocators.
     */
    public void setLookupLocators(net.jini.core.discovery.LookupLocator[] $param_arrayOf_LookupLocator_1) throws java.rmi.RemoteException
    {
	try {
		ref.invoke(this, $method_setLookupLocators_40, new Object[] {
		    $param_arrayOf_LookupLocator_1}, -435475758538673208L);
	    return;
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    public void setStatisticsSamplingRate(long $param_long_1) throws com.torvelio.core.exception.StatisticsNotAvailable, java.rmi.RemoteException
    {
	try {
		// The long rate is boxed with new Long so it fits in the Object argument array, and the
		// reply is discarded.
		ref.invoke(this, $method_setStatisticsSamplingRate_41, new Object[] {
		    new java.lang.Long($param_long_1)}, 5707111729301978027L);
	    return;
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * The spaceCopy overload whose first parameter is an IJSpace. It differs from the String-first
     * overload further down only in that type, so each needs its own Method field and hash.
     */
    public com.torvelio.core.SpaceCopyStatus spaceCopy(com.torvelio.core.IJSpace $param_IJSpace_1, java.lang.Object $param_Object_2, boolean $param_boolean_3, int $param_int_4) throws java.rmi.RemoteException
    {
	try {
		Object $result = ref.invoke(this, $method_spaceCopy_42, new Object[] {
		    $param_IJSpace_1, $param_Object_2, ($param_boolean_3 ? Boolean.TRUE : Boolean.FALSE), new java.lang.Integer($param_int_4)}, 7726609815562796252L);
	    return ((com.torvelio.core.SpaceCopyStatus) $result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    public com.torvelio.core.SpaceCopyStatus spaceCopy(com.torvelio.core.IRemoteJSpace $param_IRemoteJSpace_1, java.lang.String $param_String_2, java.lang.String $param_String_3, com.torvelio.core.IEntryPacket $param_IEntryPacket_4, boolean $param_boolean_5, int $param_int_6, com.torvelio.core.SpaceContext $param_SpaceContext_7) throws java.rmi.RemoteException
    {
	try {
		// Seven arguments are packed in declaration order, with the boolean and int boxed in
		// place. Both String parameters share a type, so only the position in this array keeps
		// them in their roles.
		Object $result = ref.invoke(this, $method_spaceCopy_43, new Object[] {
		    $param_IRemoteJSpace_1, $param_String_2, $param_String_3, $param_IEntryPacket_4, ($param_boolean_5 ? Boolean.TRUE : Boolean.FALSE), new java.lang.Integer($param_int_6), $param_SpaceContext_7}, 7563753134563722034L);
	    return ((com.torvelio.core.SpaceCopyStatus) $result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * The four-argument spaceCopy taking a String and an IEntryPacket. It differs from the next
     * overload only by the missing SpaceContext at the end.
     */
    public com.torvelio.core.SpaceCopyStatus spaceCopy(java.lang.String $param_String_1, com.torvelio.core.IEntryPacket $param_IEntryPacket_2, boolean $param_boolean_3, int $param_int_4) throws java.rmi.RemoteException
    {
	try {
		Object $result = ref.invoke(this, $method_spaceCopy_44, new Object[] {
		    $param_String_1, $param_IEntryPacket_2, ($param_boolean_3 ? Boolean.TRUE : Boolean.FALSE), new java.lang.Integer($param_int_4)}, 1476480093563912053L);
	    return ((com.torvelio.core.SpaceCopyStatus) $result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * The same as the previous overload plus a trailing SpaceContext. That extra parameter gives
     * it a separate Method field and a separate hash.
     */
    public com.torvelio.core.SpaceCopyStatus spaceCopy(java.lang.String $param_String_1, com.torvelio.core.IEntryPacket $param_IEntryPacket_2, boolean $param_boolean_3, int $param_int_4, com.torvelio.core.SpaceContext $param_SpaceContext_5) throws java.rmi.RemoteException
    {
	try {
		Object $result = ref.invoke(this, $method_spaceCopy_45, new Object[] {
		    $param_String_1, $param_IEntryPacket_2, ($param_boolean_3 ? Boolean.TRUE : Boolean.FALSE), new java.lang.Integer($param_int_4), $param_SpaceContext_5}, 1245610802467093926L);
	    return ((com.torvelio.core.SpaceCopyStatus) $result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * The spaceCopy overload taking a String and a plain Object. It shares its parameter shape
     * with the IJSpace-first overload above.
     */
    public com.torvelio.core.SpaceCopyStatus spaceCopy(java.lang.String $param_String_1, java.lang.Object $param_Object_2, boolean $param_boolean_3, int $param_int_4) throws java.rmi.RemoteException
    {
	try {
		Object $result = ref.invoke(this, $method_spaceCopy_46, new Object[] {
		    $param_String_1, $param_Object_2, ($param_boolean_3 ? Boolean.TRUE : Boolean.FALSE), new java.lang.Integer($param_int_4)}, -2123449932361163585L);
	    return ((com.torvelio.core.SpaceCopyStatus) $result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * A no-argument void call routed through IRemoteJSpaceAdmin's start with its own operation
     * hash.
     */
    public void start() throws com.torvelio.core.exception.SpaceAlreadyStartedException, java.rmi.RemoteException
    {
	try {
		ref.invoke(this, $method_start_47, null, -8025343665958530775L);
	    return;
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * A no-argument void call routed through IRemoteJSpaceAdmin's stop. It pairs with start and
     * restart.
     */
    public void stop() throws com.torvelio.core.exception.SpaceAlreadyStoppedException, java.rmi.RemoteException
    {
	try {
		ref.invoke(this, $method_stop_48, null, -2856118408655404442L);
	    return;
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
}
