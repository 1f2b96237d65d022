/*
 * Bean serialized by Gson under the keys domainId and services, the latter a list of
 * HiServiceParam. The setter stores the list reference as given, so later changes to that list
 * show up when it is serialized.
 */
package hik.common.hi.core.server.client.main.entity.request;

import com.google.gson.annotations.SerializedName;

import hik.common.hi.core.server.client.main.entity.HiServiceParam;

import java.util.List;

public class QueryServiceNewRequest {

    @SerializedName("domainId")
    private String mDomainId;

    @SerializedName("services")
    private List<HiServiceParam> mServices;

    public String getDomainId() {
        return mDomainId;
    }

    public List<HiServiceParam> getServices() {
        return mServices;
    }

    public void setDomainId(String domainId) {
        mDomainId = domainId;
    }

    public void setServices(List<HiServiceParam> services) {
        mServices = services;
    }
}
