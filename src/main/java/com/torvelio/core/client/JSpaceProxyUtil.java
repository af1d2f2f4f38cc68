/*
 * Converts between client objects (POJOs, Entry classes, ExternalEntry instances and entry
 * packets) and the packet form sent to the space, and keeps a per-proxy cache of type descriptors
 * keyed by class name. getTypeDescriptor checks that cache first and otherwise calls
 * createTypeDescriptor. That method either introspects the locally loadable class, asks the server
 * for its descriptor, or builds one from an ExternalEntry's own field names and types, and the
 * result is then cached. buildEntryPacket and getObject use these descriptors to move data into
 * and out of packets. getWriteResult, getUpdateResult and setUID copy the UID and version produced
 * by the space back onto the caller's object.
 */
package com.torvelio.core.client;

import com.mileren.annotation.pojo.SpaceClassHelper;
import com.mileren.converter.ConversionException;
import com.mileren.converter.ConverterTracer;
import com.mileren.converter.pojo.POJODescription;
import com.mileren.converter.pojo.Pojo2ExternalEntryConverter;
import com.mileren.lrmi.classloading.LRMIClassLoader;
import com.mileren.reflect.IField;
import com.mileren.reflect.ReflectionUtil;
import com.torvelio.core.EntryPacket;
import com.torvelio.core.EntryPacketFactory;
import com.torvelio.core.IEntryPacket;
import com.torvelio.core.IGSEntry;
import com.torvelio.core.IRemoteJSpace;
import com.torvelio.core.ITemplatePacket;
import com.torvelio.core.ITypeDescriptor;
import com.torvelio.core.ITypeDescriptor.Property;
import com.torvelio.core.ITypeDescriptor.Type;
import com.torvelio.core.LeaseContext;
import com.torvelio.core.LeaseInitializer;
import com.torvelio.core.LeaseInitializer.UIDLease;
import com.torvelio.core.LeaseProxy;
import com.torvelio.core.SpaceIdentifier;
import com.torvelio.core.SpaceProperty;
import com.torvelio.core.TemplatePacketFactory;
import com.torvelio.core.UnknownTypeException;
import com.torvelio.core.admin.IInternalRemoteJSpaceAdmin;
import com.torvelio.core.introspect.EntryIntrospector;
import com.torvelio.core.introspect.ExternalEntryIntrospector;
import com.torvelio.core.introspect.Introspector;
import com.torvelio.core.introspect.MetadataEntryIntrospector;
import com.torvelio.core.introspect.PojoIntrospector;
import com.torvelio.core.server.InactiveTypeDescriptor;
import com.torvelio.kernel.JSpaceUtilities;

import java.io.Externalizable;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.jini.core.entry.Entry;
import net.jini.core.entry.UnusableEntryException;
import net.jini.core.lease.Lease;

import org.apache.commons.gs.beans.PropertyDescriptor;

public final class JSpaceProxyUtil {

	/**
	 * Used to warn about non-static __getSpaceIndexedFields methods and to report index names that
	 * match no field.
	 */
	private final static Logger CLIENT_LOGGER = Logger.getLogger("com.mileren.client");
	// Type descriptors known to this proxy, keyed by class name.
	private final ConcurrentMap<String, ITypeDescriptor> m_TypeTable = new ConcurrentHashMap<String, ITypeDescriptor>();
	/**
	 * Reads POJO descriptions, including mapping files. It is set once in the constructor and used
	 * by createPojoTypeDescriptor and setMappingDirectoryLocations.
	 */
	private Pojo2ExternalEntryConverter converter;

	/**
	 * Directory handed to the converter at construction; setMappingDirectoryLocations can replace
	 * it later.
	 */
	private final static String GS_MAPPING = "/config/mapping";
	/**
	 * Shared empty packet compared by identity. getUpdateResult treats it exactly like a null old
	 * packet, meaning no entry was replaced.
	 */
	public final static IEntryPacket DUMMY_PACKET = new EntryPacket();

	/**
	 * Passed to every descriptor this instance builds, except in createTypeDescriptor's
	 * ExternalEntry branch, which reads the serialization type from the direct proxy's settings
	 * instead.
	 */
	private final int _serializationType;
	/**
	 * Number of String, Integer or Long fields indexed implicitly when a class declares no
	 * indexes; zero or less turns implicit indexing off.
	 */
	private final int _implicitNumOfIndexes;

	/**
	 * Supplies the embedded and clustered flags, the optimistic locking flag used as isVersioned,
	 * and the remote space used for server descriptor lookups.
	 */
	private final ISpaceProxy _proxy;


	public JSpaceProxyUtil(ISpaceProxy proxy, int serializationType,
						   int implicitNumOfIndexes) {
		_proxy = proxy;

		_serializationType = serializationType;
		_implicitNumOfIndexes = implicitNumOfIndexes;

		// A missing mapping directory is ignored, and any other failure while loading mapping
		// files is only logged, so mapping files can never make construction fail.
		try {
			converter = new Pojo2ExternalEntryConverter(true);
			converter.setMappingDirectoryLocations(new String[] { GS_MAPPING });
		} catch (FileNotFoundException fe) {
			// no mapping directory, nothing to load
		} catch (Throwable t) {
			// The WARNING message only names the logger to raise; the stack trace itself is logged
			// only when FINE is enabled.
			if (ConverterTracer.getLogger().isLoggable(Level.WARNING)) {
				ConverterTracer
						.getLogger()
						.log(Level.WARNING,
								"Failed to parse *.gs.xml files from folder '"
										+ GS_MAPPING
										+ "' for more information set logger '"
										+ ConverterTracer.getLogger().getName()
										+ "' level to FINE.");
			}
			if (ConverterTracer.getLogger().isLoggable(Level.FINE)) {
				ConverterTracer.getLogger().log(
						Level.FINE,
						"Failed to parse *.gs.xml files from folder '" + GS_MAPPING + "': ", t);
			}
		}

	}

	/**
	 * Returns null when no descriptor can be found or built for the entry's class. Any failure
	 * while filling the new instance is wrapped in ConversionException.
	 */
	public Object toPojo(IGSEntry entry) {
		ITypeDescriptor typeDesc = getTypeDescriptor(entry.getClassName(), null, null, null);
		if (typeDesc == null) {
			return null;
		}
		try {
			// Order: create an empty instance, copy field values in descriptor order, then set
			// UID, version and TTL, then the transient flag.
			Object res = typeDesc.newInstance(Type.POJO);
			typeDesc.setValues(res, entry.getFieldsValues(), Type.POJO);
			typeDesc.setEntryInfo(res, entry.getUID(), entry.getVersion(), entry.getTimeToLive(),
					Type.POJO);
			typeDesc.setTransient(res, entry.isTransient(), Type.POJO);
			return res;
		} catch (Exception e) {
			throw new ConversionException(e);
		}
	}

	/**
	 * Returns a TypeTableEntry for the given class name if the class is already held in the table,
	 * and if not attempts to build a TypeTableEntry and insert it into the table.
	 * 
	 * @param className
	 *            The qualified class name to build the information for.
	 * @param codebase
	 *            The code base of the class.
	 * 
	 * @return A TypeTableEntry which holds the needed information for accessing and handling
	 *         instances of the given class or null.
	 */
	public ITypeDescriptor getTypeDescriptor(String className, String codebase, Object entry,
			IInternalRemoteJSpaceAdmin space) {
		if (className == null)
			return null;

		// A cached descriptor is reused only when it has enough information for this particular
		// entry; otherwise it is upgraded or rebuilt below.
		ITypeDescriptor typeInfo = getTypeDescriptor(className);
		if (typeInfo != null && typeInfo.hasEnoughInfo(entry))
			return typeInfo;

		ITypeDescriptor res = createTypeDescriptor(className, codebase, entry, space);

		//put typeinfo in proxy typetable for future usage
		if (res != null) {
			// put overwrites any older descriptor for the class, so an upgraded descriptor
			// replaces one that lacked information. Two threads may both build one; the later put
			// wins. A null result is never cached, so the next call tries again.
			m_TypeTable.put(className, res);
		}

		return res;
	}

