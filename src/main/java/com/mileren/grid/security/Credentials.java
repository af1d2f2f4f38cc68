/*
 * Two grants only: FULL access or NONE, with no finer levels.
 */
package com.mileren.grid.security;

/**
 * What a login to a secured service grants: everything, or nothing.
 */
public enum Credentials {
    FULL, NONE
}
