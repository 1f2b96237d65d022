/*
 * Stateless helpers for SHA-256 and SHA-384 digests, AES encryption and decryption through one
 * shared cipher routine, and uppercase hex encoding and decoding. None of them throw on missing
 * input or provider failure. The digest, cipher and fromHex paths return null instead, and toHex
 * returns an empty string, so callers must check results.
 */
package hik.common.isms.security;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtils {

    /**
     * 对字节数组进行哈希计算，使用SHA256哈希函数
     *
     * @param originText 原始值
     * @return 使用SHA256哈希函数计算后的内容
     */
    public static byte[] sha256(byte[] originText) {
        return digest(originText, "SHA-256");
    }

    /**
     * 对字节数组进行哈希计算，使用SHA384哈希函数
     *
     * @param originText 原始值
     * @return 使用SHA384哈希函数计算后的内容
     */
    public static byte[] sha384(byte[] originText) {
        return digest(originText, "SHA-384");
    }

    /**
     * Returns null for null or empty input and for an unknown algorithm name, so an empty array
     * never yields the digest of zero bytes. A non-null result is 32 bytes for SHA-256 and 48
     * bytes for SHA-384.
     */
    private static byte[] digest(byte[] originText, String algorithm) {
        if ((originText != null) && (originText.length > 0)) {
            try {
                MessageDigest sha = MessageDigest.getInstance(algorithm);
                sha.update(originText);
                return sha.digest();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 使用AES加密算法对字符串进行加密
     *
     * @param rawString  原始字符串
     * @param keyByte    密钥
     * @param padMode    填充方式
     * @param paramsByte 向量
     * @return 加密后的内容
     */
    public static byte[] aesEncrypt(byte[] rawString, byte[] keyByte, String padMode, byte[] paramsByte) {
        return runCipher(rawString, keyByte, "AES", padMode, paramsByte, true);
    }

    /**
     * 使用AES解密算法对字符串进行解密
     *
     * @param encryptedDataByte 加密后的内容
     * @param keyByte           密钥
     * @param padMode           填充方式
     * @param paramsByte        向量
     * @return 未加密的字符串
     */
    public static byte[] aesDecrypt(byte[] encryptedDataByte, byte[] keyByte, String padMode, byte[] paramsByte) {
        return runCipher(encryptedDataByte, keyByte, "AES", padMode, paramsByte, false);
    }

    /**
     * Shared by aesEncrypt and aesDecrypt, which differ only in the encryption flag. padMode is
     * the full transformation string, such as "AES/CBC/PKCS5Padding". Null or empty data or key
     * returns null before any provider call. Any Throwable from key setup, init or doFinal is
     * printed and also becomes null.
     */
    private static byte[] runCipher(byte[] originByte, byte[] keyByte, String cipherName, String padMode,
                                    byte[] paramsByte, boolean encryption) {
        if ((originByte == null) || (originByte.length == 0) || (keyByte == null) || (keyByte.length == 0)) {
            return null;
        }

        try {
            SecretKey key;
            // DES keys are built through DESKeySpec and a SecretKeyFactory. Any other cipher name
            // wraps the raw key bytes directly, so for AES the key length of 16, 24 or 32 bytes
            // picks the AES variant.
            if ("DES".equals(cipherName)) {
                DESKeySpec dks = new DESKeySpec(keyByte);
                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(cipherName);
                key = keyFactory.generateSecret(dks);
            } else {
                key = new SecretKeySpec(keyByte, cipherName);
            }

            Cipher cipher = Cipher.getInstance(padMode);

            // The values 1 and 2 are Cipher.ENCRYPT_MODE and DECRYPT_MODE. Without IV bytes the
            // cipher is initialised with no parameters; otherwise the array is wrapped as the IV.
            if (paramsByte == null || paramsByte.length == 0) {
                cipher.init(encryption ? 1 : 2, key);
            } else {
                IvParameterSpec param = new IvParameterSpec(paramsByte);
                cipher.init(encryption ? 1 : 2, key, param);
            }

            return cipher.doFinal(originByte);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Indexed by a nibble value from 0 to 15 to give its uppercase hex character.
     */
    private static final char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B',
            'C', 'D', 'E', 'F'};

    /**
     * 转化byte数组到16进制大写字符串
     *
     * @param bytes 目标字节数组
     * @return 转化后的字符串
     */
    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        int byteLength = bytes.length;
        if (byteLength <= 0) {
            return "";
        }
        // The output holds two characters per byte, hence the shift left by one.
        char[] retBytes = new char[byteLength << 1];

        int j = 0;
        for (int i = 0; i < byteLength; i++) {

            // Masking with 0xF after the shift removes sign extension. Byte 0xAB is -85, -85 >> 4
            // is -6, and -6 & 0xF is 10, so the pair written is 'A' then 'B'.
            retBytes[(j++)] = hexDigits[((bytes[i] >> 4 & 0xF))];
            retBytes[(j++)] = hexDigits[(bytes[i] & 0xF)];
        }
        return new String(retBytes);
    }

    /**
     * 转化十六进制字符串为byte数组
     *
     * @param str 十六进制字符串
     * @return byte数组
     */
    public static byte[] fromHex(String str) {
        if ((str == null) || (str.equals(""))) {
            return null;
        }
        // Input is upper-cased and spaces are removed, so "0a ff" becomes "0AFF" and decodes to
        // {0x0A, (byte) 0xFF}. With an odd length, the integer division drops the last character.
        str = str.toUpperCase().replace(" ", "");
        int byteLength = str.length() / 2;
        char[] srcChars = str.toCharArray();

        byte[] b = new byte[byteLength];

        for (int i = 0; i < byteLength; i++) {
            int pos = i * 2;
            b[i] = ((byte) (byte) (hexValue(srcChars[pos]) << 4 | hexValue(srcChars[(pos + 1)])));
        }
        return b;
    }

    /**
     * Maps an uppercase hex character to its value by its position in the digit string.
     */
    private static byte hexValue(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }
}
