/*
 * Mutable event payload that pairs an int event id with a flag for whether the notification dot
 * should be shown; they default to 0 and false.
 */
package hik.common.isms.basic.event;

import androidx.annotation.Keep;

/**
 * <p>
 * 消息通知右上角圆点事件
 */
@Keep
public class NotificationDotEvent {
    private int eventId;
    private boolean isShowDot;

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public boolean isShowDot() {
        return isShowDot;
    }

    public void setShowDot(boolean showDot) {
        isShowDot = showDot;
    }
}
