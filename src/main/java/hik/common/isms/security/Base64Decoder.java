/*
 * Decodes standard Base64 text to bytes, returning an empty array without calling the decoder when
 * the input is null or empty.
 */
package hik.common.isms.security;

import android.util.Base64;

public final class Base64Decoder {

    public static byte[] decodeBase64(String encryption) {
        if (encryption == null || encryption.length() == 0) {
            return new byte[0];
        } else {
            return Base64.decode(encryption, Base64.NO_WRAP);
        }
    }
}
