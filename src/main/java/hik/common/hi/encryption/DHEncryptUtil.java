/*
 * Native bindings for classic DH and ECDH key agreement, and for decrypting a server-issued data
 * key with the agreed shared key. They are reached only through EncryptionUtil, which loads the
 * native libraries first.
 */
package hik.common.hi.encryption;

class DHEncryptUtil {


    /**
     * Returns a JSON string that EncryptionUtil parses into DHEncryptBean; an empty result means
     * failure.
     */
    public static native String generateDHKey();

    /**
     * Combines the local key pair with the DH parameters p and g to produce the shared key.
     */
    public static native DHShareKeyBean generateShareKey(String publicKey, String privateKey, String dhP, String dhG);


    /**
     * 传入ecdh的曲线nid值。
     *
     * @param nid ： 曲线nid，例如NID_X9_62_prime256v1。
     * @return 返回公钥给服务器协商，失败时为空。
     */
    public static native String getEcdhPubkey(int nid);

    /**
     * 使用服务器返回的ecdh公钥生成共享秘钥。
     *
     * @param peerPub : 服务器返回的ecdh公钥。
     * @return 返回DHShareKeyBean值。
     */
    public native static DHShareKeyBean getEcdhSharedkey(String peerPub);

    /**
     * 用协商的共享秘钥解密服务端给过来的会话key。
     *
     * @param type      解密key方式
     * @param shareKey  协商的共享秘密key
     * @param plainText 待解密的密文key数据
     * @param iv        AES的初始化向量
     * @return 返回解密后的data key。
     */
    public static native byte[] decryptDataKey(int type, byte[] shareKey, byte[] plainText, byte[] iv);

}
