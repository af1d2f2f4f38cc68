/*
 * Stand-in (space server engine): the place of an object in one of the cache's lists, which a
 * cache entry keeps to find itself there again.
 */
package com.torvelio.kernel;

public interface IObjectInfo {
}
