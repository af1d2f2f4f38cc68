/*
 * Three possible roles; NONE is neither primary nor backup.
 */
package com.mileren.cluster.activeelection;

/**
 * The role of a space in its cluster.
 */
public enum SpaceMode {
    NONE, PRIMARY, BACKUP
}
