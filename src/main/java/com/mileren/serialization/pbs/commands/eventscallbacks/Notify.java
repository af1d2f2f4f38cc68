/*
 * Sends entry-arrived events to the handle held by a DispatcherObjectProxy and returns the boolean
 * that comes back. Each overload builds an EVENTSCALLBACKS/NOTIFY command for the proxy's handle
 * id and writes an event count. It then writes each event as entry packet bytes followed by its
 * notify type. Dispatcher.execute carries the command, and the first boolean of the reply is
 * returned.
 */
package com.mileren.serialization.pbs.commands.eventscallbacks;

import com.mileren.serialization.pbs.PbsInputStream;
import com.mileren.serialization.pbs.PbsOutputStream;
import com.mileren.serialization.pbs.commands.Bundle;
import com.mileren.serialization.pbs.commands.Dispatcher;
import com.mileren.serialization.pbs.commands.DispatcherObjectProxy;
import com.mileren.serialization.pbs.executers.PbsExecuter;
import com.torvelio.core.client.EntryArrivedRemoteEvent;
import com.torvelio.core.client.PbsEntryPacket;

import net.jini.core.event.RemoteEvent;

public class Notify {
	
	
	  public static boolean execute(DispatcherObjectProxy dispatcherObjectProxy, EntryArrivedRemoteEvent arrivedRemoteEvent)
	    {
		    PbsOutputStream outStream = Bundle.createOutPutStream(PbsExecuter.EVENTSCALLBACKS, PbsExecuter.NOTIFY, dispatcherObjectProxy.getHandleId());
		  
		  
		  // A single event still gets a count of 1, so the receiver reads the same layout as the
		  // array overload.
		  outStream.writeInt(1);
		   serializeEventArgs(outStream, arrivedRemoteEvent);
	        PbsInputStream inStream = Dispatcher.execute(outStream, dispatcherObjectProxy);

	        // The listeners in AddListener treat a false result as an inactive callback.
	        return inStream.readBoolean();
	    }

	  public static boolean execute(DispatcherObjectProxy dispatcherObjectProxy, RemoteEvent[] remoteEvents)
	    {
		  PbsOutputStream outStream = Bundle.createOutPutStream(PbsExecuter.EVENTSCALLBACKS, PbsExecuter.NOTIFY, dispatcherObjectProxy.getHandleId());
		  
		  // An empty array writes a count of 0 and is still dispatched.
		  outStream.writeInt(remoteEvents.length);
		  
		  // Each element is cast to EntryArrivedRemoteEvent, so any other event type throws
		  // ClassCastException. Events written before that point are left in the unsent stream.
		  for (int i=0; i<remoteEvents.length; i++)
			  serializeEventArgs(outStream, (EntryArrivedRemoteEvent) remoteEvents[i]);
	        PbsInputStream inStream = Dispatcher.execute(outStream, dispatcherObjectProxy);

	        return inStream.readBoolean();
	    }
	  
	    private static void serializeEventArgs(PbsOutputStream outStream, EntryArrivedRemoteEvent arrivedRemoteEvent)
	    {
	    	// The entry packet must be a PbsEntryPacket, because its raw stream bytes are written
	    	// as is rather than re-serialized.
	    	PbsEntryPacket entryPacket = (PbsEntryPacket) arrivedRemoteEvent.getEntryPacket();
	        outStream.writeByteArray(entryPacket.getStreamBytes());
	        outStream.writeInt(arrivedRemoteEvent.getNotifyType());
	    }
	    
	
}
