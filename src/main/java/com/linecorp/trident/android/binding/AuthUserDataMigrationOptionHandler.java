/*
 * Passes the option the app picked to the native auth core as its int value, through the
 * AuthManager singleton.
 */
package com.linecorp.trident.android.binding;

/**
 * Handed to the app when an account sign-in meets a signed-in guest; the app answers once.
 */
public class AuthUserDataMigrationOptionHandler {
    public void selectOption(AuthUserDataMigrationOption option) {
        AuthManager.getInstance().nativeUserDataMigration(option.getValue());
    }
}
