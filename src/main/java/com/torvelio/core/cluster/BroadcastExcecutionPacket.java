/*
 * getResults drives every broadcast on the caller's thread. For a parallel broadcast,
 * broadcastParallelRequests must run first: it fills the skipped array that getResults reads, and
 * it queues copies of this packet whose execute reports to the same coordinator. Subclasses decide
 * how one target runs, how results merge, when enough are in, and what the merged result and the
 * collected exceptions become. The broadcast template travels into every per-target request, so
 * all targets work with the same template.
 */
package com.torvelio.core.cluster;

import com.mileren.cluster.loadbalance.BroadcastData;
import com.mileren.cluster.loadbalance.GroupMember;
import com.mileren.cluster.loadbalance.LoadBalanceOperation;
import com.mileren.cluster.loadbalance.LoadBalanceRequest;
import com.torvelio.core.ITemplatePacket;
import com.torvelio.core.SecurityContext;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.jini.core.entry.UnusableEntryException;
import net.jini.core.transaction.Transaction;
import net.jini.core.transaction.TransactionException;

/**
 * An operation that a clustered proxy broadcasts to the members of its cluster: it runs on each
 * target, in turn or in parallel, and its results are merged.
 */
public abstract class BroadcastExcecutionPacket implements IExecutionPacket {
    private final LoadBalanceOperation operation;
    protected final Transaction _transaction;
    protected final int _modifiers;
    protected JSpaceClusteredProxy.BroadcastControl m_BroadcastControl;
    private final SecurityContext securityContext;
    /**
     * Set on a copy made for one target; execute takes its index from it.
     */
    private BroadcastTarget broadcastTarget;
    /** The template packet that every target reads with, when the broadcast was decided on it. */
    private ITemplatePacket broadcastTemplate;
    /** The targets that this broadcast leaves out, as getSkippedTargets found them. */
    private boolean[] skipped;

    public BroadcastExcecutionPacket(LoadBalanceOperation operation, Transaction transaction,
            JSpaceClusteredProxy.BroadcastControl broadcastControl, int modifiers, SecurityContext securityContext) {
        this.operation = operation;
        this._transaction = transaction;
        this.m_BroadcastControl = broadcastControl;
        this._modifiers = modifiers;
        this.securityContext = securityContext;
    }

    public LoadBalanceOperation getOperation() {
        return operation;
    }

    public Transaction getTransaction() {
        return _transaction;
    }

    public int getModifiers() {
        return _modifiers;
    }

    /** How many results the operation needs in all: 1 for read and take. */
    public int getMaxEntries() {
        return 1;
    }

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public BroadcastTarget getBroadcastTarget() {
        return broadcastTarget;
    }

    public void setBroadcastTarget(BroadcastTarget broadcastTarget) {
        this.broadcastTarget = broadcastTarget;
    }

    public void setBroadcastControl(JSpaceClusteredProxy.BroadcastControl broadcastControl) {
        m_BroadcastControl = broadcastControl;
    }

    /** A copy of this packet for another target. */
    public abstract BroadcastExcecutionPacket duplicateForNewTarget(BroadcastTarget target);

    /** Runs the operation on one target; a failure is returned, not thrown. */
    protected abstract Object executeAction(JSpaceClusteredProxy proxy, LoadBalanceRequest request);

    /** Runs the operation on one target of a sequential broadcast and merges its result. */
    protected abstract Object addSequentialResult(JSpaceClusteredProxy proxy, LoadBalanceRequest request,
            Object currentResult, int targetNumber);

    /** Merges the result of one target of a parallel broadcast. */
    protected abstract Object processParallelResult(JSpaceClusteredProxy proxy, LoadBalanceRequest request,
            Object totalResult, Object currentResult, int targetNumber);

    protected abstract boolean isEnoughResults(Object result);

