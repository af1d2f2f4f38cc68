/*
 * One handler per command: it consumes the request from inStream, acts on the object behind
 * dotNetHandleId, and writes its reply into outStream, and it may throw any exception.
 */
package com.mileren.serialization.pbs.executers;

import com.mileren.serialization.pbs.PbsInputStream;
import com.mileren.serialization.pbs.PbsOutputStream;

/**
 * Serves one command of the .NET side: reads its arguments from the request, calls the Java
 * object of the handle and writes the reply.
 */
public interface IPbsExecuter {
    void execute(PbsInputStream inStream, PbsOutputStream outStream, long dotNetHandleId) throws Exception;
}
