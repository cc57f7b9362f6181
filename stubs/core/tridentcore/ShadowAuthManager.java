// Part of the native core's stand-in: see TridentCore.
package tridentcore;

import android.content.Intent;

import com.linecorp.trident.android.binding.AuthManager;
import com.linecorp.trident.android.binding.AuthProvider;
import com.linecorp.trident.android.binding.AuthType;
import com.linecorp.trident.android.binding.AuthUserDataMigrationOption;
import com.linecorp.trident.android.binding.AuthUserDataMigrationOptionHandler;
import com.linecorp.trident.android.binding.CallBackListener1;
import com.linecorp.trident.android.binding.CallBackListener2;
import com.linecorp.trident.android.binding.CallBackListener3;
import com.linecorp.trident.android.binding.Error;
import com.linecorp.trident.android.binding.GenericAuthInfo;
import com.linecorp.trident.android.binding.GenericAuthInfoHandler;
import com.linecorp.trident.android.binding.ResetGuestUserHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;

import static tridentcore.TridentCore.*;

@Implements(AuthManager.class)
public class ShadowAuthManager {
    private static Set<String> permissionsOf(AuthProvider authProvider) {
        return authProvider == AuthProvider.AuthProviderLINE
                ? new LinkedHashSet<>(Arrays.asList("profile", "openid")) : Collections.emptySet();
    }

    @Implementation
    protected void nativeSetCredentialsChangedCallback(long nativeHandle,
                                                       CallBackListener3<Boolean, String, AuthProvider> callback) {
        credentialsChangedCallback = callback;
    }

    @Implementation
    protected void nativeSetAuthResetGuestUserHandler(long nativeHandle, CallBackListener1<ResetGuestUserHandler> callback) {
        resetGuestUserHandler = callback;
    }

    @Implementation
    protected void nativeSetAuthUserDataMigrationOptionHandler(
            long nativeHandle, CallBackListener2<String, AuthUserDataMigrationOptionHandler> callback) {
        migrationHandler = callback;
    }

    @Implementation
    protected void nativeSetGenericAuthInfoHandler(long nativeHandle,
                                                   CallBackListener2<AuthType, GenericAuthInfoHandler> callback) {
        genericAuthInfoHandler = callback;
    }

    @Implementation
    protected Set<AuthProvider> nativeGetAvailableProviders(long nativeHandle) {
        return EnumSet.allOf(AuthProvider.class);
    }

    @Implementation
    protected Map<AuthProvider, Set<String>> nativeGetAllowedProviders(long nativeHandle) {
        Map<AuthProvider, Set<String>> allowed = new EnumMap<>(AuthProvider.class);
        for (AuthProvider authProvider : AuthProvider.values()) {
            allowed.put(authProvider, permissionsOf(authProvider));
        }
        return allowed;
    }

    @Implementation
    protected boolean nativeIsAuthorized(long nativeHandle) {
        return userKey != null;
    }

    @Implementation
    protected boolean nativeIsAuthorizing(long nativeHandle) {
        return authorizing != null;
    }

    /**
     * A LINE sign-in goes through the core's activity, started on the SDK's activity; a guest
     * sign-in needs none.
     */
    @Implementation
    protected void nativeAuth(long nativeHandle, int providerId, CallBackListener2<Boolean, Error> callback) {
        if (authorizing != null) {
            callback.callback(false, new Error(AuthManager.AuthManagerError.AuthManagerIsAuthorizingError,
                    "a sign-in is under way"));
            return;
        }
        authorizing = AuthProvider.values()[providerId];
        signInCallback = callback;
        log("signIn: " + authorizing);
        if (authorizing == AuthProvider.AuthProviderLINE) {
            activity.startActivityForResult(new Intent(ACTION_SIGN_IN), SIGN_IN_REQUEST_CODE);
        } else {
            authenticated();
        }
    }

    /** The account is authenticated: the app's prompts come next, then the sign-in completes. */
    static void authenticated() {
        if (genericAuthInfoHandler != null) {
            genericAuthInfoHandler.callback(AuthType.AuthTypeSignIn, new GenericAuthInfoHandler());
        } else {
            chooseUser();
        }
    }

    @Implementation
    protected void nativeSetGenericAuthInfo(boolean success, GenericAuthInfo authInfo, Error error) {
        if (success) {
            chooseUser();
        } else {
            fail(error);
        }
    }

