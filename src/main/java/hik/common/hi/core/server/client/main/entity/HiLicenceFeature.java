/*
 * Maps one feature entry of a license JSON object, which Gson reads through the SerializedName
 * keys code, authorized and type, all kept as strings.
 */
package hik.common.hi.core.server.client.main.entity;

import com.google.gson.annotations.SerializedName;

public class HiLicenceFeature {
    @SerializedName("code")
    private String mCode;
    /**
     * Authorized is stored as a string, not a boolean, so callers must compare its text
     * themselves.
     */
    @SerializedName("authorized")
    private String mAuthorized;
    @SerializedName("type")
    private String mType;

    public String getAuthorized() {
        return mAuthorized;
    }

    public String getCode() {
        return mCode;
    }

    public String getType() {
        return mType;
    }

    public void setAuthorized(String authorized) {
        mAuthorized = authorized;
    }

    public void setCode(String code) {
        mCode = code;
    }

    public void setType(String type) {
        mType = type;
    }

}
