/*
 * Stand-in for the device network SDK (the maker's native SDK that talks to cameras and
 * recorders, which can't be had). Plain: initialising and logging settings succeed and do
 * nothing.
 */
package com.hikvision.netsdk;

public class HCNetSDK {
    private static final HCNetSDK INSTANCE = new HCNetSDK();

    private HCNetSDK() {
    }

    public static HCNetSDK getInstance() {
        return INSTANCE;
    }

    public boolean NET_DVR_Init() {
        return true;
    }

    public boolean NET_DVR_SetLogToFile(int level, String dir, boolean autoDelete) {
        return true;
    }
}
