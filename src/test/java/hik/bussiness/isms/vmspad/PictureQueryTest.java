/*
 * Drives the picture-query tab of the main screen in a large landscape configuration, signing in
 * as admin before each test and, after it, resetting the time-difference switch and stopping the
 * platform. The helpers act as a user would: tapping by text or id, opening the drawer's tab and
 * its settings, and picking cameras and calendar days. Each step helper ends in waitFor, which
 * runs the paused main looper and lays out the window, because nothing else moves the looper on in
 * this mode. openLicensedTab puts a PictureQueryViewModel built on LicensedCameras into the main
 * screen's view model store before setup, so the tab's panels get that model, and the tests drive
 * and read it next to the screen.
 */
package hik.bussiness.isms.vmspad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import hik.bussiness.isms.portalpad.AppScreens;
import hik.bussiness.isms.portalpad.main.MainActivity;
import hik.bussiness.isms.vmspad.querypicture.PictureQueryViewModel;
import hik.bussiness.isms.vmspad.querypicture.picture.PictureQueryShowFragment;
import hik.common.hi.core.function.config.HiConfig;
import hik.common.isms.vmslogic.data.bean.CaptureResourceBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import platform.PlatformServer;

/**
 * The picture-query tab, signed in as admin on the stand-in platform. The platform refuses the
 * licence check, so the tab shows the licence notice; the jobs behind it run on the camera list a
 * licensed platform would return (LicensedCameras), through the app's view model and panels.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class PictureQueryTest {

    /**
     * Set by openMain and openLicensedTab, and replaced by the new instance when the screen is
     * recreated.
     */
    private MainActivity main;
    /**
     * Only openLicensedTab sets this, so that a test can recreate the very same activity.
     */
    private ActivityController<MainActivity> screen;
    /**
     * The intent that signInAsAdmin returns, from which the main screen is opened.
     */
    private Intent started;

    @Before
    public void signIn() throws Exception {
        started = VideoPreviewTest.signInAsAdmin();
    }

    /**
     * The time-difference switch is a global setting that one test turns on, so it is reset here
     * for the next test.
     */
    @After
    public void signOut() {
        HiConfig.getInstance().setTimeDiffSwitchOn(false);
        AppScreens.endApp();
        PlatformServer.stop();
    }

    /** Lets the app work, its clock run and its screen be laid out, as on a device. */
    private void waitFor(int steps) throws InterruptedException {
        // Each step sleeps 200 ms of real time for background work, moves the paused looper on by
        // the same 200 ms, then measures and lays out the decor view at full display size, so
        // views have sizes and positions for the isShown and visible-area checks; waitFor(15)
        // therefore comes to 3 s of each.
        View screen = main.getWindow().getDecorView();
        int width = screen.getResources().getDisplayMetrics().widthPixels;
        int height = screen.getResources().getDisplayMetrics().heightPixels;
        for (int i = 0; i < steps; i++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            screen.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, width, height);
        }
    }

    /** Taps the shown view with this text, as a finger on it does (its row takes the tap). */
    private void tapText(String text) throws InterruptedException {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any view whose text contains this text, ignoring case, so the
        // loop keeps only shown views whose text is exactly equal; if several match, the last one
        // found wins.
        main.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View view = null;
        for (View candidate : found) {
            if (candidate.isShown() && text.contentEquals(((TextView) candidate).getText())) {
                view = candidate;
            }
        }
        assertNotNull("no " + text + " on screen", view);
        // Walks up to the nearest clickable ancestor, which is the row that takes a real tap.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Fifteen steps, three seconds, for whatever the tap opens to load and be laid out.
        waitFor(15);
    }

    private void tap(int id) throws InterruptedException {
        // A view missing from the window makes findViewById return null and the click fail.
        main.findViewById(id).performClick();
        waitFor(10);
    }

    /** The drawer's menu item (the drawer slides in on a device; here its row is tapped). */
    private void openTab() throws InterruptedException {
        // The title bar's left image opens the drawer; then the first row with Picture query as
        // its text is clicked.
        tap(hik.bussiness.isms.portalpad.R.id.portal_main_title_left_image);
        ArrayList<View> found = new ArrayList<>();
        main.findViewById(hik.bussiness.isms.portalpad.R.id.modules_recycler_view)
                .findViewsWithText(found, "Picture query", View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        waitFor(15);
    }

    /** The tab's title-bar button, which opens the query settings. */
    private void openSettings() throws InterruptedException {
        ViewGroup titleRight = main.findViewById(hik.bussiness.isms.portalpad.R.id.isms_portal_title_right_layout);
        // The settings button is taken to be the first child of the title bar's right layout.
        titleRight.getChildAt(0).performClick();
        waitFor(10);
    }

    /** The main screen as the app opens it after the sign-in. */
    private void openMain() throws InterruptedException {
        main = AppScreens.open(MainActivity.class, started);
        waitFor(10);
    }

    /**
     * Opens the tab behind the licence check: the main screen's view model, which all the tab's
     * panels share, reads the licensed camera list.
     */
    private PictureQueryViewModel openLicensedTab() throws Exception {
        // A fresh camera list per call, handed to the view model through the factory.
        final LicensedCameras cameras = new LicensedCameras();
        screen = Robolectric.buildActivity(MainActivity.class, started);
        // get stores the model in the activity's ViewModelStore before setup, so when the tab's
        // panels ask that store for PictureQueryViewModel they receive this instance instead of
        // one built by the default factory.
        PictureQueryViewModel viewModel = ViewModelProviders.of(screen.get(), new ViewModelProvider.Factory() {
            @NonNull
            @Override
            @SuppressWarnings("unchecked")
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new PictureQueryViewModel(cameras);
            }
        }).get(PictureQueryViewModel.class);
        // setup takes the activity through create, start and resume.
        main = AppScreens.opened(screen.setup());
        waitFor(10);
        openTab();
        // The licence notice must not be shown when the tab runs on the licensed camera list.
        assertNull(main.findViewById(R.id.limit_refresh_view));
        openSettings();
        return viewModel;
    }

    /** In the picker: Headquarters, Lobby, then two of its cameras; done. */
    private void pickTwoLobbyCameras() throws InterruptedException {
        // The picker is walked level by level, region, then area, then cameras, and each tapText
        // waits for the next level to load.
        tap(R.id.select_camera_layout);
        tapText("Headquarters");
        tapText("Lobby");
        tapText("Lobby entrance");
        tapText("Lobby speed dome");
        tap(R.id.query_resource_finish_button);
    }

    private RecyclerView grid() {
        // Fails unless the picture grid is present and shown, and returns the RecyclerView inside
        // it.
        EasyRecyclerView grid = main.findViewById(R.id.picture_recycler_view);
        assertTrue("no picture grid on screen", grid != null && grid.isShown());
        return grid.getRecyclerView();
    }

    private static String firstTimeText(RecyclerView grid) {
        // Position 0 needs a laid-out view holder, which waitFor's layout pass provides once the
        // grid holds items.
        View item = grid.findViewHolderForAdapterPosition(0).itemView;
        return ((TextView) item.findViewById(R.id.picture_show_img_time)).getText().toString();
    }

    /** Picks this day in the settings' calendar, for the start or the end time. */
    private void pickDay(int timeSelect, Calendar day) throws InterruptedException {
        pickDay(timeSelect, day, R.id.pick_data_finish);
    }

    /** Picks this day, then leaves the calendar with its finish or its close button. */
    private void pickDay(int timeSelect, Calendar day, int leave) throws InterruptedException {
        tap(timeSelect);
        MaterialCalendarView calendar = main.findViewById(R.id.pick_calendar_view);
        // Moves the calendar to the day's month without animation before looking for its cell.
        calendar.setCurrentDate(CalendarDay.from(day), false);
        waitFor(5);
        View dayView = null;
        // Only enabled CheckedTextView cells with a visible area whose text is the day number
        // count, since the same number can occur in more than one cell; of those, the last one
        // found is clicked.
        for (View view : calendar.getTouchables()) {
            if (view instanceof CheckedTextView && view.isEnabled() && view.getGlobalVisibleRect(new Rect())
                    && String.valueOf(day.get(Calendar.DAY_OF_MONTH)).contentEquals(((TextView) view).getText())) {
                dayView = view;
            }
        }
        assertNotNull("no day " + day.getTime(), dayView);
        dayView.performClick();
        tap(leave);
    }

    private static Calendar daysAgo(int days) {
        // Keeps the current time of day, and daysAgo(0) is now; Calendar.add crosses month and
        // year borders, so three days back from the 2nd falls in the previous month.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -days);
        return day;
    }

    @Test
    public void tabShowsTheLicenceNoticeAndItsSettingsStayClosed() throws InterruptedException {
        openMain();
        openTab();
        // Without the licensed model, the platform's refusal leaves the notice shown.
        assertTrue(main.findViewById(R.id.limit_refresh_view).isShown());
        openSettings();
        // The settings button opens nothing: no fragment is added under the settings tag.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("fragment_picture_query"));
    }

    @Test
    public void twoPickedCamerasGetTheirPicturesAndTheDetailSavesOne() throws Exception {
        PictureQueryViewModel viewModel = openLicensedTab();
        pickTwoLobbyCameras();
        // The model holds the picked cameras in the order they were tapped, the entrance first.
        List<CaptureResourceBean> picked = viewModel.getPictureResources().getValue();
        assertEquals(2, picked.size());
        assertEquals("camera-lobby-entrance", picked.get(0).getCameraIndexCode());
        // The counter reads the number picked over the five allowed.
        assertEquals("2/5", ((TextView) main.findViewById(R.id.select_camera_number)).getText().toString());

        tap(R.id.query_config_finish_button);
        waitFor(20);
        RecyclerView grid = grid();
        // The query on the two cameras brought back at least one picture.
        assertTrue(grid.getAdapter().getItemCount() > 0);
        View item = grid.findViewHolderForAdapterPosition(0).itemView;
        // The stand-in's picture has come.
        assertNotNull(((android.widget.ImageView) item.findViewById(R.id.picture_show_img)).getDrawable());

        // Granting storage access lets the detail's save go ahead without a permission request.
        shadowOf(main.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        item.performClick();
        waitFor(15);
        tap(R.id.picture_detail_save);
        waitFor(15);
        // The save goes to a Picture folder under the public DCIM directory; exactly one non-empty
        // file must be there.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Picture").listFiles();
        assertNotNull(saved);
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        // The full capture (480 by 160) is saved, not the thumbnail (120 by 40).
        android.graphics.Bitmap picture = android.graphics.BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(480, picture.getWidth());
        assertEquals(160, picture.getHeight());
    }

    @Test
    public void theCamerasPicturePagesComeBackWhenTheScreenIsRecreated() throws Exception {
        openLicensedTab();
        pickTwoLobbyCameras();
        tap(R.id.query_config_finish_button);
        waitFor(20);
        assertTrue(grid().getAdapter().getItemCount() > 0);
        // as after a change of the system's dark mode, which the screen does not handle itself
        main = screen.recreate().get();
        waitFor(20);
        // After recreation the fragment manager must hold one added picture page for each of the
        // two picked cameras.
        assertEquals(2, main.getSupportFragmentManager().getFragments().stream()
                .filter(page -> page instanceof PictureQueryShowFragment && page.isAdded()).count());
    }

    @Test
    public void endBeforeStartOrARangeOverTheLimitIsNotQueried() throws Exception {
        PictureQueryViewModel viewModel = openLicensedTab();
        pickTwoLobbyCameras();

        // An end of yesterday is before the start, so finishing shows only the order toast.
        pickDay(R.id.end_time_select, daysAgo(1));
        tap(R.id.query_config_finish_button);
        assertTrue(AppScreens.toastShown(main.getString(R.string.isms_vmspad_select_start_bigger_end)));
        // The end goes back to today before the range limit is tested.
        pickDay(R.id.end_time_select, daysAgo(0));

        // 21600 minutes at most: fifteen days back from now is over, fourteen is not.
        pickDay(R.id.start_time_select, daysAgo(15));
        tap(R.id.query_config_finish_button);
        assertTrue(AppScreens.toastShown(main.getString(R.string.isms_vmspad_select_start_end_15)));
        // The settings stay open after a refused query.
        assertTrue(main.findViewById(R.id.query_config_finish_button).isShown());

        pickDay(R.id.start_time_select, daysAgo(14));
        tap(R.id.query_config_finish_button);
        // An accepted range closes the settings, and the model then holds one picture list for
        // each picked camera.
        assertFalse(main.findViewById(R.id.query_config_finish_button).isShown());
        assertEquals(2, viewModel.getCapturePictureListMap().size());
    }

    @Test
    public void aDayPickedAndClosedWithoutFinishLeavesTheStartTime() throws Exception {
        PictureQueryViewModel viewModel = openLicensedTab();
        // Both the start in milliseconds and its shown text are read first; closing the calendar
        // without finishing must leave both unchanged.
        long start = viewModel.getStartCalendar().getTimeInMillis();
        String shown = ((TextView) main.findViewById(R.id.start_time_text)).getText().toString();
        pickDay(R.id.start_time_select, daysAgo(3), R.id.pick_date_close);
        assertEquals(start, viewModel.getStartCalendar().getTimeInMillis());
        assertEquals(shown, ((TextView) main.findViewById(R.id.start_time_text)).getText().toString());
    }

    @Test
    public void atMostFiveCamerasAndATapAgainRemovesOne() throws Exception {
        PictureQueryViewModel viewModel = openLicensedTab();
        tap(R.id.select_camera_layout);
        LicensedCameras cameras = new LicensedCameras();
        List<CaptureResourceBean> all = new ArrayList<>();
        // The loop and the count below read the list straight after this call, so the callback has
        // to run within it.
        cameras.searchCaptureResources("", 1, new hik.common.isms.vmslogic.data.Callback<hik.common.isms.vmslogic.data.bean.CaptureResourceList>() {
            @Override
            public void onSuccess(hik.common.isms.vmslogic.data.bean.CaptureResourceList result) {
                all.addAll(result.getList());
            }

            @Override
            public void onError(int code, String message) {
            }
        });
        // Every camera goes through the model's add, with one step between adds; once five are
        // picked, further adds are refused.
        for (CaptureResourceBean camera : all) {
            viewModel.addToSelectedResources(camera);
            waitFor(1);
        }
        assertEquals(7, all.size());
        assertEquals(5, viewModel.getSelectedResources().getValue().size());
        // Adding a camera that is already picked removes it, so five become four.
        viewModel.addToSelectedResources(all.get(0));
        waitFor(1);
        assertEquals(4, viewModel.getSelectedResources().getValue().size());
        assertFalse(viewModel.getSelectedResources().getValue().contains(all.get(0)));
    }

    @Test
    public void timeDifferenceSwitchAddsThePlatformOffsetToEachPicture() throws Exception {
        openLicensedTab();
        pickTwoLobbyCameras();
        tap(R.id.query_config_finish_button);
        waitFor(20);
        // With the switch off, the shown time carries no platform offset.
        assertFalse(firstTimeText(grid()).contains("+08:00"));

        // Turned on while the grid is shown; twenty steps later the shown times end with the
        // platform's +08:00 offset.
        HiConfig.getInstance().setTimeDiffSwitchOn(true);
        waitFor(20);
        assertTrue(firstTimeText(grid()).endsWith("+08:00"));
    }
}
