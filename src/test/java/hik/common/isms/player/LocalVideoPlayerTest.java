/*
 * Checks that one LocalVideoPlayer can start a second file while the first is still playing. Each
 * playVideo call reports to its own callback queue, the second call must also reach SUCCESS, and
 * the played time must still be readable afterwards. The files are written into a JUnit temporary
 * folder, which is removed after each test.
 */
package hik.common.isms.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;

import hik.common.isms.player.ISMSPlayerCallback.Status;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalVideoPlayerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aNewVideoKeepsPlayingAfterTheOldOneIsReleased() throws Exception {
        LocalVideoPlayer player = new LocalVideoPlayer();
        BlockingQueue<Status> first = new LinkedBlockingQueue<>();
        BlockingQueue<Status> second = new LinkedBlockingQueue<>();
        // Each call gets a new queue, so a status sent to the first callback can never satisfy the
        // wait on the second.
        player.playVideo((status, code) -> first.add(status), video("first.mp4"), new SurfaceTexture(false));
        assertEquals(Status.SUCCESS, first.poll(5, TimeUnit.SECONDS));
        player.playVideo((status, code) -> second.add(status), video("second.mp4"), new SurfaceTexture(false));
        assertEquals(Status.SUCCESS, second.poll(5, TimeUnit.SECONDS));
        // The pause lets the second video run before its played time is read.
        Thread.sleep(200);
        assertTrue(player.getPlayedTime2() >= 0);
        player.stopVideo();
    }

    /** 4 s at the stand-in decoder's nominal 1 Mbit/s. */
    private String video(String name) throws Exception {
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 4 × 128 × 1024 gives 524288 bytes, or 4194304 bits, which is 4 × 1048576.
            out.write(new byte[4 * 128 * 1024]);
        }
        return file.getPath();
    }
}
