/*
 * Holds one linkage record for an event log entry: its own id, an eventLogId, and linkage type,
 * value, time and start time. All of these are strings. MessageChainBean carries a list of them,
 * and no type or time validation happens here.
 */
package hik.bussiness.isms.elspad.data.bean;

import androidx.annotation.Keep;

@Keep
public class MessageChainDetailBean {
    private String id;
    private String eventLogId;
    private String linkageValue;
    private String linkageType;
    private String linkageTime;
    private String startTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEventLogId() {
        return eventLogId;
    }

    public void setEventLogId(String eventLogId) {
        this.eventLogId = eventLogId;
    }

    public String getLinkageValue() {
        return linkageValue;
    }

    public void setLinkageValue(String linkageValue) {
        this.linkageValue = linkageValue;
    }

    public String getLinkageType() {
        return linkageType;
    }

    public void setLinkageType(String linkageType) {
        this.linkageType = linkageType;
    }

    public String getLinkageTime() {
        return linkageTime;
    }

    public void setLinkageTime(String linkageTime) {
        this.linkageTime = linkageTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
