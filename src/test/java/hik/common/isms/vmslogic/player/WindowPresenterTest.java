/*
 * Runs the preview and playback window presenters from VMSLogicInjection on a test Window, which
 * always reports itself active and has a surface of its own. The tests cover live view with
 * picture capture and talk, playback with records, seek and pause, releasing a stream, and
 * switching camera after a query on a past day. Each test signs in through
 * RemoteDataSourceTest.signIn when it fetches cameras. The After method ends the app and stops the
 * server. waitFor polls a condition for up to 15 s and fails the test if the condition never
 * holds.
 */
package hik.common.isms.vmslogic.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;

import androidx.lifecycle.LiveData;
import org.robolectric.RuntimeEnvironment;

import host.DeviceKeyStore;

import hik.bussiness.isms.portalpad.AppScreens;
import hik.bussiness.isms.portalpad.PortalPreferences;
import hik.common.hi.core.function.media.entity.HiMediaFile;
import hik.common.isms.corewrapper.util.TimeUtils;
import hik.common.isms.player.ISMSPlayerCallback.Status;
import hik.common.isms.vmslogic.VMSLogicInjection;
import hik.common.isms.vmslogic.data.RemoteDataSource;
import hik.common.isms.vmslogic.data.RemoteDataSourceTest;
import hik.common.isms.vmslogic.data.bean.ISMSState;
import hik.common.isms.vmslogic.data.bean.RecordParam;
import hik.common.isms.vmslogic.data.bean.ResourceBean;
import hik.common.isms.vmslogic.data.bean.ResourceList;

import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.MediaPlayer.PlayM4.Player;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import platform.PlatformServer;

