/*
 * Checks the two key exchanges of DHUtils. In classic Diffie-Hellman, each side makes a key pair,
 * the server encrypts with the secret from its own private key and the client's public key, and
 * the client must decrypt using the opposite pair. In ECDH, the test acts as the server with the
 * JDK's secp256r1 support and takes the key and IV from the SHA-384 of the shared secret. DHUtils
 * must reach the same key and IV from the server's public point alone.
 */
package hik.common.isms.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.util.Base64;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.util.Arrays;

import javax.crypto.KeyAgreement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DHUtilsTest {

    /**
     * The other side answers with its own key pair in the same group and a text encrypted with
     * the secret both derive; the client decrypts it with its private key.
     */
    @Test
    public void dhReplyIsDecryptedWithTheClientPrivateKey() throws Exception {
        DHKeyPair client = DHUtils.createKeyPair();
        DHKeyPair server = DHUtils.createKeyPair();
        // Each side passes its own p and g, so the test relies on createKeyPair giving every pair
        // the same group.
        DHSecret serverSecret = DHUtils.deriveSharedSecret(client.publicKey, server.p, server.g, server.privateKey);
        String reply = Base64.encodeToString(CryptoUtils.aesEncrypt("device password".getBytes(StandardCharsets.UTF_8),
                serverSecret.key, "AES/CBC/PKCS5Padding", serverSecret.iv), Base64.NO_WRAP);

        assertEquals("device password", DHUtils.decrypt(reply, server.publicKey, client.p, client.g, client.privateKey));
    }

    /**
     * ECDH as the camera service uses it: the server derives the same secret from the client's
     * public point, splits its SHA-384 into key and IV and sends the data key hex encrypted.
     */
    @Test
    public void ecdhDataKeyRoundTrip() throws Exception {
        String clientPublicKey = DHUtils.generatePublicKey(415);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        KeyPair server = generator.generateKeyPair();
        ECPublicKey serverPublic = (ECPublicKey) server.getPublic();

        // Any leading bytes, such as a sign byte added by toByteArray, are dropped. Only the last
        // 64 bytes are kept: X in the first 32 and Y in the next 32.
        byte[] point = new BigInteger(clientPublicKey, 16).toByteArray();
        point = Arrays.copyOfRange(point, point.length - 64, point.length);
        ECPoint clientPoint = new ECPoint(new BigInteger(1, Arrays.copyOf(point, 32)),
                new BigInteger(1, Arrays.copyOfRange(point, 32, 64)));
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(server.getPrivate());
        // The client point is rebuilt with the curve parameters of the server's key, so both keys
        // must lie on secp256r1.
        agreement.doPhase(KeyFactory.getInstance("EC").generatePublic(
                new ECPublicKeySpec(clientPoint, serverPublic.getParams())), true);
        byte[] hash = CryptoUtils.sha384(agreement.generateSecret());
        byte[] dataKey = DHUtils.generateRandomString().getBytes(StandardCharsets.UTF_8);
        // SHA-384 gives 48 bytes: the first 32 are the AES key and the next 16 the IV.
        String sent = DHUtils.encryptDataKey(dataKey, Arrays.copyOf(hash, 32), Arrays.copyOfRange(hash, 32, 48));

        // The server's point is sent as uncompressed hex: "04" followed by X and Y. The hex helper
        // pads each coordinate to 64 digits (32 bytes), so a coordinate with leading zero bytes
        // keeps its length.
        DHSecret secret = DHUtils.computeSecret("04" + hex(serverPublic.getW().getAffineX()) + hex(serverPublic.getW().getAffineY()));
        assertArrayEquals(dataKey, DHUtils.decryptDataKey(sent, secret.key, secret.iv));
    }

    private static String hex(BigInteger value) {
        return String.format("%064x", value);
    }
}
