/*
 * Data carries AES-param, PublicKey and a long expireTime, read by Gson under those exact JSON
 * keys; a missing expireTime stays 0.
 */
package hik.common.hi.core.server.client.main.entity.response;

import com.google.gson.annotations.SerializedName;

public class NegotiationResponse extends BaseResponse<NegotiationResponse.ResponseData> {

    public static class ResponseData {
        @SerializedName("AES-param")
        public String mAESParam;
        @SerializedName("expireTime")
        public long mExpireTime;
        @SerializedName("PublicKey")
        public String mPublicKey;
    }

}
