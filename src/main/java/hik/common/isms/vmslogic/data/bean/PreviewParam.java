/*
 * Parameters for starting a live preview: the stream URL, read from the JSON key "url", plus a
 * token, an optional validate code and an optional resource privilege. None of the last three has
 * a SerializedName. The two nullable fields may be absent, so readers must check them for null
 * before use.
 */
package hik.common.isms.vmslogic.data.bean;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

@Keep
public class PreviewParam{
    @SerializedName("url")
    private String mUrl;
    /**
     * With no SerializedName, Gson matches this field only against a JSON key "mToken"; otherwise
     * it is filled through setToken.
     */
    private String mToken;
    @Nullable
    private String validateCode;
    @Nullable
    private ResourcePrivilege resourcePrivilege;
    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }

    @Nullable
    public ResourcePrivilege getResourcePrivilege() {
        return resourcePrivilege;
    }

    public void setResourcePrivilege(@Nullable ResourcePrivilege resourcePrivilege) {
        this.resourcePrivilege = resourcePrivilege;
    }

    @Nullable
    public String getValidateCode() {
        return validateCode;
    }

    public void setValidateCode(@Nullable String validateCode) {
        this.validateCode = validateCode;
    }

}
