/*
 * Event payload for window changes: an id fixed at construction, portal and visibility flags, and
 * optional color and image names.
 */
package hik.common.isms.basic.event;

import androidx.annotation.Keep;

/**
 * <p>
 * 窗体事件
 */
@Keep
public class WindowEvent {
    private int eventId;
    private boolean isPortal;
    private boolean visibility;
    private String colorName;
    private String imageName;

    /**
     * Both flags start false and the two names stay null until their setters run; eventId cannot
     * be changed afterwards.
     */
    public WindowEvent(int eventId) {
        isPortal = false;
        visibility = false;
        this.eventId = eventId;
    }

    public int getEventId() {
        return eventId;
    }

    public boolean isPortal() {
        return isPortal;
    }

    public void setPortal(boolean portal) {
        isPortal = portal;
    }

    public boolean isVisibility() {
        return visibility;
    }

    public void setVisibility(boolean visibility) {
        this.visibility = visibility;
    }

    public String getColorName() {
        return colorName;
    }

    public void setColorName(String colorName) {
        this.colorName = colorName;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }
}
