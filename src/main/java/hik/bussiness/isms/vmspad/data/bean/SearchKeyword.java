/*
 * A LitePal row holding one search keyword with the server address, user name and control type
 * stored beside it. It has only plain getters and setters with no validation, so each of the four
 * fields stays null until set.
 */
package hik.bussiness.isms.vmspad.data.bean;

import androidx.annotation.Keep;

import org.litepal.crud.LitePalSupport;

/**
 * 资源搜索关键字
 */
@Keep
public class SearchKeyword extends LitePalSupport {
    /**
     * 关键字
     */
    private String keyWord;

    /**
     * LitePal names the column after this field, so renaming it changes the stored column.
     */
    private String serAddress;

    private String userName;

    private String controlType;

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

    public String getControlType() {
        return controlType;
    }

    public void setControlType(String controlType) {
        this.controlType = controlType;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getKeyWord() {
        return keyWord;
    }

}
