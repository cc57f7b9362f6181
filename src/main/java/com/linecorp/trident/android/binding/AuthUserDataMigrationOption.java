/*
 * Lists the choices for handling existing user data during sign-in, each with a fixed number from
 * getValue and a display label from toString.
 */
package com.linecorp.trident.android.binding;

public enum AuthUserDataMigrationOption {
    AuthLoadExistingUserData (0),
    AuthMigrateCurrentUserData (1),
    AuthMigrationUserCancel (2);

    private static final int AuthLoadExistingUserDataValue = 0;
    private static final int AuthMigrateCurrentUserDataValue = 1;
    private static final int AuthMigrationUserCancelValue = 2;

    private final int value;
    private AuthUserDataMigrationOption(int aValue) {
        value = aValue;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Labels differ from constant names: for example, AuthMigrationUserCancel prints
        // CancelCurrentAuthentication, and the default branch falls back to LoadExisting.
        switch (value) {
            case AuthLoadExistingUserDataValue:
                return "LoadExisting";

            case AuthMigrateCurrentUserDataValue:
                return "MigrateCurrentUser";

            case AuthMigrationUserCancelValue:
                return "CancelCurrentAuthentication";

            default:
                return "LoadExisting";
        }
    }
}
