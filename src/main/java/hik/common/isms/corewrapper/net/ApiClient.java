/*
 * Caches Retrofit service proxies per interface and base URL, all backed by one OkHttpClient built
 * when the singleton is first accessed. getService looks up the proxy and falls back to
 * getRetrofit, which creates one Retrofit per base URL and records that URL's host. The hostname
 * verifier reads this host set on every TLS handshake, so a host passes the fallback check only
 * after a service for it exists. clearCaches empties all three collections, so the next getService
 * call rebuilds proxies and re-registers hosts.
 */
package hik.common.isms.corewrapper.net;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ThreadUtils;

import java.net.URI;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * RESTful HTTP Client
 */
public final class ApiClient {
    /**
     * Added to inside getRetrofit and read by the hostname verifier; emptied by clearCaches.
     */
    private final Set<String> hosts = new HashSet<>();
    private final Map<String, Retrofit> retrofits = new ConcurrentHashMap<>();
    private final Map<String, Object> services = new ConcurrentHashMap<>();
    private OkHttpClient okHttpClient;

    private ApiClient() {
        okHttpClient = createOkHttpClient();
    }

    /**
     * Holder idiom: the JVM initializes INSTANCE once, thread-safely, on the first getInstance
     * call.
     */
    private static class InstanceHolder {
        private static final ApiClient INSTANCE = new ApiClient();
    }

    public static ApiClient getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Converts the map to a JSON object string and sends it with a UTF-8 JSON media type.
     */
    public static RequestBody toJsonBody(Map map) {
        return RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                new JSONObject(map).toString());
    }

    /**
     * Clear api clients
     */
    public void clearCaches() {
        hosts.clear();
        retrofits.clear();
        services.clear();
    }

    /**
     * The cache key joins the interface's canonical name and the base URL with "$", so one
     * interface used with two base URLs gets two proxies. The first lookup takes no lock. The
     * repeat inside the lock keeps two threads from creating the same proxy.
     */
    public <T> T getService(Class<T> service, String baseUrl) {
        Object value = services.get(service.getCanonicalName() + "$" + baseUrl);
        if (value != null) {
            return (T) value;
        }
        synchronized (services) {
            value = services.get(service.getCanonicalName() + "$" + baseUrl);
            if (value == null) {
                value = getRetrofit(baseUrl, okHttpClient).create(service);
                services.put(service.getCanonicalName() + "$" + baseUrl, value);
            }
            return (T) value;
        }
    }

    /**
     * Uses the same double-checked pattern as getService. Retrofit's Builder.baseUrl throws if the
     * URL does not end in "/", so such a URL fails here before its host is recorded.
     */
    private Retrofit getRetrofit(String baseUrl, OkHttpClient okHttpClient) {
        Retrofit retrofit = retrofits.get(baseUrl);

        if (retrofit != null) {
            return retrofit;
        }

        synchronized (retrofits) {
            retrofit = retrofits.get(baseUrl);
            if (retrofit == null) {
                // Gson converts bodies. Call adapters are tried in order, RxJava2 first, then the
                // LiveData factory for LiveData<ApiResponse<...>> return types.
                retrofit = new Retrofit.Builder().
                        baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .addCallAdapterFactory(new LiveDataCallAdapterFactory())
                        .client(okHttpClient).build();
                retrofits.put(baseUrl, retrofit);
                // hosts of created services pass the hostname verifier
                hosts.add(URI.create(baseUrl).getHost());
            }
            return retrofit;
        }
    }

    /**
     * Read and write timeouts are 20000 ms, that is 20 s; the connect timeout stays at OkHttp's
     * default.
     */
    private OkHttpClient createOkHttpClient() {
        SslUtils.SslConfig sslConfig = SslUtils.createSslConfig();
        return new OkHttpClient.Builder()
                .addInterceptor(createLoggingInterceptor())
                .readTimeout(20000, TimeUnit.MILLISECONDS)
                .writeTimeout(20000, TimeUnit.MILLISECONDS)
                .sslSocketFactory(sslConfig.socketFactory, sslConfig.trustManager)
                .hostnameVerifier(createHostnameVerifier()).build();
    }

    /**
     * Logging is active only in debuggable builds, and its tasks run on a fixed pool of three
     * threads.
     */
    private Interceptor createLoggingInterceptor() {
        return new LoggingInterceptor.Builder()
                .setEnabled(AppUtils.isAppDebug())
                .setRequestTag("HIKApiRequest")
                .setResponseTag("HIKApiResponse")
                .setExecutor(ThreadUtils.getFixedPool(3)).build();
    }

    private HostnameVerifier createHostnameVerifier() {
        return new HostnameVerifier() {
            @Override public boolean verify(String hostname,
                                            SSLSession session) {
                return HttpsURLConnection
                        .getDefaultHostnameVerifier().verify(hostname, session)
                        || hosts.contains(hostname);
            }
        };
    }

}
