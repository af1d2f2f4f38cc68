/*
 * Runs an update request against the space proxy registered under the handle id. It reads the
 * entry packet, a nullable transaction handle, lease, timeout, modifiers and a send-back-UID flag,
 * then calls update. The reply holds the optional UID, a previous-entry flag with its packet when
 * present, and the entry's version.
 */
package com.mileren.serialization.pbs.executers.ispaceproxy;

import com.mileren.serialization.pbs.PbsEntryFormatter;
import com.mileren.serialization.pbs.PbsInputStream;
import com.mileren.serialization.pbs.PbsOutputStream;
import com.mileren.serialization.pbs.executers.IPbsExecuter;
import com.mileren.serialization.pbs.executers.PbsExecuter;
import com.torvelio.core.client.ISpaceProxy;
import com.torvelio.core.client.PbsEntryPacket;

import java.rmi.RemoteException;

import net.jini.core.entry.UnusableEntryException;
import net.jini.core.transaction.Transaction;
import net.jini.core.transaction.TransactionException;

public class Update implements IPbsExecuter {

	public void execute(PbsInputStream inStream, PbsOutputStream outStream, long dotNetHandleId) throws RemoteException, InterruptedException, TransactionException, UnusableEntryException
	{
        ISpaceProxy spaceHandle = PbsExecuter.ISpaceProxyBundle.getInstance(dotNetHandleId).getProxy();

        PbsEntryPacket entryPacket = PbsEntryFormatter.readPbsEntryPacket(inStream);
        Long transactionHandleId = inStream.readNullableLong();
        Transaction transaction = PbsExecuter.TransactionBundle.getInstance(transactionHandleId);
        
        long lease = inStream.readLong();
        long timeout = inStream.readLong();
        int modifiers = inStream.readInt();
        boolean sendBackUid = inStream.readBoolean();

        // The returned object is cast to PbsEntryPacket so it can be written back with the same
        // formatter.
        PbsEntryPacket previousObject = (PbsEntryPacket)spaceHandle.update(entryPacket, transaction, lease, timeout, modifiers);
        
        // No marker precedes the UID, so the reader must use the flag it sent to know whether a
        // string comes first.
        if (sendBackUid)
        	outStream.writeString(entryPacket.getUID());

        if (previousObject != null)
        {
        	outStream.writeBoolean(true);
            PbsEntryFormatter.writePbsEntryPacket(outStream, previousObject);
        }
        else
        	outStream.writeBoolean(false);
        
        // The version is read from the packet given to update, after the call has returned.
        outStream.writeInt(entryPacket.getVersion());
	}
}
