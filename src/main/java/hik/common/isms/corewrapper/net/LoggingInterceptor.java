/*
 * An OkHttp interceptor that, when enabled, logs each request and its response through HttpLogger,
 * either inline or as tasks on the builder's executor. Bodies are logged only for text-like
 * content types, and other types get headers-only logging. To log a text response body, it reads
 * the body fully and returns a rebuilt response carrying the logged string, so callers still get a
 * readable body. Response values are captured into locals before any task is scheduled, so tasks
 * never touch the response after it is returned.
 */
package hik.common.isms.corewrapper.net;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Logs HTTP requests and responses. An Executor set by {@link Builder#setExecutor(Executor)}
 * runs the logging off the calling thread.
 */
public class LoggingInterceptor implements Interceptor {
    private final Builder builder;
    /**
     * Copied at construction, so calling setEnabled on the builder afterwards has no effect. The
     * executor and tags are read from the builder on each request.
     */
    private final boolean logEnabled;

    private LoggingInterceptor(Builder builder) {
        this.builder = builder;
        this.logEnabled = builder.enabled;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // A disabled interceptor forwards the request untouched.
        if (!logEnabled) {
            return chain.proceed(request);
        }

        RequestBody requestBody = request.body();
        // Only the subtype is kept, so "application/json; charset=utf-8" gives "json". A missing
        // body or content type gives null, which means headers-only logging.
        String requestContentType =
                (requestBody != null && requestBody.contentType() != null) ? requestBody.contentType().subtype() : null;

        Executor executor = builder.executor;
        if (isTextContent(requestContentType)) {
            if (executor != null) {
                // Request logging is scheduled before proceed, so with an executor it may run
                // concurrently with the network call.
                executor.execute(requestBodyTask(builder, request));
            } else {
                HttpLogger.logRequestBody(builder, request);
            }
        } else {
            if (executor != null) {
                executor.execute(requestHeadersTask(builder, request));
            } else {
                HttpLogger.logRequestHeaders(builder, request);
            }
        }

        // Times only chain.proceed, meaning the rest of the chain plus the network; the request
        // logging above is excluded.
        long startNs = System.nanoTime();
        Response response = chain.proceed(request);

        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        List<String> segmentList = request.url().pathSegments();
        String header = response.headers().toString();
        int code = response.code();
        boolean isSuccessful = response.isSuccessful();
        String message = response.message();

        ResponseBody responseBody = response.body();
        MediaType contentType = responseBody.contentType();
        // A null content type means headers-only logging and an unread body.
        String responseContentType = contentType != null ? contentType.subtype() : null;
        
        if (isTextContent(responseContentType)) {
            // The body is consumed for logging, so the response gets a new body with the same text.
            String bodyString = HttpLogger.toBodyString(responseBody.string());
            String responseUrl = response.request().url().toString();

            if (executor != null) {
                executor.execute(responseBodyTask(builder, tookMs, isSuccessful, code, header,
                        bodyString, segmentList, message, responseUrl));
            } else {
                HttpLogger.logResponseBody(builder, tookMs, isSuccessful, code, header, bodyString,
                        segmentList, message, responseUrl);
            }

            // The new body is built from bodyString, the result of HttpLogger.toBodyString, so
            // that string is what callers read.
            ResponseBody newResponseBody = ResponseBody.create(contentType, bodyString);
            return response.newBuilder().body(newResponseBody).build();
        } else {
            if (executor != null) {
                executor.execute(responseHeadersTask(builder, tookMs, isSuccessful, code, header,
                        segmentList, message));
            } else {
                HttpLogger.logResponseHeaders(builder, tookMs, isSuccessful, code, header, segmentList, message);
            }
            // Non-text responses are returned as they came, with their stream unread.
            return response;
        }
    }

    /**
     * Substring match on the subtype, so "vnd.api+json" or "xhtml+xml" count as text; null never
     * does.
     */
    private boolean isTextContent(String contentType) {
        return contentType != null && (contentType.contains("json") ||
                contentType.contains("xml") ||
                contentType.contains("plain") ||
                contentType.contains("html"));
    }

    /**
     * Each task factory captures only values already computed, so the task can run after intercept
     * has returned.
     */
    private static Runnable requestBodyTask(final Builder builder, final Request request) {
        return new Runnable() {
            @Override
            public void run() {
                HttpLogger.logRequestBody(builder, request);
            }
        };
    }

    private static Runnable requestHeadersTask(final Builder builder, final Request request) {
        return new Runnable() {
            @Override
            public void run() {
                HttpLogger.logRequestHeaders(builder, request);
            }
        };
    }

    private static Runnable responseBodyTask(
            final Builder builder,
            final long tookMs,
            final boolean isSuccessful,
            final int code,
            final String header,
            final String bodyString,
            final List<String> segmentList,
            final String message,
            final String responseUrl) {
        return new Runnable() {
            @Override
            public void run() {
                HttpLogger.logResponseBody(builder, tookMs, isSuccessful, code, header, bodyString,
                        segmentList, message, responseUrl);
            }
        };
    }

    private static Runnable responseHeadersTask(
            final Builder builder,
            final long tookMs,
            final boolean isSuccessful,
            final int code,
            final String header,
            final List<String> segmentList,
            final String message) {
        return new Runnable() {
            @Override
            public void run() {
                HttpLogger.logResponseHeaders(builder, tookMs, isSuccessful, code, header, segmentList, message);
            }
        };
    }

    public static class Builder {

        private boolean enabled;
        private int logLevel = Log.INFO;  

        private String requestTag;
        private String responseTag;
        private Executor executor;  

        /**
         * A null or empty tag falls back to "LoggingInterceptor".
         */
        String tagFor(boolean isRequest) {
            if (isRequest) {
                return TextUtils.isEmpty(requestTag) ?
                        "LoggingInterceptor" : requestTag;
            } else {
                return TextUtils.isEmpty(responseTag) ?
                        "LoggingInterceptor" : responseTag;
            }
        }

        public Builder setRequestTag(String tag) {
            this.requestTag = tag;
            return this;
        }

        public Builder setResponseTag(String tag) {
            this.responseTag = tag;
            return this;
        }

        public Builder setEnabled(boolean enable) {
            this.enabled = enable;
            return this;
        }

        /**
         * A null or unset executor makes logging run inline on the OkHttp thread.
         */
        public Builder setExecutor(Executor executor) {
            this.executor = executor;
            return this;
        }

        public LoggingInterceptor build() {
            return new LoggingInterceptor(this);
        }
    }

}
