/*
 * Plain event payload of an id and the added LocalPicture; @Keep keeps it as written under code
 * shrinking. The id is zero and the picture null until set.
 */
package hik.bussiness.isms.mediafilepad.data.event;

import androidx.annotation.Keep;

import hik.bussiness.isms.mediafilepad.data.bean.LocalPicture;

/**
 * Posted on EventBus after the file list reloads for a newly added picture; an open viewer puts
 * the added picture in front of its pages.
 */
@Keep
public class RefreshImageEvent {
    private int eventId;
    private LocalPicture addImage;

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public LocalPicture getAddImage() {
        return addImage;
    }

    public void setAddImage(LocalPicture addImage) {
        this.addImage = addImage;
    }
}
