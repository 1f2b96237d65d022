/*
 * Maps one menu entry from JSON: the ids menuId, componentMenuId and parentId; the display fields
 * name, icon, desc, category and styleId; the owning component id and version and the service
 * type; the permission code; and the fields type, openType, url and script. Gson fills each field
 * by its SerializedName key, and the class has no logic of its own. Unset strings stay null and
 * unset ints stay 0.
 */
package hik.common.hi.core.server.client.main.entity;

import com.google.gson.annotations.SerializedName;

public class HiServiceMenu {
    /**
     * menuId and componentMenuId are read from separate keys, and the class does not relate one to
     * the other.
     */
    @SerializedName("menuId")
    private String mMenuId;

    @SerializedName("name")
    private String mName;

    @SerializedName("category")
    private String mCategory;

    @SerializedName("componentId")
    private String mComponentId;

    @SerializedName("componentVersion")
    private String mComponentVersion;

    @SerializedName("icon")
    private String mIcon;

    /**
     * type and openType are raw integers, and no constants for their values are defined here, so
     * their meaning is left to callers.
     */
    @SerializedName("type")
    private int mType;

    @SerializedName("url")
    private String mUrl;

    @SerializedName("openType")
    private int mOpenType;

    @SerializedName("script")
    private String mScript;

    @SerializedName("styleId")
    private String mStyleId;

    @SerializedName("componentMenuId")
    private String mComponentMenuId;

    /**
     * The permission code is only carried; no check against it happens in this class.
     */
    @SerializedName("permissionCode")
    private String mPermissionCode;

    @SerializedName("desc")
    private String mDesc;

    @SerializedName("parentId")
    private String mParentId;

    /**
     * Uses the same serviceType key and string type as HiServiceList and HiServiceParam.
     */
    @SerializedName("serviceType")
    private String mServiceType;

    public String getCategory() {
        return mCategory;
    }

    public String getComponentId() {
        return mComponentId;
    }

    public String getComponentMenuId() {
        return mComponentMenuId;
    }

    public String getComponentVersion() {
        return mComponentVersion;
    }

    public String getDesc() {
        return mDesc;
    }

    public String getIcon() {
        return mIcon;
    }

    public String getMenuId() {
        return mMenuId;
    }

    public String getName() {
        return mName;
    }

    public int getOpenType() {
        return mOpenType;
    }

    public String getParentId() {
        return mParentId;
    }

    public String getPermissionCode() {
        return mPermissionCode;
    }

    public String getScript() {
        return mScript;
    }

    public String getServiceType() {
        return mServiceType;
    }

    public String getStyleId() {
        return mStyleId;
    }

    public int getType() {
        return mType;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setCategory(String category) {
        mCategory = category;
    }

    public void setComponentId(String componentId) {
        mComponentId = componentId;
    }

    public void setComponentMenuId(String componentMenuId) {
        mComponentMenuId = componentMenuId;
    }

    public void setComponentVersion(String componentVersion) {
        mComponentVersion = componentVersion;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    public void setIcon(String icon) {
        mIcon = icon;
    }

    public void setMenuId(String menuId) {
        mMenuId = menuId;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setOpenType(int openType) {
        mOpenType = openType;
    }

    public void setParentId(String parentId) {
        mParentId = parentId;
    }

    public void setPermissionCode(String permissionCode) {
        mPermissionCode = permissionCode;
    }

    public void setScript(String script) {
        mScript = script;
    }

    public void setServiceType(String serviceType) {
        mServiceType = serviceType;
    }

    public void setStyleId(String styleId) {
        mStyleId = styleId;
    }

    public void setType(int type) {
        mType = type;
    }

    public void setUrl(String url) {
        mUrl = url;
    }
}
