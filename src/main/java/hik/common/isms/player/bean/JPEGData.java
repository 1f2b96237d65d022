/*
 * Holds a JPEG's bytes, its length and pixel size; all start null or zero.
 */
package hik.common.isms.player.bean;

import androidx.annotation.Keep;

@Keep
public class JPEGData {
    // JPEG图片的字节buffer
    public byte[] mJpegBuffer = null;
    // jpeg图片长度
    public int mJpegSize = 0;
    // 当前分辨率大小
    public int mOriginalWidth = 0;
    public int mOriginalHeight = 0;
}
