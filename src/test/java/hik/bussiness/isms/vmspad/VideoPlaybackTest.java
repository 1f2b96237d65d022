/*
 * Covers the playback wall, the single-playback screen and the device-direct video setting on a
 * MainActivity signed in through VideoPreviewTest.signInAsAdmin. It reuses that class's static
 * tap, tapText and waitFor, so every tap is followed by time for the app and a layout. Tests pick
 * cameras by name through the region lists. They then inspect the selected PlaybackWindowView's
 * query, record segments and playback clock, or PlatformServer's log of served requests. Each test
 * signs in afresh and stops the server afterwards.
 */
package hik.bussiness.isms.vmspad;

import static hik.bussiness.isms.vmspad.VideoPreviewTest.tap;
import static hik.bussiness.isms.vmspad.VideoPreviewTest.tapText;
import static hik.bussiness.isms.vmspad.VideoPreviewTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import hik.bussiness.isms.portalpad.AppScreens;
import hik.bussiness.isms.portalpad.main.MainActivity;
import hik.bussiness.isms.vmspad.playback.MultiPlaybackFragment;
import hik.bussiness.isms.elspad.widgets.TimeBarView;
import hik.bussiness.isms.vmspad.playback.PlaybackWindowView;
import hik.bussiness.isms.vmspad.preview.PreviewWindowView;
import hik.bussiness.isms.vmspad.playback.SinglePlaybackActivity;
import hik.bussiness.isms.vmspad.widget.window.WindowGroup;
import hik.common.isms.corewrapper.util.TimeUtils;
import hik.common.isms.vmslogic.data.bean.RecordQueryCondition;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;

import platform.PlatformServer;

