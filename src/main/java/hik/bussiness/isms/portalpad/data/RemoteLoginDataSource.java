/*
 * Connects the portal to the remote server. Login, auto-login, the verify-code picture and
 * password change go straight to the UPM data source. Logout, push setup and business-log setup
 * run as RxJava chains that first resolve a service URL through the inherited ServiceUrlProvider.
 * fetchToken is shared by logout and the login log, and its value picks the product name written
 * to portal logs. Menu keys are stored per server address and user name in a LitePal table, so
 * saveMenus and getMenus both depend on PortalPreferences holding the current server and user.
 */
package hik.bussiness.isms.portalpad.data;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.Utils;
import com.altelor.GLog;
import com.dalsabex.businesslog.BusinessLogInfo;
import com.dalsabex.businesslog.BusinessLogInterface;
import com.dalsabex.businesslog.TransModeInfo;
import com.dalsabex.businesslog.TransServerInfo;

import hik.bussiness.isms.portalpad.PortalPreferences;
import hik.bussiness.isms.portalpad.data.bean.UserMenuList;
import hik.common.hi.core.function.msg.business.HiMessagePushManager;
import hik.common.hi.core.function.msg.callback.OnHiMessagePushManagerCallback;
import hik.common.hi.core.function.msg.entity.HiPushAttribute;
import hik.common.hi.core.function.msg.entity.HiPushType;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.core.server.client.main.entity.HiAccount;
import hik.common.hi.framework.manager.HiMenuManager;
import hik.common.hi.framework.menu.entity.HiMenu;
import hik.common.isms.corewrapper.ISMSErrorConsumer;
import hik.common.isms.corewrapper.api.BusinessLogUtil;
import hik.common.isms.corewrapper.util.AppUtils2;
import hik.common.isms.upmservice.UPMDataSource;
import hik.common.isms.upmservice.UPMDataSourceInjection;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

import hik.common.isms.corewrapper.api.ServiceUrlProvider;

public class RemoteLoginDataSource extends ServiceUrlProvider implements PortalRepository {
    private static final String TAG = "RemoteLoginDataSource";

    /**
     * Holds the running logout chain. While it is not disposed, further logout calls return at
     * once. After the chain delivers its result or error it reports disposed, so a later logout
     * can start again.
     */
    private Disposable logoutDisposable;

    /**
     * Obtained once per instance from the injection factory; every login, picture and password
     * request in this class goes through it.
     */
    private UPMDataSource upmDataSource = UPMDataSourceInjection.provideDataSourceFactory();

    @Override
    public void loginByAccount(@NonNull String username,
                      @NonNull String password,
                      String verifyCode,
                      boolean isForce,
                      @NonNull String serverAddress,
                      @NonNull String serverPort,
                      UPMDataSource.LoginCallback callback) {
        // Menus are asked to load before the login request is issued; the login outcome itself
        // reaches the callback directly from the UPM source, with no wrapping here.
        HiMenuManager.getInstance().loadMenus();
        upmDataSource.login(
                username,
                password,
                verifyCode,
                isForce,
                serverAddress,
                serverPort,
                callback);
    }

    @Override
    public void autoLogin(@NonNull String username,
                          @NonNull String encryptedPassword,
                          @NonNull String serverAddress,
                          @NonNull String serverPort,
                          UPMDataSource.LoginCallback callback) {
        // Unlike loginByAccount, no menu load is triggered here, and the already encrypted
        // password is passed through unchanged.
        upmDataSource.autoLogin(username, encryptedPassword,
                serverAddress, serverPort,
                callback);
    }

    @Override
    public void loadPicture(@NonNull String uuid,
                            int width,
                            int height,
                            @NonNull String serverAddress,
                            @NonNull String serverPort,
                            UPMDataSource.ResultCallback<Bitmap> callback) {

        // The picture is the verify-code image for the given uuid, requested at width by height
        // and delivered to the callback as a Bitmap.
        upmDataSource.getVerifyCode(uuid, width, height,
                serverAddress, serverPort, callback);

    }

