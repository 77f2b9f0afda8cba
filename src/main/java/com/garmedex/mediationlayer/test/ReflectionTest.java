/*
 * Loads a network manager class by name and calls its static no-argument getInstance by
 * reflection, then asks the result for its version or its dependency status. Any failure gives
 * null, and so "" or false: a missing class, a missing method, or an exception inside getInstance.
 */
package com.garmedex.mediationlayer.test;

import android.content.Context;

import com.garmedex.mediationlayer.mediationadapters.interfaces.DependencyInterface;
import com.garmedex.mediationlayer.mediationadapters.interfaces.VersionInterface;

/**
 * Asks a network's main class (through its static getInstance) for its version and dependencies.
 */
public final class ReflectionTest {
    private ReflectionTest() {
    }

    public static String getVersionFromClass(String className, Context context) {
        Object manager = getInstance(className);
        return manager instanceof VersionInterface ? ((VersionInterface) manager).getVersion(context) : "";
    }

    public static boolean getHasDependenciesFromClass(String className) {
        Object manager = getInstance(className);
        return manager instanceof DependencyInterface && ((DependencyInterface) manager).hasDependencies();
    }

    private static Object getInstance(String className) {
        try {
            // The receiver passed to invoke is null because getInstance is static.
            return Class.forName(className).getMethod("getInstance").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
