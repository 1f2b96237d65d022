/*
 * A read-only Gson bean filled from the reply's serviceCode, serviceType and multiRouteAddress
 * names. The list getter returns the deserialized list itself, so a caller's changes show in the
 * bean, and it is null when the reply lacks the array.
 */
package hik.common.isms.vmslogic.data.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response of the NCG sub-service query: the serving node's code and type, and its addresses per
 * multi-route domain.
 */
@Keep
public class QueryNCGService {
    @SerializedName("serviceCode")
    private String mServiceCode;
    @SerializedName("serviceType")
    private String mServiceType;
    @SerializedName("multiRouteAddress")
    private List<QueryMultiRouteAddress> mMultiRouteAddressList;

    public String getServiceCode() {
        return mServiceCode;
    }

    public String getServiceType() {
        return mServiceType;
    }

    public List<QueryMultiRouteAddress> getMultiRouteAddressList() {
        return mMultiRouteAddressList;
    }
}
