/*
 * Carries one notify registration's settings to the space. The listener, event bits and handback
 * are set at construction, though setListener may replace the listener; the template UID,
 * broadcast flag and replication choice are set afterwards.
 */
package com.mileren.events;

import java.io.Serializable;
import java.rmi.MarshalledObject;

import net.jini.core.event.RemoteEventListener;

/**
 * What a notify registration asks for: the listener, the kinds of events (NotifyModifiers bits),
 * the handback, and the registration's template UID once the space knows it.
 */
public class NotifyInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private RemoteEventListener listener;
    /**
     * notifyType is the NotifyModifiers bit set, as NotifyActionType.getModifier gives it in
     * DataEventSession.
     */
    private int notifyType;
    /**
     * The handback may be null, which is what DataEventSession passes.
     */
    private MarshalledObject handback;
    private String templateUID;
    /**
     * broadcast starts false, and templateUID and replicateTemplate start null until their setters
     * run.
     */
    private boolean broadcast;
    private Boolean replicateTemplate;

    public NotifyInfo(RemoteEventListener listener, int notifyType, MarshalledObject handback) {
        this.listener = listener;
        this.notifyType = notifyType;
        this.handback = handback;
    }

    public RemoteEventListener getListener() {
        return listener;
    }

    public void setListener(RemoteEventListener listener) {
        this.listener = listener;
    }

    public int getNotifyType() {
        return notifyType;
    }

    public MarshalledObject getHandback() {
        return handback;
    }

    public String getTemplateUID() {
        return templateUID;
    }

    public void setTemplateUID(String templateUID) {
        this.templateUID = templateUID;
    }

    public boolean isBroadcast() {
        return broadcast;
    }

    public void setBroadcast(boolean broadcast) {
        this.broadcast = broadcast;
    }

    /** Whether the registration is replicated to the space's replicas; null: as the space says. */
    public Boolean getReplicateTemplate() {
        return replicateTemplate;
    }

    public void setReplicateTemplate(Boolean replicateTemplate) {
        this.replicateTemplate = replicateTemplate;
    }
}
