/*
 * Holds one page of ResourceBean records from a Gson-parsed response, together with the overall
 * total, the page number and the page size. mList has no initializer, so it stays null when the
 * JSON has no list key. Nothing here checks that total matches the list length.
 */
package hik.common.isms.vmslogic.data.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 资源列表数据返回
 */
@Keep
public class ResourceList {
    @SerializedName("list")
    private List<ResourceBean> mList;
    @SerializedName("total")
    private int mTotal;
    @SerializedName("pageNo")
    private int mPageNo;
    @SerializedName("pageSize")
    private int mPageSize;

    public List<ResourceBean> getList() {
        return mList;
    }

    public void setList(List<ResourceBean> list) {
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
}
