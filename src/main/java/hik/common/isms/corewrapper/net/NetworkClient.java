/*
 * Static pass-throughs to ApiClient's shared instance and its JSON body builder, adding no
 * behaviour of their own.
 */
package hik.common.isms.corewrapper.net;

import java.util.Map;

import okhttp3.RequestBody;

/**
 * The names some services use for ApiClient and its JSON body.
 */
public final class NetworkClient {
    private NetworkClient() {
    }

    public static ApiClient getInstance() {
        return ApiClient.getInstance();
    }

    public static RequestBody getRequestBody(Map map) {
        return ApiClient.toJsonBody(map);
    }
}