	/**
	 * Picks one of three sources: the cached descriptor (possibly upgraded), a descriptor built
	 * locally by reflection or from ExternalEntry data, or the one the server holds. It does not
	 * cache; the public getTypeDescriptor caches whatever it returns.
	 */
	private ITypeDescriptor createTypeDescriptor(String className, String codebase, Object entry,
												 IInternalRemoteJSpaceAdmin space) {

		if (className == null)
			return null;

		// check the local typetable
		ITypeDescriptor typeInfo = getTypeDescriptor(className);
		if (typeInfo != null && typeInfo.hasEnoughInfo(entry))
			return typeInfo;

		//if found in local map but not enough info, upgrade it
		if (typeInfo != null && !typeInfo.hasEnoughInfo(entry)) {
			Class realClass = ReflectionUtil.getRealClass(className, codebase, entry);
			// ExternalEntry classes count as not real, because their fields are described by each
			// instance rather than by the class.
			boolean isRealType = realClass != null && !ExternalEntry.class.isAssignableFrom(realClass);
			//if real class exists, get the introspector by itself and update local cache
			if (isRealType) {
				// Rebuilding with a null object means a non-static __getSpaceIndexedFields cannot
				// be called, and extractMetadataIndicators throws ConversionException for such a
				// class.
				return buildTypeTableEntry(null, className, codebase, _serializationType,
						_implicitNumOfIndexes, _proxy.isOptimisticLockingEnabled());
			}

			//if not real class this is an external entry, it has already the type info
			//and is typically what the server also sends us.
			typeInfo.setEnoughInfo();
			// The same descriptor object is returned, now marked as having enough info, and the
			// caller puts it back into the cache.
			return typeInfo;
		}

		// Type not found
		if (null == entry) {
			// Without an instance, only the class name and codebase decide whether a local class
			// exists.
			Class realClass = ReflectionUtil.getRealClass(className, codebase, null, true);
			boolean isRealType = realClass != null && !ExternalEntry.class.isAssignableFrom(realClass);
			if (!isRealType) {
				//attempt to get it from server, the type info may already exists in the server even though
				//we were not (intentionally) familiar with it
				IInternalRemoteJSpaceAdmin remoteAdmin =
						(IInternalRemoteJSpaceAdmin) _proxy.getDirectProxy().getRemoteJSpace();
				// The server is asked only when no real class is available.
				// getTypeDescriptorFromServer returns null on a RemoteException rather than
				// throwing.
				typeInfo = getTypeDescriptorFromServer(space, remoteAdmin, className);
			}

			boolean shouldAddRealIntrospector =
					isRealType && (typeInfo != null && !typeInfo.hasEnoughInfo(null));

			// At this point typeInfo was null on entry, since any cached descriptor returned
			// above. For a real class it is therefore still null, and the class is introspected
			// locally. Otherwise a missing or InactiveTypeDescriptor server answer also leads to a
			// local build, which yields null when neither a class nor an ExternalEntry is
			// available.
			if (typeInfo == null || typeInfo instanceof InactiveTypeDescriptor
					|| shouldAddRealIntrospector) {
				return buildTypeTableEntry(null, className, codebase, _serializationType,
						_implicitNumOfIndexes, _proxy.isOptimisticLockingEnabled());
			}

			return typeInfo;
		}//from here we have an entry passed (entry != null)

		// From here an instance is available, so buildTypeTableEntry can read index indicators,
		// FIFO, replication and routing data from it.
		Class realClass = ReflectionUtil.getRealClass(className, codebase, entry, true);
		boolean isRealType = realClass != null && !ExternalEntry.class.isAssignableFrom(realClass);

		if (!isRealType) {
			//this could be a class that client version doesn't know, but server version knows
			IInternalRemoteJSpaceAdmin remoteAdmin =
					(IInternalRemoteJSpaceAdmin) _proxy.getDirectProxy().getRemoteJSpace();
			// Same server fallback as above, tried only when the class cannot be loaded locally.
			typeInfo = getTypeDescriptorFromServer(space, remoteAdmin, className);
		}

		//if found but does not have enough info, build it and update local cache
		boolean shouldAddRealIntrospector =
				isRealType && (typeInfo != null && !typeInfo.hasEnoughInfo(entry));

		// As above, typeInfo is null whenever isRealType is true, so this branch builds locally
		// for every real class and, for unknown classes, whenever the server had no active
		// descriptor.
		if (typeInfo == null || typeInfo instanceof InactiveTypeDescriptor
				|| shouldAddRealIntrospector) {
			if (entry instanceof ExternalEntry) {
				ExternalEntry externalEntry = (ExternalEntry) entry;

				// If class name is null, no type descriptor can be built
				if (externalEntry.m_ClassName == null) {
					// A descriptor cannot be built without a class name, so the caller receives
					// null.
					return null;
				}

				// An unknown class that the server also lacks or marks inactive still gets a
				// descriptor, built from the instance's own field names, types and flags.
				if (!isRealType) {//not a real type familiar by the client, but server had introspector
					// Because the introspector in the server doesn't have an ExternalEntry
					// introspector
					// for specific types, So we build it.
					return createExternalEntryTypeDescriptor(externalEntry, codebase,
							_implicitNumOfIndexes, _proxy.getDirectProxy().getProxySettings()
									.getSerializationType());
				} else
					return buildTypeTableEntry(entry, className, codebase, _serializationType,
							_implicitNumOfIndexes, _proxy.isOptimisticLockingEnabled());// in case we
																						// want to use
																						// PojoIntrospector
			}

			// POJOs and Entry classes are described from their loaded class, with this instance
			// supplying index and routing data.
			return buildTypeTableEntry(entry, className, codebase, _serializationType,
					_implicitNumOfIndexes, _proxy.isOptimisticLockingEnabled());
		}

		// An active server descriptor for a class that cannot be loaded locally is returned as is.
		return typeInfo;
	}

	/**
	 * delete classData definition from the local proxy's typetable.
	 * 
	 * @return data class definitions of a data class
	 */
	public ITypeDescriptor deleteClassDefinitionFromProxy(String className) {
		// Returns the removed descriptor, or null if none was cached; the next lookup for this
		// class rebuilds it.
		return m_TypeTable.remove(className);
	}

	/**
	 * Get TypeTableEntry from the internal Map by class name key.
	 * 
	 * @param className
	 *            Qualified class name as the key in hash table.
	 * @return Returns TypeTableEntry or null.
	 */
	public ITypeDescriptor getTypeDescriptor(String className) {
		// Guarded because ConcurrentHashMap.get throws NullPointerException for a null key.
		if (className == null)
			return null;

		return m_TypeTable.get(className);
	}

