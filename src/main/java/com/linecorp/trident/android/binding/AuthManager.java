/*
 * Wraps the native auth manager as a process-wide singleton. getInstance asks TridentSDK for a
 * native handle, and every public method passes that handle, with its arguments, to a matching
 * native method. Query methods return the native result directly. refresh, verifyToken, signIn and
 * getCookieStringForWeb return nothing and report through the callback they are given. The four
 * set…Callback/Handler methods register listeners with the native side. The handle is a static
 * field written only by the constructor, so all calls use whatever handle the latest construction
 * obtained.
 */
package com.linecorp.trident.android.binding;

import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class AuthManager  {
    @SuppressWarnings("unused")
    private static final String TAG = AuthManager.class.getSimpleName();

    private static AuthManager mInstance = null;
    private static final Object sInstanceLock = new Object();
    /**
     * Native handle shared by every instance method; getInstance treats zero as unavailable.
     */
    private static long mNativeHandler;

    private AuthManager() {
        mNativeHandler = TridentSDK.getInstance().nativeGetAuthManager();
    }

    /**
     * Under sInstanceLock, builds the instance on the first call and then checks the handle. If
     * the handle is zero, the cached instance is dropped and null is returned, so callers must
     * null-check, and the next call constructs again and queries TridentSDK anew. With a non-zero
     * handle, the same instance is returned each time.
     */
    public static AuthManager getInstance() {
        synchronized (sInstanceLock) {
            if (mInstance == null) {
                mInstance = new AuthManager();
            }

            if (mNativeHandler == 0) {
                mInstance = null;
                return mInstance;
            }

            return mInstance;
        }
    }

    /**
     * Each setter hands the listener to native code as is, and nothing on this side inspects it;
     * what a null listener does is decided there.
     */
    public void setCredentialsChangedCallback(CallBackListener3<Boolean, String, AuthProvider> callback) {
        nativeSetCredentialsChangedCallback(mNativeHandler, callback);
    }
    public void setAuthResetGuestUserHandler(CallBackListener1<ResetGuestUserHandler> callback) {
        nativeSetAuthResetGuestUserHandler(mNativeHandler, callback);
    }
    public void setAuthUserDataMigrationOptionHandler(CallBackListener2<String, AuthUserDataMigrationOptionHandler> callback) {
        nativeSetAuthUserDataMigrationOptionHandler(mNativeHandler, callback);
    }
    public void setGenericAuthInfoHandler(CallBackListener2<AuthType, GenericAuthInfoHandler> callback) {
        nativeSetGenericAuthInfoHandler(mNativeHandler, callback);
    }

    public Set<AuthProvider> availableProviders() {
        return nativeGetAvailableProviders(mNativeHandler);
    }
    public boolean isAuthorized() {
        return nativeIsAuthorized(mNativeHandler);
    }
    public boolean isAuthorizing() {
        return nativeIsAuthorizing(mNativeHandler);
    }
    /**
     * Returns void: the Boolean/Error pair arrives later through the callback, as it does for
     * verifyToken and signIn.
     */
    public void refresh(CallBackListener2<Boolean, Error> callback) {
        nativeRefresh(mNativeHandler, callback);
    }
    public void verifyToken(CallBackListener2<Boolean, Error> callback) {
        nativeVerifyToken(mNativeHandler, callback);
    }
    /**
     * Sends the provider's getValue() number, not its ordinal; a null providerId throws
     * NullPointerException before any native call.
     */
    public void signIn(AuthProvider providerId, CallBackListener2<Boolean, Error> callback) {
        nativeAuth(mNativeHandler, providerId.getValue(), callback);
    }
    public void signOut() {
        nativeSignOut(mNativeHandler);
    }
    public String getUserKey() {
        return nativeUserKey(mNativeHandler);
    }
    /**
     * Indexes AuthProvider.values() with the native int, so that int must be the constant's
     * declaration position. For example, a native 2 gives the third declared AuthProvider, and a
     * value outside 0..length-1 throws ArrayIndexOutOfBoundsException.
     */
    public AuthProvider getProviderId() {
        return AuthProvider.values()[nativeProviderId(mNativeHandler)];
    }
    public String getProviderName() {
        return nativeProviderName(mNativeHandler);
    }
    public String getAccessToken() {
        return nativeAccessToken(mNativeHandler);
    }
    /**
     * Both token times come back as raw longs from native code with no conversion here.
     */
    public long getAccessTokenExpireTime() {
        return nativeAccessTokenExpireTime(mNativeHandler);
    }
    public long getAccessTokenCreatedTime() {
        return nativeAccessTokenCreatedTime(mNativeHandler);
    }
    public Vector<String> getPermissions() {
        return nativePermissions(mNativeHandler);
    }
    /**
     * The cookie string comes back as the callback's String argument, alongside a Boolean and an
     * Error; nothing is returned.
     */
    public void getCookieStringForWeb(CallBackListener3<Boolean, String, Error> callback) {
        nativeGetCookieStringForWeb(mNativeHandler, callback);
    }
    public Map<AuthProvider, Set<String>> getAllowedProviders() {
        return nativeGetAllowedProviders(mNativeHandler);
    }

    /**
     * JNI entry points; the wrappers above pass mNativeHandler as the first argument of each one
     * that takes a handle.
     */
    native void nativeSetCredentialsChangedCallback(long nativeHandle, CallBackListener3<Boolean, String, AuthProvider> callback);
    native void nativeSetAuthResetGuestUserHandler(long nativeHandle, CallBackListener1<ResetGuestUserHandler> callback);
    native void nativeSetAuthUserDataMigrationOptionHandler(long nativeHandle, CallBackListener2<String, AuthUserDataMigrationOptionHandler> callback);
    native void nativeSetGenericAuthInfoHandler(long nativeHandle, CallBackListener2<AuthType, GenericAuthInfoHandler> callback);
    native void nativeUserDataMigration(int option);

    native Set<AuthProvider> nativeGetAvailableProviders(long nativeHandle);
    native boolean nativeIsAuthorized(long nativeHandle);
    native boolean nativeIsAuthorizing(long nativeHandle);
    native void nativeRefresh(long nativeHandle, CallBackListener2<Boolean, Error> callback);
    native void nativeVerifyToken(long nativeHandle, CallBackListener2<Boolean, Error> callback);
    native void nativeAuth(long nativeHandle, int provider_id, CallBackListener2<Boolean, Error> callback);
    native void nativeSignOut(long nativeHandle);
    native String nativeUserKey(long nativeHandle);
    native int nativeProviderId(long nativeHandle);
    native String nativeProviderName(long nativeHandle);
    native String nativeAccessToken(long nativeHandle);
    native long nativeAccessTokenExpireTime(long nativeHandle);
    native long nativeAccessTokenCreatedTime(long nativeHandle);
    native Vector<String> nativePermissions(long nativeHandle);
    native void nativeGetCookieStringForWeb(long nativeHandle, CallBackListener3<Boolean, String, Error> callback);
    native Map<AuthProvider, Set<String>> nativeGetAllowedProviders(long nativeHandle);
    native void nativeResetGuestUser(boolean reset);
    native void nativeSetGenericAuthInfo(boolean success, GenericAuthInfo auth_info, Error error);

    /**
     * @brief AuthManagerError
     *
     */
    public class AuthManagerError {

        /**
         * Negative codes, consecutive and decreasing by one. As compile-time constants they can be
         * read as AuthManager.AuthManagerError.X without creating the inner class, and they can
         * serve as switch case labels.
         */
        public final static int AuthManagerCredentialProviderNotInitializedError = (-61952);
        public final static int AuthManagerIsAuthorizingError = (-61953);
        public final static int AuthManagerResetGuestUserLimitedError = (-61954);
        public final static int AuthManagerResetGuestUserFailedError = (-61955);
        public final static int AuthManagerTridentSDKNotInitializedError = (-61956);
        public final static int AuthManagerNotAuthorizedError = (-61957);
    }

}
