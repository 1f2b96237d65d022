/*
 * A plain holder with only an id, which stays 0 until setEventId runs. A receiver learns only that
 * the favourites changed.
 */
package hik.bussiness.isms.vmspad.event;

import androidx.annotation.Keep;

/**
 * Tells the camera picker that the favourites changed in a window (eventId 12296).
 */
@Keep
public class RefreshCollectEvent {

    private int eventId;

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }
}
