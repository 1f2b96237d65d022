/*
 * Builds TLS socket factories for HTTPS connections, either with no pinned certificate or from one
 * X.509 certificate read from a file or stream. The file overload opens a stream and hands it to
 * the stream overload, which parses the certificate into a one-entry key store. SafeTrustManager
 * checks server chains: with no certificate it checks only the leaf's validity period, and with
 * one it checks each chain certificate's signature against that certificate's public key.
 * saveCertificateToFile writes raw certificate bytes as PEM text to a file that the file overload
 * can later read. Each factory method prints the stack trace of a caught exception and returns
 * null instead of throwing.
 */
package hik.common.hi.core.server.client.main.https;

import android.util.Base64;

import com.altelor.GLog;

import hik.common.hi.framework.manager.HiModuleManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpsUtils {

    /**
     * Log tag used by SafeTrustManager's debug lines.
     */
    private static final String TAG = "HttpsUtils";

    /**
     * 安全访问模式，不带证书校验
     * @return SSL参数
     */
    public static SSLParams getSSLParams() {
        try {
            // With a null certificate, the trust manager only requires a non-empty chain whose
            // first certificate is inside its validity period.
            X509TrustManager trustManager = new SafeTrustManager(null);
            String protocol = "TLS";
            SSLContext sslContext = SSLContext.getInstance(protocol);
            // Null key managers means no client certificate is offered during the handshake.
            sslContext.init(null, new TrustManager[] {trustManager}, new SecureRandom());

            SSLParams sslParams = new SSLParams();
            sslParams.sslSocketFactory = sslContext.getSocketFactory();
            // In this mode the caller gets the plain socket factory with a null trust manager,
            // unlike the stream overload, which wraps the factory and returns its trust manager.
            sslParams.trustManager = null;
            return sslParams;
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 安全证书模式
     * @param certificateFile 证书文件
     * @return SSL参数
     */
    public static SSLParams getSSLParams(File certificateFile) {
        try {
            // A null file becomes a null stream, so the stream overload takes its no-certificate
            // path; a missing file returns null here.
            InputStream inputStream = certificateFile != null ? new FileInputStream(certificateFile) : null;
            return getSSLParams(inputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 安全证书模式
     * @param certificateStream 证书文件输入流
     * @return SSL参数
     */
    public static SSLParams getSSLParams(InputStream certificateStream) {
        try {
            TrustManagerFactory trustManagerFactory = null;
            X509Certificate trustedCertificate = null;

            // Only the first certificate in the stream is parsed and stored.
            if (certificateStream != null) {
                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                Certificate certificate = certificateFactory.generateCertificate(certificateStream);
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading with null arguments creates an empty in-memory key store for the single
                // entry.
                keyStore.load(null, null);
                keyStore.setCertificateEntry("0", certificate);
                // The caller's stream is consumed and closed here, once parsing has succeeded.
                certificateStream.close();

                trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init(keyStore);
                // An "X.509" factory produces X509Certificate instances, so this cast matches the
                // parsed object.
                trustedCertificate = (X509Certificate) certificate;
            }
            X509TrustManager trustManager = new SafeTrustManager(trustedCertificate);
            String protocol = "TLS";
            SSLContext sslContext = SSLContext.getInstance(protocol);
            // When a certificate was given, the handshake uses the platform trust managers built
            // from the one-entry key store, not SafeTrustManager, even though SafeTrustManager is
            // what goes into the returned params.
            if (trustManagerFactory != null) {
                sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
            } else {
                sslContext.init(null, new TrustManager[] {trustManager}, new SecureRandom());
            }

            SSLParams sslParams = new SSLParams();
            // SSLSocketFactoryCompat wraps the context's factory in this mode only.
            sslParams.sslSocketFactory = new SSLSocketFactoryCompat(sslContext.getSocketFactory());
            sslParams.trustManager = trustManager;
            return sslParams;
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        // Reached only after one of the caught exceptions, so callers must handle a null result.
        return null;
    }


    /**
     * Base64.DEFAULT breaks lines every 76 characters, which gives PEM body text; the file is
     * always named server.crt in the current module directory and is overwritten on each call, and
     * it returns null if an IOException or NullPointerException is raised.
     */
    public static File saveCertificateToFile(byte[] certificate) {
        try {
            String encodedCertificate = Base64.encodeToString(certificate, Base64.DEFAULT);
            File certFile = new File(HiModuleManager.getInstance().getCurrentModuleDirectory(
                    HiModuleManager.getInstance().getApplicationContext()) + File.separator + "server.crt");
            FileWriter s = new FileWriter(certFile);
            s.write("-----BEGIN CERTIFICATE-----\n");
            s.write(encodedCertificate);
            s.write("\n");
            s.write("-----END CERTIFICATE-----");
            s.close();
            return certFile;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Its behaviour depends on whether mCertificate is null; client checks accept every chain, and
     * no accepted issuers are advertised.
     */
    private static class SafeTrustManager implements X509TrustManager {

        private X509Certificate mCertificate;

        /**
         *
         * @param certificate 信任证书
         */
        public SafeTrustManager(X509Certificate certificate){
            mCertificate = certificate;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // No pinned certificate: the chain must be non-empty, and only chain[0]'s dates are
            // checked.
            if (mCertificate == null) {
                if (chain == null || chain.length <= 0) {
                    GLog.d(TAG, "checkServerTrusted chain == null || chain.length==0");
                    throw new CertificateException("No server certificate.");
                }
                GLog.d(TAG, "checkServerTrusted chain.length = " + chain.length);

                // 不使用证书认证，仅检验证书是否过期
                try {
                    chain[0].checkValidity();
                } catch (Exception e) {
                    // Any failure from checkValidity, whether the certificate has expired or is
                    // not yet valid, is rethrown with a fixed message.
                    throw new CertificateException("Certificate not valid or trusted.");
                }
            } else {
                GLog.d(TAG, "checkServerTrusted");

                // In this mode a null or empty chain raises IllegalArgumentException, not
                // CertificateException.
                if (chain == null) {
                    throw new IllegalArgumentException("Check Server X509Certificates is null");
                }
                if (chain.length <= 0) {
                    throw new IllegalArgumentException("Check Server X509Certificates is empty");
                }

                // A CertificateException from checkValidity or verify propagates and ends the
                // handshake; the four caught verify exceptions are printed and the loop goes on to
                // the next certificate.
                for (X509Certificate cert:chain) {
                    // Make sure that it hasn't expired.
                    cert.checkValidity();
                    // Verify the certificate's public key chain.
                    try {
                        cert.verify(mCertificate.getPublicKey());
                        GLog.d(TAG, "verify success");
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    } catch (InvalidKeyException e) {
                        e.printStackTrace();
                    } catch (NoSuchProviderException e) {
                        e.printStackTrace();
                    } catch (SignatureException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // An empty array means no issuer names are offered to the peer.
            return new X509Certificate[0];
        }
    }

    /**
     * Holds the socket factory and trust manager together; trustManager is null when it comes from
     * the no-argument getSSLParams.
     */
    public static class SSLParams {
        public SSLSocketFactory sslSocketFactory;
        public X509TrustManager trustManager;
    }
}
