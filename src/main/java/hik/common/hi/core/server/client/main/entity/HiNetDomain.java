/*
 * Maps a network domain JSON object: the service node code and its list of HiServiceAddress
 * entries.
 */
package hik.common.hi.core.server.client.main.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HiNetDomain {
    /**
     * The JSON key is address even though it holds a list; the field is null when the key is
     * absent.
     */
    @SerializedName("address")
    private List<HiServiceAddress> mServiceAddresses;
    @SerializedName("serviceNodeCode")
    private String mServiceNodeCode;

    public List<HiServiceAddress> getServiceAddresses() {
        return mServiceAddresses;
    }

    public String getServiceNodeCode() {
        return mServiceNodeCode;
    }

    public void setServiceAddresses(List<HiServiceAddress> serviceAddresses) {
        mServiceAddresses = serviceAddresses;
    }

    public void setServiceNodeCode(String serviceNodeCode) {
        mServiceNodeCode = serviceNodeCode;
    }
}
