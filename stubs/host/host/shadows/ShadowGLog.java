package host.shadows;

import com.altelor.GLog;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for GLog's native libraries (stlport_shared, altelor, marsxlogC) on the host: their
 * loading is skipped; the xlog calls go to the stand-ins in stubs/java.
 */
@Implements(GLog.class)
public class ShadowGLog {
    /**
     * Robolectric runs this empty body instead of the class's static initializer, so none of that
     * setup happens on the host.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }
}
