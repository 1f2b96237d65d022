/*
 * Fetches an image over OkHttp for Glide and follows HTTP redirects by hand instead of letting the
 * client follow them. loadData calls loadWithRedirects, which enqueues an asynchronous call. Its
 * callback then either hands Glide a length-checked stream, recurses on a redirect, or reports a
 * failure. The stream, response body and callback are fields shared between the OkHttp callback
 * thread and cleanup, and cancel reaches the current call through the volatile call field. Each
 * redirect target host is added to OkHttpUrlLoader's trusted host set before it is requested.
 */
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
import okhttp3.HttpUrl;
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
    /**
     * Volatile because cancel may run on a different thread from the one that assigns each new
     * call, including calls made for redirects.
     */
    private volatile Call call;
    private InputStream stream;
    private ResponseBody responseBody;
    private DataFetcher.DataCallback<? super InputStream> callback;

    public OkHttpFetcher(OkHttpClient client, GlideUrl glideUrl) {
        this.client = client;
        this.glideUrl = glideUrl;
    }

    /**
     * Sends one request for url and settles its outcome through callback. redirects counts the
     * redirects already followed, and lastUrl is the URL that produced this redirect, null on the
     * first attempt.
     */
    private void loadWithRedirects(@NonNull final GlideUrl url,
                                   final int redirects,
                                   final GlideUrl lastUrl,
                                   final DataFetcher.DataCallback<? super InputStream> callback)
            throws IOException {
        this.callback = callback;
        // The first call has redirects 0, so the original request plus at most four redirected
        // requests are sent; the next redirect arrives here with 5 and fails.
        if (redirects >= 5) {
            callback.onLoadFailed(new IOException("Too many (> 5) redirects!"));
            return;
        } else {
            // Only catches a redirect that points straight back to the URL that produced it;
            // longer cycles end through the count limit above.
            if (lastUrl != null && url.toStringUrl().equals(lastUrl.toStringUrl())) {
                callback.onLoadFailed(new IOException("In re-direct loop"));
                return;
            }
        }

        final Request.Builder requestBuilder = new Request.Builder().url(url.toStringUrl());
        // The same headers are copied into LazyHeaders so a redirected request carries them to the
        // new URL.
        final LazyHeaders.Builder headers = new LazyHeaders.Builder();
        Map<String, String> allHeaders = url.getHeaders();
        for (Map.Entry<String, String> headerEntry : allHeaders.entrySet()) {
            String key = headerEntry.getKey();
            requestBuilder.addHeader(key, headerEntry.getValue());
            headers.addHeader(key, headerEntry.getValue());
        }
        final Request request = requestBuilder.build();
        // Stored before enqueue so cancel can stop the call in flight; each redirect replaces it
        // with the newer call.
        call = client.newCall(request);
        call.enqueue(new Callback() {

            @Override public void onFailure(Call call, IOException e) {
                if (Log.isLoggable("OkHttpFetcher", Log.DEBUG)) {
                    Log.d("OkHttpFetcher", "OkHttp failed to obtain result", e);
                }
                OkHttpFetcher.this.callback.onLoadFailed(e);
            }

            @Override public void onResponse(Call call, Response response) throws IOException {
                responseBody = response.body();
                int code = response.code();
                if (response.isSuccessful()) {
                    // ContentLengthInputStream checks the bytes read against the declared content
                    // length; checkNotNull fails if a successful response has no body.
                    long contentLen = Preconditions.checkNotNull(responseBody).contentLength();
                    stream = ContentLengthInputStream
                            .obtain(responseBody.byteStream(), contentLen);
                    OkHttpFetcher.this.callback.onDataReady(stream);
                } else if (response.isRedirect()) {
                    String redirectUrlHeader = response.header("Location");
                    if (TextUtils.isEmpty(redirectUrlHeader)) {
                        OkHttpFetcher.this.callback.onLoadFailed(new IOException(
                                "Received empty or null redirect url"));
                        return;
                    }
                    // Resolves relative Location values against the URL of the request actually
                    // sent, so a bare path such as "/img/b.jpg" keeps that request's scheme and
                    // host. A value that cannot form a valid URL yields null.
                    HttpUrl resolvedUrl = response.request().url().resolve(redirectUrlHeader);
                    if (resolvedUrl == null) {
                        OkHttpFetcher.this.callback.onLoadFailed(new IOException(
                                "Received invalid redirect url"));
                        return;
                    }
                    final GlideUrl redirectUrl =
                            new GlideUrl(resolvedUrl.toString(),
                                    headers.build());

                    // The host is registered before the follow-up request so the shared client's
                    // hostname verifier accepts it.
                    OkHttpUrlLoader.addTrustedHost(redirectUrl.toURL().getHost());
                    // Recurses on the OkHttp callback thread; url becomes lastUrl so the next step
                    // can detect an immediate loop.
                    loadWithRedirects(redirectUrl, redirects + 1, url, callback);
                } else {
                    // The body is closed here because nothing downstream reads it.
                    response.close();
                    if (code == -1) {
                        OkHttpFetcher.this.callback.onLoadFailed(new IOException(
                                "Unable to retrieve response code from HttpUrlConnection."));
                    }
                    OkHttpFetcher.this.callback.onLoadFailed(new IOException("Request failed " + code
                            + ": " + response.message()));
                }
            }
        });
    }

    /**
     * An IOException thrown synchronously while building the first request goes to the callback
     * instead of propagating to Glide.
     */
    @Override public void loadData(@NonNull Priority priority,
                                   @NonNull DataFetcher.DataCallback<? super InputStream> callback) {
        try {
            loadWithRedirects(glideUrl, 0, null, callback);
        } catch (IOException e) {
            e.printStackTrace();
            callback.onLoadFailed(e);
        }
    }

    /**
     * Closes the stream, then the body. A close failure on the stream is swallowed so the body
     * still gets closed. Nulling the callback drops the reference to Glide's callback.
     */
    @Override public void cleanup() {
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

    /**
     * Copies the volatile field to a local so the null check and cancel act on the same call.
     */
    @Override public void cancel() {
        Call local = call;
        if (local != null) {
            local.cancel();
        }
    }

    @NonNull @Override public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull @Override public DataSource getDataSource() {
        return DataSource.REMOTE;
    }

}
