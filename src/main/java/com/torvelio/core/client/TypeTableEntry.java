/*
 * Implements ITypeDescriptor for one class. It keeps fixed metadata, derives a default routing
 * property and checksums from it at construction, and converts objects to and from entry packets.
 * Each conversion first picks an introspector: the type's own, or one built on demand for
 * ExternalEntries over the same properties. fromObject reads values and entry info into an entry
 * or template packet; toObject creates an instance and writes a packet's values and info into it.
 * Transient state records which spaces have had the type's full packet and whether a deserialized
 * copy may be used yet.
 */
package com.torvelio.core.client;

import com.mileren.converter.ConversionException;
import com.torvelio.core.EntryPacketFactory;
import com.torvelio.core.IEntryPacket;
import com.torvelio.core.IRemoteJSpace;
import com.torvelio.core.ITemplatePacket;
import com.torvelio.core.ITypeDescriptor;
import com.torvelio.core.TemplatePacketFactory;
import com.torvelio.core.introspect.ExternalEntryIntrospector;
import com.torvelio.core.introspect.Introspector;
import com.torvelio.kernel.JSpaceUtilities;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.jini.core.entry.UnusableEntryException;

/**
 * The client's descriptor of a type: its class, super classes, properties, indexes and routing
 * property, and the introspector that turns its objects into packets and back. ExternalEntries of
 * the type, and requests for them, go through an ExternalEntry introspector of the same
 * properties, whatever the type's own introspector is.
 * <p>
 * A descriptor built here has enough information to convert objects; one that came over the wire
 * has not, until the client checks it (setEnoughInfo) or builds its own.
 */
public class TypeTableEntry implements ITypeDescriptor {
    private static final long serialVersionUID = 1L;

    private final String _className;
    private final String _codeBase;
    private final String[] _superClasses;
    private final Property[] _properties;
    private final Type _objectType;
    private final String _routingFieldName;
    private final int _routingFieldIndex;
    private final boolean _fifo;
    private final boolean _replicable;
    private final Identifier _identifier;
    private final int _serializationType;
    private final Introspector<Object> _introspector;
    private final int _superClassesChecksum;
    private final int _propertiesChecksum;
    /**
     * Position in _properties given by setFirstDefinedIndex; while it is -1, getFirstIndexName
     * scans for the first indexed property instead.
     */
    private int _firstDefinedIndex = -1;
    /**
     * Stays -1 until setTokenizedFieldIndex is called; this class only stores it.
     */
    private int _tokenizedFieldIndex = -1;

    /** False after deserialization. */
    private transient boolean _enoughInfo;
    /** The spaces that were sent this type's full packet. */
    private transient Set<IRemoteJSpace> _knownBySpaces;
    /**
     * Built on first need by getIntrospector(Type). Being transient, it is never sent with the
     * descriptor, so each copy builds its own.
     */
    private transient Introspector<Object> _externalEntryIntrospector;

    public TypeTableEntry(String className, String codeBase, String[] superClasses, Property[] properties, Type type,
            String routingFieldName, int routingFieldIndex, boolean fifo, boolean replicable,
            Introspector<?> introspector, int serializationType) {
        // Passes a null identifier to the other constructor, whose parameter order differs: fifo
        // and replicable come before type there.
        this(className, codeBase, superClasses, properties, fifo, replicable, type, routingFieldName,
                routingFieldIndex, null, serializationType, introspector);
    }

    /**
     * @param routingFieldIndex the position of the routing property, or -1: then the first indexed
     *                          property routes, else the first property
     * @param superClasses      the class itself first, then its super classes up to
     *                          java.lang.Object
     */
    @SuppressWarnings("unchecked")
    public TypeTableEntry(String className, String codeBase, String[] superClasses, Property[] properties,
            boolean fifo, boolean replicable, Type type, String routingFieldName, int routingFieldIndex,
            Identifier identifier, int serializationType, Introspector<?> introspector) {
        _className = className;
        _codeBase = codeBase;
        _superClasses = superClasses;
        _properties = properties;
        _objectType = type;
        _fifo = fifo;
        _replicable = replicable;
        _identifier = identifier;
        _serializationType = serializationType;
        _introspector = (Introspector<Object>) introspector;
        // When no routing index is given, the backward loop ends on the lowest indexed position.
        // For properties [a, b indexed, c indexed] that is b at 1; with none indexed it is a at 0,
        // and the given name is replaced. An empty property array keeps the -1 and the given name.
        if (routingFieldIndex < 0 && properties.length > 0) {
            routingFieldIndex = 0;
            for (int i = properties.length - 1; i >= 0; i--) {
                if (properties[i].isIndexed())
                    routingFieldIndex = i;
            }
            routingFieldName = properties[routingFieldIndex].getName();
        }
        _routingFieldName = routingFieldName;
        _routingFieldIndex = routingFieldIndex;
        // Both checksums are computed once here from the arrays as passed.
        _superClassesChecksum = JSpaceProxyUtil.getCheckSum(superClasses);
        _propertiesChecksum = JSpaceProxyUtil.getCheckSum(properties);
        // A descriptor built here can convert at once. After deserialization this transient flag
        // is false until setEnoughInfo is called.
        _enoughInfo = true;
        // init runs last, after every final field above is assigned. The first-index and
        // tokenized-index fields are still at -1 then.
        _introspector.init(this);
    }

