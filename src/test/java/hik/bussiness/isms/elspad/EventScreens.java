/*
 * Static helpers that drive the app's main screen under Robolectric's paused looper. open signs
 * in, taps the events menu and waits for the list and the first event's detail. useData writes an
 * edited copy of the platform data file before a sign-in. The other helpers find lists, rows,
 * dialogs and text. Every wait goes through waitFor and pause, which sleep in real time and then
 * move the main looper's clock forward by the same amount, so background threads and posted UI
 * work both make progress.
 */
package hik.bussiness.isms.elspad;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jude.easyrecyclerview.EasyRecyclerView;

import host.DeviceKeyStore;

import hik.bussiness.isms.elspad.center.MessageListAdapter;
import hik.bussiness.isms.portalpad.AppScreens;
import hik.bussiness.isms.portalpad.PortalPreferences;
import hik.bussiness.isms.portalpad.main.MainActivity;
import hik.bussiness.isms.portalpad.main.MainMenusAdapter;
import hik.common.hi.framework.menu.entity.HiMenu;
import hik.common.isms.basic.utils.ProgressDialogUtils;
import hik.common.isms.vmslogic.data.RemoteDataSourceTest;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.shadows.ShadowDialog;

/** Test helper: the events page of the main screen after signing in, its lists and dialogs. */
final class EventScreens {
    private EventScreens() {
    }

    /** Signs in and shows the main screen on the events menu with its first page of events. */
    static MainActivity open(String user) throws Exception {
        // The key store, the first-open preference and the sign-in are all set up before the main
        // activity is created.
        DeviceKeyStore.install(null);
        PortalPreferences.getInstance().setFirstOpen(false);
        RemoteDataSourceTest.signIn(user);
        MainActivity main = AppScreens.open(MainActivity.class, new Intent());
        RecyclerView menus = main.findViewById(hik.bussiness.isms.portalpad.R.id.modules_recycler_view);
        List<HiMenu> keys = ((MainMenusAdapter) menus.getAdapter()).getMenus();
        // Every menu entry keyed "elspad_event" is clicked. findViewHolderForAdapterPosition
        // returns null for a row that has not been laid out, so the menu must be on screen.
        for (int i = 0; i < keys.size(); i++) {
            if (keys.get(i).getKey().equals("elspad_event")) {
                menus.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        // the list, then the first event's detail
        waitFor(() -> rows(main).getCount() > 0 && !ProgressDialogUtils.isProgressDialogShowing()
                && !text(main, R.id.message_detail_head_event_type_text).isEmpty());
        // The returned screen already shows the list's first page and the first event's detail.
        return main;
    }

    /** The stand-in's data file with the event service's part changed, for the next start. */
    static void useData(String name, Consumer<JsonObject> change) throws Exception {
        // The default data file is read again on every call, so edits from one test never carry
        // over into the next.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("stubs/platform/platform-data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        change.accept(data);
        // Each name gets its own file under target, for example "paging" writes
        // target/platform-data-paging.json, and the same name overwrites the earlier file.
        Path file = Paths.get("target", "platform-data-" + name + ".json");
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        // The property keeps the path until EventRulesTest.stopPlatform clears it.
        System.setProperty("stand-in.data", file.toString());
    }

    static MessageListAdapter rows(Activity main) {
        return (MessageListAdapter) list(main, R.id.message_recycler_view).getAdapter();
    }

    static RecyclerView list(View root, int id) {
        // The view with this id must be an EasyRecyclerView; the inner RecyclerView is what holds
        // the adapter and the view holders.
        return ((EasyRecyclerView) root.findViewById(id)).getRecyclerView();
    }

    static RecyclerView list(Activity activity, int id) {
        // The decor view is used as the root so views anywhere in the window can be found.
        return list(activity.getWindow().getDecorView(), id);
    }

    /** Taps the row, once the app has finished what it was loading. */
    static void tapRow(RecyclerView list, int position) throws InterruptedException {
        // The row is tapped only after any progress dialog has gone and the row's holder is bound.
        waitFor(() -> !ProgressDialogUtils.isProgressDialogShowing()
                && list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The pause lets the work posted by the click run.
        pause(100);
    }

    /** Taps the item of the grid with the id. */
    static void tapItem(Activity activity, int gridId, int position) throws InterruptedException {
        AdapterView<?> grid = activity.findViewById(gridId);
        waitFor(() -> grid.getChildCount() > position);
        // The position is passed as the item id as well.
        grid.performItemClick(grid.getChildAt(position), position, position);
        pause(100);
    }

    /** Shows the event the list has at that place in the detail, waiting for it to load. */
    static void select(Activity main, int position) throws InterruptedException {
        tapRow(list(main, R.id.message_recycler_view), position);
        // The second wait covers the detail load that the tap starts.
        waitFor(() -> !ProgressDialogUtils.isProgressDialogShowing());
    }

    /** The dialog on screen, once the app has finished loading what it shows. */
    static Dialog dialog() throws InterruptedException {
        // The latest dialog may be an older one that has closed, so it must also be showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !ProgressDialogUtils.isProgressDialogShowing());
        return ShadowDialog.getLatestDialog();
    }

    static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    static String text(View view) {
        // The view must be a TextView.
        return ((TextView) view).getText().toString();
    }

    static int pages(ViewGroup pager) {
        return ((androidx.viewpager.widget.ViewPager) pager).getAdapter().getCount();
    }

    /** Waits up to 30 s for the condition, the main looper's clock moving with the time that passes. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each 100 ms step, so it returns at once if already true
        // and gives up after 300 steps, about 30 s.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            pause(100);
        }
        // One last check after the loop fails the test with "in time" if the condition never held.
        assertTrue("in time", condition.getAsBoolean());
    }

    static void pause(long millis) throws InterruptedException {
        // The real sleep gives background threads time to run, and idleFor then runs main-looper
        // tasks due within the same span.
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
