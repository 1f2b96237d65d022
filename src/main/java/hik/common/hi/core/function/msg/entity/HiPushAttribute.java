/*
 * Mutable settings object that IHiMessagePushProtocol's registerPush and unRegisterPush receive.
 * It holds the push server URL, secret key, app id and key, device token, timeout, push type, and
 * a mipush flag with an activity name. The URL, key, id and token fields are null until set.
 * miActivity defaults to an empty string, the timeout to 240, and the push type to WEBSOCKET. No
 * setter validates its argument.
 */
package hik.common.hi.core.function.msg.entity;

public class HiPushAttribute {
    // 推送 服务地址
    private String mPushUrl = null;
    // 校验密码
    private String mSecretKey = null;

    // appId
    private String mAppId = null;
    // appKey
    private String mAppKey = null;

    // 设备标识字段
    private String mDeviceToken = null;

    // 超时时间（s）
    private int mTimeOut = 240;

    //消息推送的方式
    private HiPushType mPushType = HiPushType.WEBSOCKET;

    /**
     * 小米推送打开方式，默认false
     */
    private  boolean mipush = false;

    /**
     * activity名字
     */
    private String miActivity = "";

    public String getAppId() {
        return mAppId;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public String getDeviceToken() {
        return mDeviceToken;
    }

    /**
     * Returns an empty string rather than null when the activity name has never been set.
     */
    public String getMiActivity() {
        return miActivity;
    }

    /**
     * Defaults to WEBSOCKET; setPushType stores null as given.
     */
    public HiPushType getPushType() {
        return mPushType;
    }

    public String getPushUrl() {
        return mPushUrl;
    }

    public String getSecretKey() {
        return mSecretKey;
    }

    /**
     * The value is in seconds per the field comment, so the default 240 means four minutes;
     * setTimeOut accepts zero or negative values unchanged.
     */
    public int getTimeOut() {
        return mTimeOut;
    }

    public boolean isMipush() {
        return mipush;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public void setAppKey(String appKey) {
        mAppKey = appKey;
    }

    public void setDeviceToken(String deviceToken) {
        mDeviceToken = deviceToken;
    }

    public void setMiActivity(String miActivity){
        this.miActivity = miActivity;
    }

    public void setMipush(boolean ipush) {
        mipush = ipush;
    }

    public void setPushType(HiPushType pushType) {
        mPushType = pushType;
    }

    public void setPushUrl(String pushUrl) {
        mPushUrl = pushUrl;
    }

    public void setSecretKey(String secretKey) {
        mSecretKey = secretKey;
    }

    public void setTimeOut(int timeOut) {
        mTimeOut = timeOut;
    }
}
