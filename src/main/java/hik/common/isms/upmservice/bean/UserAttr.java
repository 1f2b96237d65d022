/*
 * Gson bean holding a public key string and a user type read from the publicKey and userType JSON
 * keys.
 */
package hik.common.isms.upmservice.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class UserAttr {
    /**
     * Named values for mUserType; the setter does not check against them, and a missing userType
     * reads 0, which equals USERTYPE_ORDINARY.
     */
    public static final int USERTYPE_ORDINARY = 0;
    public static final int USERTYPE_AD = 1;
    @SerializedName("publicKey")
    private String mPublicKey;
    @SerializedName("userType")
    private int mUserType;

    public UserAttr() {
    }

    public String getPublicKey() {
        return this.mPublicKey;
    }

    public void setPublicKey(String publicKey) {
        this.mPublicKey = publicKey;
    }

    public int getUserType() {
        return this.mUserType;
    }

    public void setUserType(int userType) {
        this.mUserType = userType;
    }
}
