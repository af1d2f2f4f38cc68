/*
 * Stand-in (space server engine): a template as a space holds it while it matches entries.
 */
package com.torvelio.core;

import com.torvelio.core.client.IJSpaceProxyListener;

public class TemplateHolder extends EntryHolder {
    private static final long serialVersionUID = 1L;

    /** The SpaceOperations code of the operation that the template serves. */
    public int m_TemplateOperation;
    public final int m_ClassNumeration;
    public final long m_Timeout;
    public final int m_Modifiers;
    public final transient IJSpaceProxyListener m_Listener;
    private final boolean nullTemplate;
    private final ITypeDescriptor.Type requestType;

    public TemplateHolder(IEntryPacket template, String uid, int classNumeration, long expirationTime,
            boolean isFifo, XtnEntry xidOriginated, long scn, int templateOperation, boolean isNullTemplate,
            long timeout, IJSpaceProxyListener listener, int modifiers) {
        super(template, uid, null, expirationTime, scn);
        m_ClassNumeration = classNumeration;
        m_Fifo = isFifo;
        m_XidOriginated = xidOriginated;
        m_TemplateOperation = templateOperation;
        nullTemplate = isNullTemplate;
        m_Timeout = timeout;
        m_Listener = listener;
        m_Modifiers = modifiers;
        requestType = template.getRequestType();
    }

    public boolean isNullTemplate() {
        return nullTemplate;
    }

    public ITypeDescriptor.Type getRequestType() {
        return requestType;
    }
}
