/*
 * Carries one entry's identity, class name, type checksums, field values, flags and an optional
 * type descriptor, and converts itself to and from a compact binary form. The constructors fill
 * these fields from explicit arguments, from an IGSEntry, or from a descriptor plus values. Most
 * type-related getters defer to the descriptor and return null, false or 0 when none is held.
 * writeExternal writes an int of flag bits from buildFlags, then only the sections whose bits are
 * set, and readExternal consumes them in the same order, so the two methods and BitMap must change
 * together.
 */
package com.torvelio.core;

import com.mileren.client.cache.AbstractSpaceCache;
import com.mileren.io.IOUtils;
import com.torvelio.core.client.IDirectSpaceProxy;
import com.torvelio.core.client.JSpaceProxyUtil;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import net.jini.core.entry.UnusableEntryException;

/**
 * Entry packet holding an entry's UID, class name, field values and type information.
 */
public class EntryPacket extends AbstractEntryPacket  implements Cloneable {

    private static final long serialVersionUID = 1L;

    static final String objectClassName = Object.class.getName();

    /**
     * When null, the version and time-to-live are also left off the stream, because writeExternal
     * writes them only inside the UID section.
     */
    protected String    m_EntryUID;
    /**
     * Gates the two checksums on the wire: they are written and read only together with the class
     * name.
     */
    protected String    m_ClassName;
    /**
     * Written to the stream only when _serializeTypeInfo is also true; otherwise the receiver gets
     * checksums but no descriptor.
     */
    protected ITypeDescriptor _descriptor;
    protected boolean   m_Transient;
    /** object's fields values */
    protected Object[]  m_FieldsValues;

    /** the entry version id */
    protected int 	m_VersionID;

    /** entry time to live */
    protected long		m_TimeToLive;

    /**
     * Serialized only as the FIFO flag bit, with no data of its own in the stream.
     */
    protected boolean   _fifo;

    // when true, the type descriptor is serialized along with the packet
    protected boolean _serializeTypeInfo = false;
    protected transient int _serializationType;

    /**
     * Written with writeObject after the field values and the descriptor, and restored in that
     * same position.
     */
    protected String[] m_MultipleUIDs;

    // checksum fields
    protected int m_SuperClassesChecksum;
    /**
     * Both checksums come either from the descriptor or, in the IGSEntry constructor, from the
     * entry's own names and types.
     */
    protected int m_PropertiesChecksum;

    /**
     * Like the transient flag, this travels only as a bit in the leading int.
     */
    protected boolean   m_NOWriteLease;

    /* the request type of this packet */
    protected ITypeDescriptor.Type _objectType = null;

    /**
     * Has no flag bit and no stream data, so it does not survive writeExternal followed by
     * readExternal.
     */
    protected boolean _returnOnlyUIDs = false;

    /**
     * Sets only identity, version and request type, so a serialized packet built this way carries
     * the UID section and, if the type is non-null, the object type byte.
     */
    protected EntryPacket( String entryUID, int versionID, ITypeDescriptor.Type requestType ) {
        this.m_EntryUID = entryUID;
        this.m_VersionID = versionID;
        this._objectType = requestType;
    }

    public Class<?> getObjectClass() throws ClassNotFoundException {
        // Resolves the class through the descriptor for the current request type; returns null
        // when no descriptor is held.
        return _descriptor != null ? _descriptor.getType(getRequestType()) : null;
    }

