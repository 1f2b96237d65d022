/*
 * Builds the SSL setup used by the app's OkHttp clients. An SSLContext is initialised with a
 * custom X509 trust manager and wrapped in a socket factory that enables exactly TLSv1.1 and
 * TLSv1.2 on every socket it creates. createSslConfig returns the factory and the trust manager
 * together because OkHttpClient.Builder.sslSocketFactory takes both. Each call builds a new
 * context.
 */
package hik.common.isms.corewrapper.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class SslUtils {

    public static SslConfig createSslConfig() {
        SslConfig sslConfig = new SslConfig();
        try {
            CertValidityTrustManager trustManager = new CertValidityTrustManager();

            // "TLS" selects the provider's default TLS context; the wrapper below decides which
            // versions a socket offers.
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is presented; a null SecureRandom uses
            // the default source.
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            final SSLSocketFactory delegate = sslContext.getSocketFactory();
            sslConfig.socketFactory = new TlsSocketFactory(delegate);
            sslConfig.trustManager = trustManager;
            return sslConfig;
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            // Both checked exceptions are treated as impossible and rethrown unchecked as
            // AssertionError.
            throw new AssertionError(e);
        }
    }

    /**
     * Socket factory and trust manager for an OkHttpClient builder.
     */
    public static class SslConfig {
        public SSLSocketFactory socketFactory;

        public X509TrustManager trustManager;
    }

    // Only checks the validity period of the server's first certificate; the chain is not verified.
    private static class CertValidityTrustManager implements X509TrustManager {

        @Override public void checkClientTrusted(
                X509Certificate[] x509Certificates, String s)
                throws CertificateException {

            return;
        }

        @Override public void checkServerTrusted(
                X509Certificate[] x509Certificates, String s)
                throws CertificateException {

            // An expired or not-yet-valid first certificate fails the handshake with
            // CertificateException; a null or empty chain throws IllegalArgumentException instead.
            if (x509Certificates != null && x509Certificates.length > 0) {
                try {
                    x509Certificates[0].checkValidity();
                } catch (Exception ce) {
                    throw new CertificateException("Certificate not valid or trusted.");
                }

            } else {
                throw new IllegalArgumentException("Check Server x509Certificates is null");
            }
        }

        /**
         * An empty array advertises no accepted issuers.
         */
        @Override public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    /**
     * Delegates every method to the context's factory and changes only the enabled protocols on
     * each created socket.
     */
    private static class TlsSocketFactory extends SSLSocketFactory {
        final SSLSocketFactory delegate;

        private TlsSocketFactory(SSLSocketFactory delegate) {
            this.delegate = delegate;
        }

        @Override
        public String[] getDefaultCipherSuites() {
            return delegate.getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return delegate.getSupportedCipherSuites();
        }

        /**
         * Wraps an already connected socket; autoClose decides whether closing the TLS socket also
         * closes s.
         */
        @Override
        public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
            return enableProtocols(delegate.createSocket(s, host, port, autoClose));
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            return enableProtocols(delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
            return enableProtocols(delegate.createSocket(host, port, localHost, localPort));
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return enableProtocols(delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            return enableProtocols(delegate.createSocket(address, port, localAddress, localPort));
        }

        /**
         * Replaces the socket's protocol list rather than adding to it, so only these two versions
         * are offered even where others are supported.
         */
        private static final String[] enabledProtocols = {"TLSv1.1", "TLSv1.2"};

        /**
         * Non-SSL sockets pass through unchanged.
         */
        private Socket enableProtocols(Socket socket) {
            if (socket instanceof SSLSocket) {
                ((SSLSocket) socket).setEnabledProtocols(enabledProtocols);
            }
            return socket;
        }
    }
}
