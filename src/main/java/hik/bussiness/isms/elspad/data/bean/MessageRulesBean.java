/*
 * Wrapper around a single list of brief rule entries; the list is null, not empty, until set.
 */
package hik.bussiness.isms.elspad.data.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * The event rules the user may see, in brief.
 */
@Keep
public class MessageRulesBean {
    private List<MessageRulesBreviaryBean> list;

    public List<MessageRulesBreviaryBean> getList() {
        return list;
    }

    public void setList(List<MessageRulesBreviaryBean> list) {
        this.list = list;
    }
}
