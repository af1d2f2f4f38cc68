/*
 * Acts as the client-side proxy for a remote space administration object. Each public method packs
 * its arguments into an Object array, wrapping primitives in their box types, and hands them to
 * the inherited RemoteRef together with a cached reflective Method and a long method hash; the
 * result is cast back to the declared return type. The static initializer resolves every Method
 * once, when the class loads, and caches the interface Class objects it needs in static fields.
 * All methods handle exceptions the same way: unchecked and remote exceptions pass through
 * unchanged, and any other checked exception is wrapped. The only instance state is the RemoteRef
 * given to the constructor.
 */
package com.torvelio.core.admin;

import com.torvelio.core.DropClassException;
import com.torvelio.core.IEntryPacket;
import com.torvelio.core.IJSpace;
import com.torvelio.core.IRemoteJSpace;
import com.torvelio.core.ITypeDescriptor;
import com.torvelio.core.JSpaceAttributes;
import com.torvelio.core.SpaceContext;
import com.torvelio.core.SpaceCopyStatus;
import com.torvelio.core.client.BasicTypeInfo;
import com.torvelio.core.client.TransactionInfo;
import com.torvelio.core.cluster.ClusterPolicy;
import com.torvelio.core.exception.SpaceAlreadyStartedException;
import com.torvelio.core.exception.SpaceAlreadyStoppedException;
import com.torvelio.core.exception.StatisticsNotAvailable;
import com.torvelio.core.filters.StatisticsContext;
import com.torvelio.core.service.ServiceAdmin;

import java.lang.reflect.Method;
import java.rmi.server.RemoteStub;
import java.util.List;
import java.util.Map;

import net.jini.core.discovery.LookupLocator;
import net.jini.core.entry.Entry;
import net.jini.core.transaction.Transaction;

/**
 * Extends RemoteStub and implement the RMI interfaces.
 *
 *
 **/
