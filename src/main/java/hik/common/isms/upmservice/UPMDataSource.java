/*
 * Callback-based contract for UPM sign-in and account work: password, phone-code and token-based
 * automatic login, SMS and image verify codes, password change and menu permissions. The four
 * login methods report through LoginCallback. The other asynchronous methods use the generic
 * ResultCallback, which carries one nullable value or an error code and message.
 * getSystemManageMenuList alone returns its result directly.
 */
package hik.common.isms.upmservice;

import android.graphics.Bitmap;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

@Keep
public interface UPMDataSource {

    void autoLogin(@NonNull String tokenId, @NonNull String ip, @NonNull String ipV6, @NonNull String authId,
            @NonNull LoginCallback callback);


    /**
     * A login ends in one of three outcomes: a required password change, a failure, or success.
     */
    interface LoginCallback {
        /**
         * Like onSignedIn, this receives a nullable data string alongside the code.
         */
        void onError(int code, String message, @Nullable String data);

        void onSignInFailed(int code, String message, boolean flag, int count, long timestamp);

        void onSignedIn(@Nullable String data, int code);
    }

    void login(@NonNull String userName, @NonNull String password, @Nullable String verifyCode,
            boolean autoExpandBind, @NonNull String ip, @NonNull String macAddress, @NonNull LoginCallback callback);

    interface ResultCallback<T> {
        void onSuccess(@Nullable T data);

        void onError(int code, String message);
    }

    void getAppPermissionMenuList(@NonNull ResultCallback<List<String>> callback);

    List<String> getSystemManageMenuList();

    void getSmsVerifyCode(@NonNull String phoneNumber, @NonNull String userName, @NonNull String password, @NonNull ResultCallback<Boolean> callback);

    void loginByPhone(@NonNull String phoneNumber, @NonNull String userName, @NonNull String dstCode, @NonNull String sessionId, LoginCallback loginCallback);

    // 验证码
    void getVerifyCode(@NonNull String phoneNumber, int width, int height, @NonNull String ip, @NonNull String mac, @NonNull ResultCallback<Bitmap> callback);

    /**
     * dstCode may be null here, whereas loginByPhone requires it.
     */
    void modifyPassword(@NonNull String phoneNumber, @NonNull String password, @Nullable String dstCode, @NonNull String sessionId, @NonNull String token, @NonNull ResultCallback<Boolean> callback);

    void autoLoginByPhone(@NonNull String tokenId, int certType, @NonNull String ip, @NonNull String ipV6, @NonNull String authId, LoginCallback loginCallback);

}
