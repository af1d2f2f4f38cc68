/*
 * Exposes a CacheManager's internals to tests through a static reference to the most recently
 * constructed instance, so a test must construct one before calling any static method. The static
 * methods read the LRU chain, compare it with expected entries by field values, and trigger batch
 * eviction on that instance.
 */
package com.torvelio.core.cache;

import com.mileren.reflect.ReflectionUtil;
import com.torvelio.core.EntryHolder;
import com.torvelio.core.JSpaceEngine;
import com.torvelio.core.sadapter.IStorageAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import net.jini.core.entry.Entry;

public class CacheManagerTestAdapter extends CacheManager 
{
	/**
	 * Overwritten by each constructor call; every static method below acts on it.
	 */
	public static CacheManager _cacheManager;
	
	public CacheManagerTestAdapter(IStorageAdapter sa, 
			JSpaceEngine engine,
			String spaceName) 
	{
		super(sa, engine, spaceName);
		_cacheManager = this;
	}
	
	public static void setEvictionBatch(int evictionBatchSize)
	{
		_cacheManager._evictionQuota = evictionBatchSize;
	}
	
	public static List<EntryHolder> getLRUEntries()
	{
		LRUCell cell = _cacheManager.m_LRUChain.getLRU();
		List<EntryHolder> entries = new ArrayList<EntryHolder>();
		// Walks from the LRU end along m_Next and stops at the first null cell or the first cell
		// without an element.
		while(cell != null && cell.m_Element != null)
		{
			entries.add(((PEntry)cell.m_Element).m_EntryHolder);
			cell = cell.m_Next;
		}
		return entries;
	}
	
	public static boolean validateEntries(List entries, boolean orderSensitive)
	{
		List<EntryHolder> cacheEntries = getLRUEntries();
		// A size mismatch fails at once, before any entry is compared.
		if(cacheEntries.size() != entries.size())
		{
			System.out.println("Entries list size doesn't match - " + cacheEntries.size() + " " +entries.size());
			return false;
		}
		
		for (int i = 0; i < cacheEntries.size(); i++) {
			EntryHolder entryHolder = cacheEntries.get(i);
			if (!orderSensitive)
			{
				boolean foundMatch = false;
				for (Iterator iter = entries.iterator(); iter.hasNext();)
				{
					Entry entry = (Entry)iter.next();
					// Builds the entry's values in canonical sorted field order and compares them
					// element by element with the holder's stored field values.
					if (Arrays.equals(ReflectionUtil.getCanonicalSortedFields(entry.getClass()).stream().map(f -> f.get(entry)).toArray(), entryHolder.m_FieldsValues))
					{
						foundMatch = true;
						break;
					}
				}
				if (!foundMatch)
				{
					System.out.println("No match found for:" + Arrays.toString(entryHolder.m_FieldsValues));
					return false;
				}
				continue;
			}
			
			// Order-sensitive mode pairs the cache entry at position i with the expected entry at
			// position i.
			Entry entry = (Entry)entries.get(i);
			if (!Arrays.equals(ReflectionUtil.getCanonicalSortedFields(entry.getClass()).stream().map(f -> f.get(entry)).toArray(), entryHolder.m_FieldsValues)) {
				System.out.println("Entries don't match:" + entry + " != " +  Arrays.toString(entryHolder.m_FieldsValues) );
				return false;
			}
		}
		return true;
	}
	
	public static void EvictBatch()
	{
		_cacheManager.evictBatch();
	}
}
