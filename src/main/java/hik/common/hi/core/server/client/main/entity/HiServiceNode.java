/*
 * Maps one service node from JSON: its type, code, owning component id, address list and config
 * list. It is the element type of HiServiceList.getServiceNodes, and its addresses and configs
 * reuse HiServiceAddress and HiServiceConfig, so one Gson pass over a service list fills the whole
 * tree.
 */
package hik.common.hi.core.server.client.main.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HiServiceNode {
    @SerializedName("serviceNodeType")
    private String mServiceNodeType;

    @SerializedName("serviceNodeCode")
    private String mServiceNodeCode;

    /**
     * The JSON key is address, as in HiNetDomain, so a node's addresses are parsed with the same
     * HiServiceAddress defaults.
     */
    @SerializedName("address")
    private List<HiServiceAddress> mServiceNodeAddress;

    /**
     * Null when the configs key is absent, so callers must check it before iterating.
     */
    @SerializedName("configs")
    private List<HiServiceConfig> mConfigs;

    @SerializedName("serviceNodeComponentId")
    private String mServiceNodeComponentId;

    public List<HiServiceConfig> getConfigs() {
        return mConfigs;
    }

    public List<HiServiceAddress> getServiceNodeAddress() {
        return mServiceNodeAddress;
    }

    public String getServiceNodeCode() {
        return mServiceNodeCode;
    }

    public String getServiceNodeComponentId() {
        return mServiceNodeComponentId;
    }

    public String getServiceNodeType() {
        return mServiceNodeType;
    }

    public void setConfigs(List<HiServiceConfig> configs) {
        mConfigs = configs;
    }

    public void setServiceNodeAddress(List<HiServiceAddress> serviceNodeAddress) {
        mServiceNodeAddress = serviceNodeAddress;
    }

    public void setServiceNodeCode(String serviceNodeCode) {
        mServiceNodeCode = serviceNodeCode;
    }

    public void setServiceNodeComponentId(String serviceNodeComponentId) {
        mServiceNodeComponentId = serviceNodeComponentId;
    }

    public void setServiceNodeType(String serviceNodeType) {
        mServiceNodeType = serviceNodeType;
    }
}
