/*
 * Stand-in for a video file of the cloud-camera SDK (a device cloud service, which can't be had),
 * kept in the cloud; see com.videogo.openapi.EZOpenSDK and EZPlayer.startPlayback.
 */
package com.videogo.openapi.bean;

import java.util.Calendar;

public class EZCloudRecordFile {
    private Calendar startTime;
    private Calendar stopTime;

    /** The key the cloud encrypted the video with, empty for none: the stand-in's cloud encrypts none. */
    public void setEncryption(String encryption) {
    }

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
