/*
 * Plain field holder for one device channel; streamType defaults to SUB_STREAM_STANDARD.
 */
package hik.common.isms.player.bean;

import androidx.annotation.Keep;

@Keep
public class EZDeviceInfo {
    public String deviceSerial;
    public int channelNum;
    public String verifyCode;
    public StreamType streamType = StreamType.SUB_STREAM_STANDARD;
}
