/*
 * Stand-in for a callback of the device network SDK (the maker's native SDK, which can't be had);
 * see HCNetSDK. A real play's stream: data type 1 the header packet, 2 a data packet.
 */
package com.hikvision.netsdk;

public interface RealPlayCallBack {
    void fRealDataCallBack(int realHandle, int dataType, byte[] data, int dataSize);
}
