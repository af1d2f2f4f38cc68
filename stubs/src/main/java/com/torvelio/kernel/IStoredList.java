/*
 * Stand-in (space server engine): a list the cache keeps of stored objects, such as the
 * templates waiting for an entry.
 */
package com.torvelio.kernel;

public interface IStoredList<T> extends ICollection<T> {
    boolean contains(T element);
}