	/**
	 * Converts an object into a packet for writing or for matching. When a descriptor exists, the
	 * descriptor builds the packet. An ExternalEntry without a descriptor becomes a packet
	 * selected by UIDs. Anything else raises UnusableEntryException.
	 */
	public IEntryPacket buildEntryPacket(Object obj, String codebase, IRemoteJSpace space,
			boolean isIgnoreGenerateAutoPK, boolean fullPacket, int serializationType,
			boolean isTemplate) throws UnusableEntryException {
		String className;
		if (obj instanceof ExternalEntry) // for external entries the entry class name may be
											// different than the passed object class
			className = ((ExternalEntry) obj).getClassName();
		else
			className = obj.getClass().getName();

		// A non-null space must also implement IInternalRemoteJSpaceAdmin, or this cast throws
		// ClassCastException.
		ITypeDescriptor typeDesc = getTypeDescriptor(className, codebase, obj,
				(IInternalRemoteJSpaceAdmin) space);
		IEntryPacket packet;
		if (typeDesc != null) {
			boolean firstTimeForTypeInfo = false;
			// The first packet of a type sent to a given space is forced to be full, and the
			// descriptor records that it was sent, so later packets follow the caller's fullPacket
			// argument.
			if (space != null) {
				firstTimeForTypeInfo = typeDesc.isFirstTime(space);
				if (firstTimeForTypeInfo)
					typeDesc.setFirstTime(space);
			}
			// The OR-assignment keeps a caller's request for a full packet even when the type was
			// already sent.
			fullPacket |= firstTimeForTypeInfo;

			packet = typeDesc.fromObject(obj, isIgnoreGenerateAutoPK, fullPacket, isTemplate);
		} else if (obj instanceof ExternalEntry) { // ExternalEntry with null class denotes we wish
													// to use a uid based template
			ExternalEntry ee = (ExternalEntry) obj;
			// if we have both uid/s and version id, create a template using them
			String entryUID = ee.m_UID;
			String[] entryUIDs = ee.m_MultipleUIDs;

			Type requestType = ee._returnTrueType ? null : Type.EXTERNAL_ENTRY;

			// A UID array takes precedence over a single UID; with neither, an empty packet of the
			// request type is built. In each case isTemplate chooses between the template and
			// entry factories.
			if (entryUIDs != null) {
				if (isTemplate)
					packet = TemplatePacketFactory.createUIDsPacket(requestType,
							ee.m_MultipleUIDs, ee.m_ReturnOnlyUids);
				else
					packet = EntryPacketFactory.createUIDsPacket(requestType, ee.m_MultipleUIDs,
							ee.m_ReturnOnlyUids);
			} else if (entryUID != null) {
				// The single-UID packet also carries the version ID but no request type; the
				// multi-UID packet carries the request type but no version.
				if (isTemplate)
					packet = TemplatePacketFactory.createUIDPacket(entryUID, ee.m_VersionID,
							ee.m_ReturnOnlyUids);
				else
					packet = EntryPacketFactory.createUIDPacket(entryUID, ee.m_VersionID,
							ee.m_ReturnOnlyUids);
			} else { // no uids, create an "empty" template/entry packet
				if (isTemplate)
					packet = TemplatePacketFactory.createEmptyPacket(requestType);
				else
					packet = EntryPacketFactory.createEmptyPacket(requestType);
			}

		} else
			throw new UnusableEntryException(new ConversionException("obj: " + obj
					+ " cant be transported to server"));
		return packet;
	}

	/**
	 * Writes the UID and version produced by a write back onto the written object. A UIDLease
	 * carries only the UID, and then null is returned. Any other lease is cast to LeaseProxy,
	 * bound to the remote space and returned.
	 */
	public LeaseContext getWriteResult(Object entry, IEntryPacket entryPacket, Lease writeResult,
			IRemoteJSpace proxyRemoteSpace) {
		LeaseProxy leaseProxy = null;
		String entryUID;
		if (writeResult instanceof UIDLease) {
			entryUID = ((UIDLease) writeResult).getUID();
		} else {
			leaseProxy = (LeaseProxy) writeResult;
			LeaseInitializer.initLease(leaseProxy, proxyRemoteSpace);
			entryUID = leaseProxy.getUID();
		}

		// Nothing is written back onto a snapshot.
		if (entry instanceof EntrySnapshot) {// try to provide what we can
			return leaseProxy;

		} else if (entry instanceof IEntryPacket) {
			((IEntryPacket) entry).setUID(entryUID);

			// In an embedded, non-clustered space the version comes from the packet that was
			// written; in every other deployment it is set to 1. The ExternalEntry branch and the
			// descriptor branch below follow the same rule.
			if (_proxy.isEmbedded() && !_proxy.isClustered()) {
				((IEntryPacket) entry).setVersion(entryPacket.getVersion());
			} else {
				((IEntryPacket) entry).setVersion(1);
			}

			return leaseProxy;

		} else if (entry instanceof ExternalEntry) {
			ExternalEntry ee = (ExternalEntry) entry;
			ee.m_UID = entryUID;
			if (_proxy.isEmbedded() && !_proxy.isClustered()) {
				ee.m_VersionID = entryPacket.getVersion();
			} else {
				ee.m_VersionID = 1;
			}

			return leaseProxy;
		}

		/*
		 * If this is a newly created IEntry updates UID & VersonID using protocol layer
		 */
		ITypeDescriptor tte = m_TypeTable.get(entryPacket.getClassName());

		// The descriptor is read straight from the cache without the lookup-and-build path, so the
		// class must already be cached. A packet without a UID marks a new entry, which gets UID,
		// version and a TTL of 0.
		if (entryPacket.getUID() == null) {
			// the packet's version is used only in an embedded, non-clustered space
			int ver;
			if (_proxy.isEmbedded() && !_proxy.isClustered()) {
				ver = entryPacket.getVersion();
			} else {
				ver = 1;
			}

			tte.setEntryInfo(entry, entryUID, ver, 0, entryPacket.getRequestType());
		} else {
			// When the packet already had a UID, only the version is reset to 1, whatever the
			// deployment.
			tte.setVersion(entry, 1, entryPacket.getRequestType());
		}

		return leaseProxy;
	}

	/**
	 * After an update, returns the replaced entry (or packet) and stamps the new version onto the
	 * updated object. The old packet holds the entry as it was before the update.
	 */
	public Object getUpdateResult(IEntryPacket oldEntryPacket, IEntryPacket updatePacket,
			Object newEntry, boolean returnOnlyUIDs, boolean writeIfAbsent, boolean returnEntryPacket)
			throws UnusableEntryException {
		Object oldEntry = null;
		// No old entry, meaning null or the DUMMY_PACKET sentinel, means nothing was replaced.
		// Only with writeIfAbsent was the new object written, so only then is its entry info set.
		// The result is null, or with returnEntryPacket the old packet argument itself, which may
		// be DUMMY_PACKET.
		if (oldEntryPacket == null || oldEntryPacket == DUMMY_PACKET) {
			//check for write-only-if-absent option
			if (writeIfAbsent) {
				int newVer;
				// Same version rule as a plain write: the update packet's version in an embedded,
				// non-clustered space, otherwise 1.
				if (_proxy.isEmbedded() && !_proxy.isClustered()) {
					newVer = updatePacket.getVersion();
				} else {
					newVer = 1;
				}
				ITypeDescriptor tte = m_TypeTable.get(updatePacket.getClassName());
				if (returnEntryPacket) {
					if (oldEntryPacket != null)
						oldEntryPacket.updateTypeDescriptor(tte, false, false);
					updatePacket.setVersion(newVer);
					return oldEntryPacket;
				}
				// For a fresh write the TTL comes from the update packet, whereas the
				// replaced-entry path below carries over the old packet's TTL.
				tte.setEntryInfo(newEntry, updatePacket.getUID(), newVer, updatePacket.getTTL(),
						updatePacket.getRequestType());
			}
			return oldEntry;
		}

		ITypeDescriptor tte = m_TypeTable.get(oldEntryPacket.getClassName());
		if (returnEntryPacket) {
			oldEntryPacket.updateTypeDescriptor(tte, false, false); //do not verify ex.prop
			updatePacket.setVersion(oldEntryPacket.getVersion() + 1); //update version does not
																		//happen server side
			return oldEntryPacket;
		}
		// Built before the new object's info is overwritten. With no cached descriptor and
		// returnOnlyUIDs false, getObject throws UnusableEntryException.
		oldEntry = getObject(oldEntryPacket, tte, returnOnlyUIDs); // to match space version set
																	// old entry version, to notice
																	// the modifications

		int newVersion = oldEntryPacket.getVersion() + 1;
		tte.setEntryInfo(newEntry, oldEntryPacket.getUID(), newVersion, oldEntryPacket.getTTL(),
				updatePacket.getRequestType());
		return oldEntry;

	}

