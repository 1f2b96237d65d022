/*
 * Stores one search history entry as a LitePal-managed row, with save and query methods inherited
 * from LitePalSupport. Each row also records a server address and user name, which callers can use
 * to filter history.
 */
package hik.bussiness.isms.elspad.data.bean;

import androidx.annotation.Keep;

import org.litepal.crud.LitePalSupport;

/**
 *
 * 搜索历史
 */
@Keep
public class MessageSearchKey extends LitePalSupport {

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    private String key;
    private String serAddress;
    private String userName;

    public String getSerAddress() {
        return serAddress;
    }

    public void setSerAddress(String serAddress) {
        this.serAddress = serAddress;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
