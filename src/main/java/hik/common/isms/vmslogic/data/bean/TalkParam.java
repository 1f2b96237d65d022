/*
 * Pairs a url read from the reply with a token that the client sets afterward.
 */
package hik.common.isms.vmslogic.data.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Talk stream URL; the token is set by the client after the request, like PreviewParam's.
 */
@Keep
public class TalkParam {
    @SerializedName("url")
    private String mUrl;
    /**
     * Starts null, so getToken gives null until setToken has been called.
     */
    private String mToken;

    public String getUrl() {
        return mUrl;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }
}