	/**
	 * Builds an Entry instance from the given IGSEntry.
	 */
	public Entry getEntry(IGSEntry entry) throws UnusableEntryException {
		return getEntry(entry.getClassName(), entry.getCodebase(), entry.getFieldsValues(), entry
				.getUID(), entry.getVersion(), entry.getTimeToLive(), entry.isFifo(),
				entry.isTransient());
	}

	/**
	 * Builds an Entry instance of the given class from the given field values and entry info.
	 */
	private Entry getEntry(String className, String codeBase, Object[] fieldsValues, String uid,
			int versionID, long timeToLive, boolean fifoOrder, boolean isTransient)
			throws UnusableEntryException {

		// Passing no space means a server lookup, if needed, uses only the direct proxy's remote
		// space. An unknown class gives a null descriptor, whose NullPointerException the static
		// getEntry turns into UnusableEntryException.
		ITypeDescriptor tte = getTypeDescriptor(className, codeBase, null, null);
		return getEntry(fieldsValues, uid, versionID, timeToLive, fifoOrder, isTransient, tte);

	}

	/**
	 * Same fill order as toPojo but for Type.ENTRY, with the FIFO flag added. Any exception,
	 * including one caused by a null descriptor, becomes UnusableEntryException.
	 */
	public static Entry getEntry(Object[] fieldsValues, String uid, int versionID, long timeToLive,
			boolean isFifo, boolean isTransient, ITypeDescriptor tte)
			throws UnusableEntryException {

		try {
			Entry entryObj = (Entry) tte.newInstance(Type.ENTRY);
			tte.setValues(entryObj, fieldsValues, Type.ENTRY);
			tte.setEntryInfo(entryObj, uid, versionID, timeToLive, Type.ENTRY);
			tte.setFifo(entryObj, isFifo, Type.ENTRY);
			tte.setTransient(entryObj, isTransient, Type.ENTRY);
			return entryObj;
		} catch (Exception e) {
			throw JSpaceUtilities.buildUnusableEntryException(e);
		}

	}

	/**
	 * Build a new object instance from the existing EntryPacket.
	 * 
	 * @param entryPacket
	 * @param returnOnlyUID
	 * @return new instance
	 * @throws UnusableEntryException
	 */
	public Object getObject(IEntryPacket entryPacket, boolean returnOnlyUID, IRemoteJSpace space)
			throws UnusableEntryException {
		if (entryPacket == null)
			return null;
		// Externalizable packets already hold their object, so no descriptor is looked up.
		if (entryPacket.isExternalizablePacket())
			return entryPacket.getObject();

		// The same cast rule as in buildEntryPacket applies to a non-null space.
		ITypeDescriptor tte = getTypeDescriptor(entryPacket.getClassName(), null, null,
				(IInternalRemoteJSpaceAdmin) space);

		return getObject(entryPacket, tte, returnOnlyUID);
	}

	public Object getObject(IEntryPacket entryPacket, ITypeDescriptor tte, boolean returnOnlyUID)
			throws UnusableEntryException {
		// A null descriptor is tolerated only when just UIDs are wanted. The packet is bound to
		// the descriptor before getObject so it can build the object.
		if (tte == null && !returnOnlyUID) {
			throw JSpaceUtilities.buildUnusableEntryException(new UnknownTypeException(
					"Metadata is unknown. Execute snapshot() before working with desired class.",
					entryPacket.getClassName()));
		}
		entryPacket.updateTypeDescriptor(tte, false, false);
		return entryPacket.getObject();
	}

	/**
	 * Create a new object instance from the entry packet.
	 */
	public Object getEntryObject(IEntryPacket entryPacket) throws UnusableEntryException {
		// Passing no space means a needed server lookup falls back to the direct proxy's remote
		// space.
		return getObject(entryPacket, false, null);

	}

	/**
	 * Build a type table representing the entry object.
	 * 
	 * @param obj
	 * @param className
	 * @return TypeTableEntry.
	 */
	public ITypeDescriptor buildTypeTableEntry(Object obj, String className, String codeBase,
			int serializationType, int implicitNumOfIndexes, boolean isVersioned) {
		// Three outcomes: with no loadable class, an ExternalEntry gets a descriptor from its own
		// data and anything else gives null. A class not implementing Entry is described as a POJO
		// through the converter. An Entry class is described by reflection over its fields.
		Class realClass = ReflectionUtil.getRealClass(className, codeBase, obj);
		if (realClass == null) {
			if (obj instanceof ExternalEntry) {
				return createExternalEntryTypeDescriptor((ExternalEntry) obj, codeBase,
						implicitNumOfIndexes, serializationType);
			}
			return null;
		}

		if (!(Entry.class.isAssignableFrom(realClass))) {
			return createPojoTypeDescriptor(className, codeBase, serializationType, realClass);
		}
		// ExternalEntry classes that load locally also take this path and receive an
		// ExternalEntryIntrospector there.
		return createEntryTypeDescriptor((Entry) obj, className, codeBase, serializationType,
				implicitNumOfIndexes, isVersioned, realClass);
	}

