/*
 * Stand-in for the cloud-camera SDK (a device cloud service, which can't be had). Plain:
 * initialising and the log switch succeed and do nothing; its cameras hold no video.
 */
package com.videogo.openapi;

import android.app.Application;

import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EZOpenSDK {
    private static final EZOpenSDK INSTANCE = new EZOpenSDK();

    private EZOpenSDK() {
    }

    public static boolean initLib(Application application, String appKey) {
        return true;
    }

    public static void showSDKLog(boolean show) {
    }

    public static EZOpenSDK getInstance() {
        return INSTANCE;
    }

    public List<EZDeviceRecordFile> searchRecordFileFromDevice(String deviceSerial, int channel,
            Calendar start, Calendar end) {
        return new ArrayList<>();
    }

    public List<EZCloudRecordFile> searchRecordFileFromCloud(String deviceSerial, int channel,
            Calendar start, Calendar end) {
        return new ArrayList<>();
    }
}
