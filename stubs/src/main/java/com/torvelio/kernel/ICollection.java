/*
 * Stand-in (space server engine): the engine's own collection type, as the cache's lists and
 * indexes hand it out.
 */
package com.torvelio.kernel;

public interface ICollection<T> extends Iterable<T> {
    boolean add(T element);

    boolean remove(T element);

    int size();

    boolean isEmpty();
}
