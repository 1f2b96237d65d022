/*
 * Stand-in for an error of the cloud-camera SDK (a device cloud service, which can't be had); see
 * com.videogo.openapi.EZOpenSDK for the codes.
 */
package com.videogo.errorlayer;

public class ErrorInfo {
    public int errorCode;
    public String description;

    public ErrorInfo(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    @Override
    public String toString() {
        return errorCode + " " + description;
    }
}
