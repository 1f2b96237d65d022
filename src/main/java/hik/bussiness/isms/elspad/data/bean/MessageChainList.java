/*
 * Wraps a list of MessageChainBean; the list is null until set, so callers must check before
 * iterating.
 */
package hik.bussiness.isms.elspad.data.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class MessageChainList {
    private List<MessageChainBean> list;

    public List<MessageChainBean> getList() {
        return list;
    }

    public void setList(List<MessageChainBean> list) {
        this.list = list;
    }
}
