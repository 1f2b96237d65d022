/*
 * Mutable event carrying an integer id and a show flag. Both are set in the constructor and can be
 * changed later through setters, and @Keep stops code shrinking from stripping or renaming the
 * class.
 */
package hik.bussiness.isms.vmspad.event;

import androidx.annotation.Keep;

@Keep
public class LicenceLimitEvent {
    private int eventId;
    private boolean isShow;

    public LicenceLimitEvent(int eventId, boolean isShow){
        this.eventId = eventId;
        this.isShow = isShow;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }
}
