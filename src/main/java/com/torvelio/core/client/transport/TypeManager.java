/*
 * Converts between user objects, entry packets, external entries and type descriptors for a direct
 * space proxy. Descriptor caching, packet building and object reconstruction are delegated to a
 * JSpaceProxyUtil built from the proxy's settings. Outgoing objects become entry or template
 * packets stamped with the NOWriteLease, fifo and version settings. Returned packets or IGSEntry
 * values are turned back into objects. It also resolves object uids and finds the String field a
 * TokenQuery tokenizes, caching that field's index on the type descriptor.
 */
package com.torvelio.core.client.transport;

import com.torvelio.core.EntryPacketFactory;
import com.torvelio.core.IEntryPacket;
import com.torvelio.core.IGSEntry;
import com.torvelio.core.IRemoteJSpace;
import com.torvelio.core.ITemplatePacket;
import com.torvelio.core.ITypeDescriptor;
import com.torvelio.core.LeaseContext;
import com.torvelio.core.TemplatePacketFactory;
import com.torvelio.core.UnknownTypeException;
import com.torvelio.core.client.EntrySnapshot;
import com.torvelio.core.client.ExternalEntry;
import com.torvelio.core.client.IDirectSpaceProxy;
import com.torvelio.core.client.JSpaceProxyUtil;
import com.torvelio.core.client.ProxySettings;
import com.torvelio.core.client.TokenQuery;
import com.torvelio.core.exception.internal.ProxyInternalSpaceException;
import com.torvelio.kernel.JSpaceUtilities;

import java.io.IOException;
import java.rmi.server.RMIClassLoader;

import net.jini.core.entry.Entry;
import net.jini.core.entry.UnusableEntryException;
import net.jini.core.lease.Lease;

public class TypeManager  implements ITypeManager {
  
	private JSpaceProxyUtil _proxyUtil;
	private ProxySettings _proxySettings;
	private IDirectSpaceProxy _proxy;
 
	/**
	 * The serialization type and implicit index count are read once here for the util. Other
	 * settings are read from the stored ProxySettings on every call.
	 */
	public TypeManager(IDirectSpaceProxy proxy)
	{
		_proxy = proxy;
		_proxySettings = proxy.getProxySettings();
		_proxyUtil = new JSpaceProxyUtil(proxy , _proxySettings.getSerializationType(),_proxySettings.getImplicitNumOfIndexes());
	}
 
	public ITypeDescriptor getTypeDescriptor(IEntryPacket packet){
		return _proxyUtil.getTypeDescriptor(packet);
	}
	
	public ITypeDescriptor getTypeDescriptor(String className,
			String codebase, Object entry) {
		// The descriptor lookup passes null as the util's fourth argument.
		return _proxyUtil.getTypeDescriptor(className, codebase, entry, null);
	}
	
	public ITypeDescriptor getTypeDescriptor(String className,String codeBase)
	{
		// Looks up a descriptor with no entry instance available.
		return getTypeDescriptor(className, codeBase, null);
	}
	public void clean() {
		_proxyUtil.clear();
	    
	}
 
	public void deleteClassDefinition(String className)
	{
		_proxyUtil.deleteClassDefinitionFromProxy(className);
	}
	
	public ITypeDescriptor getTypeDescriptor(String className) {
		return _proxyUtil.getTypeDescriptor(className);
	}
 
	public Object getEntryObject(IEntryPacket entryPacket)throws UnusableEntryException {
		return _proxyUtil.getEntryObject(entryPacket);
	}
 
	public Entry getEntry(IGSEntry entry)throws UnusableEntryException {
		return _proxyUtil.getEntry(entry);
	}
 
	private IEntryPacket buildEntryPacket(Object obj, String codebase , IRemoteJSpace space,
			boolean isIgnoreGenerateAutoPK, boolean fullPacket, int serializationType, boolean isTemplate) throws UnusableEntryException
 
	{
		return _proxyUtil.buildEntryPacket(obj, codebase, space, isIgnoreGenerateAutoPK, fullPacket, serializationType, isTemplate);
	}
 
	public void setMappingDirectoryLocations(
			String[] mappingDirectoryLocations)
			throws IOException {
		_proxyUtil.setMappingDirectoryLocations(mappingDirectoryLocations);
	}
 
