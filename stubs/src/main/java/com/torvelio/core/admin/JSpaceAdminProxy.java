/*
 * Stand-in (space server engine): the admin object of a space as JSpaceAdminProxy_Stub calls
 * it; it does what JSpaceAdminImpl does, and names the admin interfaces itself so that exporting
 * it picks its own stub.
 */
package com.torvelio.core.admin;

import com.torvelio.core.AbstractRemoteJSpace;
import com.torvelio.core.service.ServiceAdmin;

public class JSpaceAdminProxy extends JSpaceAdminImpl
        implements IInternalRemoteJSpaceAdmin, StatisticsAdmin, ServiceAdmin {

    public JSpaceAdminProxy(AbstractRemoteJSpace space) {
        super(space);
    }
}
