package com.torvelio.core;

import com.torvelio.core.cluster.IReplicationPacket;
import com.torvelio.core.sadapter.SAException;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

/**
 * Remote pump over space content: init prepares it, get returns entries in buffers, close ends it.
 * Every method also throws plain Exception, so callers must catch it.
 */
public interface ISpaceContent extends Remote
{
	/**
	 * Initialize the remote object.
	 * 
	 * @param targetMember           the member that the content is sent to.
	 * @param template               Template Object.
	 * @param useReplicationPolicy   whether the content is sent under the replication policy.
	 * @param includeNotifyTemplates whether notify templates are sent after the entries.
	 * @param transientOnly          whether only transient entries are sent.
	 */ 
	public void init(String targetMember, IEntryPacket template, boolean useReplicationPolicy, boolean includeNotifyTemplates, boolean transientOnly, SpaceContext sc)
	throws RemoteException, SAException, Exception ;

	/**
	 * Initialize notifyTemplates
	 */
	public void initNotifyTemplates() throws RemoteException, SAException, Exception ;

	/**
	 * @param bufferSize  quantity of entries
	 * @return List   Items from internal iterator
	 */
	public List<IReplicationPacket> get(int bufferSize) throws RemoteException, SAException, Exception ;

	public void close() throws RemoteException, SAException, Exception ;
}
