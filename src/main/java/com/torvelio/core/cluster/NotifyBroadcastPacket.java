/*
 * Registers one notify template on several cluster targets and merges their replies into a single
 * GSEventRegistration, whose lease is a ClusterProxyNotifyLease listing each target that
 * registered. duplicateForNewTarget gives every target its own copy of the packet. On the
 * sequential path, addSequentialResult calls notifyBasic and folds each reply straight into the
 * running result. On the parallel path, executeAction runs per target and returns either an
 * EventRegistrationHolder, which carries the member name, or the exception; processParallelResult
 * then folds these together. postProcessResults throws only when every target failed.
 */
package com.torvelio.core.cluster;

import com.mileren.cluster.loadbalance.LoadBalanceOperation;
import com.mileren.cluster.loadbalance.LoadBalanceRequest;
import com.mileren.events.GSEventRegistration;
import com.mileren.events.ManagedRemoteEventListener;
import com.mileren.events.NotifyInfo;
import com.torvelio.core.LeaseProxy;
import com.torvelio.core.SecurityContext;
import com.torvelio.core.lease.ClusterProxyNotifyLease;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

import net.jini.core.entry.UnusableEntryException;
import net.jini.core.lease.Lease;
import net.jini.core.transaction.Transaction;
import net.jini.core.transaction.TransactionException;
import net.jini.id.Uuid;

public class NotifyBroadcastPacket extends BroadcastExcecutionPacket
{

	/**
	 * Listener details, template and lease duration, copied by reference into every duplicate.
	 */
	private NotifyInfo _info;
	private Object _template;
	private long _lease;
	
	
	public NotifyBroadcastPacket(Transaction xtn,
			JSpaceClusteredProxy.BroadcastControl broadcastControl, int modifiers,
			NotifyInfo info,
			Object template, long lease,
			SecurityContext securityContext)
	{
		super(LoadBalanceOperation.NOTIFY, xtn, broadcastControl, modifiers,
				securityContext);
		_info = info;
		
		_template = template;
		_lease = lease;
		
	}
	
	@Override
	public NotifyBroadcastPacket duplicateForNewTarget(
			BroadcastTarget broadcastTarget)
	{
		// The copy shares the transaction, info and template objects with this packet; only the
		// broadcast target differs.
		NotifyBroadcastPacket p= new NotifyBroadcastPacket(this._transaction,  m_BroadcastControl, this._modifiers,
				this._info,  this._template,  this._lease,
				 this.getSecurityContext());
		p.setBroadcastTarget(broadcastTarget);
		return p;
	}

	public NotifyInfo getInfo()
	{
		return _info;
	}
	
	

	public Object getTemplate()
	{
		return _template;
	}

	public long getLease()
	{
		return _lease;
	}

	@Override
	protected Object executeAction(JSpaceClusteredProxy proxy,
			LoadBalanceRequest request)
	{
		try
		{
			GSEventRegistration reg = proxy.notifyBasic(
					getTemplate(), getTransaction(), request, getInfo(), getLease());
			// The wrapper keeps the member name, because processParallelResult needs it to find
			// this reply's broadcast target.
			return new EventRegistrationHolder(reg, request.getLoadBalanceTarget().getMemberName());

		} catch (Exception ex)
		{
			// The exception is returned rather than thrown, so the merge step receives it as a
			// result.
			return ex;
		}

		
	}

	@Override
	protected Object addSequentialResult(JSpaceClusteredProxy proxy,
			LoadBalanceRequest request, Object currentResult, int targetNumber)
	{
		GSEventRegistration notifyResult = (GSEventRegistration) currentResult;
		
		try
		{
			GSEventRegistration res = proxy.notifyBasic(
					getTemplate(), getTransaction(), request, getInfo(), getLease());
			
			// A null running result marks the first target: the merged registration takes that
			// target's ID, source, sequence number and template ID. Its cluster lease wraps that
			// target's lease and points back at the new registration.
			if (notifyResult==null)
			{
				ClusterProxyNotifyLease clusterLease = new ClusterProxyNotifyLease((ManagedRemoteEventListener)
						_info.getListener(), (LeaseProxy) res.getLease(), proxy, getOperation(),
						proxy.isReplicable(_info));
				
				notifyResult = new GSEventRegistration(res.getID(), res.getSource(), clusterLease,
						res.getSequenceNumber(), res.getTemplateID());
			
				clusterLease.setEventRegistration(notifyResult);
			}
			
			// Every target, including the first, is added to the cluster lease and has its
			// sequence numbers merged; with three targets the lease ends up listing three.
			ClusterProxyNotifyLease lease = (ClusterProxyNotifyLease) notifyResult.getLease();
			lease.addTarget(request.getBroadcastData().getBroadCastInfo().getSingleTarget(request.getLoadBalanceTarget().getMemberName()));
			notifyResult.addSequenceNumber(res);
			
			return notifyResult;
		}
		catch (Exception ex)
		{
			return ex;
		}
		
	}

