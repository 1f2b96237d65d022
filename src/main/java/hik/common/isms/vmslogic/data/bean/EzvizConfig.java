/*
 * Carries an access token, its expiry time and an app key parsed from JSON through @SerializedName
 * keys, on top of what SecureBean provides.
 */
package hik.common.isms.vmslogic.data.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import hik.common.isms.security.SecureBean;

@Keep
public class EzvizConfig extends SecureBean {

    @SerializedName("ezvizToken")
    private String mEzvizToken;

    /**
     * The expiry is a raw long, and this class does not check it against the current time.
     */
    @SerializedName("ezvizTokenExpireTime")
    private long mEzvizTokenExpireTime;

    @SerializedName("ezvizAppKey")
    private String mEzvizAppKey;

    public String getEzvizToken() {
        return mEzvizToken;
    }

    public void setEzvizToken(String ezvizToken) {
        mEzvizToken = ezvizToken;
    }

    public long getEzvizTokenExpireTime() {
        return mEzvizTokenExpireTime;
    }

    public void setEzvizTokenExpireTime(long ezvizTokenExpireTime) {
        mEzvizTokenExpireTime = ezvizTokenExpireTime;
    }

    public String getEzvizAppKey() {
        return mEzvizAppKey;
    }

    public void setEzvizAppKey(String ezvizAppKey) {
        mEzvizAppKey = ezvizAppKey;
    }
}
