/*
 * Sends each proxy operation through its own ordered array of ProxyActionListener objects, which
 * the setters fill before use. Every operation method passes its action to run, and run calls each
 * listener's onAction in array order. All listeners share one action object, so a later listener
 * sees what an earlier one stored on it, and the methods that return a value read the action's
 * result only after the last listener returns. An operation whose array was never set fails with
 * UnsupportedOperationException, and the first listener that throws stops the chain, with its
 * exception propagating to the caller.
 */
package com.torvelio.core.client;

import com.torvelio.core.client.action.ClearProxyAction;
import com.torvelio.core.client.action.CountProxyAction;
import com.torvelio.core.client.action.LeaseProxyAction;
import com.torvelio.core.client.action.NotifyProxyAction;
import com.torvelio.core.client.action.ProxyAction;
import com.torvelio.core.client.action.ProxyActionListener;
import com.torvelio.core.client.action.ReadMultipleProxyAction;
import com.torvelio.core.client.action.ReadProxyAction;
import com.torvelio.core.client.action.ReplaceProxyAction;
import com.torvelio.core.client.action.SnapshotProxyAction;
import com.torvelio.core.client.action.UpdateMultipleProxyAction;
import com.torvelio.core.client.action.UpdateProxyAction;
import com.torvelio.core.client.action.WriteMultipleProxyAction;
import com.torvelio.core.client.action.WriteProxyAction;

/**
 * Holds, for each operation of a proxy, the chain of listeners that carries it out, and runs an
 * action through its chain in order.
 */
@SuppressWarnings("unchecked")
public class ProxyActionManager {
    /**
     * clean and ping take a plain ProxyAction, so their listeners must accept ProxyAction or one
     * of its supertypes.
     */
    private ProxyActionListener<? super ProxyAction>[] clean, ping;
    private ProxyActionListener<? super ClearProxyAction>[] clear;
    private ProxyActionListener<? super CountProxyAction>[] count;
    private ProxyActionListener<? super NotifyProxyAction>[] notify;
    /**
     * These four operations share ReadProxyAction. The action type alone does not say which
     * operation is meant; the array it is run through does.
     */
    private ProxyActionListener<? super ReadProxyAction>[] read, readIfExists, take, takeIfExists;
    private ProxyActionListener<? super ReadMultipleProxyAction>[] readMultiple, takeMultiple;
    private ProxyActionListener<? super ReplaceProxyAction>[] replace;
    private ProxyActionListener<? super SnapshotProxyAction>[] snapshot;
    private ProxyActionListener<? super UpdateProxyAction>[] update;
    private ProxyActionListener<? super UpdateMultipleProxyAction>[] updateMultiple;
    private ProxyActionListener<? super WriteProxyAction>[] write;
    private ProxyActionListener<? super WriteMultipleProxyAction>[] writeMultiple;
    /**
     * The four lease operations share LeaseProxyAction in the same way.
     */
    private ProxyActionListener<? super LeaseProxyAction>[] renewLease, cancelLease, renewAllLease, cancelAllLease;

    /**
     * Each setter stores the given array as it is, without copying, and replaces any earlier
     * chain. Calling a setter with no arguments stores an empty array, which makes the operation
     * do nothing rather than be unsupported. Passing null explicitly makes the operation
     * unsupported again.
     */
    public void setCleanActionListeners(ProxyActionListener<? super ProxyAction>... listeners) {
        clean = listeners;
    }

    public void setPingActionListeners(ProxyActionListener<? super ProxyAction>... listeners) {
        ping = listeners;
    }

    public void setClearActionListeners(ProxyActionListener<? super ClearProxyAction>... listeners) {
        clear = listeners;
    }

    public void setCountActionListeners(ProxyActionListener<? super CountProxyAction>... listeners) {
        count = listeners;
    }

    public void setNotifyActionListeners(ProxyActionListener<? super NotifyProxyAction>... listeners) {
        notify = listeners;
    }

    public void setReadActionListeners(ProxyActionListener<? super ReadProxyAction>... listeners) {
        read = listeners;
    }

    public void setReadIfExistsActionListeners(ProxyActionListener<? super ReadProxyAction>... listeners) {
        readIfExists = listeners;
    }

    /**
     * Unlike most setters its name ends in Listener, but like the others it takes a whole chain.
     */
    public void setTakeActionListener(ProxyActionListener<? super ReadProxyAction>... listeners) {
        take = listeners;
    }

    public void setTakeIfExistsActionListener(ProxyActionListener<? super ReadProxyAction>... listeners) {
        takeIfExists = listeners;
    }

    public void setReadMultipleActionListeners(ProxyActionListener<? super ReadMultipleProxyAction>... listeners) {
        readMultiple = listeners;
    }

    public void setTakeMultipleActionListeners(ProxyActionListener<? super ReadMultipleProxyAction>... listeners) {
        takeMultiple = listeners;
    }