	public Object getObject(IEntryPacket entryPacket, boolean returnOnlyUID, IRemoteJSpace space)
			throws UnusableEntryException {
		return _proxyUtil.getObject(entryPacket, returnOnlyUID, space);
	}

 
	public Object getUpdateResult(IEntryPacket oldEntryPacket,
			IEntryPacket updatePacket, Object newEntry,
			boolean returnOnlyUIDs, boolean writeIfAbsent, int mode ,boolean returnEntryPacket)
			throws UnusableEntryException {
		return _proxyUtil.getUpdateResult(oldEntryPacket, updatePacket,
				newEntry, returnOnlyUIDs, writeIfAbsent, returnEntryPacket);
	}
  	public LeaseContext getWriteResult(Object entry, IEntryPacket entryPacket, Lease writeResult, IRemoteJSpace proxyRemoteSpace)
	{
		return _proxyUtil.getWriteResult(entry, entryPacket, writeResult, proxyRemoteSpace);
	}
	
 
	public void setUID(Object entry, IEntryPacket entryPacket, String uid) {
		_proxyUtil.setUID(entry, entryPacket, uid);
		
	}
	
	public void fillEntryPacket(IEntryPacket ep) throws UnknownTypeException {
		// Packet metadata is resolved by class name and codebase, with no entry instance.
		ITypeDescriptor tte = getTypeDescriptor(ep.getClassName(), ep.getCodebase() , null);
		// A type the proxy has no descriptor for is reported as UnknownTypeException rather than
		// left to fail later.
		if (tte == null)
			throw new UnknownTypeException("Missing metadata for class: " + ep.getClassName(), ep.getClassName());
 
		ep.updateTypeDescriptor(tte, true,true);
	}
 
	public ExternalEntry getExternalEntry(IEntryPacket entryPacket) throws UnusableEntryException {
		ITypeDescriptor tte = getTypeDescriptor(entryPacket.getClassName(), entryPacket.getCodebase(),null);
		if (tte == null) {
			// A missing descriptor is wrapped as UnusableEntryException, so callers see one
			// exception type for both unknown metadata and conversion failures.
			throw JSpaceUtilities.buildUnusableEntryException(new UnknownTypeException("Metadata is unknown. Execute snapshot() before working with desired Object class.", entryPacket.getClassName()));
		}
		entryPacket.updateTypeDescriptor(tte, false,false);
		ITypeDescriptor descriptor = entryPacket.getTypeDescriptor();
		// The descriptor set on the packet just above converts it to an ExternalEntry.
		return (ExternalEntry)descriptor.toObject(entryPacket, ITypeDescriptor.Type.EXTERNAL_ENTRY);
	}
 
	public ExternalEntry getExternalEntry(IGSEntry entry) throws UnusableEntryException {
		
		// There is no null check on the descriptor; a missing one raises NullPointerException
		// inside the try and is wrapped at the catch like any other failure.
		ITypeDescriptor tte = getTypeDescriptor(entry.getClassName(), entry.getCodebase(),null);
 
		try
		{
			ExternalEntry result = (ExternalEntry)tte.newInstance(ITypeDescriptor.Type.EXTERNAL_ENTRY);
			tte.setValues(result, entry.getFieldsValues(), ITypeDescriptor.Type.EXTERNAL_ENTRY);
			// Uid, version and time-to-live are copied onto the result so it keeps the entry's
			// identity.
			tte.setEntryInfo(result, entry.getUID(),entry.getVersion(), entry.getTimeToLive(),ITypeDescriptor.Type.EXTERNAL_ENTRY);
			result.updateTypeDescription(tte);
			return result;
		}
		catch(Exception e)
		{
			throw new UnusableEntryException(e);
		}
	}
 
	/**
	 * The packet is built with no space, auto primary key generation ignored, no forced full
	 * packet, and as a non-template.
	 */
	public IEntryPacket getEntryPacketFromExternalEntry(
			ExternalEntry externalEntry, ITypeDescriptor desc) throws UnusableEntryException {
		/*
		 * Builds EntryPacket ONLY FOR THE CLIENT of TypeManager, so no
		 * space is passed.
		 */
		return buildEntryPacket(externalEntry, desc.getCodeBase(), null,
				true, false, _proxySettings.getSerializationType(), false);
	}
 
