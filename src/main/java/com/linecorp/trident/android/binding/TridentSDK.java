/*
 * A lazily created singleton whose initialize turns each configuration into a native handle and
 * passes the array and the callback to the core. Static methods forward the host activity, its
 * pause and resume, and its activity results, so a sign-in that runs through an activity started
 * for a result can complete. Those static calls need no instance.
 */
package com.linecorp.trident.android.binding;

import android.app.Activity;
import android.content.Intent;

import java.util.Vector;

/**
 * Singleton entry point of the SDK. It initializes the native core and hands it the host
 * activity, its lifecycle and its activity results.
 */
public class TridentSDK {
    /**
     * Created by the first getInstance call and kept afterwards; every access is guarded by
     * sInstanceLock.
     */
    private static TridentSDK mInstance = null;
    private static final Object sInstanceLock = new Object();

    private TridentSDK() {

    }

    public static TridentSDK getInstance() {
        // The lock makes two first callers on different threads share one instance instead of each
        // creating its own.
        synchronized (sInstanceLock) {
            if (mInstance == null) {
                mInstance = new TridentSDK();
            }
            return mInstance;
        }
    }

    /**
     * Each configuration is handed on as its native object. The callback runs once, when the
     * core is done.
     */
    public void initialize(Vector<TridentConfiguration> configurations, CallBackListener2<Boolean, Error> callback) {
        // An empty vector gives an empty array; handles keep the vector's order, so the core sees
        // the configurations in the order they were listed.
        long[] configurationHandles = new long[configurations.size()];
        for (int i = 0; i < configurationHandles.length; i++) {
            configurationHandles[i] = configurations.get(i).convertToCppObj();
        }
        nativeInitialize(configurationHandles, callback);
    }

    /**
     * Null until initialize has succeeded.
     */
    public DeviceDetails getDeviceDetails() {
        return DeviceDetails.getInstance(nativeGetAppManager());
    }

    public static void setActivity(Activity activity) {
        nativeSetActivity(activity);
    }

    public static void onPause() {
        nativeOnPause();
    }

    public static void onResume() {
        nativeOnResume();
    }

    /**
     * Called from the host activity's onActivityResult, so the core learns how an activity it
     * started has ended.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        nativeOnActivityResult(requestCode, resultCode, data);
    }

    native void nativeInitialize(long[] configurationHandles, CallBackListener2<Boolean, Error> callback);
    native long nativeGetAuthManager();
    native long nativeGetServiceManager();
    native long nativeGetAppManager();
    static native void nativeSetActivity(Activity activity);
    static native void nativeOnPause();
    static native void nativeOnResume();
    static native void nativeOnActivityResult(int requestCode, int resultCode, Intent data);
}
