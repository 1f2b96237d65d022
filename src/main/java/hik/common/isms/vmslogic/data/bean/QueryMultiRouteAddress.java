/*
 * A route ID with its list of QueryAddress entries, read from the JSON keys "multiRouteId" and
 * "address". It is the type of QueryDASService's multi-route block.
 */
package hik.common.isms.vmslogic.data.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class QueryMultiRouteAddress {
    /**
     * A missing "multiRouteId" leaves 0.
     */
    @SerializedName("multiRouteId")
    private int multiRouteId;
    @SerializedName("address")
    private List<QueryAddress> mAddressList;

    public List<QueryAddress> getAddressList() {
        return mAddressList;
    }

    public void setAddressList(List<QueryAddress> addressList) {
        mAddressList = addressList;
    }

    public int getMultiRouteId() {
        return multiRouteId;
    }

    public void setMultiRouteId(int multiRouteId) {
        this.multiRouteId = multiRouteId;
    }
}
