/*
 * Holds a Gson-parsed string array under list plus a total count. The two values are kept
 * independently, and total is not checked against the array length.
 */
package hik.common.isms.vmslogic.data.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 资源权限
 *
 */
@Keep
public class ResourcePrivilege {
    @SerializedName("list")
    private String[] mList;
    @SerializedName("total")
    private int mTotal;

    public String[] getList() {
        return mList;
    }

    public void setList(String[] list) {
        mList = list;
    }

    public int getTotal() {
        return mTotal;
    }

    public void setTotal(int total) {
        mTotal = total;
    }
}
