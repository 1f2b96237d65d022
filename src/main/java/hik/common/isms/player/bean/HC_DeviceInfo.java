/*
 * Plain field holder addressing a channel by IP, port and login; streamType defaults to
 * SUB_STREAM_STANDARD.
 */
package hik.common.isms.player.bean;

import androidx.annotation.Keep;

@Keep
public class HC_DeviceInfo {
    public String deviceIp;
    public int devicePort;
    public String deviceUsername;
    public String devicePassword;
    public int channelNum;
    public StreamType streamType = StreamType.SUB_STREAM_STANDARD;
}
