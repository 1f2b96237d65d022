package host.shadows;

import hik.common.isms.security.DHKeyParams;
import hik.common.isms.security.DHUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for DHUtils' native library (crypto, ssl, hpr, DHUtils) on the host: the group for
 * the Java DH key generation is the 2048-bit MODP group of RFC 3526, P in hex and G = 2.
 */
@Implements(DHUtils.class)
public class ShadowDHUtils {
    /**
     * Robolectric runs this empty body instead of the class's static initializer, so none of that
     * setup happens on the host.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static String generateKey(DHKeyParams keyParams) {
        keyParams.p = ShadowDHEncryptUtil.MODP_2048.toString(16);
        keyParams.g = "2";
        return keyParams.p;
    }
}
