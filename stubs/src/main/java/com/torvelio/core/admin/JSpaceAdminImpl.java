/*
 * Stand-in (space server engine): the admin object of a space, which Administrable.getAdmin()
 * hands out as its JSpaceAdminImpl_Stub. It delegates to the space; its JoinAdmin methods act on
 * the space's lookup registration, when it has one.
 */
package com.torvelio.core.admin;

import com.mileren.cluster.activeelection.ISpaceModeListener;
import com.mileren.cluster.activeelection.SpaceMode;
import com.torvelio.core.AbstractRemoteJSpace;
import com.torvelio.core.DropClassException;
import com.torvelio.core.IEntryPacket;
import com.torvelio.core.IJSpace;
import com.torvelio.core.IRemoteJSpace;
import com.torvelio.core.ITypeDescriptor;
import com.torvelio.core.JSpaceAttributes;
import com.torvelio.core.SpaceContext;
import com.torvelio.core.SpaceCopyStatus;
import com.torvelio.core.client.BasicTypeInfo;
import com.torvelio.core.client.TransactionInfo;
import com.torvelio.core.client.UnderTxnLockedObject;
import com.torvelio.core.cluster.ClusterPolicy;
import com.torvelio.core.exception.SpaceAlreadyStartedException;
import com.torvelio.core.exception.SpaceAlreadyStoppedException;
import com.torvelio.core.exception.StatisticsNotAvailable;
import com.torvelio.core.filters.StatisticsContext;
import com.torvelio.core.service.ServiceAdmin;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

import net.jini.core.discovery.LookupLocator;
import net.jini.core.entry.Entry;
import net.jini.core.transaction.Transaction;
import net.jini.discovery.DiscoveryGroupManagement;
import net.jini.discovery.DiscoveryLocatorManagement;
import net.jini.lookup.JoinManager;

public class JSpaceAdminImpl implements IInternalRemoteJSpaceAdmin, StatisticsAdmin, ServiceAdmin {
    protected final AbstractRemoteJSpace m_Space;

    public JSpaceAdminImpl(AbstractRemoteJSpace space) {
        m_Space = space;
    }

    /* IRemoteJSpaceAdmin */

    public String getName() {
        return m_Space.getName();
    }

    public void ping() {
    }

    public int getState() {
        return m_Space.getState();
    }

    public void start() throws SpaceAlreadyStartedException, RemoteException {
        m_Space.start();
    }

    public void stop() throws SpaceAlreadyStoppedException, RemoteException {
        m_Space.stop();
    }

    public void restart() throws RemoteException {
        m_Space.restart();
    }

    public SpaceConfig getConfig() {
        return m_Space.getConfig();
    }

    public void setConfig(JSpaceAttributes attributes) {
        m_Space.setConfig(attributes);
    }

    public SpaceRuntimeInfo getRuntimeInfo() {
        return m_Space.getRuntimeInfo();
    }

    public SpaceRuntimeInfo getRuntimeInfo(String className) {
        return m_Space.getRuntimeInfo(className);
    }

    public ClusterPolicy getClusterPolicy() {
        return m_Space.getClusterPolicy();
    }

    public BasicTypeInfo getClassTypeInfo(String className) {
        return m_Space.getClassTypeInfo(className);
    }

    public void dropClass(String className) throws DropClassException {
        m_Space.dropClass(className);
    }

    public void changeReplicationState(String groupName, boolean activate) throws RemoteException {
        m_Space.changeReplicationState(groupName, activate);
    }

    public Object[] getReplicationStatus() throws RemoteException {
        return m_Space.getReplicationStatus();
    }

    public SpaceCopyStatus spaceCopy(IJSpace sourceSpace, Object templates, boolean isReplace, int chunkSize)
            throws RemoteException {
        return m_Space.spaceCopy(sourceSpace, templates, isReplace, chunkSize);
    }

    public SpaceCopyStatus spaceCopy(String sourceUrl, Object templates, boolean isReplace, int chunkSize)
            throws RemoteException {
        return m_Space.spaceCopy(sourceUrl, templates, isReplace, chunkSize);
    }

    /* IInternalRemoteJSpaceAdmin */

    public void disableStub() throws RemoteException {
        m_Space.disableStub();
    }

    public byte[] getClusterConfigFile() {
        return m_Space.getClusterConfigFile();
    }

    public void setClusterConfigFile(byte[] config) {
        m_Space.setClusterConfigFile(config);
    }

    public SpaceCopyStatus spaceCopy(String sourceUrl, IEntryPacket template, boolean isReplace, int chunkSize)
            throws RemoteException {
        return m_Space.spaceCopy(sourceUrl, template, isReplace, chunkSize);
    }

    public SpaceCopyStatus spaceCopy(String sourceUrl, IEntryPacket template, boolean isReplace, int chunkSize,
            SpaceContext sc) throws RemoteException {
        return m_Space.spaceCopy(sourceUrl, template, isReplace, chunkSize, sc);
    }

