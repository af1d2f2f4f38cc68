/*
 * Pairs a MultiTargetsScatterInfo with one target index, and keeps two per-entry flag arrays that
 * callers set and read. Both arrays are null until set.
 */
package com.torvelio.core.cluster;

/**
 * One member that a multiple operation is scattered to, and which of the entries were sent.
 */
public class ScatterTarget {
    private final MultiTargetsScatterInfo scatterInfo;
    private final int targetNumber;
    private boolean[] alreadySent;
    private boolean[] needSend;

    public ScatterTarget(MultiTargetsScatterInfo scatterInfo, int targetNumber) {
        this.scatterInfo = scatterInfo;
        this.targetNumber = targetNumber;
    }

    /** The only target of a multiple operation that is not scattered. */
    public ScatterTarget(MultiTargetsScatterInfo scatterInfo) {
        // Target number 0 is the only target.
        this(scatterInfo, 0);
    }

    public MultiTargetsScatterInfo getMultiTargetsScatterInfo() {
        return scatterInfo;
    }

    public int getTargetNumber() {
        return targetNumber;
    }

    /** The name of the member, or null when the operation is not scattered. */
    public String getTargetName() {
        // With targets present, targetNumber must be a valid index into them.
        return scatterInfo.getTargets() == null ? null : scatterInfo.getTargets()[targetNumber];
    }

    public boolean[] getAlreadySent() {
        return alreadySent;
    }

    /**
     * The array is stored as given, so later changes by the caller show here.
     */
    public void setAlreadySent(boolean[] alreadySent) {
        this.alreadySent = alreadySent;
    }

    public boolean[] getNeedSend() {
        return needSend;
    }

    public void setNeedSend(boolean[] needSend) {
        this.needSend = needSend;
    }
}
