/*
 * Static helpers that hash strings to lowercase hex with MD5 or SHA-256, encrypt with AES and
 * Base64 output, and RSA-encrypt a string under a Base64 X.509 public key. The RSA path runs
 * parsePublicKey, then rsaEncrypt, then Base64 with line breaks stripped; the AES path runs
 * aesCipher then base64Encode. On failure md5Hex returns an empty string, sha256Hex and the RSA
 * path throw RuntimeException, and aesCipher returns null.
 */
package hik.common.isms.upmservice.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {
    private static char[] hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public CryptoUtil() {
    }

    public static String md5Hex(String text) {
        StringBuilder sb = new StringBuilder();

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // If MD5 or UTF-8 is unavailable, the catch leaves sb empty and the method returns an
            // empty string.
            byte[] mdBytes = messageDigest.digest(text.getBytes("UTF-8"));
            byte[] digestBytes = mdBytes;
            int length = mdBytes.length;

            for(int i = 0; i < length; ++i) {
                byte b = digestBytes[i];
                // Maps the signed byte to 0..255, e.g. -1 becomes 255 and prints ff; values below
                // 16 get a leading zero, so 10 prints 0a and every byte yields two digits.
                int a = b < 0 ? 256 + b : b;
                if (a < 16) {
                    sb.append("0");
                }

                sb.append(Integer.toHexString(a));
            }
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    /**
     * If key parsing fails, pubKey stays null and the encryption step throws a RuntimeException
     * that carries the underlying cause.
     */
    public static String encryptWithPublicKey(String publicKey, String src) {
        PublicKey pubKey = null;

        try {
            pubKey = parsePublicKey(publicKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // getBytes uses the platform default charset, and PKCS#1 v1.5 padding limits src to the
        // key's modulus length minus 11 bytes; longer input fails inside rsaEncrypt.
        byte[] encryptedBytes = rsaEncrypt(src.getBytes(), pubKey);
        // Base64 DEFAULT (0) wraps long output into lines, so the next step strips CR and LF to
        // leave a single-line string.
        String encryptedStr = Base64.encodeToString(encryptedBytes, 0);
        encryptedStr = encryptedStr.replaceAll("\r|\n", "");
        return encryptedStr;
    }

    public static String sha256Hex(String input) {
        try {
            MessageDigest e = MessageDigest.getInstance("SHA-256");
            e.update(input.getBytes("UTF-8"));
            byte[] digest = e.digest();
            return toHex(digest, 0, digest.length);
        } catch (Exception ex) {
            throw new RuntimeException(ex.getMessage(), ex);
        }
    }

    public static byte[] encryptAesBase64(byte[] data, byte[] key, String algorithm, byte[] iv) {
        byte[] result = encryptAes(data, key, algorithm, iv);
        result = base64Encode(result);
        return result;
    }

    public static byte[] base64Encode(byte[] data) {
        // Flag 2 is Base64.NO_WRAP, so the output has no line breaks and needs no stripping
        // afterwards.
        byte[] result = Base64.encode(data, 2);
        return result;
    }

    public static byte[] encryptAes(byte[] data, byte[] key, String algorithm, byte[] iv) {
        return aesCipher(data, key, "AES", algorithm, iv, true);
    }

    /**
     * Returns null when data or key is null or empty, and also when any step throws, after
     * printing the stack trace, so a null result does not say which case happened.
     */
    private static byte[] aesCipher(byte[] data, byte[] key, String keyAlgorithm, String cipherTransformation, byte[] iv, boolean isEncrypt) {
        if (data != null && data.length != 0) {
            if (key != null && key.length != 0) {
                try {
                    SecretKey e;
                    if ("DES".equals(keyAlgorithm)) {
                        // DESKeySpec reads only the first 8 key bytes and throws if fewer are
                        // given; other key algorithms wrap the raw bytes directly.
                        DESKeySpec ke = new DESKeySpec(key);
                        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(keyAlgorithm);
                        e = keyFactory.generateSecret(ke);
                    } else {
                        e = new SecretKeySpec(key, keyAlgorithm);
                    }

                    Cipher cipher = Cipher.getInstance(cipherTransformation);
                    // Mode 1 is Cipher.ENCRYPT_MODE and 2 is DECRYPT_MODE; the IV is passed only
                    // when non-empty, so a mode that needs one, such as CBC decryption, fails
                    // without it and yields null.
                    if (iv != null && iv.length != 0) {
                        cipher.init(isEncrypt ? 1 : 2, e, new IvParameterSpec(iv));
                    } else {
                        cipher.init(isEncrypt ? 1 : 2, e);
                    }

                    return cipher.doFinal(data);
                } catch (Throwable t) {
                    t.printStackTrace();
                    return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    private static String toHex(byte[] bytes, int start, int len) {
        StringBuffer buf = new StringBuffer(len * 2);

        for(int i = start; i < start + len; ++i) {
            appendHexByte(bytes[i], buf);
        }

        return buf.toString();
    }

    private static void appendHexByte(byte b, StringBuffer buf) {
        // The byte is sign-extended to int, so both masks are needed: for b = -1 the high index is
        // (240 & -1) >> 4 = 15 and the low is 15, giving ff.
        char high = hexDigits[(240 & b) >> 4];
        char low = hexDigits[15 & b];
        buf.append(high);
        buf.append(low);
    }

    private static PublicKey parsePublicKey(String publicKey) throws Exception {
        try {
            // Expects the Base64 of an X.509 SubjectPublicKeyInfo; each failure is rethrown as a
            // plain Exception with a short message, which encryptWithPublicKey catches and prints.
            byte[] decodedKey = Base64.decode(publicKey, Base64.DEFAULT);
            X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(decodedKey);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey key = keyFactory.generatePublic(x509EncodedKeySpec);
            return key;
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("no such publickey");
        } catch (InvalidKeySpecException e) {
            throw new Exception("publickey is invailde");
        } catch (NullPointerException e) {
            throw new Exception("publickey data is null");
        }
    }

    private static byte[] rsaEncrypt(byte[] plainTextData, PublicKey publicKey) {
        try {
            byte[] e = null;
            // Requires the "BC" security provider; if it is missing, the exception is rethrown as a
            // RuntimeException with its cause.
            Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding", "BC");
            cipher.init(1, publicKey);
            e = cipher.doFinal(plainTextData);
            return e;
        } catch (Exception ex) {
            throw new RuntimeException(ex.getMessage(), ex);
        }
    }
}
