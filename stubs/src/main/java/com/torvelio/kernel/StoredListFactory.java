/*
 * Stand-in (space server engine): makes the cache's stored lists.
 */
package com.torvelio.kernel;

import java.util.Iterator;
import java.util.LinkedHashSet;

public class StoredListFactory {

    /**
     * A list that finds its elements by hash; it keeps them in insertion order. Callers
     * synchronize on its owner.
     */
    public static <T> IStoredList<T> createHashList(boolean withComparator) {
        return new HashList<T>();
    }

    private static class HashList<T> implements IStoredList<T> {
        private final LinkedHashSet<T> elements = new LinkedHashSet<T>();

        public boolean add(T element) {
            return elements.add(element);
        }

        public boolean remove(T element) {
            return elements.remove(element);
        }

        public boolean contains(T element) {
            return elements.contains(element);
        }

        public int size() {
            return elements.size();
        }

        public boolean isEmpty() {
            return elements.isEmpty();
        }

        public Iterator<T> iterator() {
            return elements.iterator();
        }
    }
}
