/*
 * Writes a batch of entries through the remote space's direct proxy and keeps the dcache
 * consistent with the outcome. Under a transaction, each returned lease uid is registered as
 * blocked. With update-style modifiers, local copies are refreshed. A partial failure is caught so
 * that the successful results can still be processed. The exception is then rethrown after locals
 * are updated only for entries whose result is not an error.
 */
package com.torvelio.core.client.dcache.action;

import com.torvelio.core.LeaseContext;
import com.torvelio.core.client.AbstractDirectSpaceProxy;
import com.torvelio.core.client.DCacheSpaceImpl;
import com.torvelio.core.client.UpdateModifiers;
import com.torvelio.core.client.action.ProxyActionListener;
import com.torvelio.core.client.action.WriteMultipleProxyAction;
import com.torvelio.core.multiple.write.IWriteResult;
import com.torvelio.core.multiple.write.ResultImpl;
import com.torvelio.core.multiple.write.WriteMultiplePartialFailureException;

import java.util.ArrayList;
import java.util.List;

/**
 * Write multiple listener is responsible for getting from the space the result of the write
 * multiple operation and updating locals (if needed) according to the write multiple result.
 */
public class DCacheSpaceWriteMultipleActionListener
    implements ProxyActionListener<WriteMultipleProxyAction>
{
    private static final long serialVersionUID = 1L;
 
    public void onAction(WriteMultipleProxyAction writeAction) throws Exception {
 
        DCacheSpaceImpl spaceProxy = (DCacheSpaceImpl) writeAction.getSpaceProxy();
        Object[] entries = (Object[]) writeAction.getParam();
 
        final int modifiers = writeAction.getModifiers();
        WriteMultiplePartialFailureException exception = null;
        LeaseContext[] leases;
        try{
        // The remote space is cast to AbstractDirectSpaceProxy, so a remote space of another type
        // fails with ClassCastException.
        leases =
                ((AbstractDirectSpaceProxy) spaceProxy.getRemoteSpace()).writeMultiple(entries, writeAction.getTransaction(),
                        writeAction.getLease(), modifiers);
        }catch(WriteMultiplePartialFailureException e)
        {
        	// On partial failure the leases hold only the non-error results, so this array can be
        	// shorter than entries.
        	leases = getLeases(e);
        	exception = e;
        }
 
        // Every lease in the array, whether from a full or a partial write, registers its uid
        // under the transaction.
        if (writeAction.getTransaction() != null) {
            for (int i = 0; i < leases.length; i++) {
                final String uid = leases[i].getUID();
                spaceProxy.getBlockEntries().put(uid, new DCacheSpaceImpl.GCEntry(writeAction.getTransaction()));
            }
        }
 
        final boolean isUpdate = UpdateModifiers.isUpdateOnly(modifiers) || UpdateModifiers.isUpdateOrWrite(modifiers) || UpdateModifiers.isPartialUpdate(modifiers);
        if(exception == null)
        {
	        // On full success every entry is refreshed, all with the action's single lease and a
	        // zero fourth argument.
	        if (isUpdate)
	            for (int i = 0; i < entries.length; i++)
	                spaceProxy.updateLocals(entries[i], writeAction.getTransaction(), writeAction.getLease(), 0, modifiers);
	        
	        // The lease contexts are handed back only on full success; after a partial failure the
	        // caller receives the exception instead.
	        writeAction.setLeaseContext(leases);
        }
        else
        {
        	if (isUpdate)
        	{
        		IWriteResult[] values = exception.getResults();
        		for(int i = 0; i < entries.length; i++)
        		{ 
        			// Results are read by entry position, so values[i] is taken as the outcome of
        			// entries[i].
        			if(!((ResultImpl)values[i]).isError())
                        spaceProxy.updateLocals(entries[i], writeAction.getTransaction(), writeAction.getLease(), 0, modifiers);
        		}
        		
        	}
        	
        	// The exception is thrown only after locals and blocked entries reflect the parts of
        	// the batch that succeeded.
        	throw exception;
        	
        }
 
    }
 
    /**
     * For example, three results with the second one in error yield a two-element array holding
     * the first and third leases.
     */
    private LeaseContext[] getLeases(WriteMultiplePartialFailureException e)
   	{
   		List<LeaseContext> res = new ArrayList<LeaseContext>(e.getResults().length);
   		for(IWriteResult value : e.getResults())
   		{
   			if(!((ResultImpl)value).isError())
   				res.add((LeaseContext)value.getLease());
   		}
   		
   		return res.toArray(new LeaseContext[0]);
   	}
}
