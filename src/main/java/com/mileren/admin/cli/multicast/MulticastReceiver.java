/*
 * Echo side of the multicast test: each packet passed on by the base class is turned into trimmed
 * text and sent back unchanged to the packet's source address and port over the same socket, so
 * the sender can work out the round-trip time.
 */
package com.mileren.admin.cli.multicast;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

/**
 * Implements a multicast receiver
 */
public class MulticastReceiver extends AbstractMulticastReceiver {
    boolean verbose = false;

    public MulticastReceiver(DatagramSocket dataGramSocket, boolean verbose) throws SocketException {
        super("McastReceiverTest thread", dataGramSocket);
        // verbose is set after the base constructor has started the threads, so a packet handled
        // before this line is treated as non-verbose.
        this.verbose = verbose;
    }

    @Override
    void fireReceivedEvent(DatagramPacket receivedEvent) {
        // getData returns the whole buffer, and trim removes the trailing zero characters, leaving
        // only the sender's timestamp digits.
        String timeStamp = new String(receivedEvent.getData()).trim();
        if (verbose)
            System.out.println("Received from [sender=" +
                    receivedEvent.getAddress().getHostAddress() + ':' + receivedEvent.getPort()
                    + "] packet size: " + receivedEvent.getLength() + " bytes");
        // echo the time stamp back to the sender
        byte[] replyBuf = timeStamp.getBytes();
        DatagramPacket replyAckEvent = new DatagramPacket(replyBuf, replyBuf.length,
                receivedEvent.getAddress(), receivedEvent.getPort());
        try {
            getSocket().send(replyAckEvent);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
