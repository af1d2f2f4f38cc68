/*
 * Callback that SpacesConnectionManager runs, outside its state lock, after a member's holder
 * changes state.
 */
package com.torvelio.core.cluster.connectivity;

import com.torvelio.core.cluster.LBProxyHolder;

/**
 * Told when a clustered proxy's connection to a member changes state.
 */
public interface IProxyStateListener {
    void onProxyStateChange(LBProxyHolder holder);
}
