/*
 * Keeps a process-wide static app key and access token, with a presence check and a reset.
 */
package hik.common.isms.vmslogic.data.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;

@Keep
public class EzvizConfigConstant {
    public static String EZVIZ_ACESS_TOKEN = "";
    public static String EZVIZ_APP_KEY = "";

    /**
     * True only when neither field is null or empty according to TextUtils.isEmpty; the result is
     * a boxed Boolean.
     */
    public static Boolean haveEzvizConfig() {
        return !TextUtils.isEmpty(EZVIZ_APP_KEY) && !TextUtils.isEmpty(EZVIZ_ACESS_TOKEN);
    }

    public static void clearEzvizConfig() {
        EZVIZ_APP_KEY = "";
        EZVIZ_ACESS_TOKEN = "";
    }
}
