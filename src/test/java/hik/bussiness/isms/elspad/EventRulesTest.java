/*
 * Checks the event centre's repository and screens against a platform server whose data each test
 * edits: what levels, event queries, chain details and picture addresses look like for each event
 * service component version, that the list pages twenty events at a time, that a handling note can
 * be empty only after a confirmation, and how many search keywords are shown and kept. Tests
 * prepare data with EventScreens.useData, then sign in or open the screen. stopPlatform runs after
 * each test so the next one starts from the default data.
 */
package hik.bussiness.isms.elspad;

import static hik.bussiness.isms.elspad.EventScreens.dialog;
import static hik.bussiness.isms.elspad.EventScreens.list;
import static hik.bussiness.isms.elspad.EventScreens.rows;
import static hik.bussiness.isms.elspad.EventScreens.text;
import static hik.bussiness.isms.elspad.EventScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.model.GlideUrl;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import hik.bussiness.isms.elspad.center.MessageListAdapter;
import hik.bussiness.isms.elspad.data.DataCallback;
import hik.bussiness.isms.elspad.data.MessageDataRepository;
import hik.bussiness.isms.elspad.data.bean.MessageChainBean;
import hik.bussiness.isms.elspad.data.bean.MessageChainList;
import hik.bussiness.isms.elspad.data.bean.MessageLevelListBean;
import hik.bussiness.isms.portalpad.AppScreens;
import hik.bussiness.isms.portalpad.main.MainActivity;
import hik.common.isms.vmslogic.data.RemoteDataSourceTest;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import platform.PlatformServer;

