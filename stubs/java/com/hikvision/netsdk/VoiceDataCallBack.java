/*
 * Stand-in for a callback of the device network SDK (the maker's native SDK, which can't be had);
 * see HCNetSDK. The device's audio of a voice talk (flag 1, from the device).
 */
package com.hikvision.netsdk;

public interface VoiceDataCallBack {
    void fVoiceDataCallBack(int voiceHandle, byte[] data, int dataSize, int flag);
}
