/*
 * Result of an on-site key negotiation, filled by Gson. The device public key, the key expiry and
 * the AES parameters come from the JSON keys "PublicKey", "expireTime" and "AES-param". The data
 * key, the negotiation ID and the token have no SerializedName and map by their own field names.
 */
package hik.common.isms.vmslogic.data.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Description:
 * 现场秘钥协商结果
 *
 * ****/
public class NegotiateResult {
    /**
     * 设备公钥
     * */
    @SerializedName("PublicKey")
    private String publicKey;

    /**
     * 秘钥过期时间
     * */
    @SerializedName("expireTime")
    private String expireTime;
    /**
     * 加密参数
     *
     **/
    @SerializedName("AES-param")
    private String paramAES;
    /**
     * 数据秘钥
     * **/
    private String encryptDataKey;

    /**
     * 协商结果ID
     * **/
    private String negotiateSecuSID;

    /**
     *确认密令
     * **/
    private String token;

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    /**
     * expireTime is returned as the raw JSON string; no parsing or expiry check happens here.
     */
    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * The JSON key contains a hyphen, so it can be bound only through the SerializedName on the
     * field, not through a Java field name.
     */
    public String getParamAES() {
        return paramAES;
    }

    public void setParamAES(String paramAES) {
        this.paramAES = paramAES;
    }

    /**
     * encryptDataKey, negotiateSecuSID and token carry no SerializedName, so Gson fills them only
     * from JSON keys spelled exactly like these field names.
     */
    public String getEncryptDataKey() {
        return encryptDataKey;
    }

    public void setEncryptDataKey(String encryptDataKey) {
        this.encryptDataKey = encryptDataKey;
    }

    public String getNegotiateSecuSID() {
        return negotiateSecuSID;
    }

    public void setNegotiateSecuSID(String negotiateSecuSID) {
        this.negotiateSecuSID = negotiateSecuSID;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
