/*
 * A LitePal entity for one locally stored resource. It holds the capitalized resource attributes
 * plus local-only fields: a localResourceType tag, the serAddress, userName and controlType
 * strings, a recent thumbnail path and recLocations. The class only holds values through getters
 * and setters and checks nothing. Because it extends LitePalSupport, each non-static field becomes
 * a table column, so adding, renaming or retyping a field changes the stored schema.
 */
package hik.bussiness.isms.vmspad.data.bean;

import androidx.annotation.Keep;

import org.litepal.crud.LitePalSupport;

@Keep
public class LocalResource extends LitePalSupport {
    /**
     * Setters for these fields assign without "this", because the parameter name differs from the
     * field only in the case of its first letter. Int fields read 0 and String fields read null
     * until set.
     */
    private String Altitude;
    private String CameraRelateIoOut;
    private String CameraRelateIoin;
    private String CameraRelateTalk;
    private String CameraType;
    private int ChannelNo;
    private String ChannelType;
    private String CreateTime;
    private int DataVersion;
    private String DecodeTag;
    private String Description;
    private String ExternalIndexCode;
    private String IndexCode;
    private String InstallLocation;
    /**
     * Held as an int rather than a boolean; no range is enforced here.
     */
    private int IsCascade;
    private String Latitude;
    /**
     * The spelling Longtitude must stay as it is. LitePal names the column after the field, and
     * the getter and setter use the same spelling.
     */
    private String Longtitude;
    private String Name;
    private int OnlineStatus;
    private String ParentIndexCode;
    private String PathName;
    private String RegionIndexCode;
    private String RegionPath;
    private String ResourceType;
    private int Status;
    private int TransType;
    private String UpdateTime;
    private String Uuid;
    private String Capability;

    /**
     * Returns the recentThumbPath field declared further down, which is null until
     * setRecentThumbPath is called.
     */
    public String getRecentThumbPath() {
        return recentThumbPath;
    }

    public void setRecentThumbPath(String recentThumbPath) {
        this.recentThumbPath = recentThumbPath;
    }

    /******************* 本地布局新增的字段 ****************/
    @LocalResourceType
    private int localResourceType;
    /**
     * A plain string column with no format checks here.
     */
    private String serAddress;
    private String controlType;

    /**
     * Stored as given; this class never derives or fills it.
     */
    private String userName;
    private String recentThumbPath;

    /********************* 本地布局独有的字段 **********************/
    private String recLocations;

    @LocalResourceType
    public int getLocalResourceType() {
        return localResourceType;
    }

    /**
     * The annotation lets lint flag ints outside TYPE_COLLECT, TYPE_RECENT and TYPE_MEMENTO.
     * Nothing rejects other values at runtime.
     */
    public void setLocalResourceType(@LocalResourceType int localResourceType) {
        this.localResourceType = localResourceType;
    }

    public String getSerAddress() {
        return serAddress;
    }

    public void setSerAddress(String serAddress) {
        this.serAddress = serAddress;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getControlType() {
        return controlType;
    }

    public void setControlType(String controlType) {
        this.controlType = controlType;
    }

    public String getAltitude() {
        return Altitude;
    }

    public void setAltitude(String altitude) {
        Altitude = altitude;
    }

    public String getCameraRelateIoOut() {
        return CameraRelateIoOut;
    }

    public void setCameraRelateIoOut(String cameraRelateIoOut) {
        CameraRelateIoOut = cameraRelateIoOut;
    }

    public String getCameraRelateIoin() {
        return CameraRelateIoin;
    }

    public void setCameraRelateIoin(String cameraRelateIoin) {
        CameraRelateIoin = cameraRelateIoin;
    }

    public String getCameraRelateTalk() {
        return CameraRelateTalk;
    }

    public void setCameraRelateTalk(String cameraRelateTalk) {
        CameraRelateTalk = cameraRelateTalk;
    }

    public String getCameraType() {
        return CameraType;
    }

    public String getCapability() {
        return Capability;
    }

    public void setCapability(String capability) {
        Capability = capability;
    }

    public void setCameraType(String cameraType) {
        CameraType = cameraType;
    }

    public int getChannelNo() {
        return ChannelNo;
    }

    public void setChannelNo(int channelNo) {
        ChannelNo = channelNo;
    }

    public String getChannelType() {
        return ChannelType;
    }

    public void setChannelType(String channelType) {
        ChannelType = channelType;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public int getDataVersion() {
        return DataVersion;
    }

    public void setDataVersion(int dataVersion) {
        DataVersion = dataVersion;
    }

    public String getDecodeTag() {
        return DecodeTag;
    }

    public void setDecodeTag(String decodeTag) {
        DecodeTag = decodeTag;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getExternalIndexCode() {
        return ExternalIndexCode;
    }

    public void setExternalIndexCode(String externalIndexCode) {
        ExternalIndexCode = externalIndexCode;
    }

    public String getIndexCode() {
        return IndexCode;
    }

    public void setIndexCode(String indexCode) {
        IndexCode = indexCode;
    }

    public String getInstallLocation() {
        return InstallLocation;
    }

    public void setInstallLocation(String installLocation) {
        InstallLocation = installLocation;
    }

    public int getIsCascade() {
        return IsCascade;
    }

    public void setIsCascade(int isCascade) {
        IsCascade = isCascade;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getLongtitude() {
        return Longtitude;
    }

    public void setLongtitude(String longtitude) {
        Longtitude = longtitude;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getOnlineStatus() {
        return OnlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        OnlineStatus = onlineStatus;
    }

    public String getParentIndexCode() {
        return ParentIndexCode;
    }

    public void setParentIndexCode(String parentIndexCode) {
        ParentIndexCode = parentIndexCode;
    }

    public String getPathName() {
        return PathName;
    }

    public void setPathName(String pathName) {
        PathName = pathName;
    }

    public String getRegionIndexCode() {
        return RegionIndexCode;
    }

    public void setRegionIndexCode(String regionIndexCode) {
        RegionIndexCode = regionIndexCode;
    }

    public String getRegionPath() {
        return RegionPath;
    }

    public void setRegionPath(String regionPath) {
        RegionPath = regionPath;
    }

    public String getResourceType() {
        return ResourceType;
    }

    public void setResourceType(String resourceType) {
        ResourceType = resourceType;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public int getTransType() {
        return TransType;
    }

    public void setTransType(int transType) {
        TransType = transType;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(String updateTime) {
        UpdateTime = updateTime;
    }

    public String getUuid() {
        return Uuid;
    }

    public void setUuid(String uuid) {
        Uuid = uuid;
    }

    /**
     * Returns the raw string exactly as it was set, or null.
     */
    public String getRecLocations() {
        return recLocations;
    }

    public void setRecLocations(String recLocations) {
        this.recLocations = recLocations;
    }
}
