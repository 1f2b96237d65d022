/*
 * Keeps one process-wide list of activities behind a single instance; activities are added and
 * removed one at a time, and finishAll finishes every listed one and empties the list.
 */
package hik.common.isms.basic.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, so that all of them can be closed at once.
 */
public class ActivityRegistry {
    private static final ActivityRegistry INSTANCE = new ActivityRegistry();

    private final List<Activity> activities = new ArrayList<>();

    private ActivityRegistry() {
    }

    public static ActivityRegistry getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        // Duplicates are refused, so a single removeActivity call, which drops only one
        // occurrence, takes an activity out completely.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishAll() {
        // The loop runs over a copy, so the list may change while activities are being finished,
        // for example through removeActivity; activities that are already finishing are left
        // alone.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
