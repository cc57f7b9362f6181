/*
 * Bridges the Trident SDK's setup and sign-in calls to JavaScript as a React Native module named
 * by NAME. init reads env, debug, appId and channelId, sets the current activity, loads native
 * modules and initializes TridentSDK with one configuration, then registers a
 * TridentActivityListener on success. login, refreshToken and verifyToken each turn an AuthManager
 * callback into a promise settlement. login and refreshToken resolve with the map built by
 * _buildAuthResults, while logout signs out without reporting back.
 */
package com.zenberel;

import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.linecorp.trident.android.TridentNative;
import com.linecorp.trident.android.binding.AuthManager;
import com.linecorp.trident.android.binding.AuthProvider;
import com.linecorp.trident.android.binding.DebugLevel;
import com.linecorp.trident.android.binding.Phase;
import com.linecorp.trident.android.binding.TridentConfiguration;
import com.linecorp.trident.android.binding.TridentSDK;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

@ReactModule(name = LineModule.NAME)
public class LineModule extends ReactContextBaseJavaModule {
  /**
   * JavaScript finds the module under this name through both the annotation and getName, so the
   * two must stay equal.
   */
  public static final String NAME = "Line";
  private static final String KEY_USERID = "userId";
  private static final String KEY_USERTOKEN = "userToken";
  private static final String KEY_USERTOKENEXPIRE = "userTokenExpire";
  /**
   * Only these three env strings map to a Phase.
   */
  private static final Map<String, Phase> ENV_MAP = new HashMap<String, Phase>() {{
    put("development", Phase.SandboxPhase);
    put("staging", Phase.StagingPhase);
    put("production", Phase.ReleasePhase);
  }};

  public LineModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return NAME;
  }

  @ReactMethod
  public void init(ReadableMap args, Promise promise) {
    try {
      Phase phase = ENV_MAP.get(args.getString("env"));
      // A true debug flag selects trace logging; false keeps only error-level output.
      DebugLevel debugLevel = args.getBoolean("debug") ? DebugLevel.DebugLevelTrace : DebugLevel.DebugLevelErr;
      String appId = args.getString("appId");
      // channelId must be numeric; a malformed value fails initialization
      Integer.parseInt(args.getString("channelId"));

      TridentSDK.setActivity(getCurrentActivity());

      // A false return is turned into an exception so the catch below rejects the promise instead
      // of continuing with an unloaded SDK.
      if (!TridentNative.loadNativeModules()) {
        throw new Exception("TridentNative.loadNativeModules");
      }

      TridentConfiguration tridentConfiguration = new TridentConfiguration(appId);
      // initialize takes a collection of configurations, so the single configuration is wrapped in
      // a Vector.
      Vector<TridentConfiguration> vctConfig = new Vector<>();
      tridentConfiguration.setApplicationPhase(phase);
      tridentConfiguration.setDebugLevel(debugLevel);
      vctConfig.add(tridentConfiguration);

      // The promise is settled inside this callback, not when init returns.
      TridentSDK.getInstance().initialize(vctConfig, (isSuccess, tridentException) -> {
        Log.d("Line", "TridentSDK.initialize: success:" + isSuccess + " error:" + (tridentException != null ? tridentException.toString() : "ok"));

        if (isSuccess) {
          // The listener is added only after a successful initialization, so activity results
          // reach TridentSDK only once it is set up.
          getReactApplicationContext().addActivityEventListener(new TridentActivityListener(this));
          promise.resolve(null);
        } else {
          // The exception's numeric code becomes the string error code seen by JavaScript.
          promise.reject(String.valueOf(tridentException.getCode()), tridentException.getMessage());
        }
      });
    } catch(Exception e) {
      // Covers the synchronous failures, such as a missing or mistyped key, a non-numeric
      // channelId or a failed native load.
      promise.reject(e);
    }
  }

  @ReactMethod
  public void login(ReadableMap params, Promise promise) {
    // The params map is not read, so the provider is always AuthProviderLINE.
    AuthManager.getInstance().signIn(AuthProvider.AuthProviderLINE, (isSuccess, tridentException) -> {
      Log.d("Line", "AuthManager.signIn: success:" + isSuccess + " error:" + (tridentException != null ? tridentException.toString() : "ok"));

      if (isSuccess) {
        promise.resolve(_buildAuthResults());
      } else {
        promise.reject(String.valueOf(tridentException.getCode()), tridentException.getMessage());
      }
    });
  }

  @ReactMethod
  public void logout() {
    // Nothing is returned to JavaScript, so a caller cannot tell whether sign-out finished.
    AuthManager.getInstance().signOut();
    Log.d("Line", "AuthManager.signOut");
  }

  @ReactMethod
  public void refreshToken(Promise promise) {
    // On success the result map is rebuilt, so JavaScript receives the refreshed token and expiry.
    AuthManager.getInstance().refresh((isSuccess, tridentException) -> {
      Log.d("Line", "AuthManager.refresh: success:" + isSuccess + " error:" + (tridentException != null ? tridentException.toString() : "ok"));

      if (isSuccess) {
        promise.resolve(_buildAuthResults());
      } else {
        promise.reject(String.valueOf(tridentException.getCode()), tridentException.getMessage());
      }
    });
  }

  @ReactMethod
  public void verifyToken(Promise promise) {
    AuthManager.getInstance().verifyToken((isSuccess, tridentException) -> {
      Log.d("Line", "AuthManager.verifyToken: success:" + isSuccess + " error:" + (tridentException != null ? tridentException.toString() : "ok"));

      if (isSuccess) {
        // Success carries no data; only the outcome matters.
        promise.resolve(null);
      } else {
        promise.reject(String.valueOf(tridentException.getCode()), tridentException.getMessage());
      }
    });
  }

  /**
   * The values are read from the AuthManager singleton when the callback fires, after sign-in or
   * refresh has updated them.
   */
  private WritableMap _buildAuthResults() {
    AuthManager am = AuthManager.getInstance();

    WritableMap result = new WritableNativeMap();
    result.putString(KEY_USERID, am.getUserKey());
    result.putString(KEY_USERTOKEN, am.getAccessToken());
    // The expiry is multiplied by 1000, so 3600 becomes 3600000; the 1000L keeps the
    // multiplication in long arithmetic before it is widened to double.
    result.putDouble(KEY_USERTOKENEXPIRE, am.getAccessTokenExpireTime() * 1000L);
    return result;
  }
}
