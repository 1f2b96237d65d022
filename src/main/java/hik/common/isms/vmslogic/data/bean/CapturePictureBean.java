/*
 * Describes one captured picture: its id, the camera it came from, the image and thumbnail URLs
 * and the capture time, all kept as strings. Gson fills it from JSON through the @SerializedName
 * keys. It implements Parcelable so it can travel in an Android Bundle or Intent. writeToParcel
 * and the Parcel constructor must handle the same seven strings in the same order, and CREATOR is
 * the hook Android calls to rebuild an instance.
 */
package hik.common.isms.vmslogic.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Description:抓图文件
 */

@Keep
public class CapturePictureBean implements Parcelable {
    @SerializedName("captureId")
    private String captureId;
    @SerializedName("cameraIndexCode")
    private String cameraIndexCode;
    @SerializedName("cameraName")
    private String cameraName;
    @SerializedName("cameraType")
    private String cameraType;
    @SerializedName("captureUrl")
    private String captureUrl;
    @SerializedName("thumbnailUrl")
    private String thumbnailUrl;
    /**
     * captureTime stays a string as delivered, and no date parsing happens here.
     */
    @SerializedName("captureTime")
    private String captureTime;

    /**
     * Leaves every field null until it is filled through the setters or by Gson.
     */
    public CapturePictureBean() {
    }

    /**
     * Reads the seven strings in exactly the order writeToParcel writes them. thumbnailUrl comes
     * sixth and captureTime seventh, so moving either line on one side only would swap those two
     * values.
     */
    protected CapturePictureBean(Parcel in) {
        captureId = in.readString();
        cameraIndexCode = in.readString();
        cameraName = in.readString();
        cameraType = in.readString();
        captureUrl = in.readString();
        thumbnailUrl = in.readString();
        captureTime = in.readString();
    }

    /**
     * Android looks up this public static CREATOR field by name to unparcel the class, and
     * newArray only allocates an array of nulls of the given size.
     */
    public static final Creator<CapturePictureBean> CREATOR = new Creator<CapturePictureBean>() {
        @Override
        public CapturePictureBean createFromParcel(Parcel in) {
            return new CapturePictureBean(in);
        }

        @Override
        public CapturePictureBean[] newArray(int size) {
            return new CapturePictureBean[size];
        }
    };

    /**
     * 获取抓图id
     *
     * @return 抓图id
     */
    public String getCaptureId() {
        return captureId;
    }

    public void setCaptureId(String captureId) {
        this.captureId = captureId;
    }

    /**
     * 获取抓图的监控点唯一标识
     *
     * @return 监控点唯一标识
     */
    public String getCameraIndexCode() {
        return cameraIndexCode;
    }

    public void setCameraIndexCode(String cameraIndexCode) {
        this.cameraIndexCode = cameraIndexCode;
    }

    /**
     * 获取抓图的监控点名称
     *
     * @return 监控点名称
     */
    public String getCameraName() {
        return cameraName;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    /**
     * 获取抓图的监控点类型
     *
     * @return 监控点类型
     */
    public String getCameraType() {
        return cameraType;
    }

    public void setCameraType(String cameraType) {
        this.cameraType = cameraType;
    }

    /**
     * 获取文件url
     *
     * @return 文件url
     */
    public String getCaptureUrl() {
        return captureUrl;
    }

    public void setCaptureUrl(String captureUrl) {
        this.captureUrl = captureUrl;
    }

    /**
     * 获取抓图时间
     *
     * @return 抓图时间
     */
    public String getCaptureTime() {
        return captureTime;
    }

    public void setCaptureTime(String captureTime) {
        this.captureTime = captureTime;
    }

    /**
     * 获取文件缩略图URL
     *
     * @return 文件缩略图URL
     */
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(captureId);
        dest.writeString(cameraIndexCode);
        dest.writeString(cameraName);
        dest.writeString(cameraType);
        dest.writeString(captureUrl);
        dest.writeString(thumbnailUrl);
        dest.writeString(captureTime);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }
}
