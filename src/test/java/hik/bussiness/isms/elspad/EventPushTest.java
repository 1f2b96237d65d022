/*
 * Drives the app against a platform server run by the tests: events are raised for a user through
 * PushServices, and each test checks what reaches the screens, either over the websocket that the
 * settings switch opens or through the Firebase and Umeng services called directly. pushOn leaves
 * one connected client for admin. raise returns the push service's data object, whose sent count,
 * eventId and happenTime the tests read, and tap turns that object into the intent of a tapped
 * notification. The push manager, the open screens and the server outlive a test, so stopPlatform
 * closes all three after each one.
 */
package hik.bussiness.isms.elspad;

import static hik.bussiness.isms.elspad.EventScreens.text;
import static hik.bussiness.isms.elspad.EventScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.hikvision.isms.dolphin.pad.push.ISCFirebaseMessagingService;
import com.hikvision.isms.dolphin.pad.push.ISCUmengMessageService;
import com.hikvision.isms.dolphin.pad.push.PushJumpActivity;

import hik.bussiness.isms.elspad.detail.MessageDetailPadActivity;
import hik.bussiness.isms.portalpad.AppScreens;
import hik.bussiness.isms.portalpad.PortalPreferences;
import hik.bussiness.isms.portalpad.main.MainActivity;
import hik.bussiness.isms.portalpad.setting.SettingActivity;
import hik.bussiness.isms.portalpad.splash.SplashActivity;
import hik.common.hi.core.function.msg.business.HiMessagePushManager;
import hik.common.isms.vmslogic.data.RemoteDataSourceTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import platform.PlatformServer;
import platform.PushServices;