    /** Full packet Constructor
     * @param className
     * @param entryUID
     * @param fieldsValues
     * @param versionID
     * @param timeToLive
     * @param isTransient
     * @param noWriteLease
     * @param fifo
     * @param typeDesc
     * @param pktType
     * @param serializeTypeInfo
     */
    public EntryPacket( String className, String entryUID, Object[] fieldsValues,
            int versionID, long timeToLive, boolean isTransient,
            boolean noWriteLease, boolean fifo,
            ITypeDescriptor typeDesc,
            ITypeDescriptor.Type pktType,
            boolean serializeTypeInfo ) {
        this.m_ClassName      = className;
        this.m_EntryUID       = entryUID;
        // typeDesc is dereferenced at once, so this constructor requires a non-null descriptor.
        this.m_SuperClassesChecksum = typeDesc.getSuperClassesChecksum();
        this.m_PropertiesChecksum = typeDesc.getPropertiesChecksum();

        // The caller's array is stored by reference, so later changes by the caller show through
        // in this packet.
        this.m_FieldsValues   = fieldsValues;
        this.m_VersionID      = versionID;
        this.m_TimeToLive     = timeToLive;
        this.m_Transient      = isTransient;
        this.m_NOWriteLease   = noWriteLease;
        this._objectType      = pktType;
        _fifo                 = fifo;
        _descriptor           = typeDesc;
        _serializeTypeInfo    = serializeTypeInfo;
    }

    /** Constructor
     * @param entry - the entry to copy
     * @param typeDesc - the type descriptor of the entry
     */
    public EntryPacket(IGSEntry entry, ITypeDescriptor typeDesc) {
        this.m_ClassName = entry.getClassName();
        this.m_EntryUID  = entry.getUID();
        // Checksums are computed from the entry's own superclass, field-name and field-type arrays
        // rather than read from typeDesc.
        this.m_SuperClassesChecksum = JSpaceProxyUtil.getCheckSum(entry.getSuperClassesNames());
        this.m_PropertiesChecksum = JSpaceProxyUtil.getCheckSum(entry.getFieldsNames(), entry.getFieldsTypes());
        this.m_FieldsValues = entry.getFieldsValues();
        this.m_TimeToLive = entry.getTimeToLive();
        this.m_Transient = entry.isTransient();
        this.m_VersionID   = entry.getVersion();

        this._descriptor = typeDesc;
        // typeDesc is dereferenced here, so it must not be null; FIFO is left false by this
        // constructor.
        this._objectType = _descriptor.getObjectType();

        this.m_NOWriteLease= false;
    }

    /**
     * Leaves every field at its default so that readExternal can fill it from a stream.
     */
    public EntryPacket() {
    }

    public EntryPacket( ITypeDescriptor.Type requestType ) {
        this._objectType = requestType;
    }

    /**
     * Constructs a Packet that holds a pojo
     * @param typeDesc
     * @param values
     */
    public EntryPacket(ITypeDescriptor typeDesc, Object[] values) {
        // No UID is set and both checksums stay 0 until updateTypeInformation runs, yet they are
        // still written next to the class name.
        m_ClassName = typeDesc.getClassName();
        m_FieldsValues = values;
        _descriptor = typeDesc;
        _objectType = typeDesc.getObjectType();
    }

    public ITypeDescriptor.Property[] getProperties() {
        return _descriptor == null ? null : _descriptor.getProperties();
    }

    public boolean hasSufficientTypeInfo( ){
        return _descriptor != null;
    }

    public String getExternalEntryImplClassName() {
        return null;
    }

    public ITypeDescriptor getTypeDescriptor(){
        return _descriptor;
    }

    public boolean isReturnOnlyUids() {
        return _returnOnlyUIDs;
    }
    public void setReturnOnlyUIDs( boolean returnOnlyUIDs ) {
        this._returnOnlyUIDs = returnOnlyUIDs;
    }

    /**
     * Conversion to a user object is done by the descriptor, which receives this packet; null when
     * no descriptor is held.
     */
    public Object getObject( ) throws UnusableEntryException{
        if ( _descriptor == null )
            return null;

        return _descriptor.toObject( this );
    }


    public String getRoutingFieldName(){
        return _descriptor == null ? null :_descriptor.getRoutingFieldName();
    }

    public String getClassName() {
        return m_ClassName;
    }

    public String getUID() {
        return m_EntryUID;
    }

    public void setUID( String uid ){
        m_EntryUID = uid;
    }

    public String[] getMultipleUIDs(){
        return m_MultipleUIDs;
    }

    public String getCodebase() {
        return _descriptor != null ? _descriptor.getCodeBase() : null;
    }

