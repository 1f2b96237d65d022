/*
 * Gson data classes for the push-channel handshake. The top-level class carries the Seq, Type and
 * Version header keys. The nested classes describe the client, its security token, its push
 * attributes and an unread/last-seq pair. SendMessage extends this class and adds a Client and a
 * Security object; HiMessagePushProtocol fills them from HiPushAttribute and the logged-in
 * account, then serializes the result with Gson. The SerializedName keys are the wire names, so
 * renaming a Java field leaves the JSON unchanged, while changing a key changes what the server
 * receives.
 */
package hik.common.hi.core.server.client.msg.entity;

import com.google.gson.annotations.SerializedName;

public class BasePushMessage {
    /**
     * Case matters: these header keys are capitalized, while the nested objects use lower-case
     * keys.
     */
    @SerializedName("Seq")
    private int mSeq;
    @SerializedName("Type")
    private int mType;
    @SerializedName("Version")
    private int mVersion;

    public int getSeq() {
        return mSeq;
    }

    public int getType() {
        return mType;
    }

    public int getVersion() {
        return mVersion;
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

    /**
     * Client description sent inside a register or unregister request. Gson reads fields directly,
     * so mipush and mi_activity are written to JSON even though they have setters only.
     */
    public static class Client {
        @SerializedName("attrs")
        private Attributes mAttrs;
        @SerializedName("componentSet")
        private String[] mComponentSet;
        @SerializedName("user")
        private String mUser;
        @SerializedName("way")
        private String mWay;
        /**
         * These defaults apply when no setter is called. getSendMessage in HiMessagePushProtocol
         * sets mipush and mi_activity but not the agent, so requests built there carry "android".
         */
        @SerializedName("agent")
        private String mAgent = "android";
        @SerializedName("mipush")
        private String mipush = "false";
        /**
         * A null passed to setMi_activity replaces this default, and Gson without serializeNulls
         * then leaves the key out of the JSON.
         */
        @SerializedName("mi_activity")
        private String mi_activity = "";

        public String getAgent() {
            return mAgent;
        }

        public Attributes getAttrs() {
            return mAttrs;
        }

        public String[] getComponentSet() {
            return mComponentSet;
        }

        public String getUser() {
            return mUser;
        }

        public String getWay() {
            return mWay;
        }

        public void setAgent(String agent) {
            this.mAgent = agent;
        }

        public void setComponentSet(String[] componentSet) {
            this.mComponentSet = componentSet;
        }

        public void setUser(String user) {
            this.mUser = user;
        }

        public void setWay(String way) {
            this.mWay = way;
        }

        public void setAttrs(Attributes attrs) {
            this.mAttrs = attrs;
        }

        public void setMipush(String mipush) {
            this.mipush = mipush;
        }

        public void setMi_activity(String mi_activity) {
            this.mi_activity = mi_activity;
        }
    }

    /**
     * Wraps the client token, which is serialized as the object under the Security key of
     * SendMessage.
     */
    public static class Security {
        @SerializedName("token")
        private String mToken;

        public Security(String token) {
            this.mToken = token;
        }

        public String getToken() {
            return mToken;
        }

        public void setToken(String token) {
            this.mToken = token;
        }
    }

    /**
     * Push-service credentials and timeout, built in one step from HiPushAttribute by the
     * constructor. The timeout is written as a JSON number under timeout, and the other values as
     * strings.
     */
    public static class Attributes {
        @SerializedName("secretKey")
        private String mSecretKey;
        @SerializedName("appId")
        private String mAppId;
        @SerializedName("appKey")
        private String mAppKey;
        @SerializedName("devToken")
        private String mDevToken;
        @SerializedName("timeout")
        private int mTimeout;

        public Attributes(String secretKey, String appId, String appKey, String devToken, int timeout) {
            this.mSecretKey = secretKey;
            this.mAppId = appId;
            this.mAppKey = appKey;
            this.mDevToken = devToken;
            this.mTimeout = timeout;
        }

        public String getAppId() {
            return mAppId;
        }

        public String getAppKey() {
            return mAppKey;
        }

        public String getDevToken() {
            return mDevToken;
        }

        public String getSecretKey() {
            return mSecretKey;
        }

        public int getTimeout() {
            return mTimeout;
        }

        public void setAppId(String appId) {
            this.mAppId = appId;
        }

        public void setAppKey(String appKey) {
            this.mAppKey = appKey;
        }

        public void setDevToken(String devToken) {
            this.mDevToken = devToken;
        }

        public void setSecretKey(String secretKey) {
            this.mSecretKey = secretKey;
        }

        public void setTimeout(int timeout) {
            this.mTimeout = timeout;
        }
    }

    /**
     * Pair of counters keyed unread and lastseq; both are plain ints, so missing keys deserialize
     * as 0.
     */
    public static class RecvMessage {
        @SerializedName("unread")
        private int mUnread;
        @SerializedName("lastseq")
        private int mLastseq;

        public RecvMessage(int unread, int lastseq) {
            this.mUnread = unread;
            this.mLastseq = lastseq;
        }

        public int getLastseq() {
            return mLastseq;
        }

        public int getUnread() {
            return mUnread;
        }

        public void setLastseq(int lastseq) {
            this.mLastseq = lastseq;
        }

        public void setUnread(int unread) {
            this.mUnread = unread;
        }
    }
}