/** Event messages pushed from the stand-in platform's message push service to the app. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EventPushTest {

    /**
     * JUnit runs this after every test, failed ones included, so each test starts with no push
     * connection, no open screens and no running server.
     */
    @After
    public void stopPlatform() {
        // The push manager is a singleton, so its connection would otherwise carry over into the
        // next test.
        HiMessagePushManager.getInstance().close();
        AppScreens.endApp();
        PlatformServer.stop();
    }

    /** Turns message push on in the settings, as the user does, and waits for the app to connect. */
    private static SettingActivity pushOn() throws InterruptedException {
        SettingActivity settings = AppScreens.open(SettingActivity.class, new Intent());
        settings.findViewById(hik.bussiness.isms.portalpad.R.id.setting_push_switch).performClick();
        // One connected admin client on the server shows that the switch's click has reached it;
        // waitFor is given this condition to wait on.
        waitFor(() -> PushServices.clients("admin") == 1);
        return settings;
    }

    /**
     * Admin is the user every test here signs in as.
     */
    private static JsonObject raise(String rule) {
        return raise("admin", rule);
    }

    /**
     * Raises an event with only eventRuleId set, for the given user, and returns the data object
     * of the reply.
     */
    private static JsonObject raise(String user, String rule) {
        JsonObject event = new JsonObject();
        event.addProperty("eventRuleId", rule);
        return PushServices.raise(user, event).getAsJsonObject("data");
    }

    /**
     * True only when both the title bar's notice view and the message count on the last child of
     * the module menu are visible.
     */
    private static boolean dotShown(MainActivity main) {
        RecyclerView menus = main.findViewById(hik.bussiness.isms.portalpad.R.id.modules_recycler_view);
        View row = menus.getChildAt(menus.getChildCount() - 1);
        return main.findViewById(hik.bussiness.isms.portalpad.R.id.portal_main_title_left_notice_view).getVisibility() == View.VISIBLE
                && row.findViewById(hik.bussiness.isms.portalpad.R.id.module_message_num_text).getVisibility() == View.VISIBLE;
    }

    @Test
    public void anEventRaisedOnThePlatformRaisesTheBadgeAndTheListHint() throws Exception {
        MainActivity main = EventScreens.open("admin");
        pushOn().finish();
        // A sent count of 1 matches the single admin client that pushOn connected.
        assertEquals(1, raise("rule-motion").get("sent").getAsInt());
        // Both conditions must hold together; the hint alone or the badge alone keeps waiting.
        waitFor(() -> main.findViewById(R.id.message_new_refresh_hint).getVisibility() == View.VISIBLE
                && dotShown(main));
    }

    @Test
    public void aColdStartWithTheNotificationsPayloadOpensThatEventsDetail() throws Exception {
        // The event is raised before any screen opens, so its id and time exist when the tap is
        // built.
        RemoteDataSourceTest.signIn("admin");
        JsonObject raised = raise("rule-motion");
        // a new process: nobody is signed in yet and no login screen is open
        PortalPreferences.getInstance().setLoginSuccess(false);
        PortalPreferences.getInstance().setMenuReady(false);
        // With nobody signed in, the jump screen must hand over to the splash screen; nextStarted
        // gives the intent it started.
        Intent splash = AppScreens.nextStarted(AppScreens.open(PushJumpActivity.class, tap(raised)));
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // Each screen is opened from the intent the one before it started: splash, then main, then
        // the event's detail.
        Intent main = AppScreens.nextStarted(AppScreens.open(splash));
        Intent detail = AppScreens.nextStarted(AppScreens.open(main));
        // resolveActivity is used here rather than getComponent, so the check passes whichever way
        // the intent leads to the detail screen.
        assertEquals(MessageDetailPadActivity.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(detail, 0).activityInfo.name);
        MessageDetailPadActivity shown = AppScreens.open(MessageDetailPadActivity.class, detail);
        // The detail must show the type that belongs to rule-motion once it has loaded.
        waitFor(() -> text(shown, R.id.message_detail_head_event_type_text).equals("Motion after hours"));
    }

    @Test
    public void aSecondNotificationTappedWhileTheJumpScreenIsOpenOpensItsOwnEvent() throws Exception {
        RemoteDataSourceTest.signIn("admin");
        JsonObject first = raise("rule-motion");
        JsonObject second = raise("rule-capture");
        // A controller is used instead of AppScreens.open so that the same jump screen can later
        // be given a new intent.
        ActivityController<PushJumpActivity> jump = Robolectric.buildActivity(PushJumpActivity.class, tap(first));
        AppScreens.opened(jump.setup());
        assertEquals(first.get("eventId").getAsString(), AppScreens.nextStarted(jump.get()).getStringExtra("eventId"));
        // newIntent delivers the second tap to the jump screen that is already open; the next
        // assertion fails if it forwards the first event's id again.
        jump.newIntent(tap(second));
        assertEquals(second.get("eventId").getAsString(), AppScreens.nextStarted(jump.get()).getStringExtra("eventId"));
    }

    /** The intent of a tapped notification that carries the event. */
    private static Intent tap(JsonObject event) {
        // Only eventId and happenTime from the raised event's data go into the intent as extras.
        return new Intent(RuntimeEnvironment.getApplication(), PushJumpActivity.class)
                .putExtra("eventId", event.get("eventId").getAsString())
                .putExtra("happenTime", event.get("happenTime").getAsString());
    }

    @Test
    public void withPushSwitchedOffARaisedEventDoesNotArrive() throws Exception {
        MainActivity main = EventScreens.open("admin");
        // The same switch is clicked twice: on, then off.
        SettingActivity settings = pushOn();
        settings.findViewById(hik.bussiness.isms.portalpad.R.id.setting_push_switch).performClick();
        // With push off, no admin client is left, so the server reports that it sent the event to
        // nobody.
        assertEquals(0, PushServices.clients("admin"));
        assertEquals(0, raise("rule-motion").get("sent").getAsInt());
        // The pause gives a late delivery time to reach the screen before the hint is checked.
        EventScreens.pause(1000);
        assertEquals(View.GONE, main.findViewById(R.id.message_new_refresh_hint).getVisibility());
    }

    @Test
    public void aFirebaseOrUmengMessageSwitchesToTheEventsMenuAndOpensTheEventsDetail() throws Exception {
        RemoteDataSourceTest.signIn("admin");
        // Push is turned on in the preferences rather than through the settings screen.
        PortalPreferences.getInstance().setMessagePush(true);
        MainActivity main = AppScreens.open(MainActivity.class, new Intent());
        // events that only the vendor channels bring to admin
        JsonObject raised = raise("newuser", "rule-face");
        // The Firebase service is called directly with a data message whose body wraps the event's
        // data under customBean.
        new ISCFirebaseMessagingService().onMessageReceived(new RemoteMessage.Builder("mps@fcm")
                .addData("body", "{\"customBean\":" + raised + "}").build());
        // The service starts the detail screen from the main screen that is already open.
        Intent detail = AppScreens.nextStarted(main);
        assertEquals(MessageDetailPadActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(raised.get("eventId").getAsString(), detail.getStringExtra("eventId"));

        JsonObject next = raise("newuser", "rule-capture");
        // The Umeng message carries msg_id and display_type custom, and the event's data as a
        // string under body.custom.
        JSONObject umeng = new JSONObject().put("msg_id", "umeng-1").put("display_type", "custom")
                .put("body", new JSONObject().put("custom", next.toString()));
        new ISCUmengMessageService().onMessage(main, new Intent().putExtra("body", umeng.toString()));
        assertEquals(next.get("eventId").getAsString(), AppScreens.nextStarted(main).getStringExtra("eventId"));
    }

    @Test
    public void aDroppedConnectionIsMadeAgainAfterTenSeconds() throws Exception {
        MainActivity main = EventScreens.open("admin");
        pushOn().finish();
        // The server drops every connection; the app has to notice the loss, with clients falling
        // to 0, and connect again by itself.
        PushServices.dropConnections();
        waitFor(() -> PushServices.clients("admin") == 0);
        waitFor(() -> PushServices.clients("admin") == 1);
        raise("rule-motion");
        // The badge appearing shows that the new connection carries events, not only that it
        // exists.
        waitFor(() -> dotShown(main));
    }

    @Test
    public void aDeviceTokenAndAReachableVendorTakeTheVendorChannelElseTheWebsocket() throws Exception {
        // The FCM URL is a static setting of the push manager, so it is kept here and restored in
        // finally for the tests that follow.
        String vendor = HiMessagePushManager.getFcmUrl();
        // the overseas product, with a Firebase device token
        RuntimeEnvironment.getApplication().getPackageManager().setInstallerPackageName(
                RuntimeEnvironment.getApplication().getPackageName(), "com.android.vending");
        RemoteDataSourceTest.signIn("admin");
        // This device key is the token the registration below has to carry.
        PortalPreferences.getInstance().setFcmDeviceKey("fcm-token-1");
        try {
            // Points the vendor URL at the local server's port, read from a system property with
            // 18443 as its default.
            HiMessagePushManager.SetFcmUrl("http://127.0.0.1:" + System.getProperty("stand-in.port", "18443") + "/");
            SettingActivity settings = AppScreens.open(SettingActivity.class, new Intent());
            View push = settings.findViewById(hik.bussiness.isms.portalpad.R.id.setting_push_switch);
            push.performClick();
            // Each registration reads user, channel, token; with the vendor channel taken, no
            // websocket client connects for admin.
            waitFor(() -> PushServices.registrations().contains("user-admin fcm fcm-token-1"));
            assertEquals(0, PushServices.clients("admin"));
            push.performClick();
            // Switching off removes the registration before the click returns, since nothing is
            // waited for here.
            assertTrue(PushServices.registrations().isEmpty());

            // the vendor can't be reached
            HiMessagePushManager.SetFcmUrl("http://127.0.0.1:1/");
            // With the vendor unreachable, the same switch connects the websocket instead.
            push.performClick();
            waitFor(() -> PushServices.clients("admin") == 1);
        } finally {
            HiMessagePushManager.SetFcmUrl(vendor);
        }
    }
}
