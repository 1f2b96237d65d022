/*
 * Supplies Glide with an OkHttpFetcher for each GlideUrl model. All loaders share one lazily built
 * OkHttpClient unless a client is passed to the Factory. buildLoadData records each model's host
 * in a static set before creating the fetcher, and OkHttpFetcher adds redirect targets to the same
 * set. The shared client's hostname verifier then accepts any host in that set. The shared client
 * turns off automatic redirects because the fetcher follows them itself.
 */
package hik.common.isms.corewrapper.glide;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import hik.common.isms.corewrapper.net.SslUtils;

import okhttp3.OkHttpClient;

public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {

    // Hosts of loaded images, accepted by the shared client's hostname verifier.
    private static final Set<String> trustedHosts = new HashSet<>();
    private final OkHttpClient client;

    public OkHttpUrlLoader(OkHttpClient client) {
        this.client = client;
    }

    public static void addTrustedHost(String host) {
        trustedHosts.add(host);
    }

    /**
     * The host is recorded even if the load later fails. A malformed URL only prints the stack
     * trace, and the fetcher is still returned. The model itself serves as the LoadData source
     * key.
     */
    @Override public ModelLoader.LoadData<InputStream> buildLoadData(@NonNull GlideUrl model,
                                                                     int width, int height,
                                                                     @NonNull Options options) {
        try {
            String host = model.toURL().getHost();
            trustedHosts.add(host);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return new ModelLoader.LoadData<>(model, new OkHttpFetcher(client, model));
    }

    /**
     * Accepts every GlideUrl, so with the replace registration no other loader is tried for these
     * models.
     */
    @Override public boolean handles(@NonNull GlideUrl model) {
        return true;
    }

    /**
     * Factory used the internal OkHttpClient
     */
    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        /**
         * Volatile together with the synchronized block gives double-checked initialization, so
         * only one shared client is built even if factories are created on several threads.
         */
        private static volatile OkHttpClient sharedClient;
        /**
         * Return a shared okHttp client
         */
        private static OkHttpClient buildSharedClient() {
            if (sharedClient == null) {
                synchronized (Factory.class) {
                    if (sharedClient == null) {
                        SslUtils.SslConfig sslConfig = SslUtils.createSslConfig();
                        // Both redirect kinds are off because OkHttpFetcher follows redirects
                        // itself, counting them and registering each target host.
                        sharedClient = new OkHttpClient.Builder()
                                .followRedirects(false)
                                .followSslRedirects(false)
                                .sslSocketFactory(sslConfig.socketFactory, sslConfig.trustManager)
                                // hosts of loaded images pass even if the default check fails
                                .hostnameVerifier(new HostnameVerifier() {
                            @Override public boolean verify(String hostname,
                                                            SSLSession session) {
                                // The default verifier is tried first; the set is consulted only
                                // when it rejects the hostname.
                                return HttpsURLConnection
                                        .getDefaultHostnameVerifier()
                                        .verify(hostname, session) || trustedHosts.contains(hostname);
                            }
                        }).build();
                    }
                }
            }
            return sharedClient;
        }

        private OkHttpClient client;

        /**
         * Builds the shared client on first use; later factories reuse it.
         */
        public Factory() {
            this(buildSharedClient());
        }

        /**
         * set the okHttp client externally
         */
        public Factory(OkHttpClient client) {
            this.client = client;
        }

        @NonNull @Override public ModelLoader<GlideUrl, InputStream> build(
                @NonNull MultiModelLoaderFactory factories) {
            // Every loader from this factory shares the same client instance.
            return new OkHttpUrlLoader(client);
        }

        @Override public void teardown() {

        }
    }

}
