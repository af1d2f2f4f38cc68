/*
 * GS.execute returns the message of this exception as the operation's output instead of letting it
 * propagate.
 */
package com.mileren.admin.cli;

/**
 * Thrown by an operation of the admin shell that cannot complete; its message is for the user.
 */
public class CommandException extends Exception {
    private static final long serialVersionUID = 1L;

    public CommandException(String message) {
        super(message);
    }
}
