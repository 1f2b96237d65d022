/*
 * Stand-in for the real play request of the device network SDK (the maker's native SDK, which
 * can't be had); see HCNetSDK.NET_DVR_RealPlay_V40.
 */
package com.hikvision.netsdk;

public class NET_DVR_PREVIEWINFO {
    /** From 1. */
    public int lChannel;
    /** 0 the main stream, 1 the sub stream. */
    public int dwStreamType;
    /** 0: the call does not wait for the stream. */
    public int bBlocked;
}
