/*
 * Adapter from a LeaseRenewalEvent to LocalSpaceView.notify, tagging each event with a version
 * fixed when the listener was created.
 */
package com.torvelio.core.client.view;

import net.jini.lease.LeaseListener;
import net.jini.lease.LeaseRenewalEvent;

/**
 * Hands a failed renewal of a view's notify lease to the view, with the version of the view's
 * initialization that made the registration.
 */
public class LeaseRenewListener implements LeaseListener {
    private final LocalSpaceView _view;
    /**
     * Never updated, so a listener made before a later reinitialization keeps reporting the older
     * version.
     */
    private final long _version;

    public LeaseRenewListener(LocalSpaceView view, long version) {
        _view = view;
        _version = version;
    }

    public void notify(LeaseRenewalEvent event) {
        _view.notify(event, _version);
    }
}
