// Part of the native core's stand-in: see TridentCore.
package tridentcore;

import android.app.Activity;
import android.content.Intent;

import com.linecorp.trident.android.binding.CallBackListener2;
import com.linecorp.trident.android.binding.Error;
import com.linecorp.trident.android.binding.TridentSDK;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(TridentSDK.class)
public class ShadowTridentSDK {
    /** Succeeds when every configuration has an app id and a phase. */
    @Implementation
    protected void nativeInitialize(long[] configurationHandles, CallBackListener2<Boolean, Error> callback) {
        for (long handle : configurationHandles) {
            TridentCore.Configuration configuration = TridentCore.configurations.get((int) handle - 1);
            TridentCore.log("initialize: " + configuration);
            if (configuration.appId == null || configuration.appId.isEmpty() || configuration.phase == null) {
                callback.callback(false, new Error(TridentCore.INVALID_CONFIGURATION_ERROR,
                        "a configuration needs an app id and a phase"));
                return;
            }
        }
        for (long handle : configurationHandles) {
            TridentCore.initialized.add(TridentCore.configurations.get((int) handle - 1));
        }
        callback.callback(true, null);
    }

    @Implementation
    protected long nativeGetAuthManager() {
        return handle();
    }

    @Implementation
    protected long nativeGetServiceManager() {
        return handle();
    }

    @Implementation
    protected long nativeGetAppManager() {
        return handle();
    }

    private static long handle() {
        return TridentCore.initialized.isEmpty() ? 0 : 1;
    }

    @Implementation
    protected static void nativeSetActivity(Activity activity) {
        TridentCore.activity = activity;
    }

    @Implementation
    protected static void nativeOnPause() {
        TridentCore.resumed = false;
        TridentCore.log("onPause");
    }

    @Implementation
    protected static void nativeOnResume() {
        TridentCore.resumed = true;
        TridentCore.log("onResume");
    }

    /** Only the result of the core's own sign-in activity counts, and only while it is awaited. */
    @Implementation
    protected static void nativeOnActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != TridentCore.SIGN_IN_REQUEST_CODE || TridentCore.authorizing == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            ShadowAuthManager.authenticated();
        } else {
            ShadowAuthManager.fail(new Error(TridentCore.USER_CANCELLED_ERROR, "sign-in cancelled"));
        }
    }
}
