/*
 * Tries a user name and password on a space proxy and reports the outcome as a Credentials value,
 * which CLISecurityRepository relies on when it replays stored logins.
 */
package com.mileren.admin.cli.utils;

import com.mileren.grid.security.Credentials;
import com.torvelio.core.IJSpace;
import com.torvelio.core.SecurityContext;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logs the admin shell into secured spaces.
 */
public class CLISecurityUtils {
    private static final Logger _logger = Logger.getLogger("com.mileren.admin.cli");

    /**
     * Sets the user on the space proxy and asks the space for its admin, which a secured space
     * grants only to a user it accepts.
     *
     * @return FULL when the space accepted the user, else NONE
     */
    public static Credentials loginToSpace(IJSpace space, String userName, String password) {
        try {
            // The context stays set on the proxy even when the getAdmin call that follows fails.
            space.setSecurityContext(new SecurityContext(userName, password));
            space.getAdmin();
            return Credentials.FULL;
        } catch (Exception e) {
            // Any exception counts as a failed login, not only a rejected user, and it reaches the
            // log only at FINE.
            _logger.log(Level.FINE, "Login of " + userName + " to space " + space.getName() + " failed", e);
            return Credentials.NONE;
        }
    }
}
