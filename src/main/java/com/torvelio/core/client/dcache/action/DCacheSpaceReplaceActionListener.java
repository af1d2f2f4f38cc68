/*
 * Replaces an entry in the remote space. When both the first and second elements of the replace
 * result are present, it publishes a take Command for the first element's uid and drops local
 * copies, so caches stop serving that entry.
 */
package com.torvelio.core.client.dcache.action;

import com.torvelio.core.client.DCacheSpaceImpl;
import com.torvelio.core.client.ISpaceProxy;
import com.torvelio.core.client.action.ProxyActionListener;
import com.torvelio.core.client.action.ReplaceProxyAction;
import com.torvelio.map.Command;

import net.jini.core.entry.Entry;

public class DCacheSpaceReplaceActionListener implements ProxyActionListener<ReplaceProxyAction> {
    public void onAction(ReplaceProxyAction replaceAction) throws Exception {
        DCacheSpaceImpl spaceProxy = (DCacheSpaceImpl) replaceAction.getSpaceProxy();

        Object[] replRes = spaceProxy.getRemoteSpace().replace(replaceAction.getTemplate(), replaceAction.getNewEntry(),
                replaceAction.getTransaction(), replaceAction.getLease());
        // A null array or a null element is reported as a null result, and then nothing is written
        // to the remote space or removed locally.
        if (replRes != null && replRes[0] != null && replRes[1] != null) {
            // notify dcache take
            Entry replEntry = (Entry) replRes[0];
            String uid = ((ISpaceProxy) spaceProxy.getRemoteSpace()).getDirectProxy().getTypeManager().getObjectUID(replEntry);
            spaceProxy.getRemoteSpace().write(Command.createTakeCommand(uid, spaceProxy.getCacheId()), replaceAction.getTransaction(),
                    spaceProxy.getCommandLeaseTime());
            spaceProxy.takeLocals(uid);
            replaceAction.setResult(replRes);
        } else {
            replaceAction.setResult(null);
        }
    }
}
