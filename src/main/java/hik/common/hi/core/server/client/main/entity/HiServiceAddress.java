/*
 * Maps one network address of a service from JSON: protocol, IP, port, key, domain id and name,
 * state and context path. Gson fills it by the SerializedName keys. When a key is absent the field
 * keeps its initializer, so the domain id is -1, the state is "disable" and the context is "",
 * while the other fields stay null or 0.
 */
package hik.common.hi.core.server.client.main.entity;

import com.google.gson.annotations.SerializedName;

public class HiServiceAddress {
    @SerializedName("netprotocol")
    private String mNetProtocol;

    @SerializedName("ip")
    private String mIP;

    @SerializedName("port")
    private int mPort;

    @SerializedName("key")
    private String mKey;

    @SerializedName("domainId")
    private int mDomainId = -1;

    @SerializedName("domainName")
    private String mDomainName;

    @SerializedName("state")
    private String mState = "disable";

    /**
     * Defaulting to "" rather than null means string concatenation with it never inserts the text
     * null.
     */
    @SerializedName("context")
    private String mContext = "";

    public String getContext() {
        return mContext;
    }

    public int getDomainId() {
        return mDomainId;
    }

    public String getDomainName() {
        return mDomainName;
    }

    public String getIP() {
        return mIP;
    }

    public String getKey() {
        return mKey;
    }

    public String getNetProtocol() {
        return mNetProtocol;
    }

    public int getPort() {
        return mPort;
    }

    public String getState() {
        return mState;
    }

    public void setContext(String context) {
        mContext = context;
    }

    public void setDomainId(int domainId) {
        mDomainId = domainId;
    }

    public void setDomainName(String domainName) {
        mDomainName = domainName;
    }

    public void setIP(String IP) {
        mIP = IP;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public void setNetProtocol(String netProtocol) {
        mNetProtocol = netProtocol;
    }

    public void setPort(int port) {
        mPort = port;
    }

    public void setState(String state) {
        mState = state;
    }

    /**
     * Prints protocol, IP, port, key, domain id and domain name, one per line, with each later
     * line starting with a space; state and context are left out.
     */
    @Override
    public String toString(){
        return new StringBuilder()
                .append("mNetProtocol: ").append(mNetProtocol).append("\n")
                .append(" mIP: ").append(mIP).append("\n")
                .append(" port: ").append(mPort).append("\n")
                .append(" key: ").append(mKey).append("\n")
                .append(" mDomainId: ").append(mDomainId).append("\n")
                .append(" mDomainName: ").append(mDomainName).toString();
    }
}
