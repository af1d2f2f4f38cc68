/*
 * Serves the requests that the .NET side sends as byte arrays, and keeps the Java objects that the
 * .NET side refers to by handle. execute reads the category and command bytes, looks up the
 * matching executer in a table that is filled once when the class loads, and passes it the rest of
 * the request. The executer writes its reply after an OK byte. Any exception it throws replaces
 * that reply with an EXCEPTION byte and the formatted cause chain. The nested bundles map handles
 * to proxies, transactions, event sessions, registrations and leases, and every one of them draws
 * its numbers from one shared counter.
 */
package com.mileren.serialization.pbs.executers;

import com.mileren.events.DataEventSession;
import com.mileren.serialization.pbs.PbsExceptionFormatter;
import com.mileren.serialization.pbs.PbsInputStream;
import com.mileren.serialization.pbs.PbsOutputStream;
import com.mileren.serialization.pbs.executers.dataeventsession.AddListener;
import com.mileren.serialization.pbs.executers.ispaceproxy.Update;
import com.mileren.serialization.pbs.executers.ispaceproxy.UpdateMultiple;
import com.mileren.serialization.pbs.executers.ispaceproxy.Write;
import com.torvelio.core.LeaseContext;
import com.torvelio.core.client.ISpaceProxy;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.jini.core.event.EventRegistration;
import net.jini.core.lease.Lease;
import net.jini.core.transaction.Transaction;

/**
 * The entry point of the .NET side's requests, and the handles of the Java objects that it holds.
 * <pre>
 * request := byte category, byte command, long handle of the target object, the arguments
 * reply   := byte OK, the command's reply | byte EXCEPTION, the exception (PbsExceptionFormatter)
 * lease   := long handle (-1: not kept), long expiration (Lease.FOREVER: never), boolean hasUid,
 *            [string uid]
 * </pre>
 * Commands: ISpaceProxy (1): Write (1), Update (2), UpdateMultiple (3); DataEventSession (2):
 * AddListener (1). The event callbacks that Java sends back are category 3.
 */
public class PbsExecuter {
    private static final Logger _logger = Logger.getLogger("com.mileren.bridge.pbsexecuter");

    /**
     * Category codes: the first byte of a request.
     */
    public static final byte ISPACEPROXY = 1, DATAEVENTSESSION = 2, EVENTSCALLBACKS = 3;
    /**
     * Command codes are unique only within a category; WRITE and ADD_LISTENER are both 1, so
     * lookups always pair a command with its category.
     */
    public static final byte WRITE = 1, UPDATE = 2, UPDATE_MULTIPLE = 3, ADD_LISTENER = 1, NOTIFY = 1;
    /** The first byte of a reply. */
    public static final byte OK = 0, EXCEPTION = 1;
    /** How many exceptions of a failure's cause chain a reply carries. */
    private static final short EXCEPTION_DEPTH = 5;

    /**
     * Filled only by the static block below and only read afterwards; the key packs the category
     * and command into one int.
     */
    private static final Map<Integer, IPbsExecuter> _executers = new HashMap<Integer, IPbsExecuter>();

    static {
        _executers.put(key(ISPACEPROXY, WRITE), new Write());
        _executers.put(key(ISPACEPROXY, UPDATE), new Update());
        _executers.put(key(ISPACEPROXY, UPDATE_MULTIPLE), new UpdateMultiple());
        _executers.put(key(DATAEVENTSESSION, ADD_LISTENER), new AddListener());
    }

    private static int key(byte category, byte command) {
        // Puts the category in the second byte and the command in the low byte: category 1,
        // command 3 gives 0x0103, which is 259.
        return (category << 8) | command;
    }

    /** Serves one request of the .NET side and returns the reply. */
    public static byte[] execute(byte[] request) {
        PbsOutputStream outStream = new PbsOutputStream();
        // Written first so that an executer only has to append its own reply after it.
        outStream.writeByte(OK);
        try {
            PbsInputStream inStream = new PbsInputStream(request);
            byte category = inStream.readByte();
            byte command = inStream.readByte();
            // The handle is always read, even by commands that target no existing object, so that
            // the arguments start at the same offset for every command.
            long handleId = inStream.readLong();
            IPbsExecuter executer = _executers.get(key(category, command));
            if (executer == null)
                throw new IllegalArgumentException("Unknown PBS command " + command + " of category " + category);
            // The executer reads its arguments from the stream, which is now positioned just past
            // the handle.
            executer.execute(inStream, outStream, handleId);
        } catch (Exception e) {
            if (_logger.isLoggable(Level.FINE))
                _logger.log(Level.FINE, "A PBS request failed", e);
            // A fresh stream drops the OK byte and anything the executer wrote before it failed,
            // so the reply holds only the exception.
            outStream = new PbsOutputStream();
            outStream.writeByte(EXCEPTION);
            // Writes at most EXCEPTION_DEPTH (5) exceptions of the cause chain.
            PbsExceptionFormatter.writeException(outStream, e, EXCEPTION_DEPTH, true);
        }
        return outStream.toByteArray();
    }

