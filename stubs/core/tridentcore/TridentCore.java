// Stand-in for the SDK's native core (the library that TridentNative loads), a sign-in service that
// can't be had here. The Shadow* classes beside it are Robolectric shadows of the binding's native
// methods, listed in robolectric.properties; this class keeps the core's state. See README.
package tridentcore;

import android.app.Activity;
import android.util.Log;

import com.linecorp.trident.android.binding.AuthProvider;
import com.linecorp.trident.android.binding.AuthType;
import com.linecorp.trident.android.binding.AuthUserDataMigrationOptionHandler;
import com.linecorp.trident.android.binding.CallBackListener1;
import com.linecorp.trident.android.binding.CallBackListener2;
import com.linecorp.trident.android.binding.CallBackListener3;
import com.linecorp.trident.android.binding.DebugLevel;
import com.linecorp.trident.android.binding.Error;
import com.linecorp.trident.android.binding.GenericAuthInfoHandler;
import com.linecorp.trident.android.binding.Phase;
import com.linecorp.trident.android.binding.ResetGuestUserHandler;
import com.linecorp.trident.android.binding.TridentConfiguration;
import com.linecorp.trident.interop.network.TridentHttpUrlConnectionAsyncTask;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class TridentCore {
    public static final String TAG = "TridentCore";
    /** The core's own sign-in activity: its action and the request code it is started with. */
    public static final String ACTION_SIGN_IN = "tridentcore.action.SIGN_IN";
    public static final int SIGN_IN_REQUEST_CODE = 0x7d1;
    /** The core's codes for a configuration it refuses and for a sign-in the user cancelled. */
    public static final int INVALID_CONFIGURATION_ERROR = -1;
    public static final int USER_CANCELLED_ERROR = -2;
    public static final long TOKEN_LIFETIME_SECONDS = 3600;

    /** The values of one TridentConfiguration, copied when its native object is made. */
    public static final class Configuration {
        public final String appId;
        public final Phase phase;
        public final DebugLevel debugLevel;
        public final String language;
        public final boolean allowInternalStorage;
        public final int networkTimeout;

        Configuration(TridentConfiguration configuration) {
            appId = configuration.getApplicationIdentifier();
            phase = configuration.getApplicationPhase();
            debugLevel = configuration.getDebugLevel();
            language = configuration.getUILanguageByCode();
            allowInternalStorage = configuration.getAllowAndroidInternalStorage();
            networkTimeout = configuration.getNetworkTimeout();
        }

        @Override
        public String toString() {
            return "appId=" + appId + " phase=" + phase + " debugLevel=" + debugLevel + " language=" + language
                    + " allowInternalStorage=" + allowInternalStorage + " networkTimeout=" + networkTimeout;
        }
    }

    /** What the core got for one HTTP request, in the order the task reported it. */
    public static final class Request {
        public final List<String> calls = new ArrayList<>();
        public final ByteArrayOutputStream streamed = new ByteArrayOutputStream();
        public long statusCode;
        public String header;
        public String message;
        public byte[] data;
        final CountDownLatch done = new CountDownLatch(1);
    }

    static final List<Configuration> configurations = new ArrayList<>();
    /** What initialize accepted; empty until it has succeeded. */
    public static final List<Configuration> initialized = new ArrayList<>();
    public static Activity activity;
    public static boolean resumed;

    // The signed-in user; userKey is null when nobody is.
    static String userKey;
    static AuthProvider provider;
    static String accessToken;
    static long accessTokenCreatedTime;
    static long accessTokenExpireTime;

    // The sign-in under way; authorizing is null when there is none.
    static AuthProvider authorizing;
    static CallBackListener2<Boolean, Error> signInCallback;

    static CallBackListener3<Boolean, String, AuthProvider> credentialsChangedCallback;
    static CallBackListener1<ResetGuestUserHandler> resetGuestUserHandler;
    static CallBackListener2<String, AuthUserDataMigrationOptionHandler> migrationHandler;
    static CallBackListener2<AuthType, GenericAuthInfoHandler> genericAuthInfoHandler;

    static final Map<Integer, Request> requests = new ConcurrentHashMap<>();
    private static int nextRequestId = 0;

    private TridentCore() {
    }

    /** Forgets everything, as a fresh start of the app would. */
    public static void reset() {
        configurations.clear();
        initialized.clear();
        activity = null;
        resumed = false;
        userKey = null;
        provider = null;
        accessToken = null;
        authorizing = null;
        signInCallback = null;
        credentialsChangedCallback = null;
        resetGuestUserHandler = null;
        migrationHandler = null;
        genericAuthInfoHandler = null;
        requests.clear();
    }

    /**
     * Plays the core's part in an HTTP request: creates the task and starts it as the core does,
     * then waits until the task has made its last report.
     */
    public static Request send(HttpURLConnection connection, byte[] data, boolean isChunkedUpload,
                               boolean isStreamResponse) throws Exception {
        int requestId = ++nextRequestId;
        Request request = request(requestId);
        TridentHttpUrlConnectionAsyncTask task = new TridentHttpUrlConnectionAsyncTask(1L, connection, data,
                requestId, isChunkedUpload, isStreamResponse);
        Method execute = TridentHttpUrlConnectionAsyncTask.class.getDeclaredMethod("executeOnExecutorPrivate");
        execute.setAccessible(true);
        execute.invoke(task);
        if (!request.done.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("no nativeCall for request " + requestId);
        }
        return request;
    }

    static Request request(int requestId) {
        return requests.computeIfAbsent(requestId, id -> new Request());
    }

    static void log(String message) {
        Log.i(TAG, message);
    }
}
