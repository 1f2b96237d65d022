/*
 * One region record. The index code, parent index code and path locate it, and the name and order
 * describe it; dataVersion, hasAuth and isCascade come from the server JSON. The camera count and
 * the online count have no SerializedName, so they map only from JSON keys named mCameraNumber and
 * mOnlineNumber and are otherwise set through setters.
 */
package hik.common.isms.vmslogic.data.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class RegionBean {

    @SerializedName("dataVersion")
    private int mDataVersion;
    @SerializedName("externalIndexCode")
    private String mExternalIndexCode;
    /**
     * Stored as a primitive boolean, so a missing JSON value reads as false.
     */
    @SerializedName("hasAuth")
    private boolean mHasAuth;
    /**
     * isCascade is an int flag, not a boolean; a missing key reads as 0.
     */
    @SerializedName("isCascade")
    private int mIsCascade;
    @SerializedName("name")
    private String mName;
    @SerializedName("order")
    private int mOrder;
    @SerializedName("parentIndexCode")
    private String mParentIndexCode;
    @SerializedName("regionIndexCode")
    private String mRegionIndexCode;
    @SerializedName("regionPath")
    private String mRegionPath;
    /**
     * Without a SerializedName, Gson looks only for a JSON key "mCameraNumber"; otherwise the
     * value comes from setCameraNumber, and the same holds for mOnlineNumber.
     */
    private int mCameraNumber;
    private int mOnlineNumber;

    public int getDataVersion() {
        return mDataVersion;
    }

    public void setDataVersion(int dataVersion) {
        mDataVersion = dataVersion;
    }

    public String getExternalIndexCode() {
        return mExternalIndexCode;
    }

    public void setExternalIndexCode(String externalIndexCode) {
        mExternalIndexCode = externalIndexCode;
    }

    /**
     * Boxes the primitive field into a Boolean, so the result is never null.
     */
    public Boolean getHasAuth() {
        return mHasAuth;
    }

    /**
     * Unboxes the argument, so passing null throws a NullPointerException.
     */
    public void setHasAuth(Boolean hasAuth) {
        mHasAuth = hasAuth;
    }

    public int getIsCascade() {
        return mIsCascade;
    }

    public void setIsCascade(int isCascade) {
        mIsCascade = isCascade;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getOrder() {
        return mOrder;
    }

    public void setOrder(int order) {
        mOrder = order;
    }

    public String getParentIndexCode() {
        return mParentIndexCode;
    }

    public void setParentIndexCode(String parentIndexCode) {
        mParentIndexCode = parentIndexCode;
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

    public int getCameraNumber() {
        return mCameraNumber;
    }

    public void setCameraNumber(int cameraNumber) {
        mCameraNumber = cameraNumber;
    }

    public int getOnlineNumber() {
        return mOnlineNumber;
    }

    public void setOnlineNumber(int onlineNumber) {
        mOnlineNumber = onlineNumber;
    }
}