	private static ITypeDescriptor createEntryTypeDescriptor(Entry obj, String className,
			String codeBase, int serializationType, int implicitNumOfIndexes, boolean isVersioned,
			Class realClass) {
		// Fields come in canonical sorted order. Property positions, the routing field index and
		// the first defined index all refer to this order.
		List<IField> fields = ReflectionUtil.getCanonicalSortedFields(realClass);
		List<String> fTypes = new ArrayList<String>();
		List<Boolean> fPrimitives = new ArrayList<Boolean>();
		List<Boolean> fComparable = new ArrayList<Boolean>();
		List<String> fNames = new ArrayList<String>();

		for (IField field : fields) {
			fTypes.add(field.getType().getName());
			fNames.add(field.getName());
			fPrimitives.add(isPrimitive(field));
			fComparable.add(Comparable.class.isAssignableFrom(field.getType()));
		}

		Property[] properties = new Property[fNames.size()];

		TypeIndices indices =
				getEntryTypeIndices(realClass, obj, fNames, fTypes, implicitNumOfIndexes,
						serializationType);
		for (int i = 0; i < properties.length; i++) {
			properties[i] =
					new SpaceProperty(fNames.get(i), fTypes.get(i), indices.indices.contains(fNames
							.get(i)), fPrimitives.get(i), fComparable.get(i));
		}

		ArrayList<String> sclasses = new ArrayList<String>();

		// Walks from the class itself up to java.lang.Object. Example: a class com.x.Order
		// directly extending Object gives [com.x.Order, java.lang.Object].
		for (Class c = realClass; c != null; c = c.getSuperclass()) {
			sclasses.add(c.getName());
		}
		String[] superClasses = sclasses.toArray(new String[sclasses.size()]);

		Type type = null;
		boolean isMetaData = IMetaDataEntry.class.isAssignableFrom(realClass);
		boolean isExternalizable = Externalizable.class.isAssignableFrom(realClass);
		boolean isExtenalEntry = ExternalEntry.class.isAssignableFrom(realClass);
		boolean replicable = IReplicatable.class.isAssignableFrom(realClass);

		boolean fifo = false;

		// Externalizable is checked first, then metadata, then ExternalEntry, then plain Entry.
		// Example: an Externalizable class that also implements IMetaDataEntry gets
		// EXTERNALIZABLE_METADATA_ENTRY.
		if (isExternalizable) {
			if (isMetaData)
				// externalizable metadata entry
				type = Type.EXTERNALIZABLE_METADATA_ENTRY;
			else
				// externalizable entry
				type = Type.EXTERNALIZABLE_ENTRY;
		} else if (isMetaData) {
			type = Type.METADATA_ENTRY;
		}
		else if (isExtenalEntry) {
			type = Type.EXTERNAL_ENTRY;
		} else {
			type = Type.ENTRY;

		}

		String routingFieldName = null;

		// FIFO, replication override and routing field are read only from an instance. With obj
		// null, fifo stays false, replicable comes from IReplicatable on the class, and there is
		// no routing field.
		if (obj instanceof IMetaDataEntry) {
			fifo = ((IMetaDataEntry) obj).isFifo();
		} else if (obj instanceof ExternalEntry) {
			fifo = ((ExternalEntry) obj).isFifo();
			replicable = ((ExternalEntry) obj).isReplicatable();
			routingFieldName = ((ExternalEntry) obj).getRoutingFieldName();
		}

		// -1 when there is no routing field or its name matches no property.
		int routingFieldIndex =
				calcRoutingFieldIndex(properties, routingFieldName);

		ITypeDescriptor tte;
		if (isExtenalEntry) {
			// Without an instance, the introspector receives a null implementation class.
			Class<? extends ExternalEntry> implClass = (obj != null) ? (Class<? extends ExternalEntry>) obj.getClass() : null;
			Introspector<ExternalEntry> introspector =
					new ExternalEntryIntrospector<ExternalEntry>(implClass, properties);
			tte =
					new TypeTableEntry(className, codeBase, superClasses, properties, type,
							routingFieldName, routingFieldIndex, fifo, replicable, introspector,
							serializationType);
		} else {
			// The introspector constructors can throw NoSuchMethodException, which is reported as
			// ConversionException.
			try {
				if (isMetaData) {
					Introspector<IMetaDataEntry> introspector =
							new MetadataEntryIntrospector<IMetaDataEntry>(realClass, isVersioned);
					tte =
							new TypeTableEntry(className, codeBase, superClasses, properties, type,
									routingFieldName, routingFieldIndex, fifo, replicable,
									introspector, serializationType);
				} else {
					Introspector<Entry> introspector =
							new EntryIntrospector<Entry>(realClass, isVersioned);
					tte =
							new TypeTableEntry(className, codeBase, superClasses, properties, type,
									routingFieldName, routingFieldIndex, fifo, replicable,
									introspector, serializationType);
				}
			} catch (NoSuchMethodException e) {
				throw new ConversionException(e);
			}
		}

		tte.setFirstDefinedIndex(indices.firstDefinedIndex);
		return tte;
	}

	/**
	 * Explicit indexes come from a public __getSpaceIndexedFields method. Only when the class
	 * lacks that method are implicit indexes chosen.
	 */
	private static TypeIndices getEntryTypeIndices(Class realClass, Entry entry,
			List<String> fieldsNames, List<String> fieldTypes, int implicitNumOfIndexes,
			int serializationType) {
		Set<String> indices = new HashSet<String>();
		int firstIndex = -1;
		try {
			Method method = realClass.getMethod("__getSpaceIndexedFields");
			String[] indicators = extractMetadataIndicators(realClass, entry, method);
			// A null result means no explicit indexes. firstIndex becomes the field position of
			// the first listed name that is a field. Example: indicators [b, a] with fields [a, b,
			// c] give index 1.
			for (int i = 0; (indicators != null) && (i < indicators.length); i++) {
				// this instance supports indicators
				indices.add(indicators[i]);
				if (firstIndex == -1)
					firstIndex = fieldsNames.indexOf(indicators[i]);
			}
		} catch (NoSuchMethodException e) {
			// Implicit indexing takes String, Integer and Long fields in field order until
			// implicitNumOfIndexes are picked, and leaves firstIndex at -1. Example: limit 2 with
			// fields (id Long, count int, name String, code String) indexes id and name.
			if (implicitNumOfIndexes > 0) {
				for (int j = 0; (j < fieldsNames.size() && indices.size() < implicitNumOfIndexes); j++) {
					String fieldType = fieldTypes.get(j);
					if (fieldType.equalsIgnoreCase(String.class.getName())
							|| fieldType.equalsIgnoreCase(Integer.class.getName())
							|| fieldType.equalsIgnoreCase(Long.class.getName())) {
						indices.add(fieldsNames.get(j));
					}
				}
			}
		} catch (InvocationTargetException e) {
			throw new ConversionException(e);
		} catch (IllegalAccessException e) {
			throw new ConversionException(e);
		}

		// Names returned by the method that match no field are only logged at SEVERE; they stay in
		// the returned set.
		for (String index : indices) {
			if (!fieldsNames.contains(index))
				CLIENT_LOGGER.log(Level.SEVERE, "Field: " + index + " is not found or not usuable in class: " + realClass.getName() + " although it is returned by __getSpaceIndexedFields()");
		}

		return new TypeIndices(indices, firstIndex);
	}

	/**
	 * A static method is invoked without an instance. A non-static one is invoked on the entry
	 * with a warning, and when there is no entry ConversionException is thrown.
	 */
	private static String[] extractMetadataIndicators(Class realClass, Entry entry, Method method)
			throws IllegalAccessException, InvocationTargetException {

		if (Modifier.isStatic(method.getModifiers()))
			return (String[]) method.invoke(null);

		if (entry != null) {
			if (CLIENT_LOGGER.isLoggable(Level.WARNING))
				CLIENT_LOGGER.log(Level.WARNING,
						"Entry Class: " + realClass.getName() + " contains a Non-Static"
								+ ", overloaded __getSpaceIndexedFields()"
								+ " method.\n Such method should be defined as static.");
			return (String[]) method.invoke(entry);
		}
		throw new ConversionException("Entry Class: " + realClass.getName() + " contains a Non-Static"
				+ ", overloaded __getSpaceIndexedFields() method.\n Such method should be defined as static.");
	}

