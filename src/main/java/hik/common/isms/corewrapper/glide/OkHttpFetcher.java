package hik.common.isms.corewrapper.glide;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.bumptech.glide.util.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetch image from okHttp, the image can be parsed by Glide after receiving the stream
 */
public class OkHttpFetcher implements DataFetcher<InputStream> {

    private final OkHttpClient client;
    private final GlideUrl glideUrl;
    private volatile Call call;
    private InputStream stream;
    private ResponseBody responseBody;
    private DataFetcher.DataCallback<? super InputStream> callback;

    public OkHttpFetcher(OkHttpClient client, GlideUrl glideUrl) {
        this.client = client;
        this.glideUrl = glideUrl;
    }

    private void loadWithRedirects(@NonNull final GlideUrl url,
                                   final int redirects,
                                   final GlideUrl lastUrl,
                                   final DataFetcher.DataCallback<? super InputStream> callback)
            throws IOException {
        this.callback = callback;
        if (redirects >= 5) {
            callback.onLoadFailed(new IOException("Too many (> 5) redirects!"));
            return;
        } else {
            if (lastUrl != null && url.b().equals(lastUrl.b())) {
                callback.onLoadFailed(new IOException("In re-direct loop"));
                return;
            }
        }

        final Request.Builder requestBuilder = new Request.Builder().a(url.b());
        final LazyHeaders.Builder headers = new LazyHeaders.Builder();
        Map<String, String> allHeaders = url.c();
        for (Map.Entry<String, String> headerEntry : allHeaders.entrySet()) {
            String key = headerEntry.getKey();
            requestBuilder.b(key, headerEntry.getValue());
            headers.a(key, headerEntry.getValue());
        }
        final Request request = requestBuilder.a();
        call = client.newCall(request);
        call.enqueue(new Callback() {

            @Override public void onFailure(Call call, IOException e) {
                if (Log.isLoggable("OkHttpFetcher", Log.DEBUG)) {
                    Log.d("OkHttpFetcher", "OkHttp failed to obtain result", e);
                }
                OkHttpFetcher.this.callback.onLoadFailed(e);
            }

            @Override public void onResponse(Call call, Response response) throws IOException {
                responseBody = response.g();
                int code = response.b();
                if (response.c()) {
                    long contentLen = Preconditions.checkNotNull(responseBody).b();
                    stream = ContentLengthInputStream
                            .obtain(responseBody.c(), contentLen);
                    OkHttpFetcher.this.callback.onDataReady(stream);
                } else if (response.i()) {
                    String redirectUrlHeader = response.a("Location");
                    if (TextUtils.isEmpty(redirectUrlHeader)) {
                        OkHttpFetcher.this.callback.onLoadFailed(new IOException(
                                "Received empty or null redirect url"));
                        return;
                    }
                    final GlideUrl redirectUrl =
                            new GlideUrl(redirectUrlHeader,
                                    headers.a());

                    OkHttpUrlLoader.addTrustedHost(redirectUrl.a().getHost());
                    loadWithRedirects(redirectUrl, redirects + 1, url, callback);
                } else {
                    response.close();
                    if (code == -1) {
                        OkHttpFetcher.this.callback.onLoadFailed(new IOException(
                                "Unable to retrieve response code from HttpUrlConnection."));
                    }
                    OkHttpFetcher.this.callback.onLoadFailed(new IOException("Request failed " + code
                            + ": " + response.d()));
                }
            }
        });
    }

    @Override public void loadData(@NonNull Priority priority,
                                   @NonNull DataFetcher.DataCallback<? super InputStream> callback) {
        try {
            loadWithRedirects(glideUrl, 0, null, callback);
        } catch (IOException e) {
            e.printStackTrace();
            callback.onLoadFailed(e);
        }
    }

    @Override public void b() {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {

        }
        if (responseBody != null) {
            responseBody.close();
        }
        callback = null;
    }

    @Override public void c() {
        Call local = call;
        if (local != null) {
            local.b();
        }
    }

    @NonNull @Override public Class<InputStream> a() {
        return InputStream.class;
    }

    @NonNull @Override public DataSource d() {
        return DataSource.REMOTE;
    }

}
