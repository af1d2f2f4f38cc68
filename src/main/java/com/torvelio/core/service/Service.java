package com.torvelio.core.service;

import java.rmi.Remote;

import net.jini.admin.Administrable;

/**
 * A service of the grid whose admin object can be asked for.
 */
public interface Service extends Remote, Administrable {
}
