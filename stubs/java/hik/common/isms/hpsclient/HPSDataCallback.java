/*
 * Stand-in for the stream callback of the platform's stream client library (HPS client, which
 * can't be had); see HPSClient.
 */
package hik.common.isms.hpsclient;

public interface HPSDataCallback {
    /** dataType: 1 the header packet, 2 a data packet, 100 the end of a playback range. */
    void onHPSStreamData(int sessionHandle, int dataType, byte[] data, int dataSize);

    /**
     * Here never called; real clients report errors.
     */
    void onHPSException(int sessionHandle, int responseType, int errorCode);
}