    public String[] getSuperClasses(){
        return _descriptor == null ? null :  _descriptor.getSuperClassesNames();
    }
    public String[] getRestrictSuperClasses(){
        return _descriptor == null ? null :  _descriptor.getRestrictSuperClassesNames();
    }

    /** @return the entry field value */
    public Object[] getFieldValues() {
        // Returns the internal array itself, not a copy.
        return m_FieldsValues;
    }

    /**
     * Sets the field values of this packet
     */
    public void setFieldsValues( Object[] fieldsValues ){
        this.m_FieldsValues = fieldsValues;
    }

    public String getFirstIndexName(){
        return _descriptor == null ? null : _descriptor.getFirstIndexName();
    }

    /** @return is entry transient or not */
    public boolean isTransient() {
        return m_Transient;
    }

    public void setTransient ( boolean isTransient ){
        this.m_Transient = isTransient;
    }

    /** @return is Fifo or not */
    public boolean isFifo() {
        return _fifo;
    }

    public void setFifo( boolean fifo ) {
        this._fifo = fifo;
    }

    /** @return entry version id */
    public int getVersion() {
        return m_VersionID;
    }

    public void setVersion(int version){
        m_VersionID = version;
    }

    /**
     * Time to Live
     * @return the Time To Live value
     */
    public long getTTL() {
        return m_TimeToLive;
    }

    public int getSuperClassesChecksum(){ return m_SuperClassesChecksum; }

    public int getPropertiesChecksum(){ return m_PropertiesChecksum; }

    /**
     * @return the no-write-lease flag
     */
    public boolean isNoWriteLease() {
        return m_NOWriteLease;
    }

    public void setNoWriteLease( boolean noWriteLease ) {
        this.m_NOWriteLease = noWriteLease;
    }

    /**
     * Without a descriptor the packet reports itself as not replicable.
     */
    public boolean isReplicable() {
        return _descriptor == null ? false : _descriptor.isReplicatable();
    }

    public ITypeDescriptor.Type getRequestType() {
        return _objectType;
    }

    public void setRequestType( ITypeDescriptor.Type type ) {
        _objectType = type;
    }

    @Override
    public void updateTypeDescriptor( ITypeDescriptor typeDescriptor, boolean override, boolean full ) {
        // The full flag is stored even when updateTypeInformation keeps the existing descriptor,
        // so it decides whether whichever descriptor is held gets serialized.
        updateTypeInformation( typeDescriptor, override );
        this._serializeTypeInfo = full;
    }

    /**
     * Updates this packet with type information
     * @param typeDescriptor
     * @param override
     */
    protected  void updateTypeInformation( ITypeDescriptor typeDescriptor, boolean override ){

        // A null descriptor is ignored and the current type information is kept.
        if( typeDescriptor == null )
            return;

        // An existing descriptor is replaced only when override is true.
        if ( null != _descriptor && !override  )
            return;

        this._descriptor =  typeDescriptor;
        // Checksums are replaced together with the descriptor so the values written beside the
        // class name match it.
        this.m_SuperClassesChecksum = typeDescriptor.getSuperClassesChecksum();
        this.m_PropertiesChecksum = typeDescriptor.getPropertiesChecksum();
    }

    //////////////////////////////////////////////////////////////////////////////
    ///////////////////////////   Serialization    ///////////////////////////////
    /////////////////////////////////////////////////////////////////////////////

    private void writePrimitiveObject(ObjectOutput out, Object obj, int indexField ) throws IOException {
        // Wraps a field's IOException in EntrySerializationException naming the entry class and,
        // if the slot holds a value, its runtime type.
        try {
            IOUtils.writePrimitiveObject(out, obj);
        }catch(IOException ex){
            String fieldValue = "";

            if ( m_FieldsValues != null  && m_FieldsValues[indexField] != null ){
                fieldValue = "\nField Type     : " + m_FieldsValues[indexField].getClass().getName();
            }

            throw new EntrySerializationException("Failed to serialize Entry field.\nEntry Classname : "+m_ClassName+fieldValue, ex);
        }
    }

