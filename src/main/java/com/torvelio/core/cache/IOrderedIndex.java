package com.torvelio.core.cache;

import com.torvelio.kernel.ICollection;

/**
 * Implements the main methods that will be used by a Simple Ordered Index. Applications that wait
 * to use Various Ordered Index Containers can implement this interface and be used in the System
 * too.
 * 
 */
public interface IOrderedIndex {

    /**
     * Insert a value for the key passed. When this method is called the existing ordered list of
     * values for the key is retained, and the object is added to the ordered list of values for the
     * key.
     * 
     * @param indexval The value of the key at which this object has to be inserted.
     * @param val The object (value) that needs to be inserted.
     */
    public void insertValue(Object indexval, Object val);

    /**
     * Insert a group of values for the key passed.
     * 
     * @param indexval The value of the key at which the group of objects are needed to be
     *        inserted.
     * @param list The set of objects that need to be inserted into the ordered index as a value for
     *        this key.
     */
    public void insertValues(Object indexval, ICollection list);

    /**
     * Remove the value for the key passed.
     * 
     * @param indexval The value of the key whose set of objects are to be removed from Ordered
     *        Index.
     */
    public void remove(Object indexval);

    /**
     * Establish a scan so that the ordered values can be accessed. indexval is the key to compare
     * against, comp is the comparison for the key, and noNulls is a boolean that specifies whether
     * a null is not acceptable as a field value.
     * 
     * @param indexval the component of an object to be used in the comparison.
     * @param comp the type of comparison to be used to accomplish a match.
     * @param noScanDupHash an object to be used in the search process.
     * @param noNulls a boolean that indicates whether nulls are not acceptable as a field value.
     * @return An IOrderedIndexScan object that can be used to access the ordered list of values.
     */
    public abstract IOrderedIndexScan establishScan(Object indexval, short comp,
            Object noScanDupHash, boolean noNulls);

    /**
     * @return The number of keys available 
     */
    public int getNumKeyValues();

}
