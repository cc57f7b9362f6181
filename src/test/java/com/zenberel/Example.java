/*
 * Runs one Robolectric test that calls each integration point in turn and prints every call with
 * its input and its outcome. It moves from the Line React Native module through TridentActivity,
 * configuration, AuthManager prompts and state, ServiceManager, DeviceDetails and HTTP for the
 * core, and ends with WebView interception answered by a lambda playing the JS side. All sections
 * share the core's static state, which is reset once at the start, so later sections build on the
 * sign-ins and sign-outs of earlier ones. The coreLogShown cursor makes each print show only the
 * core log lines written since the previous print.
 */
package com.zenberel;

import android.app.Activity;
import android.webkit.WebResourceResponse;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.linecorp.trident.android.binding.AuthManager;
import com.linecorp.trident.android.binding.AuthProvider;
import com.linecorp.trident.android.binding.AuthUserDataMigrationOption;
import com.linecorp.trident.android.binding.DebugLevel;
import com.linecorp.trident.android.binding.DeviceDetails;
import com.linecorp.trident.android.binding.Phase;
import com.linecorp.trident.android.binding.ServiceManager;
import com.linecorp.trident.android.binding.ServiceType;
import com.linecorp.trident.android.binding.TridentActivity;
import com.linecorp.trident.android.binding.TridentConfiguration;
import com.linecorp.trident.android.binding.TridentLanguage;
import com.linecorp.trident.android.binding.TridentSDK;
import com.reactnativecommunity.webview.PcWebViewController;
import com.reactnativecommunity.webview.RNCWebViewManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;

import tridentcore.TridentCore;

