/*
 * Resolves class names, trying the thread's context loader before this class's own loader.
 */
package com.torvelio.kernel;

/**
 * Loads classes by name for the space and its clients.
 */
public class ClassLoaderHelper {

    /** Through the thread's context class loader, else the loader of this class. */
    public static Class<?> loadClass(String className) throws ClassNotFoundException {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader != null) {
            try {
                // false means the class is loaded but not yet initialized.
                return Class.forName(className, false, loader);
            } catch (ClassNotFoundException e) {
                // try this class's loader
            }
        }
        // Reached when there is no context loader or it lacks the class; this form also
        // initializes the class.
        return Class.forName(className);
    }
}
