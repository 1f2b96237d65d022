/*
 * Plain mutable holder of codec settings; fields start at zero and are set one by one.
 */
package com.hikvision.audio;

/**
 * audio option struct
 */
public class AudioCodecParam
{
    public int nCodecType;     // 编解码类型
    public int nSampleRate;    // 采样率
    public int nBitWidth;      // 位宽：8 16
    public int nChannel;			// 声道数
    public int nBitRate;			// 码率
    public int nVolume;	    // 音量
}
