/*
 * Gives typed read and write access to one SharedPreferences store through a single lazily created
 * instance. The store comes from HiModuleManager once, in the private constructor, so every later
 * getter and setter uses that same object. A getter for a key never written returns a fixed
 * default: an empty string, false or 0. Setters write through an Editor and apply(). The traffic
 * counters and their time string are saved together by one method but read back one at a time.
 */
package hik.common.hi.core.function.sharepreference;

import android.content.Context;
import android.content.SharedPreferences;

import hik.common.hi.framework.manager.HiModuleManager;

public class CoreSharePreference {
    /**
     * Created by the first getInstance() call and kept for the rest of the process.
     */
    private static CoreSharePreference mSingleton;
    private SharedPreferences mSharedPreferences;

    /**
     * Runs once per process. The field set here is never reassigned, so all later calls use this
     * store whatever HiModuleManager returns afterwards.
     */
    private CoreSharePreference() {
        Context appContext = HiModuleManager.getInstance().getApplicationContext();
        mSharedPreferences = HiModuleManager.getInstance().getCurrentModuleSharePreference(appContext);
    }

    public static CoreSharePreference getInstance() {
        // The unlocked check skips the class lock once the instance exists. The second check
        // inside the lock stops two threads that both saw null from each building an instance.
        if (null == mSingleton) {
            synchronized (CoreSharePreference.class) {
                if (null == mSingleton) {
                    mSingleton = new CoreSharePreference();
                }
            }
        }

        return mSingleton;
    }

    /**
     * 自定义内容偏好设置
     *
     * @param key
     * @return
     */
    public String getCustomInfo(String key) {
        // Returns an empty string when nothing has been stored under the key.
        return mSharedPreferences.getString(key, "");
    }

    /**
     * 获取硬解码状态
     *
     * @return
     */
    public boolean getHardDecodeStatus() {
        return mSharedPreferences.getBoolean(CoreSharePreferenceConstant.PREFERENCE_HARD_DECODE, false);
    }


    /**
     * Reads the time string that saveTrafficData stores with the counters, or an empty string if
     * traffic data was never saved.
     */
    public String getLastTime() {
        return mSharedPreferences.getString(CoreSharePreferenceConstant.PREFERENCE_CURRENT_TIME, "");
    }

    /**
     * 获取推送开关状态
     *
     * @return
     */
    public boolean getMessagePushStatus() {
        return mSharedPreferences.getBoolean(CoreSharePreferenceConstant.PREFERENCE_MESSAGE_PUSH, false);
    }

    public long getMobileHistoryTraffic() {
        // Reads 0 until saveTrafficData has run once; the same holds for the other five traffic
        // getters.
        return mSharedPreferences.getLong(CoreSharePreferenceConstant.PREFERENCE_MOBILE_HISTORY_TRAFFIC, 0);
    }

    public long getMobileMonthTraffic() {
        return mSharedPreferences.getLong(CoreSharePreferenceConstant.PREFERENCE_MOBILE_MONTH_TRAFFIC, 0);
    }

    public long getMobileTodayTraffic() {
        return mSharedPreferences.getLong(CoreSharePreferenceConstant.PREFERENCE_MOBILE_TODAY_TRAFFIC, 0);
    }

    public String getSkipVersion() {
        return mSharedPreferences.getString(CoreSharePreferenceConstant.PREFERENCE_SKIP_VERSION, "");
    }

    public boolean getTimeDiffSwitch() {
        return mSharedPreferences.getBoolean(CoreSharePreferenceConstant.PREFERENCE_TIME_DIFF_SWITCH, false);
    }

    public long getWifiHistoryTraffic() {
        return mSharedPreferences.getLong(CoreSharePreferenceConstant.PREFERENCE_WIFI_HISTORY_TRAFFIC, 0);
    }

    public long getWifiMonthTraffic() {
        return mSharedPreferences.getLong(CoreSharePreferenceConstant.PREFERENCE_WIFI_MONTH_TRAFFIC, 0);
    }

    public long getWifiTodayTraffic() {
        return mSharedPreferences.getLong(CoreSharePreferenceConstant.PREFERENCE_WIFI_TODAY_TRAFFIC, 0);
    }


    public void saveHardDecodeStatus(boolean status) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // getter called right after already sees the new status.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(CoreSharePreferenceConstant.PREFERENCE_HARD_DECODE, status);
        editor.apply();
    }

    public void saveMessagePushStatus(boolean status) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(CoreSharePreferenceConstant.PREFERENCE_MESSAGE_PUSH, status);
        editor.apply();
    }

    public void saveSkipVersion(String version) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(CoreSharePreferenceConstant.PREFERENCE_SKIP_VERSION, version);
        editor.apply();
    }

    public void saveTimeDiffSwitch(boolean flag) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(CoreSharePreferenceConstant.PREFERENCE_TIME_DIFF_SWITCH, flag);
        editor.apply();
    }

    public void saveTrafficData(long mobileToday, long mobileMonth, long mobileHistory, long wifiToday, long wifiMonth, long wifiHistory, String time) {
        // All seven values go through one editor and one apply(), so the counters and their time
        // are stored as a single update rather than seven separate writes.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putLong(CoreSharePreferenceConstant.PREFERENCE_MOBILE_TODAY_TRAFFIC, mobileToday);
        editor.putLong(CoreSharePreferenceConstant.PREFERENCE_MOBILE_MONTH_TRAFFIC, mobileMonth);
        editor.putLong(CoreSharePreferenceConstant.PREFERENCE_MOBILE_HISTORY_TRAFFIC, mobileHistory);
        editor.putLong(CoreSharePreferenceConstant.PREFERENCE_WIFI_TODAY_TRAFFIC, wifiToday);
        editor.putLong(CoreSharePreferenceConstant.PREFERENCE_WIFI_MONTH_TRAFFIC, wifiMonth);
        editor.putLong(CoreSharePreferenceConstant.PREFERENCE_WIFI_HISTORY_TRAFFIC, wifiHistory);
        editor.putString(CoreSharePreferenceConstant.PREFERENCE_CURRENT_TIME, time);
        editor.apply();
    }

    /**
     * 自定义内容偏好设置
     *
     * @param key
     * @param value
     */
    public void setCustomInfo(String key, String value) {
        // Custom keys share the store with the fixed keys of CoreSharePreferenceConstant, so
        // passing one of those strings overwrites that setting.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }
}
