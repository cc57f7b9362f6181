/*
 * Each phase carries the int that the native core receives: 0 for sandbox, 1 for staging, 2 for
 * release.
 */
package com.linecorp.trident.android.binding;

/**
 * The server phase that an application runs against.
 */
public enum Phase {
    SandboxPhase (0),
    StagingPhase (1),
    ReleasePhase (2);

    private final int value;
    private Phase(int aValue) {
        value = aValue;
    }

    public int getValue() {
        return value;
    }
}
