/*
 * Extends the template packet with a WHERE clause and its parameters. The constructor builds a
 * value-less template of the descriptor's class and always sends the full descriptor.
 * writeExternal and readExternal handle the template's data first and these two fields after it,
 * so both must keep the same order.
 */
package com.torvelio.core;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * The template of an SQL query: a template of the query's class with no values, and the query's
 * WHERE clause with its parameters, which the space evaluates on each entry of the class. They
 * are written after the template packet's data.
 */
public class SQLTemplatePacket extends TemplatePacket {
    private static final long serialVersionUID = 1L;

    private String _whereClause;
    private Object[] _parameters;

    /**
     * Needed for Externalizable: the object is created empty, then filled by readExternal.
     */
    public SQLTemplatePacket() {
    }

    /** The descriptor travels with the packet, so that a space that lacks the class learns it. */
    public SQLTemplatePacket(ITypeDescriptor typeDesc, String whereClause, Object[] parameters) {
        // No UID, no values, version 0 and time to live 0; the type comes from the descriptor, and
        // the final true sends the descriptor with the packet.
        super(typeDesc.getClassName(), null, null, 0, 0, false, false, false, typeDesc, typeDesc.getObjectType(), true);
        _whereClause = whereClause;
        _parameters = parameters;
    }

    public String getWhereClause() {
        return _whereClause;
    }

    public Object[] getParameters() {
        return _parameters;
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        // The clause is written as UTF after the template's own data, in the order that
        // readExternal reads it back.
        out.writeUTF(_whereClause);
        out.writeObject(_parameters);
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        _whereClause = in.readUTF();
        // The parameter array is read back as a serialized object.
        _parameters = (Object[]) in.readObject();
    }
}
