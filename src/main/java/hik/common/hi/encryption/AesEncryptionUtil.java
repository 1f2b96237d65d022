/*
 * Native AES bindings in which type selects the cipher mode by its AES_MODE code. They are
 * package-private, and EncryptionUtil is the public entry whose static block loads the libraries
 * they need.
 */
package hik.common.hi.encryption;

class AesEncryptionUtil {

    /**CFB模式，NoPadding填充*/
    public static final int AES128_CFB_NOPADING = 1;
    /**CFB模式，PKCSPadding填充*/
    public static final int AES128_CFB_PKCSPADING = 2;
    /**CBC模式，PKCSPadding填充*/
    public static final int AES256_CBC_PKCSPADING = 3;

    /**
     * 加密
     * @param type 加密模式
     * @param plaintext 明文
     * @param key 密钥
     * @param iv 初始化向量
     */
    public static native String encrypt(int type, String plaintext, String key, String iv);


    /**
     * Byte-array form of encrypt, taking raw key and iv bytes instead of strings.
     */
    public static native byte[] encryptByte(int type, byte[] plaintext, byte[] key, byte[] iv);
    /**
     * 解密
     * @param type 解密模式
     * @param encrypted 密文
     * @param key 密钥
     * @param iv 初始化向量
     */
    public static native String decrypt(int type, String encrypted, String key, String iv);


    /**
     * Byte-array form of decrypt, with the same type codes.
     */
    public static native byte[] decryptByte(int type, byte[] encrypted, byte[] key, byte[] iv);


}
