/*
 * Reply read from the push server with Gson. The first three keys match the request header in
 * BasePushMessage, and Code with Describe carry the result; HiMessagePushProtocol checks only the
 * code.
 */
package hik.common.hi.core.server.client.msg.entity;

import com.google.gson.annotations.SerializedName;

public class ResponseMessage {
    @SerializedName("Seq")
    private int mSeq;
    @SerializedName("Type")
    private int mType;
    @SerializedName("Version")
    private int mVersion;
    /**
     * A reply releases a pending send only when this equals 200; a missing key reads as 0.
     */
    @SerializedName("Code")
    private int mCode;
    @SerializedName("Describe")
    private String mDescribe;

    public int getCode() {
        return mCode;
    }

    public String getDescribe() {
        return mDescribe;
    }

    public int getSeq() {
        return mSeq;
    }

    public int getType() {
        return mType;
    }

    public int getVersion() {
        return mVersion;
    }

    public void setCode(int code) {
        this.mCode = code;
    }

    public void setDescribe(String describe) {
        this.mDescribe = describe;
    }

    public void setSeq(int seq) {
        this.mSeq = seq;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public void setVersion(int version) {
        this.mVersion = version;
    }
}
