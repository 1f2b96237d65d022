/*
 * Lazily created singleton that reads video playback switches from a shared preferences file. The
 * nested holder class is only initialized when getInstance is first called, and Java class
 * initialization makes that single construction happen once. Each getter reads the stored flag on
 * every call, so values written elsewhere are seen without recreating anything.
 */
package hik.bussiness.isms.elspad;

import android.content.Context;
import android.content.SharedPreferences;

import hik.common.hi.framework.manager.HiFrameworkApplication;

/**
 * 应急处置模块的本地配置
 */
public class ElspadPreferences {
    /**
     * The player switches are the video module's settings, kept in that module's preferences.
     */
    private SharedPreferences preferences = HiFrameworkApplication.getInstance().getSharedPreferences("b-isms-vmspad", Context.MODE_PRIVATE);

    private ElspadPreferences() {
    }

    public static ElspadPreferences getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final ElspadPreferences instance = new ElspadPreferences();
    }

    /**
     * 是否开启视频解码
     */
    public boolean isDecodeEnabled() {
        // Decoding is off unless the flag has been stored as true.
        return preferences.getBoolean("is_decode", false);
    }

    /**
     * 萤石云实时预览是否开启直连
     */
    public boolean isEzvizDirectPreviewEnabled() {
        // Both direct-connection flags default to true when no value has been stored.
        return preferences.getBoolean("ezviz_direct_preview", true);
    }

    /**
     * 萤石云录像回放是否开启直连
     */
    public boolean isEzvizDirectPlaybackEnabled() {
        return preferences.getBoolean("ezviz_direct_playback", true);
    }
}
