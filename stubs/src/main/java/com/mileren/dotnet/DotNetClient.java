/*
 * Stand-in (the .NET side of the PBS bridge): a .NET client that hosts the JVM. It holds a space
 * proxy and an event session by their handles, writes its requests with PbsOutputStream, hands
 * them to the bridge's entry point PbsExecuter.execute, reads the replies, and takes the event
 * callbacks that Dispatcher sends to its AppDomain. Its main runs the bridge's jobs on a space:
 *
 *     DotNetClient <space-url>
 */
package com.mileren.dotnet;

import com.mileren.events.DataEventSession;
import com.mileren.serialization.pbs.PbsEntryFormatter;
import com.mileren.serialization.pbs.PbsInputStream;
import com.mileren.serialization.pbs.PbsOutputStream;
import com.mileren.serialization.pbs.commands.Bundle;
import com.mileren.serialization.pbs.commands.Dispatcher;
import com.mileren.serialization.pbs.executers.PbsExecuter;
import com.torvelio.core.client.ISpaceProxy;
import com.torvelio.core.client.NotifyModifiers;
import com.torvelio.core.client.SpaceFinder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import net.jini.core.lease.Lease;

public class DotNetClient implements Dispatcher.Transport {
    public static final int APP_DOMAIN = 1;

    /** A .NET entry: its class, fields and values, and the UID and version the space gave it. */
    public static class Entry {
        public String className;
        public String[] superClasses = {};
        public String[] fieldNames, fieldTypes;
        public Object[] values;
        public String uid;
        public int version;

        /** An entry whose first field is indexed. */
        public Entry(String className, String[] fieldNames, String[] fieldTypes, Object... values) {
            this.className = className;
            this.fieldNames = fieldNames;
            this.fieldTypes = fieldTypes;
            this.values = values;
        }

        Entry() {
        }

        /** The entry with its type information, as requests carry it. */
        void write(PbsOutputStream out) {
            out.writeString(className);
            out.writeBoolean(true);
            out.writeInt(superClasses.length);
            for (String superClass : superClasses)
                out.writeString(superClass);
            out.writeInt(fieldNames.length);
            for (int i = 0; i < fieldNames.length; i++) {
                out.writeString(fieldNames[i]);
                out.writeString(fieldTypes[i]);
                out.writeBoolean(i == 0);
            }
            out.writeString(null);
            out.writeBoolean(false);
            out.writeBoolean(true);
            out.writeString(uid);
            out.writeInt(version);
            out.writeBoolean(false);
            out.writeInt(values == null ? -1 : values.length);
            for (int i = 0; values != null && i < values.length; i++)
                writeValue(out, values[i]);
        }

        static Entry read(PbsInputStream in) {
            Entry entry = new Entry();
            entry.className = in.readString();
            if (in.readBoolean()) {
                entry.superClasses = new String[in.readInt()];
                for (int i = 0; i < entry.superClasses.length; i++)
                    entry.superClasses[i] = in.readString();
                int count = in.readInt();
                entry.fieldNames = new String[count];
                entry.fieldTypes = new String[count];
                for (int i = 0; i < count; i++) {
                    entry.fieldNames[i] = in.readString();
                    entry.fieldTypes[i] = in.readString();
                    in.readBoolean();
                }
                in.readString();
                in.readBoolean();
                in.readBoolean();
            }
            entry.uid = in.readString();
            entry.version = in.readInt();
            in.readBoolean();
            int count = in.readInt();
            entry.values = count < 0 ? null : new Object[count];
            for (int i = 0; i < count; i++)
                entry.values[i] = readValue(in);
            return entry;
        }

        @Override
        public String toString() {
            return className + Arrays.toString(values) + " uid=" + uid + " version=" + version;
        }
    }

    /** An exception that a reply carried. */
    public static class DotNetException extends Exception {
        public final String javaClassName;

        DotNetException(String javaClassName, String message) {
            super(javaClassName + ": " + message);
            this.javaClassName = javaClassName;
        }

        static DotNetException read(PbsInputStream in) {
            int count = in.readInt();
            String className = null, message = "";
            for (int i = 0; i < count; i++) {
                String name = in.readString(), text = in.readString();
                if (i == 0)
                    className = name;
                message += (i == 0 ? "" : " [caused by " + name + ": ") + text + (i == 0 ? "" : "]");
            }
            if (in.readBoolean())
                in.readString();
            return new DotNetException(className, message);
        }
    }

    /** The reply of a write or an update of one entry. */
    public static class Result {
        public String uid;
        public long leaseHandle = -1, leaseExpiration;
        public Entry previous;
        public DotNetException error;
        public int version;

        @Override
        public String toString() {
            return (error != null ? error.getMessage() : "previous " + previous) + ", version " + version;
        }
    }

