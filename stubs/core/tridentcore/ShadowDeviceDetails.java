// Part of the native core's stand-in: see TridentCore.
package tridentcore;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.linecorp.trident.android.binding.DeviceDetails;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Locale;

/** Each value is the Android host's own. */
@Implements(DeviceDetails.class)
public class ShadowDeviceDetails {
    @Implementation
    protected static long nativeGetDeviceDetails(long appManagerHandle) {
        return appManagerHandle;
    }

    @Implementation
    protected String nativeGetPlatform(long nativeHandle) {
        return "Android";
    }

    @Implementation
    protected String nativeGetPlatformVersion(long nativeHandle) {
        return Build.VERSION.RELEASE;
    }

    @Implementation
    protected String nativeGetManufacturer(long nativeHandle) {
        return Build.MANUFACTURER;
    }

    @Implementation
    protected String nativeGetModel(long nativeHandle) {
        return Build.MODEL;
    }

    @Implementation
    protected String nativeGetModelVersion(long nativeHandle) {
        return Build.DEVICE;
    }

    @Implementation
    protected String nativeGetDeviceIdentifier(long nativeHandle) {
        return Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    @Implementation
    protected String nativeGetLocale(long nativeHandle) {
        return Locale.getDefault().toString();
    }

    @Implementation
    protected String nativeGetLocaleLanguage(long nativeHandle) {
        return Locale.getDefault().getLanguage();
    }

    @Implementation
    protected String nativeGetLocaleCountryCode(long nativeHandle) {
        return Locale.getDefault().getCountry();
    }

    /** The advertising id belongs to an ad service, which the host lacks. */
    @Implementation
    protected String nativeGetASIdentifier(long nativeHandle) {
        return "";
    }

    @Implementation
    protected boolean nativeGetASIdentifierEnabled(long nativeHandle) {
        return false;
    }

    /** The country of the SIM. */
    @Implementation
    protected String nativeGetCountryCode(long nativeHandle) {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        return telephony.getSimCountryIso();
    }

    /** The region that the user chose, as the default locale gives it. */
    @Implementation
    protected String nativeGetRegionCode(long nativeHandle) {
        return Locale.getDefault(Locale.Category.FORMAT).getCountry();
    }
}
