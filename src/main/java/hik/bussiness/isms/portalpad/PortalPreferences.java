/*
 * Keeps the portal module's settings in two stores. Plain values such as user name, server
 * address, port, flags and push keys go to the current module's shared preferences. Gesture-unlock
 * and message-push settings go to LitePal records for each user and server, matched on the saved
 * user name and server address. The auto-login ticket is encrypted before it is stored and
 * decrypted when it is read. One instance is built on the first getInstance call from the module
 * manager's application context. It also holds an in-memory menu list and ready flag, and
 * getMenuKeyMap turns those menus into a map of module names to menu keys.
 */
package hik.bussiness.isms.portalpad;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import hik.bussiness.isms.portalpad.data.bean.GestureInfo;
import hik.bussiness.isms.portalpad.data.bean.MessagePushInfo;
import hik.common.hi.framework.manager.HiMenuManager;
import hik.common.hi.framework.manager.HiModuleManager;
import hik.common.hi.framework.menu.entity.HiMenu;
import hik.common.isms.security.SecurityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

public class PortalPreferences {
    private static final String KEY_SP_USER_NAME = "isms_portalpad_user_name";
    private static final String KEY_SP_AUTO_LOGIN_TICKET = "isms_portalpad_auto_login_ticket";
    private static final String KEY_SP_IS_FIRST_OPEN = "isms_portalpad_first_open";
    private static final String KEY_SP_SERVER_ADDRESS = "isms_portalpad_server_address";
    private static final String KEY_SP_SERVER_PORT = "isms_portalpad_server_port";
    private static final String KEY_SP_LOGIN_SUCCESS = "isms_portalpad_login_success";
    private static final String KEY_SP_NEED_UPDATE = "isms_portalpad_need_update";
    private static final String KEY_SP_IS_LOG_SWITCHER = "isms_portalpad_log_switcher";

    private static final String KEY_SP_APP_SECRET_KEY = "isms_portal_app_secret_key";
    private static final String KEY_SP_UMENG_APP_KEY = "isms_portal_umeng_app_key";
    private static final String KEY_SP_UMENG_DEVICE_KEY = "isms_portal_umeng_device_key";
    private static final String KEY_SP_FCM_DEVICE_KEY = "isms_portal_fcm_device_key";
    private static final String KEY_SP_PUSH_URL = "isms_portal_push_url";

    private static final String KEY_SP_SHOW_ALL_MENU = "isms_portal_show_all_menu";
    private static final String KEY_SP_USER_TYPE_AD = "isms_portal_usertype_ad";
    /**
     * Kept in memory only and never persisted, so it is false again after every process start
     * until setMenuReady is called.
     */
    private boolean menuReady;
    /**
     * Set through setMenus. When it is null or empty, getMenuKeyMap reads the framework menu
     * manager instead.
     */
    private List<HiMenu> menus;

    /**
     * The holder class is initialized only when getInstance first reads INSTANCE, so the
     * constructor runs lazily and once.
     */
    private static class SingletonHolder {
        private static final PortalPreferences INSTANCE = new PortalPreferences();
    }

    public static PortalPreferences getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private SharedPreferences prefs;

    /**
     * HiModuleManager must already hold the application context when the first getInstance call
     * happens, because the preferences are looked up here and never again.
     */
    private PortalPreferences() {
        Context appContext = HiModuleManager.getInstance().getApplicationContext();
        prefs = HiModuleManager.getInstance().getCurrentModuleSharePreference(appContext);
        menuReady = false;
        menus = null;
    }

    public String getUserName() {
        // Returns "" when no user name has been saved.
        return prefs.getString(KEY_SP_USER_NAME, "");
    }

