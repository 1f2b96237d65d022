/*
 * Holds one page of captured pictures from JSON: the entries, the total count, and this page's
 * number and size. cameraIndexCode carries no @SerializedName, unlike the four paged fields, and
 * is read and written through its getter and setter.
 */
package hik.common.isms.vmslogic.data.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Description:抓图文件集合
 */

@Keep
public class CapturePictureList {
    /**
     * Null rather than empty if the JSON lacks a "list" key, so check it before iterating.
     */
    @SerializedName("list")
    private List<CapturePictureBean> mList;
    /**
     * With pageSize 20, a total of 45 spans pages of 20, 20 and 5 entries, so total can be larger
     * than mList.size().
     */
    @SerializedName("total")
    private int mTotal;
    @SerializedName("pageNo")
    private int mPageNo;
    @SerializedName("pageSize")
    private int mPageSize;
    private String cameraIndexCode;

    /**
     * 获取抓图列表list
     *
     * @return 抓图列表
     */
    public List<CapturePictureBean> getList() {
        return mList;
    }

    public void setList(List<CapturePictureBean> list) {
        mList = list;
    }

    /**
     * 获取抓图文件总数
     *
     * @return 抓图文件总数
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
     * 获取页大小
     *
     * @return 页大小
     */
    public int getPageSize() {
        return mPageSize;
    }

    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }

    /**
     * 获取由此监控点查询列表
     * @return 监控点唯一标识
     */
    public String getCameraIndexCode() {
        return cameraIndexCode;
    }

    public void setCameraIndexCode(String cameraIndexCode) {
        this.cameraIndexCode = cameraIndexCode;
    }
}