	/*
	 * Creates a TypeTableEntry for POJO type.
	 */
	@SuppressWarnings("unchecked")
	private ITypeDescriptor createPojoTypeDescriptor(String className, String codeBase,
			int serializationType, Class realClass) {
		// The converter supplies field names, indexes, primary key, routing, FIFO, replication and
		// superclass data for the class.
		POJODescription pojoDesc = converter.getPOJODescription(realClass, className);

		boolean isExternalizable = Externalizable.class.isAssignableFrom(realClass);
		Type type = (isExternalizable ? Type.EXTERNALIZABLE_POJO : Type.POJO);
		List<String> indices = pojoDesc.getFieldIndexs();
		// Position of the first declared index among the field names; -1 when that name is not
		// found.
		String firstIndexName =
				((indices == null || indices.size() == 0) ? null : indices.get(0));
		int firstIndex = pojoDesc.getFieldNames().indexOf(firstIndexName);
		Map<String, PropertyDescriptor> descriptors = pojoDesc.getPropertiesDescriptors();
		List<String> fieldNames = pojoDesc.getFieldNames();
		Property[] properties = new Property[fieldNames.size()];
		ITypeDescriptor.Identifier identifier = null;
		for (int i = 0; i < fieldNames.size(); i++) {
			String propName = fieldNames.get(i);
			PropertyDescriptor propDesc = descriptors.get(propName);

			// Every field name from the description must have a bean property descriptor, or
			// IllegalArgumentException is thrown.
			if (propDesc == null) {
				throw new IllegalArgumentException("POJO class " + className + " does not contains property " + propName + " as described in the companion gs.xml file");
			}

			// The primary key field becomes a SpaceIdentifier that also carries the auto-generate
			// flag, and it is passed separately to the TypeTableEntry. identifier stays null when
			// no field matches.
			if (propName.equals(pojoDesc.pkFieldName)) {
				identifier = new SpaceIdentifier(propName, propDesc.getPropertyType().getName(),
						pojoDesc.getFieldIndexs().contains(propName),
						isPrimitive(propDesc.getPropertyType()), Comparable.class
						.isAssignableFrom(propDesc.getPropertyType()),
						pojoDesc.isAutoPkGen);
				properties[i] = identifier;
			} else
				properties[i] =
						new SpaceProperty(propName, propDesc.getPropertyType().getName(), pojoDesc
								.getFieldIndexs().contains(propName), isPrimitive(propDesc
								.getPropertyType()), Comparable.class.isAssignableFrom(propDesc
								.getPropertyType()));
		}

		Introspector introspector;
		try {
			SpaceClassHelper annotation =
					(SpaceClassHelper) realClass.getAnnotation(SpaceClassHelper.class);
			// An annotated class names its own introspector class, which is created through its
			// no-argument constructor. Any reflection failure becomes ConversionException.
			if (annotation != null) {
				introspector = annotation.introspector().newInstance();
			} else {
				introspector = new PojoIntrospector<Object>(pojoDesc);

			}
		} catch (Exception e) {
			throw new ConversionException(e);
		}

		ITypeDescriptor res =
				new TypeTableEntry(pojoDesc.getName(), codeBase, pojoDesc.getFullSuperClasses(),
						properties, pojoDesc.isFifo(), pojoDesc.isReplicatable(), type, pojoDesc
								.getRoutingFieldName(), pojoDesc.getRoutingFieldIndex(), identifier,
						serializationType, introspector);

		res.setFirstDefinedIndex(firstIndex);

		return res;
	}

	private static <T, F> Boolean isPrimitive(IField<T, F> field) {
		//JavaBeans and Reflection returns Object/Class as properties in T.class, We do not
		//want this field.
		return isPrimitive(field.getType());
	}

	/**
	 * Any java.lang type except Object and Class counts. Example: java.lang.String gives true,
	 * java.util.Date gives false, and int, whose class name is just "int", gives false.
	 */
	private static <T> Boolean isPrimitive(Class<T> clazz) {
		if (clazz.equals(Object.class) || clazz.equals(Class.class))
			return false;
		return clazz.getName().startsWith("java.lang.");
	}

	/**
	 * Linear search by name. Example: properties [id, name] with routing field name give 1.
	 */
	private static int calcRoutingFieldIndex(Property[] properties, String routingFieldName) {
		if (routingFieldName == null)
		{
			return -1;
		}
		for (int i = 0; i < properties.length; i++) {
			String fieldName = properties[i].getName();
			if (fieldName.equals(routingFieldName))
				return i;
		}
		return -1;
	}

	/**
	 * With a space argument, the proxy's own admin is asked first, and the space argument is tried
	 * only if that call fails with RemoteException and it is a different object. Without one, only
	 * the admin is asked. A RemoteException ends in null; other exceptions propagate.
	 */
	private static ITypeDescriptor getTypeDescriptorFromServer(IInternalRemoteJSpaceAdmin space,
			IInternalRemoteJSpaceAdmin admin, String className) {
		if (space != null) {
			try {
				return admin.getClassDescriptor(className);
			} catch (RemoteException rex) {
				if (space != admin) {
					try {
						return space.getClassDescriptor(className);
					} catch (RemoteException rexx) {
						return null;
					}
				}
				return null;
			}
		}

		if (admin != null) {
			try {
				return admin.getClassDescriptor(className);
			} catch (RemoteException rex) {
				return null;
			}
		}

		return null;
	}

	// An attempt to create a TypeTableEntry for an external entry if the
	// introspector of the server
	// doesn't have it.
	private static ITypeDescriptor createExternalEntryTypeDescriptor(ExternalEntry externalEntry,
			String codeBase, int implicitNumOfIndexes, int serializationType) {
		// If for some reason there was no class name set in the typeInfo
		// throw an exception.
		if (externalEntry.getClassName() == null) {
			throw new RuntimeException("ExternalEntry problem, Class Name is NULL.");
		}

		
		// The descriptor is built entirely from the instance's field names and types, index
		// indicators, superclass names and flags. It uses an ExternalEntryIntrospector over the
		// base ExternalEntry class.
		String[] fieldsNames = externalEntry.getFieldsNames();
		String[] fieldsTypes = externalEntry.getFieldsTypes();

		// Null arrays are replaced first so the messages below can show them. Every case with null
		// types still ends in an exception: here when names exist, or at the later getFieldsTypes
		// check when there are none.
		if (fieldsNames == null || fieldsTypes == null) {
			fieldsNames = (fieldsNames == null ? new String[0] : fieldsNames);
			fieldsTypes = (fieldsTypes == null ? new String[fieldsNames.length] : fieldsTypes);

			if (fieldsTypes.length > 0 && fieldsTypes[0] == null)
				throw new RuntimeException(
						"Internal exception: supplied type information is insufficient. Dump info:" +
						"\n\t class-name: " + externalEntry.getClassName() +
						"\n\t field-names: " + Arrays.toString(fieldsNames) +
						"\n\t field-types: " + Arrays.toString(fieldsTypes) +
						"\n\t ref: GS-2273\n");
		}

		// Example: two names with three types fail here.
		if (fieldsNames.length != fieldsTypes.length) {
			throw new RuntimeException("ExternalEntry : " + externalEntry.getClassName() +
					" field types and field names size mismatch:" +
					"\nfieldsTypes=" + Arrays.toString(fieldsTypes) + " " +
					"fieldsNames=" + Arrays.toString(fieldsNames));
		}

		if (externalEntry.getFieldsTypes() == null)
			throw new IllegalArgumentException("Insufficient field-type information in ExternalEntry for class: " + externalEntry.getClassName() +
					";\nTo appropriately introduce the ExternalEntry, construct it with it's field-types" +
					" or use the ExternalEntry.setFieldsTypes(String[]) method.");

		TypeIndices indices = getExternalEntryIndices(externalEntry, implicitNumOfIndexes);

		String[] superClasses = externalEntry.getSuperClassesNames();
		// The superclass list must start with the class name and end with java.lang.Object, and
		// missing ends are added. Example: class Order with [Base] becomes [Order, Base,
		// java.lang.Object]; an empty list becomes [Order, java.lang.Object].
		if (superClasses == null || superClasses.length == 0) {
			superClasses = new String[2];
			superClasses[0] = externalEntry.getClassName();
			superClasses[1] = Object.class.getName();
		} else {
			// See that it contains the object class as the root (the last item will be the Object
			// entry)
			int length = superClasses.length;
			boolean addClassName = false, addObject = false;
			if (!superClasses[0].equals(externalEntry.getClassName())) {
				// Add the class to the start of the array
				addClassName = true;
				length++;
			}
			if (!superClasses[superClasses.length - 1].equals(Object.class.getName())) {
				// Add the object class to the end of the array
				addObject = true;
				length++;
			}
			String[] temp = new String[length];
			if (addClassName)
				temp[0] = externalEntry.getClassName();
			// The given names shift right by one when the class name was prepended.
			System.arraycopy(superClasses, 0, temp, (addClassName ? 1 : 0), superClasses.length);
			if (addObject)
				temp[temp.length - 1] = Object.class.getName();
			superClasses = temp;
		}

		Type type = Type.EXTERNAL_ENTRY;
		boolean[] primitiveFields = externalEntry.getPrimitiveFields();
		// Without primitive flags, every field is handled as non-primitive.
		if (primitiveFields == null) {
			// can be handled as if complex type.
			primitiveFields = new boolean[externalEntry.getFieldsNames().length];
			Arrays.fill(primitiveFields, false);
		}

		// Every field is marked comparable, since an ExternalEntry gives no per-field
		// comparability.
		boolean[] comparableFields = new boolean[fieldsNames.length];
		Arrays.fill(comparableFields, true);

		Property[] properties = new Property[fieldsNames.length];

		for (int i = 0; i < properties.length; i++) {
			properties[i] =
					new SpaceProperty(fieldsNames[i], fieldsTypes[i], indices.indices
							.contains(fieldsNames[i]), primitiveFields[i], comparableFields[i]);
		}

		int routingFieldIndex =
				calcRoutingFieldIndex(properties, externalEntry.getRoutingFieldName());

		Introspector<ExternalEntry> introspector =
				new ExternalEntryIntrospector<ExternalEntry>(ExternalEntry.class, properties);
		// Unlike the POJO path, no identifier is passed.
		TypeTableEntry tte =
				new TypeTableEntry(externalEntry.getClassName(), codeBase, superClasses, properties,
						externalEntry.isFifo(), externalEntry.isReplicatable(), type, externalEntry
								.getRoutingFieldName(), routingFieldIndex, null, serializationType, introspector);

		tte.setFirstDefinedIndex(indices.firstDefinedIndex);

		return tte;
	}

