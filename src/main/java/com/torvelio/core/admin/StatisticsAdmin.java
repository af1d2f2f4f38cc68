/*
 * Remote interface for reading operation statistics by numeric code (all codes, one code, or a
 * chosen set) and for reading or changing the sampling rate. isStatisticsAvailable lets a caller
 * check first; every other call declares StatisticsNotAvailable.
 */
package com.torvelio.core.admin;

import com.torvelio.core.exception.StatisticsNotAvailable;
import com.torvelio.core.filters.StatisticsContext;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Map;

/**
 * The operation counts of a space, by StatisticsAdmin code.
 */
public interface StatisticsAdmin extends Remote {
    /**
     * Codes 0 to 4 are the values passed to getStatistics(int) or placed in the Integer array of
     * getStatistics(Integer[]).
     */
    int WRITE = 0;
    int READ = 1;
    int TAKE = 2;
    int NOTIFY = 3;
    int UPDATE = 4;

    boolean isStatisticsAvailable() throws RemoteException;

    Map getStatistics() throws StatisticsNotAvailable, RemoteException;

    StatisticsContext getStatistics(int statisticsCode) throws StatisticsNotAvailable, RemoteException;

    Map getStatistics(Integer[] statisticsCodes) throws StatisticsNotAvailable, RemoteException;

    long getStatisticsSamplingRate() throws StatisticsNotAvailable, RemoteException;

    void setStatisticsSamplingRate(long rate) throws StatisticsNotAvailable, RemoteException;

    String[] getStatisticsStringArray() throws StatisticsNotAvailable, RemoteException;
}
