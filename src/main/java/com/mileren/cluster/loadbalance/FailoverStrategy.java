/*
 * Serializable so it can travel with the group that holds it; LoadBalanceImpl tries the returned
 * members in list order.
 */
package com.mileren.cluster.loadbalance;

import java.io.Serializable;
import java.util.List;

/**
 * The members that take over an operation when its member is unavailable.
 */
public interface FailoverStrategy extends Serializable {
    List<GroupMember> getFailoverMembers(GroupMember member);
}
