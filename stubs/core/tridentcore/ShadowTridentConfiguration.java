// Part of the native core's stand-in: see TridentCore.
package tridentcore;

import com.linecorp.trident.android.binding.TridentConfiguration;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(TridentConfiguration.class)
public class ShadowTridentConfiguration {
    @RealObject
    private TridentConfiguration realConfiguration;

    /** The handle is the configuration's place in the core's list, counted from 1. */
    @Implementation
    protected long nativeInstantiateTridentConfiguration() {
        TridentCore.configurations.add(new TridentCore.Configuration(realConfiguration));
        return TridentCore.configurations.size();
    }
}
