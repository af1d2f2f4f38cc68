/*
 * Maps a call's raw result to the future's value, and may fail with ExecutionException.
 */
package com.mileren.lrmi.nio.async;

import java.util.concurrent.ExecutionException;

/**
 * Turns the raw result of an asynchronous remote call into what its future answers.
 */
public interface IResultTransformer {
    Object transform(Object source) throws ExecutionException;
}
