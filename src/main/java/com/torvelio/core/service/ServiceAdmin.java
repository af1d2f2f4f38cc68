package com.torvelio.core.service;

import java.rmi.Remote;

import com.sun.jini.admin.DestroyAdmin;
import net.jini.admin.JoinAdmin;

/**
 * The admin object of a grid service: its lookup registration and its destruction.
 */
public interface ServiceAdmin extends Remote, JoinAdmin, DestroyAdmin {
}
