/*
 * Encrypts strings with an RSA key pair kept in the Android keystore under a caller-chosen alias
 * and decrypts them with the same alias. encrypt creates the pair on first use, encrypts the bytes
 * with the certificate's public key and Base64-encodes them; decrypt reverses this with the
 * private key. Both use the static KeyStore loaded by the constructor. Both return an empty string
 * for empty input or any failure.
 */
package hik.common.isms.security;

import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.security.auth.x500.X500Principal;

public class SecurityUtil {

    private static SecurityUtil instance;

    private static KeyStore keyStore;

    /**
     * Created on the first call and reused afterward, which loads the keystore once.
     */
    public static SecurityUtil getInstance() {
        if (instance == null) {
            instance = new SecurityUtil();
        }
        return instance;
    }

    /**
     * load(null) must run before the keystore answers queries. A failure here is only printed, so
     * later calls fail inside their own try blocks and return an empty string.
     */
    private SecurityUtil() {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final static boolean marshmallowOrLater =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;


    /**
     * 用公钥对明文进行加密
     *
     * @param context 上下文
     * @return Base64 编码的密文
     */
    public String encrypt(Context context, String alias, String dataStr) {
        // Null or empty input returns "" before the keystore is touched, the same value as a
        // failure, so the result alone can't tell the two apart.
        if (TextUtils.isEmpty(dataStr)) {
            return "";
        }

        try {
            KeyPairGenerator generator = KeyPairGenerator
                    .getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");

            // On M and later the key is configured through KeyGenParameterSpec. Older releases use
            // KeyPairGeneratorSpec, which needs the context and a self-signed certificate with
            // subject CN plus the alias, valid for 30 years from now.
            if (marshmallowOrLater) {
                // 6.0之上使用KeyStore
                KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder(
                        alias, KeyProperties.PURPOSE_DECRYPT | KeyProperties.PURPOSE_ENCRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                        .setRandomizedEncryptionRequired(false)
                        .build();
                generator.initialize(spec);
            } else {
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                end.add(Calendar.YEAR, 30);
                KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
                        .setAlias(alias)
                        .setSubject(new X500Principal("CN=" + alias))
                        .setSerialNumber(BigInteger.TEN)
                        .setStartDate(start.getTime())
                        .setEndDate(end.getTime())
                        .build();
                generator.initialize(spec);
            }

            // just for creating app specific KeyPair
            if (!keyStore.containsAlias(alias)) {
                generator.generateKeyPair();
            }

            // getBytes uses the default charset, matching new String in decrypt; decrypt also
            // decodes with Base64.DEFAULT.
            return Base64.encodeToString(rsaEncrypt(dataStr.getBytes(), alias), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";

    }


    /**
     * reverse encrypt
     */
    public String decrypt(String alias, String cipher) {
        if (TextUtils.isEmpty(cipher)) {
            return "";
        }

        try {
            byte[] bytes = Base64.decode(cipher, Base64.DEFAULT);

            return new String(rsaDecrypt(bytes, alias));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * RSA加密
     *
     * @param data             加密数据
     * @param keyStoreAliasStr 证书别名
     * @return 加密后的字节数组
     */
    private byte[] rsaEncrypt(byte[] data, String keyStoreAliasStr) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");

        PublicKey publicKey = keyStore.getCertificate(keyStoreAliasStr).getPublicKey();

        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, cipher);
        cipherOutputStream.write(data);
        // Closing the stream runs the cipher's final step; the output bytes are complete only
        // after that.
        cipherOutputStream.close();

        return outputStream.toByteArray();
    }

    /**
     * RSA解密
     *
     * @param dataStr          加密后的字节
     * @param keyStoreAliasStr 证书别名
     * @return 未加密的字符串
     */
    private byte[] rsaDecrypt(byte[] dataStr, String keyStoreAliasStr) throws Exception {
        PrivateKey privateKey = (PrivateKey) keyStore.getKey(keyStoreAliasStr, null);

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");

        cipher.init(Cipher.DECRYPT_MODE, privateKey);

        CipherInputStream cipherInputStream = new CipherInputStream(
                new ByteArrayInputStream(dataStr), cipher);
        ArrayList<Byte> values = new ArrayList<>();
        int nextByte;
        // Reads one byte at a time until -1, narrowing each int from 0 to 255 to a signed byte
        // before the list is copied into an array.
        while ((nextByte = cipherInputStream.read()) != -1) {
            values.add(Integer.valueOf(nextByte).byteValue());
        }

        byte[] bytes = new byte[values.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = values.get(i);
        }

        return bytes;
    }

}