	/**
	 * Pairs the indexed field names with the position of the first indexed field, or -1.
	 */
	private static class TypeIndices {
		public Set<String> indices;
		public int firstDefinedIndex;

		private TypeIndices(Set<String> indices, int firstDefinedIndex) {
			this.indices = indices;
			this.firstDefinedIndex = firstDefinedIndex;
		}
	}

	/**
	 * Priority: explicit index indicators, then the routing field, then the primary key, then
	 * implicit String, Integer and Long fields.
	 */
	@SuppressWarnings("deprecation")
	private static TypeIndices getExternalEntryIndices(ExternalEntry entry,
													   int implicitNumOfIndexes) {
		boolean[] indicators = entry.getIndexIndicators();
		// Indicators are read by field position, so the array must be at least as long as the
		// names. Example: names [a, b, c] with indicators [false, true, true] give {b, c} and
		// first index 1.
		if (indicators != null) {
			int firstIndex = -1;
			Set<String> indices = new HashSet<String>();
			String[] fieldsNames = entry.getFieldsNames();
			for (int i = 0; i < fieldsNames.length; i++) {
				if (indicators[i]) {
					indices.add(fieldsNames[i]);
					if (firstIndex == -1)
						firstIndex = i;
				}
			}
			return new TypeIndices(indices, firstIndex);
		}

		Set<String> indices = new HashSet<String>();

		// The routing field, or the primary key when no routing field is set, becomes the single
		// index. If its name matches no field, the set is empty and the index is -1.
		String field = (entry.getRoutingFieldName() == null)
				? entry.getPrimaryKeyName()
				: entry.getRoutingFieldName();

		if (field != null) {
			int firstIndex = -1;
			for (int i = 0; i < entry.getFieldsNames().length; i++) {
				if (entry.getFieldsNames()[i].equals(field)) {
					indices.add(field);
					firstIndex = i;
					break;
				}
			}
			return new TypeIndices(indices, firstIndex);
		}

		// Implicit indexes never set a first defined index. Example: limit 1 with types [int,
		// String, Long] indexes only the second field.
		if (implicitNumOfIndexes > 0) {
			String[] types = entry.getFieldsTypes();
			int counter = 0;
			for (int i = 0; i < types.length && counter < implicitNumOfIndexes; i++) {
				if (types[i].equalsIgnoreCase(String.class.getName())
						|| types[i].equalsIgnoreCase(Integer.class.getName())
						|| types[i].equalsIgnoreCase(Long.class.getName())) {
					indices.add(entry.getFieldsNames()[i]);
					counter++;
				}
			}
		}
		return new TypeIndices(indices, -1);
	}


	/**
	 * Folds each name and then each type into one hash, multiplying by 31 before the name and 47
	 * before the type, so order matters. A null array gives 0, as does an empty one. Example: one
	 * property with name a and type b gives 31*0+97 = 97, then 47*97+98 = 4657.
	 */
	public static int getCheckSum(Property[] properties) {
		if (properties == null)
			return 0;

		int hash = 0;
		for (Property property : properties) {
			hash = 31 * hash + hashCode(property.getName());
			hash = 47 * hash + hashCode(property.getType());
		}

		return hash;
	}

	/**
	 * Same folding over parallel arrays, so equal names and types give the same sum as the
	 * Property version. It iterates over fieldNames' length, so fieldTypes must be at least as
	 * long.
	 */
	public static int getCheckSum(String[] fieldNames, String[] fieldTypes) {
		if (fieldNames == null || fieldTypes == null)
			return 0;

		int hash = 0;

		for (int i = 0; i < fieldNames.length; i++) {
			hash = 31 * hash + hashCode(fieldNames[i]);
			hash = 47 * hash + hashCode(fieldTypes[i]);
		}

		return hash;
	}

	/**
	 * A null array gives 0, the same as an empty one.
	 */
	public static int getCheckSum(String[] arr) {
		if (arr == null)
			return 0;

		return hashCode(arr);
	}

	/**
	 * Same polynomial as String.hashCode, h = 31*h + char. Example: "ab" gives 31*97+98 = 3105.
	 */
	public static int hashCode(String s) {

		int h = 0;
		int off = 0;
		char val[] = s.toCharArray();
		int len = val.length;

		for (int i = 0; i < len; i++) {
			h = 31 * h + val[off++];
		}
		return h;
	}

	/**
	 * Combines element hashes with the same multiplier of 31; an empty array gives 0.
	 */
	public static int hashCode(String[] sa) {

		int h = 0;
		int off = 0;
		int len = sa.length;

		for (int i = 0; i < len; i++) {
			h = 31 * h + hashCode(sa[off++]);
		}
		return h;
	}

	/**
	 * Orders the original extendedMatchCodes based on the order imposed by the type info this
	 * happens since embedded TypeInfo may not have metadata
	 * @throws UnusableEntryException 
	 */

