/*
 * Loads the native library named "trident" through System.loadLibrary, which has to happen before
 * any native method it implements is called.
 */
package com.linecorp.trident.android;

/**
 * Loads the SDK's native core.
 */
public class TridentNative {
    private static final String LIBRARY_NAME = "trident";

    /**
     * Returns whether the core is loaded. UnsatisfiedLinkError is not caught, so a missing
     * library reaches the caller.
     */
    public static boolean loadNativeModules() {
        System.loadLibrary(LIBRARY_NAME);
        return true;
    }
}