    public SpaceCopyStatus spaceCopy(IRemoteJSpace space, String sourceUrl, String targetUrl, IEntryPacket template,
            boolean isReplace, int chunkSize, SpaceContext sc) throws RemoteException {
        return m_Space.spaceCopy(space, sourceUrl, targetUrl, template, isReplace, chunkSize, sc);
    }

    public TransactionInfo[] getTransactionsInfo(int from, int length) {
        return m_Space.getTransactionsInfo(from, length);
    }

    public List<TemplateInfo> getTemplatesInfo(String className) {
        return m_Space.getTemplatesInfo(className);
    }

    public List<UnderTxnLockedObject> getLockedObjects(Transaction txn) {
        return m_Space.getLockedObjects(txn);
    }

    public SpaceMode getSpaceMode() {
        return m_Space.getSpaceMode();
    }

    public SpaceMode addSpaceModeListener(ISpaceModeListener listener) {
        return m_Space.addSpaceModeListener(listener);
    }

    public void removeSpaceModeListener(ISpaceModeListener listener) {
        m_Space.removeSpaceModeListener(listener);
    }

    public ITypeDescriptor getClassDescriptor(String className) {
        return m_Space.getClassDescriptor(className);
    }

    /* StatisticsAdmin */

    public boolean isStatisticsAvailable() {
        return m_Space.isStatisticsAvailable();
    }

    public Map getStatistics() throws StatisticsNotAvailable {
        return m_Space.getStatistics();
    }

    public StatisticsContext getStatistics(int statisticsCode) throws StatisticsNotAvailable {
        return m_Space.getStatistics(statisticsCode);
    }

    public Map getStatistics(Integer[] statisticsCodes) throws StatisticsNotAvailable {
        return m_Space.getStatistics(statisticsCodes);
    }

    public long getStatisticsSamplingRate() {
        return m_Space.getStatisticsSamplingRate();
    }

    public void setStatisticsSamplingRate(long rate) {
        m_Space.setStatisticsSamplingRate(rate);
    }

    public String[] getStatisticsStringArray() {
        return m_Space.getStatisticsStringArray();
    }

    /* JoinAdmin: the space's lookup registration */

    public Entry[] getLookupAttributes() {
        JoinManager jm = m_Space.getJoinManager();
        return jm == null ? new Entry[0] : jm.getAttributes();
    }

    public void addLookupAttributes(Entry[] attrSets) {
        JoinManager jm = m_Space.getJoinManager();
        if (jm != null)
            jm.addAttributes(attrSets, true);
    }

    public void modifyLookupAttributes(Entry[] attrSetTemplates, Entry[] attrSets) {
        JoinManager jm = m_Space.getJoinManager();
        if (jm != null)
            jm.modifyAttributes(attrSetTemplates, attrSets, true);
    }

    public String[] getLookupGroups() {
        DiscoveryGroupManagement groups = groups();
        return groups == null ? new String[0] : groups.getGroups();
    }

    public void addLookupGroups(String[] groups) throws RemoteException {
        try {
            if (groups() != null)
                groups().addGroups(groups);
        } catch (IOException e) {
            throw new RemoteException("Adding lookup groups failed", e);
        }
    }

    public void removeLookupGroups(String[] groups) {
        if (groups() != null)
            groups().removeGroups(groups);
    }

    public void setLookupGroups(String[] groups) throws RemoteException {
        try {
            if (groups() != null)
                groups().setGroups(groups);
        } catch (IOException e) {
            throw new RemoteException("Setting lookup groups failed", e);
        }
    }

    public LookupLocator[] getLookupLocators() {
        DiscoveryLocatorManagement locators = locators();
        return locators == null ? new LookupLocator[0] : locators.getLocators();
    }

    public void addLookupLocators(LookupLocator[] locators) {
        if (locators() != null)
            locators().addLocators(locators);
    }

    public void removeLookupLocators(LookupLocator[] locators) {
        if (locators() != null)
            locators().removeLocators(locators);
    }

    public void setLookupLocators(LookupLocator[] locators) {
        if (locators() != null)
            locators().setLocators(locators);
    }

    private DiscoveryGroupManagement groups() {
        JoinManager jm = m_Space.getJoinManager();
        return jm != null && jm.getDiscoveryManager() instanceof DiscoveryGroupManagement
                ? (DiscoveryGroupManagement) jm.getDiscoveryManager() : null;
    }

    private DiscoveryLocatorManagement locators() {
        JoinManager jm = m_Space.getJoinManager();
        return jm != null && jm.getDiscoveryManager() instanceof DiscoveryLocatorManagement
                ? (DiscoveryLocatorManagement) jm.getDiscoveryManager() : null;
    }

    /* DestroyAdmin */

    /** Stops the space for good and leaves the lookup service, after this call returns. */
    public void destroy() {
        new Thread(new Runnable() {
            public void run() {
                m_Space.shutdown();
            }
        }, "destroy " + m_Space.getServiceName()).start();
    }
}