/** The rules the event centre's jobs rest on: server versions, paging, handling and history. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EventRulesTest {

    /**
     * Ends the app first, then stops the server, then clears the data property. The version test
     * also calls this at the end of each round so that the next version's data file is the one
     * used.
     */
    @After
    public void stopPlatform() {
        AppScreens.endApp();
        PlatformServer.stop();
        System.clearProperty("stand-in.data");
    }

    @Test
    public void eachServerVersionGetsItsLevelsPathsFiltersAndPictureAddresses() throws Exception {
        // Every expectation below branches on these three versions, so a new version string needs
        // its own expected values.
        for (String version : new String[]{"1.0.0", "1.1.0", "1.2.0"}) {
            // The dots are dropped to make a user name, for example "1.2.0" gives "els120".
            String user = "els" + version.replace(".", "");
            // another account for each version, so the app's service cache of one isn't used
            EventScreens.useData(user, data -> {
                // The first user in the data gets this name so that signIn(user) matches an
                // account in the edited file.
                data.getAsJsonArray("users").get(0).getAsJsonObject().addProperty("userName", user);
                // Only the first event service's componentVersion changes, and the repository's
                // behaviour branches on it.
                data.getAsJsonObject("els").getAsJsonArray("services").get(0).getAsJsonObject()
                        .addProperty("componentVersion", version);
            });
            // Sign-in happens before the repository is created, and every call below runs as that
            // user.
            RemoteDataSourceTest.signIn(user);
            MessageDataRepository repository = new MessageDataRepository();

            // await hands back an Integer code when onError fires, so the cast fails with
            // ClassCastException and an error shows up as a failed test.
            MessageLevelListBean levels = (MessageLevelListBean) EventRulesTest.<MessageLevelListBean>await(cb -> repository.loadEventLevels(cb));
            // the built-in levels below 1.0.0, the service's own above
            assertEquals(version + " levels", version.equals("1.0.0") ? "#FF5353" : "#E64A19",
                    levels.getList().get(0).getColor());

            // handled events only: the status filter goes to 1.2.0 and later
            MessageChainList handled = (MessageChainList) EventRulesTest.<MessageChainList>await(
                    cb -> repository.queryMessageChains(20, 1, "", "", "", "", 1, cb));
            // With no status filter sent, versions before 1.2.0 return every event in the data,
            // which is six, instead of the three handled ones.
            assertEquals(version + " events", version.equals("1.2.0") ? 3 : 6, handled.getList().size());
            MessageChainBean first = handled.getList().get(0);
            // Versions before 1.2.0 report -1 as the handle status rather than 1.
            assertEquals(version.equals("1.2.0") ? 1 : -1, first.getHandleStatus());
            // Only 1.2.0 returns start times containing "T", so the time text format depends on
            // the version.
            assertEquals(version + " time", version.equals("1.2.0"), first.getStartTime().contains("T"));

            // The chain is fetched with the id and start time as the list returned them, so each
            // version must accept its own time format back.
            MessageChainBean chain = (MessageChainBean) EventRulesTest.<MessageChainBean>await(
                    cb -> repository.loadMessageChain(first.getId(), first.getStartTime(), cb));
            assertEquals(first.getId(), chain.getId());
            // The loaded chain carries the service version it came from.
            assertEquals(version, chain.getElsComponentVersion());

            GlideUrl picture = (GlideUrl) EventRulesTest.<GlideUrl>await(cb -> repository.loadImageUrl("gate-capture-1", "picture-server", cb));
            // Version 1.0.0 goes through the resource API with the picUrl in the query and a
            // non-empty Token header. Later versions use the pictures path with the server name
            // and a key parameter, and send no Token header.
            if (version.equals("1.0.0")) {
                assertTrue(picture.toStringUrl().contains("/els/api/v1/resource/image?picUrl=gate-capture-1"));
                assertFalse(picture.getHeaders().get("Token").isEmpty());
            } else {
                assertTrue(picture.toStringUrl().contains("/els/pictures/picture-server?key="));
                assertFalse(picture.getHeaders().containsKey("Token"));
            }
            // Each round ends the app and the server here, so the next version's sign-in reads a
            // fresh data file.
            stopPlatform();
        }
    }

    /**
     * The last event in the data is copied 19 times, which gives 25 events: a first page of 20, a
     * second page of 5, then an empty third page that shows the footer.
     */
    @Test
    public void theListLoadsPagesOfTwentyUntilAnEmptyPageEndsIt() throws Exception {
        EventScreens.useData("paging", data -> {
            JsonArray events = data.getAsJsonObject("els").getAsJsonArray("events");
            // Copies of the last event keep every field except id and minutesAgo.
            JsonObject model = events.get(events.size() - 1).getAsJsonObject();
            for (int i = 0; i < 19; i++) {
                JsonObject event = model.deepCopy();
                event.addProperty("id", "event-old-" + i);
                // The copies are spaced an hour apart: i = 0 gives 3000 minutes ago and i = 18
                // gives 4080.
                event.addProperty("minutesAgo", 3000 + i * 60);
                events.add(event);
            }
        });
        MainActivity main = EventScreens.open("admin");
        MessageListAdapter rows = rows(main);
        RecyclerView list = list(main, R.id.message_recycler_view);
        // Only the first page of 20 is loaded when the screen opens.
        assertEquals(20, rows.getCount());
        // Scrolling to the last row is what asks for the next page.
        list.scrollToPosition(rows.getItemCount() - 1);
        // The second page adds the remaining 5 events, giving 25.
        waitFor(() -> rows.getCount() == 25);
        list.scrollToPosition(rows.getItemCount() - 1);
        // Rows 0 to 24 are events, so position 25 is the footer, shown with "No more" once the
        // third page comes back empty.
        waitFor(() -> list.findViewHolderForAdapterPosition(25) != null && "No more".equals(text(
                ((ViewGroup) list.findViewHolderForAdapterPosition(25).itemView).getChildAt(0))));
        // The empty page adds nothing.
        assertEquals(25, rows.getCount());
    }

    /**
     * The first event is untreated when the screen opens. Cancelling must leave it untreated, and
     * confirming must mark it handled with no note.
     */
    @Test
    public void anEmptyHandlingNoteIsSentOnlyAfterConfirmation() throws Exception {
        MainActivity main = EventScreens.open("admin");
        main.findViewById(R.id.message_detail_handle_turn).performClick();
        Dialog confirm = dialog();
        confirm.findViewById(R.id.cancel_btn).performClick();
        // A fixed pause gives any request sent by mistake time to change the screen before
        // checking that nothing did.
        EventScreens.pause(500);
        assertEquals("Untreated", text(main, R.id.message_detail_event_handle_status_text));
        // The list row's item is checked as well as the detail text, so both have to keep the same
        // status.
        assertEquals(0, rows(main).getItem(0).getHandleStatus());

        main.findViewById(R.id.message_detail_handle_turn).performClick();
        dialog().findViewById(R.id.confirm_btn).performClick();
        // The status text changes only after the handling request finishes, hence the wait.
        waitFor(() -> text(main, R.id.message_detail_event_handle_status_text).equals("Handled"));
        assertEquals("No handling note", text(main, R.id.message_detail_handle_text));
        // After confirming, the list row holds status 1, matching the detail view.
        assertEquals(1, rows(main).getItem(0).getHandleStatus());
    }

    /**
     * Twenty-one distinct keywords are searched, then the last one again. The screen shows the
     * twenty newest with no repeat, and storage keeps all twenty-one.
     */
    @Test
    public void theSearchHistoryShowsTheTwentyNewestKeywords() throws Exception {
        MainActivity main = EventScreens.open("admin");
        main.findViewById(R.id.message_center_search_enter_view).performClick();
        waitFor(() -> main.findViewById(R.id.message_search_pad_view).isShown());
        TextView search = main.findViewById(R.id.message_center_search_edit);
        for (int i = 1; i <= 21; i++) {
            search.setText("keyword " + i);
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            // The pause lets each search's work run before the next keyword is entered.
            EventScreens.pause(100);
        }
        // Searching an existing keyword again keeps it at the front and adds no second entry.
        search.setText("keyword 21");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ViewGroup history = main.findViewById(R.id.message_search_history_flow);
        // Twenty entries are shown, newest first: "keyword 21" down to "keyword 2", with "keyword
        // 1" left out.
        assertEquals(20, history.getChildCount());
        assertEquals("keyword 21", label(history, 0));
        assertEquals("keyword 2", label(history, 19));
        // The pause lets the saved keywords reach storage before a new repository reads them.
        EventScreens.pause(500);
        List<String> kept = new MessageDataRepository().loadSearchKeys();
        assertEquals("keyword 21", kept.get(0));
        // Storage holds 21 keys, so only the display is capped at twenty, and the repeated keyword
        // is stored once.
        assertEquals(21, kept.size());
    }

    /**
     * Reads the text view inside the history entry at that index.
     */
    private static String label(ViewGroup history, int index) {
        return text(history.getChildAt(index).findViewById(R.id.message_search_history_text));
    }

    /** What the callback gets (the result, or the error code), waiting up to 15 s. */
    private static <T> Object await(Consumer<DataCallback<T>> call) throws InterruptedException {
        // Holds whatever the callback delivers: the result on success, or the Integer code on
        // error.
        List<Object> got = new ArrayList<>();
        call.accept(new DataCallback<T>() {
            @Override
            public void onSuccess(T result) {
                got.add(result);
            }

            @Override
            public void onError(int code, String msg) {
                got.add(code);
            }
        });
        // EventScreens.waitFor makes up to 300 pauses of 100 ms, so a callback that never fires
        // fails the test after about 30 s.
        waitFor(() -> !got.isEmpty());
        // Only the first delivery counts, and any later callback is ignored.
        return got.get(0);
    }
}
