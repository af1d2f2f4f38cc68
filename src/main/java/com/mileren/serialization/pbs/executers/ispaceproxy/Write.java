/*
 * Runs a write request against the space proxy for the handle id. It reads the entry packet, a
 * nullable transaction handle, lease, timeout, modifiers, a send-back-UID flag and a
 * no-write-lease-mode flag. It then calls write and replies with the optional UID, a lease-context
 * flag with its serialized form, and the entry's version.
 */
package com.mileren.serialization.pbs.executers.ispaceproxy;

import com.mileren.serialization.pbs.PbsEntryFormatter;
import com.mileren.serialization.pbs.PbsInputStream;
import com.mileren.serialization.pbs.PbsOutputStream;
import com.mileren.serialization.pbs.executers.IPbsExecuter;
import com.mileren.serialization.pbs.executers.PbsExecuter;
import com.torvelio.core.LeaseContext;
import com.torvelio.core.client.ISpaceProxy;
import com.torvelio.core.client.PbsEntryPacket;

import java.rmi.RemoteException;

import net.jini.core.transaction.Transaction;
import net.jini.core.transaction.TransactionException;

public class Write implements IPbsExecuter {

	public void execute(PbsInputStream inStream, PbsOutputStream outStream,  long dotNetHandleId) throws RemoteException, InterruptedException, TransactionException 
	{
        ISpaceProxy spaceHandle = PbsExecuter.ISpaceProxyBundle.getInstance(dotNetHandleId).getProxy();

        PbsEntryPacket entryPacket = PbsEntryFormatter.readPbsEntryPacket(inStream);
        Long transactionHandleId = inStream.readNullableLong();
        Transaction transaction = PbsExecuter.TransactionBundle.getInstance(transactionHandleId);
        
        long lease = inStream.readLong();
        long timeout = inStream.readLong();
        int modifiers = inStream.readInt();
        boolean sendBackUid = inStream.readBoolean();
        // This flag is read after the UID flag and only changes how a returned lease context is
        // serialized.
        boolean dotNetProxyInNoWriteLeaseMode = inStream.readBoolean();

        LeaseContext leaseContext = spaceHandle.write(entryPacket, transaction, lease, timeout, modifiers);
        // No marker precedes the UID, so the reader relies on the flag it sent.
        if (sendBackUid)
            outStream.writeString(entryPacket.getUID());
        if (leaseContext != null)
        {
        	outStream.writeBoolean(true);
        	// Outside no-write-lease mode, the lease context goes to addAndSerializeLeaseContext.
        	// In that mode, serializeLeaseContext is called with -1L and true in its place.
        	if (!dotNetProxyInNoWriteLeaseMode)
        		PbsExecuter.LeaseBundle.addAndSerializeLeaseContext(outStream, leaseContext);
        	else
        		PbsExecuter.LeaseBundle.serializeLeaseContext(outStream, leaseContext, -1L, true);
        	
        }
        else
        	outStream.writeBoolean(false);
        
        // The version comes from the packet passed to write, read after the call.
        outStream.writeInt(entryPacket.getVersion());
	
	}
	
	
}
