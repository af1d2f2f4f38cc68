package com.torvelio.core.cluster;

import java.io.Serializable;

/**
 * One replicated operation.
 */
public interface IReplicationPacket extends Serializable {
}
