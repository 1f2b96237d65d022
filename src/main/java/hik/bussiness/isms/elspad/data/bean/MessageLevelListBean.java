/*
 * Holds a list of MessageLevelBean entries with a version string. elsVersion is public and also
 * has a getter and setter, so it can be changed either way.
 */
package hik.bussiness.isms.elspad.data.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class MessageLevelListBean {

    public String elsVersion;
    private List<MessageLevelBean> list;

    public String getElsVersion() {
        return elsVersion;
    }

    public void setElsVersion(String elsVersion) {
        this.elsVersion = elsVersion;
    }

    public List<MessageLevelBean> getList() {
        return list;
    }

    public void setList(List<MessageLevelBean> list) {
        this.list = list;
    }
}