public final class JSpaceAdminImpl_Stub
    extends RemoteStub
    implements IInternalRemoteJSpaceAdmin, StatisticsAdmin, ServiceAdmin
{
    /**
     * Fixed at 2 so that a stub serialized on one side deserializes on the other only when both
     * copies of this class carry the same value; changing it makes existing peers reject the stub.
     */
    private static final long serialVersionUID = 2;
 /**
  * Each Method field is assigned exactly once by the static initializer and then only read.
  * RemoteRef.invoke receives the Method together with a hash literal, so the field and the literal
  * used beside it in a method must describe the same interface method, or the call is marshalled
  * or dispatched as a different one.
  */
 private static Method $method_addLookupAttributes_0;
 private static Method $method_addLookupGroups_1;
 private static Method $method_addLookupLocators_2;
 private static Method $method_addSpaceModeListener_3;
 private static Method $method_changeReplicationState_4;
 private static Method $method_destroy_5;
 private static Method $method_disableStub_6;
 private static Method $method_dropClass_7;
 private static Method $method_getClassDescriptor_8;
 private static Method $method_getClassTypeInfo_9;
 private static Method $method_getClusterConfigFile_10;
 private static Method $method_getClusterPolicy_11;
 private static Method $method_getConfig_12;
 private static Method $method_getLockedObjects_13;
 private static Method $method_getLookupAttributes_14;
 private static Method $method_getLookupGroups_15;
 private static Method $method_getLookupLocators_16;
 private static Method $method_getName_17;
 private static Method $method_getReplicationStatus_18;
 private static Method $method_getRuntimeInfo_19;
 /**
  * Second getRuntimeInfo overload, resolved with a String parameter. getMethod matches the exact
  * parameter list, so the two overloads get separate fields and separate hashes.
  */
 private static Method $method_getRuntimeInfo_20;
 private static Method $method_getSpaceMode_21;
 private static Method $method_getState_22;
 /**
  * One of three getStatistics overloads: no arguments, a primitive int, and an Integer array. Each
  * resolves to its own Method because the parameter lists in the initializer differ.
  */
 private static Method $method_getStatistics_23;
 private static Method $method_getStatistics_24;
 private static Method $method_getStatistics_25;
 private static Method $method_getStatisticsSamplingRate_26;
 private static Method $method_getStatisticsStringArray_27;
 private static Method $method_getTemplatesInfo_28;
 private static Method $method_getTransactionsInfo_29;
 private static Method $method_isStatisticsAvailable_30;
 private static Method $method_modifyLookupAttributes_31;
 private static Method $method_ping_32;
 private static Method $method_removeLookupGroups_33;
 private static Method $method_removeLookupLocators_34;
 private static Method $method_removeSpaceModeListener_35;
 private static Method $method_restart_36;
 private static Method $method_setClusterConfigFile_37;
 private static Method $method_setConfig_38;
 private static Method $method_setLookupGroups_39;
 private static Method $method_setLookupLocators_40;
 private static Method $method_setStatisticsSamplingRate_41;
 /**
  * One of five spaceCopy overloads. Some are looked up on the internal admin interface and some on
  * the public one, and only the parameter lists in the initializer tell them apart.
  */
 private static Method $method_spaceCopy_42;
 private static Method $method_spaceCopy_43;
 private static Method $method_spaceCopy_44;
 private static Method $method_spaceCopy_45;
 private static Method $method_spaceCopy_46;
 /**
  * Used only by start(), which passes no arguments.
  */
 private static Method $method_start_48;
 private static Method $method_stop_49;
    // Static Fields
 static Class joinAdminClass;
 /**
  * Cached Class objects, each filled on first use by the null check and assignment inside the
  * initializer expressions. A type that many methods name, such as String, is therefore loaded
  * through classForName only once. They are not final because they are assigned inside expressions
  * rather than in declarations.
  */
 static Class entryArrayClass;
 static Class stringArrayClass;
 static Class lookupLocatorArrayClass;
 static Class internalRemoteJSpaceAdminClass;
 static Class spaceModeListenerClass;
 static Class remoteJSpaceAdminClass;
 static Class stringClass;
 static Class destroyAdminClass;
 static Class transactionClass;
 static Class statisticsAdminClass;
 static Class integerArrayClass;
 static Class byteArrayClass;
 static Class jSpaceAttributesClass;
 static Class jSpaceClass;
 static Class objectClass;
 static Class remoteJSpaceClass;
 static Class entryPacketClass;
 static Class spaceContextClass;
    static
    {
        // All lookups share one try block. A NoSuchMethodException from any getMethod call aborts
        // the whole initializer, so a single renamed or retyped interface method makes the entire
        // stub class unusable, not just that one method.
        try
        {
 // Every entry follows the same pattern: reuse the cached Class if it is non-null, otherwise load
 // and store it, then ask for the public method with exactly these parameter types. Array
 // parameters are named in JVM binary form, such as an Entry array, because Class.forName accepts
 // arrays only in that form.
 $method_addLookupAttributes_0 = (joinAdminClass != null ? joinAdminClass : (joinAdminClass = classForName("net.jini.admin.JoinAdmin"))).getMethod("addLookupAttributes", new Class[] {
      (entryArrayClass != null ? entryArrayClass : (entryArrayClass = classForName("[Lnet.jini.core.entry.Entry;")))
  });
 // The String array class is loaded and cached here on its first use. removeLookupGroups and
 // setLookupGroups later reuse the cached value.
 $method_addLookupGroups_1 = (joinAdminClass != null ? joinAdminClass : (joinAdminClass = classForName("net.jini.admin.JoinAdmin"))).getMethod("addLookupGroups", new Class[] {
      (stringArrayClass != null ? stringArrayClass : (stringArrayClass = classForName("[Ljava.lang.String;")))
  });
 $method_addLookupLocators_2 = (joinAdminClass != null ? joinAdminClass : (joinAdminClass = classForName("net.jini.admin.JoinAdmin"))).getMethod("addLookupLocators", new Class[] {
      (lookupLocatorArrayClass != null ? lookupLocatorArrayClass : (lookupLocatorArrayClass = classForName("[Lnet.jini.core.discovery.LookupLocator;")))
  });
 // The listener type is loaded by its full name. If it cannot be found, classForName throws
 // NoClassDefFoundError, which is outside the catch below and also fails class initialization.
 $method_addSpaceModeListener_3 = (internalRemoteJSpaceAdminClass != null ? internalRemoteJSpaceAdminClass : (internalRemoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IInternalRemoteJSpaceAdmin"))).getMethod("addSpaceModeListener", new Class[] {
      (spaceModeListenerClass != null ? spaceModeListenerClass : (spaceModeListenerClass = classForName("com.mileren.cluster.activeelection.ISpaceModeListener")))
  });
 // Boolean.TYPE stands for the primitive boolean. Passing Boolean.class instead would not match a
 // boolean parameter, and getMethod would throw NoSuchMethodException.
 $method_changeReplicationState_4 = (remoteJSpaceAdminClass != null ? remoteJSpaceAdminClass : (remoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IRemoteJSpaceAdmin"))).getMethod("changeReplicationState", new Class[] {
      (stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))),
      Boolean.TYPE
  });
 // Methods without parameters pass an empty Class array, which getMethod treats the same as
 // passing no parameter types.
 $method_destroy_5 = (destroyAdminClass != null ? destroyAdminClass : (destroyAdminClass = classForName("com.sun.jini.admin.DestroyAdmin"))).getMethod("destroy", new Class[] {
  });
 $method_disableStub_6 = (internalRemoteJSpaceAdminClass != null ? internalRemoteJSpaceAdminClass : (internalRemoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IInternalRemoteJSpaceAdmin"))).getMethod("disableStub", new Class[] {
  });
 $method_dropClass_7 = (remoteJSpaceAdminClass != null ? remoteJSpaceAdminClass : (remoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IRemoteJSpaceAdmin"))).getMethod("dropClass", new Class[] {
      (stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")))
  });
 // The String class was already cached by the dropClass entry above, so this lookup only reads the
 // field.
 $method_getClassDescriptor_8 = (internalRemoteJSpaceAdminClass != null ? internalRemoteJSpaceAdminClass : (internalRemoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IInternalRemoteJSpaceAdmin"))).getMethod("getClassDescriptor", new Class[] {
      (stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")))
  });
 $method_getClassTypeInfo_9 = (remoteJSpaceAdminClass != null ? remoteJSpaceAdminClass : (remoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IRemoteJSpaceAdmin"))).getMethod("getClassTypeInfo", new Class[] {
      (stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")))
  });
 $method_getClusterConfigFile_10 = (internalRemoteJSpaceAdminClass != null ? internalRemoteJSpaceAdminClass : (internalRemoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IInternalRemoteJSpaceAdmin"))).getMethod("getClusterConfigFile", new Class[] {
  });
 $method_getClusterPolicy_11 = (remoteJSpaceAdminClass != null ? remoteJSpaceAdminClass : (remoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IRemoteJSpaceAdmin"))).getMethod("getClusterPolicy", new Class[] {
  });
 $method_getConfig_12 = (remoteJSpaceAdminClass != null ? remoteJSpaceAdminClass : (remoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IRemoteJSpaceAdmin"))).getMethod("getConfig", new Class[] {
  });
 $method_getLockedObjects_13 = (internalRemoteJSpaceAdminClass != null ? internalRemoteJSpaceAdminClass : (internalRemoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IInternalRemoteJSpaceAdmin"))).getMethod("getLockedObjects", new Class[] {
      (transactionClass != null ? transactionClass : (transactionClass = classForName("net.jini.core.transaction.Transaction")))
  });
 $method_getLookupAttributes_14 = (joinAdminClass != null ? joinAdminClass : (joinAdminClass = classForName("net.jini.admin.JoinAdmin"))).getMethod("getLookupAttributes", new Class[] {
  });
 $method_getLookupGroups_15 = (joinAdminClass != null ? joinAdminClass : (joinAdminClass = classForName("net.jini.admin.JoinAdmin"))).getMethod("getLookupGroups", new Class[] {
  });
 $method_getLookupLocators_16 = (joinAdminClass != null ? joinAdminClass : (joinAdminClass = classForName("net.jini.admin.JoinAdmin"))).getMethod("getLookupLocators", new Class[] {
  });
 $method_getName_17 = (remoteJSpaceAdminClass != null ? remoteJSpaceAdminClass : (remoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IRemoteJSpaceAdmin"))).getMethod("getName", new Class[] {
  });
 $method_getReplicationStatus_18 = (remoteJSpaceAdminClass != null ? remoteJSpaceAdminClass : (remoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IRemoteJSpaceAdmin"))).getMethod("getReplicationStatus", new Class[] {
  });
 $method_getRuntimeInfo_19 = (remoteJSpaceAdminClass != null ? remoteJSpaceAdminClass : (remoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IRemoteJSpaceAdmin"))).getMethod("getRuntimeInfo", new Class[] {
  });
 // Differs from the previous entry only by its String parameter. Without that parameter, getMethod
 // would return the no-argument overload again.
 $method_getRuntimeInfo_20 = (remoteJSpaceAdminClass != null ? remoteJSpaceAdminClass : (remoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IRemoteJSpaceAdmin"))).getMethod("getRuntimeInfo", new Class[] {
      (stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")))
  });
 $method_getSpaceMode_21 = (internalRemoteJSpaceAdminClass != null ? internalRemoteJSpaceAdminClass : (internalRemoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IInternalRemoteJSpaceAdmin"))).getMethod("getSpaceMode", new Class[] {
  });
 $method_getState_22 = (remoteJSpaceAdminClass != null ? remoteJSpaceAdminClass : (remoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IRemoteJSpaceAdmin"))).getMethod("getState", new Class[] {
  });
 $method_getStatistics_23 = (statisticsAdminClass != null ? statisticsAdminClass : (statisticsAdminClass = classForName("com.torvelio.core.admin.StatisticsAdmin"))).getMethod("getStatistics", new Class[] {
  });
 // Integer.TYPE matches an int parameter. The next entry uses the Integer array class instead, so
 // the two overloads cannot be confused.
 $method_getStatistics_24 = (statisticsAdminClass != null ? statisticsAdminClass : (statisticsAdminClass = classForName("com.torvelio.core.admin.StatisticsAdmin"))).getMethod("getStatistics", new Class[] {
      Integer.TYPE
  });
 // Names an array of boxed Integer objects, not an int array. A caller's argument must be an
 // Integer array for this overload to be chosen at compile time.
 $method_getStatistics_25 = (statisticsAdminClass != null ? statisticsAdminClass : (statisticsAdminClass = classForName("com.torvelio.core.admin.StatisticsAdmin"))).getMethod("getStatistics", new Class[] {
      (integerArrayClass != null ? integerArrayClass : (integerArrayClass = classForName("[Ljava.lang.Integer;")))
  });
 $method_getStatisticsSamplingRate_26 = (statisticsAdminClass != null ? statisticsAdminClass : (statisticsAdminClass = classForName("com.torvelio.core.admin.StatisticsAdmin"))).getMethod("getStatisticsSamplingRate", new Class[] {
  });
 $method_getStatisticsStringArray_27 = (statisticsAdminClass != null ? statisticsAdminClass : (statisticsAdminClass = classForName("com.torvelio.core.admin.StatisticsAdmin"))).getMethod("getStatisticsStringArray", new Class[] {
  });
 $method_getTemplatesInfo_28 = (internalRemoteJSpaceAdminClass != null ? internalRemoteJSpaceAdminClass : (internalRemoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IInternalRemoteJSpaceAdmin"))).getMethod("getTemplatesInfo", new Class[] {
      (stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")))
  });
 // Two primitive int parameters, listed in declaration order. getTransactionsInfo boxes its
 // arguments in this same order.
 $method_getTransactionsInfo_29 = (internalRemoteJSpaceAdminClass != null ? internalRemoteJSpaceAdminClass : (internalRemoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IInternalRemoteJSpaceAdmin"))).getMethod("getTransactionsInfo", new Class[] {
      Integer.TYPE,
      Integer.TYPE
  });
 $method_isStatisticsAvailable_30 = (statisticsAdminClass != null ? statisticsAdminClass : (statisticsAdminClass = classForName("com.torvelio.core.admin.StatisticsAdmin"))).getMethod("isStatisticsAvailable", new Class[] {
  });
 // Both parameters are Entry arrays. The second check finds the field already set by the first, so
 // no second load happens.
 $method_modifyLookupAttributes_31 = (joinAdminClass != null ? joinAdminClass : (joinAdminClass = classForName("net.jini.admin.JoinAdmin"))).getMethod("modifyLookupAttributes", new Class[] {
      (entryArrayClass != null ? entryArrayClass : (entryArrayClass = classForName("[Lnet.jini.core.entry.Entry;"))),
      (entryArrayClass != null ? entryArrayClass : (entryArrayClass = classForName("[Lnet.jini.core.entry.Entry;")))
  });
 $method_ping_32 = (remoteJSpaceAdminClass != null ? remoteJSpaceAdminClass : (remoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IRemoteJSpaceAdmin"))).getMethod("ping", new Class[] {
  });
 $method_removeLookupGroups_33 = (joinAdminClass != null ? joinAdminClass : (joinAdminClass = classForName("net.jini.admin.JoinAdmin"))).getMethod("removeLookupGroups", new Class[] {
      (stringArrayClass != null ? stringArrayClass : (stringArrayClass = classForName("[Ljava.lang.String;")))
  });
 $method_removeLookupLocators_34 = (joinAdminClass != null ? joinAdminClass : (joinAdminClass = classForName("net.jini.admin.JoinAdmin"))).getMethod("removeLookupLocators", new Class[] {
      (lookupLocatorArrayClass != null ? lookupLocatorArrayClass : (lookupLocatorArrayClass = classForName("[Lnet.jini.core.discovery.LookupLocator;")))
  });
 $method_removeSpaceModeListener_35 = (internalRemoteJSpaceAdminClass != null ? internalRemoteJSpaceAdminClass : (internalRemoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IInternalRemoteJSpaceAdmin"))).getMethod("removeSpaceModeListener", new Class[] {
      (spaceModeListenerClass != null ? spaceModeListenerClass : (spaceModeListenerClass = classForName("com.mileren.cluster.activeelection.ISpaceModeListener")))
  });
 $method_restart_36 = (remoteJSpaceAdminClass != null ? remoteJSpaceAdminClass : (remoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IRemoteJSpaceAdmin"))).getMethod("restart", new Class[] {
  });
 // The binary name for a byte array. This is the only entry that needs the byte array class.
 $method_setClusterConfigFile_37 = (internalRemoteJSpaceAdminClass != null ? internalRemoteJSpaceAdminClass : (internalRemoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IInternalRemoteJSpaceAdmin"))).getMethod("setClusterConfigFile", new Class[] {
      (byteArrayClass != null ? byteArrayClass : (byteArrayClass = classForName("[B")))
  });
 $method_setConfig_38 = (remoteJSpaceAdminClass != null ? remoteJSpaceAdminClass : (remoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IRemoteJSpaceAdmin"))).getMethod("setConfig", new Class[] {
      (jSpaceAttributesClass != null ? jSpaceAttributesClass : (jSpaceAttributesClass = classForName("com.torvelio.core.JSpaceAttributes")))
  });
 $method_setLookupGroups_39 = (joinAdminClass != null ? joinAdminClass : (joinAdminClass = classForName("net.jini.admin.JoinAdmin"))).getMethod("setLookupGroups", new Class[] {
      (stringArrayClass != null ? stringArrayClass : (stringArrayClass = classForName("[Ljava.lang.String;")))
  });
 $method_setLookupLocators_40 = (joinAdminClass != null ? joinAdminClass : (joinAdminClass = classForName("net.jini.admin.JoinAdmin"))).getMethod("setLookupLocators", new Class[] {
      (lookupLocatorArrayClass != null ? lookupLocatorArrayClass : (lookupLocatorArrayClass = classForName("[Lnet.jini.core.discovery.LookupLocator;")))
  });
 // Long.TYPE matches the primitive long that setStatisticsSamplingRate boxes into a Long.
 $method_setStatisticsSamplingRate_41 = (statisticsAdminClass != null ? statisticsAdminClass : (statisticsAdminClass = classForName("com.torvelio.core.admin.StatisticsAdmin"))).getMethod("setStatisticsSamplingRate", new Class[] {
      Long.TYPE
  });
 // The first spaceCopy overload, looked up on the public admin interface, takes a space, an
 // Object, a boolean and an int.
 $method_spaceCopy_42 = (remoteJSpaceAdminClass != null ? remoteJSpaceAdminClass : (remoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IRemoteJSpaceAdmin"))).getMethod("spaceCopy", new Class[] {
      (jSpaceClass != null ? jSpaceClass : (jSpaceClass = classForName("com.torvelio.core.IJSpace"))),
      (objectClass != null ? objectClass : (objectClass = classForName("java.lang.Object"))),
      Boolean.TYPE,
      Integer.TYPE
  });
 // The seven-parameter spaceCopy overload. Its order here fixes the order in which its caller must
 // place arguments in the Object array.
 $method_spaceCopy_43 = (internalRemoteJSpaceAdminClass != null ? internalRemoteJSpaceAdminClass : (internalRemoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IInternalRemoteJSpaceAdmin"))).getMethod("spaceCopy", new Class[] {
      (remoteJSpaceClass != null ? remoteJSpaceClass : (remoteJSpaceClass = classForName("com.torvelio.core.IRemoteJSpace"))),
      (stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))),
      (stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))),
      (entryPacketClass != null ? entryPacketClass : (entryPacketClass = classForName("com.torvelio.core.IEntryPacket"))),
      Boolean.TYPE,
      Integer.TYPE,
      (spaceContextClass != null ? spaceContextClass : (spaceContextClass = classForName("com.torvelio.core.SpaceContext")))
  });
 // This overload and the next differ only by the trailing SpaceContext, so each parameter list
 // must be exact for getMethod to tell them apart.
 $method_spaceCopy_44 = (internalRemoteJSpaceAdminClass != null ? internalRemoteJSpaceAdminClass : (internalRemoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IInternalRemoteJSpaceAdmin"))).getMethod("spaceCopy", new Class[] {
      (stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))),
      (entryPacketClass != null ? entryPacketClass : (entryPacketClass = classForName("com.torvelio.core.IEntryPacket"))),
      Boolean.TYPE,
      Integer.TYPE
  });
 $method_spaceCopy_45 = (internalRemoteJSpaceAdminClass != null ? internalRemoteJSpaceAdminClass : (internalRemoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IInternalRemoteJSpaceAdmin"))).getMethod("spaceCopy", new Class[] {
      (stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))),
      (entryPacketClass != null ? entryPacketClass : (entryPacketClass = classForName("com.torvelio.core.IEntryPacket"))),
      Boolean.TYPE,
      Integer.TYPE,
      (spaceContextClass != null ? spaceContextClass : (spaceContextClass = classForName("com.torvelio.core.SpaceContext")))
  });
 // Same shape as the first spaceCopy overload, except the first parameter is a String instead of a
 // space.
 $method_spaceCopy_46 = (remoteJSpaceAdminClass != null ? remoteJSpaceAdminClass : (remoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IRemoteJSpaceAdmin"))).getMethod("spaceCopy", new Class[] {
      (stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))),
      (objectClass != null ? objectClass : (objectClass = classForName("java.lang.Object"))),
      Boolean.TYPE,
      Integer.TYPE
  });
 $method_start_48 = (remoteJSpaceAdminClass != null ? remoteJSpaceAdminClass : (remoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IRemoteJSpaceAdmin"))).getMethod("start", new Class[] {
  });
 $method_stop_49 = (remoteJSpaceAdminClass != null ? remoteJSpaceAdminClass : (remoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IRemoteJSpaceAdmin"))).getMethod("stop", new Class[] {
  });
        }
        catch (NoSuchMethodException e)
        {
            // NoSuchMethodError is an Error, so class initialization rethrows it as is. The class
            // is then marked erroneous, and later attempts to use it fail with
            // NoClassDefFoundError. The original exception is not chained, so the name of the
            // missing method is lost.
            throw new NoSuchMethodError(
                "stub class initialization failed");
        }
    }

    // constructors
    public JSpaceAdminImpl_Stub(java.rmi.server.RemoteRef ref)
    {
        // Stores the remote reference in the inherited ref field. Every method below invokes
        // through that field, and the stub holds no other instance state.
        super(ref);
    }

    // methods from remote interfaces
    // implementation of addLookupAttributes(Entry[])
    public void addLookupAttributes(Entry[] $param_arrayOf_Entry_1)
	throws java.rmi.RemoteException
    {
   	    
	try
        {
	    // Arguments go into the Object array in declared order. The long literal is the method
	    // hash that identifies this method to the server; it is tied to the method's name and
	    // signature. The invoke result is discarded because the method is void.
	    ref.invoke(this, $method_addLookupAttributes_0, new Object[] {
	        $param_arrayOf_Entry_1
	    }, 495230068873959748L);
	    return;
	} catch (RuntimeException e)
        {
	    // Unchecked exceptions, whether raised locally during marshalling or returned from the
	    // server, reach the caller with their own type.
	    throw e;
	} catch (java.rmi.RemoteException e)
        {
	    // RemoteException is declared by this method and covers communication failures, so it is
	    // passed through unchanged.
	    throw e;
	} catch (Exception e)
        {
	    // Any other checked exception is not declared by this method, so it is wrapped in
	    // UnexpectedException, itself a RemoteException, with the original exception kept as the
	    // cause.
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception",
		e);
	}
    }

    // implementation of addLookupGroups(String[])
    public void addLookupGroups(String[] $param_arrayOf_String_1)
	throws java.rmi.RemoteException
    {
    
	try
        {
	    // The String array is placed in the argument array as a single element rather than spread
	    // out. A null array is sent as a null argument.
	    ref.invoke(this, $method_addLookupGroups_1, new Object[] {
	        $param_arrayOf_String_1
	    }, -8033838016655335476L);
	    return;
	} catch (RuntimeException e)
        {
	    throw e;
	} catch (java.rmi.RemoteException e)
        {
	    throw e;
	} catch (Exception e)
        {
	    // The same wrapping path as every void method here; it is reached only by checked
	    // exceptions that are not RemoteException.
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception",
		e);
	}
    }

    // implementation of addLookupLocators(LookupLocator[])
    public void addLookupLocators(LookupLocator[] $param_arrayOf_LookupLocator_1)
	throws java.rmi.RemoteException
    {
    
	try
        {
	    // The whole locator array travels as one argument, so additions are applied together by
	    // one remote call.
	    ref.invoke(this, $method_addLookupLocators_2, new Object[] {
	        $param_arrayOf_LookupLocator_1
	    }, 5285081001827630511L);
	    return;
	} catch (RuntimeException e)
        {
	    throw e;
	} catch (java.rmi.RemoteException e)
        {
	    throw e;
	} catch (Exception e)
        {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception",
		e);
	}
    }

    // implementation of addSpaceModeListener(ISpaceModeListener)
    public com.mileren.cluster.activeelection.SpaceMode addSpaceModeListener(com.mileren.cluster.activeelection.ISpaceModeListener $param_ISpaceModeListener_1)
	throws java.rmi.RemoteException
    {
    
	try
        {
	    // Unlike the void methods, the value returned by invoke is kept and becomes the method's
	    // result.
	    Object $result = ref.invoke(this, $method_addSpaceModeListener_3, new Object[] {
	        $param_ISpaceModeListener_1
	    }, -3748739594611500548L);
	    // A result of another type raises ClassCastException, which the RuntimeException catch
	    // below passes on. A null result casts to null and is returned as is.
	    return ((com.mileren.cluster.activeelection.SpaceMode)$result);
	} catch (RuntimeException e)
        {
	    throw e;
	} catch (java.rmi.RemoteException e)
        {
	    throw e;
	} catch (Exception e)
        {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception",
		e);
	}
    }

    // implementation of changeReplicationState(String,boolean)
    public void changeReplicationState(String $param_String_1, boolean $param_boolean_2)
	throws java.rmi.RemoteException
    {
    
	try
        {
	    // Object arrays cannot hold primitives, so the boolean is boxed. The String and the
	    // Boolean must keep the order of the Method's parameters.
	    ref.invoke(this, $method_changeReplicationState_4, new Object[] {
	        $param_String_1,
	        new Boolean($param_boolean_2)
	    }, 7918598693926693640L);
	    return;
	} catch (RuntimeException e)
        {
	    throw e;
	} catch (java.rmi.RemoteException e)
        {
	    throw e;
	} catch (Exception e)
        {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception",
		e);
	}
    }

    /**
     * Lets the static initializer load classes by name without handling the checked
     * ClassNotFoundException, which the initializer's try does not catch. Class.forName here loads
     * through the class loader that defined this stub.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            // Only the message is carried into NoClassDefFoundError and the cause is dropped, so
            // the error shows which class was missing but not why.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


    // implementation of destroy()
    public void destroy()
	throws java.rmi.RemoteException
    {
    
	try
        {
	    // Methods without parameters pass null rather than an empty array as their arguments.
	    ref.invoke(this, $method_destroy_5, null, 6818594404755407126L);
	    return;
	} catch (RuntimeException e)
        {
	    throw e;
	} catch (java.rmi.RemoteException e)
        {
	    throw e;
	} catch (Exception e)
        {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception",
		e);
	}
    }

    // implementation of disableStub()
    public void disableStub()
	throws java.rmi.RemoteException
    {
    
	try
        {
	    // A void call with no arguments: null arguments, result ignored, and the same exception
	    // handling as the other methods.
	    ref.invoke(this, $method_disableStub_6, null, -6266916117256994541L);
	    return;
	} catch (RuntimeException e)
        {
	    throw e;
	} catch (java.rmi.RemoteException e)
        {
	    throw e;
	} catch (Exception e)
        {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception",
		e);
	}
    }

    // implementation of dropClass(String)
    public void dropClass(String $param_String_1)
	throws DropClassException, java.rmi.RemoteException
    {
    
	try
        {
	    // The class name is sent as the only argument. On success nothing is returned.
	    ref.invoke(this, $method_dropClass_7, new Object[] {
	        $param_String_1
	    }, 4069379763924971660L);
	    return;
	} catch (RuntimeException e)
        {
	    throw e;
	} catch (java.rmi.RemoteException e)
        {
	    // This catch and the next come before the general Exception catch; Java rejects a specific
	    // catch placed after a more general one.
	    throw e;
	} catch (DropClassException e)
        {
	    // DropClassException is declared by dropClass, so it is rethrown unchanged. Without this
	    // catch it would reach the Exception handler and arrive wrapped in UnexpectedException.
	    throw e;
	} catch (Exception e)
        {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception",
		e);
	}
    }

    // implementation of getClassDescriptor(String)
    public ITypeDescriptor getClassDescriptor(String $param_String_1)
	throws java.rmi.RemoteException
    {
    
	try
        {
	    // The type name travels as the only argument. The descriptor comes back as invoke's Object
	    // result.
	    Object $result = ref.invoke(this, $method_getClassDescriptor_8, new Object[] {
	        $param_String_1
	    }, -1346045601880189996L);
	    // The cast is the only type check on the returned descriptor; a mismatch surfaces as
	    // ClassCastException.
	    return ((ITypeDescriptor)$result);
	} catch (RuntimeException e)
        {
	    throw e;
	} catch (java.rmi.RemoteException e)
        {
	    throw e;
	} catch (Exception e)
        {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception",
		e);
	}
    }

    // implementation of getClassTypeInfo(String)
    public BasicTypeInfo getClassTypeInfo(String $param_String_1)
	throws java.rmi.RemoteException
    {
    
	try
        {
	    // The same shape as getClassDescriptor, but with its own Method and hash; the two must not
	    // be swapped.
	    Object $result = ref.invoke(this, $method_getClassTypeInfo_9, new Object[] {
	        $param_String_1
	    }, 8462191732444817824L);
	    return ((BasicTypeInfo)$result);
	} catch (RuntimeException e)
        {
	    throw e;
	} catch (java.rmi.RemoteException e)
        {
	    throw e;
	} catch (Exception e)
        {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception",
		e);
	}
    }

    // implementation of getClusterConfigFile()
    public byte[] getClusterConfigFile()
	throws java.rmi.RemoteException
    {
    
	try
        {
	    // No arguments; the configuration bytes come back as the Object result.
	    Object $result = ref.invoke(this, $method_getClusterConfigFile_10, null, -4807241826747764865L);
	    // The result is cast straight to a byte array; a null result is returned as null.
	    return ((byte[])$result);
	} catch (RuntimeException e)
        {
	    throw e;
	} catch (java.rmi.RemoteException e)
        {
	    throw e;
	} catch (Exception e)
        {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception",
		e);
	}
    }

    // implementation of getClusterPolicy()
    public ClusterPolicy getClusterPolicy()
	throws java.rmi.RemoteException
    {
    
	try
        {
	    // A call with no arguments whose only work is forwarding and casting the returned policy.
	    Object $result = ref.invoke(this, $method_getClusterPolicy_11, null, -9029659946159196196L);
	    return ((ClusterPolicy)$result);
	} catch (RuntimeException e)
        {
	    throw e;
	} catch (java.rmi.RemoteException e)
        {
	    throw e;
	} catch (Exception e)
        {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception",
		e);
	}
    }

    // implementation of getConfig()
    public SpaceConfig getConfig()
	throws java.rmi.RemoteException
    {
    
	try
        {
	    // Returns the configuration as received from the remote side, cast to SpaceConfig.
	    Object $result = ref.invoke(this, $method_getConfig_12, null, -1249876916231917395L);
	    return ((SpaceConfig)$result);
	} catch (RuntimeException e)
        {
	    throw e;
	} catch (java.rmi.RemoteException e)
        {
	    throw e;
	} catch (Exception e)
        {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception",
		e);
	}
    }

    // implementation of getLockedObjects(Transaction)
    public List getLockedObjects(Transaction $param_Transaction_1)
	throws java.rmi.RemoteException
    {
    
	try
        {
	    // The transaction is the sole argument; a null transaction is sent as null.
	    Object $result = ref.invoke(this, $method_getLockedObjects_13, new Object[] {
	        $param_Transaction_1
	    }, -2751881994157355488L);
	    // The raw List cast checks only the container type. Element types are not checked until
	    // the caller reads them.
	    return ((List)$result);
	} catch (RuntimeException e)
        {
	    throw e;
	} catch (java.rmi.RemoteException e)
        {
	    throw e;
	} catch (Exception e)
        {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception",
		e);
	}
    }

    // implementation of getLookupAttributes()
    public Entry[] getLookupAttributes()
	throws java.rmi.RemoteException
    {
    
	try
        {
	    // Returns whatever Entry array the remote side sends; the cast fails if the array has
	    // another component type.
	    Object $result = ref.invoke(this, $method_getLookupAttributes_14, null, -3066153955492126058L);
	    return ((Entry[])$result);
	} catch (RuntimeException e)
        {
	    throw e;
	} catch (java.rmi.RemoteException e)
        {
	    throw e;
	} catch (Exception e)
        {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception",
		e);
	}
    }

    // implementation of getLookupGroups()
    public String[] getLookupGroups()
	throws java.rmi.RemoteException
    {
    
	try
        {
	    // Reads the group names without changing them, unlike the add, remove and set group
	    // methods.
	    Object $result = ref.invoke(this, $method_getLookupGroups_15, null, 251476207564230156L);
	    return ((String[])$result);
	} catch (RuntimeException e)
        {
	    throw e;
	} catch (java.rmi.RemoteException e)
        {
	    throw e;
	} catch (Exception e)
        {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception",
		e);
	}
    }

    // implementation of getLookupLocators()
    public LookupLocator[] getLookupLocators()
	throws java.rmi.RemoteException
    {
    
	try
        {
	    // The counterpart of setLookupLocators; the result is cast to a LookupLocator array.
	    Object $result = ref.invoke(this, $method_getLookupLocators_16, null, -34252160162550728L);
	    return ((LookupLocator[])$result);
	} catch (RuntimeException e)
        {
	    throw e;
	} catch (java.rmi.RemoteException e)
        {
	    throw e;
	} catch (Exception e)
        {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception",
		e);
	}
    }

    // implementation of getName()
    public String getName()
	throws java.rmi.RemoteException
    {
    
	try
        {
	    // The name arrives as an Object and is cast to String.
	    Object $result = ref.invoke(this, $method_getName_17, null, 6317137956467216454L);
	    return ((String)$result);
	} catch (RuntimeException e)
        {
	    throw e;
	} catch (java.rmi.RemoteException e)
        {
	    throw e;
	} catch (Exception e)
        {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception",
		e);
	}
    }

    // implementation of getReplicationStatus()
    public Object[] getReplicationStatus()
	throws java.rmi.RemoteException
    {
    
	try
        {
	    // An untyped Object array is returned; its element types are left for the caller to check.
	    Object $result = ref.invoke(this, $method_getReplicationStatus_18, null, -5920593335484823893L);
	    return ((Object[])$result);
	} catch (RuntimeException e)
        {
	    throw e;
	} catch (java.rmi.RemoteException e)
        {
	    throw e;
	} catch (Exception e)
        {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception",
		e);
	}
    }

    // implementation of getRuntimeInfo()
    public SpaceRuntimeInfo getRuntimeInfo()
	throws java.rmi.RemoteException
    {
    
	try
        {
	    // Uses the no-argument getRuntimeInfo Method. The String overload below has a separate
	    // Method and hash.
	    Object $result = ref.invoke(this, $method_getRuntimeInfo_19, null, -3076414993385805900L);
	    return ((SpaceRuntimeInfo)$result);
	} catch (RuntimeException e)
        {
	    throw e;
	} catch (java.rmi.RemoteException e)
        {
	    throw e;
	} catch (Exception e)
        {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception",
		e);
	}
    }

    // implementation of getRuntimeInfo(String)
    public SpaceRuntimeInfo getRuntimeInfo(String $param_String_1)
	throws java.rmi.RemoteException
    {
    
	try
        {
	    // The String argument is what makes this call dispatch to the one-parameter overload.
	    Object $result = ref.invoke(this, $method_getRuntimeInfo_20, new Object[] {
	        $param_String_1
	    }, -2822761737265740120L);
	    return ((SpaceRuntimeInfo)$result);
	} catch (RuntimeException e)
        {
	    throw e;
	} catch (java.rmi.RemoteException e)
        {
	    throw e;
	} catch (Exception e)
        {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception",
		e);
	}
    }

    // implementation of getSpaceMode()
    public com.mileren.cluster.activeelection.SpaceMode getSpaceMode()
	throws java.rmi.RemoteException
    {
    
	try
        {
	    // Takes no listener and returns only the current mode, unlike addSpaceModeListener.
	    Object $result = ref.invoke(this, $method_getSpaceMode_21, null, 2038783659658685255L);
	    return ((com.mileren.cluster.activeelection.SpaceMode)$result);
	} catch (RuntimeException e)
        {
	    throw e;
	} catch (java.rmi.RemoteException e)
        {
	    throw e;
	} catch (Exception e)
        {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception",
		e);
	}
    }

    // implementation of getState()
    public int getState()
	throws java.rmi.RemoteException
    {
    
	try
        {
	    // Primitive results also come back from invoke as objects.
	    Object $result = ref.invoke(this, $method_getState_22, null, 905183520575560769L);
	    // Unboxed from Integer. A null result would throw NullPointerException here, and the
	    // RuntimeException catch would pass it to the caller.
	    return (((Integer)$result)).intValue();
	} catch (RuntimeException e)
        {
	    throw e;
	} catch (java.rmi.RemoteException e)
        {
	    throw e;
	} catch (Exception e)
        {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception",
		e);
	}
    }

    // implementation of getStatistics()
    public Map getStatistics()
	throws StatisticsNotAvailable, java.rmi.RemoteException
    {
    
	try
        {
	    // The no-argument statistics overload; its result is cast to a raw Map.
	    Object $result = ref.invoke(this, $method_getStatistics_23, null, -6411298397316171554L);
	    return ((Map)$result);
	} catch (RuntimeException e)
        {
	    throw e;
	} catch (java.rmi.RemoteException e)
        {
	    throw e;
	} catch (Exception e)
        {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception",
		e);
	}
    }

    // implementation of getStatistics(int)
    public StatisticsContext getStatistics(int $param_int_1)
	throws StatisticsNotAvailable, java.rmi.RemoteException
    {
    
	try
        {
	    // The int is boxed into an Integer to match the Integer.TYPE parameter resolved in the
	    // initializer.
	    Object $result = ref.invoke(this, $method_getStatistics_24, new Object[] {
	        new Integer($param_int_1)
	    }, -1806961646253290836L);
	    // The single-int overload returns a StatisticsContext rather than a Map.
	    return ((StatisticsContext)$result);
	} catch (RuntimeException e)
        {
	    throw e;
	} catch (java.rmi.RemoteException e)
        {
	    throw e;
	} catch (Exception e)
        {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception",
		e);
	}
    }

    // implementation of getStatistics(Integer[])
    public Map getStatistics(Integer[] $param_arrayOf_Integer_1)
	throws StatisticsNotAvailable, java.rmi.RemoteException
    {
    
	try
        {
	    // The Integer array is sent as one argument, and the result is cast to a raw Map.
	    Object $result = ref.invoke(this, $method_getStatistics_25, new Object[] {
	        $param_arrayOf_Integer_1
	    }, -5577877203503244747L);
	    return ((Map)$result);
	} catch (RuntimeException e)
        {
	    throw e;
	} catch (java.rmi.RemoteException e)
        {
	    throw e;
	} catch (Exception e)
        {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception",
		e);
	}
    }

    // implementation of getStatisticsSamplingRate()
    public long getStatisticsSamplingRate()
	throws StatisticsNotAvailable, java.rmi.RemoteException
    {
    
	try
        {
	    // The sampling rate returns as a boxed Long.
	    Object $result = ref.invoke(this, $method_getStatisticsSamplingRate_26, null, 7600609897334777860L);
	    // Unboxing a null result would raise NullPointerException, which the RuntimeException
	    // catch passes on.
	    return (((Long)$result)).longValue();
	} catch (RuntimeException e)
        {
	    throw e;
	} catch (java.rmi.RemoteException e)
        {
	    throw e;
	} catch (Exception e)
        {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception",
		e);
	}
    }

    // implementation of getStatisticsStringArray()
    public String[] getStatisticsStringArray()
	throws StatisticsNotAvailable, java.rmi.RemoteException
    {
    
	try
        {
	    // The result is cast to a String array with no further checking.
	    Object $result = ref.invoke(this, $method_getStatisticsStringArray_27, null, -1686075952657353247L);
	    return ((String[])$result);
	} catch (RuntimeException e)
        {
	    throw e;
	} catch (java.rmi.RemoteException e)
        {
	    throw e;
	} catch (Exception e)
        {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception",
		e);
	}
    }

    // implementation of getTemplatesInfo(String)
    public List getTemplatesInfo(String $param_String_1)
	throws java.rmi.RemoteException
    {
    
	try
        {
	    // A single String argument; the returned List is cast without checking its elements.
	    Object $result = ref.invoke(this, $method_getTemplatesInfo_28, new Object[] {
	        $param_String_1
	    }, -6699362348656646253L);
	    return ((List)$result);
	} catch (RuntimeException e)
        {
	    throw e;
	} catch (java.rmi.RemoteException e)
        {
	    throw e;
	} catch (Exception e)
        {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception",
		e);
	}
    }

    // implementation of getTransactionsInfo(int,int)
    public TransactionInfo[] getTransactionsInfo(int $param_int_1, int $param_int_2)
	throws java.rmi.RemoteException
    {
    
	try
        {
	    // Both ints are boxed in declaration order; swapping them would send each value into the
	    // other's parameter.
	    Object $result = ref.invoke(this, $method_getTransactionsInfo_29, new Object[] {
	        new Integer($param_int_1),
	        new Integer($param_int_2)
	    }, 2781679261249897828L);
	    // The cast requires the remote side to return a TransactionInfo array.
	    return ((TransactionInfo[])$result);
	} catch (RuntimeException e)
        {
	    throw e;
	} catch (java.rmi.RemoteException e)
        {
	    throw e;
	} catch (Exception e)
        {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception",
		e);
	}
    }

    // implementation of isStatisticsAvailable()
    public boolean isStatisticsAvailable()
	throws java.rmi.RemoteException
    {
    
	try
        {
	    // Returns a boxed Boolean result.
	    Object $result = ref.invoke(this, $method_isStatisticsAvailable_30, null, 9117383191206091793L);
	    // Unboxed to a primitive boolean; a null result would throw NullPointerException instead
	    // of returning false.
	    return (((Boolean)$result)).booleanValue();
	} catch (RuntimeException e)
        {
	    throw e;
	} catch (java.rmi.RemoteException e)
        {
	    throw e;
	} catch (Exception e)
        {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception",
		e);
	}
    }

    // implementation of modifyLookupAttributes(Entry[],Entry[])
    public void modifyLookupAttributes(Entry[] $param_arrayOf_Entry_1, Entry[] $param_arrayOf_Entry_2)
	throws java.rmi.RemoteException
    {
    
	try
        {
	    // The two Entry arrays go as two separate elements, in declared order; their positions
	    // must not be swapped.
	    ref.invoke(this, $method_modifyLookupAttributes_31, new Object[] {
	        $param_arrayOf_Entry_1,
	        $param_arrayOf_Entry_2
	    }, 2468085044107373363L);
	    return;
	} catch (RuntimeException e)
        {
	    throw e;
	} catch (java.rmi.RemoteException e)
        {
	    throw e;
	} catch (Exception e)
        {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception",
		e);
	}
    }

    // implementation of ping()
    public void ping()
	throws java.rmi.RemoteException
    {
    
	try
        {
	    // Has no result, so a normal return only shows that the remote call completed. A failure
	    // to reach the remote side surfaces as a RemoteException.
	    ref.invoke(this, $method_ping_32, null, 5866401369815527589L);
	    return;
	} catch (RuntimeException e)
        {
	    throw e;
	} catch (java.rmi.RemoteException e)
        {
	    throw e;
	} catch (Exception e)
        {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception",
		e);
	}
    }

    // implementation of removeLookupGroups(String[])
    public void removeLookupGroups(String[] $param_arrayOf_String_1)
	throws java.rmi.RemoteException
    {
    
	try
        {
	    // The group array is removed as one remote call, mirroring addLookupGroups.
	    ref.invoke(this, $method_removeLookupGroups_33, new Object[] {
	        $param_arrayOf_String_1
	    }, 838483172169936249L);
	    return;
	} catch (RuntimeException e)
        {
	    throw e;
	} catch (java.rmi.RemoteException e)
        {
	    throw e;
	} catch (Exception e)
        {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception",
		e);
	}
    }

    // implementation of removeLookupLocators(LookupLocator[])
    public void removeLookupLocators(LookupLocator[] $param_arrayOf_LookupLocator_1)
	throws java.rmi.RemoteException
    {
    
	try
        {
	    // Mirrors addLookupLocators, with a different Method and hash.
	    ref.invoke(this, $method_removeLookupLocators_34, new Object[] {
	        $param_arrayOf_LookupLocator_1
	    }, -4444041175166262018L);
	    return;
	} catch (RuntimeException e)
        {
	    throw e;
	} catch (java.rmi.RemoteException e)
        {
	    throw e;
	} catch (Exception e)
        {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception",
		e);
	}
    }

    // implementation of removeSpaceModeListener(ISpaceModeListener)
    public void removeSpaceModeListener(com.mileren.cluster.activeelection.ISpaceModeListener $param_ISpaceModeListener_1)
	throws java.rmi.RemoteException
    {
    
	try
        {
	    // The listener is sent as the only argument, and no mode is returned, unlike
	    // addSpaceModeListener.
	    ref.invoke(this, $method_removeSpaceModeListener_35, new Object[] {
	        $param_ISpaceModeListener_1
	    }, -5451379666962100638L);
	    return;
	} catch (RuntimeException e)
        {
	    throw e;
	} catch (java.rmi.RemoteException e)
        {
	    throw e;
	} catch (Exception e)
        {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception",
		e);
	}
    }

    // implementation of restart()
    public void restart()
	throws java.rmi.RemoteException
    {
    
	try
        {
	    // A no-argument void call; restart passes no state of its own.
	    ref.invoke(this, $method_restart_36, null, -2563244869731757367L);
	    return;
	} catch (RuntimeException e)
        {
	    throw e;
	} catch (java.rmi.RemoteException e)
        {
	    throw e;
	} catch (Exception e)
        {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception",
		e);
	}
    }

    // implementation of setClusterConfigFile(byte[])
    public void setClusterConfigFile(byte[] $param_arrayOf_byte_1)
	throws java.rmi.RemoteException
    {
    
	try
        {
	    // The byte array goes as a single argument, the counterpart of getClusterConfigFile's
	    // result.
	    ref.invoke(this, $method_setClusterConfigFile_37, new Object[] {
	        $param_arrayOf_byte_1
	    }, -4561949432222660166L);
	    return;
	} catch (RuntimeException e)
        {
	    throw e;
	} catch (java.rmi.RemoteException e)
        {
	    throw e;
	} catch (Exception e)
        {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception",
		e);
	}
    }

    // implementation of setConfig(JSpaceAttributes)
    public void setConfig(JSpaceAttributes $param_JSpaceAttributes_1)
	throws java.rmi.RemoteException
    {
    
	try
        {
	    // The attributes object is the sole argument; nothing is returned.
	    ref.invoke(this, $method_setConfig_38, new Object[] {
	        $param_JSpaceAttributes_1
	    }, -1466833692123321076L);
	    return;
	} catch (RuntimeException e)
        {
	    throw e;
	} catch (java.rmi.RemoteException e)
        {
	    throw e;
	} catch (Exception e)
        {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception",
		e);
	}
    }

    // implementation of setLookupGroups(String[])
    public void setLookupGroups(String[] $param_arrayOf_String_1)
	throws java.rmi.RemoteException
    {
    
	try
        {
	    // Unlike addLookupGroups, this call goes to setLookupGroups, selected by this method's own
	    // Method and hash.
	    ref.invoke(this, $method_setLookupGroups_39, new Object[] {
	        $param_arrayOf_String_1
	    }, 4773486190817653271L);
	    return;
	} catch (RuntimeException e)
        {
	    throw e;
	} catch (java.rmi.RemoteException e)
        {
	    throw e;
	} catch (Exception e)
        {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception",
		e);
	}
    }

    // implementation of setLookupLocators(LookupLocator[])
    public void setLookupLocators(LookupLocator[] $param_arrayOf_LookupLocator_1)
	throws java.rmi.RemoteException
    {
    
	try
        {
	    // The locator array is the only argument, sent in one call.
	    ref.invoke(this, $method_setLookupLocators_40, new Object[] {
	        $param_arrayOf_LookupLocator_1
	    }, -435475758538673208L);
	    return;
	} catch (RuntimeException e)
        {
	    throw e;
	} catch (java.rmi.RemoteException e)
        {
	    throw e;
	} catch (Exception e)
        {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception",
		e);
	}
    }

    // implementation of setStatisticsSamplingRate(long)
    public void setStatisticsSamplingRate(long $param_long_1)
	throws StatisticsNotAvailable, java.rmi.RemoteException
    {
    
	try
        {
	    // The long is boxed into a Long to match the Long.TYPE parameter in the initializer.
	    ref.invoke(this, $method_setStatisticsSamplingRate_41, new Object[] {
	        new Long($param_long_1)
	    }, 5707111729301978027L);
	    return;
	} catch (RuntimeException e)
        {
	    throw e;
	} catch (java.rmi.RemoteException e)
        {
	    throw e;
	} catch (Exception e)
        {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception",
		e);
	}
    }

    // implementation of spaceCopy(IJSpace,Object,boolean,int)
    public SpaceCopyStatus spaceCopy(IJSpace $param_IJSpace_1, Object $param_Object_2, boolean $param_boolean_3, int $param_int_4)
	throws java.rmi.RemoteException
    {
    
	try
        {
	    // Four arguments, with the boolean and int boxed. Their order must follow the parameter
	    // list resolved for this overload.
	    Object $result = ref.invoke(this, $method_spaceCopy_42, new Object[] {
	        $param_IJSpace_1,
	        $param_Object_2,
	        new Boolean($param_boolean_3),
	        new Integer($param_int_4)
	    }, 7726609815562796252L);
	    // Every spaceCopy overload casts its result to SpaceCopyStatus the same way.
	    return ((SpaceCopyStatus)$result);
	} catch (RuntimeException e)
        {
	    throw e;
	} catch (java.rmi.RemoteException e)
        {
	    throw e;
	} catch (Exception e)
        {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception",
		e);
	}
    }

    // implementation of spaceCopy(IRemoteJSpace,String,String,IEntryPacket,boolean,int,SpaceContext)
    public SpaceCopyStatus spaceCopy(IRemoteJSpace $param_IRemoteJSpace_1, String $param_String_2, String $param_String_3, IEntryPacket $param_IEntryPacket_4, boolean $param_boolean_5, int $param_int_6, SpaceContext $param_SpaceContext_7)
	throws java.rmi.RemoteException
    {
    
	try
        {
	    // Seven arguments in declared order; only the boolean and the int need boxing.
	    Object $result = ref.invoke(this, $method_spaceCopy_43, new Object[] {
	        $param_IRemoteJSpace_1,
	        $param_String_2,
	        $param_String_3,
	        $param_IEntryPacket_4,
	        new Boolean($param_boolean_5),
	        new Integer($param_int_6),
	        $param_SpaceContext_7
	    }, 7563753134563722034L);
	    return ((SpaceCopyStatus)$result);
	} catch (RuntimeException e)
        {
	    throw e;
	} catch (java.rmi.RemoteException e)
        {
	    throw e;
	} catch (Exception e)
        {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception",
		e);
	}
    }

    // implementation of spaceCopy(String,IEntryPacket,boolean,int)
    public SpaceCopyStatus spaceCopy(String $param_String_1, IEntryPacket $param_IEntryPacket_2, boolean $param_boolean_3, int $param_int_4)
	throws java.rmi.RemoteException
    {
    
	try
        {
	    // This overload omits the SpaceContext, which is the only thing separating it from the
	    // next method's Method and hash.
	    Object $result = ref.invoke(this, $method_spaceCopy_44, new Object[] {
	        $param_String_1,
	        $param_IEntryPacket_2,
	        new Boolean($param_boolean_3),
	        new Integer($param_int_4)
	    }, 1476480093563912053L);
	    return ((SpaceCopyStatus)$result);
	} catch (RuntimeException e)
        {
	    throw e;
	} catch (java.rmi.RemoteException e)
        {
	    throw e;
	} catch (Exception e)
        {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception",
		e);
	}
    }

    // implementation of spaceCopy(String,IEntryPacket,boolean,int,SpaceContext)
    public SpaceCopyStatus spaceCopy(String $param_String_1, IEntryPacket $param_IEntryPacket_2, boolean $param_boolean_3, int $param_int_4, SpaceContext $param_SpaceContext_5)
	throws java.rmi.RemoteException
    {
    
	try
        {
	    // The same arguments as the previous overload plus a trailing SpaceContext, placed last to
	    // match the initializer.
	    Object $result = ref.invoke(this, $method_spaceCopy_45, new Object[] {
	        $param_String_1,
	        $param_IEntryPacket_2,
	        new Boolean($param_boolean_3),
	        new Integer($param_int_4),
	        $param_SpaceContext_5
	    }, 1245610802467093926L);
	    return ((SpaceCopyStatus)$result);
	} catch (RuntimeException e)
        {
	    throw e;
	} catch (java.rmi.RemoteException e)
        {
	    throw e;
	} catch (Exception e)
        {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception",
		e);
	}
    }

    // implementation of spaceCopy(String,Object,boolean,int)
    public SpaceCopyStatus spaceCopy(String $param_String_1, Object $param_Object_2, boolean $param_boolean_3, int $param_int_4)
	throws java.rmi.RemoteException
    {
    
	try
        {
	    // Takes a String and an Object; it must use its own Method, not the overload that takes a
	    // space.
	    Object $result = ref.invoke(this, $method_spaceCopy_46, new Object[] {
	        $param_String_1,
	        $param_Object_2,
	        new Boolean($param_boolean_3),
	        new Integer($param_int_4)
	    }, -2123449932361163585L);
	    return ((SpaceCopyStatus)$result);
	} catch (RuntimeException e)
        {
	    throw e;
	} catch (java.rmi.RemoteException e)
        {
	    throw e;
	} catch (Exception e)
        {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception",
		e);
	}
    }

    // implementation of start()
    public void start()
	throws SpaceAlreadyStartedException, java.rmi.RemoteException
    {
    
	try
        {
	    // A no-argument call; any exception other than runtime or remote ones reaches the general
	    // catch below.
	    ref.invoke(this, $method_start_48, null, -8025343665958530775L);
	    return;
	} catch (RuntimeException e)
        {
	    throw e;
	} catch (java.rmi.RemoteException e)
        {
	    throw e;
	} catch (Exception e)
        {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception",
		e);
	}
    }

    // implementation of stop()
    public void stop()
	throws SpaceAlreadyStoppedException, java.rmi.RemoteException
    {
    
	try
        {
	    // Handled the same way as start(): no arguments, result ignored, and the same three-stage
	    // exception handling.
	    ref.invoke(this, $method_stop_49, null, -2856118408655404442L);
	    return;
	} catch (RuntimeException e)
        {
	    throw e;
	} catch (java.rmi.RemoteException e)
        {
	    throw e;
	} catch (Exception e)
        {
	    // As in every method here, a checked exception that is not a RemoteException arrives
	    // wrapped, with the original kept as the cause.
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception",
		e);
	}
    }

}
