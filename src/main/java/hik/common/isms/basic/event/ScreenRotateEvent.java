/*
 * Event payload for screen rotation control, holding an id fixed at construction plus start and
 * landscape flags.
 */
package hik.common.isms.basic.event;

import androidx.annotation.Keep;

/**
 * <p>
 * 屏幕旋转事件控制
 */
@Keep
public class ScreenRotateEvent {
    private int eventId;
    private boolean start;
    private boolean isLandscape;

    /**
     * Both flags start false and can be changed later; the id has no setter.
     */
    public ScreenRotateEvent(int eventId) {
        start = false;
        isLandscape = false;
        this.eventId = eventId;
    }

    public int getEventId() {
        return eventId;
    }

    public boolean isStart() {
        return start;
    }

    public void setStart(boolean start) {
        this.start = start;
    }

    public boolean isLandscape() {
        return isLandscape;
    }

    public void setLandscape(boolean landscape) {
        isLandscape = landscape;
    }
}
