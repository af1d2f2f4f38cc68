package com.mileren.admin.cli;

/**
 * Marker for the admin shell's operations.
 */
public interface Constants {
}
