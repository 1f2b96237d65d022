/*
 * Plugs the elspad module into the host framework and handles its app-wide events. onCreate
 * registers the module's component set under the elspad_event menu key and initialises traffic
 * statistics. It also installs a process-wide RxJava error handler and subscribes to inter-module
 * messages, re-posting them as TimeDiffSwitch events on the default EventBus.
 * receiveRemoteNotification uses a cached portal entry to bump the menu badge. When the app had
 * been killed, it also switches to the elspad_event menu and opens the message detail screen for
 * the pushed event.
 */
package hik.bussiness.isms.elspad.framework;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.altelor.GLog;

import hik.business.hi.portal.entry.IHiPortalEntry;
import hik.business.hi.portal.entry.IHiPortalSwitchMenuDelegate;
import hik.bussiness.isms.elspad.detail.MessageDetailPadActivity;
import hik.common.hi.core.function.msg.entity.TimeDiffSwitch;
import hik.common.hi.core.function.traffic.HiTrafficStatisticsManager;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.framework.manager.HiFrameworkApplication;
import hik.common.hi.framework.manager.HiModuleManager;
import hik.common.hi.framework.module.interfaces.IHiApplicationDelegate;
import hik.common.hi.framework.module.interfaces.IHiModuleMsgDelegate;
import hik.common.hi.framework.modulecompiler.annotation.HiApplicationDelegateAnnotation;
import hik.common.hi.framework.modulecompiler.annotation.HiModuleAnnotation;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

@HiApplicationDelegateAnnotation
@HiModuleAnnotation(
        moduleName = "b_isms_elspad",
        menuKey = "elspad_event",
        menuTabImage = "isms_elspad_selector_tab_image",
        menuImage = "isms_elspad_icon_menu_image")
public class ApplicationDelegate implements IHiApplicationDelegate {

    @Override
    public void onCreate() {
        // The key passed here must match the menuKey in the annotation and the keys checked by the
        // menu and extra-view delegates.
        List<String> elspadComponentSets = new ArrayList<>();
        elspadComponentSets.add("elspad");
        HiCoreServerClient.getInstance().registerComponentSets("elspad_event",
                elspadComponentSets);
        HiTrafficStatisticsManager.getInstance().init();
        // The handler is installed in onCreate so it is already in place before any stream in the
        // module can emit an undeliverable error.
        setRxErrorHandler();

        HiModuleManager.getInstance().addMsgListener(new IHiModuleMsgDelegate() {
            @Override
            public void dispathMsgToModules(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // optBoolean yields false when the key is absent, so a message without
                    // statusOn posts a switch that is turned off.
                    boolean statusOn = jsonObject.optBoolean("statusOn");
                    TimeDiffSwitch timeDiffSwitch = new TimeDiffSwitch();
                    timeDiffSwitch.statusOn = statusOn;
                    EventBus.getDefault().post(timeDiffSwitch);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    private void setRxErrorHandler() {
        // setErrorHandler replaces RxJava's global handler for the whole process, so undeliverable
        // errors from any stream end up here instead of crashing the app.
        RxJavaPlugins.setErrorHandler(new Consumer<Object>() {
            @Override
            public void accept(Object throwable) throws Exception {
                // The cast assumes RxJava only hands Throwables to this handler.
                handleError((Throwable) throwable);
            }

            public void handleError(Throwable throwable) throws Exception {
                // Errors are only logged at debug level with their message; the stack trace and
                // the error type are dropped.
                GLog.d("ApplicationDelegate", "throw message :" + throwable.getMessage());
            }
        });
    }


    @Override
    public void onTerminate() {

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onTrimMemory(int i) {

    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {

    }


    @Override
    public void enterForeground() {

    }

    @Override
    public void enterBackground() {

    }


    /**
     * Null until the first notification looks it up. It stays null, and is looked up again on the
     * next notification, if no implementation is registered.
     */
    private IHiPortalEntry portalEntry;


    @Override
    public void receiveRemoteNotification(boolean appIsKilled, Map<String, Object> userInfo) {
        if (portalEntry == null) {
            portalEntry = HiModuleManager.getInstance().getNewObjectWithInterface(IHiPortalEntry.class);
        }
        if (portalEntry != null) {
            // The badge grows by one for every notification, whether or not the app was killed.
            portalEntry.increaseMessageBadgeNum("elspad_event", 1);
            // The detail screen is opened only on a cold start from a notification. While the app
            // is alive, only the badge changes.
            if (userInfo != null && appIsKilled) {
                // Both values are cast to String, so a payload carrying another type here throws
                // ClassCastException.
                final String eventId = (String) userInfo.get("eventId");
                final String happenTime = (String) userInfo.get("happenTime");
                portalEntry.switchToMenu("elspad_event", new IHiPortalSwitchMenuDelegate() {
                    @Override
                    public void completion() {
                        // The current activity is read only after the menu switch completes, so
                        // the detail screen is started from whichever activity is in front at that
                        // moment.
                        Activity context = HiFrameworkApplication.getInstance().getCurrentActivity();
                        Intent intent = new Intent(context, MessageDetailPadActivity.class);
                        intent.putExtra("eventId", eventId);
                        intent.putExtra("happenTime", happenTime);
                        context.startActivity(intent);
                    }
                });
            }
        }
    }


}
