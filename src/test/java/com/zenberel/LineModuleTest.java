/*
 * Tests LineModule's promise-based methods under Robolectric. Before each test the core's static
 * state is cleared, a fresh activity becomes the React context's current one, and the module is
 * taken from LinePackage as the app builds it. The helpers run init with fixed settings and a
 * sign-in whose activity result goes back through the React context. Each test checks the Settled
 * outcome against AuthManager and the core's recorded state.
 */
package com.zenberel;

import android.app.Activity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.linecorp.trident.android.binding.AuthManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import tridentcore.TridentCore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LineModuleTest {
  private Activity activity;
  private ReactApplicationContext context;
  private LineModule line;

  @Before
  public void setUp() {
    // Clears the core's static state, so a sign-in or configuration from one test can't carry into
    // the next.
    TridentCore.reset();
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    context = new ReactApplicationContext(activity);
    context.onHostResume(activity);
    line = (LineModule) new LinePackage().createNativeModules(context).get(0);
  }

  /**
   * Also used by Example; the appId is checked by initResolvesNullWithTheGivenSettings, and the
   * env and channel id vary in the rejection test.
   */
  static WritableMap initArgs(String env, String channelId) {
    WritableMap args = Arguments.createMap();
    args.putString("env", env);
    args.putBoolean("debug", true);
    args.putString("appId", "LINE.SECURITY.TEST");
    args.putString("channelId", channelId);
    return args;
  }

  private Settled init() {
    Settled settled = new Settled();
    line.init(initArgs("development", "1653000000"), settled);
    return settled;
  }

  /** Signs in; the sign-in activity's result comes back the way React Native delivers it. */
  private Settled login(int resultCode) {
    Settled settled = new Settled();
    line.login(null, settled);
    // login must follow init, so that a sign-in activity was started on this activity; otherwise
    // started is null and the next line throws.
    ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
    context.onActivityResult(activity, started.requestCode, resultCode, null);
    return settled;
  }

  @Test
  public void initResolvesNullWithTheGivenSettings() {
    Settled settled = init();

    assertTrue(settled.resolved);
    assertNull(settled.value);
    assertEquals("LINE.SECURITY.TEST", TridentCore.initialized.get(0).appId);
    assertEquals(activity, TridentCore.activity);
  }

  @Test
  public void loginResolvesTheUserAndToken() {
    init();
    Settled settled = login(Activity.RESULT_OK);

    ReadableMap result = (ReadableMap) settled.value;
    AuthManager authManager = AuthManager.getInstance();
    assertEquals(authManager.getUserKey(), result.getString("userId"));
    assertEquals(authManager.getAccessToken(), result.getString("userToken"));
    // userTokenExpire is in milliseconds, while AuthManager's expiry is in seconds.
    assertEquals(authManager.getAccessTokenExpireTime() * 1000.0, result.getDouble("userTokenExpire"), 0);
  }

  @Test
  public void logoutSignsOut() {
    init();
    login(Activity.RESULT_OK);
    line.logout();

    assertFalse(AuthManager.getInstance().isAuthorized());
  }

  @Test
  public void refreshTokenResolvesANewToken() {
    init();
    String token = ((ReadableMap) login(Activity.RESULT_OK).value).getString("userToken");
    Settled settled = new Settled();
    line.refreshToken(settled);

    // ShadowAuthManager draws each token at random, so a refresh gives a different one.
    assertNotEquals(token, ((ReadableMap) settled.value).getString("userToken"));
  }

  @Test
  public void verifyTokenResolvesNullWhenSignedIn() {
    init();
    login(Activity.RESULT_OK);
    Settled settled = new Settled();
    line.verifyToken(settled);

    assertTrue(settled.resolved);
    assertNull(settled.value);
  }

  @Test
  public void initRejectsANonNumericChannelIdOrAnUnknownEnv() {
    Settled nonNumeric = new Settled();
    line.init(initArgs("development", "channel"), nonNumeric);
    Settled unknownEnv = new Settled();
    line.init(initArgs("qa", "1653000000"), unknownEnv);

    // Settled turns a thrown exception into its simple class name as the code; the unknown env
    // instead rejects with the core's invalid-configuration code.
    assertEquals("NumberFormatException", nonNumeric.code);
    assertEquals(String.valueOf(TridentCore.INVALID_CONFIGURATION_ERROR), unknownEnv.code);
    // Neither call reached the core's initialize.
    assertTrue(TridentCore.initialized.isEmpty());
  }

  @Test
  public void aCancelledLoginRejectsWithTheErrorsCodeAndMessage() {
    init();
    Settled settled = login(Activity.RESULT_CANCELED);

    assertEquals(String.valueOf(TridentCore.USER_CANCELLED_ERROR), settled.code);
    assertEquals("sign-in cancelled", settled.message);
  }

  @Test
  public void refreshAndVerifyRejectOnceSignedOut() {
    init();
    login(Activity.RESULT_OK);
    line.logout();
    Settled refreshed = new Settled();
    line.refreshToken(refreshed);
    Settled verified = new Settled();
    line.verifyToken(verified);

    // Codes are compared as the string form of the enum constant.
    String notAuthorized = String.valueOf(AuthManager.AuthManagerError.AuthManagerNotAuthorizedError);
    assertEquals(notAuthorized, refreshed.code);
    assertEquals(notAuthorized, verified.code);
  }
}
