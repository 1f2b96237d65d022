/*
 * Mutable carrier of an event id and a menu key, created empty and filled through setters;
 * VideoMenuExtraViewDelegate posts one for each click on a menu extra view.
 */
package hik.bussiness.isms.vmspad.event;

import androidx.annotation.Keep;

@Keep
public class ResourceViewEvent {

    private int eventId;
    private String menuKey;

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public String getMenuKey() {
        return menuKey;
    }

    public void setMenuKey(String menuKey) {
        this.menuKey = menuKey;
    }
}
