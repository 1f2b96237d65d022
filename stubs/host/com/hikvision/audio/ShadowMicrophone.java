/*
 * This shadow ignores audioFormat and isBlocking. The minimum buffer is always sized for 16-bit
 * samples (44100 Hz stereo gives 44100/25*2*2 = 7056 bytes), and every read fills the whole
 * request at once. On a device the minimum depends on the format, and a non-blocking read returns
 * only the audio that is ready.
 */
package com.hikvision.audio;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the microphone (the native side of android.media.AudioRecord) for runs on the
 * host: it hears a steady 1 kHz tone as 16-bit mono PCM, and while recording it raises the
 * periodic position notification every period on the main looper, as the device does.
 */
@Implements(AudioRecord.class)
public class ShadowMicrophone {
    private static final int NATIVE_EVENT_NEW_POS = 3;

    @RealObject
    private AudioRecord record;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int periodInFrames;
    private boolean recording;
    private long samples;

    /** 40 ms of 16-bit samples. */
    @Implementation
    protected static int native_get_min_buff_size(int sampleRate, int channelCount, int audioFormat) {
        return sampleRate / 25 * 2 * channelCount;
    }

    @Implementation
    protected int native_set_pos_update_period(int updatePeriod) {
        periodInFrames = updatePeriod;
        return AudioRecord.SUCCESS;
    }

    @Implementation
    protected int native_start(int syncEvent, int sessionId) {
        recording = true;
        schedule();
        return AudioRecord.SUCCESS;
    }

    @Implementation
    protected void native_stop() {
        recording = false;
    }

    @Implementation
    protected int native_read_in_byte_array(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
        for (int i = offsetInBytes; i + 1 < offsetInBytes + sizeInBytes; i += 2, samples++) {
            short sample = (short) (8000 * Math.sin(2 * Math.PI * 1000 * samples / record.getSampleRate()));
            audioData[i] = (byte) sample;
            audioData[i + 1] = (byte) (sample >> 8);
        }
        return sizeInBytes;
    }

    private void schedule() {
        if (periodInFrames > 0) {
            handler.postDelayed(this::notifyPeriod, periodInFrames * 1000L / record.getSampleRate());
        }
    }

    private void notifyPeriod() {
        if (!recording) {
            return;
        }
        ReflectionHelpers.callStaticMethod(AudioRecord.class, "postEventFromNative",
                ClassParameter.from(Object.class, new WeakReference<>(record)),
                ClassParameter.from(int.class, NATIVE_EVENT_NEW_POS),
                ClassParameter.from(int.class, 0),
                ClassParameter.from(int.class, 0),
                ClassParameter.from(Object.class, null));
        schedule();
    }
}
