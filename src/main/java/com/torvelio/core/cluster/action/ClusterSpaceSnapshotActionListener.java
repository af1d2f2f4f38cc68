/*
 * Prepares a template once so it can be reused. An SQL query is turned into a template with no
 * transaction, and the template becomes a packet through the type manager against the proxy's own
 * remote space. When the packet names a class, its entry fields are filled and the type is
 * registered with that space through snapshot. The packet is always returned wrapped in an
 * EntrySnapshot.
 */
package com.torvelio.core.cluster.action;

import com.torvelio.core.IRemoteJSpace;
import com.torvelio.core.ITemplatePacket;
import com.torvelio.core.client.EntrySnapshot;
import com.torvelio.core.client.SQLQuery;
import com.torvelio.core.client.action.ParamProxyAction;
import com.torvelio.core.client.action.ProxyActionListener;
import com.torvelio.core.client.action.SnapshotProxyAction;
import com.torvelio.core.cluster.JSpaceClusteredProxy;

/**
 * snapshot(): turns the template into a packet once, and makes its type known to the proxy's
 * space.
 */
public class ClusterSpaceSnapshotActionListener implements ProxyActionListener<SnapshotProxyAction> {

    @Override
    public void onAction(SnapshotProxyAction action) throws Exception {
        JSpaceClusteredProxy spaceProxy = (JSpaceClusteredProxy) action.getSpaceProxy();
        Object template = action.getParam();
        if (action.getParamQueryType() == ParamProxyAction.ParamQueryType.SQL_QUERY)
            template = spaceProxy.getQueryManager().getSQLTemplate((SQLQuery) template, null);
        // Only the proxy's own member is used, never the others in the cluster.
        IRemoteJSpace rj = spaceProxy.getRemoteJSpace();
        ITemplatePacket packet = spaceProxy.getTypeManager().getTemplatePacketFromObject(rj, template);
        // A packet with no class name is neither filled nor sent to the space, but is still
        // wrapped as the result.
        if (packet.getClassName() != null) {
            spaceProxy.getTypeManager().fillEntryPacket(packet);
            rj.snapshot(packet);
        }
        action.setResult(new EntrySnapshot(packet));
    }
}