    protected abstract Object postProcessResults(Object result, boolean gotEnoughResults, List<Throwable> exceptions,
            LoadBalanceOperation operation) throws UnusableEntryException, TransactionException, InterruptedException,
            RemoteException;

    /**
     * Sends the operation to every target but the last, which getResults runs itself. A target
     * whose member another target reaches already (its fail-over member) is skipped.
     */
    public void broadcastParallelRequests(JSpaceClusteredProxy proxy, LoadBalanceRequest request) {
        // Computed once here and kept, because getResults later reads the entry of the last target
        // from it.
        skipped = getSkippedTargets();
        // Stops before the last index; getResults runs that target on the calling thread.
        for (int i = 0; i < skipped.length - 1; i++) {
            if (skipped[i]) {
                // A skipped target still reports, with a null result, so the coordinator hears
                // from every index. getResults passes over null results.
                m_BroadcastControl.parallelCoordinator.reportTermination(null, i);
                continue;
            }
            BroadcastExcecutionPacket packet = duplicateForNewTarget(new BroadcastTarget(m_BroadcastControl.getBroadCastInfo(), i));
            // The copy gets the request's template before it is queued, so the requests its
            // execute builds carry the same template.
            packet.broadcastTemplate = request.getBroadcastData().getBroadcastTemplate();
            proxy.getParallelProxyWG().enqueueBlocked(packet);
        }
    }

    /** Runs this packet's target on a thread of the proxy's pool and reports its result. */
    public void execute(JSpaceClusteredProxy proxy) throws Exception {
        // A Throwable returned by executeAction is reported like any other result; getResults
        // sorts it into the exceptions.
        Object result = executeAction(proxy, createTargetRequest(broadcastTarget.getIndex()));
        m_BroadcastControl.parallelCoordinator.reportTermination(result, broadcastTarget.getIndex());
    }

    /**
     * Runs the broadcast to the end and returns its merged result. A parallel broadcast runs the
     * last target here and merges the targets' results as they come; a sequential one runs the
     * targets in turn, starting at the next target of the proxy's round robin, until enough
     * results are in. A Throwable that a target returns goes to the exceptions, and the merged
     * result stays as it was.
     */
    public Object getResults(JSpaceClusteredProxy proxy, LoadBalanceRequest request)
            throws UnusableEntryException, TransactionException, InterruptedException, RemoteException {
        // Stored before any target request is built, because createTargetRequest copies this field
        // into each request.
        broadcastTemplate = request.getBroadcastData().getBroadcastTemplate();
        int numOfTargets = m_BroadcastControl.getNumOfTargets();
        List<Throwable> exceptions = null;
        Object result = null;
        boolean gotEnoughResults = false;
        if (m_BroadcastControl.isParallel) {
            JSpaceClusteredProxy.ParallelOperationsCoordinator coordinator = m_BroadcastControl.parallelCoordinator;
            int last = numOfTargets - 1;
            // A skipped last target reports null, and the loop below passes over that null like
            // the others.
            Object lastResult = skipped[last] ? null : executeAction(proxy, createTargetRequest(last));
            coordinator.reportTermination(lastResult, last, true);
            // At most numOfTargets results are taken. i counts the results taken from the
            // coordinator, which need not match the index of the target that produced each one.
            for (int i = 0; i < numOfTargets && !gotEnoughResults; i++) {
                Object current = coordinator.getNextResult();
                // Null results, such as those of skipped targets, are passed over without an
                // isEnoughResults check.
                if (current == null)
                    continue;
                Object merged = processParallelResult(proxy, request, result, current, i);
                // The exceptions list is created on the first failure, so it stays null when no
                // target failed.
                if (!(merged instanceof Throwable))
                    result = merged;
                else if (exceptions == null)
                    exceptions = new ArrayList<Throwable>(Collections.singletonList((Throwable) merged));
                else
                    exceptions.add((Throwable) merged);
                gotEnoughResults = isEnoughResults(result);
            }
            // Outstanding targets are cancelled only when enough results came early; otherwise the
            // loop has already taken numOfTargets results.
            if (gotEnoughResults)
                coordinator.cancel();
        } else {
            // Recomputed here for a sequential broadcast, so this path does not depend on
            // broadcastParallelRequests having run.
            skipped = getSkippedTargets();
            // Successive broadcasts start at different targets. Math.abs keeps the start
            // non-negative once the counter overflows: a counter of -7 with 3 targets gives -7 % 3
            // = -1, so the start is 1.
            int first = Math.abs(proxy.getSequentialBroadcastRR().incrementAndGet() % numOfTargets);
            for (int i = 0; i < numOfTargets && !gotEnoughResults; i++) {
                // Wraps around; with 3 targets and a start of 2, the targets run in the order 2,
                // 0, 1.
                int target = (first + i) % numOfTargets;
                if (skipped[target])
                    continue;
                Object merged = addSequentialResult(proxy, createTargetRequest(target), result, target);
                if (!(merged instanceof Throwable))
                    result = merged;
                else if (exceptions == null)
                    exceptions = new ArrayList<Throwable>(Collections.singletonList((Throwable) merged));
                else
                    exceptions.add((Throwable) merged);
                gotEnoughResults = isEnoughResults(result);
            }
        }
        // Runs whether or not enough results came in; postProcessResults decides what a shortfall
        // and the collected exceptions mean.
        return postProcessResults(result, gotEnoughResults, exceptions, operation);
    }

