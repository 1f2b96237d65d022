/*
 * Robolectric tests of the video player. A video file is written with MediaFolders.video and
 * opened either by tapping its thumbnail in the manager or from an intent built by playIntent. The
 * tests check the duration text, pausing, seeking through the SeekBar's listener, snapshots
 * counted in the title and listed in the manager under today's date, and that the player closes
 * itself when the file is missing. Background playback is given real time with Thread.sleep or
 * waitFor, and the main looper is idled so that posted UI updates run.
 */
package hik.bussiness.isms.mediafilepad.video;

import static hik.bussiness.isms.mediafilepad.MediaFolders.groupText;
import static hik.bussiness.isms.mediafilepad.MediaFolders.open;
import static hik.bussiness.isms.mediafilepad.MediaFolders.tapThumbnail;
import static hik.bussiness.isms.mediafilepad.MediaFolders.video;
import static hik.bussiness.isms.mediafilepad.MediaFolders.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SeekBar;
import android.widget.TextView;

import hik.bussiness.isms.mediafilepad.MediaFolders;
import hik.bussiness.isms.mediafilepad.R;
import hik.bussiness.isms.mediafilepad.data.bean.LocalPicture;
import hik.bussiness.isms.portalpad.AppScreens;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest {
    /** 20 s at the stand-in decoder's nominal 1 Mbit/s. */
    private static final int TWENTY_SECONDS = 20 * 128 * 1024;

    @After
    public void closeScreens() {
        AppScreens.closeScreens();
    }

    @Test
    public void playsPausesSeeksAndSnapshotsIntoTheFileManager() throws Exception {
        video("2024-05-02", "20240502080000000", TWENTY_SECONDS);
        Activity manager = MediaFolders.openManager();
        tapThumbnail(manager, 0, 0);
        // open loads the class named in the started intent and sets it up with that intent, so the
        // extras the manager put in reach the player.
        VideoPlayActivity player = open(shadowOf(manager).getNextStartedActivity());
        final TextView position = player.findViewById(R.id.position_text);
        View progress = player.findViewById(R.id.progress_layout);
        // The progress layout shows once playback is ready; only then is the duration text filled
        // in.
        waitFor(() -> progress.getVisibility() == View.VISIBLE);
        assertEquals("00:00:20", ((TextView) player.findViewById(R.id.duration_text)).getText().toString());

        // While paused, capture is disabled, so no snapshot can be taken from a stopped frame.
        player.findViewById(R.id.player_action_pause_button).performClick();
        assertFalse(player.findViewById(R.id.player_action_capture_button).isEnabled());
        SeekBar seekBar = player.findViewById(R.id.preview_seek_bar);
        // Calls the listener as a user drag to 10 (fromUser true); the position text then reads
        // 00:00:10, so one step of progress is one second.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 10, true);
        // Real time for the player's own thread to apply the seek; the same button then resumes
        // playback, and idling the main looper for 150 ms runs the posted position update.
        Thread.sleep(1200);
        player.findViewById(R.id.player_action_pause_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals("00:00:10", position.getText().toString());
        assertEquals(10, seekBar.getProgress());

        player.findViewById(R.id.player_action_capture_button).performClick();
        // The title is index/total; the snapshot adds one file to the set, so both numbers move
        // from 1 to 2.
        assertEquals("2/2", ((TextView) player.findViewById(R.id.isms_file_title_text)).getText().toString());
        ExpandableListView list = manager.findViewById(R.id.thumb_picture_list_view);
        // Snapshots are saved under the current date, so the manager's first group becomes today's
        // date with slashes and a count of one.
        waitFor(() -> groupText(list, 0).equals(today().replace('-', '/') + "(1)"));
    }

    @Test
    public void aSnapshotBeforePlaybackIsReadyIsNotCounted() throws Exception {
        // Capture is clicked right after opening, before playback is ready.
        VideoPlayActivity player = open(playIntent(video("2024-05-02", "20240502080000000", TWENTY_SECONDS)));
        player.findViewById(R.id.player_action_capture_button).performClick();
        // The title keeps 1/1 and today's picture folder stays empty, so the early capture neither
        // saved nor counted a file.
        assertEquals("1/1", ((TextView) player.findViewById(R.id.isms_file_title_text)).getText().toString());
        assertFalse(new File(MediaFolders.folder("picture", today()), "").list().length > 0);
    }

    @Test
    public void aMissingFileClosesThePlayer() throws Exception {
        // The path is under the app's files directory but was never written, so opening it fails
        // and the player finishes itself.
        VideoPlayActivity player = open(playIntent(new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone.mp4")));
        waitFor(player::isFinishing);
    }

    private static String today() {
        // Same pattern as the dated folder names; Locale.US keeps the digits ASCII whatever the
        // default locale is.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    private static Intent playIntent(File video) {
        // Builds the extras the player reads: a VIDEO LocalPicture pointing at the file, index 1
        // and total 1, which makes the title 1/1.
        LocalPicture picture = new LocalPicture();
        picture.setType(LocalPicture.ImageType.VIDEO);
        picture.setVideoPath(video.getPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class);
        intent.putExtra("isms_file_argument_local_image", picture);
        intent.putExtra("isms_file_local_video_index_title", 1);
        intent.putExtra("isms_file_local_file_total_size", 1);
        return intent;
    }
}
