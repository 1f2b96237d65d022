/*
 * Holds the EZVIZ cloud stream key and a stream-encryption flag, which Gson reads from the JSON
 * keys "ezvizSafeWatchKey" and "isEncrypt"; both are plain get/set fields with no checks, and the
 * class extends a_2.
 */
package hik.common.isms.vmslogic.data.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import hik.common.isms.security.a_2;

/**
 * Description:
 * 萤石云安全秘钥
 *
 * */
@Keep
public class EzvizValidateCode extends a_2 {
    /**
     * 萤石云不透传秘钥
     * */
    @SerializedName("ezvizSafeWatchKey")
    private String ezvizSafeWatchKey;
    /**
     * 是否启用码流加密
     * */
    @SerializedName("isEncrypt")
    private int isEncrypt;

    public String getEzvizSafeWatchKey() {
        return ezvizSafeWatchKey;
    }

    public void setEzvizSafeWatchKey(String ezvizSafeWatchKey) {
        this.ezvizSafeWatchKey = ezvizSafeWatchKey;
    }

    /**
     * isEncrypt is an int rather than a boolean, so a missing JSON key leaves it at 0.
     */
    public int getIsEncrypt() {
        return isEncrypt;
    }

    public void setIsEncrypt(int isEncrypt) {
        this.isEncrypt = isEncrypt;
    }
}
