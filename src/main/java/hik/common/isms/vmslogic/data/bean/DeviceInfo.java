/*
 * Holds one device record parsed by Gson from JSON: identity codes, network address and port,
 * login name and password, location, type and model, status, zones and timestamps. Every field is
 * private and bound to a JSON key by @SerializedName, so the JSON spelling, such as "longtitude"
 * and "encrypyType", must match the annotation string exactly or the field stays unset. Getters
 * and setters only pass values through, and nothing here validates, parses or converts them.
 */
package hik.common.isms.vmslogic.data.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Description:设备信息
 */

@Keep
public class DeviceInfo {

    /**
     * Altitude, latitude and longtitude are kept as strings, so callers must parse them before
     * doing any arithmetic.
     */
    @SerializedName("altitude")
    private String mAltitude;

    @SerializedName("belongIndexCode")
    private String mBelongIndexCode;

    /**
     * createTime and updateTime are stored as raw strings and are never parsed in this class.
     */
    @SerializedName("createTime")
    private String mCreateTime;

    /**
     * Primitive int fields such as this one read 0 when the JSON omits the key, so 0 cannot be
     * told apart from a missing value.
     */
    @SerializedName("dataVersion")
    private int mDataVersion;

    @SerializedName("description")
    private String mDescription;

    /**
     * Several identifiers coexist: devSerialNum, deviceIndexCode, indexCode, externalCode,
     * belongIndexCode and uuid each map to their own key, and none is derived from another here.
     */
    @SerializedName("devSerialNum")
    private String mDevSerialNum;

    @SerializedName("deviceIndexCode")
    private String mDeviceIndexCode;

    @SerializedName("deviceKey")
    private String mDeviceKey;

    @SerializedName("deviceModel")
    private String mDeviceModel;

    @SerializedName("deviceType")
    private String mDeviceType;

    @SerializedName("encrypyType")
    private String mEncrypyType;

    @SerializedName("externalCode")
    private String mExternalCode;

    @SerializedName("indexCode")
    private String mIndexCode;

    /**
     * mIp is a string and mPort a separate int, so a caller that needs an endpoint must join them
     * itself, for example ip plus ":" plus port.
     */
    @SerializedName("ip")
    private String mIp;

    @SerializedName("latitude")
    private String mLatitude;

    @SerializedName("longtitude")
    private String mLongtitude;

    @SerializedName("manufacturer")
    private String mManufacturer;

    @SerializedName("name")
    private String mName;

    /**
     * mNetZoneId is an int but mZoneId further down is a string; they come from separate keys and
     * are never converted between.
     */
    @SerializedName("netZoneId")
    private int mNetZoneId;

    /**
     * Held as the string parsed from JSON, with no encoding or decoding applied in this class.
     */
    @SerializedName("password")
    private String mPassword;

    @SerializedName("port")
    private int mPort;

    /**
     * mPwdStrength is an int level taken as sent, and this class does not compute it from
     * mPassword.
     */
    @SerializedName("pwdStrength")
    private int mPwdStrength;

    @SerializedName("regionIndexCode")
    private String mRegionIndexCode;

    @SerializedName("resourceType")
    private String mResourceType;

    /**
     * Status is a raw int, and this class gives no meaning to its values.
     */
    @SerializedName("status")
    private int mStatus;

    /**
     * treatyType is stored as a free string, and no enum constrains it.
     */
    @SerializedName("treatyType")
    private String mTreatyType;

    @SerializedName("updateTime")
    private String mUpdateTime;

    @SerializedName("userName")
    private String mUserName;

    @SerializedName("uuid")
    private String mUuid;

    @SerializedName("zoneId")
    private String mZoneId;

    /**
     * 获取海拔高度
     *
     * @return 海拔高度
     */
    public String getAltitude() {
        return mAltitude;
    }

    public void setAltitude(String altitude) {
        mAltitude = altitude;
    }

    /**
     * 获取编码设备唯一标识
     *
     * @return 编码设备唯一标识
     */
    public String getBelongIndexCode() {
        return mBelongIndexCode;
    }

    public void setBelongIndexCode(String belongIndexCode) {
        mBelongIndexCode = belongIndexCode;
    }

    /**
     * 获取资源在平台中被创建的时间
     *
     * @return 资源在平台中被创建的时间
     */
    public String getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(String createTime) {
        mCreateTime = createTime;
    }

    /**
     * 获取资源数据版本号
     *
     * @return 资源数据版本号
     */
    public int getDataVersion() {
        // Returns the parsed version number; nothing here increments or compares it.
        return mDataVersion;
    }

    public void setDataVersion(int dataVersion) {
        mDataVersion = dataVersion;
    }

    /**
     * 获取资源的描述信息
     *
     * @return 资源的描述信息
     */
    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    /**
     * 获取设备序列号
     *
     * @return 设备序列号
     */
    public String getDevSerialNum() {
        return mDevSerialNum;
    }

    public void setDevSerialNum(String devSerialNum) {
        mDevSerialNum = devSerialNum;
    }

    /**
     * 获取设备唯一标识
     *
     * @return 设备唯一标识
     */
    public String getDeviceIndexCode() {
        return mDeviceIndexCode;
    }

