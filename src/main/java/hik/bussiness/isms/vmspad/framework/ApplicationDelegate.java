/*
 * Module-level application hook. At creation it marks devices as not directly connected, installs
 * a global RxJava error handler, registers a logout listener that resets SDK credentials, and
 * registers a module message listener that turns JSON messages into TimeDiffSwitch events on the
 * default EventBus. The annotations register the module as "b-isms-vmspad" with three menu keys,
 * which VideoMenuDelegate and VideoMenuExtraViewDelegate switch on. The other lifecycle callbacks
 * do nothing.
 */
package hik.bussiness.isms.vmspad.framework;

import android.content.res.Configuration;

import androidx.annotation.Keep;

import com.altelor.GLog;
import com.videogo.openapi.EZOpenSDK;

import hik.bussiness.isms.vmspad.VMSInfoCache;
import hik.common.hi.core.function.msg.entity.TimeDiffSwitch;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.core.server.client.main.protocol.IHiLogoutListener;
import hik.common.hi.framework.manager.HiModuleManager;
import hik.common.hi.framework.module.interfaces.IHiApplicationDelegate;
import hik.common.hi.framework.module.interfaces.IHiModuleMsgDelegate;
import hik.common.hi.framework.modulecompiler.annotation.HiApplicationDelegateAnnotation;
import hik.common.hi.framework.modulecompiler.annotation.HiModuleAnnotation;
import hik.common.isms.vmslogic.data.bean.EzvizConfigConstant;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用代理
 */
@HiApplicationDelegateAnnotation
@Keep
@HiModuleAnnotation(
        moduleName = "b-isms-vmspad",
        menuImage = {
                "isms_vmspad_menu_image_preview",
                "isms_vmspad_menu_image_playback",
                "isms_vmspad_menu_image_picture_query"
        },
        menuKey = {
                "vmspad_preview",
                "vmspad_replay",
                "vmspad_picture_query"
        }
)
public class ApplicationDelegate implements IHiApplicationDelegate {

    /**
     * 错误处理
     */
    private void setRxJavaErrorHandler() {
        //配置RxJava 错误处理，捕获未处理的错误并记录日志
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            // Only the message is logged, so the stack trace is lost and the error is not
            // rethrown. Without a handler, RxJava passes undeliverable errors to the thread's
            // uncaught exception handler.
            @Override
            public void accept(Throwable throwable) throws Exception {
                GLog.d("ApplicationDelegate", "throw message :" + throwable.getMessage());
            }
        });
    }

    @Override
    public void onCreate() {
        // Writes false to the shared direct-connect flag each time the delegate is created.
        VMSInfoCache.getIns().setDeviceDirectlyConnect(false);
        setRxJavaErrorHandler();

        // 监听退出登录的接口
        HiCoreServerClient.getInstance().registerCoreServerClientEventListener(new IHiLogoutListener() {
            @Override
            public void beforeLogout() {
               // Skips both steps when the SDK singleton is null; otherwise it overwrites the
               // access token and then clears the stored config.
               if (EZOpenSDK.getInstance() != null) {
                   EZOpenSDK.getInstance().setAccessToken("");
                   EzvizConfigConstant.clearEzvizConfig();
               }
            }

            // Nothing runs after logout completes; all cleanup happens in beforeLogout.
            @Override
            public void logoutFinished() {
            }
        });

        HiModuleManager.getInstance().addMsgListener(new IHiModuleMsgDelegate() {
            
            @Override
            public void dispathMsgToModules(String message) {
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    // optBoolean yields false when the key is missing or cannot be read as a
                    // boolean, so {} posts an event with statusOn false.
                    boolean statusOn = jsonObject.optBoolean("statusOn");
                    TimeDiffSwitch msgEvent = new TimeDiffSwitch();
                    msgEvent.statusOn = statusOn;
                    EventBus.getDefault().post(msgEvent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
                
            }
        });
    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onTerminate() {

    }

    @Override
    public void onTrimMemory(int level) {

    }

    @Override
    public void enterForeground() {

    }

    @Override
    public void enterBackground() {

    }

    @Override
    public void receiveRemoteNotification(boolean isForeground, Map<String, Object> extrasMap) {

    }
}