    public void setUserName(String userName) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_SP_USER_NAME, userName);
        // apply() writes to disk asynchronously, but getters on the same preferences see the new
        // value at once.
        editor.apply();
    }

    public void setFirstOpen(boolean isFirst) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_SP_IS_FIRST_OPEN, isFirst);
        editor.apply();
    }

    public boolean isFirstOpen() {
        // Defaults to true, so a fresh install counts as a first open until setFirstOpen(false) is
        // stored.
        return prefs.getBoolean(KEY_SP_IS_FIRST_OPEN, true);
    }

    public void saveAutoLoginTicket(String autoLoginTicket) {
        // The preference key is also passed to SecurityUtil, and getAutoLoginTicket decrypts with
        // the same key. Changing the constant in one place only leaves stored tickets unreadable.
        autoLoginTicket = SecurityUtil.getInstance().encrypt(HiModuleManager.getInstance()
                .getApplicationContext(), KEY_SP_AUTO_LOGIN_TICKET, autoLoginTicket);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_SP_AUTO_LOGIN_TICKET, autoLoginTicket);
        editor.apply();
    }

    public String getAutoLoginTicket() {
        String ticket = prefs.getString(KEY_SP_AUTO_LOGIN_TICKET, "");
        // A missing or empty ticket is returned as "" without being decrypted.
        if (!TextUtils.isEmpty(ticket)) {
            ticket = SecurityUtil.getInstance().decrypt(KEY_SP_AUTO_LOGIN_TICKET, ticket);
        }
        return ticket;
    }

    public void clearAutoLoginTicket() {
        SharedPreferences.Editor editor = prefs.edit();
        // Removing the key makes getAutoLoginTicket return "" until the next save.
        editor.remove(KEY_SP_AUTO_LOGIN_TICKET);
        editor.apply();
    }


    public String getServerAddress() {
        return prefs.getString(KEY_SP_SERVER_ADDRESS, "");
    }

    public void setServerAddress(String serverAddress) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_SP_SERVER_ADDRESS, serverAddress);
        editor.apply();
    }

    public String getServerPort() {
        // The port is stored as a string and defaults to "443".
        return prefs.getString(KEY_SP_SERVER_PORT, "443");
    }

    public void setServerPort(String serverPort) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_SP_SERVER_PORT, serverPort);
        editor.apply();
    }

    public void setLoginSuccess(boolean loginSuccess) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_SP_LOGIN_SUCCESS, loginSuccess);
        editor.apply();
    }

    public boolean isLoginSuccess() {
        return prefs.getBoolean(KEY_SP_LOGIN_SUCCESS, false);
    }

    public void setNeedUpdate(boolean needUpdate) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_SP_NEED_UPDATE, needUpdate);
        editor.apply();
    }

    public void setLogSwitcher(boolean isLogSwitcher) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_SP_IS_LOG_SWITCHER, isLogSwitcher);
        editor.apply();
    }

    public boolean isLogSwitcher() {
        return prefs.getBoolean(KEY_SP_IS_LOG_SWITCHER, false);
    }

    public void setShowPath(boolean is) {
        // Every gesture query filters on the currently saved user name and server address. Change
        // either one and a different record, or none, is read or written.
        List<GestureInfo> gestureInfos = LitePal.where("userName = ? AND ip = ?",
                getUserName(), getServerAddress()).find(GestureInfo.class);
        if (gestureInfos == null || gestureInfos.isEmpty()) {
            // When no record exists, getGesturePassword runs the same query and returns "", so the
            // new record starts with an empty password.
            new GestureInfo(getServerAddress(), getUserName(), getGesturePassword(), is).save();
        } else {
            // Every matching row is updated, which keeps duplicate rows in step.
            for (GestureInfo gestureInfo : gestureInfos) {
                gestureInfo.setShowPath(is);
                gestureInfo.save();
            }
        }
    }

    public boolean isShowPath() {
        List<GestureInfo> gestureInfos = LitePal.where("userName = ? AND ip = ?",
                getUserName(), getServerAddress()).find(GestureInfo.class);
        if (gestureInfos != null && !gestureInfos.isEmpty()) {
            return gestureInfos.get(0).isShowPath();
        }
        // With no record, the path is shown by default. This matches the true that
        // setGesturePassword uses when it creates a record.
        return true;
    }

    public void setGesturePassword(String password) {
        List<GestureInfo> gestureInfos = LitePal.where("userName = ? AND ip = ?",
                getUserName(), getServerAddress()).find(GestureInfo.class);
        if (gestureInfos == null || gestureInfos.isEmpty()) {
            // A record created here shows the path, agreeing with isShowPath's default.
            new GestureInfo(getServerAddress(), getUserName(), password, true).save();
        } else {
            for (GestureInfo gestureInfo : gestureInfos) {
                gestureInfo.setPassword(password);
                gestureInfo.save();
            }
        }
    }

    public String getGesturePassword() {
        List<GestureInfo> gestureInfos = LitePal.where("userName = ? AND ip = ?",
                getUserName(), getServerAddress()).find(GestureInfo.class);
        if (gestureInfos != null && !gestureInfos.isEmpty()) {
            // Only the first matching row is read, while setters write to all of them.
            return gestureInfos.get(0).getPassword();
        }

        return "";
    }

    public void clearGesture() {
        List<GestureInfo> gestureInfos = LitePal.where("userName = ? AND ip = ?",
                getUserName(), getServerAddress()).find(GestureInfo.class);
        if (gestureInfos != null && !gestureInfos.isEmpty()) {
            for (GestureInfo gestureInfo : gestureInfos) {
                // Deletes every row for this user and server. After that, getGesturePassword
                // returns "" and isShowPath returns true.
                gestureInfo.delete();
            }
        }
    }

    public void setMessagePush(boolean isOpen) {
        List<MessagePushInfo> messagePushInfo = LitePal.where("userName = ? AND ip = ?",
                getUserName(), getServerAddress()).find(MessagePushInfo.class);
        // With no record, one is created for the current user and server, holding the requested
        // state.
        if (messagePushInfo == null || messagePushInfo.isEmpty()) {
            MessagePushInfo push = new MessagePushInfo();
            push.setIp(getServerAddress());
            push.setOpen(isOpen);
            push.setUserName(getUserName());
            push.save();
        } else {
            for (MessagePushInfo info : messagePushInfo) {
                info.setOpen(isOpen);
                info.save();
            }
        }
    }

    public boolean isMessagePushOpen() {
        List<MessagePushInfo> messagePushInfo = LitePal.where("userName = ? AND ip = ?",
                getUserName(), getServerAddress()).find(MessagePushInfo.class);
        if (messagePushInfo != null && !messagePushInfo.isEmpty()) {
            return messagePushInfo.get(0).isOpen();
        }
        // Push counts as off until a record exists.
        return false;
    }

    public void setAppSecretKey(String appSecretKey) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_SP_APP_SECRET_KEY, appSecretKey);
        editor.apply();
    }

    public String getAppSecretKey() {
        return prefs.getString(KEY_SP_APP_SECRET_KEY, "");
    }

    public void setUmengAppKey(String umengAppKey) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_SP_UMENG_APP_KEY, umengAppKey);
        editor.apply();
    }

    public String getUmengAppKey() {
        return prefs.getString(KEY_SP_UMENG_APP_KEY, "");
    }

    public void setUmengDeviceKey(String umengDeviceKey) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_SP_UMENG_DEVICE_KEY, umengDeviceKey);
        editor.apply();
    }

    public String getUmengDeviceKey() {
        return prefs.getString(KEY_SP_UMENG_DEVICE_KEY, "");
    }

    public void setFcmDeviceKey(String fcmDeviceKey) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_SP_FCM_DEVICE_KEY, fcmDeviceKey);
        editor.apply();
    }

    public String getFcmDeviceKey() {
        return prefs.getString(KEY_SP_FCM_DEVICE_KEY, "");
    }

    public void setPushUrl(String Url) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_SP_PUSH_URL, Url);
        editor.apply();
    }

    public String getPushUrl() {
        return prefs.getString(KEY_SP_PUSH_URL, "");
    }

    /** Where logs are uploaded: the setting isms.log.upload.url, else the log upload service. */
    public String getLogUploadUrl() {
        return System.getProperty("isms.log.upload.url", "https://upload.example/api/1.0/send");
    }

    /** The app distribution service: the setting isms.distribution.url, else the platform's own. */
    public String getDistributionUrl() {
        return System.getProperty("isms.distribution.url", "https://www.distribution.example/api/1.0/");
    }

    public void setUserTypeAd(boolean isAd) {
        // Same write as the other setters, chained into one call.
        prefs.edit().putBoolean(KEY_SP_USER_TYPE_AD, isAd).apply();
    }

    public boolean isUserTypeAd() {
        return prefs.getBoolean(KEY_SP_USER_TYPE_AD, false);
    }

    public void setMenus(List<HiMenu> newMenus) {
        // Keeps the caller's list reference as it is. Later changes the caller makes to that list
        // are seen by getMenuKeyMap.
        menus = newMenus;
    }

    public boolean isShowAllMenu() {
        return prefs.getBoolean(KEY_SP_SHOW_ALL_MENU, false);
    }

    /**
     * Maps each menu's module name to a one-element list holding that menu's key. When two menus
     * share a module name, the later one replaces the earlier. For example, menus (module m, key
     * k1) then (module m, key k2) give {m: [k2]}.
     */
    public Map<String,List<String>> getMenuKeyMap() {
        Map<String,List<String>> map = new HashMap<>();
        ArrayList<HiMenu> hiMenus = new ArrayList<>();
        if (menus != null && menus.size() > 0){
            hiMenus.addAll(menus);
        }else {
            // The local menus are used only when they are non-empty. Otherwise the framework menu
            // manager's current array is copied.
            hiMenus.addAll(HiMenuManager.getInstance().getMenuArray());
        }

        if (hiMenus.isEmpty()){
            // With no menus from either source, the result is an empty map.
            return map;
        }
        for (HiMenu hiMenu: hiMenus) {
            List<String> list = new ArrayList<>();
            list.add(hiMenu.getKey());
            map.put(hiMenu.getModuleName(),list);
        }
        return map;
    }

    public boolean isMenuReady() {
        return menuReady;
    }

    public void setMenuReady(boolean menuReady) {
        this.menuReady = menuReady;
    }

    public boolean isSupported() {
        // Always false, whatever is stored.
        return false;
    }
}
