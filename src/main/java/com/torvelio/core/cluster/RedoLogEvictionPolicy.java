/*
 * Has no fields or methods, so every instance behaves the same.
 */
package com.torvelio.core.cluster;

import java.io.Serializable;

/**
 * What a redo log does with the packets that a member does not confirm. The memory redo log keeps
 * them until every member confirmed them.
 */
public class RedoLogEvictionPolicy implements Serializable {
    private static final long serialVersionUID = 1L;
}
