/*
 * Passes the app's answer (success flag, auth info and error) to the native auth core; a false
 * answer fails the sign-in with that error.
 */
package com.linecorp.trident.android.binding;

/**
 * Handed to the app before a sign-in completes; the app answers once.
 */
public class GenericAuthInfoHandler {
    public void setGenericAuthInfo(boolean success, GenericAuthInfo authInfo, Error error) {
        AuthManager.getInstance().nativeSetGenericAuthInfo(success, authInfo, error);
    }
}
