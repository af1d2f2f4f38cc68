/*
 * State codes that a space admin's getState returns.
 */
package com.torvelio.core;

/**
 * The states of a space, as its admin's getState answers them.
 */
public interface ISpaceState {
    int STOPPED = 0;
    int STARTED = 2;
}
