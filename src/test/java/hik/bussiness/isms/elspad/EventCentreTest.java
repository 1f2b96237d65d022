/*
 * Drives the event centre end to end. Each test opens the main screen as admin through
 * EventScreens, then reads and taps real views. The tests cover the event list and its level
 * filter, and the detail panel with its linked pictures, recordings, live cameras and faces. They
 * also cover handling notes, search across the level tabs, and the detail screen reached by its
 * intent action. The looper is paused, so each later result is awaited with waitFor and never
 * assumed right after a click. The @After step ends the app and stops the platform server, so each
 * test starts its own.
 */
package hik.bussiness.isms.elspad;

import static hik.bussiness.isms.elspad.EventScreens.dialog;
import static hik.bussiness.isms.elspad.EventScreens.list;
import static hik.bussiness.isms.elspad.EventScreens.pages;
import static hik.bussiness.isms.elspad.EventScreens.rows;
import static hik.bussiness.isms.elspad.EventScreens.select;
import static hik.bussiness.isms.elspad.EventScreens.tapItem;
import static hik.bussiness.isms.elspad.EventScreens.tapRow;
import static hik.bussiness.isms.elspad.EventScreens.text;
import static hik.bussiness.isms.elspad.EventScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import hik.bussiness.isms.elspad.center.MessageListAdapter;
import hik.bussiness.isms.elspad.detail.MessageDetailPadActivity;
import hik.bussiness.isms.elspad.face.MessageFaceInfoView;
import hik.bussiness.isms.elspad.playback.MessagePlaybackPadView;
import hik.bussiness.isms.elspad.preview.MessagePreviewPadView;
import hik.bussiness.isms.elspad.search.MessageSearchPagerAdapter;
import hik.bussiness.isms.portalpad.AppScreens;
import hik.bussiness.isms.portalpad.main.MainActivity;
import hik.common.isms.corewrapper.util.TimeUtils;
import hik.common.isms.vmslogic.data.bean.RecordSegment;

import java.time.LocalTime;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import platform.PlatformServer;

