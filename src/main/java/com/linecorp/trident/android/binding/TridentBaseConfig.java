/*
 * Subclasses build a native counterpart of their settings and return its handle as a long.
 */
package com.linecorp.trident.android.binding;

/**
 * A configuration that TridentSDK.initialize hands to the native core as a native object.
 */
public abstract class TridentBaseConfig {
    protected abstract long convertToCppObj();
}
