/*
 * Holds the engine's callback types as nested interfaces extending AudioBaseCallBack, so a single
 * setter parameter can accept any of them. The three data callbacks share one shape, a byte array
 * plus a length, and ErrorInfoCallBack declares no method at all.
 */
package com.hikvision.audio;

/**
 * The callbacks of AudioEngine, each set with setAudioCallBack and the matching type constant.
 */
public interface AudioEngineCallBack {

    /** PLAY_DATA_CALLBACK: decoded PCM about to be played. */
    interface PlayDataCallBack extends AudioBaseCallBack {
        void onPlayDataCallBack(byte[] audioData, int dataLength);
    }

    /** RECORDE_DATA_CALLBACK: encoded frames from the microphone. */
    interface RecordDataCallBack extends AudioBaseCallBack {
        void onRecordDataCallBack(byte[] audioData, int dataLength);
    }

    /** CAPTURE_DATA_CALLBACK: raw PCM from the microphone. */
    interface CaptureDataCallBack extends AudioBaseCallBack {
        void onCaptureDataCallBack(byte[] audioData, int dataLength);
    }

    /** ERROR_INFO_CALLBACK: accepted for the player, which reports nothing through it. */
    interface ErrorInfoCallBack extends AudioBaseCallBack {
    }
}
