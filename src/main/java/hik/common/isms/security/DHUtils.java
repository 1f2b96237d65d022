/*
 * Builds DH key pairs from a p and g that the native generateKey writes once into a cached
 * DHKeyParams. It turns DH or ECDH shared secrets into an AES key and IV by hashing the secret and
 * splitting the digest, and wraps AES with hex or Base64 ciphertext. createKeyPair must run before
 * key generation, because that step reads the cached p and g. Returned DHSecret key and iv values
 * feed straight into the CryptoUtils AES calls, which default to AES/CBC/PKCS5Padding here.
 */
package hik.common.isms.security;

import android.text.TextUtils;
import android.util.Log;

import hik.common.hi.encryption.EncryptionUtil;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.UUID;

import javax.crypto.KeyAgreement;
import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;
import javax.crypto.spec.DHPublicKeySpec;

public class DHUtils {
    /**
     * Shared by all callers and assigned only inside synchronized createKeyPair. It stays null
     * until the first call, and later calls reuse the same p and g.
     */
    private static DHKeyParams keyParams;

    static {
        // Native libraries load at class initialisation, in this order, before generateKey can be
        // called.
        System.loadLibrary("crypto");
        System.loadLibrary("ssl");
        System.loadLibrary("hpr");
        System.loadLibrary("DHUtils");
    }

    /**
     * Implemented natively. createKeyPair ignores the returned string and relies only on the
     * fields written into the passed object.
     */
    private static native String generateKey(DHKeyParams keyParams);

    public static synchronized DHKeyPair createKeyPair() {
        if (keyParams == null) {
            DHKeyParams params = new DHKeyParams();
            // The native call fills a fresh local object, and the static field is assigned only
            // after the call returns.
            generateKey(params);
            keyParams = params;
        }

        // 生成私钥参数
        return generateDhKeyParams(512);
    }

    /**
     * 生成私钥信息
     */
    private static DHKeyPair generateDhKeyParams(int keySize) {
        DHKeyPair dhKeyParams = null;
        try {
            long starTime = System.currentTimeMillis();
            KeyPairGenerator keyGenerator = KeyPairGenerator.getInstance("DH");
            // p is parsed as hexadecimal and g as decimal digits, so a g of "2" means two.
            DHParameterSpec dhSepc = new DHParameterSpec(new BigInteger(keyParams.p, 16),
                    new BigInteger(keyParams.g));
            keyGenerator.initialize(dhSepc);

            KeyPair keyPair = keyGenerator.generateKeyPair();
            // 得到私钥
            DHPrivateKey privateKey = (DHPrivateKey) keyPair.getPrivate();
            // 得到公钥
            DHPublicKey publicKey = (DHPublicKey) keyPair.getPublic();
            // 得到 公钥参数
            DHParameterSpec dhParams = publicKey.getParams();
            // 得到 p值
            BigInteger p = dhParams.getP();
            // 得到 g值
            BigInteger g = dhParams.getG();

            // Y, p and g are returned as lowercase hex strings and the private key in its PKCS#8
            // encoding. These are the same forms deriveSharedSecret later parses. On either caught
            // exception the method returns null.
            dhKeyParams = new DHKeyPair(privateKey.getEncoded(), publicKey.getY().toString(16), p.toString(16),
                    g.toString(16));
            long endTime = System.currentTimeMillis();
            Log.e("DHUtils", "程序生成时间： " + (endTime - starTime) + "ms");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        return dhKeyParams;
    }

    public synchronized static String generatePublicKey(int keySize) {
        // Delegates to EncryptionUtil and holds the class lock, like computeSecret and
        // createKeyPair.
        return EncryptionUtil.generateECDHKey(keySize);
    }

    public synchronized static DHSecret computeSecret(String productPublicKey) {
        return splitHashedKey(EncryptionUtil.generateECDHShareKey(productPublicKey).getShareKeyOriginal());
    }

    /**
     * SHA-384 gives 48 bytes: bytes 0 to 31 become a 32-byte key and bytes 32 to 47 the 16-byte
     * IV. shareKey must be non-empty, since the digest helper returns null for empty input.
     */
    private static DHSecret splitHashedKey(byte[] shareKey) {
        byte[] hashedKey = CryptoUtils.sha384(shareKey);

        byte[] secretKey = new byte[hashedKey.length - 16];
        byte[] secretIv = new byte[16];

        // 前部为密钥，末尾 16 字节为 IV
        for (int i = hashedKey.length - 1; i >= 0; i--) {
            // Indices below length minus 16 go to the key at the same position. The rest are
            // shifted down, so hashedKey[32] lands in secretIv[0].
            if (i < hashedKey.length - 16) {
                secretKey[i] = hashedKey[i];
            } else {
                secretIv[i - (hashedKey.length - 16)] = hashedKey[i];
            }
        }

        return new DHSecret(secretKey, secretIv);
    }

    public static String decrypt(String encryption, String prodPk, String prime, String generator,
                                       byte[] localSk)
            throws NoSuchAlgorithmException, InvalidKeySpecException, InvalidKeyException {
        return decryptWithDhMode(encryption, prodPk, prime, generator, localSk, "AES/CBC/PKCS5Padding");
    }

    /**
     * 使用 DH 密钥交换算法，结合会话密钥进行解密
     *
     * @param encryption Base64 编码的密文
     * @param prodPk     对端 DH公钥
     * @param prime      DH协商密钥参数 p
     * @param generator  DH协商密钥参数 g
     * @param localSk    本地私钥
     * @return 解密后的字符串
     */
    public static String decryptWithDhMode(String encryption, String prodPk, String prime, String generator,
                                           byte[] localSk, String mode)
            throws NoSuchAlgorithmException, InvalidKeySpecException, InvalidKeyException {

        // Both sides reach the same key and IV only when they use the same p and g with matching
        // key pairs.
        DHSecret keyAndIv = deriveSharedSecret(prodPk, prime, generator, localSk);

        return decryptToTextWithMode(encryption, keyAndIv.key, keyAndIv.iv, mode);
    }

    public static DHSecret deriveSharedSecret(String prodPk, String prime, String generator, byte[] localSk)
            throws NoSuchAlgorithmException, InvalidKeySpecException, InvalidKeyException {
        // All three numbers arrive as hex strings, the form generateDhKeyParams produces.
        BigInteger g = new BigInteger(generator, 16);

        BigInteger p = new BigInteger(prime, 16);

        KeyFactory keyFactory = KeyFactory.getInstance("DH");

        DHPublicKeySpec dhPublicKeySpec = new DHPublicKeySpec(new BigInteger(prodPk, 16), p, g);
        DHPublicKey prodPublicKey = (DHPublicKey) keyFactory.generatePublic(dhPublicKeySpec);

        // The peer key built from Y, p and g is re-created from its X.509 encoding before it
        // enters the agreement.
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(prodPublicKey.getEncoded());

        PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);

        // localSk must be the PKCS#8 encoding of a DH private key, such as the bytes stored by
        // generateDhKeyParams.
        PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(localSk);
        DHPrivateKey localPrivateKey = (DHPrivateKey) keyFactory.generatePrivate(pkcs8EncodedKeySpec);

        KeyAgreement keyAgreement = KeyAgreement.getInstance(keyFactory.getAlgorithm());
        keyAgreement.init(localPrivateKey);
        // Two-party DH needs a single phase, so lastPhase is true and generateSecret can follow
        // directly.
        keyAgreement.doPhase(publicKey, true);
        byte[] shareKey = keyAgreement.generateSecret();

        // 使用 SHA-256 哈希后拆分出密钥和 IV
        byte[] hashedKey = CryptoUtils.sha256(shareKey);
        // SHA-256 gives 32 bytes, so here the key is 16 bytes and the IV is the last 16. This
        // differs from the 32-byte key that splitHashedKey produces.
        byte[] secretKey = new byte[hashedKey.length - 16];
        byte[] secretIv = new byte[16];

        for (int i = hashedKey.length - 1; i >= 0; i--) {
            if (i < hashedKey.length - 16) {
                secretKey[i] = hashedKey[i];
            } else {
                secretIv[i - (hashedKey.length - 16)] = hashedKey[i];
            }
        }

        return new DHSecret(secretKey, secretIv);
    }

