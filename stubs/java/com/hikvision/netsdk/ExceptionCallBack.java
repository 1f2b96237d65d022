/*
 * Stand-in for a callback of the device network SDK (the maker's native SDK, which can't be had);
 * see HCNetSDK. An exception of a device's connection (its type, the user id, the handle).
 */
package com.hikvision.netsdk;

public interface ExceptionCallBack {
    void fExceptionCallBack(int exceptionType, int userId, int handle);
}
