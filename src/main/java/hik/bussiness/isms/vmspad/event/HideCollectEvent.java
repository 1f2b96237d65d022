/*
 * A plain mutable holder for the event bus. It has no constructor arguments, so every field stays
 * at its default (0 or null) until its setter runs.
 */
package hik.bussiness.isms.vmspad.event;

import androidx.annotation.Keep;

/**
 * Tells the pages that a camera left the favourites (eventId 12294), so a window showing it clears
 * its favourite mark.
 */
@Keep
public class HideCollectEvent {

    /**
     * Nothing here sets the id; the sender must call setEventId, or receivers see 0.
     */
    private int eventId;
    /**
     * Together with resourceIndexCode, this names the camera that left the favourites.
     */
    private String resourceType;
    private String resourceIndexCode;

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getResourceIndexCode() {
        return resourceIndexCode;
    }

    public void setResourceIndexCode(String resourceIndexCode) {
        this.resourceIndexCode = resourceIndexCode;
    }
}
