/*
 * Passes the app's choice to the native auth core; true replaces the signed-in guest with a new
 * one, false keeps it.
 */
package com.linecorp.trident.android.binding;

/**
 * Handed to the app when a guest signs in while a guest is signed in; the app answers once.
 */
public class ResetGuestUserHandler {
    public void resetGuestUser(boolean reset) {
        AuthManager.getInstance().nativeResetGuestUser(reset);
    }
}
