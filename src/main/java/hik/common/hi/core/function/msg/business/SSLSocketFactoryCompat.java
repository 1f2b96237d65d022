/*
 * Makes the server client's TLS-enabling socket factory wrapper available here as a
 * package-private class.
 */
package hik.common.hi.core.function.msg.business;

import javax.net.ssl.SSLSocketFactory;

/**
 * The push client's name for the server client's TLS 1.1/1.2 socket factory wrapper.
 */
class SSLSocketFactoryCompat extends hik.common.hi.core.server.client.main.https.SSLSocketFactoryCompat {
    SSLSocketFactoryCompat(SSLSocketFactory delegate) {
        super(delegate);
    }
}