    @Override
    public void updatePassword(@NonNull String uuid,
                               @NonNull String oldPassword,
                               @NonNull String newPassword,
                               @NonNull String serverAddress,
                               @NonNull String serverPort,
                               UPMDataSource.ResultCallback<Boolean> callback) {
        // The uuid identifies the account whose password changes; the Boolean outcome goes
        // straight to the callback.
        upmDataSource.modifyPassword(uuid, oldPassword,
                newPassword, serverAddress,
                serverPort, callback);
    }


    @Override
    public void logout(final DataCallback<Boolean> dataCallback) {
        // Guard against overlapping logouts: a second call while one is in flight is ignored, and
        // its callback is never invoked.
        if (logoutDisposable != null && !logoutDisposable.isDisposed()) {
            return;
        }
        // The token lookup, the logout log and the core client logout all run on an io thread;
        // only the callback handling is moved to the main thread.
        logoutDisposable = fetchToken().map(new Function<String, Boolean>() {

            @Override
            public Boolean apply(String token) throws Exception {
                return toLogoutResult(token);
            }

            private Boolean toLogoutResult(String token) throws Exception {
                // Servers from version 1.5.0 on log under the phone product name
                String prod = AppUtils2.compareVersionsSafe(token, "1.5.0") >= 0 ? "isecurephone" : "isecure";
                BusinessLogUtil.getInstance().writePortalLog(prod, "log.moduleId.logMenu_portal.displayName",
                        "log.action.logout.displayName", "log.objectType.user.displayName",
                        PortalPreferences.getInstance().getUserName(), "log.actionMessageId.logout.message", true);
                // The log is written before the core client logs out, while the session that the
                // log describes is still active.
                return HiCoreServerClient.getInstance().logout();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) throws Exception {
                        onLogoutResult(result);
                    }

                    private void onLogoutResult(Boolean result) throws Exception {
                        // Any value the chain emits counts as success, so the callback receives
                        // true here whatever the core client returned.
                        dataCallback.onSuccess(true);
                        GLog.d(TAG, "logout success");
                    }
                }, new ISMSErrorConsumer() {
                    @Override
                    public void accept(Throwable error) throws Exception {
                        onLogoutError(error);
                    }

                    private void onLogoutError(Throwable error) throws Exception {
                        super.accept(error);
                        // error is filled in by the super.accept call above, so that call
                        // must stay first or the code and message read here are not set.
                        dataCallback.onError(this.error.getErrorCode(), this.error.getMessage());
                        // The error code and message passed to the callback come from the parent
                        // consumer's handling of the Throwable, not from the Throwable directly.
                        GLog.e(TAG, "logout failed : " + this.error.getMessage());
                    }
                });
    }


    @Override
    public Single<String> fetchToken() {
        // The service URL only gates the chain. If getWebUrl fails, the Single fails; otherwise
        // the URL is ignored and the value stored under isupm is emitted.
        return getWebUrl("isupm", "upm").map(new Function<String, String>() {
            @Override
            public String apply(String serviceUrl) throws Exception {
                return resolveToken(serviceUrl);
            }

            private String resolveToken(String serviceUrl) throws Exception {
                return getStoredValue("isupm");
            }
        });
    }

    @SuppressLint("CheckResult")
    @Override
    public void openMessagePush() {
        // Clearing the stored push URL first means a failed lookup leaves it empty instead of
        // keeping the URL from an earlier session.
        PortalPreferences.getInstance().setPushUrl("");
        // No scheduler is set, so the consumers run on whatever thread getMpsWebSocketUrl emits
        // on, and the returned Disposable is not kept.
        getMpsWebSocketUrl()
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String pushUrl) throws Exception {
                        onPushUrl(pushUrl);
                    }

