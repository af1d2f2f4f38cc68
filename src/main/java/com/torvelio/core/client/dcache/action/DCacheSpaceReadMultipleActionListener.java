/*
 * Serves readMultiple for the local-cache proxy by reading the local space first and asking the
 * remote space only for what is still missing. ReadMultipleCommand pairs an input with an output.
 * The input decides how many more entries the remote read needs and may narrow a uid template. The
 * output holds the current result array, caches remote entries, merges or replaces results and
 * turns packets back into objects. executeCommand must run before processResults, which publishes
 * the array left behind or rethrows a partial-failure exception carrying it.
 */
package com.torvelio.core.client.dcache.action;

import com.torvelio.core.IEntryPacket;
import com.torvelio.core.UIDsEntryPacket;
import com.torvelio.core.UIDsTemplatePacket;
import com.torvelio.core.client.DCacheSpaceImpl;
import com.torvelio.core.client.IDirectSpaceProxy;
import com.torvelio.core.client.ISpaceProxy;
import com.torvelio.core.client.SQLQuery;
import com.torvelio.core.client.action.ProxyActionListener;
import com.torvelio.core.client.action.ReadMultipleProxyAction;
import com.torvelio.core.client.action.ResultProxyAction;
import com.torvelio.core.multiple.query.QueryMultiplePartialFailureException;

import java.lang.reflect.Array;
import java.rmi.RemoteException;

import net.jini.core.entry.Entry;
import net.jini.core.entry.UnusableEntryException;
import net.jini.core.transaction.TransactionException;

public class DCacheSpaceReadMultipleActionListener implements ProxyActionListener<ReadMultipleProxyAction> {
    public void onAction(ReadMultipleProxyAction readAction) throws Exception {
        DCacheSpaceImpl spaceProxy = (DCacheSpaceImpl)readAction.getSpaceProxy();
        Object template = readAction.getParam();

        ReadMultipleCommand command = new ReadMultipleCommand(template, spaceProxy, readAction);
        command.execute();
    }


    public static class ReadMultipleCommand {
        ReadMultipleProxyAction _readAction;
        Object _template;
        DCacheSpaceImpl _spaceProxy;
        ReadMultipleInput input;
        ReadMultipleOutput output;

        public ReadMultipleCommand(Object template, DCacheSpaceImpl spaceProxy, ReadMultipleProxyAction readAction) throws UnusableEntryException {
            _spaceProxy = spaceProxy;
            _readAction = readAction;
            // Set to true only when the caller passed a plain object, which is turned into a
            // template packet, so the results must be turned back into objects at the end.
            boolean convertResults;
            // SQL queries pass through unchanged, never use the uid-based strategies and are never
            // converted back.
            if (template instanceof SQLQuery) {
                _template = template;
                input = new ReadMultipleInput(_readAction);
                output = new ReadMultipleOutput(spaceProxy, readAction, false);
            } else {
                if (template instanceof IEntryPacket) {
                    _template = template;
                    convertResults = false;
                } else {
                    IDirectSpaceProxy remoteSpace = ((ISpaceProxy) _spaceProxy.getRemoteSpace()).getDirectProxy();
                    _template = remoteSpace.getTypeManager().getTemplatePacketFromObject(remoteSpace.getRemoteJSpace(), template);
                    convertResults = true;
                }
                IEntryPacket templatePacket = (IEntryPacket) _template;
                // A uids-only template gets an output that counts and merges the uids held inside
                // a single packet rather than whole packets.
                if (templatePacket.isReturnOnlyUids()) {
                    output = new UidsOnlyOutput(spaceProxy, readAction, convertResults);
                } else {
                    output = new ReadMultipleOutput(spaceProxy, readAction, convertResults);
                }
                // A template naming explicit uids gets an input that asks the remote space only
                // for the uids the cache did not supply; the cast expects a UIDsTemplatePacket.
                if (templatePacket.getMultipleUIDs() != null) {
                    input = new MultipleUidsInput((UIDsTemplatePacket) _template, _readAction);
                }
                else {
                    input = new ReadMultipleInput(_readAction);
                }
            }
        }

        public void execute()
                throws RemoteException,
                TransactionException,
                UnusableEntryException {
            executeCommand();
            output.processResults();
        }

