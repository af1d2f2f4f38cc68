package com.torvelio.core.client;

import com.torvelio.core.IJSpace;

/**
 * The spaces embedded in this JVM, found by /./space URLs.
 */
class EmbeddedSpaces {

    static IJSpace getSpace(SpaceURL url) throws FinderException {
        throw new FinderException("No embedded space " + url.getSpaceName());
    }
}
