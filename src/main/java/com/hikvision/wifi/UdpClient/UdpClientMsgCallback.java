/*
 * Callback interface that receives one integer message id.
 */
package com.hikvision.wifi.UdpClient;

public interface UdpClientMsgCallback {
    void onMsgCallBack(int msgId);
}
