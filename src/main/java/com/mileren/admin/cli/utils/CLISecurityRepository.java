/*
 * Maps each service ID to a user-name and password pair and replays that pair through
 * CLISecurityUtils.loginToSpace to get Credentials for a space. The single static instance is
 * shared by the whole process, and the concurrent map lets threads add and read logins without
 * locking.
 */
package com.mileren.admin.cli.utils;

import com.mileren.grid.security.Credentials;
import com.torvelio.core.IJSpace;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.jini.core.lookup.ServiceID;

/**
 * The last user and password that logged the admin shell into each secured service.
 */
public class CLISecurityRepository {
    private static final CLISecurityRepository instance = new CLISecurityRepository();

    /**
     * Index 0 holds the user name and index 1 the password; a later login for the same service
     * replaces the pair.
     */
    private final Map<ServiceID, String[]> logins = new ConcurrentHashMap<ServiceID, String[]>();

    public static CLISecurityRepository getInstance() {
        return instance;
    }

    public void addLoginDetailsFoSecuredService(ServiceID serviceID, String userName, String password) {
        logins.put(serviceID, new String[]{userName, password});
    }

    /**
     * Logs into the space again with the login kept for it.
     *
     * @return the credentials the space granted, or null when no login is kept for it
     */
    public Credentials getSecuredSpaceCredentials(ServiceID serviceID, IJSpace space) {
        String[] login = logins.get(serviceID);
        if (login == null)
            return null;
        return CLISecurityUtils.loginToSpace(space, login[0], login[1]);
    }
}
