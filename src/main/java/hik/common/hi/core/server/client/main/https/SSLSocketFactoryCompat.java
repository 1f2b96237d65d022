/*
 * Decorates another SSL socket factory. Every createSocket variant forwards to the delegate and
 * passes the new socket through enableTls, while cipher-suite queries go straight to the delegate.
 * enableTls adds TLS 1.1 and 1.2 to a socket's enabled protocols only when the socket reports them
 * as supported, so it never enables a protocol the platform lacks.
 */
package hik.common.hi.core.server.client.main.https;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Wraps a socket factory so that each socket it makes also has TLS 1.1 and 1.2 enabled, which
 * older Android versions support but leave off.
 */
public class SSLSocketFactoryCompat extends SSLSocketFactory {
    private static final String[] TLS_PROTOCOLS = {"TLSv1.1", "TLSv1.2"};

    private final SSLSocketFactory delegate;

    public SSLSocketFactoryCompat(SSLSocketFactory delegate) {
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

    @Override
    public Socket createSocket() throws IOException {
        // An unconnected socket is adjusted as well, before the caller connects it, so the
        // handshake sees the added protocols.
        return enableTls(delegate.createSocket());
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over the existing socket s. host and port name the peer, and autoClose
        // decides whether closing the TLS socket also closes s.
        return enableTls(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTls(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls(delegate.createSocket(address, port, localAddress, localPort));
    }

    private Socket enableTls(Socket socket) {
        // Plain sockets from a non-SSL delegate pass through unchanged.
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            // LinkedHashSet keeps the existing order and drops duplicates: enabled {TLSv1} with
            // supported {TLSv1, TLSv1.1, TLSv1.2} becomes {TLSv1, TLSv1.1, TLSv1.2}.
            Set<String> protocols = new LinkedHashSet<>(Arrays.asList(sslSocket.getEnabledProtocols()));
            Set<String> supported = new LinkedHashSet<>(Arrays.asList(sslSocket.getSupportedProtocols()));
            for (String protocol : TLS_PROTOCOLS) {
                // setEnabledProtocols throws IllegalArgumentException for an unsupported protocol,
                // so each one is checked against the supported set first.
                if (supported.contains(protocol)) {
                    protocols.add(protocol);
                }
            }
            sslSocket.setEnabledProtocols(protocols.toArray(new String[0]));
        }
        return socket;
    }
}
