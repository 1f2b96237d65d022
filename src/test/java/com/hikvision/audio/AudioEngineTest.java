/*
 * Drives an intercom AudioEngine through open, parameter setup, callback registration and start.
 * It checks that recorded frames reach the record callback and stop arriving once recording stops.
 * A second test shows that a refused parameter leaves recording unable to start. Timing rests on
 * idling the main looper, so frame counts follow simulated time, not wall time.
 */
package com.hikvision.audio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Two-way talk as the player drives it, on the host's stand-ins for the codec library, the
 * microphone (a 1 kHz tone, a notification every 20 ms) and the speaker.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioEngineTest {

    @Test
    public void talkDeliversRecordedFramesThroughTheRecordCallback() {
        AudioEngine engine = new AudioEngine(AudioEngine.CAE_INTERCOM);
        assertEquals(0, engine.open());
        assertEquals(0, engine.setAudioParam(g711(), AudioEngine.PARAM_MODE_PLAY));
        assertEquals(0, engine.setAudioParam(g711(), AudioEngine.PARAM_MODE_RECORDE));
        List<Integer> frames = new ArrayList<>();
        assertEquals(0, engine.setAudioCallBack((AudioEngineCallBack.RecordDataCallBack) (data, length) -> frames.add(length),
                AudioEngine.RECORDE_DATA_CALLBACK));
        assertEquals(0, engine.startPlay());
        assertEquals(0, engine.startRecord());
        // Feeds 480 bytes to the playing side; the test only checks that the call is accepted.
        assertEquals(0, engine.inputData(new byte[480], 480));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // 100 ms at one frame every 20 ms gives 5 frames. Each frame is 20 ms of 8000 Hz mono
        // audio at 2 bytes a sample: 160 samples × 2 = 320 bytes.
        assertEquals(5, frames.size());
        assertEquals(320, (int) frames.get(0));

        assertEquals(0, engine.stopRecord());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Another 100 ms after stopRecord adds no frame, so the count stays at 5.
        assertEquals(5, frames.size());
        engine.close();
    }

    @Test
    public void paramsOutsideTheCodecTableAreRefusedAndNothingStarts() {
        AudioEngine engine = new AudioEngine(AudioEngine.CAE_INTERCOM);
        engine.open();
        AudioCodecParam param = g711();
        param.nSampleRate = 16000;
        // A 16000 Hz rate is refused with a negative code. startRecord then fails too, because no
        // record parameter was accepted.
        assertEquals(-2147483645, engine.setAudioParam(param, AudioEngine.PARAM_MODE_RECORDE));
        assertEquals(-2147483644, engine.startRecord());
        engine.close();
    }

    /**
     * Codec type 1 at 8000 Hz with 2-byte mono samples: the combination the engine accepts for
     * both play and record.
     */
    private static AudioCodecParam g711() {
        AudioCodecParam param = new AudioCodecParam();
        param.nCodecType = 1;
        param.nSampleRate = 8000;
        param.nBitRate = 64000;
        param.nBitWidth = 2;
        param.nChannel = 1;
        param.nVolume = 100;
        return param;
    }
}
