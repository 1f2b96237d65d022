/*
 * One network address of a service: the IP, the transport protocol and the domain name as strings,
 * plus a nested QueryPort object that holds several port numbers. Gson binds them from "ip",
 * "port", "netprotocol" and "domainName".
 */
package hik.common.isms.vmslogic.data.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class QueryAddress {
    @SerializedName("ip")
    private String mIp;
    /**
     * The JSON "port" value is an object, not a number; Gson maps it into QueryPort's separate
     * port fields.
     */
    @SerializedName("port")
    private QueryPort mPort;
    @SerializedName("netprotocol")
    private String netprotocol;
    //域名
    @SerializedName("domainName")
    private String mDomainName;
    public String getIp() {
        return mIp;
    }

    public void setIp(String ip) {
        mIp = ip;
    }

    public QueryPort getPort() {
        return mPort;
    }

    public void setPort(QueryPort port) {
        mPort = port;
    }

    public String getNetprotocol() {
        return netprotocol;
    }

    public void setNetprotocol(String netprotocol) {
        this.netprotocol = netprotocol;
    }

    public String getDomainName() {
        return mDomainName;
    }

    public void setDomainName(String domainName) {
        mDomainName = domainName;
    }
}