	public Object getObjectFromIGSEntry(IGSEntry entry)
			throws UnusableEntryException {
		ITypeDescriptor typeInfo = getTypeDescriptor(entry.getClassName(), entry.getCodebase());
		// Unlike getExternalEntry, an unknown type here yields null instead of an exception.
		if (typeInfo == null)
			return null;
 
		try {
			// The object is created as the descriptor's own object type rather than as an external
			// entry.
			ITypeDescriptor.Type type = typeInfo.getObjectType();
			Object result = typeInfo.newInstance(type);
			typeInfo.setValues(result, entry.getFieldsValues(), type);
			typeInfo.setEntryInfo(result, entry.getUID(),entry.getVersion(),entry.getTimeToLive(), type);
			return result;
		} catch (Exception e) {
			throw new UnusableEntryException(e);
		}
	}
 
	/**
	 * @see ITypeManager#getEntryPacketFromObject(IRemoteJSpace, Object,
	 *      boolean)
	 */
	public final IEntryPacket getEntryPacketFromObject(
			IRemoteJSpace spaceTargetStub, Object obj, boolean ignoreGenerateAutoPK, boolean forceFullPacket)
			throws UnusableEntryException {
		return getEntryPacketFromObject(spaceTargetStub, obj, ignoreGenerateAutoPK, forceFullPacket, false);
	}
			
	public final ITemplatePacket getTemplatePacketFromObject(
			IRemoteJSpace spaceTargetStub, Object obj, boolean ignoreGenerateAutoPK, boolean forceFullPacket)
			throws UnusableEntryException {
		return (ITemplatePacket) getEntryPacketFromObject(spaceTargetStub, obj, ignoreGenerateAutoPK, forceFullPacket, true);
	}
	
	
 
	public final IEntryPacket getEntryPacketFromObject(IRemoteJSpace spaceTargetStub, Object obj, boolean ignoreGenerateAutoPK, boolean forceFullPacket, boolean isTemplate)
		throws UnusableEntryException
	{
 
		// instrument the object if needed , and construct the entry packet
		
		IEntryPacket result = null;
 
		// a null object yields an empty packet
		if (obj == null){
			// A null object becomes an empty packet of ENTRY type, a template packet when
			// isTemplate is set.
			if (isTemplate)
				result = TemplatePacketFactory.createEmptyPacket(ITypeDescriptor.Type.ENTRY);
			else
				result = EntryPacketFactory.createEmptyPacket(ITypeDescriptor.Type.ENTRY);
		}
		else
			if (obj instanceof IEntryPacket) {
			
				// The caller's packet instance itself is returned, so the settings applied below
				// change that same object.
				result = (IEntryPacket)obj;
				// The descriptor is looked up even when no full packet is forced, and is applied
				// only when it is forced.
				ITypeDescriptor typeDesc = getTypeDescriptor(result);
 
				if (forceFullPacket)
					result.updateTypeDescriptor(typeDesc, true, true);
				
			}
			else
				if (obj instanceof EntrySnapshot) {
					// A snapshot returns its stored packet, which also receives the settings flags
					// below.
					result = ((EntrySnapshot)obj).getEntryPacket();
				} else {
					// A secondary proxy never generates auto primary keys, whatever the caller
					// asked.
					ignoreGenerateAutoPK = ignoreGenerateAutoPK  || _proxySettings.isSecondary();
					result = buildEntryPacket(obj,
							_proxySettings.getCodebase(), spaceTargetStub, ignoreGenerateAutoPK, forceFullPacket, _proxySettings.getSerializationType(), isTemplate);
		}
 
		// sets the entry lease mode before writing:
		if (_proxySettings.isNOWriteLeaseMode())
			result.setNoWriteLease(true);
 
		// set fifo mode
		if (_proxySettings.isFifo())
			result.setFifo(true);
 
		// reset version when not versioned
		if (!_proxySettings.isVersioned())
			result.setVersion(0);
 
		return result;
 
	}
 
