/*
 * Stand-in (space server engine): the descriptor a space answers for a class that it knows only
 * by name, so that the client builds its own.
 */
package com.torvelio.core.server;

import java.io.Serializable;

public class InactiveTypeDescriptor implements Serializable {
    private static final long serialVersionUID = 1L;
}
