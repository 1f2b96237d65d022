/*
 * Holds one device or channel record as Gson reads it from JSON through the @SerializedName keys,
 * and lets that record travel between Android components as a Parcelable. Gson builds the object
 * with the public no-argument constructor and then fills fields by reflection, so a field
 * initializer survives whenever its key is missing from the JSON. For Parcel transport,
 * writeToParcel writes every field in one fixed sequence, and the Parcel constructor, reached
 * through CREATOR, reads them back in exactly that sequence. The getters and setters pass values
 * through with no checks or conversion.
 */
package hik.common.isms.vmslogic.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 设备、通道复用相同实体类
 *
 */
@Keep
public class ResourceBean implements Parcelable {
    /**
     * Coordinates, times and most codes are kept as the raw strings from the response, and nothing
     * in this class parses or validates them.
     */
    @SerializedName("altitude")
    private String mAltitude;
    @SerializedName("cameraRelateIoOut")
    private String mCameraRelateIoOut;
    @SerializedName("cameraRelateIoin")
    private String mCameraRelateIoin;
    @SerializedName("cameraRelateTalk")
    private String mCameraRelateTalk;
    @SerializedName("cameraType")
    private String mCameraType;
    /**
     * Int fields such as this one stay 0 when their key is absent from the JSON, because Gson only
     * overwrites a field when the key is present.
     */
    @SerializedName("channelNo")
    private int mChannelNo;
    @SerializedName("channelType")
    private String mChannelType;
    @SerializedName("createTime")
    private String mCreateTime;
    @SerializedName("dataVersion")
    private int mDataVersion;
    @SerializedName("decodeTag")
    private String mDecodeTag;
    @SerializedName("description")
    private String mDescription;
    @SerializedName("externalIndexCode")
    private String mExternalIndexCode;
    @SerializedName("indexCode")
    private String mIndexCode;
    @SerializedName("installLocation")
    private String mInstallLocation;
    @SerializedName("isCascade")
    private int mIsCascade;
    @SerializedName("latitude")
    private String mLatitude;
    @SerializedName("longtitude")
    private String mLongtitude;
    @SerializedName("name")
    private String mName;
    @SerializedName("onlineStatus")
    private int mOnlineStatus;
    @SerializedName("parentIndexCode")
    private String mParentIndexCode;
    @SerializedName("pathName")
    private String mPathName;
    @SerializedName("regionIndexCode")
    private String mRegionIndexCode;
    @SerializedName("regionPath")
    private String mRegionPath;
    @SerializedName("resourceType")
    private String mResourceType;
    @SerializedName("status")
    private int mStatus;
    /**
     * Starts at 1, so a JSON response without a transType key leaves this value at 1 rather than
     * 0. The Parcel constructor always overwrites it with the value that was written.
     */
    @SerializedName("transType")
    private int mTransType = 1;
    @SerializedName("updateTime")
    private String mUpdateTime;
    @SerializedName("uuid")
    private String mUuid;
    @SerializedName("capability")
    private String mCapability;
    private String recentThumbPath;
    @SerializedName("recLocations")
    private String recLocations;

    public String getRecentThumbPath() {
        return recentThumbPath;
    }

    public void setRecentThumbPath(String recentThumbPath) {
        this.recentThumbPath = recentThumbPath;
    }

    public String getAltitude() {
        return mAltitude;
    }

    public void setAltitude(String altitude) {
        mAltitude = altitude;
    }

    public String getCameraRelateIoOut() {
        return mCameraRelateIoOut;
    }

    public void setCameraRelateIoOut(String cameraRelateIoOut) {
        mCameraRelateIoOut = cameraRelateIoOut;
    }

    public String getCameraRelateIoin() {
        return mCameraRelateIoin;
    }

    public void setCameraRelateIoin(String cameraRelateIoin) {
        mCameraRelateIoin = cameraRelateIoin;
    }

    public String getCameraRelateTalk() {
        return mCameraRelateTalk;
    }

    public void setCameraRelateTalk(String cameraRelateTalk) {
        mCameraRelateTalk = cameraRelateTalk;
    }

    public String getCameraType() {
        return mCameraType;
    }

    public void setCameraType(String cameraType) {
        mCameraType = cameraType;
    }

    public int getChannelNo() {
        return mChannelNo;
    }

    public void setChannelNo(int channelNo) {
        mChannelNo = channelNo;
    }

    public String getChannelType() {
        return mChannelType;
    }

    public void setChannelType(String channelType) {
        mChannelType = channelType;
    }

    public String getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(String createTime) {
        mCreateTime = createTime;
    }

    public int getDataVersion() {
        return mDataVersion;
    }

    public void setDataVersion(int dataVersion) {
        mDataVersion = dataVersion;
    }

    public String getDecodeTag() {
        return mDecodeTag;
    }

