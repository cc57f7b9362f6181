/*
 * Lists the services the native layer reports and hands out service objects from optional modules.
 * getInstance keeps one instance tied to a native handle from TridentSDK, and only
 * availableServices uses that handle. getService never touches native code: it maps a ServiceType
 * to a fully qualified class name, loads that class by reflection and calls its static
 * getInstance. An exception along that path yields null instead of propagating.
 */
package com.linecorp.trident.android.binding;

import java.lang.reflect.Method;
import java.util.Vector;

public class ServiceManager {

    @SuppressWarnings("unused")
    private static final String TAG = ServiceManager.class.getSimpleName();

    private static ServiceManager mInstance = null;
    private static final Object sInstanceLock = new Object();
    private static long mNativeHandler;

    private ServiceManager() {
        mNativeHandler = TridentSDK.getInstance().nativeGetServiceManager();
    }

    /**
     * Same pattern as the other managers: the first call constructs, a zero handle clears the
     * cache and returns null, and the next call retries.
     */
    public static ServiceManager getInstance() {
        synchronized(sInstanceLock) {
            if (mInstance == null) {
                mInstance = new ServiceManager();
            }
            if (mNativeHandler == 0) {
                mInstance = null;
                return mInstance;
            }

            return mInstance;
        }
    }

    public Vector<ServiceType> availableServices() {
        return nativeAvailableServices(mNativeHandler);
    }

    public IService getService(ServiceType serviceType) {
        // Service implementations are looked up by reflection; a missing module yields null
        IService service;
        String className;

        service = null;
        switch (serviceType) {
            case ServiceAuth: {
                // ServiceAuth has no class name here, so it never reaches reflection and always
                // yields null.
                return null;
            } case ServiceLAN: {
                // ServiceLAN loads the class held in NOTICE_CLASS_NAME.
                className = NOTICE_CLASS_NAME;
            } break;

            case ServiceBilling: {
                className = BILLING_CLASS_NAME;
            } break;

            case ServiceGraph: {
                className = GRAPH_CLASS_NAME;
            } break;

            case ServicePush: {
                className = PUSH_CLASS_NAME;
            } break;

            case ServiceNelo: {
                className = NELO_CLASS_NAME;
            } break;

            case ServiceTermView: {
                className = TERMVIEW_CLASS_NAME;
            } break;

            case ServiceOpenChat: {
                className = OPENCHAT_CLASS_NAME;
            } break;

            case ServiceSocial: {
                className = SOCIAL_CLASS_NAME;
            } break;

            case ServiceMarketingAd: {
                className = MARKETINGAD_CLASS_NAME;
            } break;

            case ServiceTypeUnknown:
            default:
                return null;
        }

        try {
            Class instanceClass = Class.forName(className);
            // getDeclaredMethod finds only a no-argument getInstance declared on this class
            // itself, not one it inherits.
            Method m = instanceClass.getDeclaredMethod("getInstance");
            // Lets a non-public getInstance be called.
            if (!m.isAccessible()) {
                m.setAccessible(true);
            }

            // The null receiver requires getInstance to be static, otherwise invoke throws and the
            // catch below yields null. A returned object that is not an IService fails the cast,
            // with the same result.
            service = (IService) m.invoke(null);
        }
        catch (Exception e) {
            service = null;
        }

        return service;
    }

    /**
     * These strings must match the module classes' fully qualified names exactly; a mismatch shows
     * up only as getService returning null.
     */
    private static final String NOTICE_CLASS_NAME =
            "com.linecorp.trident.android.ingamenotice.binding.NoticeService";
    private static final String BILLING_CLASS_NAME =
            "com.linecorp.trident.android.billing.binding.BillingService";
    private static final String GRAPH_CLASS_NAME =
            "com.linecorp.trident.android.graph.binding.GraphService";
    private static final String PUSH_CLASS_NAME =
            "com.linecorp.trident.android.push.binding.PushService";
    private static final String NELO_CLASS_NAME =
            "com.linecorp.trident.android.nelo.binding.NeloService";
    private static final String TERMVIEW_CLASS_NAME =
            "com.linecorp.trident.android.termview.binding.TermViewService";
    private static final String OPENCHAT_CLASS_NAME =
            "com.linecorp.trident.android.openchat.binding.OpenChatService";
    private static final String SOCIAL_CLASS_NAME =
            "com.linecorp.trident.android.social.binding.SocialService";
    private static final String MARKETINGAD_CLASS_NAME =
            "com.linecorp.trident.android.marketingad.binding.MarketingAdService";

    native Vector<ServiceType> nativeAvailableServices(long nativeHandle);
}
