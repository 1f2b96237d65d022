/*
 * A read-only Gson bean: each field is filled from the JSON name in its SerializedName and has
 * only a getter, so its values come from deserialization alone. Absent text fields stay null and
 * an absent port stays 0.
 */
package hik.common.isms.vmslogic.data.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * One address of the DAS answer from dac 1.5.0: a flat entry with its own key and port.
 */
@Keep
public class DACAddress {
    @SerializedName("key")
    private String mKey;
    @SerializedName("netprotocol")
    private String netprotocol;
    @SerializedName("ip")
    private String mIp;
    @SerializedName("domainName")
    private String mDomainName;
    @SerializedName("port")
    private int mPort;

    public String getKey() {
        return mKey;
    }

    public String getNetprotocol() {
        return netprotocol;
    }

    public String getIp() {
        return mIp;
    }

    public String getDomainName() {
        return mDomainName;
    }

    public int getPort() {
        return mPort;
    }
}
