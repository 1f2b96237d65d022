/*
 * Builds the TLS socket factory and trust manager pair that an OkHttp client needs for HTTPS.
 * getSSLParams creates a TLS SSLContext backed by a single SafeTrustManager that has no pinned
 * certificate. It wraps the context's socket factory in SSLSocketFactoryCompat and returns that
 * factory together with the same trust manager inside SSLParams. With a null certificate, server
 * checks are handed to the platform's default X509TrustManager. With a certificate, every chain
 * entry must be within its validity period and signed by that certificate's public key.
 */
package hik.common.hi.core.function.msg.business;

import com.altelor.GLog;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class HttpsUtils {
    private static final String TAG = "Function-HttpsUtils";

    /**
     * Carries both objects because OkHttp's sslSocketFactory(factory, trustManager) takes them as
     * a pair; both fields stay null if getSSLParams fails to set up the context.
     */
    public static class SSLParams {
        public SSLSocketFactory sslSocketFactory;
        public X509TrustManager trustManager;
    }

    private static class SafeTrustManager implements X509TrustManager {
        /**
         * When null, checkServerTrusted defers entirely to the platform default; when set, its
         * public key is the only key that chain signatures are checked against.
         */
        private X509Certificate mCertificate;

        public SafeTrustManager(X509Certificate mCertificate) {
            this.mCertificate = mCertificate;
        }

        /**
         * Passing a null KeyStore to init makes the factory load the system default trust store;
         * the first X509TrustManager found is returned. Any setup error is rethrown as a
         * CertificateException, which matches what checkServerTrusted may throw. A new factory is
         * built on every call, so nothing is cached between handshakes.
         */
        private static X509TrustManager defaultTrustManager() throws CertificateException {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(
                        TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager tm : factory.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        return (X509TrustManager) tm;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new CertificateException(e);
            }
            throw new CertificateException("No default X509TrustManager");
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws
                CertificateException {
            // The chain length is only logged here; whether a null or empty chain is accepted is
            // left to the default trust manager.
            if (null == mCertificate) {
                if (chain == null || chain.length == 0) {
                    GLog.d(TAG, "checkServerTrusted chain == null || chain.length==0");
                } else {
                    GLog.d(TAG, "checkServerTrusted chain.length = " + chain.length);
                }
                defaultTrustManager().checkServerTrusted(chain, authType);
                return;
            }
            GLog.d(TAG, "checkServerTrusted");
            // In the pinned branch, a null or empty chain fails with an unchecked
            // IllegalArgumentException rather than a CertificateException.
            if (chain == null) {
                throw new IllegalArgumentException("Check Server X509Certificates is null");
            }
            if (chain.length <= 0) {
                throw new IllegalArgumentException("Check Server X509Certificates is empty");
            }
            // Every entry is checked, not only the leaf, so a two-entry chain passes only if both
            // certificates carry signatures made with the pinned key.
            for (X509Certificate cert : chain) {
                // Validity is checked before the signature; an expired or not-yet-valid
                // certificate throws a CertificateException subtype and stops the loop.
                cert.checkValidity();
                // The four checked exceptions from verify are converted to CertificateException so
                // the X509TrustManager signature holds; the first failing entry aborts the whole
                // check.
                try {
                    cert.verify(mCertificate.getPublicKey());
                    GLog.d(TAG, "verify success");
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                    throw new CertificateException(e);
                } catch (InvalidKeyException e) {
                    e.printStackTrace();
                    throw new CertificateException(e);
                } catch (NoSuchProviderException e) {
                    e.printStackTrace();
                    throw new CertificateException(e);
                } catch (SignatureException e) {
                    e.printStackTrace();
                    throw new CertificateException(e);
                }
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    public static SSLParams getSSLParams() {
        SSLParams sslParams = new SSLParams();
        try {
            // A null certificate selects the default-trust-manager branch of checkServerTrusted.
            SafeTrustManager safeTrustManager = new SafeTrustManager(null);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // A null key manager array means no client certificate is offered during the
            // handshake.
            sslContext.init(null, new TrustManager[]{safeTrustManager}, new SecureRandom());
            SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            // The trust manager returned alongside is the same instance the context was
            // initialised with, which keeps OkHttp's view consistent with the socket factory.
            SSLSocketFactoryCompat factoryCompat = new SSLSocketFactoryCompat(sslSocketFactory);
            sslParams.sslSocketFactory = factoryCompat;
            sslParams.trustManager = safeTrustManager;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        return sslParams;
    }
}
