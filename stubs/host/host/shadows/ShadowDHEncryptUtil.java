package host.shadows;

import com.google.gson.Gson;

import hik.common.hi.encryption.DHEncryptBean;
import hik.common.hi.encryption.DHShareKeyBean;

import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.util.Arrays;

import javax.crypto.KeyAgreement;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native DH and ECDH key work of the maker's HiEncryption library on the host.
 * DH uses the 2048-bit MODP group of RFC 3526 (generator 2); keys, P and G are hex. ECDH keeps one
 * key pair per process on the curve of the given OpenSSL NID (415 prime256v1, 715 secp384r1,
 * 716 secp521r1); public keys are hex uncompressed points. A share key bean holds the raw secret,
 * and as AES-128 key and IV the first and last 16 bytes of its SHA-256.
 */
@Implements(className = "hik.common.hi.encryption.DHEncryptUtil")
public class ShadowDHEncryptUtil {
    static final BigInteger MODP_2048 = new BigInteger(
            "FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD129024E088A67CC74020BBEA63B139B22514A08798E3404DD"
            + "EF9519B3CD3A431B302B0A6DF25F14374FE1356D6D51C245E485B576625E7EC6F44C42E9A637ED6B0BFF5CB6F406B7ED"
            + "EE386BFB5A899FA5AE9F24117C4B1FE649286651ECE45B3DC2007CB8A163BF0598DA48361C55D39A69163FA8FD24CF5F"
            + "83655D23DCA3AD961C62F356208552BB9ED529077096966D670C354E4ABC9804F1746C08CA18217C32905E462E36CE3B"
            + "E39E772C180E86039B2783A2EC07A28FB5C55DF06F4C52C9DE2BCBF6955817183995497CEA956AE515D2261898FA0510"
            + "15728E5A8AACAA68FFFFFFFFFFFFFFFF", 16);
    private static final BigInteger TWO = BigInteger.valueOf(2);
    private static final SecureRandom RANDOM = new SecureRandom();
    private static KeyPair ecdhKeyPair;

    @Implementation
    protected static String generateDHKey() {
        BigInteger privateKey = new BigInteger(MODP_2048.bitLength() - 2, RANDOM).add(TWO);
        DHEncryptBean bean = new DHEncryptBean();
        bean.setPrivateKey(privateKey.toString(16));
        bean.setPublicKey(TWO.modPow(privateKey, MODP_2048).toString(16));
        bean.setDHP(MODP_2048.toString(16));
        bean.setDHG(TWO.toString(16));
        return new Gson().toJson(bean);
    }

    @Implementation
    protected static DHShareKeyBean generateShareKey(String publicKey, String privateKey, String dhP, String dhG) {
        try {
            BigInteger p = new BigInteger(dhP, 16);
            BigInteger peer = new BigInteger(publicKey, 16);
            if (peer.compareTo(BigInteger.ONE) <= 0 || peer.compareTo(p.subtract(BigInteger.ONE)) >= 0) {
                return null;
            }
            BigInteger secret = peer.modPow(new BigInteger(privateKey, 16), p);
            return shareKey(unsigned(secret, (p.bitLength() + 7) / 8));
        } catch (Exception e) {
            return null;
        }
    }

    @Implementation
    protected static synchronized String getEcdhPubkey(int nid) {
        String curve = nid == 415 ? "secp256r1" : nid == 715 ? "secp384r1" : nid == 716 ? "secp521r1" : null;
        if (curve == null) {
            return "";
        }
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec(curve), RANDOM);
            ecdhKeyPair = generator.generateKeyPair();
            ECPublicKey publicKey = (ECPublicKey) ecdhKeyPair.getPublic();
            int size = (publicKey.getParams().getCurve().getField().getFieldSize() + 7) / 8;
            ECPoint point = publicKey.getW();
            byte[] encoded = new byte[1 + 2 * size];
            encoded[0] = 4;
            System.arraycopy(unsigned(point.getAffineX(), size), 0, encoded, 1, size);
            System.arraycopy(unsigned(point.getAffineY(), size), 0, encoded, 1 + size, size);
            return new BigInteger(1, encoded).toString(16);
        } catch (Exception e) {
            return "";
        }
    }

    @Implementation
    protected static synchronized DHShareKeyBean getEcdhSharedkey(String peerPub) {
        if (ecdhKeyPair == null || peerPub == null || peerPub.length() < 2) {
            return null;
        }
        try {
            ECParameterSpec params = ((ECPublicKey) ecdhKeyPair.getPublic()).getParams();
            int size = (params.getCurve().getField().getFieldSize() + 7) / 8;
            byte[] encoded = unsigned(new BigInteger(peerPub, 16), 1 + 2 * size);
            if (encoded[0] != 4) {
                return null;
            }
            ECPoint point = new ECPoint(new BigInteger(1, Arrays.copyOfRange(encoded, 1, 1 + size)),
                    new BigInteger(1, Arrays.copyOfRange(encoded, 1 + size, encoded.length)));
            KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
            agreement.init(ecdhKeyPair.getPrivate());
            agreement.doPhase(KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(point, params)), true);
            return shareKey(agreement.generateSecret());
        } catch (Exception e) {
            return null;
        }
    }

    @Implementation
    protected static byte[] decryptDataKey(int type, byte[] shareKey, byte[] plainText, byte[] iv) {
        return ShadowAesEncryptionUtil.aes(type, false, plainText, shareKey, iv);
    }

    private static DHShareKeyBean shareKey(byte[] secret) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(secret);
        DHShareKeyBean bean = new DHShareKeyBean();
        bean.setShareKeyOriginal(secret);
        bean.setShareKey(Arrays.copyOf(hash, 16));
        bean.setShareIv(Arrays.copyOfRange(hash, 16, 32));
        return bean;
    }

    /**
     * The number as big-endian bytes of exactly the given length.
     */
    private static byte[] unsigned(BigInteger value, int length) {
        byte[] bytes = value.toByteArray();
        byte[] result = new byte[length];
        int copy = Math.min(bytes.length, length);
        System.arraycopy(bytes, bytes.length - copy, result, length - copy, copy);
        return result;
    }
}
