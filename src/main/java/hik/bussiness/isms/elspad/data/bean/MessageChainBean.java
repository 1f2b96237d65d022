/*
 * Represents one event log entry: rule id and name, level, start and end times, handle status,
 * remark and a component version. Source records and linkage records come as nested lists. It also
 * holds a local selection flag. The two level getters fall back to values derived from the numeric
 * eventLevel when their string fields are empty, so display code can call them without checking
 * for blanks.
 */
package hik.bussiness.isms.elspad.data.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.blankj.utilcode.util.Utils;

import hik.bussiness.isms.elspad.R;

import java.util.List;

@Keep
public class MessageChainBean {
    private String id;
    private String eventRuleId;
    private String ruleName;
    /**
     * Levels 1 and 2 select the lower two tiers in the getters below; 0 (the unset default) and
     * every other number fall through to the highest tier.
     */
    private int eventLevel;
    /**
     * 事件等级颜色
     */
    private String eventLevelColor;
    /**
     * 事件等级值
     */
    private String eventLevelValue;
    private String startTime;
    private String endTime;
    private String remark;
    /**
     * Starts at -1, so a bean whose status was never set can be told apart from a real status 0.
     */
    private int handleStatus = -1;
    /**
     * Exposed as getElsComponentVersion and setElsComponentVersion without the m prefix, so
     * field-name and property-name binding differ.
     */
    private String mElsComponentVersion;
    private List<MessageSourceBean> eventLogSrcList;
    /**
     * Selection flag changed only through setSelect; every new instance starts unselected.
     */
    private boolean isSelect = false;
    private List<MessageChainDetailBean> eventLogLinkageList;

    /**
     * Returns the stored color unless it is null or empty. Otherwise eventLevel picks the
     * fallback: 1 gives "#7070FB", 2 gives "#FF9E40", and any other value, including 0, gives
     * "#FF5353". The result is never null.
     */
    public String getEventLevelColor() {
        if (TextUtils.isEmpty(eventLevelColor)) {
            // Integer.valueOf("1") unboxes to 1, so this is a plain int comparison.
            if (eventLevel == Integer.valueOf("1")) {
                return "#7070FB";
            } else if (eventLevel == Integer.valueOf("2")) {
                return "#FF9E40";
            }
            return "#FF5353";
        }
        return eventLevelColor;
    }

    public void setEventLevelColor(String eventLevelColor) {
        this.eventLevelColor = eventLevelColor;
    }

    /**
     * Follows the same fallback rule as getEventLevelColor but returns localized text from string
     * resources. For example, eventLevel 2 with an empty eventLevelValue returns the middle-level
     * string.
     */
    public String getEventLevelValue() {
        if (TextUtils.isEmpty(eventLevelValue)) {
            if (eventLevel == Integer.valueOf("1")) {
                // Utils.getApp() must already hold an initialised application context, or this string
                // lookup fails.
                return Utils.getApp().getResources().getString(R.string.isms_elspad_event_level_low);
            } else if (eventLevel == Integer.valueOf("2")) {
                return Utils.getApp().getResources().getString(R.string.isms_elspad_event_level_middle);
            }
            return Utils.getApp().getResources().getString(R.string.isms_elspad_event_level_high);
        }
        return eventLevelValue;
    }

    public void setEventLevelValue(String eventLevelValue) {
        this.eventLevelValue = eventLevelValue;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public List<MessageChainDetailBean> getEventLogLinkageList() {
        return eventLogLinkageList;
    }

    public void setEventLogLinkageList(List<MessageChainDetailBean> eventLogLinkageList) {
        this.eventLogLinkageList = eventLogLinkageList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEventRuleId() {
        return eventRuleId;
    }

    public void setEventRuleId(String eventRuleId) {
        this.eventRuleId = eventRuleId;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public int getEventLevel() {
        return eventLevel;
    }

    public void setEventLevel(int eventLevel) {
        this.eventLevel = eventLevel;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<MessageSourceBean> getEventLogSrcList() {
        return eventLogSrcList;
    }

    public void setEventLogSrcList(List<MessageSourceBean> eventLogSrcList) {
        this.eventLogSrcList = eventLogSrcList;
    }

    public int getHandleStatus() {
        return handleStatus;
    }

    public void setHandleStatus(int handleStatus) {
        this.handleStatus = handleStatus;
    }

    public String getElsComponentVersion() {
        return mElsComponentVersion;
    }

    public void setElsComponentVersion(String mElsComponentVersion) {
        this.mElsComponentVersion = mElsComponentVersion;
    }
}
