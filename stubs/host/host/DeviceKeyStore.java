/*
 * Stand-in for the device's key store (the "AndroidKeyStore" provider, a device service that the
 * JVM host lacks): RSA key pairs made by KeyPairGenerator under an alias and read back through
 * KeyStore, kept in memory and, for the start, in a file so that they outlast the process as on a
 * device. Keys are plain software keys.
 */
package host;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registers itself as the "AndroidKeyStore" provider with an RSA generator and a store that share
 * the static KEYS map. install must run first, and each key made or deleted rewrites the whole key
 * file given to install.
 */
public final class DeviceKeyStore extends Provider {
    private static final Map<String, KeyPair> KEYS = new ConcurrentHashMap<>();
    private static File file;

    private DeviceKeyStore() {
        super("AndroidKeyStore", 1.0, "device key store stand-in");
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyPairGenerator.RSA", Generator.class.getName());
    }

    /** Installs the provider once; with a file, the keys are loaded from it and saved to it. */
    public static synchronized void install(File keyFile) throws Exception {
        file = keyFile;
        KEYS.clear();
        if (file != null && file.isFile()) {
            KeyFactory rsa = KeyFactory.getInstance("RSA");
            Base64.Decoder base64 = Base64.getDecoder();
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                String[] parts = line.split(" ");
                KEYS.put(new String(base64.decode(parts[0]), StandardCharsets.UTF_8), new KeyPair(
                        rsa.generatePublic(new X509EncodedKeySpec(base64.decode(parts[1]))),
                        rsa.generatePrivate(new PKCS8EncodedKeySpec(base64.decode(parts[2])))));
            }
        }
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new DeviceKeyStore());
        }
    }

    private static synchronized void save() {
        if (file == null) {
            return;
        }
        List<String> lines = new ArrayList<>();
        Base64.Encoder base64 = Base64.getEncoder();
        for (Map.Entry<String, KeyPair> entry : KEYS.entrySet()) {
            lines.add(base64.encodeToString(entry.getKey().getBytes(StandardCharsets.UTF_8)) + " "
                    + base64.encodeToString(entry.getValue().getPublic().getEncoded()) + " "
                    + base64.encodeToString(entry.getValue().getPrivate().getEncoded()));
        }
        try {
            Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** RSA pairs stored under the alias of the KeyGenParameterSpec or KeyPairGeneratorSpec. */
    public static final class Generator extends KeyPairGeneratorSpi {
        private String alias;

        @Override
        public void initialize(int keySize, SecureRandom random) {
            throw new UnsupportedOperationException("a key of the device store needs an alias");
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) {
            for (String getter : new String[]{"getKeystoreAlias", "getAlias"}) {
                try {
                    alias = (String) params.getClass().getMethod(getter).invoke(params);
                    return;
                } catch (ReflectiveOperationException ignored) {
                    // the other spec type
                }
            }
        }

        @Override
        public KeyPair generateKeyPair() {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
                // Always 2048 bits, and nothing else in the spec but the alias is kept, unlike
                // Android's key store, which takes the key size, purposes and certificate details
                // from the spec.
                generator.initialize(2048);
                KeyPair pair = generator.generateKeyPair();
                KEYS.put(alias, pair);
                save();
                return pair;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The store: the private key and a certificate holding the public key, by alias. */
    public static final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            KeyPair pair = KEYS.get(alias);
            // The private key is a software key whose getEncoded gives its PKCS#8 bytes, unlike
            // Android's key store, whose private keys give null there because they cannot be
            // exported.
            return pair == null ? null : pair.getPrivate();
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            KeyPair pair = KEYS.get(alias);
            return pair == null ? null : new KeyCertificate(pair.getPublic());
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            Certificate certificate = engineGetCertificate(alias);
            return certificate == null ? null : new Certificate[]{certificate};
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            // The time of this call, not the time the key was made, which Android's key store
            // returns.
            return KEYS.containsKey(alias) ? new Date() : null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineDeleteEntry(String alias) {
            KEYS.remove(alias);
            save();
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(new ArrayList<>(KEYS.keySet()));
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return KEYS.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            save();
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }
    }

    private static final class KeyCertificate extends Certificate {
        private final PublicKey key;

        KeyCertificate(PublicKey key) {
            super("X.509");
            this.key = key;
        }

        @Override
        public byte[] getEncoded() {
            // These are the public key's encoded bytes, not a certificate's, and both verify
            // methods accept any key, unlike Android's key store, which gives a self-signed X.509
            // certificate for the key.
            return key.getEncoded();
        }

        @Override
        public void verify(PublicKey key) {
        }

        @Override
        public void verify(PublicKey key, String sigProvider) {
        }

        @Override
        public String toString() {
            return "device key certificate";
        }

        @Override
        public PublicKey getPublicKey() {
            return key;
        }
    }
}
