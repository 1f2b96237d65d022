/*
 * Stand-in for a video file of the cloud-camera SDK (a device cloud service, which can't be had),
 * recorded on the camera's own storage; see com.videogo.openapi.EZOpenSDK and EZPlayer.startPlayback.
 */
package com.videogo.openapi.bean;

import java.util.Calendar;

public class EZDeviceRecordFile {
    private Calendar startTime;
    private Calendar stopTime;

    public Calendar getStartTime() {
        return startTime;
    }

    public void setStartTime(Calendar startTime) {
        this.startTime = startTime;
    }

    public Calendar getStopTime() {
        return stopTime;
    }

    public void setStopTime(Calendar stopTime) {
        this.stopTime = stopTime;
    }
}