        private void executeCommand()
                throws TransactionException,
                UnusableEntryException,
                RemoteException {
            // The cache result is stored first, so getRemainder and update both see what the cache
            // already supplied.
            Object[] cacheResult = readFromCache();
            output.setResult(cacheResult);
            //from the Remote Space
            int remainder = input.getRemainder(output.getResultLength());
            if (remainder == 0)
                return;
            // The template must be narrowed before the remote call, because that call uses the
            // same template object the input holds.
            input.update(output);
            IDirectSpaceProxy remoteSpace = ((ISpaceProxy) _spaceProxy.getRemoteSpace()).getDirectProxy();
            Object[] entriesFromSpace;
            try {
                entriesFromSpace = remoteSpace.readMultiple(_template, _readAction.getTransaction(), remainder, _readAction.getModifiers());
            } catch (QueryMultiplePartialFailureException ex) {
                // On partial failure the results that did arrive are still cached and merged, and
                // the exception is kept on the output to be rethrown after conversion.
                entriesFromSpace = ex.getResults();
                output.setException(ex);
            }
            // Remote entries are cached before the result array is settled, so they reach the
            // local space whether or not they are merged.
            output.cacheResults(entriesFromSpace);
            // Without merge support the remote array replaces the cached one, because the plain
            // input asked for the full maximum again. With explicit uids the cached and remote
            // sets are disjoint, so they are joined.
            if (output.getResultLength() == 0 || !input.supportsMerge()) {
                output.setResult(entriesFromSpace);
            } else {
                output.mergeOutputs(entriesFromSpace);
            }
        }

        private Object[] readFromCache() {
            try {
                // The local read has no transaction and is capped at maxEntries; any exception
                // yields an empty array, so the remote space is asked for everything.
                return _spaceProxy.getLocalSpace().readMultiple(_template, null, _readAction.getMaxEntries());
            } catch (Exception e) {
                //problem reading from cache: likely no match exists
                return new Object[0];
            }
        }
    }

    private static class ReadMultipleInput {
        protected ReadMultipleProxyAction _action;

        public ReadMultipleInput(ReadMultipleProxyAction action) {
            _action = action;
        }

        public boolean supportsMerge() {
            return false;
        }

        public void update(ReadMultipleOutput output) {
            //nothing
        }

        /**
         * Returns 0 once the cache gave at least maxEntries. Otherwise it asks for the full
         * maxEntries rather than the difference, because the remote result will replace the cache
         * result: with a maximum of 10 and 3 cached, the remote read asks for 10.
         */
        public int getRemainder(int results) {
            if (results >= _action.getMaxEntries())
                return 0;
            return _action.getMaxEntries();
        }
    }

    private static class MultipleUidsInput extends ReadMultipleInput {
        UIDsTemplatePacket _template;

        public MultipleUidsInput(UIDsTemplatePacket template, ReadMultipleProxyAction action) {
            super(action);
            _template = template;
        }

        @Override
        public int getRemainder(int results) {
            // Never asks for more than the listed uids or maxEntries. Example: uids a, b, c, d
            // with maxEntries 10 and b, d cached gives min(4, 10) = 4, minus 2, so the remote read
            // asks for 2.
            int max = Math.min(_template.getMultipleUIDs().length, _action.getMaxEntries());
            if (max == Integer.MAX_VALUE) return max; //no total
            return max - results;
        }

        @Override
        public void update(ReadMultipleOutput output) {
            String[] uids = _template.getMultipleUIDs();
            // The new array has exactly uids.length minus the cached count slots, so each cached
            // result must match one distinct uid in the template.
            String[] updatedUids = new String[uids.length - output.getResultLength()];
            int updatedIndex = 0;
            // Keeps the template's order and drops every uid found among the cached results; in
            // the example, a, b, c, d with b, d cached becomes a, c.
            for (int i=0; i<uids.length; i++) {
                boolean found = false;
                for (int j=0; j<output.getResultLength(); j++) {
                    if (uids[i].equals(output.getResultUid(j))) {
                        found = true;
                        break;
                    }
                }
                if (! found) {
                    updatedUids[updatedIndex++] = uids[i];
                }
            }
            // Changes the shared template packet in place, and the following remote readMultiple
            // uses that packet.
            _template.setMultipleUIDs(updatedUids);
        }

        @Override
        public boolean supportsMerge() {
            return true;
        }
    }

    /**
     * Holds the result array across the cache and remote phases; getResultLength and getResultUid
     * read it as entry packets, one per result.
     */
    private static class ReadMultipleOutput {
        private DCacheSpaceImpl _spaceProxy;
        protected ReadMultipleProxyAction _action;
        private Object[] _result;
        private boolean _convertResults;
        private QueryMultiplePartialFailureException _exception;

        public ReadMultipleOutput(DCacheSpaceImpl spaceProxy, ReadMultipleProxyAction action, boolean convertResults) {
            _spaceProxy = spaceProxy;
            _action = action;
            _convertResults = convertResults;
        }

