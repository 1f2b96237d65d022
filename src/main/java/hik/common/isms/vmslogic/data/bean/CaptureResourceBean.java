/*
 * Describes one camera that can be picked for capture: its code, name, region code, type, cascade
 * flag and region path name. Gson fills it from JSON through the @SerializedName keys, and
 * Parcelable lets it move between Android components. The Parcel constructor and writeToParcel
 * must walk the six fields in the same order and with matching read and write kinds: five strings
 * plus one int.
 */
package hik.common.isms.vmslogic.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Description:抓图设备
 */

@Keep
public class CaptureResourceBean implements Parcelable {
    @SerializedName("cameraIndexCode")
    private String cameraIndexCode;
    @SerializedName("cameraName")
    private String cameraName;
    @SerializedName("regionIndexCode")
    private String regionIndexCode;
    @SerializedName("cameraType")
    private String cameraType;
    /**
     * Kept as the raw int from JSON, and this class applies no mapping to true or false.
     */
    @SerializedName("isCascade")
    private int isCascade;	//是否是外域设备
    @SerializedName("pathName")
    private String pathName;
    /**
     * 获取摄像头唯一标识
     *
     * @return 摄像头唯一标识
     */
    public String getCameraIndexCode() {
        return cameraIndexCode;
    }

    public void setCameraIndexCode(String cameraIndexCode) {
        this.cameraIndexCode = cameraIndexCode;
    }

    /**
     * 获取摄像头名称
     *
     * @return 摄像头名称
     */
    public String getCameraName() {
        return cameraName;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    /**
     * 获取摄像头所在区域的唯一信息
     *
     * @return 摄像头所在区域的唯一信息
     */
    public String getRegionIndexCode() {
        return regionIndexCode;
    }

    public void setRegionIndexCode(String regionIndexCode) {
        this.regionIndexCode = regionIndexCode;
    }

    /**
     * 获取摄像头类型
     *
     * @return 摄像头类型
     */
    public String getCameraType() {
        return cameraType;
    }

    public void setCameraType(String cameraType) {
        this.cameraType = cameraType;
    }

    /**
     * 获取是否是外域设备
     *
     * @return 是否是外域设备
     */
    public int getIsCascade() {
        return isCascade;
    }

    public void setIsCascade(int isCascade) {
        this.isCascade = isCascade;
    }

    /**
     * 获取区域路径名称
     *
     * @return 区域路径名称
     */
    public String getPathName() {
        return pathName;
    }

    public void setPathName(String pathName) {
        this.pathName = pathName;
    }

    /**
     * Field order mirrors writeToParcel: four strings, then readInt for isCascade, then pathName.
     * Reading the int with readString, or shifting its position, would misalign every later value.
     */
    protected CaptureResourceBean(Parcel in) {
        cameraIndexCode = in.readString();
        cameraName = in.readString();
        regionIndexCode = in.readString();
        cameraType = in.readString();
        isCascade = in.readInt();
        pathName = in.readString();
    }

    /**
     * Leaves all strings null and isCascade at 0 until they are set.
     */
    public CaptureResourceBean() {
    }

    /**
     * Public static field that Android finds by name when rebuilding this type from a Parcel.
     */
    public static final Creator<CaptureResourceBean> CREATOR = new Creator<CaptureResourceBean>() {
        @Override
        public CaptureResourceBean createFromParcel(Parcel in) {
            return new CaptureResourceBean(in);
        }

        @Override
        public CaptureResourceBean[] newArray(int size) {
            return new CaptureResourceBean[size];
        }
    };
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cameraIndexCode);
        dest.writeString(cameraName);
        dest.writeString(regionIndexCode);
        dest.writeString(cameraType);
        dest.writeInt(isCascade);
        dest.writeString(pathName);
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written into the parcel.
        return 0;
    }

}
