/*
 * LitePalSupport row of ip, userName and the open flag; ip and userName have only setters, and
 * open is false until set.
 */
package hik.bussiness.isms.portalpad.data.bean;

import androidx.annotation.Keep;

import org.litepal.crud.LitePalSupport;

/**
 * LitePal-persisted message push switch of one user on one server.
 */
@Keep
public class MessagePushInfo extends LitePalSupport {

    private String ip;

    private String userName;

    private boolean open;

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
