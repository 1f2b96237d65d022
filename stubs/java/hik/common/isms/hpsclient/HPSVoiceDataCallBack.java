/*
 * Stand-in for the talk callback of the platform's stream client library (HPS client, which
 * can't be had); see HPSClient.
 */
package hik.common.isms.hpsclient;

public interface HPSVoiceDataCallBack {
    /** The device's audio; dataType 2. */
    void onHPSVoiceData(int sessionHandle, int dataType, byte[] data, int dataSize);

    /**
     * Never called here, unlike real clients.
     */
    void onHPSVoiceException(int sessionHandle, int responseType, int errorCode);
}
