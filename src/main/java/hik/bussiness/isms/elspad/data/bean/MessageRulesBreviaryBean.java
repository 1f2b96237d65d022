/*
 * Holder for a rule's id and name, both strings that stay null until set; @Keep protects it from
 * renaming by code shrinking.
 */
package hik.bussiness.isms.elspad.data.bean;

import androidx.annotation.Keep;

/**
 * One event rule in brief: its id and name.
 */
@Keep
public class MessageRulesBreviaryBean {
    private String eventRuleId;
    private String ruleName;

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
}