                    private void onPushUrl(String pushUrl) throws Exception {
                        configurePush(pushUrl);
                    }
                }, new ISMSErrorConsumer() {
                    @Override
                    public void accept(Throwable error) throws Exception {
                        onPushUrlError(error);
                    }

                    private void onPushUrlError(Throwable error) throws Exception {
                        super.accept(error);
                        GLog.e(TAG, "Get pushUrl failed!");
                    }
                });

    }

    /**
     * Stores the URL even when message push is switched off, so it stays available. The attributes
     * are built and the push manager opened only when push is enabled in preferences.
     */
    private void configurePush(String pushUrl) {
        PortalPreferences.getInstance().setPushUrl(pushUrl);
        GLog.d(TAG, "pushUrl is : " + pushUrl);
        if (!PortalPreferences.getInstance().isMessagePushOpen()) {
            return;
        }
        HiPushAttribute attribute = new HiPushAttribute();
        attribute.setPushUrl(pushUrl);
        attribute.setAppId(com.blankj.utilcode.util.AppUtils.getAppPackageName());
        // Non-overseas builds need both the app key and the secret key from preferences; if either
        // is empty, push is never opened and only an error is logged.
        if (!AppUtils2.isOverseasProduct()) {
            String appKey = PortalPreferences.getInstance().getUmengAppKey();
            String secretKey = PortalPreferences.getInstance().getAppSecretKey();
            String token = PortalPreferences.getInstance().getUmengDeviceKey();
            if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(secretKey)) {
                GLog.e(TAG, "appKey or secretKey is empty");
                return;
            }
            attribute.setSecretKey(secretKey);
            attribute.setAppKey(appKey);
            // Without a device token fall back to the websocket channel
            if (TextUtils.isEmpty(token)) {
                attribute.setPushType(HiPushType.WEBSOCKET);
            } else {
                attribute.setDeviceToken(token);
                attribute.setPushType(HiPushType.UMENG);
            }

        } else {
            // Overseas builds use a fixed secret key string. They pick the FCM type when a device
            // key is stored, otherwise the websocket type.
            String token = PortalPreferences.getInstance().getFcmDeviceKey();
            attribute.setSecretKey("secretKey");
            if (TextUtils.isEmpty(token)) {
                attribute.setPushType(HiPushType.WEBSOCKET);
            } else {
                attribute.setDeviceToken(token);
                attribute.setPushType(HiPushType.FCM);
            }
        }
        // The alternate-connect flag and the attributes are set before open() so the manager opens
        // with them; the callback registered afterwards only logs open and close events.
        HiMessagePushManager.getInstance().setAllowAlternateConnect(true);
        HiMessagePushManager.getInstance().setPushAttribute(attribute);
        HiMessagePushManager.getInstance().open();
        HiMessagePushManager.getInstance().setHiMessagePushManagerCallback(new OnHiMessagePushManagerCallback() {
            @Override
            public void messagePushOpen(HiPushType type) {
                GLog.e(TAG, "message Push Open success ! Push Type is " + type.toString());
            }

            @Override
            public void messagePushClose() {
                GLog.e(TAG, "messagePush close");
            }
        });
    }

    @SuppressLint("CheckResult")
    @Override
    public void refreshMenus() {
        // Despite its name, this method sets up business log upload and, on success, writes the
        // login log; no menu is read or changed here.
        BusinessLogUtil.getInstance().setPad(true);
        getLogServiceUrl().map(new Function<String, Boolean>() {
            @Override
            public Boolean apply(String logServiceUrl) throws Exception {
                return toLogUrlResult(logServiceUrl);
            }

            private Boolean toLogUrlResult(String logServiceUrl) throws Exception {
                // Any earlier business log instance is released and a fresh one created on every
                // call, so an empty URL leaves the new instance unconfigured and yields false.
                BusinessLogUtil.getInstance().releaseBusinessLog();
                BusinessLogInterface businessLog = BusinessLogUtil.getInstance().createBusinessLog();
                GLog.i(TAG, "get log service Url is :" + logServiceUrl);
                if (TextUtils.isEmpty(logServiceUrl)) {
                    return false;
                }
                TransServerInfo transServerInfo = new TransServerInfo();
                // Protocol type 1 is chosen for URLs starting with https and 0 for anything else.
                if (logServiceUrl.startsWith("https")) {
                    transServerInfo.setProtoType(1);
                } else {
                    transServerInfo.setProtoType(0);
                }
                URL url = new URL(logServiceUrl);
                String host = url.getHost();
                transServerInfo.setIP(host);
                String port = (url.getPort() == -1 ? url.getDefaultPort() : url.getPort()) + "";
                transServerInfo.setPort(port);
                // Authority is the host plus any explicit port, e.g. host:8080 for the second
                // example above.
                String uploadIdentifer = url.getAuthority();
                transServerInfo.setUploadIdentifer(uploadIdentifer);
                String token = ServiceUrlProvider.requestClientToken2();
                transServerInfo.setToken(token);
                // Every slash is stripped from the path, so /log/upload becomes logupload.
                String contentUrl = url.getPath().replace("/", "");
                transServerInfo.setURLContent(contentUrl);

                // The local log store lives in ismslog/dataBase.db under the app's external files
                // directory.
                String logFilePath = Utils.getApp().getExternalFilesDir(null) + File.separator + "ismslog" + File.separator + "dataBase.db";
                String logFile = toUtf8(logFilePath);
                if (logFile == null) {
                    return false;
                }
                TransModeInfo transModeInfo = new TransModeInfo();
                transModeInfo.setFilePath(logFile);
                // These size, interval and mode values are handed to the business log library as
                // they are.
                transModeInfo.setLogSize(20L);
                transModeInfo.setTimeInteval(60L);
                transModeInfo.setTransMode(1);

                // Only a return value of 0 counts as success; any other value maps to false, and
                // the login log is then skipped.
                int result = businessLog.BLSetTransInfo(transServerInfo, transModeInfo);
                return result == 0;
            }
        }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean success) throws Exception {
                onLogUrlConfigured(success);
            }

            private void onLogUrlConfigured(Boolean success) throws Exception {
                GLog.e(TAG, "set businesslog transServerInfo " + (success ? "success" : "false"));
                if (success) {
                    // The login log is written only after the uploader is configured. This inner
                    // chain sets no scheduler, and its Disposable is not kept.
                    fetchToken().map(new Function<String, Boolean>() {
                        @Override
                        public Boolean apply(String token) throws Exception {
                            return writeLoginLog(token);
                        }

                        private Boolean writeLoginLog(String token) throws Exception {
                            HiAccount account = HiCoreServerClient.getInstance().getAccountInfo();
                            BusinessLogInfo logInfo = new BusinessLogInfo();
                            String userName = PortalPreferences.getInstance().getUserName();
                            // Without account info only the user name is logged. With it, an empty
                            // user index code falls back to the user name, so the user id and
                            // object id are never empty when the name is set.
                            if (account != null) {
                                String userId = account.getUserIndexCode();
                                if (TextUtils.isEmpty(userId)) {
                                    userId = userName;
                                }
                                BusinessLogUtil.getInstance().setUserId(userId);
                                BusinessLogUtil.getInstance().setPersonId(account.getPersonId());
                                logInfo.setPersonId(account.getPersonId());
                                logInfo.setUserID(userId);
                                logInfo.setObjectID(userId);
                            }
                            // Same version rule as in logout: the fetched value is compared
                            // against 1.5.0 to choose the product name.
                            String prod = AppUtils2.compareVersionsSafe(token, "1.5.0") >= 0 ? "isecurephone" : "isecure";
                            BusinessLogUtil.getInstance().setUserName(userName);
                            BusinessLogUtil.getInstance().writePortalLog(prod, "log.moduleId.logMenu_portal.displayName",
                                    "log.action.login.displayName", "log.objectType.user.displayName",
                                    userName, "log.actionMessageId.login.message", true);
                            return true;
                        }
                    }).subscribe(new Consumer<Boolean>() {
                        // Nothing follows a successful write; failures are only logged by the
                        // consumer below.
                        @Override
                        public void accept(Boolean written) throws Exception {
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable error) throws Exception {
                            GLog.e(TAG, "write login log failed : " + error.getMessage());
                        }
                    });
                }

            }
        }, new ISMSErrorConsumer() {
            @Override
            public void accept(Throwable error) throws Exception {
                onLogUrlError(error);
            }

            private void onLogUrlError(Throwable error) throws Exception {
                // The parent consumer handles the Throwable first, then a fixed message records
                // that log setup failed.
                super.accept(error);
                GLog.e(TAG, "set businesslog transServerInfo failed");
            }
        });

    }

    /**
     * Encodes the path as UTF-8 and decodes it back, which returns the same text for well-formed
     * strings. Null is returned only if UTF-8 is reported unsupported, and the caller then treats
     * setup as failed.
     */
    private String toUtf8(String logFilePath) {
        try {
            return new String(logFilePath.getBytes("UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        return null;
    }

    @Override
    public void saveMenus(List<HiMenu> hiMenus) {
        // Runs once on an io thread with no result handlers. The server and user are read when the
        // task runs, not when saveMenus is called.
        Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter e) throws Exception {
                // Keys are joined with a trailing comma, e.g. keys a and b give "a,b,"; on
                // reading, split drops the trailing empty entry.
                StringBuilder menuKeys = new StringBuilder();
                for (HiMenu menu : hiMenus) {
                    menuKeys.append(menu.getKey());
                    menuKeys.append(",");
                }
                // Replace the stored menu list of the current server and user
                List<UserMenuList> userMenuLists = LitePal.where("serAddress = ? AND userName = ?",
                        PortalPreferences.getInstance().getServerAddress(), PortalPreferences.getInstance().getUserName())
                        .find(UserMenuList.class);
                // Deleting every existing row for this server and user first makes a save replace
                // the stored list instead of adding to it.
                for (UserMenuList menuList : userMenuLists) {
                    menuList.delete();
                }
                UserMenuList userMenuList = new UserMenuList();
                userMenuList.setMenuList(menuKeys.toString());
                userMenuList.setSerAddress(PortalPreferences.getInstance().getServerAddress());
                userMenuList.setUserName(PortalPreferences.getInstance().getUserName());
                userMenuList.save();
            }
        }).subscribeOn(Schedulers.io()).subscribe();

    }

    @Override
    public List<HiMenu> getMenus() {
        // Unlike saveMenus, this query runs synchronously on the caller's thread.
        List<UserMenuList> menuList;
        menuList = LitePal.where("serAddress = ? AND userName = ?",
                PortalPreferences.getInstance().getServerAddress(),
                PortalPreferences.getInstance().getUserName())
                .find(UserMenuList.class);

        // With no stored row for this server and user, the four default menus are returned.
        if (menuList == null || menuList.size() == 0) {
            return defaultMenus();
        }
        // Only the first matching row is read.
        UserMenuList first = menuList.get(0);
        if (first == null) {
            return defaultMenus();
        }
        List<HiMenu> menus = new ArrayList<>();
        // An empty stored string splits into one empty entry, which the loop skips, so the result
        // is an empty list rather than the defaults.
        String[] split = first.getMenuList().split(",");
        if (split.length <= 0) {
            return null;
        }
        HiMenu key;
        for (String value : split) {
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            // Storage keeps only the key, so the other fields get empty strings and -1.
            key = new HiMenu(value, "", "",
                    -1, "");
            menus.add(key);
        }
        return menus;
    }

    /**
     * Fallback list, in the order preview, replay, picture query and event. Only keys are set,
     * matching what getMenus builds from stored rows.
     */
    private List<HiMenu> defaultMenus() {
        List<HiMenu> defaultMenus = new ArrayList<>();

        HiMenu vms = new HiMenu("vmspad_preview", "", "",
                -1, "");
        HiMenu ves = new HiMenu("vmspad_replay", "", "",
                -1, "");
        HiMenu vss = new HiMenu("vmspad_picture_query", "", "",
                -1, "");
        HiMenu els = new HiMenu("elspad_event", "", "",
                -1, "");
        defaultMenus.add(vms);
        defaultMenus.add(ves);
        defaultMenus.add(vss);
        defaultMenus.add(els);
        return defaultMenus;
    }

}
