/*
 * Builds Retrofit clients for server URLs, each with its own OkHttpClient set up from SSL
 * parameters made from a certificate file, plus a Gson converter. Every call also records the
 * URL's host in a static set, which clear() empties. A null result means the URL was null, the SSL
 * parameters could not be made, or Retrofit rejected the base URL.
 */
package hik.common.hi.core.server.client.main.utils;

import android.text.TextUtils;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import hik.common.hi.core.server.client.certificate.HiCertificateManager;
import hik.common.hi.core.server.client.main.https.HttpsUtils;

import java.io.File;
import java.net.URI;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.OkHttpClient;

/**
 * 封装retrofit工具类
 */

public class RetrofitUtils {

    /**
     * 保存地址信息
     */
    private static Set<String> hostSet = new HashSet<>();

    public static void clear() {
        hostSet.clear();
    }

    public static Retrofit getRetrofit(String url) {
        if (url == null) {
            return null;
        }
        // URI.create throws IllegalArgumentException on a malformed URL, and that exception is not
        // caught here.
        hostSet.add(URI.create(url).getHost());
        return getRetrofit(url, HiCertificateManager.getInstance().getCertificate());
    }

    public static Retrofit getRetrofit(String url, File certificate) {
        if (url == null) {
            return null;
        }
        hostSet.add(URI.create(url).getHost());
        if (!TextUtils.isEmpty(url)) {
            if (!url.endsWith("/")) {
                url = url + "/";
            }
        }
        Retrofit.Builder builder = new Retrofit.Builder();

        HttpsUtils.SSLParams sslParams = HttpsUtils.getSSLParams(certificate);
        if (sslParams == null) {
            return null;
        }
        OkHttpClient.Builder okHttpBuilder = null;
        // Without a trust manager, the one-argument sslSocketFactory overload is used, and only
        // the socket factory is passed.
        if (sslParams.trustManager == null) {
            okHttpBuilder = new OkHttpClient.Builder().sslSocketFactory(sslParams.sslSocketFactory);
        } else {
            okHttpBuilder = new OkHttpClient.Builder().sslSocketFactory(sslParams.sslSocketFactory, sslParams.trustManager);
        }
        okHttpBuilder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return true;
            }
        });
        // A new client is built on every call; nothing is cached between calls.
        OkHttpClient okClient = okHttpBuilder.build();
        builder.client(okClient);
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        Retrofit retrofitClient = null;
        try {
            retrofitClient = builder.baseUrl(url).addConverterFactory(GsonConverterFactory.create()).build();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return retrofitClient;
    }
}