    public String getClassName() {
        return _className;
    }

    public String getCodeBase() {
        return _codeBase;
    }

    public String[] getSuperClassesNames() {
        return _superClasses;
    }

    public String[] getRestrictSuperClassesNames() {
        // Drops the last name, which the constructor's contract makes java.lang.Object: [Foo,
        // Base, java.lang.Object] gives [Foo, Base]. An empty array throws
        // NegativeArraySizeException.
        return Arrays.copyOf(_superClasses, _superClasses.length - 1);
    }

    public Property[] getProperties() {
        return _properties;
    }

    public Identifier getIdentifier() {
        return _identifier;
    }

    public Type getObjectType() {
        return _objectType;
    }

    public int getSerializationType() {
        return _serializationType;
    }

    public boolean isFifo() {
        return _fifo;
    }

    public boolean isReplicatable() {
        return _replicable;
    }

    public String getRoutingFieldName() {
        return _routingFieldName;
    }

    public int getRoutingFieldIndex() {
        return _routingFieldIndex;
    }

    /** The property of the first defined index, else the first indexed property, or null. */
    public String getFirstIndexName() {
        // A defined index overrides the indexed flags, even when its property is not itself marked
        // indexed.
        if (_firstDefinedIndex >= 0)
            return _properties[_firstDefinedIndex].getName();
        for (Property property : _properties) {
            if (property.isIndexed())
                return property.getName();
        }
        return null;
    }

    public void setFirstDefinedIndex(int index) {
        _firstDefinedIndex = index;
    }

    public int getTokenizedFieldIndex() {
        return _tokenizedFieldIndex;
    }

    public void setTokenizedFieldIndex(int index) {
        _tokenizedFieldIndex = index;
    }

    public int getSuperClassesChecksum() {
        return _superClassesChecksum;
    }

    public int getPropertiesChecksum() {
        return _propertiesChecksum;
    }

    /**
     * The answer comes from this descriptor's flag alone; the entry argument plays no part.
     */
    public boolean hasEnoughInfo(Object entry) {
        return _enoughInfo;
    }

    public void setEnoughInfo() {
        _enoughInfo = true;
    }

    /**
     * True until setFirstTime has been called for this space, and true again once the weak set has
     * dropped the space.
     */
    public synchronized boolean isFirstTime(IRemoteJSpace space) {
        return _knownBySpaces == null || !_knownBySpaces.contains(space);
    }

    public synchronized void setFirstTime(IRemoteJSpace space) {
        if (_knownBySpaces == null)
            _knownBySpaces = Collections.newSetFromMap(new WeakHashMap<IRemoteJSpace, Boolean>());
        _knownBySpaces.add(space);
    }

    /** The introspector of the requested kind of object. */
    private Introspector<Object> getIntrospector(Type type) {
        // The type's own introspector serves every request that is not for an ExternalEntry. It
        // serves ExternalEntry requests too when it already is an ExternalEntry introspector, so
        // no second one is built.
        if (type != Type.EXTERNAL_ENTRY || _introspector instanceof ExternalEntryIntrospector)
            return _introspector;
        // Lazy creation under this object's lock: init runs before the field is assigned, so no
        // caller ever gets an introspector that has not been initialised.
        synchronized (this) {
            if (_externalEntryIntrospector == null) {
                Introspector<Object> introspector = new ExternalEntryIntrospector(null, _properties);
                introspector.init(this);
                _externalEntryIntrospector = introspector;
            }
            return _externalEntryIntrospector;
        }
    }

