/*
 * Wraps one JSON response of region camera tallies: the "total" key fills onlineCameraCount and
 * the "list" key fills onlineCameraList with CameraOnlineBean entries.
 */
package hik.common.isms.vmslogic.data.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class CameraOnlineListBean {
    @SerializedName("total")
    private int onlineCameraCount;
    /**
     * Gson leaves this null, not empty, when the response has no "list" key, so callers should
     * null-check it before iterating.
     */
    @SerializedName("list")
    private List<CameraOnlineBean> onlineCameraList;

    /**
     * 获取摄像头个数
     *
     * @return 摄像头个数
     */
    public int getOnlineCameraCount() {
        return onlineCameraCount;
    }

    public void setOnlineCameraCount(int total) {
        this.onlineCameraCount = total;
    }

    /**
     * 获取在线信息
     *
     * @return 在线信息
     */
    public List<CameraOnlineBean> getOnlineCameraList() {
        return onlineCameraList;
    }

    public void setOnlineCameraList(List<CameraOnlineBean> list) {
        this.onlineCameraList = list;
    }

    @Override
    public String toString() {
        // Prints the list through List.toString, which calls CameraOnlineBean.toString on each
        // entry in turn.
        return "CameraOnlineListBean{" +
                "onlineCameraCount=" + onlineCameraCount +
                ", onlineCameraList=" + onlineCameraList +
                "}";
    }

}
