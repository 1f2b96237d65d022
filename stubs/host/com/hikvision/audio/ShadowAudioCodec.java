/*
 * Ports come from one static counter shared by every instance and are never handed out twice,
 * because FreePort only returns 0. Encode and decode copy min(len, output length) bytes, so a
 * short output array truncates without an error.
 */
package com.hikvision.audio;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native AudioEngine library (libAudioEngine.so) behind AudioCodec, for runs on
 * the host: ports are handed out, every known codec type (0..10) opens, and encoding and decoding
 * pass the bytes through unchanged (as much as the output buffer holds). No audio is compressed.
 */
@Implements(AudioCodec.class)
public class ShadowAudioCodec {
    private static int nextPort;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected int GetPort() {
        return nextPort++;
    }

    @Implementation
    protected int FreePort(int nPort) {
        return 0;
    }

    @Implementation
    protected int OpenAudioDecoder(int nPort, int codecType) {
        return knownType(codecType);
    }

    @Implementation
    protected int OpenAudioEncoder(int nPort, int codecType) {
        return knownType(codecType);
    }

    @Implementation
    protected int DecodeAudioData(int nPort, byte[] strData, int len, byte[] data) {
        return copy(strData, len, data);
    }

    @Implementation
    protected int EncodeAudioData(int nPort, byte[] inData, int inLen, byte[] strData) {
        return copy(inData, inLen, strData);
    }

    @Implementation
    protected int CloseAudioDecoder(int nPort) {
        return 0;
    }

    @Implementation
    protected int CloseAudioEncoder(int nPort) {
        return 0;
    }

    @Implementation
    protected int SetAudioParam(int nPort, AudioCodecParam audioParam) {
        return 0;
    }

    @Implementation
    protected int SetVolume(int nPort, int volume) {
        return 0;
    }

    @Implementation
    protected int OpenAGC(int nPort, int output) {
        return 0;
    }

    @Implementation
    protected int FastDenoiseMode(int nPort, boolean isEnable) {
        return 0;
    }

    @Implementation
    protected int SetWriteFile(int nPort, boolean isWriteFile) {
        return 0;
    }

    private static int knownType(int codecType) {
        return codecType >= 0 && codecType <= 10 ? 0 : 0x80000003;
    }

    private static int copy(byte[] in, int len, byte[] out) {
        int n = Math.min(len, out.length);
        System.arraycopy(in, 0, out, 0, n);
        return n;
    }
}
