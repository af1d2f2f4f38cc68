/*
 * Keeps one LBProxyHolder per member name, filled from the load-balancing policy and from the
 * proxy's own member. connect reaches a member lazily: it looks the member up by URL, pings it and
 * stores its remote space. reportConnected, reportDisconnected and reportInactive change a
 * holder's state under stateLock and then notify listeners. A holder that leaves the connected
 * state loses its remote space, so the next connect has to find the member again.
 */
package com.torvelio.core.cluster.connectivity;

import com.torvelio.core.IRemoteJSpace;
import com.torvelio.core.JSpaceAttributes;
import com.torvelio.core.client.IDirectSpaceProxy;
import com.torvelio.core.client.SpaceFinder;
import com.torvelio.core.cluster.ClusterPolicy;
import com.torvelio.core.cluster.LBProxyHolder;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A clustered proxy's connections to the members of its cluster: the proxy's own member, and the
 * others, found by their URLs when first used. Tracks which are connected.
 */
public class SpacesConnectionManager {
    private final ClusterPolicy clusterPolicy;
    private final JSpaceAttributes spaceAttributes;
    /**
     * Keyed by member name. It is concurrent because connect and the report methods may run on
     * different threads.
     */
    private final Map<String, LBProxyHolder> proxies = new ConcurrentHashMap<String, LBProxyHolder>();
    /**
     * Copy-on-write, so listeners added while an event is being fired do not disturb that
     * iteration.
     */
    private final List<IProxyStateListener> listeners = new CopyOnWriteArrayList<IProxyStateListener>();
    /**
     * Guards the setting of a state together with the map update, and is exposed through
     * getStateLock.
     */
    private final Object stateLock = new Object();
    /**
     * Volatile so a new own-member holder is seen by all threads without locking.
     */
    private volatile LBProxyHolder remoteSpaceProxy;

    /** Holds a connection, not yet made, to each member of the policy's load-balancing group. */
    public SpacesConnectionManager(ClusterPolicy clusterPolicy, JSpaceAttributes spaceAttributes) {
        this.clusterPolicy = clusterPolicy;
        this.spaceAttributes = spaceAttributes;
        // With no policy or no load-balancing policy, the map starts empty.
        if (clusterPolicy != null && clusterPolicy.m_LoadBalancingPolicy != null) {
            List<String> names = clusterPolicy.m_LoadBalancingPolicy.loadBalanceGroupMembersNames;
            // Names and URLs are paired by index, so the URL list must be at least as long as the
            // name list.
            for (int i = 0; i < names.size(); i++)
                proxies.put(names.get(i), new LBProxyHolder(names.get(i),
                        clusterPolicy.m_LoadBalancingPolicy.loadBalanceGroupMembersURLs.get(i), null));
        }
    }

    /** The proxy's own member. */
    public LBProxyHolder getRemoteSpaceProxy() {
        return remoteSpaceProxy;
    }

    public void setRemoteSpaceProxy(LBProxyHolder holder) {
        // Also replaces any holder already stored under that member name.
        remoteSpaceProxy = holder;
        if (holder != null)
            proxies.put(holder.getMemberName(), holder);
    }

    public void addListener(IProxyStateListener listener) {
        listeners.add(listener);
    }

    /** Nothing to prepare: members are connected when first used. */
    public void init() {
    }

    public Object getStateLock() {
        return stateLock;
    }

    /** The connection to the member, or null when the proxy has none. */
    public LBProxyHolder getProxy(String memberName) {
        return proxies.get(memberName);
    }

    public Iterable<LBProxyHolder> getProxies() {
        // A live view of the map's values, not a copy.
        return proxies.values();
    }

