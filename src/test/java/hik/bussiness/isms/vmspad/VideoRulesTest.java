/*
 * Robolectric tests, run with the main looper paused, that check four areas of the live view. They
 * check how the window grid pages its windows in each mode, and that a double tap keeps a late
 * window selected. They check that recents and search history keep only the newest twenty entries.
 * They check how the time bar turns drags into times as pinches change its zoom. Each test builds
 * its own activity, group, repository or bar, so no state passes between tests. Inside the time
 * bar test the zoom level carries over from pinch to pinch, so the order of its steps matters.
 */
package hik.bussiness.isms.vmspad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import hik.bussiness.isms.elspad.widgets.TimeBarView;
import hik.bussiness.isms.portalpad.AppScreens;
import hik.bussiness.isms.vmspad.data.ResourceCacheRepository;
import hik.bussiness.isms.vmspad.data.bean.LocalResource;
import hik.bussiness.isms.vmspad.data.bean.SearchKeyword;
import hik.bussiness.isms.vmspad.widget.window.WindowGroup;
import hik.bussiness.isms.vmspad.widget.window.WindowGroupAdapter;
import hik.bussiness.isms.vmspad.widget.window.WindowItemView;
import hik.common.isms.vmslogic.data.bean.ResourceBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The rules under the live view: the window pages of each mode, and the local lists' limits. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class VideoRulesTest {

    @Test
    public void eachModeLaysItsWindowsOutInPagesAndOnlyTheShownPagePlays() {
        // A real activity hosts the group, so the group is attached to a window before init runs.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WindowGroup group = new WindowGroup(activity);
        activity.setContentView(group);
        group.init();
        WindowGroupAdapter adapter = group.getWindowGroupAdapter();
        // 16 cameras: mode 3 needs two pages of nine.
        assertEquals(18, adapter.getAllWindows().size());
        // restoreWindowState(99, mode) asks for a page far past the end, and the adapter is
        // expected to clamp it to the last page. Mode m shows m*m windows a page, so for 16
        // cameras the last page is 16/1-1=15, 16/4-1=3, ceil(16/9)-1=1 and 16/16-1=0.
        int[] lastPage = {15, 3, 1, 0};
        for (int mode = 1; mode <= 4; mode++) {
            adapter.restoreWindowState(99, mode);
            assertEquals("mode " + mode, lastPage[mode - 1], adapter.getCurrentIndex());
        }

        // Page 1 of mode 2 (four windows a page) holds serials 4 to 7, so only those windows
        // should carry a true user-visible hint.
        adapter.restoreWindowState(1, 2);
        List<WindowItemView> windows = adapter.getAllWindows();
        for (WindowItemView window : windows) {
            boolean onPage = window.getWindowSerial() >= 4 && window.getWindowSerial() < 8;
            assertEquals(window.getWindowSerial() + "", onPage, window.getUserVisibleHint());
        }
        // Showing a page selects its first window, serial 4.
        assertSame(windows.get(4), adapter.getSelectedWindow());

        // A new mode shows the page of the selected window.
        windows.get(6).selectWindow();
        // In mode 1 each page holds one window, so the page index must equal the selected serial,
        // 6.
        adapter.setWindowMode(1);
        assertEquals(6, adapter.getCurrentIndex());
        assertTrue(windows.get(6).getUserVisibleHint() && !windows.get(4).getUserVisibleHint());
    }

    @Test
    public void doubleTapOnAWindowBeyondTheSixteenthKeepsItSelected() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WindowGroup group = new WindowGroup(activity);
        activity.setContentView(group);
        group.init();
        WindowGroupAdapter adapter = group.getWindowGroupAdapter();
        // Mode 3 page 1 holds serials 9 to 17, so window 16 is on the shown page before it is
        // tapped.
        adapter.restoreWindowState(1, 3);
        WindowItemView window = adapter.getAllWindows().get(16);
        // Two taps 100 ms apart, within the double-tap timeout.
        long start = SystemClock.uptimeMillis();
        for (long at : new long[] {start, start + 100}) {
            for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                // Each tap is a DOWN at time at and an UP 50 ms later, both at (20, 20). The
                // second DOWN falls 100 ms after the first.
                MotionEvent event = MotionEvent.obtain(at, at + (action == MotionEvent.ACTION_UP ? 50 : 0), action, 20, 20, 0);
                window.dispatchTouchEvent(event);
                event.recycle();
            }
        }
        // After the double tap, selection must stay on serial 16, the same view that was tapped.
        assertEquals(16, adapter.getSelectedWindow().getWindowSerial());
        assertSame(window, adapter.getSelectedWindow());
    }

    /**
     * Gives each camera a distinct index code, "camera-i", which is what the recents rows are
     * checked by.
     */
    private static ResourceBean camera(int i) {
        ResourceBean bean = new ResourceBean();
        bean.setIndexCode("camera-" + i);
        bean.setName("Camera " + i);
        return bean;
    }

    @Test
    public void recentCamerasKeepTheNewestTwenty() {
        ResourceCacheRepository cache = new ResourceCacheRepository();
        // 22 single-camera plays, cameras 0 to 21. With a cap of twenty, cameras 0 and 1 fall out
        // and 2 to 21 are kept.
        for (int i = 0; i < 22; i++) {
            List<ResourceBean> played = new ArrayList<>();
            played.add(camera(i));
            cache.addToRecents(played, "preview");
        }
        // Played again, a camera moves to the newest place.
        List<ResourceBean> again = new ArrayList<>();
        again.add(camera(5));
        // Replaying camera 5 must not add a duplicate row. The count stays 20, camera 2 stays
        // oldest and camera 5 becomes last.
        cache.addToRecents(again, "preview");

        // Reads the preview rows back in storage order, so index 0 is the oldest kept entry and
        // index 19 the newest.
        List<LocalResource> recents = LitePal.where("localResourceType = ? AND controlType = ?", "1", "preview")
                .find(LocalResource.class);
        assertEquals(20, recents.size());
        assertEquals("camera-2", recents.get(0).getIndexCode());
        assertEquals("camera-5", recents.get(19).getIndexCode());
    }

    @Test
    public void searchHistoryKeepsTheLastTwentyKeywordsOfEachType() throws Exception {
        ResourceCacheRepository cache = new ResourceCacheRepository();
        // 23 keywords, door 0 to door 22, with a short wait after each. The cap keeps door 3 to
        // door 22, and re-adding door 5 moves it to the end without growing the list.
        for (int i = 0; i < 23; i++) {
            cache.updateKeyword("door " + i, "preview");
            AppScreens.waitForApp(30);
        }
        cache.updateKeyword("door 5", "preview");
        // A playback keyword is kept in its own list, so the full preview list must not push it
        // out.
        cache.updateKeyword("lift", "playback");
        // Waits longer before reading, so the last two updates are in place before the lists are
        // queried.
        AppScreens.waitForApp(300);

        List<SearchKeyword> preview = cache.getSearchKeywords("preview");
        assertEquals(20, preview.size());
        assertEquals("door 3", preview.get(0).getKeyWord());
        assertEquals("door 5", preview.get(19).getKeyWord());
        assertEquals(1, cache.getSearchKeywords("playback").size());
    }

    /** Sends one touch event; two x's make a two-finger event at y 20. */
    private static void touch(View view, int action, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids follow the array index, so the second x is pointer 1.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 20;
        }
        long now = SystemClock.uptimeMillis();
        // pointerCount is xs.length, metaState and buttonState are 0, x and y precision are 1, and
        // deviceId, edgeFlags, source and flags are 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** Pinches once, spreading (or closing) the two fingers by 40 px, and lets the bar settle. */
    private static void pinch(View bar, boolean spread) {
        touch(bar, MotionEvent.ACTION_DOWN, 400);
        // The second finger goes down as pointer index 1 at x 600, leaving the fingers 200 px
        // apart. Moving it to 640 or 560 changes the gap by 40 px.
        touch(bar, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 400, 600);
        touch(bar, MotionEvent.ACTION_MOVE, 400, spread ? 640 : 560);
        // The gesture ends with a single-pointer UP, with no separate POINTER_UP.
        touch(bar, MotionEvent.ACTION_UP, 400);
        // With the looper paused, posted main-thread work runs only when the looper is idled. This
        // advances 200 ms so the bar finishes reacting before the next gesture.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    @Test
    public void timeBarDragMovesTheTimeByTheZoomsScaleAndThePinchStaysWithinItsBounds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TimeBarView bar = new TimeBarView(activity, null);
        activity.setContentView(bar);
        // Gives the bar explicit 1200 by 64 px bounds, so x 600 and the drag targets fall inside
        // it.
        bar.layout(0, 0, 1200, 64);
        final List<String> calls = new ArrayList<>();
        bar.setTimeBarCallback(new TimeBarView.TimeBarCallback() {
            public void onTimeChangeStart(long time) { calls.add("start " + time); }
            public void onScroll(long time) { calls.add("scroll " + time); }
            public void onTimeClick(long time) { calls.add("end " + time); }
            public void onMaxZoom() { calls.add("max"); }
            public void onMinZoom() { calls.add("min"); }
            public void onTimeChanged(long time) { }
        });
        // Noon is 43,200,000 ms, and each expected time is offset from it.
        long noon = 12 * 3600_000L;
        long minute = 60_000L;
        // Pixels a 10 minutes: 30 at first, each spreading pinch adds 30, up to 480.
        int[] pixelsPerTenMinutes = {30, 60, 90};
        // Step 0 drags at the starting scale. Each later step first pinches once, so steps 0, 1
        // and 2 use 30, 60 and 90 px per 10 minutes.
        for (int step = 0; step < pixelsPerTenMinutes.length; step++) {
            if (step > 0) {
                pinch(bar, true);
            }
            bar.setCurrentTime(noon);
            calls.clear();
            // Dragging left by one 10-minute cell goes 10 minutes on.
            touch(bar, MotionEvent.ACTION_DOWN, 600);
            // Moving 600 to 570 at step 0 is one cell left, so the time goes from noon to noon
            // plus 600,000 ms.
            touch(bar, MotionEvent.ACTION_MOVE, 600 - pixelsPerTenMinutes[step]);
            touch(bar, MotionEvent.ACTION_UP, 600 - pixelsPerTenMinutes[step]);
            // Exactly three callbacks are expected, in order: start with the old time, one scroll,
            // and end with the same time as the scroll.
            assertEquals("zoom " + step, Arrays.asList("start " + noon, "scroll " + (noon + 10 * minute),
                    "end " + (noon + 10 * minute)), calls);
        }
        // Thirteen more spreading pinches take 90 up to 90+13*30 = 480 px, the top of the range,
        // which must fire onMaxZoom.
        for (int step = 3; step < 16; step++) {
            pinch(bar, true);
        }
        assertTrue(calls.contains("max"));
        bar.setCurrentTime(noon);
        calls.clear();
        touch(bar, MotionEvent.ACTION_DOWN, 600);
        // At 480 px per 10 minutes, 48 px is one minute, so the 48 px drag from 600 to 552 moves
        // the time one minute on.
        touch(bar, MotionEvent.ACTION_MOVE, 552);
        // Index 1 is the first scroll, after the start callback.
        assertEquals("scroll " + (noon + minute), calls.get(1));
        touch(bar, MotionEvent.ACTION_UP, 552);
        // Fifteen closing pinches bring 480 back to 30. The two extra pinches check that the scale
        // stops there.
        for (int step = 0; step < 17; step++) {
            pinch(bar, false);
        }
        assertTrue(calls.contains("min"));
        bar.setCurrentTime(noon);
        calls.clear();
        touch(bar, MotionEvent.ACTION_DOWN, 600);
        // A 30 px drag right still moves the time back a full 10 minutes, which shows the scale
        // stayed at its 30 px minimum.
        touch(bar, MotionEvent.ACTION_MOVE, 630);
        assertEquals("scroll " + (noon - 10 * minute), calls.get(1));
        // A tap without a move picks no time.
        touch(bar, MotionEvent.ACTION_UP, 630);
        calls.clear();
        touch(bar, MotionEvent.ACTION_DOWN, 600);
        touch(bar, MotionEvent.ACTION_UP, 600);
        assertTrue(calls.isEmpty());
    }
}
