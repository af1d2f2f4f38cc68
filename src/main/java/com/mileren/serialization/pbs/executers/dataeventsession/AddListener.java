/*
 * Runs a request that registers a listener on a DataEventSession and writes the registration back
 * to the caller. It looks up the session by handle id, then reads the callback handle, app domain,
 * template, lease, notify type and batch flag in that order. It registers a
 * DispatcherObjectProxy-based listener that forwards events through Notify to the callback handle.
 * A false reply from Notify is only logged at FINEST. Any exception during forwarding is logged
 * and rethrown as RemoteException.
 */
package com.mileren.serialization.pbs.executers.dataeventsession;

import com.mileren.events.DataEventSession;
import com.mileren.events.NotifyActionType;
import com.mileren.events.batching.BatchRemoteEvent;
import com.mileren.events.batching.BatchRemoteEventListener;
import com.mileren.serialization.pbs.PbsEntryFormatter;
import com.mileren.serialization.pbs.PbsInputStream;
import com.mileren.serialization.pbs.PbsOutputStream;
import com.mileren.serialization.pbs.commands.DispatcherObjectProxy;
import com.mileren.serialization.pbs.commands.eventscallbacks.Notify;
import com.mileren.serialization.pbs.executers.IPbsExecuter;
import com.mileren.serialization.pbs.executers.PbsExecuter;
import com.torvelio.core.client.EntryArrivedRemoteEvent;

import java.rmi.RemoteException;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.jini.core.event.EventRegistration;
import net.jini.core.event.RemoteEvent;
import net.jini.core.event.RemoteEventListener;
import net.jini.core.event.UnknownEventException;
import net.jini.core.lease.Lease;
import net.jini.core.transaction.TransactionException;

public class AddListener implements IPbsExecuter {
	/**
	 * Shared by both listener classes. Their messages are built only when FINEST is enabled.
	 */
	protected static Logger _logger = Logger.getLogger("com.mileren.bridge.pbsexecuter");

	public void execute(PbsInputStream inStream, PbsOutputStream outStream, long dotNetHandleId) throws RemoteException, TransactionException
	{
        DataEventSession eventSession = PbsExecuter.DataEventSessionBundle.getInstance(dotNetHandleId);

        // The reads must match the order the caller writes them in, since the stream carries no
        // field names.
        long callbackHandleId = inStream.readLong();
        int ctxAppDomain = inStream.readInt();
        Object template = PbsEntryFormatter.readPbsTemplate(inStream);
        long leaseExpire = inStream.readLong();
        int notificationType = inStream.readInt();
        // Converts the raw notify-type int into the NotifyActionType passed to addListener.
        NotifyActionType actionTypes = NotifyActionType.fromModifier(notificationType);
        boolean isBatch = inStream.readBoolean();
        
        
        EventRegistration eventRegistration = null;
        // The batch flag only picks the listener class; template, lease and action types are
        // passed the same way either way.
        if (!isBatch)
        	eventRegistration = eventSession.addListener(template, new DispatcherCallbackRemoteEventListener(callbackHandleId, ctxAppDomain), leaseExpire, actionTypes);
        else
        	eventRegistration = eventSession.addListener(template, new DispatcherCallbackBatchRemoteEventListener(callbackHandleId, ctxAppDomain), leaseExpire, actionTypes);
        
        // Reply layout: whatever the registration bundle writes, then the ID, the sequence number,
        // a lease-present boolean and, if true, the lease.
        PbsExecuter.EventRegistrationBundle.addInstance(eventRegistration, outStream);
        outStream.writeLong(eventRegistration.getID());
        outStream.writeLong(eventRegistration.getSequenceNumber());
        Lease lease = eventRegistration.getLease();
        // The boolean tells the reader whether lease data follows, because a null lease writes
        // nothing after it.
        if (lease != null)
        {
        	outStream.writeBoolean(true);
        	PbsExecuter.LeaseBundle.addAndSerializeLease(outStream, lease);

        }
        else
        	outStream.writeBoolean(false);
        
        

	}
	
