package com.torvelio.kernel.locks;

/**
 * The object whose monitor guards one entry of the space.
 */
public interface ILockObject {
}
