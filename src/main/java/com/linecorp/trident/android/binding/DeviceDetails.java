/*
 * Exposes device and locale properties read from native code, as a singleton bound to a native
 * handle derived from an app-manager handle. getInstance creates the object once, and its
 * constructor calls the static nativeGetDeviceDetails to obtain the handle. Every getter forwards
 * that handle to its own native method and returns the result unchanged. The handle lives in a
 * static field, so all getters share it.
 */
package com.linecorp.trident.android.binding;

public class DeviceDetails {

    @SuppressWarnings("unused")
    private static final String TAG = DeviceDetails.class
            .getSimpleName();

    private static DeviceDetails mInstance = null;
    private static final Object sInstanceLock = new Object();
    private static long mNativeHandler;

    private DeviceDetails() {

    }

    private DeviceDetails(long appManagerHandle) {
        mNativeHandler = nativeGetDeviceDetails(appManagerHandle);
    }

    /**
     * Package-private, so only code in this package supplies appManagerHandle. The argument is
     * used only when a new instance is built, and later calls ignore it while an instance is
     * cached. A zero native handle drops the cache and returns null, so the next call rebuilds
     * with whatever handle it is given.
     */
    static DeviceDetails getInstance(long appManagerHandle) {
        synchronized(sInstanceLock) {
            if (mInstance == null) {
                mInstance = new DeviceDetails(appManagerHandle);
            }
            if (mNativeHandler == 0) {
                mInstance = null;
                return mInstance;
            }

            return mInstance;
        }
    }

    public String getPlatform() {
        return nativeGetPlatform(mNativeHandler);
    }

    public String getPlatformVersion() {
        return nativeGetPlatformVersion(mNativeHandler);
    }

    public String getManufacturer() {
        return nativeGetManufacturer(mNativeHandler);
    }

    public String getModel() {
        return nativeGetModel(mNativeHandler);
    }

    public String getModelVersion() {
        return nativeGetModelVersion(mNativeHandler);
    }

    public String getDeviceIdentifier() {
        return nativeGetDeviceIdentifier(mNativeHandler);
    }

    public String getLocale() {
        return nativeGetLocale(mNativeHandler);
    }

    public String getLocaleLanguage() {
        return nativeGetLocaleLanguage(mNativeHandler);
    }
    public String getLocaleCountryCode() {
        return nativeGetLocaleCountryCode(mNativeHandler);
    }

    /**
     * getASIdentifier does not consult getASIdentifierEnabled; callers needing both values must
     * read each one separately.
     */
    public String getASIdentifier() {
        return nativeGetASIdentifier(mNativeHandler);
    }

    public boolean getASIdentifierEnabled() {
        return nativeGetASIdentifierEnabled(mNativeHandler);
    }

    public String getCountryCode() {
        return nativeGetCountryCode(mNativeHandler);
    }

    public String getRegionCode() {
        return nativeGetRegionCode(mNativeHandler);
    }

    /**
     * Static, unlike the getters' natives, because it runs inside the constructor before any
     * handle exists.
     */
    static native long nativeGetDeviceDetails(long appManagerHandle);
    native String nativeGetPlatform(long nativeHandle);
    native String nativeGetPlatformVersion(long nativeHandle);
    native String nativeGetManufacturer(long nativeHandle);
    native String nativeGetModel(long nativeHandle);
    native String nativeGetModelVersion(long nativeHandle);
    native String nativeGetDeviceIdentifier(long nativeHandle);
    native String nativeGetLocale(long nativeHandle);
    native String nativeGetLocaleLanguage(long nativeHandle);
    native String nativeGetLocaleCountryCode(long nativeHandle);
    native String nativeGetASIdentifier(long nativeHandle);
    native boolean nativeGetASIdentifierEnabled(long nativeHandle);
    native String nativeGetCountryCode(long nativeHandle);
    native String nativeGetRegionCode(long nativeHandle);
}
