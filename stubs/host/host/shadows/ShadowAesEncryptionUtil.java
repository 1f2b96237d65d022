package host.shadows;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native AES of the maker's HiEncryption library on the host, with the JDK's
 * AES. Modes as in AES_MODE: 1 AES-128 CFB without padding, 2 AES-128 CFB with PKCS#5 padding,
 * 3 AES-256 CBC with PKCS#5, 4 AES-128 ECB with PKCS#5, 5 AES-128 ECB without padding. Keys and
 * IVs are cut or zero-filled to the mode's sizes; string forms take UTF-8 text and key and give
 * Base64 cipher text. Failures give null.
 */
@Implements(className = "hik.common.hi.encryption.AesEncryptionUtil")
public class ShadowAesEncryptionUtil {
    private static final String[] TRANSFORMATIONS = {null, "AES/CFB/NoPadding", "AES/CFB/PKCS5Padding",
            "AES/CBC/PKCS5Padding", "AES/ECB/PKCS5Padding", "AES/ECB/NoPadding"};

    @Implementation
    protected static String encrypt(int type, String plaintext, String key, String iv) {
        byte[] result = aes(type, true, utf8(plaintext), utf8(key), utf8(iv));
        return result == null ? null : Base64.getEncoder().encodeToString(result);
    }

    @Implementation
    protected static byte[] encryptByte(int type, byte[] plaintext, byte[] key, byte[] iv) {
        return aes(type, true, plaintext, key, iv);
    }

    @Implementation
    protected static String decrypt(int type, String encrypted, String key, String iv) {
        try {
            byte[] result = aes(type, false, Base64.getDecoder().decode(encrypted), utf8(key), utf8(iv));
            return result == null ? null : new String(result, StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Implementation
    protected static byte[] decryptByte(int type, byte[] encrypted, byte[] key, byte[] iv) {
        return aes(type, false, encrypted, key, iv);
    }

    static byte[] aes(int type, boolean encrypt, byte[] data, byte[] key, byte[] iv) {
        if (type < 1 || type >= TRANSFORMATIONS.length || data == null || key == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATIONS[type]);
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(key, type == 3 ? 32 : 16), "AES");
            int mode = encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
            if (type >= 4) {
                cipher.init(mode, keySpec);
            } else {
                cipher.init(mode, keySpec, new IvParameterSpec(Arrays.copyOf(iv == null ? new byte[0] : iv, 16)));
            }
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] utf8(String text) {
        return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
    }
}