        public Object[] getResult() {
            return _result;
        }

        public void setResult(Object[] result) {
            _result = result;
        }

        public int getResultLength() {
            return _result.length;
        }

        public String getResultUid(int index) {
            return ((IEntryPacket)_result[index]).getUID();
        }

        public void mergeOutputs(Object[] result) {
            Object[] merged = merge(getResult(),  result);
            setResult(merged);
        }

        /**
         * Allocates with a's runtime component type, so the merged array keeps the cache result's
         * element type, with a's entries first and b's after.
         */
        protected <T> T[] merge(T[] a, T[] b) {
            @SuppressWarnings("unchecked")
            T[] totalEntries = (T[]) Array.newInstance(a.getClass().getComponentType(), a.length + b.length);
            System.arraycopy(a, 0, totalEntries, 0, a.length);
            System.arraycopy(b, 0, totalEntries, a.length, b.length);
            return totalEntries;
        }

        /**
         * Remote results that are not already packets are converted with getEntryPacketFromObject
         * before caching, so SQL results are cached too.
         */
        public void cacheResults(Object[] results) throws TransactionException, RemoteException, UnusableEntryException {
            IDirectSpaceProxy remoteSpace = ((ISpaceProxy) _spaceProxy.getRemoteSpace()).getDirectProxy();
            for (int i = 0; i < results.length; i++) {
                IEntryPacket entryPacket;
                if (results[i] instanceof IEntryPacket) {
                    entryPacket = (IEntryPacket)results[i];
                } else {
                    entryPacket = remoteSpace.getTypeManager().getEntryPacketFromObject(remoteSpace.getRemoteJSpace(), results[i], true);
                }
                _spaceProxy.cache(entryPacket);
            }
        }

        /**
         * Builds an Entry array when the action asks for ENTRY results and an Object array
         * otherwise, unwrapping each element with getObject, so every element must be an
         * IEntryPacket here.
         */
        public void convertResults() throws UnusableEntryException {
            if (!_convertResults)
                return;
            ResultProxyAction.ResultType resultType = _action.getResultType();
            Object[] convertedResults;
            if (resultType == ResultProxyAction.ResultType.ENTRY) {
                convertedResults = new Entry[_result.length];
            } else {
                convertedResults = new Object[_result.length];
            }
            for (int i = 0; i < _result.length; i++) {
                IEntryPacket entryPacketResult = (IEntryPacket)_result[i];
                convertedResults[i] = entryPacketResult.getObject();
            }
            setResult(convertedResults);
        }

        public QueryMultiplePartialFailureException getException() {
            return _exception;
        }

        public void setException(QueryMultiplePartialFailureException exception) {
            _exception = exception;
        }

        /**
         * Conversion runs before the exception check, so a partial-failure exception carries the
         * same converted results the caller would otherwise get.
         */
        public void processResults() throws UnusableEntryException {
            convertResults();
            if (_exception != null) {
                _exception.setResults(getResult());
                throw _exception;
            }
            _action.setResult(getResult());
        }
    }

    /**
     * Output for uids-only reads, where each side returns its uids inside the first packet of its
     * array rather than as separate entries.
     */
    private static class UidsOnlyOutput extends ReadMultipleOutput {

        public UidsOnlyOutput(DCacheSpaceImpl spaceProxy, ReadMultipleProxyAction readAction, boolean convertResults) {
            super(spaceProxy, readAction, convertResults);
        }

        @Override
        public void mergeOutputs(Object[] result) {
            // Appends the remote uids to the cached packet's uid array. The remote packet itself
            // is discarded, and an empty remote result adds nothing.
            if (result.length == 0)
                return;
            String[] merged = merge(((IEntryPacket) getResult()[0]).getMultipleUIDs(), ((IEntryPacket) result[0]).getMultipleUIDs());
            ((UIDsEntryPacket) getResult()[0]).setMultipleUIDs(merged);
        }

        @Override
        public void cacheResults(Object[] results) throws TransactionException, RemoteException {
            // uids only: nothing to cache
        }

        @Override
        public int getResultLength() {
            // Counts uids rather than packets, so the remainder and the uid filtering see the real
            // number. A failed cache read leaves no packet, which counts as none.
            if (getResult().length == 0)
                return 0;
            return ((IEntryPacket)getResult()[0]).getMultipleUIDs().length;
        }

        @Override
        public String getResultUid(int index) {
            return ((IEntryPacket)getResult()[0]).getMultipleUIDs()[index];
        }
    }
}
