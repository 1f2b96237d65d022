/*
 * Acts as the process's Application. onCreate stores the static instance, starts activity
 * tracking, then loads the modules before telling their delegates the app was created. The other
 * Application callbacks forward to the same delegate dispatcher. The inner tracker keeps the open
 * activities in creation order and counts the started ones, turning the first start and the last
 * stop into foreground and background events.
 */
package hik.common.hi.framework.manager;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: loads the modules found in the assets, hands the application life cycle to
 * their delegates and keeps track of the activities that are open.
 */
public class HiFrameworkApplication extends Application {
    /**
     * Set in onCreate; getInstance returns null before that, a case that MediaFileUtils' default
     * path handles.
     */
    private static HiFrameworkApplication instance;

    private final List<Activity> activities = new ArrayList<>();
    private int startedActivities;

    public static HiFrameworkApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before tracking and module loading, so code run from them can already reach
        // getInstance.
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityTracker());
        // Loading comes first so that dispatchCreate runs only after the modules are in place.
        HiModuleManager.getInstance().loadModules();
        HiModuleManager.getInstance().getDelegateDispatcher().dispatchCreate();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        HiModuleManager.getInstance().getDelegateDispatcher().dispatchTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        HiModuleManager.getInstance().getDelegateDispatcher().dispatchLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        HiModuleManager.getInstance().getDelegateDispatcher().dispatchTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        HiModuleManager.getInstance().getDelegateDispatcher().dispatchConfigurationChanged(newConfig);
    }

    /** The activity created last that is still open, or null. */
    public Activity getCurrentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public void killAllActivity() {
        // Iterates over a copy because finish can lead to onActivityDestroyed removing entries
        // from the list being looped over.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // Cleared at once rather than waiting for each destroy callback, so getCurrentActivity
        // returns null right away.
        activities.clear();
    }

    /** True when none of the app's activities is started. */
    public boolean isAppRunningBackground() {
        return startedActivities == 0;
    }

    private class ActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Removing first keeps one entry per activity and moves a re-created one to the end.
            activities.remove(activity);
            activities.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // The post-increment compares the old value, so only going from 0 to 1 started
            // activities signals the foreground. Switching between two activities doesn't fire it,
            // because the next one starts before the previous one stops.
            if (startedActivities++ == 0) {
                HiModuleManager.getInstance().getDelegateDispatcher().dispatchEnterForeground();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // The pre-decrement compares the new value, so reaching 0 means the last started
            // activity stopped and the app went to the background.
            if (--startedActivities == 0) {
                HiModuleManager.getInstance().getDelegateDispatcher().dispatchEnterBackground();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activities.remove(activity);
        }
    }
}
