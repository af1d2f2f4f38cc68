/*
 * Sends a multicast packet carrying a timestamp once a second and prints the round-trip time of
 * each echo. go opens one MulticastSocket on the ack port and applies the TTL, buffer size and
 * optional interface. It then starts an AckReceiver on that same socket, so echoes return to the
 * socket the packets left from. The setters take effect only if called before go, which runs until
 * an exception ends it.
 */
package com.mileren.admin.cli.multicast;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implements a Multicast Sender
 */
public class MulticastSender {
    MulticastSocket _sock;
    InetAddress _mcastAddr = null;
    InetAddress _bindAddr = null;
    DatagramPacket packet;
    private static Logger _logger = Logger.getLogger("com.mileren.admin.cli");
    private int _ttl = MulticastUtilities.TTL_DEFAULT;
    private int _ackEventPort = MulticastUtilities.ACK_EVENT_PORT_DEFAULT;
    private int _destPort = MulticastUtilities.DESTINATION_PORT_DEFAULT;
    private int _eventSize = MulticastUtilities.EVENT_SIZE_DEFAULT;
    byte[] _eventBuffer = null;

    private class AckReceiver extends AbstractMulticastReceiver {
        AckReceiver(DatagramSocket sock) throws SocketException {
            super("McastSenderTest.AckReceiver thread", sock);
        }

        @Override
        void fireReceivedEvent(DatagramPacket receivedEvent) {
            String ackReply = new String(receivedEvent.getData()).trim();
            // The reply is this sender's own millisecond timestamp, so a packet sent at 1000 and
            // answered at 1002 prints time=2.0ms. A reply that is not a number throws
            // NumberFormatException on the fire thread.
            long timeStamp = Long.parseLong(ackReply);
            double roundTripTime = (System.currentTimeMillis() - timeStamp);
            System.out.println("Reply from " +
                    receivedEvent.getAddress().getHostAddress() + ':' + receivedEvent.getPort()
                    + " bytes=" + _eventSize
                    + " time=" + roundTripTime + "ms");
        }

    }

    public void setBindAddr(InetAddress bindAddr) {
        _bindAddr = bindAddr;
    }

    public void setMulticastAddr(InetAddress mcastAddr) {
        _mcastAddr = mcastAddr;
    }

    public void setTTL(int ttl) {
        _ttl = ttl;
    }

    public void setDestinationPort(int destPort) {
        _destPort = destPort;
    }

    public void setEventSize(int eventSize) {
        _eventSize = eventSize;
    }


    public void go() {
        AckReceiver ackReceiver = null;
        try {
            _sock = new MulticastSocket(_ackEventPort);

            _sock.setSendBufferSize(MulticastUtilities.DEFAULT_BUFFER_SIZE);
            _sock.setTimeToLive(_ttl);
            // One buffer is allocated and reused for every send; it must be at least as long as
            // the timestamp digits, currently 13, or arraycopy throws and go ends.
            _eventBuffer = new byte[_eventSize];

            if (_bindAddr != null)
                _sock.setInterface(_bindAddr);

            System.out.println("Started MulticastSocket=" + _mcastAddr + ':' + _destPort
                    + ", ack-reply port: " + _sock.getLocalPort() + ", ttl="
                    + _sock.getTimeToLive() + ", bind interface="
                    + _sock.getInterface() + ", eventSize=" + _eventSize);

            // open the AckReceiver to wait for the echo.
            ackReceiver = new AckReceiver(_sock);

            while (true) {
                String dispatchTimeStamp = String.valueOf(System.currentTimeMillis());
                byte[] timeStampBuf = dispatchTimeStamp.getBytes();
                // Only the leading bytes are overwritten; the rest stays zero, so every packet is
                // _eventSize bytes long.
                System.arraycopy(timeStampBuf, 0, _eventBuffer, 0, timeStampBuf.length);
                packet = new DatagramPacket(_eventBuffer, _eventBuffer.length, _mcastAddr, _destPort);
                _sock.send(packet);
                Thread.sleep(1000);
            }
        } catch (Exception e) {
            _logger.log(Level.SEVERE, e.toString(), e);
            // stopping the ack receiver closes the socket
            if (ackReceiver != null)
                ackReceiver.stop();
            else if (_sock != null)
                _sock.close();
        }
    }
}
