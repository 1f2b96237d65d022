/*
 * Extends LitePalSupport, so instances save and load as rows whose columns are these four fields;
 * only the password and the show-path flag have accessors.
 */
package hik.bussiness.isms.portalpad.data.bean;

import androidx.annotation.Keep;

import org.litepal.crud.LitePalSupport;

/**
 * LitePal-persisted gesture password of one user on one server, with whether the drawn path is
 * shown.
 */
@Keep
public class GestureInfo extends LitePalSupport {

    private String ip;

    private String userName;

    private String password;

    private boolean showPath;

    public GestureInfo() {
    }

    /**
     * Sets all four columns at once; the no-argument constructor leaves them null and false.
     */
    public GestureInfo(String ip, String userName, String password, boolean showPath) {
        this.ip = ip;
        this.userName = userName;
        this.password = password;
        this.showPath = showPath;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isShowPath() {
        return showPath;
    }

    public void setShowPath(boolean showPath) {
        this.showPath = showPath;
    }
}
