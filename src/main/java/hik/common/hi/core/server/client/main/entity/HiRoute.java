/*
 * Maps one route choice from JSON: a display name, an integer domain id and whether the route is
 * the default one.
 */
package hik.common.hi.core.server.client.main.entity;

import com.google.gson.annotations.SerializedName;

public class HiRoute {

    /**
     * The JSON key default is a Java keyword, so SerializedName maps it onto isDefault.
     */
    @SerializedName("default")
    private boolean isDefault;

    @SerializedName("displayName")
    private String displayName;

    @SerializedName("domainId")
    private int domainId;

    public String getDisplayName() {
        return displayName;
    }

    public int getDomainId() {
        return domainId;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDomainId(int domainId) {
        this.domainId = domainId;
    }
}
