/*
 * Mutable event payload that names a module to open for settings, together with an int event id;
 * the module name stays null until it is set.
 */
package hik.common.isms.basic.event;

import androidx.annotation.Keep;

/**
 * <p>
 * 跳转到某一模块进行设置事件控制
 */
@Keep
public class ShowSetEvent {
    private int eventId;
    /**
     * 模块名
     */
    private String moduleName;

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }
}
