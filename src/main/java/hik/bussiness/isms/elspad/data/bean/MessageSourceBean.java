/*
 * Flat holder for where an event came from: its type, the resource that raised it, and the region
 * and location names. @Keep keeps the members as written under code shrinking, and all six fields
 * are strings that stay null until set.
 */
package hik.bussiness.isms.elspad.data.bean;

import androidx.annotation.Keep;

/**
 * One source of an event log: the event type, the resource that raised it and where it is. The
 * face data comes as a JSON string.
 */
@Keep
public class MessageSourceBean {
    private String eventType;
    private String eventTypeName;
    private String resName;
    private String regionName;
    private String locationName;
    /**
     * A String, not a bean: nothing in this class parses it, so each reader must decode the text
     * itself, and null means none was set.
     */
    private String messageFaceDataBean;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getEventTypeName() {
        return eventTypeName;
    }

    public void setEventTypeName(String eventTypeName) {
        this.eventTypeName = eventTypeName;
    }

    public String getResName() {
        return resName;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getMessageFaceDataBean() {
        return messageFaceDataBean;
    }

    public void setMessageFaceDataBean(String messageFaceDataBean) {
        this.messageFaceDataBean = messageFaceDataBean;
    }
}
