package host.shadows;

import hik.common.hi.encryption.EncryptionUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Skips the loading of EncryptionUtil's native libraries (crypto, ssl, hpr, HiEncryption) on the
 * host; ShadowAesEncryptionUtil and ShadowDHEncryptUtil do their work.
 */
@Implements(EncryptionUtil.class)
public class ShadowEncryptionUtil {
    /**
     * Robolectric runs this empty body instead of the class's static initializer, so none of that
     * setup happens on the host.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }
}