    /** The request of one target: a broadcast request that routes to that target's member. */
    private LoadBalanceRequest createTargetRequest(int index) {
        // Each call builds a new request, so targets never share broadcast data.
        LoadBalanceRequest request = new LoadBalanceRequest(operation);
        BroadcastData broadcastData = request.getBroadcastData();
        broadcastData.activateBroadcast();
        broadcastData.setBroadCastInfo(m_BroadcastControl.getBroadCastInfo());
        broadcastData.setBroadcastControl(m_BroadcastControl);
        broadcastData.setBroadcastTarget(new BroadcastTarget(m_BroadcastControl.getBroadCastInfo(), index));
        broadcastData.setBroadcastTemplate(broadcastTemplate);
        return request;
    }

    /** The targets whose member, or fail-over member, an earlier target reaches. */
    private boolean[] getSkippedTargets() {
        boolean[] skipped = new boolean[m_BroadcastControl.getNumOfTargets()];
        Set<String> reached = new HashSet<String>();
        for (int i = 0; i < skipped.length; i++) {
            GroupMember member = new BroadcastTarget(m_BroadcastControl.getBroadCastInfo(), i).getAvailableMemberForBroadcast();
            // add returns false for a name already seen, so the first target to reach a member
            // keeps it and later ones are skipped. For example, if targets 0 and 2 both resolve to
            // the same member, target 2 is skipped. A target with no available member is never
            // skipped here.
            skipped[i] = member != null && !reached.add(member.getName());
        }
        return skipped;
    }

    /** Throws the exception as the checked type it is, or wrapped in a RemoteException. */
    protected void rethrowException(Throwable exception, Object result)
            throws UnusableEntryException, TransactionException, InterruptedException, RemoteException {
        // The four declared checked types are rethrown as themselves, so callers can catch them by
        // type.
        if (exception instanceof UnusableEntryException)
            throw (UnusableEntryException) exception;
        if (exception instanceof TransactionException)
            throw (TransactionException) exception;
        if (exception instanceof InterruptedException)
            throw (InterruptedException) exception;
        if (exception instanceof RemoteException)
            throw (RemoteException) exception;
        if (exception instanceof RuntimeException)
            throw (RuntimeException) exception;
        // Only a checked Throwable outside the declared types, or an Error, gets this far and is
        // wrapped.
        throw new RemoteException(exception.toString(), exception);
    }
}
