/*
 * Stand-in for the talk audio description of the platform's stream client library (HPS client,
 * which can't be had); see HPSClient.getAudioInfo.
 */
package hik.common.isms.hpsclient;

public class AudioParam {
    /** The device's audio encoding (HPSClient.AUDIO_G711). */
    public int encodeType;
}
