/*
 * Handles the multicastTest command by running either a sender or a receiver. process parses the
 * options and resolves -ba and -ma, falling back to the Jini discovery request address when -ma is
 * absent, then reads -port. With -sender it configures a MulticastSender and blocks in go. With
 * -receiver it opens a MulticastSocket, joins the group and starts a MulticastReceiver, whose
 * threads keep running after process returns. Number errors, argument errors and other failures
 * are each reported, and an empty string is returned.
 */
package com.mileren.admin.cli.multicast;

import com.mileren.admin.cli.CLIUtilities;
import com.mileren.admin.cli.CommandException;
import com.mileren.admin.cli.Constants;
import com.mileren.admin.cli.Formatter;
import com.mileren.admin.cli.GS;
import com.mileren.admin.cli.OptionHandler;

import java.io.BufferedReader;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implements the multicastTest command
 */
public class MulticastTest implements Constants, GS.OptionHandler {

    private static Logger _logger = Logger.getLogger("com.mileren.admin.cli");

    private OptionHandler validOptions;

    public final static String OPERATION_NAME = "multicastTest";

    public MulticastTest() {
        // Every option the command accepts; -verbose affects only the receiver, and -t and -s
        // affect only the sender.
        final String[] validOptionsArray =
                {"h", "help", "ba", "ma", "t", "port", "s", "verbose",
                        "sender", "receiver"};
        this.validOptions = new OptionHandler(Formatter.fromArray(validOptionsArray));
    }


    /**
     * Process the string for options
     */
    public String process(final String input,
                          final BufferedReader br)
            throws CommandException {
        //the args
        InetAddress mcastAddr = null;
        InetAddress bindAddr = null;
        int port = MulticastUtilities.DESTINATION_PORT_DEFAULT;
        boolean verbose = false;

        try {
            Map args = validOptions.getOptions(input);
            // One of -sender and -receiver is required; if both are given, the sender runs because
            // it is checked first.
            if (!args.containsKey("sender") && !args.containsKey("receiver")) {
                CLIUtilities.printMissingParametersMessage("sender", "receiver");
                return getUsage();
            }
            if (args.containsKey("ba")) {
                // Host names are resolved here; a lookup failure falls through to the generic
                // catch and is only logged.
                bindAddr = InetAddress.getByName((String) args.get("ba"));
            }
            if (args.containsKey("ma")) {
                mcastAddr = InetAddress.getByName((String) args.get("ma"));
            } else {
                //set the default
                mcastAddr = net.jini.discovery.Constants.getRequestAddress();

            }
            if (args.containsKey("port")) {
                // The port serves both roles: the sender's destination and the receiver's bound
                // port, so both sides must use the same value. It defaults to the discovery port.
                port = Integer.parseInt((String) args.get("port"));
            }
            if (args.containsKey("sender")) {
                //do a sender
                System.out.println("Starting Multicast-Sender...");
                MulticastSender sender = new MulticastSender();
                sender.setMulticastAddr(mcastAddr);
                if (bindAddr != null)
                    sender.setBindAddr(bindAddr);
                if (args.containsKey("port"))
                    sender.setDestinationPort(port);
                // A non-integer -t or -s ends in the NumberFormatException branch before go
                // starts.
                if (args.containsKey("t"))
                    sender.setTTL(Integer.parseInt((String) args.get("t")));
                if (args.containsKey("s"))
                    sender.setEventSize(Integer.parseInt((String) args.get("s")));
                // go loops until an error occurs, so this return is reached only after the sender
                // has stopped.
                sender.go();
                return "";
            } else if (args.containsKey("receiver")) {
                //do a receiver
                System.out.println("Starting Multicast-Receiver...");
                //open a multicast socket on the port
                MulticastSocket socket = new MulticastSocket(port);
                socket.setReceiveBufferSize(MulticastUtilities.DEFAULT_BUFFER_SIZE);
                if (bindAddr != null)
                    socket.setInterface(bindAddr);
                if (mcastAddr != null)
                    socket.joinGroup(mcastAddr);

                if (args.containsKey("verbose")) {
                    verbose = true;
                }
                // The receiver's threads run in the background, so process returns at once while
                // echoes continue.
                new MulticastReceiver(socket, verbose);
                return "";
            } else {
                return getUsage();
            }
        } catch (NumberFormatException ex) {
            // Reached for any non-integer -port, -t or -s.
            System.out.println("Please, provide integer numbers only.");
            return "";
        } catch (IllegalArgumentException e) {
            if (e.getMessage() != null)
                System.out.println(e.getMessage());
            else
                System.out.println(e.toString());

            System.out.println(getUsage());
            return "";
        } catch (Exception ex) {
            _logger.log(Level.SEVERE, ex.toString(), ex);
            return "";
        }
    }


    /**
     * return this command's specific usage
     */
    public String getUsage() {
        // Built fresh on each call; process returns it when neither -sender nor -receiver is
        // given.
        StringBuilder strBuffer =
                new StringBuilder("\n" +
                        "***************************************************************" + "\n\n");
        strBuffer.append(" Usage: " + "admin " + OPERATION_NAME + " [options]" + "\n");
        strBuffer.append(" Options:" + "\n");
        strBuffer.append("    -h/-help             This help screen" + "\n");

        strBuffer.append("    -sender/-receiver  Sender or receiver, specify one" + "\n");
        strBuffer.append("    -ba            Binding address. Useful for multihomed hosts." + "\n");
        strBuffer.append("    -ma            Multicast address" + "\n");
        strBuffer.append("    -t             Time to live for multicast packets" + "\n");
        strBuffer.append("    -port          Multicast port" + "\n");
        strBuffer.append("    -s             Size of the sender's packets, in bytes" + "\n");

        strBuffer.append("    -verbose       Print out the received messages" + "\n");

        strBuffer.append("\n Example:  admin " + OPERATION_NAME + " -sender " + "\n");
        strBuffer.append(" Example:  admin " + OPERATION_NAME + " -receiver -verbose" + "\n\n");
        strBuffer.append(" DESCRIPTION\n");
        strBuffer.append(" This multicast utility serves to check multicast communication between sender and receiver.\n");
        strBuffer.append(" 1. Run admin multicastTest -sender on source machine\n");
        strBuffer.append(" 2. Run admin multicastTest -receiver on each target machine.\n");
        strBuffer.append(" On the source machine it should display a round-trip \"Reply\" from all target machines.\n");
        strBuffer.append(" e.g. : \"Reply from 203.0.113.56:5558 bytes=100 time=1.539ms\"");
        strBuffer.append(" if multicast is enabled between source and targets.\n");
        strBuffer.append(" Note: For multi-homed network card machine use multicastTest -sender -ba [network card IP]\n");
        strBuffer.append(" For more details please refer to the online documentation at http://docs.example/display/admin+multicastTest+CLI \n");
        strBuffer.append("\n" +
                "***************************************************************" + "\n");
        return strBuffer.toString();
    }
}
