/*
 * A mutable holder for the event bus. Which of resource or resources a receiver needs depends on
 * eventId, and the other field stays null unless set. The camera picker posts 12290 with a copy of
 * its current selection.
 */
package hik.bussiness.isms.vmspad.event;

import androidx.annotation.Keep;

import hik.common.isms.vmslogic.data.bean.ResourceBean;

import java.util.List;

/**
 * Asks the live view or playback page (resourceType "preview" or "playback") to play: eventId 12289
 * plays resource in the selected window, 12290 lays out and plays all of resources.
 */
@Keep
public class VideoPlayEvent {

    private int eventId;
    private String resourceType;
    /**
     * Used with id 12289. Null in the picker's 12290 posts.
     */
    private ResourceBean resource;
    /**
     * Used with id 12290, in the order the cameras are to be laid out.
     */
    private List<ResourceBean> resources;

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

    public ResourceBean getResource() {
        return resource;
    }

    public void setResource(ResourceBean resource) {
        this.resource = resource;
    }

    public List<ResourceBean> getResources() {
        return resources;
    }

    public void setResources(List<ResourceBean> resources) {
        this.resources = resources;
    }
}
