package com.mileren.client.cache;

import com.torvelio.core.IJSpace;
import com.torvelio.core.client.ISpaceProxy;

/**
 * Base of the client caches of a remote space (the local cache and the local view): an embedded
 * local space that holds part of the remote space.
 */
public abstract class AbstractSpaceCache implements ISpaceProxy {
    protected IJSpace _localSpace;
    protected ISpaceProxy _remoteSpace;
    protected String _remoteSpaceURL;

    public IJSpace getLocalSpace() {
        return _localSpace;
    }
}
