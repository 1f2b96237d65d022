/*
 * One page of regions from the server: the list, total, page number and page size come from the
 * JSON keys "list", "total", "pageNo" and "pageSize". The parent region index code and the VMS
 * version have no SerializedName and are attached through setters.
 */
package hik.common.isms.vmslogic.data.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class RegionList {

    @SerializedName("list")
    private List<RegionBean> mList;
    /**
     * mTotal is read straight from the JSON and is not computed from mList, so it need not equal
     * the size of the list.
     */
    @SerializedName("total")
    private int mTotal;
    @SerializedName("pageNo")
    private int mPageNo;
    @SerializedName("pageSize")
    private int mPageSize;

    /**
     * With no SerializedName, Gson matches this field only against a JSON key spelled
     * "parentRegionIndexCode".
     */
    private String parentRegionIndexCode;
    /**
     * Likewise, Gson matches this field only against a JSON key "mVmsVersion"; otherwise
     * setVmsVersion fills it.
     */
    private String mVmsVersion;

    public List<RegionBean> getList() {
        return mList;
    }

    public void setList(List<RegionBean> list) {
        mList = list;
    }

    public int getTotal() {
        return mTotal;
    }

    public void setTotal(int total) {
        mTotal = total;
    }

    public int getPageNo() {
        return mPageNo;
    }

    public void setPageNo(int pageNo) {
        mPageNo = pageNo;
    }

    public int getPageSize() {
        return mPageSize;
    }

    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }

    public String getParentRegionIndexCode() {
        return parentRegionIndexCode;
    }

    public void setParentRegionIndexCode(String parentRegionIndexCode) {
        this.parentRegionIndexCode = parentRegionIndexCode;
    }

    public String getVmsVersion() {
        return mVmsVersion;
    }

    public void setVmsVersion(String vmsVersion) {
        mVmsVersion = vmsVersion;
    }
}
