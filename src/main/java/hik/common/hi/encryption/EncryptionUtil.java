/*
 * Public entry point for the native cryptography. The static block loads the native libraries
 * before any native method can run. The ECDH public key is generated once and cached for later
 * calls. The DH path parses the native JSON into a DHEncryptBean and feeds it to
 * generateDHShareKey. dhDecryptDataKey turns a hex shared key into bytes before the native
 * decrypt.
 */
package hik.common.hi.encryption;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

/**
 * 加解密协议类
 */
public class EncryptionUtil {

    /**
     * Curve id passed as nid to generateECDHKey.
     */
    public static final int ECDH_NID_X9_62_PRIME256V1 = 415;
    /**
     * Cache for the ECDH public key; empty means not yet generated, which is why the static block
     * sets it to "".
     */
    static String ECDHPublickey;

    static {
        // Libraries are loaded in this order, the generic ones first and HiEncryption last.
        System.loadLibrary("crypto_1.1.1g");
        System.loadLibrary("ssl_1.1.1g");
        System.loadLibrary("hpr");
        System.loadLibrary("HiEncryption");
        ECDHPublickey = "";
    }

    /**
     * 生成ecdh秘钥，生成后缓存
     */

    public synchronized static String generateECDHKey(int nid) {
        // The method is synchronized so that concurrent first calls generate only one key. Once a
        // key is cached, later calls return it whatever nid they pass. A failed generation leaves
        // the cache empty, so the next call tries again.
        if (TextUtils.isEmpty(ECDHPublickey)) {
            ECDHPublickey = DHEncryptUtil.getEcdhPubkey(nid);
            if (TextUtils.isEmpty(ECDHPublickey)) {
                return null;
            }
        }
        return ECDHPublickey;
    }

    /**
     * 生成ecdh会话key
     */
    public static DHShareKeyBean generateECDHShareKey(String peerPub) {
        return DHEncryptUtil.getEcdhSharedkey(peerPub);
    }

    /**
     * 生成dh秘钥
     */
    public static DHEncryptBean generateDHKey() {
        String str = DHEncryptUtil.generateDHKey();
        // A null or empty native result returns null instead of being handed to Gson.
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        return new Gson().fromJson(str,DHEncryptBean.class);
    }

    /**
     * 生成dh会话key
     */
    public static DHShareKeyBean generateDHShareKey(DHEncryptBean dhEncryptBean) {
        // A null bean returns null without a native call.
        if (dhEncryptBean == null) {
            return null;
        }
        return DHEncryptUtil.generateShareKey(dhEncryptBean.getPublicKey(), dhEncryptBean.getPrivateKey(), dhEncryptBean.getDHP(), dhEncryptBean.getDHG());
    }


    /**
     * dh解密:ecb pkcspadding对称加密，用dh生成的共享秘钥解密服务端返回的会话key。
     *
     * @param sharedKey  十六进制字符串形式的共享秘密key
     * @param plainText  待解密的密文key数据
     * @param iv         AES的初始化向量
     * @return 返回解密后的data key。
     */
    public static byte[] dhDecryptDataKey(String sharedKey, byte[] plainText, byte[] iv) {
        // The mode is fixed to AES128_ECB_PKCSPADING; a null or empty sharedKey reaches the native
        // call as a null array.
        return DHEncryptUtil.decryptDataKey(AES_MODE.AES128_ECB_PKCSPADING.getValue(),hexStringToBytes(sharedKey), plainText, iv);
    }

    /**
     * 加密
     */
    public static String aesEncrypt(@NonNull AES_MODE mode, String plaintext, String key, String iv) {
        // mode must be non-null because getValue is called on it; only its integer code reaches
        // native code.
        return AesEncryptionUtil.encrypt(mode.getValue(),plaintext, key, iv);
    }

    public static byte[] aesEncrypt(@NonNull AES_MODE mode, byte[] plaintext, byte[] key, byte[] iv) {
        return AesEncryptionUtil.encryptByte(mode.getValue(),plaintext, key, iv);
    }

    /**
     * 解密
     */
    public static String aesDecrypt(@NonNull AES_MODE mode, String encrypted, String key, String iv) {
        return AesEncryptionUtil.decrypt(mode.getValue(),encrypted, key, iv);
    }

    public static byte[] aesDecrypt(@NonNull AES_MODE mode, byte[] encrypted, byte[] key, byte[] iv) {
        return AesEncryptionUtil.decryptByte(mode.getValue(),encrypted, key, iv);
    }

    private static byte charToByte(char c) {
        // Returns the digit's position in the upper-case digit string, so 'C' gives 12; the caller
        // upper-cases first so that lower-case input also works.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * 十六进制字符串转字节数组
     *
     * @param hexString
     * @return byte[]，输入为空时返回null
     */
    private static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        // 十六进制字符串转成大写
        hexString = hexString.toUpperCase();
        // An odd-length string drops its last character: "0aF" becomes "0AF", length 1, giving the
        // single byte 0x0A.
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            // The high nibble is shifted and OR-ed with the low nibble: "1F" gives 1<<4 | 15 = 31,
            // and "FF" gives 255, stored as the byte -1.
            int temp = (charToByte(hexChars[pos]) << 4) | charToByte(hexChars[pos + 1]);
            d[i] = (byte) temp;
        }
        return d;
    }

}