    public void setReplaceActionListeners(ProxyActionListener<? super ReplaceProxyAction>... listeners) {
        replace = listeners;
    }

    public void setSnapshotActionListener(ProxyActionListener<? super SnapshotProxyAction>... listeners) {
        snapshot = listeners;
    }

    public void setUpdateActionListeners(ProxyActionListener<? super UpdateProxyAction>... listeners) {
        update = listeners;
    }

    public void setUpdateMultipleActionListeners(ProxyActionListener<? super UpdateMultipleProxyAction>... listeners) {
        updateMultiple = listeners;
    }

    public void setWriteActionListeners(ProxyActionListener<? super WriteProxyAction>... listeners) {
        write = listeners;
    }

    public void setWriteMultipleActionListeners(ProxyActionListener<? super WriteMultipleProxyAction>... listeners) {
        writeMultiple = listeners;
    }

    public void setRenewLeaseActionListeners(ProxyActionListener<? super LeaseProxyAction>... listeners) {
        renewLease = listeners;
    }

    public void setCancelLeaseActionListeners(ProxyActionListener<? super LeaseProxyAction>... listeners) {
        cancelLease = listeners;
    }

    public void setRenewAllLeaseActionListeners(ProxyActionListener<? super LeaseProxyAction>... listeners) {
        renewAllLease = listeners;
    }

    public void setCancelAllLeaseActionListeners(ProxyActionListener<? super LeaseProxyAction>... listeners) {
        cancelAllLease = listeners;
    }

    public void clean(ProxyAction action) throws Exception {
        run(clean, action);
    }

    public void ping(ProxyAction action) throws Exception {
        run(ping, action);
    }

    public void clear(ClearProxyAction action) throws Exception {
        run(clear, action);
    }

    public int count(CountProxyAction action) throws Exception {
        // Read after the whole chain has run, so the count is the last value any listener stored
        // on the action.
        run(count, action);
        return action.getResult();
    }

    public void notify(NotifyProxyAction action) throws Exception {
        run(notify, action);
    }

    public Object read(ReadProxyAction action) throws Exception {
        run(read, action);
        // Like every result method here, this returns whatever the listeners left on the action,
        // possibly nothing useful if none of them set it.
        return action.getResult();
    }

    public Object readIfExists(ReadProxyAction action) throws Exception {
        run(readIfExists, action);
        return action.getResult();
    }

    public Object take(ReadProxyAction action) throws Exception {
        run(take, action);
        return action.getResult();
    }

    public Object takeIfExists(ReadProxyAction action) throws Exception {
        run(takeIfExists, action);
        return action.getResult();
    }

    public Object[] readMultiple(ReadMultipleProxyAction action) throws Exception {
        run(readMultiple, action);
        // If a listener stores anything other than an Object[], this cast throws
        // ClassCastException.
        return (Object[]) action.getResult();
    }

    public Object[] takeMultiple(ReadMultipleProxyAction action) throws Exception {
        run(takeMultiple, action);
        return (Object[]) action.getResult();
    }

    public Object[] replace(ReplaceProxyAction action) throws Exception {
        run(replace, action);
        return action.getResult();
    }

    public Object snapshot(SnapshotProxyAction action) throws Exception {
        run(snapshot, action);
        return action.getResult();
    }

    public Object update(UpdateProxyAction action) throws Exception {
        run(update, action);
        return action.getResult();
    }

    public Object[] updateMultiple(UpdateMultipleProxyAction action) throws Exception {
        run(updateMultiple, action);
        return action.getResult();
    }

    public void write(WriteProxyAction action) throws Exception {
        run(write, action);
    }

    public void writeMultiple(WriteMultipleProxyAction action) throws Exception {
        run(writeMultiple, action);
    }

    public void renewLease(LeaseProxyAction action) throws Exception {
        // The lease methods return nothing; any outcome has to be carried on the action.
        run(renewLease, action);
    }

    public void cancelLease(LeaseProxyAction action) throws Exception {
        run(cancelLease, action);
    }

    public void renewAllLease(LeaseProxyAction action) throws Exception {
        run(renewAllLease, action);
    }

    public void cancelAllLease(LeaseProxyAction action) throws Exception {
        run(cancelAllLease, action);
    }

    private static <T extends ProxyAction> void run(ProxyActionListener<? super T>[] listeners, T action) throws Exception {
        // A null array means no chain was ever set. The message names the proxy's full class name
        // and the action's simple name, for example "<proxy class> does not support
        // ReadProxyAction".
        if (listeners == null)
            throw new UnsupportedOperationException(action.getSpaceProxy().getClass().getName()
                    + " does not support " + action.getClass().getSimpleName());
        // Listeners run one after another on the caller's thread. Nothing catches their
        // exceptions, so a throw skips the rest of the chain.
        for (ProxyActionListener<? super T> listener : listeners)
            listener.onAction(action);
    }
}
