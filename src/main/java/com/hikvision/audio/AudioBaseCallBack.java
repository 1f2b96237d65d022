package com.hikvision.audio;

/**
 * Common type of the callbacks that AudioEngine.setAudioCallBack takes; see AudioEngineCallBack.
 */
public interface AudioBaseCallBack {
}
