/*
 * Hooks this module into the application's lifecycle: onCreate registers a local receiver for
 * keep-alive-failure and update notices, plus heartbeat and logout listeners on the core server
 * client. When a heartbeat fails while the stored login flag is set, it tries an auto-login with
 * the cached server address, port, user name and ticket. Any failure clears the flag, broadcasts
 * the error code and message, and clears the ticket. On return to the foreground, a logged-in user
 * with a gesture password is sent to the gesture check screen. onTerminate unregisters the
 * receiver that onCreate registered.
 */
package hik.bussiness.isms.portalpad.framework;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.Utils;
import com.altelor.GLog;

import hik.bussiness.isms.portalpad.PortalPreferences;
import hik.bussiness.isms.portalpad.data.RemoteLoginDataSource;
import hik.bussiness.isms.portalpad.setting.gesture.GestureCheckActivity;
import hik.bussiness.isms.portalpad.setting.update.PortalReceiver;
import hik.common.hi.core.function.msg.business.HiMessagePushManager;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.core.server.client.main.protocol.IHiHeartbeatListener;
import hik.common.hi.core.server.client.main.protocol.IHiLogoutListener;
import hik.common.hi.framework.manager.HiFrameworkApplication;
import hik.common.hi.framework.manager.HiModuleManager;
import hik.common.hi.framework.module.interfaces.IHiApplicationDelegate;
import hik.common.hi.framework.modulecompiler.annotation.HiApplicationDelegateAnnotation;
import hik.common.hi.framework.modulecompiler.annotation.HiModuleAnnotation;
import hik.common.isms.corewrapper.net.ApiClient;
import hik.common.isms.upmservice.UPMDataSource;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

@Keep
@HiApplicationDelegateAnnotation
@HiModuleAnnotation(moduleName = "b-isms-portalpad")
public class ApplicationDelegate implements IHiApplicationDelegate {

    private final static String TAG = "PortalPadModuleApplication";
    /**
     * Stays null until onCreate runs, which is why onTerminate checks it before unregistering.
     */
    private PortalReceiver mPortalReceiver;
    /**
     * Broadcast with an empty message when no server address or port is cached, so no auto-login
     * is tried.
     */
    private static final int ERROR_CODE_FAIL = -1;

    @Override
    public void onCreate() {

        // The reflective step runs only on API 28 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            closeAndroidPDialog();
        }
        // sendFailBroad sends the first of these two actions, so every keep-alive failure reaches
        // mPortalReceiver through this registration.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("portalpad_show_keep_failed_notice");
        intentFilter.addAction("portalpad_show_update_notice");
        mPortalReceiver = new PortalReceiver();
        LocalBroadcastManager.getInstance(HiFrameworkApplication.getInstance()).registerReceiver(mPortalReceiver,
                intentFilter);
        // 注册心跳监听
        HiCoreServerClient.getInstance().registerCoreServerClientEventListener(new IHiHeartbeatListener() {
            // Guarded by the login flag: failures before login, or after a failed auto-login has
            // cleared the flag, start no new auto-login.
            @Override
            public void heartbeatFailed() {

                // 是否登录成功
                if (PortalPreferences.getInstance().isLoginSuccess()) {
                    GLog.e(TAG, "keep alive failed");
                    handleHeartbeatFailed();

                }

            }
        });

