/*
 * Static setup for the native playback libraries. init starts the HPS client and HCNetSDK under
 * one logging flag, while initEZ and setPrintEZ configure EZOpenSDK separately.
 */
package hik.common.isms.player;

import android.app.Application;

import androidx.annotation.Keep;

import com.hikvision.netsdk.HCNetSDK;
import com.videogo.openapi.EZOpenSDK;

import hik.common.isms.hpsclient.HPSClient;

/**
 * 监控播放库
 */
@Keep
public class ISMSPlayerLib {

    /**
     * 库初始化
     */
    public static void init(boolean isPrint) {
        HPSClient.getIns().initLib(isPrint);
        HCNetSDK.getInstance().NET_DVR_Init();
        // isPrint selects log level 2 or 0. This runs right after NET_DVR_Init in the same call.
        HCNetSDK.getInstance().NET_DVR_SetLogToFile(isPrint ? 2 : 0, null, true);
    }

    /**
     * 萤石库初始化
     */
    public static void initEZ(Application app, String appKey) {
        EZOpenSDK.initLib(app, appKey);
    }

    /**
     * 是否输出萤石调试信息
     */
    public static void setPrintEZ(boolean isPrint) {
        EZOpenSDK.showSDKLog(isPrint);
    }
}
