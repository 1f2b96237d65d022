/*
 * Wraps a JSON reply made of data, code and msg, and turns a Retrofit response into one uniform
 * result. fromResponse separates three outcomes: an HTTP failure (failed set, code holding the
 * HTTP status), a business error (HTTP success but code other than "0"), and success (code "0").
 * Callers test isSuccess, then read getData, or getCodeValue and getMessage.
 */
package hik.common.isms.corewrapper.api;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.IOException;

import okhttp3.Headers;

import retrofit2.Response;

public class ApiResponse<T> {
    /**
     * 请求本身未成功（非业务错误码）
     */
    private boolean failed = false;
    @SerializedName("data")
    private T data;
    @SerializedName("code")
    private String code;
    @SerializedName("msg")
    private String message;
    /**
     * Filled in only by successWith; instances parsed from a body or made by the other factories
     * leave it null.
     */
    private Headers headers;

    /**
     * Gson can build instances through this private no-argument constructor, so a parsed body
     * keeps failed at false.
     */
    private ApiResponse() {
    }

    public ApiResponse(T data, String code, String message, Headers headers, boolean failed) {
        this.data = data;
        this.code = code;
        this.message = message;
        this.headers = headers;
        this.failed = failed;
    }

    public static <T> ApiResponse<T> successWith(T data, Headers headers) {
        return new ApiResponse<>(data, "0", "", headers, false);
    }

    public static <T> ApiResponse<T> success(T data) {
        return new ApiResponse<>(data, "0", "", null, false);
    }

    public static <T> ApiResponse<T> create(T data, String code, String message, boolean failed) {
        return new ApiResponse<>(data, code, message, null, failed);
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return this.message;
    }

    /**
     * Accepts decimal or hex text: "0x1A" has the prefix stripped to "1A" and parses to 26, while
     * "404" parses to 404. Text that is not a number throws NumberFormatException.
     */
    public int getCodeValue() {
        int result;
        if (code.contains("0x")) {
            String numData = stripHexPrefix(code);
            result = Integer.parseInt(numData, 16);
        } else {
            result = Integer.parseInt(code);
        }
        return result;
    }

    public boolean isSuccess() {
        return !isFailed() && TextUtils.equals(code, "0");
    }

    public boolean isFailed() {
        return failed;
    }

    public static <T> ApiResponse<T> fromResponse(@NonNull Response<ApiResponse<T>> response) {
        if (response.isSuccessful()) {
            ApiResponse<T> result = response.body();
            // A 204 status or an empty body counts as success, with null data and no headers.
            if (result == null || response.code() == 204) {
                Log.e("HikApiResponse", "Response.success, body == null || response.code() == 204");
                return success(null);
            } else if (TextUtils.equals(result.code, "0")) {
                return successWith(result.data, response.headers());
            } else {
                Log.e("HikApiResponse", "Response.success, code is " + result.code + " , " + result.message);
                // A business error: the HTTP call worked, so failed stays false, and isSuccess is
                // false only because code is not "0".
                return create(result.data, result.code, result.message, false);
            }
        } else {
            try {
                // An absent error body throws NullPointerException here, which is caught below.
                // The body text is preferred over the HTTP reason phrase.
                String errorMsg = response.errorBody().string();
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = response.message();
                }
                Log.e("HikApiResponse", "Response.failed, code is " + response.code() + " , " + errorMsg);
                return create(null, "" + response.code(), errorMsg, true);
            } catch (IOException | NullPointerException e) {
                e.printStackTrace();
            }
            // Reached only when reading the error body threw. The HTTP status becomes the code, so
            // a 404 yields code "404" with failed true.
            Log.e("HikApiResponse", "Response.failed, code is " + response.code() + " , " + response.message());
            return create(null, "" + response.code(), response.message(), true);
        }
    }

    public String stripHexPrefix(String code) {
        return code.replace("0x", "");
    }

    @Override
    public String toString() {
        return "HikApiResponse{" +
                "data=" + data +
                ", code='" + code + '\'' +
                ", msg='" + message + '\'' +
                '}';
    }
}
