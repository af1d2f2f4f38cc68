/*
 * Stand-in (space server engine): the cache context, which one caller of the cache manager (an
 * operation, a space pump, a replicator) carries from call to call: here the storage adapter's
 * context of its calls.
 */
package com.torvelio.core.cache;

import com.torvelio.core.sadapter.StorageAdapterContext;

public class Context {
    public final StorageAdapterContext m_SAContext = new StorageAdapterContext();
}
