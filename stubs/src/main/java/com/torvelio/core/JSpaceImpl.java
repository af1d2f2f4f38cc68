/*
 * Stand-in (space server engine): the space itself.
 */
package com.torvelio.core;

public class JSpaceImpl {
}