    /** Objects that the .NET side holds by handle; one sequence numbers the handles of all kinds. */
    private static class HandleTable<T> {
        /**
         * Static, so it is shared by every table: a handle is unique across all kinds, and a
         * handle of one kind looked up in another table fails.
         */
        private static final AtomicLong _nextHandle = new AtomicLong();
        private final Map<Long, T> _objects = new ConcurrentHashMap<Long, T>();
        private final String _kind;

        HandleTable(String kind) {
            _kind = kind;
        }

        long add(T object) {
            // incrementAndGet makes the first handle 1, so handles are always positive and never
            // equal the -1 of a lease that is not kept.
            long handle = _nextHandle.incrementAndGet();
            _objects.put(handle, object);
            return handle;
        }

        T get(long handle) {
            T object = _objects.get(handle);
            // An unknown handle throws instead of returning null, and execute turns that into an
            // EXCEPTION reply.
            if (object == null)
                throw new IllegalArgumentException("No " + _kind + " has handle " + handle);
            return object;
        }
    }

    /** The space proxies of the .NET side. */
    public static class ISpaceProxyBundle {
        private static final HandleTable<ISpaceProxyBundle> _instances = new HandleTable<ISpaceProxyBundle>("space proxy");
        private final ISpaceProxy _proxy;

        private ISpaceProxyBundle(ISpaceProxy proxy) {
            _proxy = proxy;
        }

        public static long addInstance(ISpaceProxy proxy) {
            // Wraps the proxy and returns the new handle, which the .NET side passes back as the
            // request's handle.
            return _instances.add(new ISpaceProxyBundle(proxy));
        }

        public static ISpaceProxyBundle getInstance(long handleId) {
            return _instances.get(handleId);
        }

        public ISpaceProxy getProxy() {
            return _proxy;
        }
    }

    /** The transactions of the .NET side. */
    public static class TransactionBundle {
        private static final HandleTable<Transaction> _instances = new HandleTable<Transaction>("transaction");

        /** The transaction of the handle; none for a null handle. */
        public static Transaction getInstance(Long handleId) {
            // A null Long means the operation runs without a transaction; any other value must
            // name a kept transaction or this throws.
            return handleId == null ? null : _instances.get(handleId);
        }
    }

    /** The event sessions of the .NET side. */
    public static class DataEventSessionBundle {
        private static final HandleTable<DataEventSession> _instances = new HandleTable<DataEventSession>("event session");

        public static long addInstance(DataEventSession session) {
            return _instances.add(session);
        }

        public static DataEventSession getInstance(long handleId) {
            return _instances.get(handleId);
        }
    }

    /** The event registrations of the .NET side. */
    public static class EventRegistrationBundle {
        private static final HandleTable<EventRegistration> _instances = new HandleTable<EventRegistration>("event registration");

        /** Keeps the registration and writes its handle. */
        public static void addInstance(EventRegistration registration, PbsOutputStream outStream) {
            // Only the handle goes on the wire; the registration itself stays in the table.
            outStream.writeLong(_instances.add(registration));
        }
    }

    /** The leases of the .NET side. */
    public static class LeaseBundle {
        private static final HandleTable<Lease> _instances = new HandleTable<Lease>("lease");

        /** Keeps the lease and writes it with its handle. */
        public static void addAndSerializeLease(PbsOutputStream outStream, Lease lease) {
            // Follows the lease format: handle, expiration, then false because no UID follows.
            outStream.writeLong(_instances.add(lease));
            outStream.writeLong(lease.getExpiration());
            outStream.writeBoolean(false);
        }

        /** Keeps the lease of an entry and writes it with its handle and the entry's UID. */
        public static void addAndSerializeLeaseContext(PbsOutputStream outStream, LeaseContext lease) {
            // Keeps the lease first so that its fresh handle is written, and always adds the UID.
            serializeLeaseContext(outStream, lease, _instances.add(lease), true);
        }

        /**
         * Writes the lease of an entry under the given handle (-1: a lease that is not kept).
         *
         * @param withUid whether the entry's UID follows
         */
        public static void serializeLeaseContext(PbsOutputStream outStream, LeaseContext lease, long handleId,
                boolean withUid) {
            // Field order must match the lease format that the .NET side reads: handle,
            // expiration, the UID flag, then the UID.
            outStream.writeLong(handleId);
            outStream.writeLong(lease.getExpiration());
            outStream.writeBoolean(withUid);
            if (withUid)
                outStream.writeString(lease.getUID());
        }
    }
}
