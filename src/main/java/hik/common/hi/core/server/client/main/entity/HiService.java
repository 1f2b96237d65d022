/*
 * Groups one service's component id and version, service type, node code, address list and config
 * list in a single object with plain getters and setters. It holds in one level the values that
 * HiServiceList and HiServiceNode spread over two, and unlike them it has no SerializedName
 * annotations. Every field starts null.
 */
package hik.common.hi.core.server.client.main.entity;

import java.util.List;

public class HiService {
    private String mComponentId;

    private String mComponentVersion;

    private String mServiceType;

    private String mServiceNodeCode;

    private List<HiServiceAddress> mServiceAddresses;

    private List<HiServiceConfig> mServiceConfigs;

    public String getComponentId() {
        return mComponentId;
    }

    public String getComponentVersion() {
        return mComponentVersion;
    }

    public List<HiServiceAddress> getServiceAddresses() {
        return mServiceAddresses;
    }

    public List<HiServiceConfig> getServiceConfigs() {
        return mServiceConfigs;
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

    public void setComponentVersion(String componentVersion) {
        mComponentVersion = componentVersion;
    }

    public void setServiceAddresses(List<HiServiceAddress> serviceAddresses) {
        mServiceAddresses = serviceAddresses;
    }

    public void setServiceConfigs(List<HiServiceConfig> serviceConfigs) {
        mServiceConfigs = serviceConfigs;
    }

    public void setServiceNodeCode(String serviceNodeCode) {
        mServiceNodeCode = serviceNodeCode;
    }

    public void setServiceType(String serviceType) {
        mServiceType = serviceType;
    }

    /**
     * The address list is printed through an explicit toString call, so it must be set to a
     * non-null list first or a NullPointerException is thrown. The config list goes through
     * append(Object) and prints null when unset. Each line after the first begins with a space.
     */
    @Override
    public String toString(){
       return new StringBuilder()
                .append("mComponentId: ").append(mComponentId).append("\n")
                .append(" mComponentVersion: ").append(mComponentVersion).append("\n")
                .append(" mServiceType: ").append(mServiceType).append("\n")
                .append(" mServiceNodeCode: ").append(mServiceNodeCode).append("\n")
                .append(" mServiceAddresses: ").append(mServiceAddresses.toString()).append("\n")
                .append(" mServiceConfigs: ").append(mServiceConfigs).toString();
    }
}
