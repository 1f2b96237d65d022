/*
 * Lazily created singleton that reads and writes boolean settings in the current module's
 * SharedPreferences. Each getter reads one key with a fixed default, and each setter writes it
 * with apply, which saves to disk in the background but updates the in-memory values at once, so a
 * read right after a set already sees the new value.
 */
package hik.bussiness.isms.vmspad;

import android.content.SharedPreferences;

import androidx.annotation.Keep;

import hik.common.hi.framework.manager.HiFrameworkApplication;
import hik.common.hi.framework.manager.HiModuleManager;

public class VMSInfoCache {

    private SharedPreferences preferences;

    @Keep
    public static VMSInfoCache getIns() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final VMSInfoCache INSTANCE = new VMSInfoCache();
    }

    private VMSInfoCache() {
        // The preferences are bound once at construction, so the module that is current at first
        // use decides which store every later call reads and writes.
        preferences = HiModuleManager.getInstance().getCurrentModuleSharePreference(HiFrameworkApplication.getInstance());
    }

    public boolean isDecode() {
        return preferences.getBoolean("is_decode", false);
    }

    public void setDecode(boolean isDecode) {
        preferences.edit().putBoolean("is_decode", isDecode).apply();
    }

    /** 获取萤石云是否直连视频预览开关值 */
    public boolean isEzvizDirectPreview() {
        // Defaults to true when never set, as do the direct-playback, video-flow,
        // intelligent-detection and both first-show flags; the decode, voice-talk and
        // device-direct flags default to false.
        return preferences.getBoolean("ezviz_direct_preview", true);
    }

    /** 设置萤石云是否直连视频预览开关值 */
    public void setEzvizDirectPreview(boolean isEzvizDirectPreview) {
        preferences.edit().putBoolean("ezviz_direct_preview", isEzvizDirectPreview).apply();
    }

    /** 设置萤石云是否直连视频回放开关值 */
    public void setEzvizDirectPlayback(boolean isEzvizDirectPlayback) {
        preferences.edit().putBoolean("ezviz_direct_playback", isEzvizDirectPlayback).apply();
    }

    /** 获取萤石云是否直连视频回放开关值 */
    public boolean isEzvizDirectPlayback() {
        return preferences.getBoolean("ezviz_direct_playback", true);
    }

    /** 萤石云设备是否支持对讲 */
    public boolean isEzvizVoiceTalk() {
        // This class only reads this key; with no stored value it reports false.
        return preferences.getBoolean("ezviz_voice_talk", false);
    }

    /** 获取是否开启推流开关值 */
    public boolean isVideoFlow() {
        return preferences.getBoolean("video_flow", true);
    }

    /** 设置是否开启推流开关值 */
    public void setVideoFlow(boolean isVideoFlow) {
        preferences.edit().putBoolean("video_flow", isVideoFlow).apply();
    }

    /** 获取是否开启智能检测开关值 */
    public boolean isIntelligentDetection() {
        return preferences.getBoolean("intelligent_detection", true);
    }

    /** 设置是否开启智能检测开关值 */
    public void setIntelligentDetection(boolean isIntelligentDetection) {
        preferences.edit().putBoolean("intelligent_detection", isIntelligentDetection).apply();
    }

    /** 获取设备是否直连 */
    public boolean isDeviceDirectlyConnect() {
        return preferences.getBoolean("device_directly_connect", false);
    }

    /** 设置设备是否直连 */
    public void setDeviceDirectlyConnect(boolean isDirectlyConnect) {
        preferences.edit().putBoolean("device_directly_connect", isDirectlyConnect).apply();
    }

    /** 资源选择：右侧是否是第一次展示 **/
    public boolean isResourceRightFirstShow() {
        return preferences.getBoolean("is_resource_right_first_show", true);
    }

    /** 资源选择：设置右侧是否是第一次展示*/
    public void setResourceRightFirstShow(boolean isFirst) {
        preferences.edit().putBoolean("is_resource_right_first_show", isFirst).apply();
    }

    /** 资源选择：左侧是否是第一次展示 **/
    public boolean isResourceLeftFirstShow() {
        return preferences.getBoolean("is_resource_left_first_show", true);
    }

    /** 资源选择：设置左侧是否是第一次展示*/
    public void setResourceLeftFirstShow(boolean isFirst) {
        preferences.edit().putBoolean("is_resource_left_first_show", isFirst).apply();
    }

}
