/*
 * Gson bean for a JSON object with a total count and a list of menu strings; total is stored as
 * sent and never checked against the list's size, and the list stays null when the key is absent.
 */
package hik.common.isms.upmservice.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class PlatformMenusList {
    @SerializedName("total")
    private int mTotal;
    @SerializedName("list")
    private List<String> mMenus;

    public PlatformMenusList() {
    }

    public int getTotal() {
        return this.mTotal;
    }

    public void setTotal(int total) {
        this.mTotal = total;
    }

    public List<String> getMenus() {
        return this.mMenus;
    }

    public void setMenus(List<String> menus) {
        this.mMenus = menus;
    }
}
