/*
 * Data holder marked @Keep, so code shrinking neither removes nor renames it and its field names
 * stay as written; picUrls is null, not an empty list, until set.
 */
package hik.bussiness.isms.elspad.data.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Pictures captured by a monitoring point for the event, with the service that stores them.
 */
@Keep
public class ChainImageBean {
    private List<String> picUrls;
    private String svrIndexCode;

    public List<String> getPicUrls() {
        return picUrls;
    }

    public void setPicUrls(List<String> picUrls) {
        this.picUrls = picUrls;
    }

    public String getSvrIndexCode() {
        return svrIndexCode;
    }

    public void setSvrIndexCode(String svrIndexCode) {
        this.svrIndexCode = svrIndexCode;
    }
}
