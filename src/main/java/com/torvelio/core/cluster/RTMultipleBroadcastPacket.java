/*
 * Broadcasts a readMultiple or takeMultiple and joins the members' answers. Each target's answer
 * is an array of entries, or the exception that readMultiple caught and returned in its place.
 * Answers are joined by merge; a sequential take asks each further target only for the entries
 * still missing, and isEnoughResults reports when maxEntries is reached. postProcessResults then
 * trims to maxEntries and turns any collected failures into an exception.
 */
package com.torvelio.core.cluster;

import com.mileren.cluster.loadbalance.LoadBalanceOperation;
import com.mileren.cluster.loadbalance.LoadBalanceRequest;
import com.torvelio.core.SecurityContext;
import com.torvelio.core.client.ReadModifiers;
import com.torvelio.core.client.action.ResultProxyAction;
import com.torvelio.core.multiple.query.QueryMultiplePartialFailureException;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.List;

import net.jini.core.entry.UnusableEntryException;
import net.jini.core.transaction.Transaction;
import net.jini.core.transaction.TransactionException;

/**
 * A readMultiple or takeMultiple broadcast to the members of a cluster: their matches are
 * gathered up to maxEntries.
 */
public class RTMultipleBroadcastPacket extends BroadcastExcecutionPacket {
    private final Object template;
    private final int maxEntries;
    private final ResultProxyAction.ResultType resultType;

    public RTMultipleBroadcastPacket(LoadBalanceOperation operation, Transaction transaction, Object template,
            int maxEntries, JSpaceClusteredProxy.BroadcastControl broadcastControl, int modifiers,
            ResultProxyAction.ResultType resultType, SecurityContext securityContext) {
        super(operation, transaction, broadcastControl, modifiers, securityContext);
        this.template = template;
        this.maxEntries = maxEntries;
        this.resultType = resultType;
    }

    @Override
    public int getMaxEntries() {
        return maxEntries;
    }

    @Override
    public BroadcastExcecutionPacket duplicateForNewTarget(BroadcastTarget target) {
        // The copy carries the same template, transaction, modifiers and security context, and
        // differs only in its target.
        RTMultipleBroadcastPacket packet = new RTMultipleBroadcastPacket(getOperation(), _transaction, template,
                maxEntries, m_BroadcastControl, _modifiers, resultType, getSecurityContext());
        packet.setBroadcastTarget(target);
        return packet;
    }

    /** Reads or takes up to maxEntries on the request's target; a failure is returned. */
    @Override
    protected Object executeAction(JSpaceClusteredProxy proxy, LoadBalanceRequest request) {
        return readMultiple(proxy, request, maxEntries);
    }

    /** A take asks each target only for the entries still missing. */
    @Override
    protected Object addSequentialResult(JSpaceClusteredProxy proxy, LoadBalanceRequest request, Object currentResult,
            int targetNumber) {
        // With maxEntries 10 and 4 entries found so far, the next target is asked for 6; before
        // any result it is asked for all 10.
        int missing = currentResult == null ? maxEntries : maxEntries - ((Object[]) currentResult).length;
        Object result = readMultiple(proxy, request, missing);
        // A failure is handed back as it is, not merged.
        return result instanceof Throwable ? result : merge(currentResult, result);
    }

    @Override
    protected Object processParallelResult(JSpaceClusteredProxy proxy, LoadBalanceRequest request, Object totalResult,
            Object currentResult, int targetNumber) {
        return currentResult instanceof Throwable ? currentResult : merge(totalResult, currentResult);
    }

    @Override
    protected boolean isEnoughResults(Object result) {
        // With maxEntries 0 or less the results are never enough, so every target is asked.
        return result != null && maxEntries > 0 && ((Object[]) result).length >= maxEntries;
    }

    /**
     * At most maxEntries entries. When a target failed, its failure is thrown, or, with the
     * throw-partial-failure modifier, a partial failure that holds the entries found.
     */
    @Override
    protected Object postProcessResults(Object result, boolean gotEnoughResults, List<Throwable> exceptions,
            LoadBalanceOperation operation) throws UnusableEntryException, TransactionException, InterruptedException,
            RemoteException {
        Object[] entries = (Object[]) result;
        // Parallel targets can overshoot: three targets returning 4 each with maxEntries 10 give
        // 12, trimmed to the first 10 in merge order.
        if (entries != null && maxEntries > 0 && entries.length > maxEntries)
            entries = Arrays.copyOf(entries, maxEntries);
        if (exceptions != null) {
            if (ReadModifiers.isThrowPartialFailure(_modifiers))
                throw new QueryMultiplePartialFailureException(entries == null ? new Object[0] : entries,
                        exceptions.toArray(new Exception[exceptions.size()]));
            // Without the modifier, only the first failure is rethrown.
            rethrowException(exceptions.get(0), result);
        }
        // The caller always gets an array, empty when nothing matched.
        return entries == null ? new Object[0] : entries;
    }

    private Object readMultiple(JSpaceClusteredProxy proxy, LoadBalanceRequest request, int max) {
        try {
            // The take flag comes from the operation type; any exception is returned as the result
            // so that one target's failure does not end the broadcast.
            return proxy.readMultipleBasic(template, _transaction, max,
                    getOperation().getOperationType() == LoadBalanceOperation.TAKE, request, _modifiers);
        } catch (Exception e) {
            return e;
        }
    }

    /** The entries of both arrays, in an array of the first one's type. */
    private static Object[] merge(Object total, Object current) {
        // When either side is null, the other is returned as it is.
        if (total == null || current == null)
            return (Object[]) (total == null ? current : total);
        // Arrays.copyOf keeps the first array's element type; with 3 and 2 entries the new array
        // has 5, the current entries going into slots 3 and 4.
        Object[] entries = Arrays.copyOf((Object[]) total, ((Object[]) total).length + ((Object[]) current).length);
        System.arraycopy(current, 0, entries, ((Object[]) total).length, ((Object[]) current).length);
        return entries;
    }
}
