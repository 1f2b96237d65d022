/*
 * Decrypts AES-CBC data with PKCS5 padding from two text encodings: decryptConfig takes Base64
 * text and dhDecryptDataKey takes hexadecimal text. Both check their inputs, turn the text into
 * bytes and pass them, with the caller's key and IV, to AESDecode. Every failure ends in a null
 * result instead of an exception, including missing input, malformed Base64, a wrong key or IV
 * length and bad padding.
 */
package hik.common.hi.core.server.client.main.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.altelor.GLog;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CustomEncryptionUtil {

    private static final String TAG = "MyEncryptionUtil";

    public static final String DH_AES_SUPPORTS = "AES128/CBC/PKCS5Padding";


    /**
     * 解密配置文件
     *
     * @param data 数据
     * @param enc_key key
     * @param enc_iv iv
     * @return 解密后的数据
     */
    public static byte[] decryptConfig(String data, byte[] enc_key, byte[] enc_iv) {
        if (TextUtils.isEmpty(data) || enc_key == null || enc_iv == null) {
            GLog.i(TAG, "decryptConfig :: params is null.");
            return null;
        }

        byte[] base64 = null;
        try {
            // Android's Base64.decode throws IllegalArgumentException on malformed input. Catching
            // it leaves base64 null, so the method logs and returns null.
            base64 = Base64.decode(data.getBytes(), Base64.DEFAULT);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (base64 != null) {
            return AESDecode(base64, enc_key, enc_iv);
        }
        GLog.i(TAG, "decryptConfig :: base64 is null.");
        return null;
    }


    /**
     * 解密 数据密钥
     *
     * @param data    十六进制数据
     * @param enc_key key
     * @param enc_iv  iv
     * @return 解密后的数据
     */
    public static byte[] dhDecryptDataKey(String data, byte[] enc_key, byte[] enc_iv) {
        if (TextUtils.isEmpty(data) || enc_key == null || enc_iv == null) {
            GLog.i(TAG, "dhDecryptDataKey :: params is null.");
            return null;
        }
        // data was checked to be non-empty above, so the helper never returns null here.
        byte[] base64 = hexStringToBytes(data);
        return AESDecode(base64, enc_key, enc_iv);
    }


    /**
     * AES解密
     *
     * @param data    数据
     * @param content 密钥
     * @param iv      iv
     * @return 解密后
     */
    private static byte[] AESDecode(byte[] data, byte[] content, byte[] iv) {
        SecretKeySpec key = new SecretKeySpec(content, "AES");
        Cipher cipher;
        try {
            // A new Cipher is created on each call, so no cipher state is shared between calls.
            // The key must be 16, 24 or 32 bytes and the IV 16 bytes; otherwise init throws and
            // the method returns null.
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
            // doFinal removes the PKCS5 padding. A wrong key or IV usually shows up here as
            // BadPaddingException, which also ends in null.
            return cipher.doFinal(data);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static byte[] hexStringToBytes(String content) {
        if (content == null || "".equals(content) || content.length() < 1) {
            return null;
        }
        // Each output byte is built from two characters, high nibble first, so "1f" gives 0x1F.
        // With an odd length the last character is dropped: "abc" yields the single byte 0xAB.
        int len = content.length() / 2;
        byte[] buffer = new byte[len];
        char[] chars = content.toCharArray();
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            buffer[i] = (byte) (Character.digit(chars[pos], 16) << 4 | Character.digit(chars[pos + 1], 16));
        }
        return buffer;
    }
}
