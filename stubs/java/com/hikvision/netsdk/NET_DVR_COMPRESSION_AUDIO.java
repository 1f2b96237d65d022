/*
 * Stand-in for the audio encoding of the device network SDK (the maker's native SDK, which can't
 * be had); see HCNetSDK.NET_DVR_GetCurrentAudioCompress.
 */
package com.hikvision.netsdk;

public class NET_DVR_COMPRESSION_AUDIO {
    /** HCNetSDK.AUDIO_G711 for the stand-in's devices. */
    public byte byAudioEncType;
}
