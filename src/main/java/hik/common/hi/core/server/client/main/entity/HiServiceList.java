/*
 * Maps the JSON describing one component's service: component id and version, service type and a
 * list of HiServiceNode entries. Each node in that list carries its own code, addresses and
 * configs, so this class and HiServiceNode together form a two-level tree that one Gson pass
 * fills.
 */
package hik.common.hi.core.server.client.main.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HiServiceList {
    @SerializedName("componentId")
    private String mComponentId;

    @SerializedName("componentVersion")
    private String mComponentVersion;

    @SerializedName("serviceType")
    private String mServiceType;

    /**
     * Null when the JSON has no serviceNodes key, so callers must check it before iterating.
     */
    @SerializedName("serviceNodes")
    private List<HiServiceNode> mServiceNodes;

    public String getComponentId() {
        return mComponentId;
    }

    public String getComponentVersion() {
        return mComponentVersion;
    }

    public List<HiServiceNode> getServiceNodes() {
        return mServiceNodes;
    }

    public String getServiceType() {
        return mServiceType;
    }

    public void setComponentId(String componentId) {
        mComponentId = componentId;
    }

    public void setComponentVersion(String componentVersion) {
        mComponentVersion = componentVersion;
    }

    public void setServiceNodes(List<HiServiceNode> serviceNodes) {
        mServiceNodes = serviceNodes;
    }

    public void setServiceType(String serviceType) {
        mServiceType = serviceType;
    }
}