/**
 * The preview and playback window presenters on a window of the host, against the stand-in
 * platform and the stream, decoder and audio stand-ins, after a real sign-in.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WindowPresenterTest {
    /**
     * One window serves both kinds of presenter. JUnit makes a new one per test, since it builds a
     * new test object each time.
     */
    private final Window window = new Window();

    @Before
    public void prepare() throws Exception {
        DeviceKeyStore.install(null);
        PortalPreferences.getInstance().setFirstOpen(false);
    }

    @After
    public void stopPlatform() {
        AppScreens.endApp();
        PlatformServer.stop();
    }

    @Test
    public void previewPlaysACameraCapturesAPictureAndTalks() throws Exception {
        // Fetching the camera signs in first, so the presenter is built only after a session
        // exists.
        ResourceBean entrance = camera("preview", 0);
        PreviewWindowContract.Presenter presenter = VMSLogicInjection.providePreviewWindowPresenter(window);
        presenter.applyResourceBean(entrance);
        // The play state LiveData is read only after the player status reaches 3, and by then it
        // must hold SUCCESS.
        waitFor(() -> presenter.getPlayerStatus() == 3);
        assertEquals(Status.SUCCESS, state(presenter.getPlayStateLiveData()));

        HiMediaFile picture = presenter.capturePicture(RuntimeEnvironment.getApplication());
        assertNotNull(BitmapFactory.decodeFile(picture.getMediaFilePath()));

        // Talk starts asynchronously after the privilege check, so the test waits for the talk
        // LiveData's first value before reading its status.
        presenter.checkTalkPrivilege();
        waitFor(() -> presenter.getTalkStateLiveData().getValue() != null);
        assertEquals(Status.SUCCESS, state(presenter.getTalkStateLiveData()));
        presenter.stopVoiceTalk();
        presenter.releaseWindow();
    }

    @Test
    public void playbackFindsTheDaysRecordsPlaysSeeksAndPauses() throws Exception {
        ResourceBean entrance = camera("playback", 0);
        PlaybackWindowContract.PlaybackPresenter presenter = VMSLogicInjection.providePlaybackWindowPresenter(window);
        presenter.startFromResource(entrance);
        waitFor(() -> presenter.getPlayerStatus() == 3);
        // The records are read once the player status reaches 3, after the presenter has queried
        // the day's records.
        RecordParam records = presenter.getRecordParamLive().getValue();
        // the stand-in's rule: 55 minutes recorded, 5 minutes not, from the start of the day
        assertFalse(records.getSegmentList().isEmpty());

        // half an hour on, or half of what is recorded in the day's first half hour
        long last = TimeUtils.parseToMillis(records.getSegmentList().getLast().getEndTime());
        // Example: with the OSD at 08:00 and the last record ending at 20:00, the target is
        // min(08:30, 14:00) = 08:30. With the last record ending at 08:40, it is min(08:30, 08:20)
        // = 08:20. Either way, the target stays before the last end time.
        long target = Math.min(presenter.getOsdTime() + 30 * 60_000L, (presenter.getOsdTime() + last) / 2);
        assertTrue(presenter.seekTo(target));
        // The seek counts as done once the OSD time is within one minute of the target.
        waitFor(() -> Math.abs(presenter.getOsdTime() - target) < 60_000);
        assertTrue(presenter.pausePlayback());
        long paused = presenter.getOsdTime();
        // Half a second of app time passes, and a paused player must still show the same OSD time.
        AppScreens.waitForApp(500);
        assertEquals(paused, presenter.getOsdTime());
        presenter.releaseWindow();
    }

    @Test
    public void releasingThePreviewWindowStopsItsStream() throws Exception {
        // Ports already open are noted first, so that only the streams this presenter opens are
        // checked after release.
        Set<Integer> before = openStreams();
        PreviewWindowContract.Presenter presenter = VMSLogicInjection.providePreviewWindowPresenter(window);
        presenter.applyResourceBean(camera("preview", 0));
        waitFor(() -> presenter.getPlayerStatus() == 3);
        Set<Integer> ours = openStreams();
        ours.removeAll(before);
        assertFalse(ours.isEmpty());

        presenter.releaseWindow();
        // the decoder's port of the camera's stream is closed (the stop runs off the main thread)
        waitFor(() -> ours.stream().noneMatch(openStreams()::contains));
    }

    @Test
    public void anotherCameraAfterAPastDayFindsTodaysRecords() throws Exception {
        List<ResourceBean> cameras = cameras("playback");
        PlaybackWindowContract.PlaybackPresenter presenter = VMSLogicInjection.providePlaybackWindowPresenter(window);
        presenter.startFromResource(cameras.get(0));
        waitFor(() -> presenter.getPlayerStatus() == 3);
        long today = TimeUtils.getStartOfToday().getTimeInMillis();
        // The record query moves to yesterday: from 24 hours before today's midnight up to the
        // last millisecond before it.
        presenter.setRecordQuery(null, today - 24 * 3_600_000L, today - 1, null);
        waitFor(() -> presenter.getPlayerStatus() == 3);

        presenter.startFromResource(cameras.get(1));
        // After the switch, the status must first leave 2. Then the new camera must have found
        // non-empty records and reached status 3.
        waitFor(() -> presenter.getPlayerStatus() != 2);
        RecordParam records = presenter.getRecordParamLive().getValue();
        assertNotNull("records found", records);
        assertFalse(records.getSegmentList().isEmpty());
        assertEquals(3, presenter.getPlayerStatus());
        presenter.releaseWindow();
    }

    /** Signs in and gives the lobby camera at that place of the list the app asks for. */
    private static ResourceBean camera(String type, int index) throws Exception {
        return cameras(type).get(index);
    }

    /** Signs in and gives the lobby cameras of the list the app asks for. */
    private static List<ResourceBean> cameras(String type) throws Exception {
        RemoteDataSource source = RemoteDataSourceTest.signIn("admin");
        ResourceList cameras = (ResourceList) RemoteDataSourceTest.<ResourceList>await(
                cb -> source.getResourceList("region-lobby", 1, type, cb));
        return cameras.getList();
    }

    /** The ports of the decoder stand-in that have a stream open. */
    private static Set<Integer> openStreams() {
        // A port counts as open when the decoder reports a type of 0 or more for it; ports 0 to
        // 499 are scanned.
        return IntStream.range(0, 500).filter(port -> Player.getInstance().getDecoderType(port) >= 0)
                .boxed().collect(Collectors.toSet());
    }

    private static Status state(LiveData<ISMSState> live) {
        return live.getValue().getStatus();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 150 waits of 100 ms, ending early once the condition holds. The final assertion
        // fails the test if it still does not hold.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            AppScreens.waitForApp(100);
        }
        assertTrue("in time", condition.getAsBoolean());
    }

    /** The window the presenters draw on: a surface of its own, always shown. */
    private static final class Window implements PreviewWindowContract.PreviewView, PlaybackWindowContract.PlaybackView {
        private final SurfaceTexture surface = new SurfaceTexture(false);

        @Override
        public void setPresenter(PreviewWindowContract.Presenter presenter) {
        }

        @Override
        public void setPresenter(PlaybackWindowContract.PlaybackPresenter presenter) {
        }

        @Override
        public boolean isActive() {
            return true;
        }

        @Override
        public SurfaceTexture getSurfaceTexture() {
            return surface;
        }
    }
}
