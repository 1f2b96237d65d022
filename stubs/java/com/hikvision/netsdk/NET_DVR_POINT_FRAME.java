/*
 * Stand-in for a picture area of the device network SDK (the maker's native SDK, which can't be
 * had); see HCNetSDK.NET_DVR_PTZSelZoomIn.
 */
package com.hikvision.netsdk;

public class NET_DVR_POINT_FRAME {
    public int xTop;
    public int yTop;
    public int xBottom;
    public int yBottom;
}
