/*
 * Callback pair: dispatch handles one item on a pool thread, and cleanUp runs on shutdown.
 */
package com.torvelio.kernel;

/**
 * Consumes the work items of a WorkingGroup.
 */
public interface IConsumerObject<T> {
    void dispatch(T item);

    void cleanUp();
}