    private Object readPrimitiveObject(ObjectInput in, int indexField) throws IOException, ClassNotFoundException {
        // Same wrapping as on the write side, with a message that names deserialization.
        try{
            return IOUtils.readPrimitiveObject(in);
        }
        catch(IOException ex){
            String fieldValue = "";

            if ( m_FieldsValues != null  && m_FieldsValues[indexField] != null ){
                fieldValue = "\nField Type     : " + m_FieldsValues[indexField].getClass().getName();
            }

            throw new EntrySerializationException("Failed to deserialize Entry field.\nEntry Classname : "+m_ClassName+fieldValue, ex);
        }
    }

    /**
     * Bit positions in the leading int; each bit marks either a section present in the stream or a
     * boolean that is stored only as that bit.
     */
    private interface BitMap {
        final int ENTRY_UID         	= 1 << 0;
        final int TIME_TO_LIVE    		= 1 << 1;
        final int CLASSNAME       		= 1 << 2;
        final int TRANSIENT       		= 1 << 4;
        final int NO_WRITE_LEASE  		= 1 << 5;
        final int FIELDS_VALUES   		= 1 << 6;
        final int METADATA              = 1 << 7;
        final int MULTIPLE_UIDS         = 1 << 8;
        final int LOGIC_ID              = 1 << 9;
        final int FIFO                  = 1 << 10;
        final int OBJECT_TYPE           = 1 << 11;
    }

