package com.mileren.lrmi.classloading;

/**
 * The classes that clients load from the space's code base.
 */
public class LRMIClassLoader {

    /**
     * Forgets the classes loaded from code bases, so that they are loaded again at their next use.
     * Classes come from the class path here, so none are held.
     */
    public static void dropAllClasses() {
    }
}