    /** An event that reached a callback. */
    public static class Notification {
        public final long callbackHandle;
        public final Entry entry;
        public final int notifyType;
        /** The number of events of the callback call that brought it. */
        public final int batchSize;

        Notification(long callbackHandle, Entry entry, int notifyType, int batchSize) {
            this.callbackHandle = callbackHandle;
            this.entry = entry;
            this.notifyType = notifyType;
            this.batchSize = batchSize;
        }

        @Override
        public String toString() {
            return "callback " + callbackHandle + " (batch of " + batchSize + "): notify type " + notifyType + ", " + entry;
        }
    }

    public final long spaceHandle, sessionHandle;
    public final BlockingQueue<Notification> notifications = new LinkedBlockingQueue<Notification>();
    private final AtomicLong nextCallbackHandle = new AtomicLong(1000);
    private final Map<Long, Boolean> callbacks = new ConcurrentHashMap<Long, Boolean>();

    /** Takes handles of the proxy and of an event session on it, and receives the callbacks. */
    public DotNetClient(ISpaceProxy space, int batchSize, long batchTime) {
        spaceHandle = PbsExecuter.ISpaceProxyBundle.addInstance(space);
        sessionHandle = PbsExecuter.DataEventSessionBundle.addInstance(new DataEventSession(space, batchSize, batchTime));
        Dispatcher.setTransport(this);
    }

    public Result write(Entry entry, long lease) throws DotNetException {
        PbsOutputStream out = Bundle.createOutPutStream(PbsExecuter.ISPACEPROXY, PbsExecuter.WRITE, spaceHandle);
        entry.write(out);
        out.writeNullableLong(null);
        out.writeLong(lease);
        out.writeLong(0);
        out.writeInt(0);
        out.writeBoolean(true);
        out.writeBoolean(false);
        PbsInputStream in = call(out);
        Result result = new Result();
        result.uid = entry.uid = in.readString();
        if (in.readBoolean()) {
            result.leaseHandle = in.readLong();
            result.leaseExpiration = in.readLong();
            if (in.readBoolean())
                in.readString();
        }
        result.version = entry.version = in.readInt();
        return result;
    }

    public Result update(Entry entry, int modifiers) throws DotNetException {
        PbsOutputStream out = Bundle.createOutPutStream(PbsExecuter.ISPACEPROXY, PbsExecuter.UPDATE, spaceHandle);
        entry.write(out);
        out.writeNullableLong(null);
        out.writeLong(Lease.FOREVER);
        out.writeLong(0);
        out.writeInt(modifiers);
        out.writeBoolean(false);
        PbsInputStream in = call(out);
        Result result = new Result();
        if (in.readBoolean())
            result.previous = Entry.read(in);
        result.version = entry.version = in.readInt();
        return result;
    }

    public Result[] updateMultiple(Entry[] entries, int modifiers) throws DotNetException {
        PbsOutputStream out = Bundle.createOutPutStream(PbsExecuter.ISPACEPROXY, PbsExecuter.UPDATE_MULTIPLE, spaceHandle);
        out.writeNullableLong(null);
        out.writeInt(modifiers);
        out.writeInt(entries.length);
        for (Entry entry : entries) {
            entry.write(out);
            out.writeLong(Lease.FOREVER);
            out.writeBoolean(false);
        }
        PbsInputStream in = call(out);
        if (!in.readBoolean())
            return null;
        Result[] results = new Result[entries.length];
        for (int i = 0; i < entries.length; i++) {
            results[i] = new Result();
            byte tag = in.readByte();
            if (tag == 1)
                results[i].error = DotNetException.read(in);
            else if (tag == 2)
                results[i].previous = Entry.read(in);
            results[i].version = entries[i].version = in.readInt();
        }
        return results;
    }

    /** Registers a callback for the events of the template; returns the callback's handle. */
    public long addListener(Entry template, int notifyType, boolean batch) throws DotNetException {
        long callbackHandle = nextCallbackHandle.incrementAndGet();
        callbacks.put(callbackHandle, Boolean.TRUE);
        PbsOutputStream out = Bundle.createOutPutStream(PbsExecuter.DATAEVENTSESSION, PbsExecuter.ADD_LISTENER, sessionHandle);
        out.writeLong(callbackHandle);
        out.writeInt(APP_DOMAIN);
        template.write(out);
        out.writeLong(Lease.FOREVER);
        out.writeInt(notifyType);
        out.writeBoolean(batch);
        PbsInputStream in = call(out);
        long registrationHandle = in.readLong();
        long eventId = in.readLong();
        long sequence = in.readLong();
        System.out.println("addListener " + template.className + " (notify type " + notifyType + ", batch " + batch
                + "): callback " + callbackHandle + ", registration handle " + registrationHandle + ", event id "
                + eventId + ", sequence " + sequence + ", lease " + (in.readBoolean() ? "handle " + in.readLong() : "none"));
        return callbackHandle;
    }

