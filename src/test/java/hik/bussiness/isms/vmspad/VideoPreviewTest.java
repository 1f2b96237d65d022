/*
 * Tests the live-view wall on a MainActivity reached by a real sign-in against a local
 * PlatformServer. It also provides the static sign-in and UI helpers that PictureQueryTest and
 * VideoPlaybackTest share. signInAsAdmin starts the server, fills the login form and returns the
 * intent the login screen starts; waitFor, tap and tapText then give the app time between user
 * actions. Tests pick cameras in the region cards and check the selected PreviewWindowView, files
 * the app writes, dialogs, and the requests and PTZ commands PlatformServer records. The server
 * must run before the login click, and signOut ends the app before stopping it.
 */
package hik.bussiness.isms.vmspad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cf.androidpickerlibrary.wheelview.WheelView;
import com.google.gson.JsonObject;

import host.DeviceKeyStore;

import hik.bussiness.isms.portalpad.AppScreens;
import hik.bussiness.isms.portalpad.PortalPreferences;
import hik.bussiness.isms.portalpad.login.LoginActivity;
import hik.bussiness.isms.portalpad.main.MainActivity;
import hik.bussiness.isms.vmspad.preview.PreviewWindowView;
import hik.bussiness.isms.vmspad.search.SearchActivity;
import hik.bussiness.isms.vmspad.widget.window.WindowGroup;
import hik.bussiness.isms.vmspad.widget.window.WindowItemView;
import hik.common.hi.framework.manager.HiMenuManager;
import hik.common.hi.framework.menu.entity.HiMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import platform.PlatformServer;

