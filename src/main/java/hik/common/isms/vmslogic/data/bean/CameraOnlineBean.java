/*
 * Holds one region's camera tally as parsed from JSON by Gson: the region's code, name and parent
 * code, its sort order among siblings, and the counts of all cameras and online cameras. Each
 * private field is bound to a JSON key through @SerializedName, so renaming a field leaves parsing
 * intact, but changing an annotation string breaks it. The getters and setters only read and write
 * the fields, and toString prints all six values for logging.
 */
package hik.common.isms.vmslogic.data.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Description:摄像头在线信息
 */

@Keep
public class CameraOnlineBean {

    @SerializedName("regionIndexCode")
    private String regionIndexCode;
    /**
     * The JSON key here is "name", not "regionName", so the server's name value ends up in
     * regionName.
     */
    @SerializedName("name")
    private String regionName;
    @SerializedName("parentIndexCode")
    private String parentIndexCode;
    /**
     * Primitive ints stay 0 when the JSON has no matching key.
     */
    @SerializedName("order")
    private int order;
    @SerializedName("cameraNumber")
    private int cameraNumber;
    @SerializedName("onlineNumber")
    private int onlineNumber;

    /**
     * 获取区域唯一标识
     *
     * @return 唯一标识
     */
    public String getRegionIndexCode() {
        return regionIndexCode;
    }

    public void setRegionIndexCode(String regionIndexCode) {
        this.regionIndexCode = regionIndexCode;
    }

    /**
     * 获取区域名称
     *
     * @return 名称
     */
    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    /**
     * 获取父节点的唯一标识
     *
     * @return 唯一标识
     */
    public String getParentIndexCode() {
        return parentIndexCode;
    }

    public void setParentIndexCode(String parentIndexCode) {
        this.parentIndexCode = parentIndexCode;
    }

    /**
     * 获取在当前父节点下的排序号
     *
     * @return 排序号
     */
    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * 获取在当前节点下的摄像头数量
     *
     * @return 摄像头数量
     */
    public int getCameraNumber() {
        return cameraNumber;
    }

    public void setCameraNumber(int cameraNumber) {
        this.cameraNumber = cameraNumber;
    }

    /**
     * 获取在当前节点下的在线摄像头数量
     *
     * @return 摄像头数量 {@link #getCameraNumber()}
     */
    public int getOnlineNumber() {
        // Returned as stored, with no check against cameraNumber, so a caller computing an online
        // ratio such as 3 of 8 must guard against cameraNumber being 0.
        return onlineNumber;
    }

    public void setOnlineNumber(int onlineNumber) {
        this.onlineNumber = onlineNumber;
    }

    @Override
    public String toString() {
        return "CameraOnlineBean{" +
                "regionIndexCode=" + regionIndexCode +
                ", regionName=" + regionName +
                ", parentIndexCode=" + parentIndexCode +
                ", order=" + order +
                ", cameraNumber=" + cameraNumber +
                ", onlineNumber=" + onlineNumber +
                "}";
    }
}
