/*
 * Checks the Diffie-Hellman and AES helpers of EncryptionUtil from end to end. Two generated key
 * pairs must agree on one shared key, key and IV. Each AES mode must give back its input after a
 * round trip. A data key encrypted with the shared key must come back through dhDecryptDataKey.
 * The private bean helper builds the input of generateDHShareKey from the peer's public key, one's
 * own private key and one's own DHP and DHG.
 */
package hik.common.hi.encryption;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EncryptionUtilTest {

    @Test
    public void dhPartiesDeriveTheSameShareKey() {
        DHEncryptBean client = EncryptionUtil.generateDHKey();
        DHEncryptBean server = EncryptionUtil.generateDHKey();

        // The client's share key comes from the server's public key and the client's private key,
        // and the server's from the reverse. Each side passes its own group, so the equal results
        // below hold only if generateDHKey gives both beans the same DHP and DHG.
        DHShareKeyBean clientKey = EncryptionUtil.generateDHShareKey(
                bean(server.getPublicKey(), client.getPrivateKey(), client));
        DHShareKeyBean serverKey = EncryptionUtil.generateDHShareKey(
                bean(client.getPublicKey(), server.getPrivateKey(), server));

        assertArrayEquals(serverKey.getShareKeyOriginal(), clientKey.getShareKeyOriginal());
        assertArrayEquals(serverKey.getShareKey(), clientKey.getShareKey());
        assertArrayEquals(serverKey.getShareIv(), clientKey.getShareIv());
        assertNotEquals(client.getPublicKey(), server.getPublicKey());
        // a public key outside the group is refused
        assertNull(EncryptionUtil.generateDHShareKey(bean("1", client.getPrivateKey(), client)));
    }

    @Test
    public void aesRoundTripsInEveryPaddedMode() {
        for (AES_MODE mode : new AES_MODE[]{AES_MODE.AES128_CFB_PKCSPADING, AES_MODE.AES256_CBC_PKCSPADING,
                AES_MODE.AES128_ECB_PKCSPADING, AES_MODE.AES128_CFB_NOPADING}) {
            // Each mode gets the same text, which holds a non-ASCII character, a 16-character key
            // and a 16-character IV. The text must not come back unchanged from encryption, and
            // decryption must restore it exactly.
            String encrypted = EncryptionUtil.aesEncrypt(mode, "platform secret ✓", "0123456789abcdef", "fedcba9876543210");
            assertNotEquals("platform secret ✓", encrypted);
            assertEquals("platform secret ✓", EncryptionUtil.aesDecrypt(mode, encrypted, "0123456789abcdef", "fedcba9876543210"));
        }
        // In the ECB mode without padding, the input must be a whole number of 16-byte blocks.
        // This text is exactly 16 UTF-8 bytes, and the IV is null because ECB uses none.
        byte[] block = "sixteen byte blk".getBytes(StandardCharsets.UTF_8);
        byte[] key = new byte[16];
        byte[] encrypted = EncryptionUtil.aesEncrypt(AES_MODE.AES128_ECB_NOPADING, block, key, null);
        assertArrayEquals(block, EncryptionUtil.aesDecrypt(AES_MODE.AES128_ECB_NOPADING, encrypted, key, null));
        // without padding, data that is not a whole block cannot be encrypted
        assertNull(EncryptionUtil.aesEncrypt(AES_MODE.AES128_ECB_NOPADING, new byte[5], key, null));
    }

    @Test
    public void dataKeyIsDecryptedWithTheHexShareKey() {
        DHEncryptBean client = EncryptionUtil.generateDHKey();
        DHEncryptBean server = EncryptionUtil.generateDHKey();
        DHShareKeyBean shareKey = EncryptionUtil.generateDHShareKey(
                bean(server.getPublicKey(), client.getPrivateKey(), client));
        byte[] dataKey = "session data key".getBytes(StandardCharsets.UTF_8);
        byte[] sent = EncryptionUtil.aesEncrypt(AES_MODE.AES128_ECB_PKCSPADING, dataKey, shareKey.getShareKey(), null);

        // The hex form is padded to 32 digits because BigInteger drops leading zero bytes. A
        // 16-byte key whose first byte is zero would otherwise give 30 digits and so a shorter
        // key.
        String hexKey = String.format("%032x", new BigInteger(1, shareKey.getShareKey()));
        assertArrayEquals(dataKey, EncryptionUtil.dhDecryptDataKey(hexKey, sent, shareKey.getShareIv()));
    }

    private static DHEncryptBean bean(String peerPublicKey, String privateKey, DHEncryptBean group) {
        DHEncryptBean bean = new DHEncryptBean();
        bean.setPublicKey(peerPublicKey);
        bean.setPrivateKey(privateKey);
        // The group always comes from the caller's own bean, never from the peer.
        bean.setDHP(group.getDHP());
        bean.setDHG(group.getDHG());
        return bean;
    }
}
