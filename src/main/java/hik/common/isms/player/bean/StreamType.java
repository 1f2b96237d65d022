/*
 * Enumerates the stream qualities a device can deliver, each tagged with an int code from 0 to 3.
 */
package hik.common.isms.player.bean;

import androidx.annotation.Keep;

/**
 * 设备取流码流类型
 */
@Keep
public enum StreamType {
    MAIN_STREAM_HIGH(0),      // 主码流
    SUB_STREAM_STANDARD(1),   // 子码流
    SUB_STREAM_LOW(2),
    STREAM_SUPER_CLEAR(3);

    public int stream;

    StreamType(int stream) {
        this.stream = stream;
    }
}
