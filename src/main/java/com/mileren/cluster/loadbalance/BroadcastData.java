/*
 * Holds mutable per-operation broadcast state: whether broadcasting is active or only being
 * considered, the broadcast info and template, and the single target and control used when one
 * member of a broadcast is served. All fields start as false or null. A LoadBalanceRequest owns
 * one instance for its whole life, across retries.
 */
package com.mileren.cluster.loadbalance;

import com.torvelio.core.ITemplatePacket;
import com.torvelio.core.cluster.BroadcastTarget;
import com.torvelio.core.cluster.JSpaceClusteredProxy;

/**
 * Whether an operation is sent to every member of a cluster, and to which.
 */
public class BroadcastData {
    /**
     * Once set by activateBroadcast it stays true, because no method here clears it.
     */
    private boolean activeBroadcast;
    /**
     * Unlike activeBroadcast, this flag can be set and cleared freely.
     */
    private boolean considerBroadcast;
    private LoadBalanceBroadcastInfo broadcastInfo;
    /**
     * A non-null value combined with activeBroadcast marks the operation as serving one member of
     * a broadcast.
     */
    private BroadcastTarget broadcastTarget;
    private JSpaceClusteredProxy.BroadcastControl broadcastControl;
    private ITemplatePacket broadcastTemplate;

    public boolean isActiveBroadcast() {
        return activeBroadcast;
    }

    /**
     * One-way switch with no matching way to turn it off.
     */
    public void activateBroadcast() {
        activeBroadcast = true;
    }

    public boolean isBroadcastConsidered() {
        return considerBroadcast;
    }

    public void setConsiderBroadcast(boolean considerBroadcast) {
        this.considerBroadcast = considerBroadcast;
    }

    public void disableConsiderBroadcast() {
        considerBroadcast = false;
    }

    /** True when this operation serves one target of a broadcast. */
    public boolean isBroadCastTargetUsedInLb() {
        return activeBroadcast && broadcastTarget != null;
    }

    public LoadBalanceBroadcastInfo getBroadCastInfo() {
        return broadcastInfo;
    }

    public void setBroadCastInfo(LoadBalanceBroadcastInfo broadcastInfo) {
        this.broadcastInfo = broadcastInfo;
    }

    public BroadcastTarget getBroadcastTarget() {
        return broadcastTarget;
    }

    public void setBroadcastTarget(BroadcastTarget broadcastTarget) {
        this.broadcastTarget = broadcastTarget;
    }

    public JSpaceClusteredProxy.BroadcastControl getBroadcastControl() {
        return broadcastControl;
    }

    public void setBroadcastControl(JSpaceClusteredProxy.BroadcastControl broadcastControl) {
        this.broadcastControl = broadcastControl;
    }

    public ITemplatePacket getBroadcastTemplate() {
        return broadcastTemplate;
    }

    public void setBroadcastTemplate(ITemplatePacket broadcastTemplate) {
        this.broadcastTemplate = broadcastTemplate;
    }
}