    /**
     * 生成随机UUID
     */
    public static String generateRandomString() {
        // A random UUID string with its hyphens removed, leaving 32 hex characters.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    /**
     * 对创建的字符串进行加密
     */
    public static String encryptDataKey(byte[] randomSource, byte[] secretKey, byte[] secretIv) {
        // 引入 CryptoUtils 类进行加密
        return encryptToHexWithMode(randomSource, secretKey, secretIv, "AES/CBC/PKCS5Padding");
    }

    /**
     * 使用AES加密算法对字符串进行加密
     */
    public static String encryptToHexWithMode(byte[] randomSource, byte[] secretKey, byte[] secretIv, String mode) {
        // 引入 CryptoUtils 类进行加密
        return CryptoUtils.toHex(CryptoUtils.aesEncrypt(randomSource, secretKey, mode, secretIv));
    }

    /**
     * 对加密后的进行解密
     */
    public static byte[] decryptDataKey(String encryption, byte[] secretKey, byte[] secretIv) {
        // 对加密后的进行解密
        return decryptFromHexWithMode(encryption, secretKey, secretIv, "AES/CBC/PKCS5Padding");
    }

    /**
     * 使用AES加密算法对字符串进行解密
     */
    public static byte[] decryptFromHexWithMode(String encryption, byte[] secretKey, byte[] secretIv, String mode) {
        // 对加密后的进行解密
        return CryptoUtils.aesDecrypt(CryptoUtils.fromHex(encryption), secretKey, mode, secretIv);
    }

    /**
     * Takes a ready key and IV rather than DH inputs, and decrypts with AES/CBC/PKCS5Padding.
     */
    public static String decrypt(String encryption, byte[] secretKey, byte[] secretIv) {
        return decryptToTextWithMode(encryption, secretKey, secretIv, "AES/CBC/PKCS5Padding");
    }


    /**
     * 对加密的字符串进行解密，获取 真实的字符串内容
     *
     * @param encryption 加密的字符串
     * @param secretKey  密钥
     * @param secretIv   DH利用算法生成的向量(IV)
     * @return AES 解密后的字符串
     */
    public static String decryptToTextWithMode(String encryption, byte[] secretKey, byte[] secretIv, String mode) {
        // Null or empty ciphertext decodes to an empty array, which makes aesDecrypt return null
        // and leads to a null result.
        byte[] original = CryptoUtils
                .aesDecrypt(Base64Decoder.decodeBase64(encryption), secretKey, mode, secretIv);
        String decryptedString = null;
        if (original == null) {
            Log.e("DHUtils", "decrypt return null");
        } else {
            // The bytes become text in the platform default charset.
            decryptedString = new String(original);

            // Success is logged only for non-empty plaintext, but the string is returned either
            // way.
            if (!TextUtils.isEmpty(decryptedString)) {
                Log.e("DHUtils", "__$$__$$$$$$__&&&&&&&_decrypt: success" + "__$$__$$$$$$__&&&&&&&_");
            }
        }
        return decryptedString;
    }
}