/** The playback tab, single playback and the video settings on the stand-in platform, signed in as admin. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class VideoPlaybackTest {

    private MainActivity main;

    @Before
    public void signIn() throws Exception {
        main = AppScreens.open(VideoPreviewTest.signInAsAdmin());
        // Gives the main screen's first loads time to finish before any test taps.
        waitFor(20);
    }

    @After
    public void signOut() {
        AppScreens.endApp();
        PlatformServer.stop();
    }

    /** Opens the playback tab from the menu and returns its wall. */
    private View playbackTab() throws InterruptedException {
        tap(main, hik.bussiness.isms.portalpad.R.id.portal_main_title_left_image);
        RecyclerView menus = main.findViewById(hik.bussiness.isms.portalpad.R.id.modules_recycler_view);
        // The drawer list is measured and laid out by hand at 300 by 800 so its row holders exist.
        // The test expects position 1 to open the playback tab.
        menus.measure(0, 0);
        menus.layout(0, 0, 300, 800);
        menus.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(15);
        // The tab is found through the fragment manager. Its root view scopes later lookups to
        // this tab rather than to the preview wall.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MultiPlaybackFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no playback tab");
    }

    private PlaybackWindowView selectedWindow(View wall) {
        WindowGroup group = wall.findViewById(R.id.window_group);
        // The cast holds because the playback tab's window group holds PlaybackWindowViews.
        return (PlaybackWindowView) group.getWindowGroupAdapter().getSelectedWindow();
    }

    @Test
    public void playbackTabPlaysAPickedCameraAndTheTimeBarSeeks() throws Exception {
        View wall = playbackTab();
        wall.findViewById(R.id.player_add_channel_image).performClick();
        waitFor(15);
        tapText(main, "Headquarters");
        tapText(main, "Lobby");
        tapText(main, "Lobby speed dome");
        PlaybackWindowView window = selectedWindow(wall);
        assertEquals("camera-lobby-dome", window.getResourceBean().getIndexCode());
        // Status 3 is the value asserted after every successful play in these tests.
        assertEquals(3, window.getPlayerStatus());
        // From the day's first record, at midnight.
        long first = TimeUtils.parseToMillis(window.getRecordInfo().getSegmentList().getFirst().getBeginTime());
        // The first record begins within a second of today's midnight, and the clock is within a
        // minute of it, so playback starts at that record.
        assertEquals(TimeUtils.getStartOfToday().getTimeInMillis(), first, 1000);
        assertEquals(first, window.getSystemTime(), 60_000);

        // 90 px to the left on the bar (30 px a 10 minutes) plays from half past midnight, or
        // from half of what is recorded in the day's first half hour.
        long last = TimeUtils.parseToMillis(window.getRecordInfo().getSegmentList().getLast().getEndTime());
        // Half the recorded span in minutes, capped at 30. A 40-minute span gives 2,400,000 /
        // 120,000 = 20, so the drag is 60 px and the expected clock is first plus 20 minutes. A
        // full half hour gives 90 px.
        long minutes = Math.min(30, (last - first) / 120_000);
        TimeBarView bar = wall.findViewById(R.id.player_time_bar);
        // Drags left from x 600 by 3 px per expected minute.
        drag(bar, 600, 600 - 3 * minutes);
        waitFor(15);
        assertEquals(first + minutes * 60_000, window.getSystemTime(), 60_000);
    }

    private static void drag(View view, float fromX, float toX) {
        // All three events share one downTime and are 50 ms apart in event time, so the bar sees
        // one gesture at y 20 from down through move to up.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, toX, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 20, 0));
    }

    /** Picks a camera in the playback tab's first window. */
    private PlaybackWindowView playInPlaybackTab(String... path) throws InterruptedException {
        // Each call reopens the tab through the drawer before adding a camera to its selected
        // window.
        View wall = playbackTab();
        wall.findViewById(R.id.player_add_channel_image).performClick();
        waitFor(15);
        for (String name : path) {
            tapText(main, name);
        }
        return selectedWindow(wall);
    }

    @Test
    public void dateChosenInTheDialogQueriesThatDay() throws Exception {
        PlaybackWindowView window = playInPlaybackTab("Headquarters", "Lobby", "Lobby speed dome");
        tap(main, R.id.playback_data_button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Yesterday at midnight serves as the calendar page, the day number and the expected
        // playback clock.
        Calendar yesterday = TimeUtils.getStartOfToday();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // on the 1st, yesterday is on the month before, as a swipe back shows it
        ((MaterialCalendarView) dialog.findViewById(R.id.pick_calendar_view)).setCurrentDate(CalendarDay.from(yesterday), false);
        ArrayList<View> days = new ArrayList<>();
        // Several cells can show the same number, for example "1" of this month and of a
        // neighbouring one. Each match's date is therefore compared with yesterday before the cell
        // is clicked.
        dialog.getWindow().getDecorView().findViewsWithText(days, String.valueOf(yesterday.get(Calendar.DAY_OF_MONTH)),
                View.FIND_VIEWS_WITH_TEXT);
        for (View day : days) {
            // getDate is called through reflection on the cell view.
            Object date = ReflectionHelpers.callInstanceMethod(day, "getDate");
            if (yesterday.equals(((CalendarDay) date).getCalendar())) {
                day.performClick();
            }
        }
        dialog.findViewById(R.id.playback_data_finish).performClick();
        waitFor(15);

        assertEquals(3, window.getPlayerStatus());
        RecordQueryCondition condition = window.getRecordQueryCondition();
        // Only the day of year is compared, which is enough to show the query is for yesterday's
        // date.
        assertEquals(yesterday.get(Calendar.DAY_OF_YEAR), condition.getCurrCalendar().get(Calendar.DAY_OF_YEAR));
        // Yesterday's 24 records of 55 minutes.
        assertEquals(24, window.getRecordInfo().getSegmentList().size());
        // After the date change, playback starts within a minute of yesterday's midnight.
        assertEquals(yesterday.getTimeInMillis(), window.getSystemTime(), 60_000);
    }

    @Test
    public void storageChoiceSendsItsCode() throws Exception {
        PlaybackWindowView window = playInPlaybackTab("Headquarters", "Lobby", "Lobby entrance");
        // The storage position code is 0 before any choice is made.
        assertEquals(0, window.getRecordQueryCondition().getRecordPos());
        tap(main, R.id.playback_storage_position_button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ArrayList<View> rows = new ArrayList<>();
        // Walks up from the "Device storage" label to its clickable row, as tapText does, but
        // inside the dialog's own window.
        dialog.getWindow().getDecorView().findViewsWithText(rows, "Device storage", View.FIND_VIEWS_WITH_TEXT);
        View row = rows.get(0);
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.playback_storage_finish).performClick();
        waitFor(15);
        // The choice sends code 1 in the record query and replays, and the button then shows the
        // chosen name.
        assertEquals(1, window.getRecordQueryCondition().getRecordPos());
        assertEquals(3, window.getPlayerStatus());
        assertEquals("Device storage",
                ((TextView) main.findViewById(R.id.playback_storage_position_button)).getText().toString());
    }

    @Test
    public void singlePlaybackOpensFromThePreviewToolbarAndCloses() throws Exception {
        // Starts on the preview wall, which the main screen shows after sign-in, not on the
        // playback tab.
        tap(main, R.id.player_add_channel_image);
        tapText(main, "Headquarters");
        tapText(main, "Lobby");
        tapText(main, "Lobby speed dome");
        tap(main, R.id.player_action_jump_playback_button);
        // The jump button starts SinglePlaybackActivity; nextStarted takes that intent and open
        // builds the screen.
        SinglePlaybackActivity single = AppScreens.open(AppScreens.nextStarted(main));
        waitFor(20);
        WindowGroup group = single.findViewById(R.id.window_group);
        PlaybackWindowView window = (PlaybackWindowView) group.getWindowGroupAdapter().getSelectedWindow();
        assertEquals("camera-lobby-dome", window.getResourceBean().getIndexCode());
        assertEquals(3, window.getPlayerStatus());
        tap(single, R.id.back_button);
        // The back button finishes the single-playback screen.
        assertTrue(single.isFinishing());
    }

    @Test
    public void deviceDirectTurnedOnInTheVideoSettingsIsUsedByTheNextPreview() throws Exception {
        // The settings row starts a separate activity, which is opened the same way.
        tap(main, hik.bussiness.isms.portalpad.R.id.sys_setting_layout);
        Activity settings = AppScreens.open(AppScreens.nextStarted(main));
        waitFor(10);
        tap(settings, R.id.isms_vmspad_video_setting_item);
        // The video settings item shows the switch, and one tap turns it on.
        tap(settings, R.id.video_set_device_direct_switch);
        assertTrue(((CompoundButton) settings.findViewById(R.id.video_set_device_direct_switch)).isChecked());
        // Finishing settings returns to the main screen, whose next preview is expected to read
        // the setting.
        settings.finish();
        waitFor(10);

        tap(main, R.id.player_add_channel_image);
        tapText(main, "Headquarters");
        tapText(main, "Lobby");
        tapText(main, "Lobby speed dome");
        // The window asks for the device's address and plays from it, not from the platform.
        WindowGroup group = main.findViewById(R.id.window_group);
        assertEquals(3, ((PreviewWindowView) group.getWindowGroupAdapter().getSelectedWindow()).getPlayerStatus());
        // The served-request log shows the device search call and no preview-parameter request.
        assertTrue(PlatformServer.served().contains("POST /vms/api/v1/devices/searches"));
        assertFalse(PlatformServer.served().toString().contains("getPreviewParam"));
    }
}
