/*
 * Stand-in for the cloud-camera SDK (a device cloud service, which can't be had). Plain:
 * initialising and the log switch succeed and do nothing.
 */
package com.videogo.openapi;

import android.app.Application;

public class EZOpenSDK {
    private EZOpenSDK() {
    }

    public static boolean initLib(Application application, String appKey) {
        return true;
    }

    public static void showSDKLog(boolean show) {
    }
}
