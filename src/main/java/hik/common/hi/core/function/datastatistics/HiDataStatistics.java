/*
 * Lazily creates a single process-wide statistics facade. On first creation it asks
 * HiModuleManager for an implementation of IHiDataStatisticsDelegate and keeps it for the life of
 * the process. Each public method forwards its arguments unchanged to that delegate. If the lookup
 * yielded null, every call silently does nothing.
 */
package hik.common.hi.core.function.datastatistics;

import android.content.Context;

import hik.common.hi.framework.manager.HiModuleManager;

import java.util.Map;

public class HiDataStatistics {

    /**
     * Volatile is required for double-checked locking, so another thread cannot see the reference
     * before construction has finished.
     */
    private volatile static HiDataStatistics mSingleton = null;
    private IHiDataStatisticsDelegate mHiDataStatisticsDelegate = null;

    private HiDataStatistics() {
        // Runs once, inside the lock of the first getInstance call. The field is never reassigned,
        // so a missing implementation at that moment makes all later calls no-ops.
        mHiDataStatisticsDelegate = HiModuleManager.getInstance().getNewObjectWithInterface(IHiDataStatisticsDelegate.class);
    }

    /**
     * 单例(DCL双重锁)
     *
     * @return HiDataStatistics单例
     */
    public static HiDataStatistics getInstance() {
        // This unlocked check lets calls after creation skip synchronization.
        if (mSingleton == null) {
            synchronized (HiDataStatistics.class) {
                // Checked again because another thread may have created the instance while this
                // one waited for the lock.
                if (mSingleton == null) {
                    mSingleton = new HiDataStatistics();
                }
            }
        }
        return mSingleton;
    }

    public void logEvent(Context context, String eventId) {
        if (mHiDataStatisticsDelegate != null) {
            mHiDataStatisticsDelegate.logEvent(context, eventId);
        }
    }

    public void logEvent(Context context, String eventId, Map<String, String> acc) {
        if (mHiDataStatisticsDelegate != null) {
            mHiDataStatisticsDelegate.logEvent(context, eventId, acc);
        }
    }

    public void onEventEnd(Context context, String eventId, Map<String, String> acc) {
        if (mHiDataStatisticsDelegate != null) {
            mHiDataStatisticsDelegate.onEventEnd(context, eventId, acc);
        }
    }

    public void onEventStart(Context context, String eventId, Map<String, String> acc, boolean page) {
        if (mHiDataStatisticsDelegate != null) {
            mHiDataStatisticsDelegate.onEventStart(context, eventId, acc, page);
        }
    }

    public void setChannelId(Context context, String channelId) {
        if (mHiDataStatisticsDelegate != null) {
            mHiDataStatisticsDelegate.setChannelId(context, channelId);
        }
    }

    public void startWithAppKey(Context context, String appKey) {
        if (mHiDataStatisticsDelegate != null) {
            mHiDataStatisticsDelegate.startWithAppKey(context, appKey);
        }
    }
}
