/*
 * Each level carries the int handed to the native core: 0 for off, 1 for errors, 2 for trace.
 */
package com.linecorp.trident.android.binding;

/**
 * How much the native core logs.
 */
public enum DebugLevel {
    DebugLevelOff (0),
    DebugLevelErr (1),
    DebugLevelTrace (2);

    private final int value;
    private DebugLevel(int aValue) {
        value = aValue;
    }

    public int getValue() {
        return value;
    }
}
