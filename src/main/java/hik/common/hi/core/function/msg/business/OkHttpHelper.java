/*
 * Builds an OkHttpClient with a 5-second connect timeout. Its TLS setup comes from
 * HttpsUtils.getSSLParams, and its hostname check is delegated to the platform's default
 * HttpsURLConnection verifier.
 */
package hik.common.hi.core.function.msg.business;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.OkHttpClient;

class OkHttpHelper {
    public static OkHttpClient create() {
        HttpsUtils.SSLParams params = HttpsUtils.getSSLParams();
        OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();
        okHttpClient.connectTimeout(5, TimeUnit.SECONDS);
        okHttpClient.sslSocketFactory(params.sslSocketFactory, params.trustManager);
        // 验证主机
        okHttpClient.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                // The default verifier is looked up at every verification, so a later
                // HttpsURLConnection.setDefaultHostnameVerifier call takes effect for clients that
                // were already built.
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        });
        return okHttpClient.build();
    }
}
