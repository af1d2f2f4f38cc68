package com.torvelio.core.admin;

import com.mileren.cluster.activeelection.ISpaceModeListener;
import com.mileren.cluster.activeelection.SpaceMode;
import com.torvelio.core.IEntryPacket;
import com.torvelio.core.IRemoteJSpace;
import com.torvelio.core.ITypeDescriptor;
import com.torvelio.core.SpaceContext;
import com.torvelio.core.SpaceCopyStatus;
import com.torvelio.core.client.TransactionInfo;
import com.torvelio.core.client.UnderTxnLockedObject;

import java.rmi.RemoteException;
import java.util.List;

import net.jini.core.transaction.Transaction;

/**
 * Admin operations used inside the space on top of IRemoteJSpaceAdmin; every call is remote and
 * can fail with RemoteException.
 */
public interface IInternalRemoteJSpaceAdmin  extends IRemoteJSpaceAdmin{
	/**
	 * disable stub.
	 */
	void disableStub() throws RemoteException;
	
	/** retrieve the cluster configuration file. */
	byte[] getClusterConfigFile() throws RemoteException;

	/** update the cluster configuration file */
	void setClusterConfigFile(byte[] config) throws RemoteException;

	/** copy entries into this space */
	SpaceCopyStatus spaceCopy(String sourceUrl, IEntryPacket initialLoadQuery, boolean replaceIfExists,int chunkSize) throws RemoteException;

	/** copy entries into this space with the given space context */
	SpaceCopyStatus spaceCopy(String sourceUrl, IEntryPacket initialLoadQuery, boolean replaceIfExists,int chunkSize, SpaceContext spaceContext) throws RemoteException;
	
	/** copy from the source space, found at sourceUrl, with the given replace option. */
	SpaceCopyStatus spaceCopy(IRemoteJSpace sourceSpace, String sourceUrl,String targetSpace,IEntryPacket initialLoadQuery,boolean replaceIfExists, int chunkSize, SpaceContext spaceContext) throws RemoteException;
	
	/** get the live transactions information of this space, starting at the given index with the given maximal length */
	TransactionInfo[] getTransactionsInfo(int from,int length) throws RemoteException;
	
	/** get the template information by class name */
	List <TemplateInfo> getTemplatesInfo(String className) throws RemoteException;
	
	/**
	 * get the locked objects under a given transaction
	 */
	List<UnderTxnLockedObject> getLockedObjects(Transaction txn)throws RemoteException;
	
	SpaceMode getSpaceMode() throws RemoteException;
	/**
	 * Registering a listener also returns a SpaceMode, so the caller gets a mode value in the same
	 * remote call that registers it.
	 */
	SpaceMode addSpaceModeListener(ISpaceModeListener listener) throws RemoteException;
	/**
	 * Counterpart of addSpaceModeListener for a listener passed there.
	 */
	void removeSpaceModeListener(ISpaceModeListener listener) throws RemoteException;

    /**
     * return the class descriptor  
     */
    public ITypeDescriptor getClassDescriptor(String typeName) throws RemoteException ;

}
