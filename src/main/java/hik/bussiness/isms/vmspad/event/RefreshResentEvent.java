/*
 * A mutable holder for the event bus. The camera picker passes the map to its recent list only
 * when controlType equals its own resource type.
 */
package hik.bussiness.isms.vmspad.event;

import androidx.annotation.Keep;

import java.util.HashMap;

/**
 * Tells that windows of a page (controlType "preview" or "playback") saved new pictures of their
 * cameras (eventId 12297): camera index code to picture path, shown by the recent list.
 */
@Keep
public class RefreshResentEvent {

    private int eventId;
    /**
     * Keys are camera index codes and values are picture paths. The setter and getter store and
     * return the same map object, so the receiver sees the sender's map itself.
     */
    private HashMap<String, String> hashMap;
    private String controlType;

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public HashMap<String, String> getHashMap() {
        return hashMap;
    }

    public void setHashMap(HashMap<String, String> hashMap) {
        this.hashMap = hashMap;
    }

    public String getControlType() {
        return controlType;
    }

    public void setControlType(String controlType) {
        this.controlType = controlType;
    }
}
