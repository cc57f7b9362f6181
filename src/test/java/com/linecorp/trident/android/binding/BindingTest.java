/*
 * Robolectric tests of the binding layer against TridentCore. They cover how TridentActivity hands
 * itself and its lifecycle to the core, how configuration values arrive, which service modules
 * ServiceManager finds and what DeviceDetails reports. The static initialize helper is shared with
 * AuthManagerTest.
 */
package com.linecorp.trident.android.binding;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;

import com.linecorp.trident.android.nelo.binding.NeloService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;

import tridentcore.TridentCore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BindingTest {
    @Before
    public void setUp() {
        // Clears the static core state, so earlier tests leave no activity, configurations or
        // sign-ins behind.
        TridentCore.reset();
    }

    /** Initializes the SDK as an app does; gives the error, or null on success. */
    static Error initialize(TridentConfiguration... configurations) {
        Error[] failure = new Error[1];
        TridentSDK.getInstance().initialize(new Vector<>(Arrays.asList(configurations)),
                (isSuccess, error) -> failure[0] = error);
        // The callback has to have run before initialize returns; otherwise failure[0] stays null
        // and reads as success.
        return failure[0];
    }

    @Test
    public void tridentActivityHostsTheSdk() {
        // setup drives create, start and resume, after which the core holds this activity and sees
        // it as resumed.
        ActivityController<TridentActivity> controller = Robolectric.buildActivity(TridentActivity.class).setup();
        TridentActivity activity = controller.get();
        assertSame(activity, TridentCore.activity);
        assertTrue(TridentCore.resumed);

        initialize(new TridentConfiguration("APP"));
        Boolean[] signedIn = new Boolean[1];
        AuthManager.getInstance().signIn(AuthProvider.AuthProviderLINE, (isSuccess, error) -> signedIn[0] = isSuccess);
        // The sign-in started an activity for a result; feeding RESULT_OK back through the shadow
        // reaches TridentActivity's onActivityResult and completes the sign-in.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(signedIn[0]);

        // Pausing the controller calls onPause, which the core sees as no longer resumed.
        controller.pause();
        assertFalse(TridentCore.resumed);
    }

    @Test
    public void configurationValuesReachTheCore() {
        // The first configuration sets every option, and the second sets only its language.
        assertNull(initialize(
                new TridentConfiguration("APP").setApplicationPhase(Phase.StagingPhase)
                        .setDebugLevel(DebugLevel.DebugLevelTrace).setUILanguage(TridentLanguage.TridentJapanese)
                        .setAllowAndroidInternalStorage(true).setNetworkTimeout(10),
                new TridentConfiguration("APP").setUILanguage("")));

        // initialized keeps configurations in the order given, so index 0 is the first one passed.
        TridentCore.Configuration given = TridentCore.initialized.get(0);
        assertEquals("APP", given.appId);
        assertEquals(Phase.StagingPhase, given.phase);
        assertEquals(DebugLevel.DebugLevelTrace, given.debugLevel);
        // TridentJapanese reaches the core as the code "ja".
        assertEquals("ja", given.language);
        assertTrue(given.allowInternalStorage);
        assertEquals(10, given.networkTimeout);
        // The second configuration's language reaches the core as "en", the same default that a
        // fresh configuration reports.
        assertEquals("en", TridentCore.initialized.get(1).language);
        assertEquals(TridentLanguage.TridentEnglish, new TridentConfiguration("APP").getUILanguage());
    }

    @Test
    public void serviceManagerGivesTheModulesThatArePresent() {
        initialize(new TridentConfiguration("APP"));
        ServiceManager serviceManager = ServiceManager.getInstance();

        // Only the auth service is listed as available, even though a NeloService module is found
        // below.
        assertEquals(Arrays.asList(ServiceType.ServiceAuth), serviceManager.availableServices());
        assertTrue(serviceManager.getService(ServiceType.ServiceNelo) instanceof NeloService);
        // No push module is present in this setup, so the lookup gives null instead of throwing.
        assertNull(serviceManager.getService(ServiceType.ServicePush));
    }

    @Test
    public void deviceDetailsAreTheHostsOwn() {
        // The ANDROID_ID is set in Robolectric's secure settings before initialize; the device
        // identifier must then equal it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5c1d0e5a1d0e5a1d");
        initialize(new TridentConfiguration("APP"));
        DeviceDetails details = TridentSDK.getInstance().getDeviceDetails();

        assertEquals("Android", details.getPlatform());
        assertEquals(Build.VERSION.RELEASE, details.getPlatformVersion());
        assertEquals(Build.MODEL, details.getModel());
        assertEquals("5c1d0e5a1d0e5a1d", details.getDeviceIdentifier());
        assertEquals(Locale.getDefault().getLanguage(), details.getLocaleLanguage());
        assertFalse(details.getASIdentifierEnabled());
    }
}
