/*
 * Carries a component id, service type and service node code under the JSON keys componentId,
 * serviceType and serviceNodeCode, the same keys that HiServiceList and HiServiceNode use for
 * these values.
 */
package hik.common.hi.core.server.client.main.entity;

import com.google.gson.annotations.SerializedName;

public class HiServiceParam {
    @SerializedName("componentId")
    private String mComponentId;

    @SerializedName("serviceType")
    private String mServiceType;

    /**
     * Unset fields stay null, and Gson by default leaves null fields out when serializing.
     */
    @SerializedName("serviceNodeCode")
    private String mServiceNodeCode;

    public String getComponentId() {
        return mComponentId;
    }

    public String getServiceNodeCode() {
        return mServiceNodeCode;
    }

    public String getServiceType() {
        return mServiceType;
    }

    public void setComponentId(String componentId) {
        mComponentId = componentId;
    }

    public void setServiceNodeCode(String serviceNodeCode) {
        mServiceNodeCode = serviceNodeCode;
    }

    public void setServiceType(String serviceType) {
        mServiceType = serviceType;
    }
}
