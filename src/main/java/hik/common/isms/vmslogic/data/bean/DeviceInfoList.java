/*
 * Holds one page of DeviceInfo records from JSON, together with the total, page number and page
 * size. It adds two optional values, a ResourcePrivilege and a validateCode string, and extends
 * SecureBean.
 */
package hik.common.isms.vmslogic.data.bean;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import hik.common.isms.security.SecureBean;

import java.util.List;

@Keep
public class DeviceInfoList extends SecureBean {

    @SerializedName("list")
    private List<DeviceInfo> mList;

    @SerializedName("total")
    private int mTotal;

    @SerializedName("pageNo")
    private int mPageNo;

    @SerializedName("pageSize")
    private int mPageSize;

    /**
     * 资源鉴权信息
     */
    @Nullable
    private ResourcePrivilege resourcePrivilege;

    @Nullable
    private String validateCode;

    /**
     * 获取设备列表
     *
     * @return 设备列表
     */
    public List<DeviceInfo> getList() {
        return mList;
    }

    public void setList(List<DeviceInfo> list) {
        mList = list;
    }

    /**
     * 获取资源总数
     *
     * @return 资源总数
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
     * Returns null when no privilege information has been set or parsed.
     */
    @Nullable
    public ResourcePrivilege getResourcePrivilege() {
        return resourcePrivilege;
    }

    public void setResourcePrivilege(@Nullable ResourcePrivilege resourcePrivilege) {
        this.resourcePrivilege = resourcePrivilege;
    }

    public String getValidateCode() {
        return validateCode;
    }

    public void setValidateCode(String validateCode) {
        this.validateCode = validateCode;
    }
}
