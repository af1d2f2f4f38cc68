/*
 * ReadMultiple step for a LocalSpaceView proxy: the action's maxEntries and modifiers go straight
 * to the local readMultiple, and its return value becomes the action's result.
 */
package com.torvelio.core.client.view.action;

import com.torvelio.core.client.action.ProxyActionListener;
import com.torvelio.core.client.action.ReadMultipleProxyAction;
import com.torvelio.core.client.view.LocalSpaceView;

/**
 * Reads up to maxEntries matches from the view's local space only.
 */
public class ViewSpaceReadMultipleActionListener implements ProxyActionListener<ReadMultipleProxyAction> {
    public void onAction(ReadMultipleProxyAction readAction) throws Exception {
        LocalSpaceView view = (LocalSpaceView) readAction.getSpaceProxy();
        readAction.setResult(view.getLocalSpace().readMultiple(readAction.getParam(), readAction.getTransaction(),
                readAction.getMaxEntries(), readAction.getModifiers()));
    }
}