    /** A signed-in guest makes the app choose between that guest and the new sign-in. */
    private static void chooseUser() {
        boolean guestSignedIn = userKey != null && provider == AuthProvider.AuthProviderGuest;
        if (authorizing == AuthProvider.AuthProviderGuest && guestSignedIn) {
            if (resetGuestUserHandler != null) {
                resetGuestUserHandler.callback(new ResetGuestUserHandler());
            } else {
                complete();
            }
        } else if (authorizing == AuthProvider.AuthProviderLINE && guestSignedIn && migrationHandler != null) {
            migrationHandler.callback("A guest is signed in. Keep the guest's data under this account?",
                    new AuthUserDataMigrationOptionHandler());
        } else {
            newUser();
        }
    }

    @Implementation
    protected void nativeResetGuestUser(boolean reset) {
        if (reset) {
            newUser();
        } else {
            complete();
        }
    }

    @Implementation
    protected void nativeUserDataMigration(int option) {
        if (option == AuthUserDataMigrationOption.AuthMigrationUserCancel.getValue()) {
            fail(new Error(USER_CANCELLED_ERROR, "user data migration cancelled"));
        } else if (option == AuthUserDataMigrationOption.AuthMigrateCurrentUserData.getValue()) {
            provider = authorizing;
            newToken();
            complete();
        } else {
            newUser();
        }
    }

    private static void newUser() {
        userKey = UUID.randomUUID().toString();
        provider = authorizing;
        newToken();
        complete();
    }

    private static void newToken() {
        accessToken = UUID.randomUUID().toString();
        accessTokenCreatedTime = System.currentTimeMillis() / 1000;
        accessTokenExpireTime = accessTokenCreatedTime + TOKEN_LIFETIME_SECONDS;
    }

    private static void complete() {
        CallBackListener2<Boolean, Error> callback = signInCallback;
        authorizing = null;
        signInCallback = null;
        log("signed in: " + userKey + " with " + provider);
        if (credentialsChangedCallback != null) {
            credentialsChangedCallback.callback(true, userKey, provider);
        }
        callback.callback(true, null);
    }

    static void fail(Error error) {
        CallBackListener2<Boolean, Error> callback = signInCallback;
        authorizing = null;
        signInCallback = null;
        log("sign-in failed: " + error);
        callback.callback(false, error);
    }

    @Implementation
    protected void nativeSignOut(long nativeHandle) {
        String formerUserKey = userKey;
        AuthProvider formerProvider = provider;
        userKey = null;
        provider = null;
        accessToken = null;
        accessTokenCreatedTime = 0;
        accessTokenExpireTime = 0;
        log("signed out: " + formerUserKey);
        if (formerUserKey != null && credentialsChangedCallback != null) {
            credentialsChangedCallback.callback(false, formerUserKey, formerProvider);
        }
    }

    private static Error notAuthorized() {
        return new Error(AuthManager.AuthManagerError.AuthManagerNotAuthorizedError, "nobody is signed in");
    }

    @Implementation
    protected void nativeRefresh(long nativeHandle, CallBackListener2<Boolean, Error> callback) {
        if (userKey == null) {
            callback.callback(false, notAuthorized());
            return;
        }
        newToken();
        callback.callback(true, null);
    }

    @Implementation
    protected void nativeVerifyToken(long nativeHandle, CallBackListener2<Boolean, Error> callback) {
        if (userKey == null) {
            callback.callback(false, notAuthorized());
        } else {
            callback.callback(true, null);
        }
    }

    @Implementation
    protected void nativeGetCookieStringForWeb(long nativeHandle, CallBackListener3<Boolean, String, Error> callback) {
        if (userKey == null) {
            callback.callback(false, null, notAuthorized());
        } else {
            callback.callback(true, "trident_user=" + userKey + "; trident_token=" + accessToken, null);
        }
    }

    @Implementation
    protected String nativeUserKey(long nativeHandle) {
        return userKey;
    }

    /** -1 when nobody is signed in. */
    @Implementation
    protected int nativeProviderId(long nativeHandle) {
        return provider == null ? -1 : provider.getValue();
    }

    @Implementation
    protected String nativeProviderName(long nativeHandle) {
        if (provider == null) {
            return null;
        }
        return provider == AuthProvider.AuthProviderLINE ? "LINE" : "Guest";
    }

    @Implementation
    protected String nativeAccessToken(long nativeHandle) {
        return accessToken;
    }

    @Implementation
    protected long nativeAccessTokenExpireTime(long nativeHandle) {
        return accessTokenExpireTime;
    }

    @Implementation
    protected long nativeAccessTokenCreatedTime(long nativeHandle) {
        return accessTokenCreatedTime;
    }

    @Implementation
    protected Vector<String> nativePermissions(long nativeHandle) {
        return new Vector<>(permissionsOf(provider));
    }
}
