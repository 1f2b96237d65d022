/*
 * Holds one page of capturable cameras from JSON: the entries, the total, and this page's number
 * and size. regionIndexCode has no @SerializedName, so it is not tied to any JSON key here and is
 * handled only through its getter and setter.
 */
package hik.common.isms.vmslogic.data.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Description:抓图设备集合
 */

@Keep
public class CaptureResourceList {
    /**
     * Null if the response has no "list" key, so check it before iterating.
     */
    @SerializedName("list")
    private List<CaptureResourceBean> mList;
    /**
     * With pageSize 10, a total of 23 means pages of 10, 10 and 3 entries.
     */
    @SerializedName("total")
    private int mTotal;
    @SerializedName("pageNo")
    private int mPageNo;
    @SerializedName("pageSize")
    private int mPageSize;
    private String regionIndexCode;


    /**
     * 返回查询的摄像头列表
     *
     * @return 摄像头列表
     */
    public List<CaptureResourceBean> getList() {
        return mList;
    }

    public void setList(List<CaptureResourceBean> list) {
        mList = list;
    }

    /**
     * 获取摄像头总数量
     *
     * @return 摄像头总数量
     */
    public int getTotal() {
        return mTotal;
    }

    public void setTotal(int total) {
        mTotal = total;
    }

    /**
     * 获取页码
     *
     * @return 页码
     */
    public int getPageNo() {
        return mPageNo;
    }

    public void setPageNo(int pageNo) {
        mPageNo = pageNo;
    }

    /**
     * 获取页数量
     *
     * @return 页数量
     */
    public int getPageSize() {
        return mPageSize;
    }

    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }

    /**
     * 获取由此区域查询列表
     * @return 区域唯一标识
     */
    public String getRegionIndexCode() {
        return regionIndexCode;
    }

    public void setRegionIndexCode(String regionIndexCode) {
        this.regionIndexCode = regionIndexCode;
    }
}