    /** A callback that Dispatcher sends; the reply says whether the callback is still active. */
    public byte[] dispatch(int appDomainId, byte[] command) {
        PbsInputStream in = new PbsInputStream(command);
        byte category = in.readByte(), commandCode = in.readByte();
        long handle = in.readLong();
        boolean active = appDomainId == APP_DOMAIN && category == PbsExecuter.EVENTSCALLBACKS
                && commandCode == PbsExecuter.NOTIFY && callbacks.containsKey(handle);
        if (active) {
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                Entry entry = Entry.read(new PbsInputStream(in.readByteArray()));
                notifications.add(new Notification(handle, entry, in.readInt(), count));
            }
        }
        PbsOutputStream out = new PbsOutputStream();
        out.writeBoolean(active);
        return out.toByteArray();
    }

    private static PbsInputStream call(PbsOutputStream request) throws DotNetException {
        PbsInputStream in = new PbsInputStream(PbsExecuter.execute(request.toByteArray()));
        if (in.readByte() == PbsExecuter.EXCEPTION)
            throw DotNetException.read(in);
        return in;
    }

    private static void writeValue(PbsOutputStream out, Object value) {
        if (value == null) {
            out.writeByte(PbsEntryFormatter.NULL);
        } else if (value instanceof String) {
            out.writeByte(PbsEntryFormatter.STRING);
            out.writeString((String) value);
        } else if (value instanceof Integer) {
            out.writeByte(PbsEntryFormatter.INTEGER);
            out.writeInt((Integer) value);
        } else {
            out.writeByte(PbsEntryFormatter.LONG);
            out.writeLong((Long) value);
        }
    }

    private static Object readValue(PbsInputStream in) {
        switch (in.readByte()) {
        case PbsEntryFormatter.NULL:
            return null;
        case PbsEntryFormatter.STRING:
            return in.readString();
        case PbsEntryFormatter.INTEGER:
            return in.readInt();
        case PbsEntryFormatter.LONG:
            return in.readLong();
        default:
            throw new IllegalStateException("The .NET side takes strings, ints and longs only");
        }
    }

    public static Entry person(String name, Integer age) {
        return new Entry("Demo.Person", new String[] { "Name", "Age" }, new String[] { "System.String", "System.Int32" },
                name, age);
    }

    public static void main(String[] args) throws Exception {
        ISpaceProxy space = (ISpaceProxy) SpaceFinder.find(args[0]);
        space.setOptimisticLocking(true);
        DotNetClient client = new DotNetClient(space, 3, 500);
        System.out.println("space " + args[0] + ": proxy handle " + client.spaceHandle + ", event session handle "
                + client.sessionHandle);

        Entry ann = person("ann", 30), bob = person("bob", 40);
        for (Entry entry : new Entry[] { ann, bob }) {
            Result written = client.write(entry, Lease.FOREVER);
            System.out.println("write " + entry.values[0] + ": uid " + written.uid + ", lease handle "
                    + written.leaseHandle + " (expires " + (written.leaseExpiration == Long.MAX_VALUE ? "never" : written.leaseExpiration)
                    + "), version " + written.version);
        }

        ann.values[1] = 31;
        System.out.println("update ann to age 31: " + client.update(ann, 0));
        Entry stale = person("ann", 99);
        stale.uid = ann.uid;
        stale.version = 1;
        try {
            client.update(stale, 0);
        } catch (DotNetException e) {
            System.out.println("update ann with version 1: exception " + e.getMessage());
        }

        bob.values[1] = 41;
        stale.version = 1;
        Result[] results = client.updateMultiple(new Entry[] { bob, stale }, 0);
        System.out.println("updateMultiple bob to age 41: " + results[0]);
        System.out.println("updateMultiple ann with version 1: " + results[1]);

        client.addListener(person(null, null), NotifyModifiers.NOTIFY_WRITE | NotifyModifiers.NOTIFY_UPDATE, false);
        client.addListener(person(null, null), NotifyModifiers.NOTIFY_WRITE, true);
        for (String name : new String[] { "cid", "dan", "eve" })
            client.write(person(name, 20), Lease.FOREVER);
        bob.values[1] = 42;
        client.update(bob, 0);
        List<Notification> received = new ArrayList<Notification>();
        for (Notification n; received.size() < 7 && (n = client.notifications.poll(5, TimeUnit.SECONDS)) != null;)
            received.add(n);
        for (Notification n : received)
            System.out.println("notified " + n);

        try {
            client.write(new Entry("Demo.Person", new String[] { "Name" }, new String[] { "System.String" }, "fay"), -5);
        } catch (DotNetException e) {
            System.out.println("write with lease -5: exception " + e.getMessage());
        }
        System.exit(0);
    }
}
