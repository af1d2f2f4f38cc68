package com.torvelio.core;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * A plain entry and template packet for the engine's tests, with a descriptor that names only
 * the class, its super classes and FIFO.
 */
public class TestPacket extends AbstractEntryPacket implements ITemplatePacket {
    private String uid, className;
    private String[] uids;
    private Object[] values;
    private int version;
    private boolean fifo, noWriteLease;
    private ITypeDescriptor descriptor;

    public TestPacket() {
    }

    public TestPacket(ITypeDescriptor descriptor, Object... values) {
        this.descriptor = descriptor;
        this.className = descriptor == null ? null : descriptor.getClassName();
        this.values = values;
    }

    public static ITypeDescriptor type(boolean fifo, String... classes) {
        return (ITypeDescriptor) Proxy.newProxyInstance(TestPacket.class.getClassLoader(),
                new Class<?>[] { ITypeDescriptor.class }, new Descriptor(fifo, classes));
    }

    private static class Descriptor implements InvocationHandler, Serializable {
        private final boolean fifo;
        private final String[] classes;

        Descriptor(boolean fifo, String[] classes) {
            this.fifo = fifo;
            this.classes = classes;
        }

        public Object invoke(Object proxy, Method m, Object[] a) {
            switch (m.getName()) {
            case "getClassName": return classes[0];
            case "getSuperClassesNames": return classes;
            case "isFifo": return fifo;
            case "hashCode": return classes[0].hashCode();
            case "equals": return proxy == a[0];
            case "toString": return classes[0];
            }
            return m.getReturnType() == boolean.class ? false : m.getReturnType() == int.class ? (Object) 0 : null;
        }
    }

    /** The packet without its descriptor, as a client sends a class's later packets. */
    public TestPacket thin() {
        TestPacket p = (TestPacket) clone();
        p.descriptor = null;
        return p;
    }

    public TestPacket uid(String... u) {
        if (u.length == 1) uid = u[0]; else uids = u;
        return this;
    }

    public TestPacket version(int v) { version = v; return this; }
    public TestPacket fifo() { fifo = true; return this; }
    public TestPacket noWriteLease() { noWriteLease = true; return this; }

    public String getClassName() { return className; }
    public String getCodebase() { return null; }
    public String getUID() { return uid; }
    public void setUID(String uid) { this.uid = uid; }
    public int getVersion() { return version; }
    public void setVersion(int version) { this.version = version; }
    public long getTTL() { return 0; }
    public boolean isTransient() { return false; }
    public void setTransient(boolean t) { }
    public boolean isFifo() { return fifo; }
    public void setFifo(boolean fifo) { this.fifo = fifo; }
    public boolean isNoWriteLease() { return noWriteLease; }
    public void setNoWriteLease(boolean n) { noWriteLease = n; }
    public ITypeDescriptor.Type getRequestType() { return ITypeDescriptor.Type.ENTRY; }
    public ITypeDescriptor.Property[] getProperties() { return null; }
    public Object[] getFieldValues() { return values; }
    public void setFieldsValues(Object[] values) { this.values = values; }
    public Object getFieldValue(int i) { return values[i]; }
    public void setFieldValue(int i, Object v) { values[i] = v; }
    public String[] getMultipleUIDs() { return uids; }
    public void setMultipleUIDs(String[] uids) { this.uids = uids; }
    public boolean isReturnOnlyUids() { return false; }
    public ITypeDescriptor getTypeDescriptor() { return descriptor; }
    public void updateTypeDescriptor(ITypeDescriptor d, boolean override, boolean full) { descriptor = d; }
    public Object getRoutingFieldValue() { return null; }
    public Object getObject() { return this; }
    public Class<?> getObjectClass() { return null; }
    public short[] getExtendedMatchCodes() { return null; }
    public void setExtendedMatchCodes(short[] c) { }
    public Object[] getRangeValues() { return null; }
    public void setRangeValues(Object[] v) { }
    public boolean[] getRangeValuesInclusion() { return null; }
    public void setRangeValuesInclusion(boolean[] b) { }

    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeObject(new Object[] { uid, className, uids, values, version, fifo, noWriteLease, descriptor });
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        Object[] f = (Object[]) in.readObject();
        uid = (String) f[0]; className = (String) f[1]; uids = (String[]) f[2]; values = (Object[]) f[3];
        version = (Integer) f[4]; fifo = (Boolean) f[5]; noWriteLease = (Boolean) f[6];
        descriptor = (ITypeDescriptor) f[7];
    }
}