import static com.linecorp.trident.interop.network.TridentHttpUrlConnectionAsyncTaskTest.open;
import static com.linecorp.trident.interop.network.TridentHttpUrlConnectionAsyncTaskTest.startServer;
import static com.reactnativecommunity.webview.PcWebViewControllerTest.body;
import static com.reactnativecommunity.webview.PcWebViewControllerTest.request;
import static com.reactnativecommunity.webview.PcWebViewControllerTest.webView;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts every job the way its host does and prints what comes back: run by the README's start
 * command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
  /**
   * Count of core log entries already printed; print advances it to the log's size, so each entry
   * appears once, right after the print of the call during which it was logged.
   */
  private int coreLogShown = 0;

  /** Prints what was given and what came back, then what the core's stand-in logged meanwhile. */
  private void print(String job, Object given, Object got) {
    System.out.println(job + ": " + given + " -> " + got);
    List<ShadowLog.LogItem> coreLog = ShadowLog.getLogsForTag(TridentCore.TAG);
    for (; coreLogShown < coreLog.size(); coreLogShown++) {
      System.out.println("    core: " + coreLog.get(coreLogShown).msg);
    }
  }

  /** The result of the core's sign-in activity, handed back as the host does. */
  private static void finishSignIn(Activity activity, ReactApplicationContext context, int resultCode) {
    // Takes the sign-in activity started for result on this activity since the last call; if there
    // is none, started is null and the next line throws.
    ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
    // The result goes through the React context, with the core's request code and no data intent,
    // the way React Native hands activity results to its listeners.
    context.onActivityResult(activity, started.requestCode, resultCode, null);
  }

  @Test
  public void run() throws Exception {
    // The core's state is static, so it is cleared first; nothing below clears it again.
    TridentCore.reset();
    System.out.println("== 1-5: JS calls the Line module that the app's ReactPackage creates");
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    ReactApplicationContext context = new ReactApplicationContext(activity);
    // Makes the activity the context's current one; LineModuleTest shows that after init it is the
    // activity on which the core starts its sign-in activity.
    context.onHostResume(activity);
    // The package's first native module must be the LineModule, or the cast throws.
    LineModule line = (LineModule) new LinePackage().createNativeModules(context).get(0);
    // LineModuleTest shows that the non-numeric id is rejected with the code NumberFormatException
    // and that nothing reaches the core, so only the second init configures it.
    for (String channelId : new String[] {"channel-one", "1653000000"}) {
      WritableMap args = LineModuleTest.initArgs("development", channelId);
      Settled settled = new Settled();
      line.init(args, settled);
      print("Line.init", args, settled);
    }
    // A cancelled sign-in rejects with the core's user-cancelled code; the OK one that follows
    // resolves with userId, userToken and userTokenExpire in milliseconds.
    Settled cancelled = new Settled();
    line.login(null, cancelled);
    finishSignIn(activity, context, Activity.RESULT_CANCELED);
    print("Line.login", "sign-in activity cancelled", cancelled);
    Settled login = new Settled();
    line.login(null, login);
    finishSignIn(activity, context, Activity.RESULT_OK);
    print("Line.login", "sign-in activity OK", login);
    Settled refreshed = new Settled();
    line.refreshToken(refreshed);
    print("Line.refreshToken", "", refreshed);
    Settled verified = new Settled();
    line.verifyToken(verified);
    print("Line.verifyToken", "", verified);
    // logout takes no promise, so only its core log lines are printed.
    line.logout();
    print("Line.logout", "", "");
    // Once signed out, verifyToken rejects with AuthManager's not-authorized error code.
    Settled signedOut = new Settled();
    line.verifyToken(signedOut);
    print("Line.verifyToken", "signed out", signedOut);

    System.out.println("== 6: TridentActivity hosts the SDK");
    // setup() creates, starts and resumes the host; the print then checks that the core's activity
    // is this host.
    ActivityController<TridentActivity> host = Robolectric.buildActivity(TridentActivity.class).setup();
    print("TridentActivity", "created and resumed", "SDK's activity is it: " + (TridentCore.activity == host.get()));
    AuthManager authManager = AuthManager.getInstance();
    // ShadowAuthManager starts the LINE sign-in activity on the core's activity, which is now the
    // host, so the next two lines take it from the host's shadow and return its result there.
    authManager.signIn(AuthProvider.AuthProviderLINE, (isSuccess, error) ->
        print("TridentActivity.onActivityResult", "RESULT_OK", "signIn " + isSuccess + " " + error));
    ShadowActivity.IntentForResult started = shadowOf(host.get()).getNextStartedActivityForResult();
    shadowOf(host.get()).receiveResult(started.intent, Activity.RESULT_OK, null);
    // The print shows whether pausing the host reached the core's resumed flag.
    host.pause();
    print("TridentActivity", "paused", "core resumed: " + TridentCore.resumed);

    System.out.println("== 7: TridentConfiguration reaches the core at initialize");
    // Two configurations go to one initialize: one with every setter used, and one with only an
    // app id and an empty UI language string.
    TridentConfiguration configuration = new TridentConfiguration("APP.SECOND").setApplicationPhase(Phase.StagingPhase)
        .setDebugLevel(DebugLevel.DebugLevelTrace).setUILanguage(TridentLanguage.TridentKorean)
        .setAllowAndroidInternalStorage(true).setNetworkTimeout(15);
    TridentSDK.getInstance().initialize(new Vector<>(List.of(configuration, new TridentConfiguration("APP.THIRD")
        .setUILanguage(""))), (isSuccess, error) -> print("TridentSDK.initialize", "two configurations", isSuccess));

    System.out.println("== 8, 9: AuthManager's state and prompts");
    // The handlers are set before the sign-out and sign-ins below, so each prompt is answered at
    // once: reset the guest, migrate the current user's data, and report generic auth info as a
    // success with no info.
    authManager.setCredentialsChangedCallback((authorized, userKey, provider) ->
        print("credentials changed", "", authorized + " " + userKey + " " + provider));
    authManager.setAuthResetGuestUserHandler(handler -> handler.resetGuestUser(true));
    authManager.setAuthUserDataMigrationOptionHandler((message, handler) -> {
      print("migration asked", message, AuthUserDataMigrationOption.AuthMigrateCurrentUserData);
      handler.selectOption(AuthUserDataMigrationOption.AuthMigrateCurrentUserData);
    });
    authManager.setGenericAuthInfoHandler((authType, handler) -> handler.setGenericAuthInfo(true, null, null));
    // Clears the user signed in above, so the first guest sign-in starts from nobody;
    // ShadowAuthManager reports credentials changed to false only if someone was signed in.
    authManager.signOut();
    // In ShadowAuthManager the first guest sign-in makes a new user; the second finds a guest
    // signed in and goes to the reset-guest handler, whose reset gives yet another new user key.
    for (int i = 0; i < 2; i++) {
      authManager.signIn(AuthProvider.AuthProviderGuest, (isSuccess, error) ->
          print("signIn", AuthProvider.AuthProviderGuest, isSuccess + " as " + authManager.getUserKey()));
    }
    // With a guest signed in and a migration handler set, the LINE sign-in raises the migration
    // prompt; migrating the current data keeps the guest's user key, switches the provider to LINE
    // and issues a new token.
    authManager.signIn(AuthProvider.AuthProviderLINE, (isSuccess, error) ->
        print("signIn", AuthProvider.AuthProviderLINE, isSuccess + " as " + authManager.getUserKey()));
    // The sign-in activity's result is handed straight to the SDK, with the request code that
    // ShadowAuthManager used to start it, not through an activity.
    TridentSDK.onActivityResult(TridentCore.SIGN_IN_REQUEST_CODE, Activity.RESULT_OK, null);
    // In ShadowAuthManager every provider is available and allowed; LINE gets the profile and
    // openid permissions and the others get none.
    print("availableProviders", "", authManager.availableProviders());
    print("getAllowedProviders", "", authManager.getAllowedProviders());
    print("provider", "", authManager.getProviderId() + " " + authManager.getProviderName()
        + " permissions " + authManager.getPermissions());
    // Token times are in seconds since the epoch; the expiry is the creation time plus the core's
    // token lifetime.
    print("token", "", authManager.getAccessToken() + " created " + authManager.getAccessTokenCreatedTime()
        + " expires " + authManager.getAccessTokenExpireTime());
    // While someone is signed in, the cookie carries the user key and the access token as
    // trident_user and trident_token.
    authManager.getCookieStringForWeb((isSuccess, cookie, error) -> print("getCookieStringForWeb", "", cookie));

    System.out.println("== 10: ServiceManager");
    ServiceManager serviceManager = ServiceManager.getInstance();
    // ShadowServiceManager lists only the sign-in service, and getService is then asked for two
    // other types.
    print("availableServices", "", serviceManager.availableServices());
    for (ServiceType type : new ServiceType[] {ServiceType.ServiceNelo, ServiceType.ServiceBilling}) {
      print("getService", type, serviceManager.getService(type));
    }

    System.out.println("== 11: DeviceDetails");
    // Under Robolectric these values come from the simulated Build fields, secure settings,
    // telephony service and default locale.
    DeviceDetails details = TridentSDK.getInstance().getDeviceDetails();
    print("DeviceDetails", "", details.getPlatform() + " " + details.getPlatformVersion() + ", "
        + details.getManufacturer() + " " + details.getModel() + " " + details.getModelVersion()
        + ", id " + details.getDeviceIdentifier() + ", locale " + details.getLocale()
        + ", country " + details.getCountryCode() + ", region " + details.getRegionCode());

    System.out.println("== 12: HTTP for the core, against a server on 127.0.0.1");
    HttpServer server = startServer();
    print("GET /index", "", TridentCore.send(open(server, "/index"), null, false, false).statusCode);
    HttpURLConnection post = open(server, "/echo");
    post.setRequestMethod("POST");
    print("POST /echo chunked", "a=1&b=2", TridentCore.send(post, "a=1&b=2".getBytes(StandardCharsets.UTF_8), true, false).statusCode);
    // calls names the task's native callbacks in the order they came, so it shows whether the body
    // arrived as stream calls before the final nativeCall.
    print("GET /index streamed", "", TridentCore.send(open(server, "/index"), null, false, true).calls);
    // stop(0) closes the server at once, without waiting for open exchanges.
    server.stop(0);

    System.out.println("== 13: WebView requests for localhost, answered by JS");
    Path page = Files.createTempFile("index", ".html");
    Files.write(page, "<p>page</p>".getBytes(StandardCharsets.UTF_8));
    PcWebViewController controller = new PcWebViewController();
    // The lambda answers request id 1 with the page file and any other id with "not found";
    // index.html is the first request made, so it gets the page and app.js gets the error.
    RNCWebViewManager.RNCWebView webView = webView(
        (module, method, arguments) -> {
          int id = arguments.getMap(0).getInt("id");
          print("JS " + module + "." + method, arguments, id == 1 ? "interceptComplete" : "interceptError");
          if (id == 1) {
            controller.interceptComplete(id, page.toString(), 0);
          } else {
            controller.interceptError(id, "not found");
          }
        });
    WebResourceResponse index = controller.shouldInterceptRequest(webView, request("http://localhost/index.html", true));
    WebResourceResponse script = controller.shouldInterceptRequest(webView, request("http://localhost/app.js", false));
    print("http://localhost/index.html", "main frame", index.getMimeType() + " " + index.getEncoding() + " " + body(index));
    // The body is quoted so that an empty one still shows.
    print("http://localhost/app.js", "", "'" + body(script) + "'");
    // An https URL that is not on localhost; whatever the controller returns, null included, is
    // printed as it is.
    print("https://example.com/", "", controller.shouldInterceptRequest(webView, request("https://example.com/", true)));
  }
}