    /**
     * The member's connection; when it has no remote space, the member is found again through its
     * URL in the cluster policy and pinged.
     *
     * @throws RemoteException when the member cannot be found or does not answer
     */
    public LBProxyHolder connect(String memberName) throws RemoteException {
        // A name that is not in the map throws RemoteException.
        LBProxyHolder holder = proxies.get(memberName);
        if (holder == null)
            throw new RemoteException("Member " + memberName + " is not in the cluster policy");
        // Locks on the holder, so concurrent connects to the same member are serialized, and a
        // later caller finds it already connected.
        synchronized (holder) {
            // An available holder with a remote space is returned at once, with no ping and no
            // event.
            if (holder.isAvailable() && holder.getRemoteSpace() != null)
                return holder;
            try {
                IRemoteJSpace remoteSpace = ((IDirectSpaceProxy) SpaceFinder.find(holder.getMemberUrl())).getRemoteJSpace();
                // Pinged before it is stored, so only a space that answered becomes the holder's
                // remote space.
                remoteSpace.ping();
                holder.setRemoteSpace(remoteSpace);
            } catch (Exception e) {
                // Marks the member disconnected, clears its remote space and notifies listeners
                // before the wrapped exception is thrown.
                reportDisconnected(memberName);
                throw new RemoteException("Failed to connect to member " + memberName + " at " + holder.getMemberUrl(), e);
            }
        }
        // Runs outside the holder lock, only after a fresh connection.
        reportConnected(holder);
        return holder;
    }

    /** Pings the member; marks it disconnected when it does not answer. */
    public boolean checkLiveness(LBProxyHolder holder) {
        // Marked as checked even when the ping then fails.
        holder.updateRecentlyChecked();
        try {
            // A holder with no remote space throws NullPointerException here, which is caught and
            // reported as disconnected.
            holder.getRemoteSpace().ping();
            return true;
        } catch (Exception e) {
            reportDisconnected(holder.getMemberName());
            return false;
        }
    }

    public void reportConnected(LBProxyHolder holder) {
        synchronized (stateLock) {
            holder.setState(LBProxyHolder.CONNECTED);
            // Stores the holder, which also adds a member that was not listed before.
            proxies.put(holder.getMemberName(), holder);
        }
        fireStateChange(holder);
    }

    public void reportDisconnected(String memberName) {
        setState(memberName, LBProxyHolder.DISCONNECTED);
    }

    public void reportInactive(String memberName) {
        setState(memberName, LBProxyHolder.INACTIVE);
    }

    /** A member that is not connected has no remote space: connect finds it again. */
    private void setState(String memberName, String state) {
        LBProxyHolder holder;
        synchronized (stateLock) {
            holder = proxies.get(memberName);
            // An unknown member is ignored and no listener is called.
            if (holder == null)
                return;
            holder.setState(state);
            holder.setRemoteSpace(null);
        }
        // Listeners run outside stateLock.
        fireStateChange(holder);
    }

    private void fireStateChange(LBProxyHolder holder) {
        for (IProxyStateListener listener : listeners)
            listener.onProxyStateChange(holder);
    }

    /** The own member when it answers, else any connected member, else null. */
    public IRemoteJSpace findAnyAvailableSpace() {
        // The own member is tried first and pinged.
        if (remoteSpaceProxy != null && checkLiveness(remoteSpaceProxy))
            return remoteSpaceProxy.getRemoteSpace();
        // Only holders already marked available are pinged. The rest are skipped, not reconnected.
        for (LBProxyHolder holder : proxies.values())
            if (holder.isAvailable() && checkLiveness(holder))
                return holder.getRemoteSpace();
        return null;
    }

    /** The remote spaces of all the members of the cluster, connecting to each. */
    public IRemoteJSpace[] getTargetSpaceMemberProxies() throws RemoteException {
        // With no cluster policy, the only target is the own member's remote space.
        if (clusterPolicy == null)
            return new IRemoteJSpace[]{remoteSpaceProxy.getRemoteSpace()};
        List<IRemoteJSpace> spaces = new ArrayList<IRemoteJSpace>();
        // Connects to every member in policy order. The first member that cannot be reached
        // throws, and no array is returned.
        for (String member : clusterPolicy.m_LoadBalancingPolicy.loadBalanceGroupMembersNames)
            spaces.add(connect(member).getRemoteSpace());
        return spaces.toArray(new IRemoteJSpace[spaces.size()]);
    }

    public void close() {
        // Only the listeners are dropped. Holders and their remote spaces stay in the map.
        listeners.clear();
    }
}
