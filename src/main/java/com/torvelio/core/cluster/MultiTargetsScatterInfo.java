/*
 * Records which target each entry of a multiple operation goes to, as an index into targets, and
 * counts the entries per target once, at construction; ScatterTarget refers to one of these
 * targets by its number.
 */
package com.torvelio.core.cluster;

/**
 * How the entries of a multiple operation divide among the members of a cluster.
 */
public class MultiTargetsScatterInfo {
    private final String[] targets;
    private final int[] targetsForObjects;
    private final int[] numObjectsPerTarget;

    /**
     * @param targets           the member names, one per target
     * @param targetsForObjects for each entry, the index of its target; -1 when no member is
     *                          available for it
     */
    public MultiTargetsScatterInfo(String[] targets, int[] targetsForObjects) {
        this.targets = targets;
        this.targetsForObjects = targetsForObjects;
        // With targets {A, B} and targetsForObjects {0, 1, 1, -1}, the counts are {1, 2}; the -1
        // entry is counted for no target.
        numObjectsPerTarget = new int[targets.length];
        for (int target : targetsForObjects)
            if (target >= 0)
                numObjectsPerTarget[target]++;
    }

    public String[] getTargets() {
        return targets;
    }

    public int getNumOfTargets() {
        return targets.length;
    }

    public int getNumObjectsPerTarget(int target) {
        return numObjectsPerTarget[target];
    }

    /**
     * The array itself is returned, so changing it also changes this object's view but not the
     * counts made earlier.
     */
    public int[] get_mTargetsForObjects() {
        return targetsForObjects;
    }

    public boolean isMultiSpacesScatter() {
        return targets.length > 1;
    }

    /**
     * A single entry without a target is enough to make this true.
     */
    public boolean AreNoSpacesAvailable() {
        if (targets.length == 0)
            return true;
        for (int target : targetsForObjects)
            if (target < 0)
                return true;
        return false;
    }
}
