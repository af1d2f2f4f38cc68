/*
 * Count step for a LocalSpaceView proxy: the remote space is never asked, so the count reflects
 * only the view's local content, under the action's transaction and modifiers.
 */
package com.torvelio.core.client.view.action;

import com.torvelio.core.client.action.CountProxyAction;
import com.torvelio.core.client.action.ProxyActionListener;
import com.torvelio.core.client.view.LocalSpaceView;

/**
 * Counts in the view's local space only.
 */
public class ViewSpaceCountActionListener implements ProxyActionListener<CountProxyAction> {
    public void onAction(CountProxyAction countAction) throws Exception {
        LocalSpaceView view = (LocalSpaceView) countAction.getSpaceProxy();
        countAction.setResult(view.getLocalSpace().count(countAction.getParam(), countAction.getTransaction(),
                countAction.getModifiers()));
    }
}