        HiCoreServerClient.getInstance().registerCoreServerClientEventListener(new IHiLogoutListener() {
            @Override
            public void beforeLogout() {

                //退出之前去掉状态栏通知
                if (HiMessagePushManager.getInstance().isReceivedAvaliable()) {
                    HiMessagePushManager.getInstance().close();
                }
                // If no NotificationManager is returned, the cancel step is skipped and logout
                // proceeds.
                NotificationManager mNotificationManager = (NotificationManager) Utils.getApp().getSystemService(Context
                        .NOTIFICATION_SERVICE);
                if (mNotificationManager == null) {
                    return;
                }
                mNotificationManager.cancelAll();
            }

            @Override
            public void logoutFinished() {

                // Runs after logout completes, so cached API data is dropped only once the session
                // is gone.
                ApiClient.getInstance().clearCaches();
            }
        });

    }

    /**
     * Reads the cached connection data each time, so values saved since the last failure are used;
     * an empty address or port ends here with a failure broadcast and no network call.
     */
    private void handleHeartbeatFailed() {

        // 获取缓存的用户数据，自动登录
        RemoteLoginDataSource loginDataSource = new RemoteLoginDataSource();
        String serverAddress = PortalPreferences.getInstance().getServerAddress();
        String serverPort = PortalPreferences.getInstance().getServerPort();
        String appSecretKey = PortalPreferences.getInstance().getAppSecretKey();
        String pushUrl = PortalPreferences.getInstance().getPushUrl();
        if (TextUtils.isEmpty(serverAddress) || TextUtils.isEmpty(serverPort)) {
            // 取不到登录信息，直接先登录页
            sendFailBroad(ERROR_CODE_FAIL, "");
            return;
        }
        GLog.d(TAG, "go to autoLogin");
        // The result comes back only through the callback: success just sets the login flag, while
        // both failure paths clear it and forward their own code and text. For example,
        // onSignInFailed(code, reason, ...) broadcasts code and reason, and showCode, remainTime
        // and remainMinute are dropped.
        loginDataSource.autoLogin(PortalPreferences.getInstance().getUserName(),
                PortalPreferences.getInstance().getAutoLoginTicket(), serverAddress, serverPort,
                new UPMDataSource.LoginCallback() {
            @Override
            public void onSignedIn(String ticket, int userType) {

                PortalPreferences.getInstance().setLoginSuccess(true);
            }

            @Override
            public void onSignInFailed(int errorCode, String reason, boolean showCode, int remainTime,
                                       long remainMinute) {

                PortalPreferences.getInstance().setLoginSuccess(false);
                sendFailBroad(errorCode, reason);
            }

            @Override
            public void onError(int errorCode, String msg, String extra) {

                PortalPreferences.getInstance().setLoginSuccess(false);
                sendFailBroad(errorCode, msg);
            }
        });
    }

    /**
     * Puts the code and message under fixed extra keys in a local broadcast with the keep-failed
     * action, then clears the auto-login ticket after sending.
     */
    private void sendFailBroad(int errorCode, String message) {

        Intent intent = new Intent("portalpad_show_keep_failed_notice");
        intent.putExtra("intent_key_keep_failed_errorcode", errorCode);
        intent.putExtra("intent_key_keep_failed_errormsg", message);
        LocalBroadcastManager.getInstance(HiFrameworkApplication.getInstance()).sendBroadcast(intent);
        PortalPreferences.getInstance().clearAutoLoginTicket();
    }

    @Override
    public void onTrimMemory(int level) {

    }

    @Override
    public void enterBackground() {

        GLog.d(TAG, "*------------------enterBackground()---------------->");
    }

    @Override
    public void enterForeground() {

        GLog.d(TAG, "*------------------enterForeground()---------------->");
        //是否设置了手势密码
        boolean gesturePsd = !TextUtils.isEmpty(PortalPreferences.getInstance().getGesturePassword());
        //设置了手势密码的，检测手势密码
        if (PortalPreferences.getInstance().isLoginSuccess() && gesturePsd) {
            // Started from the application context rather than an activity, so
            // FLAG_ACTIVITY_NEW_TASK is required for the launch to succeed.
            Context applicationContext = HiModuleManager.getInstance().getApplicationContext();
            Intent intent = new Intent(applicationContext, GestureCheckActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("gesture_psd_mode", 2);
            // Extras tell the check screen its mode and that back must not close it.
            intent.putExtra("gesture_check_enable_back", false);
            applicationContext.startActivity(intent);
        }
    }

    @Override
    public void onTerminate() {

        // Unregisters only what onCreate registered; if onCreate never ran, nothing is done.
        if (mPortalReceiver != null) {
            LocalBroadcastManager.getInstance(HiFrameworkApplication.getInstance()).unregisterReceiver(mPortalReceiver);
        }
    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {

    }

    @Override
    public void receiveRemoteNotification(boolean b, Map<String, Object> map) {

    }

    /**
     * 通过反射关闭 Android P 上的隐藏 API 警告弹窗。
     */
    private void closeAndroidPDialog() {

        // Each reflective step has its own try, so a failure in the first does not stop the
        // second; exceptions are only printed.
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // Invoking the static method with a null receiver returns the current ActivityThread,
            // and the field is then set on that instance.
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
