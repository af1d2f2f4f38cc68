/*
 * Base for UDP receivers that read datagrams on one thread and hand them to subclasses on another.
 * The constructor sets the socket's receive buffer, prints interface info and starts both threads
 * at once, so packets can be handled before a subclass constructor finishes. The receiver thread
 * puts each packet into a bounded queue, and a daemon thread polls it and calls fireReceivedEvent.
 * stop clears _receiverThread and closes the socket, which ends both loops.
 */
package com.mileren.admin.cli.multicast;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public abstract class AbstractMulticastReceiver implements Runnable {
    private Thread _receiverThread;
    protected DatagramSocket _dataGramSocket;
    private final static long QUEUE_TIMEOUT = 10000;
    /**
     * Holds up to 10000 packets; when it is full, offer waits up to QUEUE_TIMEOUT and then drops
     * the packet.
     */
    private LinkedBlockingQueue<DatagramPacket> _eventQueue =
            new LinkedBlockingQueue<DatagramPacket>(10000);

    private class FireEventDaemon extends Thread {
        FireEventDaemon() {
            super("FireEventDaemon");
            setDaemon(true);
        }

        public void run() {
            // Exits once stop has cleared _receiverThread and the current poll returns, or when
            // the thread is interrupted.
            while (_receiverThread != null && !isInterrupted()) {
                try {
                    DatagramPacket event = _eventQueue.poll(QUEUE_TIMEOUT, TimeUnit.SECONDS);
                    if (event != null)
                        fireReceivedEvent(event);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag before leaving the loop.
                    interrupt();
                    break;
                }
            }
        }

    }

    public AbstractMulticastReceiver(String threadName, DatagramSocket dataGramSocket) throws SocketException {
        this._dataGramSocket = dataGramSocket;
        this._dataGramSocket.setReceiveBufferSize(MulticastUtilities.DEFAULT_BUFFER_SIZE);

        MulticastUtilities.dumpNetworkInterfaceInfo();
        _receiverThread = new Thread(this, threadName);
        _receiverThread.start();
        // start fire event thread
        new FireEventDaemon().start();
    }

    public void run() {
        while (_receiverThread != null) {
            // A new buffer is needed for each packet because the queued packet keeps its array;
            // reusing one would let the next receive overwrite a packet still in the queue. Longer
            // datagrams are cut to 100 bytes.
            byte[] buffer = new byte[100];
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                _dataGramSocket.receive(packet);
                _eventQueue.offer(packet, QUEUE_TIMEOUT, TimeUnit.SECONDS);
            } catch (Exception e) {
                // After stop closes the socket, receive throws here, and the loop then sees the
                // null thread and exits.
                e.printStackTrace();
            }
        }
    }


    /**
     * Stop the Receiver
     */
    void stop() {
        // Acts only while the receiver thread is alive, so a second call does nothing.
        if (_receiverThread != null && _receiverThread.isAlive()) {
            _receiverThread = null;
            try {
                _dataGramSocket.close();
            } catch (Exception ignore) {
                /* ignore */
            }
        }
    }

    /**
     * Callback to indicate the receiver got an Event
     */
    abstract void fireReceivedEvent(DatagramPacket receivedEvent);

    protected DatagramSocket getSocket() {
        return this._dataGramSocket;
    }
}