	/**
	 * @see ITypeManager#getEntryPacketFromObject(IRemoteJSpace, Object,
	 *      boolean)
	 */
	public final IEntryPacket getEntryPacketFromObject(IRemoteJSpace spaceTargetStub, Object obj, boolean ignoreGenerateAutoPK)
		throws UnusableEntryException
	{
		return getEntryPacketFromObject(spaceTargetStub, obj, ignoreGenerateAutoPK, false);
	}
 
	public ITemplatePacket getTemplatePacketFromObject(IRemoteJSpace spaceTargetStub, Object obj)
		throws UnusableEntryException
	{
		// Templates built here always ignore auto primary key generation.
		return (ITemplatePacket) getEntryPacketFromObject(spaceTargetStub, obj, true, false, true);
	}
 
	public void updateTypeDescriptorFromClient(IEntryPacket entryPacket) {
				ITypeDescriptor tte = getTypeDescriptor(entryPacket.getClassName(), entryPacket.getCodebase(), entryPacket);
				entryPacket.updateTypeDescriptor(tte, false,false);
	}
 
	public String getObjectUID(Object entry) {
				// Packet-like types carry their uid directly; any other object's uid is read
				// through the descriptor of its runtime class, looked up with a null codebase.
				if (entry instanceof  IEntryPacket)
					return ((IEntryPacket) entry).getUID();
				
				if (entry instanceof EntrySnapshot){
					return ((EntrySnapshot) entry).getEntryPacket().getUID();
				}
				
				if (entry instanceof ExternalEntry){
					return  ((ExternalEntry) entry).getUID();
				}
					
				final ITypeDescriptor desc = getTypeDescriptor(entry.getClass().getName(), null, entry);
				return desc.getUID(entry,null,false);
	}
	
	public IEntryPacket constructEntryPacketFromObject(Object entry) throws UnusableEntryException {
		// Uses the proxy's own remote space and ignores auto primary key generation.
		return getEntryPacketFromObject(_proxy.getRemoteJSpace() ,entry,true);
	}
 
	public int handleTokenizedTemplate(TokenQuery tokenTemplate, Entry template)
	{
		final String tokenizedFieldName = tokenTemplate.getTokenizedFieldName();
		
		String codebase = _proxySettings.getCodebase();
		String className;
		
		// ExternalEntry templates keep the settings codebase; any other template uses the RMI
		// annotation of its class as codebase.
		if ( template instanceof ExternalEntry )
		{
			className = ((ExternalEntry)template).m_ClassName;
		}else{
			final Class clazz = template.getClass();
			codebase = RMIClassLoader.getClassAnnotation(clazz);
			className = clazz.getName();
		}
 
		final ITypeDescriptor typeInfo = getTypeDescriptor(className, codebase, template);
 
		
		int tokenizedFieldPosition = -1;
		final ITypeDescriptor.Property[] properties = typeInfo.getProperties();
		if ( properties != null )
		{
			// The descriptor caches the index, so the scan runs only while it is -1 and stores the
			// first match for later calls.
			tokenizedFieldPosition = typeInfo.getTokenizedFieldIndex();
			for (int i=0; tokenizedFieldPosition == -1 && i < properties.length; i++)
			{
				// The name matches ignoring case, and a matching field must be a String or the
				// call throws.
				if ( properties[i].getName().equalsIgnoreCase(tokenizedFieldName )){
					if ( !properties[i].getType().equals( String.class.getName() )  ){
						throw new ProxyInternalSpaceException("TokenQuery's tokenizer field '"+tokenizedFieldName+"' must be of type java.lang.String");
					}
					tokenizedFieldPosition = i;
					typeInfo.setTokenizedFieldIndex(tokenizedFieldPosition);
				}
			}
		}
		
		// Also reached when the descriptor has no properties at all.
		if ( tokenizedFieldPosition == -1)
			throw new ProxyInternalSpaceException("TokenQuery's entry '"+ template.getClass().getName() + "' does not contain '"+tokenizedFieldName+"' field");
		
		// The exact-case check rejects a cached index that points to another field, as when an
		// earlier query tokenized a different field of this class. It also rejects a name that
		// matched only when case was ignored.
		if ( !properties[tokenizedFieldPosition].getName().equals(tokenizedFieldName) )
			throw new ProxyInternalSpaceException("TokenQuery allows only one tokenized field per class");
		
		return tokenizedFieldPosition;
 
	}
}
