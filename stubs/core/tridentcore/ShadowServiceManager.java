// Part of the native core's stand-in: see TridentCore.
package tridentcore;

import com.linecorp.trident.android.binding.ServiceManager;
import com.linecorp.trident.android.binding.ServiceType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Vector;

@Implements(ServiceManager.class)
public class ShadowServiceManager {
    /** The core itself has the sign-in service only. */
    @Implementation
    protected Vector<ServiceType> nativeAvailableServices(long nativeHandle) {
        Vector<ServiceType> services = new Vector<>();
        services.add(ServiceType.ServiceAuth);
        return services;
    }
}