    public void setDeviceIndexCode(String deviceIndexCode) {
        mDeviceIndexCode = deviceIndexCode;
    }

    /**
     * 获取资源密钥
     *
     * @return 资源密钥
     */
    public String getDeviceKey() {
        return mDeviceKey;
    }

    public void setDeviceKey(String deviceKey) {
        mDeviceKey = deviceKey;
    }

    /**
     * 获取设备型号
     *
     * @return 设备型号
     */
    public String getDeviceModel() {
        return mDeviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        mDeviceModel = deviceModel;
    }

    /**
     * 获取设备类型
     *
     * @return 设备类型
     */
    public String getDeviceType() {
        return mDeviceType;
    }

    public void setDeviceType(String deviceType) {
        mDeviceType = deviceType;
    }

    /**
     * Returns the value parsed from the "encrypyType" key unchanged; the getter and setter keep
     * that spelling.
     */
    public String getEncrypyType() {
        return mEncrypyType;
    }

    public void setEncrypyType(String encrypyType) {
        mEncrypyType = encrypyType;
    }

    /**
     * 获取资源的外部编码
     *
     * @return 资源的外部编码
     */
    public String getExternalCode() {
        return mExternalCode;
    }

    public void setExternalCode(String externalCode) {
        mExternalCode = externalCode;
    }

    /**
     * 获取唯一标识
     *
     * @return 唯一标识
     */
    public String getIndexCode() {
        // Returns the value of the "indexCode" key, which is distinct from the "deviceIndexCode"
        // value returned by getDeviceIndexCode.
        return mIndexCode;
    }

    public void setIndexCode(String indexCode) {
        mIndexCode = indexCode;
    }

    /**
     * 获取设备IP地址
     *
     * @return 设备IP地址
     */
    public String getIp() {
        return mIp;
    }

    public void setIp(String ip) {
        mIp = ip;
    }

    /**
     * 获取纬度
     *
     * @return 纬度
     */
    public String getLatitude() {
        return mLatitude;
    }

    public void setLatitude(String latitude) {
        mLatitude = latitude;
    }

    /**
     * 获取经度
     *
     * @return 经度
     */
    public String getLongtitude() {
        return mLongtitude;
    }

    /**
     * The setter keeps the "longtitude" spelling shared by the field, the getter and the JSON key.
     */
    public void setLongtitude(String longtitude) {
        mLongtitude = longtitude;
    }

    /**
     * 获取设备制造厂商
     *
     * @return 设备制造厂商
     */
    public String getManufacturer() {
        return mManufacturer;
    }

    public void setManufacturer(String manufacturer) {
        mManufacturer = manufacturer;
    }

    /**
     * 获取名称
     *
     * @return 名称
     */
    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    /**
     * 获取安全隔离域id
     *
     * @return 安全隔离域id
     */
    public int getNetZoneId() {
        return mNetZoneId;
    }

    public void setNetZoneId(int netZoneId) {
        mNetZoneId = netZoneId;
    }

    /**
     * 获取设备密码
     *
     * @return 设备密码
     */
    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    /**
     * 获取设备端口号
     *
     * @return 设备端口号
     */
    public int getPort() {
        return mPort;
    }

    /**
     * Accepts any int, with no range check limiting it to a port number from 1 to 65535.
     */
    public void setPort(int port) {
        mPort = port;
    }

    /**
     * 获取密码强度
     *
     * @return 密码强度
     */
    public int getPwdStrength() {
        return mPwdStrength;
    }

    public void setPwdStrength(int pwdStrength) {
        mPwdStrength = pwdStrength;
    }

    /**
     * 获取区域唯一标识
     *
     * @return 区域唯一标识
     */
    public String getRegionIndexCode() {
        return mRegionIndexCode;
    }

    public void setRegionIndexCode(String regionIndexCode) {
        mRegionIndexCode = regionIndexCode;
    }

    /**
     * Returns the raw "resourceType" string; no check restricts it to a set of values.
     */
    public String getResourceType() {
        return mResourceType;
    }

    public void setResourceType(String resourceType) {
        mResourceType = resourceType;
    }

    /**
     * 获取设备状态
     *
     * @return 设备状态
     */
    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    /**
     * 获取接入协议
     *
     * @return 接入协议
     */
    public String getTreatyType() {
        return mTreatyType;
    }

    public void setTreatyType(String treatyType) {
        mTreatyType = treatyType;
    }

    /**
     * 获取资源最后更新时间
     *
     * @return 资源最后更新时间
     */
    public String getUpdateTime() {
        return mUpdateTime;
    }

    public void setUpdateTime(String updateTime) {
        mUpdateTime = updateTime;
    }

    /**
     * 获取设备用户名
     *
     * @return 设备用户名
     */
    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    /**
     * Returns the "uuid" string as parsed; it is independent of indexCode and deviceIndexCode.
     */
    public String getUuid() {
        return mUuid;
    }

    public void setUuid(String uuid) {
        mUuid = uuid;
    }

    /**
     * 获取安全隔离域索引编码
     *
     * @return 安全隔离域索引编码
     */
    public String getZoneId() {
        return mZoneId;
    }

    /**
     * Sets the string zone id and leaves the separate int netZoneId untouched.
     */
    public void setZoneId(String zoneId) {
        mZoneId = zoneId;
    }

}