/** The live view on the stand-in platform, signed in as admin. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class VideoPreviewTest {

    private MainActivity main;

    @Before
    public void signIn() throws Exception {
        Intent started = signInAsAdmin();
        // The audio permission is granted before the main screen opens, for the voice talk test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        main = AppScreens.open(started);
        waitFor(20);
    }

    /** Signs in as admin on the stand-in platform, from the login screen; returns the screen it starts. */
    static Intent signInAsAdmin() throws Exception {
        DeviceKeyStore.install(null);
        PlatformServer.start(Integer.getInteger("stand-in.port", 18443));
        // Cleared so later starts of the app go past the guide; StartTest shows this flag decides
        // that route.
        PortalPreferences.getInstance().setFirstOpen(false);
        LoginActivity login = AppScreens.open(LoginActivity.class, new Intent());
        AppScreens.type(login, hik.bussiness.isms.portalpad.R.id.user_name, "admin");
        AppScreens.type(login, hik.bussiness.isms.portalpad.R.id.password, "Admin123!");
        AppScreens.type(login, hik.bussiness.isms.portalpad.R.id.server_host_edit, "127.0.0.1");
        // Host and port point the app at the server just started on this machine.
        AppScreens.type(login, hik.bussiness.isms.portalpad.R.id.server_port_edit,
                System.getProperty("stand-in.port", "18443"));
        login.findViewById(hik.bussiness.isms.portalpad.R.id.sign_in_button).performClick();
        // Returns the intent of the screen the login starts without opening it, so callers can
        // open it their own way.
        return AppScreens.nextStarted(login);
    }

    @After
    public void signOut() {
        AppScreens.endApp();
        PlatformServer.stop();
    }

    static void waitFor(int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            // Each step gives the app 200 ms, so waitFor(20) gives it about four seconds.
            AppScreens.waitForApp(200);
        }
    }

    /** Taps the shown view with this text, as a finger on it does (its row takes the tap). */
    static void tapText(Activity activity, String text) throws InterruptedException {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View view = null;
        for (View candidate : found) {
            // Same matching as PictureQueryTest.tapText, but for any activity, such as
            // SearchActivity.
            if (candidate.isShown() && text.contentEquals(((TextView) candidate).getText())) {
                view = candidate;
            }
        }
        assertNotNull("no " + text + " on screen", view);
        // The loop assumes some ancestor of the label is clickable.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        waitFor(15);
    }

    /**
     * The id must be in this activity's views, or findViewById returns null before the click.
     */
    static void tap(Activity activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        waitFor(10);
    }

    /**
     * The cast holds because the preview wall's group holds PreviewWindowViews.
     */
    private PreviewWindowView selectedWindow() {
        WindowGroup group = main.findViewById(R.id.window_group);
        return (PreviewWindowView) group.getWindowGroupAdapter().getSelectedWindow();
    }

    /** An idle window's add button opens the camera list; the camera is picked in the region cards. */
    private void playFromRegionCards(String... path) throws InterruptedException {
        tap(main, R.id.player_add_channel_image);
        for (String name : path) {
            tapText(main, name);
        }
    }

    @Test
    public void previewTabShowsTheWall() {
        WindowGroup group = main.findViewById(R.id.window_group);
        assertEquals(2, group.getWindowGroupAdapter().getWindowMode());
        assertEquals("1/4", ((TextView) main.findViewById(R.id.indicator_text)).getText().toString());
        // The platform answers the live view's licence probe: no licence notice over the wall.
        assertTrue(main.findViewById(R.id.limit_refresh_view) == null);
        // The image manager button shows for a user with the video menus, each menu once.
        assertEquals(View.VISIBLE, main.findViewById(hik.bussiness.isms.portalpad.R.id.image_manager_layout).getVisibility());
        // HashSet.add returns false on a duplicate key, which fails the assertion with that key as
        // its message.
        Set<String> keys = new HashSet<>();
        for (HiMenu menu : HiMenuManager.getInstance().getMenuArray()) {
            assertTrue(menu.getKey(), keys.add(menu.getKey()));
        }
        assertTrue(keys.contains("vmspad_preview") && keys.contains("vmspad_picture_query"));
    }

    @Test
    public void cameraPickedInRegionCardsPlaysAndItsSnapshotLandsInTheMediaFolder() throws Exception {
        playFromRegionCards("Headquarters", "Lobby", "Lobby speed dome");
        PreviewWindowView window = selectedWindow();
        assertEquals(3, window.getPlayerStatus());
        assertEquals("camera-lobby-dome", window.getResourceBean().getIndexCode());

        tap(main, R.id.player_action_capture_button);
        // Snapshots are written under the app's external files directory in HiFrame/picture,
        // inside subfolders one level down, which is why two loops collect them.
        File pictures = new File(main.getExternalFilesDir(null), "HiFrame/picture");
        List<File> files = new ArrayList<>();
        for (File day : pictures.listFiles()) {
            for (File file : day.listFiles()) {
                files.add(file);
            }
        }
        // One file means one snapshot for the one capture tap.
        assertEquals(1, files.size());
        assertTrue(files.get(0).length() > 0);
    }

    @Test
    public void cloudCameraPlaysWithItsPrivilegesChecked() throws Exception {
        playFromRegionCards("Headquarters", "Car park", "Car park cloud camera");
        // The cloud SDK's player tells of the first picture half a second after it plays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PreviewWindowView window = selectedWindow();
        assertEquals("camera-parking-cloud", window.getResourceBean().getIndexCode());
        assertEquals(3, window.getPlayerStatus());
    }

    @Test
    public void windowHeldAndDraggedUpOutOfTheWallCloses() throws Exception {
        playFromRegionCards("Headquarters", "Lobby", "Lobby speed dome");
        PreviewWindowView window = selectedWindow();
        assertEquals(3, window.getPlayerStatus());
        // Finds the centre of the window in window coordinates, where the touch starts.
        int[] at = new int[2];
        window.getLocationInWindow(at);
        float x = at[0] + window.getWidth() / 2f;
        float y = at[1] + window.getHeight() / 2f;
        long downTime = SystemClock.uptimeMillis();
        touch(downTime, MotionEvent.ACTION_DOWN, x, y);
        // Holding past the long-press timeout on the paused clock turns the press into a long
        // press before any move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // Ten moves take y from the centre to 0 in equal steps. With y at 300 they land at 270,
        // 240, and so on down to 0, above the wall.
        for (int i = 1; i <= 10; i++) {
            touch(downTime, MotionEvent.ACTION_MOVE, x, y - y * i / 10);
        }
        touch(downTime, MotionEvent.ACTION_UP, x, 0);
        waitFor(5);
        // After the drop, the window's status is expected to be 1, no longer the playing value 3.
        assertEquals(1, window.getPlayerStatus());
    }

    private void touch(long downTime, int action, float x, float y) {
        // Every event shares the gesture's downTime and is recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        main.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void cameraReplacedInAWindowPlaysElsewhereWithoutStoppingTheWindow() throws Exception {
        // The window list is taken before any play, and its views are the ones checked at the end.
        List<WindowItemView> windows = ((WindowGroup) main.findViewById(R.id.window_group))
                .getWindowGroupAdapter().getAllWindows();
        playFromRegionCards("Headquarters", "Lobby", "Lobby speed dome");
        // The same window takes another camera, then the first camera is played in the next window.
        windows.get(0).findViewById(R.id.player_add_channel_image).performClick();
        waitFor(10);
        tapText(main, "Lobby entrance");
        windows.get(1).findViewById(R.id.player_add_channel_image).performClick();
        waitFor(10);
        tapText(main, "Lobby speed dome");
        PreviewWindowView first = (PreviewWindowView) windows.get(0);
        PreviewWindowView second = (PreviewWindowView) windows.get(1);
        assertEquals("camera-lobby-entrance", first.getResourceBean().getIndexCode());
        assertEquals(3, first.getPlayerStatus());
        assertEquals("camera-lobby-dome", second.getResourceBean().getIndexCode());
        assertEquals(3, second.getPlayerStatus());
    }

    @Test
    public void favouriteAndTheWallComeBackAfterARestart() throws Exception {
        playFromRegionCards("Headquarters", "Lobby", "Lobby entrance");
        tap(main, R.id.window_collect_button);
        // The app goes to the background and is gone; at the next start the wall has the camera again.
        android.app.Instrumentation system = new android.app.Instrumentation();
        system.callActivityOnPause(main);
        system.callActivityOnStop(main);
        main.finish();
        main = AppScreens.open(MainActivity.class, new Intent());
        waitFor(20);
        assertEquals("camera-lobby-entrance", selectedWindow().getResourceBean().getIndexCode());
        assertEquals(3, selectedWindow().getPlayerStatus());

        tap(main, R.id.player_add_channel_image);
        ViewPager tabs = main.findViewById(R.id.resource_view_pager);
        // The test expects the favourite camera on the pager's page at index 1.
        tabs.setCurrentItem(1);
        waitFor(10);
        tapText(main, "Lobby entrance");
        assertEquals("camera-lobby-entrance", selectedWindow().getResourceBean().getIndexCode());
    }

    /** The name the rename dialog offers for the wheel's slot. */
    private String presetName(WheelView wheel, int slot) throws InterruptedException {
        // presetName reads the name the dialog offers and then cancels, so nothing is sent to the
        // platform.
        wheel.setCurrentItem(slot);
        tap(main, R.id.ptz_pop_preset_set);
        String name = ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.ptz_dialog_enter_name)).getText().toString();
        ShadowDialog.getLatestDialog().findViewById(R.id.ptz_dialog_cancel).performClick();
        return name;
    }

    @Test
    public void presetRenameReachesThePlatform() throws Exception {
        playFromRegionCards("Headquarters", "Lobby", "Lobby speed dome");
        tap(main, R.id.player_action_ptz_button);
        tap(main, R.id.land_ptz_preset_point_button);
        WheelView wheel = main.findViewById(R.id.hundred_picker_view);
        // 255 slots: the last is preset 255, and the wheel turns from it back to the first.
        assertEquals("Preset 255", presetName(wheel, 254));
        assertEquals("Reception", presetName(wheel, 255));
        // Slot 1 offers "Lifts" and is renamed to "Stairs" and confirmed.
        wheel.setCurrentItem(1);
        tap(main, R.id.ptz_pop_preset_set);
        EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.ptz_dialog_enter_name);
        assertEquals("Lifts", name.getText().toString());
        name.setText("Stairs");
        ShadowDialog.getLatestDialog().findViewById(R.id.ptz_dialog_confirm).performClick();
        waitFor(15);

        // The list read again from the platform has the new name in slot 2.
        tap(main, R.id.land_ptz_preset_point_button);
        tap(main, R.id.land_ptz_preset_point_button);
        // The request log must show the preset update the confirm sent.
        assertTrue(PlatformServer.served().toString().contains("presetPoints/update"));
        wheel.setCurrentItem(1);
        tap(main, R.id.ptz_pop_preset_set);
        assertEquals("Stairs", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.ptz_dialog_enter_name))
                .getText().toString());
    }

    @Test
    public void cancelledFocusPressStopsTheCamera() throws Exception {
        playFromRegionCards("Headquarters", "Lobby", "Lobby speed dome");
        tap(main, R.id.player_action_ptz_button);
        tap(main, R.id.land_ptz_focus_button);
        View focusNear = main.findViewById(R.id.ptz_pop_focus_add);
        // Commands already sent are counted so only those from this press are checked.
        int sent = PlatformServer.ptzCommands().size();
        long downTime = SystemClock.uptimeMillis();
        // A down followed by a cancel, with no up, makes a cancelled press.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL}) {
            MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 5, 5, 0);
            focusNear.dispatchTouchEvent(event);
            event.recycle();
        }
        // Waits up to 50 steps, about ten seconds, for two new commands, and stops early once both
        // have arrived.
        for (int i = 0; i < 50 && PlatformServer.ptzCommands().size() < sent + 2; i++) {
            waitFor(1);
        }
        // the press's start and stop may reach the platform in either order
        List<JsonObject> commands = PlatformServer.ptzCommands();
        // Only the new commands are searched, for one whose params carry command 13 and action 1.
        assertTrue(commands.subList(sent, commands.size()).stream().map(c -> c.getAsJsonObject("params"))
                .anyMatch(p -> p.get("command").getAsInt() == 13 && p.get("action").getAsInt() == 1));
    }

    @Test
    public void talkStarts() throws Exception {
        playFromRegionCards("Headquarters", "Lobby", "Lobby entrance");
        tap(main, R.id.player_action_talk_button);
        waitFor(10);
        // Voice talk status 1, together with the selected talk button, is what the test takes as
        // talk running.
        assertEquals(1, selectedWindow().getVoiceTalkStatus());
        assertTrue(main.findViewById(R.id.player_action_talk_button).isSelected());
        // The platform must have served the talk-parameter request.
        assertTrue(PlatformServer.served().toString().contains("talk/mobile/getTalkParam"));
    }

    @Test
    public void searchByKeywordFindsTheCameraAndMultiSelectPlaysTwo() throws Exception {
        // The title bar's button opens the camera list for several cameras; its search entry the search.
        tap(main, R.id.isms_vmspad_menu_extra_view);
        tap(main, R.id.resource_search_entry);
        SearchActivity search = AppScreens.open(AppScreens.nextStarted(main));
        EditText keyword = search.findViewById(R.id.search_edit);
        keyword.setText("lobby");
        // Sends the editor action so the search runs as the keyboard's send key would run it.
        keyword.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
        waitFor(15);
        tapText(search, "Lobby entrance");
        tapText(search, "Lobby fisheye");
        // The play button takes both checked cameras to the wall.
        search.findViewById(R.id.goto_play_button).performClick();
        waitFor(15);
        // The search screen finishes once the cameras are handed to the wall.
        assertTrue(search.isFinishing());

        WindowGroup group = main.findViewById(R.id.window_group);
        // The two picks fill windows 0 and 1 in the order they were tapped.
        assertEquals("camera-lobby-entrance",
                ((PreviewWindowView) group.getWindowGroupAdapter().getAllWindows().get(0)).getResourceBean().getIndexCode());
        assertEquals("camera-lobby-fisheye",
                ((PreviewWindowView) group.getWindowGroupAdapter().getAllWindows().get(1)).getResourceBean().getIndexCode());
    }
}
