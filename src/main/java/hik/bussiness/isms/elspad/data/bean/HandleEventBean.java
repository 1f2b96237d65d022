/*
 * Carries the inputs for marking an event log entry handled: its id, a numeric handle status and a
 * free-text remark.
 */
package hik.bussiness.isms.elspad.data.bean;

import androidx.annotation.Keep;

@Keep
public class HandleEventBean {
    private String eventLogId;
    /**
     * Primitive int, so an unset status reads as 0, unlike MessageChainBean whose handleStatus
     * starts at -1.
     */
    private int handleStatus;
    private String remark;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getHandleStatus() {
        return handleStatus;
    }

    public void setHandleStatus(int handleStatus) {
        this.handleStatus = handleStatus;
    }

    public String getEventLogId() {
        return eventLogId;
    }

    public void setEventLogId(String eventLogId) {
        this.eventLogId = eventLogId;
    }
}