    private int buildFlags() {
        int flags = 0;

        if(m_EntryUID  != null) flags |= BitMap.ENTRY_UID;
        // The bit is set for any non-zero TTL, but the TTL value itself is written and read only
        // when the UID bit is also set.
        if(m_TimeToLive     != 0) flags |= BitMap.TIME_TO_LIVE;

        if(m_ClassName != null) flags |= BitMap.CLASSNAME;

        if(m_Transient) flags |= BitMap.TRANSIENT;

        if(m_NOWriteLease) flags |= BitMap.NO_WRITE_LEASE;

        if(m_FieldsValues != null) flags |= BitMap.FIELDS_VALUES;

        // Requires both a descriptor and _serializeTypeInfo, the same condition writeExternal uses
        // before writing the descriptor.
        if(_descriptor != null && _serializeTypeInfo)
            flags |= BitMap.METADATA;

        if(m_MultipleUIDs != null) flags |= BitMap.MULTIPLE_UIDS;

        if (_fifo) flags |= BitMap.FIFO;

        if ( _objectType != null )
            flags |= BitMap.OBJECT_TYPE;

        return flags;
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        try{
            // Example: a packet with a UID, class name, field values and a request type yields
            // flags 1 | 4 | 64 | 2048 = 2117.
            out.writeInt(buildFlags());
            if (m_EntryUID != null){
                out.writeUTF(m_EntryUID);
                out.writeInt(m_VersionID);

                if(m_TimeToLive != 0)
                    out.writeLong(m_TimeToLive);
            }

            if (m_ClassName != null){
                out.writeUTF(m_ClassName);
                out.writeInt( m_SuperClassesChecksum );
                out.writeInt( m_PropertiesChecksum );
            }

            if (m_FieldsValues != null){
                int size = m_FieldsValues.length;
                out.writeInt(size);
                int numNonNullFields=0;
                boolean compressedMode = false;

                //Count non null fields in order to decide compressed writing mode
                if ( size > 3 ){
                    for (int i = 0; i < size; i++){
                        if (m_FieldsValues[i] != null)
                            numNonNullFields++;
                    }
                    // Integer division sets the cutoff: with 8 fields, 3 non-null values give 3 <
                    // 4 and the compressed layout, while 4 non-null values give the full layout.
                    if (numNonNullFields < size/2){
                        compressedMode = true;
                    }

                    out.writeBoolean( compressedMode );
                    if (compressedMode){
                        out.writeInt(numNonNullFields);
                    }
                }

                //Write the fields based on compressed mode determined above.
                for (int i = 0; i < size; i++){
                    // In compressed mode each non-null value is preceded by its index, and nulls
                    // are skipped entirely.
                    if (m_FieldsValues[i] != null){
                        if (compressedMode)
                            out.writeInt(i);

                        writePrimitiveObject(out, m_FieldsValues[i], i);
                    }
                    else{
                        // In full mode a null is written as the IOUtils.NULL marker so positions
                        // stay aligned for the reader.
                        if(!compressedMode)
                            out.write(IOUtils.NULL);
                    }
                }
            }

            if(_descriptor != null && _serializeTypeInfo)
                out.writeObject( _descriptor );

            if (m_MultipleUIDs != null)
                out.writeObject(m_MultipleUIDs);

            // The request type travels as a single byte code that readExternal maps back with
            // Type.fromByte.
            if(_objectType!=null)
                out.writeByte( _objectType.getTypeCode() );

        }
        catch(EntrySerializationException es) {
            // Rethrown unchanged so the field-level message from writePrimitiveObject is not
            // wrapped a second time.
            throw es;
        }
        catch(Exception ex) {
            // Any other failure is wrapped with the class name, or "." when there is none.
            String className = (m_ClassName == null) ? "." : m_ClassName;
            throw new EntrySerializationException("Failed to serialize Entry "+className ,ex );
        }
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        try{
            // Every read below must follow the exact order of writeExternal, since sections are
            // told apart only by the flag bits.
            int flags = in.readInt();

            if ((flags & BitMap.ENTRY_UID) != 0){
                m_EntryUID = in.readUTF();
                m_VersionID  	 = in.readInt();

                if((flags & BitMap.TIME_TO_LIVE) != 0)
                    m_TimeToLive 	 = in.readLong();
            }

            if ((flags & BitMap.CLASSNAME) != 0){
                m_ClassName = in.readUTF();
                m_SuperClassesChecksum = in.readInt();
                m_PropertiesChecksum = in.readInt();
            }

            // These two booleans are rebuilt from the flag bits alone and consume no stream bytes.
            m_Transient = (flags & BitMap.TRANSIENT) != 0;
            m_NOWriteLease = (flags & BitMap.NO_WRITE_LEASE) != 0;

            if((flags & BitMap.FIELDS_VALUES) != 0){
                int size = in.readInt();
                // A negative count is rejected before the array is allocated.
                if (size < 0)
                    throw new IOException("Invalid number of entry fields: " + size);
                m_FieldsValues = new Object[size];

                int numNonNullFields=0;
                boolean compressedMode=false;

                //Case: Compressed mode fields reading mode
                if ( size > 3 ){
                    compressedMode = in.readBoolean();
                    if (compressedMode){
                        numNonNullFields = in.readInt();
                        // The non-null count must lie between 0 and the array size, or the stream
                        // is treated as invalid.
                        if (numNonNullFields < 0 || numNonNullFields > size)
                            throw new IOException("Invalid number of non null entry fields: " + numNonNullFields);
                    }
                }
                if (compressedMode){
                    for (int i = 0; i < numNonNullFields; i++) {
                        int indx = in.readInt();
                        // Each index from the stream is checked against the array bounds before it
                        // is used to store a value.
                        if (indx < 0 || indx >= size)
                            throw new IOException("Invalid entry field index: " + indx);
                        m_FieldsValues[indx]  = readPrimitiveObject(in, indx);
                    }
                }
                else{
                    for (int i = 0; i < size; i++){
                        m_FieldsValues[i]  = readPrimitiveObject(in, i);
                    }
                }
            }

            if((flags & BitMap.METADATA) != 0)
                _descriptor = (ITypeDescriptor) in.readObject();

            if((flags & BitMap.MULTIPLE_UIDS) != 0)
                m_MultipleUIDs = (String[])in.readObject();

            // When the bit is absent the request type becomes null, overwriting any value a
            // constructor had set.
            _objectType = (flags & BitMap.OBJECT_TYPE) != 0 ?
                    ITypeDescriptor.Type.fromByte( in.readByte() ) :
                    null;

            _fifo = (flags & BitMap.FIFO) != 0;
        }
        catch(EntrySerializationException es) {
            throw es;
        }
        catch(Exception ex) {
            String className =  (m_ClassName != null) ? m_ClassName : ".";
            throw new EntrySerializationException("Failed to deserialize Entry "+className ,ex );
        }
    }

