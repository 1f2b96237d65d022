/*
 * Stand-in for the device description of the device network SDK (the maker's native SDK, which
 * can't be had); see HCNetSDK.NET_DVR_Login_V30. The app reads none of its fields.
 */
package com.hikvision.netsdk;

/**
 * Has no fields, unlike the SDK's class, which holds the serial number and channel counts.
 */
public class NET_DVR_DEVICEINFO_V30 {
}