    public void setDecodeTag(String decodeTag) {
        mDecodeTag = decodeTag;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getExternalIndexCode() {
        return mExternalIndexCode;
    }

    public void setExternalIndexCode(String externalIndexCode) {
        mExternalIndexCode = externalIndexCode;
    }

    public String getIndexCode() {
        return mIndexCode;
    }

    public void setIndexCode(String indexCode) {
        mIndexCode = indexCode;
    }

    public String getInstallLocation() {
        return mInstallLocation;
    }

    public void setInstallLocation(String installLocation) {
        mInstallLocation = installLocation;
    }

    public int getIsCascade() {
        return mIsCascade;
    }

    public void setIsCascade(int isCascade) {
        mIsCascade = isCascade;
    }

    public String getLatitude() {
        return mLatitude;
    }

    public void setLatitude(String latitude) {
        mLatitude = latitude;
    }

    public String getLongtitude() {
        return mLongtitude;
    }

    public void setLongtitude(String longtitude) {
        mLongtitude = longtitude;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getOnlineStatus() {
        return mOnlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        mOnlineStatus = onlineStatus;
    }

    public String getParentIndexCode() {
        return mParentIndexCode;
    }

    public void setParentIndexCode(String parentIndexCode) {
        mParentIndexCode = parentIndexCode;
    }

    public String getPathName() {
        return mPathName;
    }

    public void setPathName(String pathName) {
        mPathName = pathName;
    }

    public String getRegionIndexCode() {
        return mRegionIndexCode;
    }

    public void setRegionIndexCode(String regionIndexCode) {
        mRegionIndexCode = regionIndexCode;
    }

    public String getRegionPath() {
        return mRegionPath;
    }

    public void setRegionPath(String regionPath) {
        mRegionPath = regionPath;
    }

    public String getResourceType() {
        return mResourceType;
    }

    public void setResourceType(String resourceType) {
        mResourceType = resourceType;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public int getTransType() {
        return mTransType;
    }

    public void setTransType(int transType) {
        mTransType = transType;
    }

    public String getUpdateTime() {
        return mUpdateTime;
    }

    public void setUpdateTime(String updateTime) {
        mUpdateTime = updateTime;
    }

    public String getUuid() {
        return mUuid;
    }

    public void setUuid(String uuid) {
        mUuid = uuid;
    }

    public String getCapability() {
        return mCapability;
    }

    public void setCapability(String capability) {
        mCapability = capability;
    }

    public String getRecLocations() {
        return recLocations;
    }

    public void setRecLocations(String recLocations) {
        this.recLocations = recLocations;
    }

    /**
     * Gson needs this constructor to run the field initializers, such as mTransType = 1. Without
     * it, Gson could create the instance without running a constructor, and mTransType would be 0.
     */
    public ResourceBean() {

    }

    /**
     * Must read the same types in the same sequence that writeToParcel writes them, because a
     * Parcel has no field names. If one read is moved or dropped, every later value is shifted,
     * for example an int is read where a string was written.
     */
    protected ResourceBean(Parcel in) {
        // recentThumbPath comes first here even though it is declared near the end, because
        // writeToParcel also writes it first.
        recentThumbPath = in.readString();
        mAltitude = in.readString();
        mCameraRelateIoOut = in.readString();
        mCameraRelateIoin = in.readString();
        mCameraRelateTalk = in.readString();
        mCameraType = in.readString();
        mChannelNo = in.readInt();
        mChannelType = in.readString();
        mCreateTime = in.readString();
        mDataVersion = in.readInt();
        mDecodeTag = in.readString();
        mDescription = in.readString();
        mExternalIndexCode = in.readString();
        mIndexCode = in.readString();
        mInstallLocation = in.readString();
        mIsCascade = in.readInt();
        mLatitude = in.readString();
        mLongtitude = in.readString();
        mName = in.readString();
        mOnlineStatus = in.readInt();
        mParentIndexCode = in.readString();
        mPathName = in.readString();
        mRegionIndexCode = in.readString();
        mRegionPath = in.readString();
        mResourceType = in.readString();
        mStatus = in.readInt();
        // Overwrites the default of 1 with whatever value was parcelled, including 0.
        mTransType = in.readInt();
        mUpdateTime = in.readString();
        mUuid = in.readString();
        mCapability = in.readString();
        recLocations = in.readString();
    }

    /**
     * Android looks up a public static field with exactly this name to rebuild ResourceBean
     * instances from a Parcel.
     */
    public static final Creator<ResourceBean> CREATOR = new Creator<ResourceBean>() {
        @Override
        public ResourceBean createFromParcel(Parcel in) {
            return new ResourceBean(in);
        }

        @Override
        public ResourceBean[] newArray(int size) {
            // The array holds only null entries. The framework fills it by calling
            // createFromParcel for each element.
            return new ResourceBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write sequence here defines the wire layout. A new field has to be added at the same
        // position here and in the Parcel constructor. writeString accepts null, and readString
        // returns it as null.
        dest.writeString(recentThumbPath);
        dest.writeString(mAltitude);
        dest.writeString(mCameraRelateIoOut);
        dest.writeString(mCameraRelateIoin);
        dest.writeString(mCameraRelateTalk);
        dest.writeString(mCameraType);
        dest.writeInt(mChannelNo);
        dest.writeString(mChannelType);
        dest.writeString(mCreateTime);
        dest.writeInt(mDataVersion);
        dest.writeString(mDecodeTag);
        dest.writeString(mDescription);
        dest.writeString(mExternalIndexCode);
        dest.writeString(mIndexCode);
        dest.writeString(mInstallLocation);
        dest.writeInt(mIsCascade);
        dest.writeString(mLatitude);
        dest.writeString(mLongtitude);
        dest.writeString(mName);
        dest.writeInt(mOnlineStatus);
        dest.writeString(mParentIndexCode);
        dest.writeString(mPathName);
        dest.writeString(mRegionIndexCode);
        dest.writeString(mRegionPath);
        dest.writeString(mResourceType);
        dest.writeInt(mStatus);
        // Ints and strings alternate exactly as the reads in the Parcel constructor expect, for
        // example mStatus and then mTransType before mUpdateTime.
        dest.writeInt(mTransType);
        dest.writeString(mUpdateTime);
        dest.writeString(mUuid);
        dest.writeString(mCapability);
        // recLocations is last on both the write side and the read side, so a new field can be
        // appended after it in both places.
        dest.writeString(recLocations);
    }
}
