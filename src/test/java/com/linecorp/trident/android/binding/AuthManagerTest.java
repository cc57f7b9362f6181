/*
 * Robolectric tests of AuthManager against the tridentcore TridentCore class. Each test resets the
 * core, gives it an activity and initializes it, then signs in and out and checks state, callbacks
 * and handlers. Results are read right after each call, so the tests rely on callbacks having run
 * before the calls return.
 */
package com.linecorp.trident.android.binding;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import tridentcore.TridentCore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AuthManagerTest {
    private AuthManager authManager;
    /** How each sign-in ended: null on success, else its error. */
    private final List<Error> failures = new ArrayList<>();

    @Before
    public void setUp() {
        // Clears the static core state left by earlier tests, so no sign-in or user key carries
        // over.
        TridentCore.reset();
        // Gives the core a live activity from which the AuthProviderLINE sign-in activity can be
        // started.
        TridentSDK.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        BindingTest.initialize(new TridentConfiguration("APP"));
        authManager = AuthManager.getInstance();
    }

    private void signIn(AuthProvider provider) {
        // Because every sign-in adds exactly one entry, failures.get(n) is the outcome of the n-th
        // sign-in, counting from zero.
        authManager.signIn(provider, (isSuccess, error) -> failures.add(isSuccess ? null : error));
    }

    /** A LINE sign-in, with the result of the core's activity handed back as an app does. */
    private void signInWithLine() {
        signIn(AuthProvider.AuthProviderLINE);
        // Null data is passed; with RESULT_OK and the core's own request code, the pending sign-in
        // completes.
        TridentSDK.onActivityResult(TridentCore.SIGN_IN_REQUEST_CODE, Activity.RESULT_OK, null);
    }

    @Test
    public void stateOfASignedInUser() {
        assertEquals(EnumSet.allOf(AuthProvider.class), authManager.availableProviders());
        // The allowed set for AuthProviderLINE has two entries, which must later equal
        // getPermissions in the same order.
        assertEquals(authManager.getAllowedProviders().get(AuthProvider.AuthProviderLINE).size(), 2);
        signIn(AuthProvider.AuthProviderLINE);
        // The sign-in stays pending until the activity result arrives.
        assertTrue(authManager.isAuthorizing());
        TridentSDK.onActivityResult(TridentCore.SIGN_IN_REQUEST_CODE, Activity.RESULT_OK, null);

        assertFalse(authManager.isAuthorizing());
        assertTrue(authManager.isAuthorized());
        assertEquals(AuthProvider.AuthProviderLINE, authManager.getProviderId());
        assertEquals("LINE", authManager.getProviderName());
        // Expire time minus created time equals the token lifetime; for example, a token created
        // at t expires at t + TOKEN_LIFETIME_SECONDS.
        assertEquals(TridentCore.TOKEN_LIFETIME_SECONDS,
                authManager.getAccessTokenExpireTime() - authManager.getAccessTokenCreatedTime());
        assertEquals(new ArrayList<>(authManager.getAllowedProviders().get(AuthProvider.AuthProviderLINE)),
                authManager.getPermissions());
        String[] cookie = new String[1];
        // cookie[0] is read right after this call, so the callback has to run before
        // getCookieStringForWeb returns.
        authManager.getCookieStringForWeb((isSuccess, value, error) -> cookie[0] = value);
        assertTrue(cookie[0].contains(authManager.getUserKey()));
    }

    @Test
    public void theCookieIsAnErrorWhenSignedOut() {
        Error[] failure = new Error[1];
        authManager.getCookieStringForWeb((isSuccess, value, error) -> failure[0] = error);

        assertEquals(AuthManager.AuthManagerError.AuthManagerNotAuthorizedError, failure[0].getCode());
    }

    @Test
    public void credentialsChangedIsToldOfSignInAndSignOut() {
        List<String> told = new ArrayList<>();
        // Each change is recorded as "authorized provider", for example "true AuthProviderGuest".
        authManager.setCredentialsChangedCallback((authorized, userKey, provider) ->
                told.add(authorized + " " + provider));
        signIn(AuthProvider.AuthProviderGuest);
        authManager.signOut();

        // Sign-out reports false but still names the provider that was signed in.
        assertEquals(Arrays.asList("true AuthProviderGuest", "false AuthProviderGuest"), told);
    }

    @Test
    public void aSignedInGuestIsKeptOrReset() {
        // The handler answers inside the sign-in itself; false keeps the current guest and its
        // key.
        authManager.setAuthResetGuestUserHandler(handler -> handler.resetGuestUser(false));
        signIn(AuthProvider.AuthProviderGuest);
        String guest = authManager.getUserKey();
        signIn(AuthProvider.AuthProviderGuest);
        assertEquals(guest, authManager.getUserKey());

        authManager.setAuthResetGuestUserHandler(handler -> handler.resetGuestUser(true));
        signIn(AuthProvider.AuthProviderGuest);
        assertNotEquals(guest, authManager.getUserKey());
        // All three guest sign-ins succeed, the kept one and the reset one included, so three
        // nulls are recorded.
        assertEquals(Arrays.asList(null, null, null), failures);
    }

    /** Signs a guest in, then LINE with the given answer to the migration prompt; gives the guest's key. */
    private String migrate(AuthUserDataMigrationOption option) {
        List<String> messages = new ArrayList<>();
        authManager.setAuthUserDataMigrationOptionHandler((message, handler) -> {
            messages.add(message);
            handler.selectOption(option);
        });
        signIn(AuthProvider.AuthProviderGuest);
        String guest = authManager.getUserKey();
        signInWithLine();
        // Exactly one prompt per call: only the AuthProviderLINE sign-in that meets a guest is
        // prompted.
        assertEquals(1, messages.size());
        return guest;
    }

    @Test
    public void eachMigrationOptionDecidesTheSignIn() {
        String guest = migrate(AuthUserDataMigrationOption.AuthLoadExistingUserData);
        assertNotEquals(guest, authManager.getUserKey());
        assertEquals(AuthProvider.AuthProviderLINE, authManager.getProviderId());

        guest = migrate(AuthUserDataMigrationOption.AuthMigrateCurrentUserData);
        assertEquals(guest, authManager.getUserKey());
        assertEquals(AuthProvider.AuthProviderLINE, authManager.getProviderId());

        guest = migrate(AuthUserDataMigrationOption.AuthMigrationUserCancel);
        // Each migrate call makes two sign-ins, so entries 0–1, 2–3 and 4–5 belong to the three
        // calls, and entry 5 is the cancelled AuthProviderLINE sign-in.
        assertEquals(TridentCore.USER_CANCELLED_ERROR, failures.get(5).getCode());
        assertEquals(guest, authManager.getUserKey());
        assertEquals(AuthProvider.AuthProviderGuest, authManager.getProviderId());
    }

    @Test
    public void aFailedGenericAuthInfoAnswerFailsTheSignIn() {
        Error refused = new Error(-7, "no auth info");
        List<AuthType> asked = new ArrayList<>();
        authManager.setGenericAuthInfoHandler((authType, handler) -> {
            asked.add(authType);
            handler.setGenericAuthInfo(false, null, refused);
        });
        signIn(AuthProvider.AuthProviderGuest);

        assertEquals(Arrays.asList(AuthType.AuthTypeSignIn), asked);
        // assertSame shows that the app's own Error object reaches the sign-in callback.
        assertSame(refused, failures.get(0));
        assertFalse(authManager.isAuthorized());
    }
}
