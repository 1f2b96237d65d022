/*
 * Declares the callbacks a module receives: the Application life cycle events, foreground and
 * background changes, and incoming remote notifications together with whether the app was in
 * front.
 */
package hik.common.hi.framework.module.interfaces;

import android.content.res.Configuration;

import java.util.Map;

/**
 * A module's share of the application life cycle, dispatched by the framework application.
 */
public interface IHiApplicationDelegate {
    void onCreate();

    void onTerminate();

    void onLowMemory();

    void onTrimMemory(int level);

    void onConfigurationChanged(Configuration newConfig);

    void receiveRemoteNotification(boolean isForeground, Map<String, Object> notification);

    /**
     * The framework application calls this when the first activity starts, and enterBackground
     * when the last one stops.
     */
    void enterForeground();

    void enterBackground();
}
