/*
 * Stand-in (space server engine): the stages of a transaction in a space.
 */
package com.torvelio.core;

public enum XtnStatus {
    BEGUN, PREPARED, COMMITING, COMMITED, POST_COMMIT, ROLLING, ROLLED, POST_ROLL
}
