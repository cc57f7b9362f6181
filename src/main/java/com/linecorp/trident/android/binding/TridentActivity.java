/*
 * Base activity that registers itself with TridentSDK and loads native modules in onCreate. It
 * then forwards pause, resume and activity results to TridentSDK's static hooks.
 */
package com.linecorp.trident.android.binding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.linecorp.trident.android.TridentNative;

public class TridentActivity extends Activity {
    private static final String TAG = TridentActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration happens before loading. A false result is only logged and an exception only
        // printed, so onCreate completes in both cases.
        TridentSDK.setActivity(this);

        try {
            if (!TridentNative.loadNativeModules()) {
                Log.e(TAG, "Failed to load native lib and modules!!!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        TridentSDK.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TridentSDK.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        TridentSDK.onActivityResult(requestCode, resultCode, data);
    }
}
