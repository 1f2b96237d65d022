/*
 * Stand-in for the listeners of the cloud-camera SDK (a device cloud service, which can't be had).
 */
package com.videogo.openapi;

public class EZOpenSDKListener {

    /** Told of a stream downloaded to a file; the stand-in's players download none. */
    public interface EZStreamDownloadCallback {
    }
}
