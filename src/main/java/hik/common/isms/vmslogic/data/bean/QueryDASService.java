/*
 * Describes a service by its index code, with two address shapes. One is a multi-route block whose
 * addresses are QueryAddress items; the other is a flat "address" list of DACAddress items. Gson
 * binds both, and either is null if the JSON omits it.
 */
package hik.common.isms.vmslogic.data.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class QueryDASService {
    @SerializedName("indexCode")
    private String mIndexCode;
    /**
     * This nested object has its own "address" list, separate from mAddressList below, although
     * both use the JSON key "address" at different levels.
     */
    @SerializedName("multiRouteAddress")
    private QueryMultiRouteAddress mMultiRouteAddress;
    @SerializedName("address")
    private List<DACAddress> mAddressList;

    public String getIndexCode() {
        return mIndexCode;
    }

    public void setIndexCode(String indexCode) {
        mIndexCode = indexCode;
    }

    public QueryMultiRouteAddress getMultiRouteAddress() {
        return mMultiRouteAddress;
    }

    public void setMultiRouteAddress(QueryMultiRouteAddress multiRouteAddress) {
        mMultiRouteAddress = multiRouteAddress;
    }

    public List<DACAddress> getAddressList() {
        return mAddressList;
    }

    public void setAddressList(List<DACAddress> addressList) {
        mAddressList = addressList;
    }
}
