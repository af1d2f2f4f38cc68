/*
 * Stand-in (space server engine): exports a space's remote objects on anonymous ports of one
 * address (the space server's: 127.0.0.1 here), or of every address when it has none.
 */
package com.torvelio.core.server;

import com.torvelio.core.IStubHandler;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.NoSuchObjectException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;

public class ServerStubHandler implements IStubHandler {
    private static final long serialVersionUID = 1L;

    private final String bindAddress;

    /** @param bindAddress the address to listen on; null: every address */
    public ServerStubHandler(String bindAddress) {
        this.bindAddress = bindAddress;
    }

    public Remote exportObject(Remote object) throws RemoteException {
        if (bindAddress == null)
            return UnicastRemoteObject.exportObject(object, 0);
        return UnicastRemoteObject.exportObject(object, 0, null, new BoundServerSocketFactory(bindAddress));
    }

    public void unexportObject(Remote object, boolean force) throws RemoteException {
        try {
            UnicastRemoteObject.unexportObject(object, force);
        } catch (NoSuchObjectException e) {
            // not exported
        }
    }

    /** Listens on one address; equal factories share their listening ports. */
    public static class BoundServerSocketFactory implements RMIServerSocketFactory {
        private final String address;

        public BoundServerSocketFactory(String address) {
            this.address = address;
        }

        public ServerSocket createServerSocket(int port) throws IOException {
            return new ServerSocket(port, 0, InetAddress.getByName(address));
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof BoundServerSocketFactory && address.equals(((BoundServerSocketFactory) o).address);
        }

        @Override
        public int hashCode() {
            return address.hashCode();
        }
    }
}