	/**
	 * Wraps a real registration and delegates each overridden member to it. The superclass is
	 * built with zeros and nulls because none of these overrides read its fields.
	 */
	private static class EventRegistrationHolder extends GSEventRegistration
	{

		private final GSEventRegistration reg;
		private final String registrationMember;

		public EventRegistrationHolder(GSEventRegistration reg, String registrationMember)
		{
			super(0, null, null, 0, null);
			
			
			this.reg = reg;
			this.registrationMember = registrationMember;
		}

		@Override
		public void addSequenceNumber(GSEventRegistration registration)
		{
			reg.addSequenceNumber(registration);
		}

		@Override
		public boolean equals(Object obj)
		{
			return reg.equals(obj);
		}

		@Override
		public long getID()
		{
			return reg.getID();
		}

		@Override
		public String getKey()
		{
			return reg.getKey();
		}

		@Override
		public Lease getLease()
		{
			return reg.getLease();
		}

		@Override
		public long getSequenceNumber()
		{
			return reg.getSequenceNumber();
		}

		@Override
		public Map<Uuid, Long> getSequenceNumbers()
		{
			return reg.getSequenceNumbers();
		}

		@Override
		public Object getSource()
		{
			return reg.getSource();
		}

		@Override
		public Uuid getSpaceUID()
		{
			return reg.getSpaceUID();
		}

		@Override
		public String getTemplateID()
		{
			return reg.getTemplateID();
		}

		@Override
		public int hashCode()
		{
			return reg.hashCode();
		}

		@Override
		public String toString()
		{
			return reg.toString();
		}

		public GSEventRegistration getReg() {
            return reg;
        }

        public String getRegistrationMember() {
            return registrationMember;
        }
		
	}
	

	@Override
	protected Object processParallelResult(JSpaceClusteredProxy proxy,
			LoadBalanceRequest request, Object totalResult,
			Object currentResult, int targetNumber)
	{
		// A failed target's exception is returned as it is, without touching the cluster lease.
		if (currentResult instanceof Exception)
			return currentResult;
		
		EventRegistrationHolder currentReg = (EventRegistrationHolder) currentResult;
		GSEventRegistration clusterReg = (GSEventRegistration) totalResult;
		
		// First successful reply: the merged registration and its cluster lease are built from
		// this holder's values, as in addSequentialResult.
		if (clusterReg == null)
		{
			ClusterProxyNotifyLease clusterLease = new ClusterProxyNotifyLease((ManagedRemoteEventListener)
					_info.getListener(), (LeaseProxy) currentReg.getLease(), proxy, getOperation(),
					proxy.isReplicable(_info));
			clusterReg = new GSEventRegistration(currentReg.getID(), currentReg.getSource(), clusterLease,
					currentReg.getSequenceNumber(), currentReg.getTemplateID());
			
			clusterLease.setEventRegistration(clusterReg);
		}
		
		ClusterProxyNotifyLease lease = (ClusterProxyNotifyLease) clusterReg.getLease();
		// The target is looked up by the member name saved in executeAction.
		lease.addTarget(request.getBroadcastData().getBroadCastInfo().getSingleTarget(currentReg.getRegistrationMember()));
		clusterReg.addSequenceNumber(currentReg);
		
		return clusterReg;
	}

	@Override
	protected boolean isEnoughResults(Object result)
	{
		// Never reports enough, so no single registration ends the collection of replies.
		return false;
	}

	@Override
	protected Object postProcessResults(Object result,
			boolean gotEnoughResults, List<Throwable> exceptions,
			LoadBalanceOperation operation) throws UnusableEntryException,
			TransactionException, InterruptedException, RemoteException
	{
		// Example: with 3 targets and 2 exceptions, the partial registration is returned; with 3
		// exceptions, the first one is rethrown.
		if (!gotEnoughResults && exceptions != null)
		{
			if (exceptions.size() < m_BroadcastControl.getNumOfTargets())
				return result;
			else
			{
				//Only one occurrence of one exception to rethrow at client side is enough for all broadcast targets failed
				rethrowException(exceptions.get(0),result);
				return null;
			}
		}
		return result;
	}

	
	

	
	
}
