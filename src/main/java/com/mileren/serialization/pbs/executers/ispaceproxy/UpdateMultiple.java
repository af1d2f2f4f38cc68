/*
 * Runs a batch update against the space proxy for the handle id. It reads a transaction,
 * modifiers, a count, and then a packet, lease and UID flag for each object. It calls
 * updateMultiple once and writes a per-object result: a tag byte, then a UID, exception or packet,
 * then the version. A null response writes only a false flag.
 */
package com.mileren.serialization.pbs.executers.ispaceproxy;

import com.mileren.serialization.pbs.PbsEntryFormatter;
import com.mileren.serialization.pbs.PbsExceptionFormatter;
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

public class UpdateMultiple implements IPbsExecuter {

	/**
	 * Tag bytes that tell the reader which result form follows for each object.
	 */
	private final byte NullResult = 0;
	private final byte ExceptionResult = 1;
	private final byte ObjectResult = 2;

	public void execute(PbsInputStream inStream, PbsOutputStream outStream, long dotNetHandleId) throws RemoteException, UnusableEntryException, TransactionException	{
        ISpaceProxy spaceHandle = PbsExecuter.ISpaceProxyBundle.getInstance(dotNetHandleId).getProxy();

        Long transactionHandleId = inStream.readNullableLong();
        Transaction transaction = PbsExecuter.TransactionBundle.getInstance(transactionHandleId);

        int modifiers = inStream.readInt();
        int numOfObjects = inStream.readInt();
        
        // The arrays are sized from the count on the stream; a negative count throws
        // NegativeArraySizeException before anything is read.
        long[] leases = new long[numOfObjects];
        boolean[] sendBackUids = new boolean[numOfObjects];
        
        PbsEntryPacket[] objects = new PbsEntryPacket[numOfObjects];
        // The three values are interleaved per object, so the caller must write packet, lease and
        // flag for each one in that order.
        for (int i=0; i<numOfObjects; i++)
        {
        	objects[i] = PbsEntryFormatter.readPbsEntryPacket(inStream);
        	leases[i] = inStream.readLong();
        	sendBackUids[i] = inStream.readBoolean();

        }
        
        Object[] response = spaceHandle.updateMultiple(objects, transaction, leases, modifiers);

        if (response != null)
        {
        	outStream.writeBoolean(true);
        	// Example with two objects, the first returning null with its UID flag set and the
        	// second an exception: true, 0, uid, version, 1, exception, version.
        	for (int i=0; i<numOfObjects; i++)
        	{
            if (response[i] == null)
            {
        		// The UID is written only for null results. Exception and object results ignore
        		// the send-back flag.
        		outStream.writeByte(NullResult);
        		if (sendBackUids[i])
        			outStream.writeString(objects[i].getUID());
            }
            else if (response[i] instanceof Throwable)
            {
        		outStream.writeByte(ExceptionResult);
        		PbsExceptionFormatter.writeException(outStream, ((Throwable)response[i]), (short)1, false);
            }
            else
            {
        		outStream.writeByte(ObjectResult);
            	PbsEntryPacket pbsPacket = (PbsEntryPacket)response[i];
            	PbsEntryFormatter.writePbsEntryPacket(outStream, pbsPacket);
            }
            // The version is written after every result form, so each entry ends the same way.
            outStream.writeInt(objects[i].getVersion());
        	}
        }
        else
        	outStream.writeBoolean(false);

	}
}
