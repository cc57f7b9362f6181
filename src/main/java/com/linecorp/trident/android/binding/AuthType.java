/*
 * Has one constant, AuthTypeSignIn, which a generic auth info handler receives when asked during a
 * sign-in.
 */
package com.linecorp.trident.android.binding;

/**
 * The kind of authentication that the generic auth info handler is asked about.
 */
public enum AuthType {
    AuthTypeSignIn
}
