package com.torvelio.core;

import com.torvelio.core.client.ExternalEntry;

import java.io.Serializable;
import java.util.Map;

import net.jini.core.entry.Entry;
import net.jini.core.entry.UnusableEntryException;

/**
 * IGSEntry is the Space's Entry interface.
 * This interface also defines a set of methods to operate Entry "internals" (i.e getUID).
 *
 */
public interface IGSEntry extends Serializable
{
	/**
	 * returns the wrapper Map.Entry implementation
	 */
    public Map.Entry getMapEntry();


    /**
     * Returns the Entry format  that represents the physical storage method of the entry fields in the
     * Entry instance.
     */
    public short getFormat();

    public String getUID();


	public String getClassName();

    /**
	 * returns the Codebase of this Entry (allowing fetch Entry class)
	 */
	public String getCodebase();


	/**
	 * EntryPacket builds its superclass checksum from these names, so their order affects the
	 * checksum.
	 */
	public String[] getSuperClassesNames();


	/**
	 * returns the Entry Fields (Properties) Names, array size should be equal to
	 * the one return from getFieldsTypes method
	 */
	public String[] getFieldsNames();

	/**
	 * Same length and order as getFieldsNames; EntryPacket builds the properties checksum from
	 * both.
	 */
	public String[] getFieldsTypes();

	/**
	 * Values sit at the same positions as getFieldsNames and getFieldsTypes, and EntryPacket
	 * stores this array as its field values.
	 */
	public Object[] getFieldsValues();

	/**
	 * One indicator per field, at the same positions as getFieldsNames.
	 */
	public boolean[] getIndexIndicators();

	/**
	 * returns the name of the field that is used as a primary key.
	 */
	public String getPrimaryKeyName();


	/** @return is Fifo or not */
	public boolean isFifo();
	
    /** @return is entry transient or not */
    public boolean isTransient();

    /** @return is this entry replicable or not */
    public boolean isReplicatable();

    /** returns the entry Time to Live */
    public long getTimeToLive();

    /** returns the entry version */
    public int getVersion();

    /**
     * returns the Field position in the Fields arrays (Fields Values, Types and
     * NullIndicators).
     */
    public int getFieldPosition(String fieldName);

	public Object getFieldValue(String fieldName) throws IllegalArgumentException, IllegalStateException;

    /**
     * pos is a position as returned by getFieldPosition.
     */
    public Object getFieldValue(int pos) throws IllegalArgumentException, IllegalStateException;

	public Object setFieldValue(String fieldName, Object fieldValue) throws IllegalArgumentException, IllegalStateException;

    /**
     * pos follows the same positions as getFieldValue(int).
     */
    public Object setFieldValue(int pos, Object fieldValue) throws IllegalArgumentException, IllegalStateException;


	public String getFieldType(String fieldName) throws IllegalArgumentException, IllegalStateException;

    public boolean isIndexedField(String fieldName) throws IllegalArgumentException, IllegalStateException;

    /**
     * Method that returns an Entry (Entry Interface). If the Entry Implementaion class
     * is not in classPath - call will fail.
     * @throws UnusableEntryException
     */
    @Deprecated
    public Entry getEntry(IJSpace space) throws UnusableEntryException;

    /**
     * Method that returns an ExternalEntry holding the data of this entry.
     * @throws UnusableEntryException
     */
    public ExternalEntry getExternalEntry(IJSpace space) throws UnusableEntryException;

    public Object getObject( IJSpace space )
            throws UnusableEntryException;

    String getRoutingFieldName();

    boolean[] getPrimitiveFields();

    ITypeDescriptor.Type getEntryType();
}
