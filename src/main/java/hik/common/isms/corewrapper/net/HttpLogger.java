/*
 * Formats request and response summaries as text and prints them at info level through print,
 * which splits long text into 3000-character chunks. Request text holds the method, URL and
 * headers, optionally followed by the body, read by writing the request body into an in-memory
 * buffer. Response text starts with the URL path, status, outcome and duration; the body variant
 * adds the URL and the body the caller has already read.
 */
package hik.common.isms.corewrapper.net;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.List;

import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;

/**
 * Writes the requests and responses seen by LoggingInterceptor to the log, in lines short enough
 * for logcat, under the builder's request and response tags.
 */
class HttpLogger {
    /**
     * Chunk size in characters: a 7000-character text prints as three entries of 3000, 3000 and
     * 1000.
     */
    private static final int MAX_LINE = 3000;

    static void logRequestBody(LoggingInterceptor.Builder builder, Request request) {
        StringBuilder text = requestHeaders(request);
        RequestBody body = request.body();
        if (body != null) {
            try {
                Buffer buffer = new Buffer();
                // The body is copied into a buffer and read as UTF-8; if writing fails, the
                // exception text stands in for the body.
                body.writeTo(buffer);
                text.append("\nBody: ").append(buffer.readUtf8());
            } catch (IOException e) {
                text.append("\nBody: ").append(e);
            }
        }
        print(builder.tagFor(true), text.toString());
    }

    static void logRequestHeaders(LoggingInterceptor.Builder builder, Request request) {
        print(builder.tagFor(true), requestHeaders(request).toString());
    }

    static void logResponseBody(LoggingInterceptor.Builder builder, long tookMs, boolean isSuccessful,
                                int code, String headers, String body, List<String> segments,
                                String message, String url) {
        print(builder.tagFor(false), responseHeaders(tookMs, isSuccessful, code, headers, segments, message)
                .append("\nURL: ").append(url).append("\nBody: ").append(body).toString());
    }

    static void logResponseHeaders(LoggingInterceptor.Builder builder, long tookMs, boolean isSuccessful,
                                   int code, String headers, List<String> segments, String message) {
        print(builder.tagFor(false), responseHeaders(tookMs, isSuccessful, code, headers, segments, message).toString());
    }

    /**
     * The body text as it is given (empty for none), so it can be handed on in place of the
     * consumed body.
     */
    static String toBodyString(String body) {
        return body == null ? "" : body;
    }

    private static StringBuilder requestHeaders(Request request) {
        return new StringBuilder(request.method()).append(' ').append(request.url())
                .append("\nHeaders:\n").append(request.headers());
    }

    private static StringBuilder responseHeaders(long tookMs, boolean isSuccessful, int code,
                                                 String headers, List<String> segments, String message) {
        // For segments [api, login], code 200, message OK, 35 ms and success, this reads
        // "/api/login - 200 OK (success, 35 ms)"; null segments leave just "/".
        return new StringBuilder("/").append(segments == null ? "" : TextUtils.join("/", segments))
                .append(" - ").append(code).append(' ').append(message)
                .append(isSuccessful ? " (success" : " (failure").append(", ").append(tookMs).append(" ms)")
                .append("\nHeaders:\n").append(headers);
    }

    private static void print(String tag, String text) {
        // Empty text prints nothing, because the loop never starts.
        for (int start = 0; start < text.length(); start += MAX_LINE) {
            Log.i(tag, text.substring(start, Math.min(text.length(), start + MAX_LINE)));
        }
    }
}
