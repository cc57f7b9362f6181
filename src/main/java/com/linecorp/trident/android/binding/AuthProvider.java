/*
 * Sign-in providers the app can choose from, each carrying the int that the native core uses for
 * it: 0 for guest, 1 for AuthProviderLINE.
 */
package com.linecorp.trident.android.binding;

/**
 * Each value equals the constant's position, since AuthManager.getProviderId indexes values() by
 * the native id.
 */
public enum AuthProvider {
    AuthProviderGuest (0),
    AuthProviderLINE (1);

    private final int value;
    private AuthProvider(int aValue) {
        value = aValue;
    }

    public int getValue() {
        return value;
    }
}