    /** The introspector of the object: the ExternalEntry one for ExternalEntries. */
    private Introspector<Object> getIntrospector(Object object) {
        // Chooses by the object's runtime kind, so an ExternalEntry always uses the ExternalEntry
        // introspector whatever the type's own kind is.
        return getIntrospector(object instanceof ExternalEntry ? Type.EXTERNAL_ENTRY : _objectType);
    }

    public Class<?> getType(Type type) throws ClassNotFoundException {
        return getIntrospector(type).getType();
    }

    public Object newInstance(Type type) {
        return getIntrospector(type).newInstance();
    }

    public void setValues(Object object, Object[] values, Type type) {
        getIntrospector(object).setValues(object, values);
    }

    public void setEntryInfo(Object object, String uid, int version, long timeToLive, Type type) {
        getIntrospector(object).setEntryInfo(object, uid, version, timeToLive);
    }

    public void setVersion(Object object, int version, Type type) {
        getIntrospector(object).setVersion(object, version);
    }

    public void setFifo(Object object, boolean fifo, Type type) {
        getIntrospector(object).setFifo(object, fifo);
    }

    public void setTransient(Object object, boolean isTransient, Type type) {
        getIntrospector(object).setTransient(object, isTransient);
    }

    public String getUID(Object object, Type type, boolean isTemplate) {
        return getIntrospector(object).getUID(object, isTemplate, true);
    }

    /**
     * The packet's request type is the kind of the object, so that answers come back as the same
     * kind. An ExternalEntry template also brings its match codes and range values.
     */
    public IEntryPacket fromObject(Object object, boolean ignoreGenerateAutoPK, boolean fullPacket, boolean isTemplate)
            throws UnusableEntryException {
        Introspector<Object> introspector = getIntrospector(object);
        Type type = object instanceof ExternalEntry ? Type.EXTERNAL_ENTRY : _objectType;
        try {
            Object[] values = introspector.getValues(object);
            String uid = introspector.getUID(object, isTemplate, ignoreGenerateAutoPK);
            int version = introspector.getVersion(object);
            long ttl = introspector.getTimeToLive(object);
            // FIFO set on the type forces FIFO on every packet; otherwise the object's own flag
            // decides.
            boolean fifo = _fifo || introspector.isFifo(object);
            boolean isTransient = introspector.isTransient(object);
            // Entries and templates share the value extraction above and differ in the packet
            // factory.
            if (!isTemplate)
                return EntryPacketFactory.createFullPacket(object, uid, this, type, values, version, ttl, fifo,
                        isTransient, false, _serializationType, fullPacket);
            ITemplatePacket packet = TemplatePacketFactory.createFullPacket(object, uid, this, type, values, version,
                    ttl, fifo, isTransient, false, _serializationType, fullPacket);
            // Match codes are ordered only after the template packet exists, since the call takes
            // that packet along with the ExternalEntry.
            if (object instanceof ExternalEntry)
                JSpaceProxyUtil.orderExtendedMatchCodes((ExternalEntry) object, packet);
            return packet;
        } catch (ConversionException e) {
            // Conversion failures from the introspector leave as UnusableEntryException, the one
            // checked exception this method declares.
            throw JSpaceUtilities.buildUnusableEntryException(e);
        }
    }

    public Object toObject(IEntryPacket packet) throws UnusableEntryException {
        // A packet that names a request type is rebuilt as that kind; otherwise it is rebuilt as
        // the type's own kind.
        return toObject(packet, packet.getRequestType() != null ? packet.getRequestType() : _objectType);
    }

    public Object toObject(IEntryPacket packet, Type type) throws UnusableEntryException {
        Introspector<Object> introspector = getIntrospector(type);
        try {
            Object object = introspector.newInstance();
            // A packet with null field values still yields an instance with its entry info and
            // flags set; its fields keep whatever newInstance gave them.
            if (packet.getFieldValues() != null)
                introspector.setValues(object, packet.getFieldValues());
            // Order of steps: create the instance, set the values, then the uid, version and TTL,
            // and last the FIFO and transient flags.
            introspector.setEntryInfo(object, packet.getUID(), packet.getVersion(), packet.getTTL());
            introspector.setFifo(object, packet.isFifo());
            introspector.setTransient(object, packet.isTransient());
            return object;
        } catch (ConversionException e) {
            throw JSpaceUtilities.buildUnusableEntryException(e);
        }
    }

    @Override
    public String toString() {
        return "TypeTableEntry[" + _className + " " + _objectType + " " + Arrays.toString(_properties) + "]";
    }
}
