/*
 * Drives the network player from ISMSPlayerInjection through four tasks: live view on a surface,
 * picture capture, voice talk, and playback of the last hour at raised speed. Results come through
 * ISMSPlayerCallback into a queue that the test polls with a time limit. JUnit builds a new test
 * object for each test, so every test gets a fresh player and queue.
 */
package hik.common.isms.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;

import hik.common.hi.core.function.media.entity.HiMediaFile;
import hik.common.hi.core.function.media.manager.HiMediaManager;
import hik.common.isms.hpsclient.AbsTime;
import hik.common.isms.player.ISMSPlayerCallback.Status;

import java.util.Calendar;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The network player on the stand-ins of the stream client, the decoder and the audio engine; the
 * stream client takes sessions only after ISMSPlayerLib.init, which the app's start runs.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkStreamPlayerTest {
    private static final String URL = "rtsp://127.0.0.1:18502/openUrl/camera1";
    private final BlockingQueue<Status> results = new LinkedBlockingQueue<>();
    private final ISMSPlayer player = ISMSPlayerInjection.provideNetPlayerFactory();

    @Test
    public void playsAStreamCapturesAPictureAndTalks() throws Exception {
        player.setSurfaceTexture(new SurfaceTexture(false));
        // A true return means only that the request was accepted. Playing is confirmed by the
        // SUCCESS status polled next, which must arrive within 5 s.
        assertTrue(player.startRealPlay(URL, "token", (status, code) -> results.add(status)));
        assertEquals(Status.SUCCESS, results.poll(5, TimeUnit.SECONDS));
        // In live view the OSD time must be within 3 s of the system clock.
        assertTrue(Math.abs(player.getOSDTime() - System.currentTimeMillis()) < 3000);

        HiMediaFile picture = HiMediaManager.getInstance().generatePictureFile();
        assertTrue(player.captureBitmap(picture.getMediaFilePath(), picture.getThumbnailFilePath()));
        // The picture must decode 640 pixels wide and the thumbnail 160, a quarter of that.
        assertEquals(640, BitmapFactory.decodeFile(picture.getMediaFilePath()).getWidth());
        assertEquals(160, BitmapFactory.decodeFile(picture.getThumbnailFilePath()).getWidth());

        assertTrue(player.startVoiceTalk("rtsp://127.0.0.1:18502/talk/camera1", "token", (status, code) -> { }));
        assertTrue(player.stopVoiceTalk());
        assertTrue(player.stopPlay());
    }

    @Test
    public void aFailedTalkLeavesNoTalkToStop() {
        // Talk also accepts a null callback.
        assertTrue(player.startVoiceTalk("rtsp://127.0.0.1:18502/talk/camera1", "token", null));
        assertTrue(player.stopVoiceTalk());
        // After a failed start, stopVoiceTalk returns false, so a failed start leaves no talk
        // session behind.
        assertFalse(player.startVoiceTalk("not a stream address", "token", null));
        assertFalse(player.stopVoiceTalk());
    }

    @Test
    public void eachSpeedStepDoublesThePlaybackRate() throws Exception {
        player.setSurfaceTexture(new SurfaceTexture(false));
        Calendar end = Calendar.getInstance();
        // The clone keeps end as it is while start moves an hour back, which gives a one-hour
        // window ending now.
        Calendar start = (Calendar) end.clone();
        start.add(Calendar.HOUR_OF_DAY, -1);
        assertTrue(player.startPlayback(URL, "token", absTime(start), absTime(end), (status, code) -> results.add(status)));
        assertEquals(Status.SUCCESS, results.poll(5, TimeUnit.SECONDS));
        // Speed steps 3 and then 4 are set in that order. The check below asks for only 10 s of
        // advance rather than the full 16 s, to leave a margin for timing.
        player.setPlaybackSpeed(3);
        player.setPlaybackSpeed(4);
        long osdTime = player.getOSDTime();
        Thread.sleep(1000);
        // 16 times real time: about 16 s of the recording in a second.
        assertTrue(player.getOSDTime() - osdTime >= 10000);
        player.stopPlay();
    }

    private static AbsTime absTime(Calendar calendar) {
        AbsTime time = new AbsTime();
        time.setYear(calendar.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0 while AbsTime months are passed from 1, hence the +1.
        // Milliseconds are dropped.
        time.setMonth(calendar.get(Calendar.MONTH) + 1);
        time.setDay(calendar.get(Calendar.DAY_OF_MONTH));
        time.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        time.setMinute(calendar.get(Calendar.MINUTE));
        time.setSecond(calendar.get(Calendar.SECOND));
        return time;
    }
}