	private static short[] getOrderedExtMatchCodes(IEntryPacket packet, ExternalEntry ee) throws UnusableEntryException {
		// Rearranges the ExternalEntry's match codes, given in its own field order, into the
		// packet's property order by matching names.
		Map<String, Integer> fieldsNamesToIndex = new HashMap<String, Integer>();

		short[] extendedMatchCodes = ee.m_ExtendedMatchCodes;
		String[] fieldsNames = ee.getFieldsNames();
		// Custom match codes without any fields is valid.
		if (null == fieldsNames) {
			// Without field names, the codes are taken to be in property order already, so only
			// their count is checked.
			if (packet.getProperties().length != extendedMatchCodes.length)
				throw new UnusableEntryException(
						new IllegalArgumentException(
								"Original fields count does not match the size of extendedMatchCode"));
			// it does match, just return it.
			return extendedMatchCodes;
		}

		for (int i = 0; i < fieldsNames.length; i++) {
			fieldsNamesToIndex.put(fieldsNames[i], i);
		}

		Property[] allProperties = packet.getProperties();
		short[] newMatchCodes = new short[allProperties.length];

		// Properties the entry does not name keep code 0, the default of a new short array.
		// Example: entry fields [b, a] with codes [3, 1] against properties [a, b, c] give [1, 3,
		// 0].
		for (int i = 0; i < newMatchCodes.length; i++) {
			String fieldName = allProperties[i].getName();
			Integer index = fieldsNamesToIndex.get(fieldName);
			if (index != null) {
				newMatchCodes[i] = extendedMatchCodes[index];
				// Avoid MatchCode assignment when value is not comparable
				if (!ReflectionUtil.isComparableField(allProperties[i].isComparable(),
						extendedMatchCodes[index], ee.m_FieldsValues[index])) {
					// When ReflectionUtil.isComparableField rejects the field's comparability,
					// code and value, the whole template fails with UnusableEntryException
					// wrapping ClassCastException.
					throw JSpaceUtilities.buildUnusableEntryException(new ClassCastException(
							"The Entry " + ee.m_FieldsNames[index] +
									" field prevents it from being compared - it should implement the java.lang.Comparable interface." +
									"\n\t[ Entry Class: " + ee.m_ClassName +
									"\n\t  Field Name: " + ee.m_FieldsNames[index] +
									"\n\t  Field Type: " + allProperties[i].getType() +
									"\n\t  Field Value Type: " + ee.m_FieldsValues[index].getClass() +
									" ]\n"));
				}
			}
		}

		return newMatchCodes;
	}

	/**
	 * Orders the original __ExtendedRangeValues based on the order imposed by the class's
	 * type info.	 
	 */
	private static Object[] getOrderedExtRangeValues(IEntryPacket packet, ExternalEntry ee) {
		// Same reordering by name for range values. Properties the entry does not name get null,
		// and rangeValues is read by name position, so it must be at least as long as the names.
		Object[] rangeValues = ee.m_RangeValues;

		Map<String, Object> fieldNamesToRange = new HashMap<String, Object>();
		for (int i = 0; i < ee.m_FieldsNames.length; i++) {
			fieldNamesToRange.put(ee.m_FieldsNames[i], rangeValues[i]);
		}

		Property[] properties = packet.getProperties();
		Object[] newRangeValue = new Object[properties.length];

		for (int i = 0; i < properties.length; i++) {
			newRangeValue[i] = fieldNamesToRange.get(properties[i].getName());
		}

		return newRangeValue;
	}

	/**
	 * Orders the original __ExtendedRangeValuesInclusion based on the order imposed by the class's
	 * type info.
	 */
	private static boolean[] getOrderedExtRangeValuesInclusion(IEntryPacket packet,
															   ExternalEntry ee) {
		// Same reordering for inclusion flags; properties the entry does not name default to
		// false.
		boolean[] rangeValues = ee.m_RangeValuesInclusion;

		Map<String, Boolean> fieldNamesToInclusions = new HashMap<String, Boolean>();
		for (int i = 0; i < ee.m_FieldsNames.length; i++) {
			fieldNamesToInclusions.put(ee.m_FieldsNames[i], rangeValues[i]);
		}

		Property[] properties = packet.getProperties();
		boolean[] newRangeValue = new boolean[properties.length];

		for (int i = 0; i < properties.length; i++) {
			Boolean include = fieldNamesToInclusions.get(properties[i].getName());
			newRangeValue[i] = (include != null) ? include : false;
		}

		return newRangeValue;
	}

	/**
	 * clear the internal proxy caches
	 */
	public void clear() {
		// After this, every descriptor lookup rebuilds from scratch.
		m_TypeTable.clear();
		LRMIClassLoader.dropAllClasses();
	}

	public static void orderExtendedMatchCodes(ExternalEntry ee,
			ITemplatePacket templatePacket) throws UnusableEntryException {
		// Each of the three arrays is reordered only when the entry set it; the others on the
		// template are left as they are. The template's properties define the target order.
		if (ee.m_ExtendedMatchCodes != null) {
			templatePacket.setExtendedMatchCodes(getOrderedExtMatchCodes(templatePacket, ee));
		}

		if (ee.m_RangeValues != null) {
			templatePacket.setRangeValues(getOrderedExtRangeValues(templatePacket, ee));
		}

		if (ee.m_RangeValuesInclusion != null) {
			templatePacket.setRangeValuesInclusion(getOrderedExtRangeValuesInclusion(templatePacket,
					ee));
		}
	}

	public ITypeDescriptor getTypeDescriptor(IEntryPacket packet) {
		// On a cache miss it takes the descriptor carried by the packet. If the class also loads
		// locally, a locally built descriptor replaces it and is bound into the packet.
		String className = packet.getClassName();
		ITypeDescriptor desc = getTypeDescriptor(className);
		if (desc == null) {
			desc = packet.getTypeDescriptor();
			if (desc != null) {
				Class realClass = ReflectionUtil.getRealClass(className, null, null);
				if (realClass != null) {  //for backward compatible update to server info only
					// in
					// case of first call or server callback failure
					desc =
							buildTypeTableEntry(null, className, null, _serializationType,
									_implicitNumOfIndexes, _proxy
											.isOptimisticLockingEnabled());
					// this way we avoid
					// serialization of server introspector
					packet.updateTypeDescriptor(desc, true, true);
				}
				// putIfAbsent keeps whatever another thread cached first, yet this call still
				// returns its own descriptor. A packet without a descriptor yields null and caches
				// nothing.
				m_TypeTable.putIfAbsent(className, desc);
			}
		}
		return desc;
	}

	public void setMappingDirectoryLocations(String[] mappingDirectoryLocations)
			throws IOException {
		// Unlike in the constructor, an IOException from the converter propagates to the caller
		// here.
		converter.setMappingDirectoryLocations(mappingDirectoryLocations);

	}

	/**
	 * Same write-back as getWriteResult, for a UID already known rather than one taken from a
	 * lease; nothing is returned.
	 */
	public void setUID(Object entry, IEntryPacket entryPacket, String uid) {
		if (entry instanceof EntrySnapshot) {// try to provide what we can
			return;

		} else if (entry instanceof IEntryPacket) {
			((IEntryPacket) entry).setUID(uid);

			if (_proxy.isEmbedded() && !_proxy.isClustered()) {
				((IEntryPacket) entry).setVersion(entryPacket.getVersion());
			} else {
				((IEntryPacket) entry).setVersion(1);
			}

			return;

		} else if (entry instanceof ExternalEntry) {
			ExternalEntry ee = (ExternalEntry) entry;
			ee.m_UID = uid;
			if (_proxy.isEmbedded() && !_proxy.isClustered()) {
				ee.m_VersionID = entryPacket.getVersion();
			} else {
				ee.m_VersionID = 1;
			}
			return;
		}

		/*
		 * If this is a newly created IEntry updates UID & VersonID using protocol layer
		 */
		ITypeDescriptor tte = m_TypeTable.get(entryPacket.getClassName());

		// Like getWriteResult, this relies on the class being cached already, because the
		// descriptor is read straight from the table.
		if (entryPacket.getUID() == null) {
			// the packet's version is used only in an embedded, non-clustered space
			int ver;
			if (_proxy.isEmbedded() && !_proxy.isClustered()) {
				ver = entryPacket.getVersion();
			} else {
				ver = 1;
			}

			tte.setEntryInfo(entry, uid, ver, 0, entryPacket.getRequestType());
		} else {
			tte.setVersion(entry, 1, entryPacket.getRequestType());
		}

	}

}
