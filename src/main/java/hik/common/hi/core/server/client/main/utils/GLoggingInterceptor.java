/*
 * OkHttp interceptor that logs each request before sending it and each response after it returns,
 * then hands the response on unchanged. The request log has the URL and any body. The response log
 * has the URL, the body, the elapsed time and the headers.
 */
package hik.common.hi.core.server.client.main.utils;

import okio.Buffer;

import com.altelor.GLog;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class GLoggingInterceptor implements Interceptor {

    private static final String TAG = "okhttp";

    private final static Charset UTF8 = Charset.forName("UTF-8");

    @Override
    public Response intercept(Chain chain) throws IOException {

        String result = "";
        Request request = chain.request();

        RequestBody requestBody = request.body();

        Buffer buffer = new Buffer();
        Charset charset = UTF8;
        if (requestBody != null) {
            // The body is copied into a separate buffer only so it can be read as text; the
            // request passed on is still the original one.
            requestBody.writeTo(buffer);
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                // The charset stays UTF-8 when the content type does not name one.
                charset = contentType.charset(UTF8);
            }
            result = buffer.readString(charset);
            result = String.format("send: [%s] %n params: [%s]", request.url(), result);
        } else {
            result = String.format("send: [%s]", request.url());
        }

        GLog.i(TAG, result);

        Response response = null;
        long start = System.nanoTime();

        // An IOException from the network is not caught here and reaches the caller; only the
        // response logging below is guarded.
        response = chain.proceed(request);

        long end = System.nanoTime();

        try {
            // peekBody copies at most 1 MiB without consuming the real body, so the caller can
            // still read it. Larger bodies appear cut off in the log.
            ResponseBody peekBody = response.peekBody(1024 * 1024);
            Object[] objArr = new Object[4];
            objArr[0] = response.request().url();
            objArr[1] = peekBody.string();
            // The nanosecond difference is divided by 1e6 to give milliseconds, so 2,500,000 ns is
            // printed as 2.5ms.
            objArr[2] = Double.valueOf(((double) (end - start)) / 1e6d);
            objArr[3] = response.headers();
            result = String.format("receive: [%s] %n[%s] %.1fms%n%s", objArr);
            GLog.i(TAG, result);
        } catch (IOException e) {
            e.printStackTrace();
            GLog.i(TAG, "e:" + e.getMessage());
        }

        return response;
    }
}