    /**
     * Declared as an inner class, so each instance keeps a reference to the AddListener that
     * created it. The return handle id becomes the proxy's handle used by Notify.
     */
    private class DispatcherCallbackRemoteEventListener extends DispatcherObjectProxy 
    implements RemoteEventListener
    {
    	public DispatcherCallbackRemoteEventListener(long returnHandleId, int  ctxAppDomainId) {
			super(PbsExecuter.EVENTSCALLBACKS, returnHandleId, ctxAppDomainId);
		}

		

		public void notify(RemoteEvent remoteEvent)
                throws UnknownEventException, RemoteException
        {
            try
            {
                // The cast sits inside the try, so a non-EntryArrivedRemoteEvent becomes a
                // RemoteException rather than a ClassCastException.
                boolean isActive = Notify.execute(this, (EntryArrivedRemoteEvent)remoteEvent);
                
                if (!isActive)
                {
                    // The .Net side reports the callback as inactive; this is only logged
                	if (_logger.isLoggable(Level.FINEST)) {
            			_logger.log(Level.FINEST, "Callback of DataEventSession notification is inactive, handle id: " +  getHandleId());
            			}
                }
            }
            catch(Exception ex)
            {
            	if (_logger.isLoggable(Level.FINEST)) {
        			_logger.log(Level.FINEST, "Callback of RemoteEventListener failed, handle id: " +  getHandleId() + " - " + ex);
        			}
                // Every exception, including any UnknownEventException, is wrapped, so callers
                // only ever see RemoteException from this method.
                throw new RemoteException("Error while dispatching event", ex);
            }
        }
    }

    /**
     * Handles single events like the plain listener and also accepts whole batches through
     * notifyBatch.
     */
    private class DispatcherCallbackBatchRemoteEventListener extends DispatcherObjectProxy 
        implements BatchRemoteEventListener
    {
    	public DispatcherCallbackBatchRemoteEventListener(long returnHandleId, int  ctxAppDomainId) {
			super(PbsExecuter.EVENTSCALLBACKS, returnHandleId, ctxAppDomainId);
		}


        public void notify(RemoteEvent remoteEvent)
                throws UnknownEventException, RemoteException
        {
            try
            {
                boolean isActive = Notify.execute(this, (EntryArrivedRemoteEvent)remoteEvent);
                
                if (!isActive)
                {
                    // The .Net side reports the callback as inactive; this is only logged
                	if (_logger.isLoggable(Level.FINEST)) {
            			_logger.log(Level.FINEST, "Callback of DataEventSession notification is inactive, handle id: " +  getHandleId());
            			}
                }
            }
            catch(Exception ex)
            {
            	if (_logger.isLoggable(Level.FINEST)) {
        			_logger.log(Level.FINEST, "Callback of RemoteEventListener failed, handle id: " +  getHandleId() + " - " + ex);
        			}
                throw new RemoteException("Error while dispatching event", ex);
            }
        }
        
        public void notifyBatch(BatchRemoteEvent batchRemoteEvent)
        throws UnknownEventException, RemoteException
{
    try
    {
        // All events in the batch go in one NOTIFY command. Any event that is not an
        // EntryArrivedRemoteEvent fails the whole batch with a RemoteException.
        boolean isActive = Notify.execute(this, batchRemoteEvent.getEvents());
        
        if (!isActive)
        {
            // The .Net side reports the callback as inactive; this is only logged
        	if (_logger.isLoggable(Level.FINEST)) {
    			_logger.log(Level.FINEST, "Callback of DataEventSession notification is inactive, handle id: " +  getHandleId());
    			}
        }
    }
    catch(Exception ex)
    {
    	if (_logger.isLoggable(Level.FINEST)) {
			_logger.log(Level.FINEST, "Callback of RemoteEventListener failed, handle id: " +  getHandleId() + " - " + ex);
			}
        throw new RemoteException("Error while dispatching event", ex);
    }
}
    }
}
