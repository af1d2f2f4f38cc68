/*
 * Reports the indexes in a multiple write whose classes the space lacks; the message embeds the
 * list, so positions [0, 3] give "Unknown types at positions [0, 3]".
 */
package com.torvelio.core;

import java.util.List;

/**
 * Thrown by a multiple write when the space does not know the class of some of the entries.
 */
public class UnknownTypesException extends Exception {
    private static final long serialVersionUID = 1L;

    private final List<Integer> positions;

    public UnknownTypesException(List<Integer> positions) {
        super("Unknown types at positions " + positions);
        this.positions = positions;
    }

    /** The positions of the entries whose classes are unknown. */
    public List<Integer> getPositions() {
        return positions;
    }
}