/** The event centre's jobs, signed in as admin against the stand-in platform's event service. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EventCentreTest {

    /**
     * Also clears that system property, so a data choice made by one test does not carry into the
     * next.
     */
    @After
    public void stopPlatform() {
        AppScreens.endApp();
        PlatformServer.stop();
        System.clearProperty("stand-in.data");
    }

    @Test
    public void theEventsTabListsTheEventsAndALevelFilterNarrowsThem() throws Exception {
        MainActivity main = EventScreens.open("admin");
        // The title confirms that the main screen opened on the Events module.
        assertEquals("Events", text(main, hik.bussiness.isms.portalpad.R.id.isms_portal_title_text));
        MessageListAdapter rows = rows(main);
        // Six events in all. The first row's rule also heads the detail panel, so opening the
        // screen selects the first event.
        assertEquals(6, rows.getCount());
        assertEquals("Perimeter intrusion", rows.getItem(0).getRuleName());
        assertEquals("Perimeter intrusion", text(main, R.id.message_detail_head_event_type_text));

        main.findViewById(R.id.message_center_filter_view).performClick();
        Dialog filter = dialog();
        // Ticks the high level; the finish button then applies the filter.
        filter.findViewById(R.id.message_level_high_Layout).performClick();
        filter.findViewById(R.id.tv_dialog_finish).performClick();
        // The list reloads after the dialog closes, so the test waits for two rows instead of
        // checking at once.
        waitFor(() -> rows.getCount() == 2);
        // Both remaining rows carry level 3, and the second row is the watch-list event.
        assertEquals(3, rows.getItem(0).getEventLevel());
        assertEquals("Watch list match", rows.getItem(1).getRuleName());
    }

    @Test
    public void aTappedEventShowsItsDetailWithItsSourcesAndLinkedItems() throws Exception {
        MainActivity main = EventScreens.open("admin");
        // Selects the second row, the watch-list event, and reads its detail panel.
        select(main, 1);
        assertEquals("Watch list match", text(main, R.id.message_detail_head_event_type_text));
        assertEquals("Untreated", text(main, R.id.message_detail_event_handle_status_text));
        assertEquals("End: Unknown", text(main, R.id.message_detail_head_event_end_time_text));
        ViewPager sources = main.findViewById(R.id.message_detail_chain_viewpager);
        // Three sources make three pager pages, and the index text counts from 1.
        assertEquals(3, pages(sources));
        assertEquals("1/3", text(main, R.id.message_center_viewpager_index_text));
        assertEquals("Pictures (0)", text(main, R.id.message_detail_chain_image_count_text));
        assertEquals("Recordings (1)", text(main, R.id.message_detail_chain_video_count_text));
        // one face page a source, those without face data each on a page of their own
        assertEquals(View.VISIBLE, main.findViewById(R.id.chain_face_info).getVisibility());
        assertEquals(3, pages(main.findViewById(R.id.message_detail_face_viewpager)));

        // Back on the first event, the media counts and the live camera count change, and the face
        // panel hides.
        select(main, 0);
        assertEquals("Perimeter intrusion", text(main, R.id.message_detail_head_event_type_text));
        assertEquals("Pictures (3)", text(main, R.id.message_detail_chain_image_count_text));
        assertEquals("Live cameras (2)", text(main, R.id.message_detail_chain_preview_count_text));
        assertEquals(View.GONE, main.findViewById(R.id.chain_face_info).getVisibility());
    }

    @Test
    public void aSavedHandlingNoteMarksTheEventHandled() throws Exception {
        MainActivity main = EventScreens.open("admin");
        ((TextView) main.findViewById(R.id.message_detail_handle_editText)).setText("Guard checked the gate");
        // Saving the note through the turn button must update four things: the detail status, the
        // shown note, the row's handle status and the list item's status marker.
        main.findViewById(R.id.message_detail_handle_turn).performClick();
        // The status changes only after the save returns, so the test waits for it before reading
        // the rest.
        waitFor(() -> text(main, R.id.message_detail_event_handle_status_text).equals("Handled"));
        assertEquals("Guard checked the gate", text(main, R.id.message_detail_handle_text));
        // The row carries handle status 1 once handled, and its list item then hides the status
        // marker.
        assertEquals(1, rows(main).getItem(0).getHandleStatus());
        RecyclerView list = list(main, R.id.message_recycler_view);
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.message_center_list_item_handle_status).getVisibility());
    }

    @Test
    public void aRemarkSearchFindsTheEventInItsLevelsTabsAndCancelReturnsToTheList() throws Exception {
        MainActivity main = EventScreens.open("admin");
        // Tapping the search entry swaps in the search panel, and the test waits until it shows.
        main.findViewById(R.id.message_center_search_enter_view).performClick();
        waitFor(() -> main.findViewById(R.id.message_search_pad_view).getVisibility() == View.VISIBLE);
        TextView search = main.findViewById(R.id.message_center_search_edit);
        search.setText("lobby");
        // Fires the keyboard's search action on the field, as pressing search on the keyboard
        // would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ViewPager tabs = main.findViewById(R.id.message_search_viewpager);
        MessageSearchPagerAdapter pages = (MessageSearchPagerAdapter) tabs.getAdapter();
        // Page 0 of the level pager lists every match; page 1's tab reads High.
        RecyclerView all = list(pages.getItem(0).getView(), R.id.message_recycler_search_view);
        MessageListAdapter found = (MessageListAdapter) all.getAdapter();
        waitFor(() -> found.getCount() == 1);
        assertEquals("Watch list match", found.getItem(0).getRuleName());
        assertEquals("High", ((TextView) ((com.google.android.material.tabs.TabLayout) main.findViewById(
                R.id.message_search_tablayout)).getTabAt(1).getCustomView()).getText().toString());
        MessageListAdapter low = (MessageListAdapter) list(pages.getItem(3).getView(),
                R.id.message_recycler_search_view).getAdapter();
        // The recycler count turning positive marks that tab as loaded. Its event count of 0 then
        // shows there is no match at that level.
        waitFor(() -> low.getItemCount() > 0);
        assertEquals(0, low.getCount());

        // Tapping the match opens its detail, and cancel leaves search and returns to the list.
        tapRow(all, 0);
        waitFor(() -> text(main, R.id.message_detail_head_event_type_text).equals("Watch list match"));
        main.findViewById(R.id.message_center_cancel_text).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.message_list_pad_view).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.message_search_pad_view).getVisibility());
    }

    @Test
    public void aLinkedPictureOpensInTheViewer() throws Exception {
        MainActivity main = EventScreens.open("admin");
        // Taps the second linked picture. The viewer's indicator counts from 1, so it reads 2/3.
        tapItem(main, R.id.message_detail_chain_image_gridview, 1);
        Dialog viewer = dialog();
        assertEquals("2/3", ((TextView) viewer.findViewById(R.id.indicator_text)).getText().toString());
        ViewPager pictures = viewer.findViewById(R.id.message_image_detail_viewpager);
        // The picture loads later, so the test waits for a drawable in the pager's first child.
        waitFor(() -> ((ImageView) pictures.getChildAt(0).findViewById(R.id.photo_view)).getDrawable() != null);
    }

    @Test
    public void aLinkedRecordingPlaysAndSeeksOnTheTimeBar() throws Exception {
        MainActivity main = EventScreens.open("admin");
        // Opens the first linked recording and takes the pager's first child as its playback
        // window.
        tapItem(main, R.id.message_detail_chain_video_gridview, 0);
        Dialog player = dialog();
        MessagePlaybackPadView window = (MessagePlaybackPadView) ((ViewGroup) player.findViewById(
                R.id.message_detail_video_viewpager)).getChildAt(0);
        // Waits for player status 3, the record info and a playback time, since the steps below
        // read all three.
        waitFor(() -> window.getPlayerStatus() == 3 && window.getRecordInfo() != null && window.getSystemTime() > 0);
        // the recorded time farthest from where playback starts, a minute inside a segment of two
        // minutes or more (the query's window can end just past an hour's gap), whatever the time of day
        long start = window.getSystemTime();
        long farthest = start;
        // Worked example: playback starts at 10:00. A segment from 09:00 to 09:30 offers 09:01 and
        // 09:29. A segment from 10:30 to 10:31 is under two minutes and is skipped. The target is
        // therefore 09:01, 59 minutes away. If no segment lasts two minutes, the target stays at
        // the start time.
        for (RecordSegment segment : window.getRecordInfo().getSegmentList()) {
            long begin = TimeUtils.parseToMillis(segment.getBeginTime());
            long end = TimeUtils.parseToMillis(segment.getEndTime());
            if (end - begin < 120_000) {
                continue;
            }
            for (long edge : new long[] {begin + 60_000, end - 60_000}) {
                farthest = Math.abs(edge - start) > Math.abs(farthest - start) ? edge : farthest;
            }
        }
        long target = farthest;
        // the time bar follows the player
        TextView time = player.findViewById(R.id.message_detail_video_time_text);
        // Waits until playback is more than a minute from the target, so a seek is both needed and
        // visible. The time text must also agree with the player's time within 3 seconds, with
        // both compared as seconds of the day.
        waitFor(() -> Math.abs(window.getSystemTime() - target) > 60_000 && Math.abs(LocalTime.parse(time.getText())
                .toSecondOfDay() - LocalTime.parse(TimeUtils.formatTime(new Date(window.getSystemTime()))).toSecondOfDay()) < 3);

        // a drag on the time bar: 30 pixels are 10 minutes at its first zoom
        View bar = player.findViewById(R.id.message_detail_video_timebar);
        // At 20,000 ms a pixel, a window 40 minutes (2,400,000 ms) later than the target gives a
        // drag of 120 pixels to the right. A window earlier than the target gives a negative,
        // leftward move.
        float move = (window.getSystemTime() - target) / 20_000f;
        long now = SystemClock.uptimeMillis();
        // Down, move and up share one down time, come 50 ms apart and stay at a fixed height
        // inside the bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 300 + move, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 300 + move, 10, 0));
        // The seek counts as done once playback is within a minute of the target.
        waitFor(() -> Math.abs(window.getSystemTime() - target) < 60_000);
        player.findViewById(R.id.message_video_detail_back_cancel).performClick();
    }

    @Test
    public void aLinkedLiveCameraPlays() throws Exception {
        MainActivity main = EventScreens.open("admin");
        // Opens the second linked live camera; the dialog shows that camera's name.
        tapItem(main, R.id.message_detail_chain_preview_gridview, 1);
        Dialog player = dialog();
        assertEquals("Lobby entrance", ((TextView) player.findViewById(
                R.id.message_detail_preview_camrea_name)).getText().toString());
        ViewGroup pager = player.findViewById(R.id.message_detail_preview_viewpager);
        // Any page reaching status 3 passes. The pager may hold several camera views, and the
        // opened one need not be its first child.
        waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (((MessagePreviewPadView) pager.getChildAt(i)).getPlayerStatus() == 3) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void theFaceDialogShowsTheMatchesAndAHighCaptureEnlarges() throws Exception {
        MainActivity main = EventScreens.open("admin");
        select(main, 1);
        ViewGroup faces = main.findViewById(R.id.message_detail_face_viewpager);
        View face = null;
        // Keeps the last face pager child that is a face info view and skips pages of any other
        // kind.
        for (int i = 0; i < faces.getChildCount(); i++) {
            face = faces.getChildAt(i) instanceof MessageFaceInfoView ? faces.getChildAt(i) : face;
        }
        face.performClick();
        Dialog dialog = dialog();
        LinearLayout matches = dialog.findViewById(R.id.face_match_list_view);
        // Three candidate matches are listed, and the top one is shown with its name, 91%
        // similarity and masked ID.
        assertEquals(3, matches.getChildCount());
        assertEquals("Sam Carter", ((TextView) dialog.findViewById(R.id.face_detail_match_name)).getText().toString());
        assertEquals("91%", ((TextView) dialog.findViewById(R.id.face_match_similarity_text)).getText().toString());
        assertEquals("ID4409********0512", ((TextView) dialog.findViewById(R.id.face_detail_match_ID)).getText().toString());

        // Tapping the third match replaces the shown name, similarity, sex and capture location.
        matches.getChildAt(2).performClick();
        assertEquals("Jo Park", ((TextView) dialog.findViewById(R.id.face_detail_match_name)).getText().toString());
        assertEquals("1%", ((TextView) dialog.findViewById(R.id.face_match_similarity_text)).getText().toString());
        assertEquals("Unknown", ((TextView) dialog.findViewById(R.id.face_detail_match_sex)).getText().toString());
        assertEquals("Lobby entrance", ((TextView) dialog.findViewById(R.id.face_detail_snap_location)).getText().toString());
        dialog.findViewById(R.id.message_face_info_back_cancel).performClick();

        // a high capture's face, enlarged
        select(main, 2);
        // The third event's first face page is a high capture view that shows how often the face
        // was seen. Clicking it opens the enlarged photo, which the test waits for until it loads.
        View capture = ((ViewGroup) main.findViewById(R.id.message_detail_face_viewpager)).getChildAt(0);
        assertEquals("Seen 4 times", ((TextView) capture.findViewById(R.id.high_capture_occurrences)).getText().toString());
        capture.performClick();
        ImageView enlarged = dialog().findViewById(R.id.high_capture_photo_view);
        waitFor(() -> enlarged.getDrawable() != null);
    }

    @Test
    public void theDetailScreenOpensForItsAction() throws Exception {
        MainActivity main = EventScreens.open("admin");
        // The happen time comes from the second row, the watch-list event that the id names, and
        // travels with the id as intent extras.
        String start = rows(main).getItem(1).getStartTime();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The action is the package name plus .messageDetail, and the package manager must resolve
        // it to the detail activity.
        Intent intent = new Intent(pkg + ".messageDetail").setPackage(pkg)
                .putExtra("eventId", "event-face-1").putExtra("happenTime", start);
        assertEquals(MessageDetailPadActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(intent, 0).get(0).activityInfo.name);
        Activity detail = AppScreens.open(MessageDetailPadActivity.class, intent);
        waitFor(() -> text(detail, R.id.message_detail_head_event_type_text).equals("Watch list match"));
        // Opened on its own, the detail screen shows its title bar, and the title's left image
        // finishes the activity.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.message_detail_title_layout).getVisibility());
        assertNotNull(detail.findViewById(R.id.message_detail_title_left_image));
        detail.findViewById(R.id.message_detail_title_left_image).performClick();
        assertTrue(detail.isFinishing());
    }
}