    /**
     * Accesses the field values array for retrieval
     * Should be used if field values is not null
     * @return the value of the field indexed by the
     * <tt>index</tt> parameter in the array
     * @throws IllegalStateException if the field values array is null
     */
    public Object getFieldValue(int index)
    {
        try
        {
            // A null array and an out-of-range index both surface as the same
            // IllegalStateException.
            return m_FieldsValues[index];
        }
        catch (Exception e)
        {
            throw new IllegalStateException("The field values array was not properly set", e);
        }
    }

    public int getRoutingFieldIndex() {
        // Without a descriptor the routing index is 0, so the first field value is used for
        // routing.
        return _descriptor == null? 0 : _descriptor.getRoutingFieldIndex();
    }

    public Object getRoutingFieldValue(){
        // class without fixed properties and no routing field set
        if(_descriptor != null &&  _descriptor.getProperties().length==0)
            return null;

        if (m_FieldsValues == null || m_FieldsValues.length == 0)
            return null;

        // An index outside the array surfaces as IllegalStateException from getFieldValue.
        return getFieldValue(getRoutingFieldIndex());
    }

    /**
     * Accesses the field values array for setting
     * Should be used if field values is not null
     * @param index the index of the field in the field value array
     * @param value to set into the field
     * @throws IllegalStateException if the field values array is null
     */
    public void setFieldValue(int index, Object value)
    {
        try
        {
            // As with getFieldValue, a null array or a bad index becomes IllegalStateException.
            m_FieldsValues[index] = value;
        }
        catch (Exception e)
        {
            throw new IllegalStateException("The field values array was not properly set", e);
        }
    }

    // Entry schema support
    public ITypeDescriptor getTypeInfo(IJSpace space) {
        // Looks up the descriptor by class name through the space's type manager instead of
        // returning the one this packet carries.
        IDirectSpaceProxy directProxy = getIDirectSpaceProxy(space);

        return directProxy.getTypeManager().getTypeDescriptor(m_ClassName);
    }

    // Entry Object schema support

    public Object getEntryObject(IJSpace space)
            throws UnusableEntryException
    {
        return getIDirectSpaceProxy(space).getTypeManager().getEntryObject(this);
    }

    private IDirectSpaceProxy getIDirectSpaceProxy(IJSpace space) {
        // A cache wrapper is replaced by its local space before the cast to the direct proxy.
        if( space instanceof AbstractSpaceCache){
            AbstractSpaceCache cache = (AbstractSpaceCache) space;
            space = cache.getLocalSpace();
        }

        // Any other space that is not an IDirectSpaceProxy fails here with ClassCastException.
        return (IDirectSpaceProxy) space;
    }

    public void  fillExternalDataSourceEvent(com.torvelio.core.server.TypeTableEntry tte)
    {
        if (m_FieldsValues != null && m_FieldsValues.length > 0)
        {

            // Keeps only the value at the first index position in a new array of the same length;
            // for length 4 and position 2 the result is [null, null, v, null].
            Object[] primaryKey = new Object[m_FieldsValues.length];
            primaryKey[tte._firstIndexesPos] = m_FieldsValues[tte._firstIndexesPos];

            m_FieldsValues = primaryKey;
        }

        // The checksums are taken from the type table entry even when the field array was null or
        // empty.
        this.m_SuperClassesChecksum = tte.getSuperClassesChecksum();
        this.m_PropertiesChecksum = tte.getPropertiesChecksum();
    }

    @Override
    public IEntryPacket clone() {
        // Field values are copied one level deep, so setFieldValue on the clone leaves this packet
        // unchanged, while the value objects themselves remain shared.
        IEntryPacket ep = super.clone();
        // clone the field values as well
        if ( m_FieldsValues != null )
            ep.setFieldsValues ( m_FieldsValues.clone() );

        return ep;
    }

    @Override
    public void setMultipleUIDs(String[] multipleUIDs) {
        this.m_MultipleUIDs = multipleUIDs;
    }
}
