/*
 * Pairs a space task with a reduce step that turns the list of AsyncResults of type T into a
 * single result of type R, and may throw any exception.
 */
package com.mileren.executor;

import com.mileren.async.AsyncResult;
import com.mileren.async.AsyncResultsReducer;

import java.io.Serializable;
import java.util.List;

/**
 * A space task that runs in every member of a cluster; its reduce method makes one result of
 * theirs.
 */
public interface DistributedSpaceTask<T extends Serializable, R> extends SpaceTask<T>, AsyncResultsReducer<T> {
    R reduce(List<AsyncResult<T>> results) throws Exception;
}
