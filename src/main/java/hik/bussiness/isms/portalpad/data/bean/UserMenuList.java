package hik.bussiness.isms.portalpad.data.bean;

import androidx.annotation.Keep;

import org.litepal.crud.LitePalSupport;

/**
 * LitePal-persisted row that ties a server address and user name to the menu list stored as one
 * string.
 */
@Keep
public class UserMenuList extends LitePalSupport {

    private String serAddress;

    private String userName;

    /**
     * The menu list is kept as a single serialized string; callers do the encoding and decoding.
     */
    private String menuListStr;

    /**
     * Get ser address.
     *
     * @return the ser address
     */
    public String getSerAddress() {

        return serAddress;
    }

    /**
     * Sets ser address.
     *
     * @param serAddress the ser address
     */
    public void setSerAddress(String serAddress) {

        this.serAddress = serAddress;
    }

    /**
     * Gets user name.
     *
     * @return the user name
     */
    public String getUserName() {

        return userName;
    }

    /**
     * Sets user name.
     *
     * @param userName the user name
     */
    public void setUserName(String userName) {

        this.userName = userName;
    }

    /**
     * Get menu list string.
     *
     * @return the menu list string
     */
    public String getMenuList() {

        // The accessor name drops the "Str" suffix of the field, so LitePal maps the column by
        // field name.
        return menuListStr;
    }

    /**
     * Sets menu list string.
     *
     * @param menuListStr the menu list string
     */
    public void setMenuList(String menuListStr) {

        this.menuListStr = menuListStr;
    }
}
