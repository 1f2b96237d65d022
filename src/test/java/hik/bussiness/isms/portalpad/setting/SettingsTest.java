/*
 * Robolectric tests of the main screen and the settings screens: menu-less main, Back twice, the
 * push switch, the version check, log upload, clearing traffic statistics and saving the share QR
 * code. A PlatformServer is started before each test and stopped after it. Each test opens one
 * screen with AppScreens.open, clicks its views and then polls with waitForApp for the files,
 * dialogs or screens the app produces in the background. The looper is PAUSED, so main-looper work
 * runs only when a test idles it.
 */
package hik.bussiness.isms.portalpad.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.altelor.GLog;

import hik.bussiness.isms.portalpad.AppScreens;
import hik.bussiness.isms.portalpad.PortalPreferences;
import hik.bussiness.isms.portalpad.R;
import hik.bussiness.isms.portalpad.main.MainActivity;
import hik.bussiness.isms.portalpad.setting.account.UserAccountActivity;
import hik.bussiness.isms.portalpad.setting.traffic.TrafficStatisticsActivity;
import hik.bussiness.isms.portalpad.setting.update.CheckVersionService;
import hik.common.hi.core.function.traffic.HiTrafficStatisticsManager;
import hik.common.hi.framework.manager.HiFrameworkApplication;
import hik.common.hi.framework.manager.HiMenuManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import platform.PlatformServer;

/** The main screen and the settings screens. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SettingsTest {

    @Before
    public void startPlatform() throws Exception {
        // The same port property and 18443 default as in the sign-in tests.
        PlatformServer.start(Integer.getInteger("stand-in.port", 18443));
    }

    @After
    public void stopPlatform() {
        PlatformServer.stop();
    }

    @Test
    public void mainScreenButtonsOpenTheirScreensAndBackTwiceLeaves() throws Exception {
        // a user granted none of the modules' menus
        HiMenuManager.getInstance().filterMenusWithOrderedMenuKeys(new ArrayList<>());
        // With an empty list of ordered menu keys, the main screen shows its no-menu layout.
        MainActivity main = AppScreens.open(MainActivity.class, new Intent());
        assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.main_no_menu_layout).getVisibility());
        // Each button's screen is checked through nextStarted before the next click.
        main.findViewById(R.id.sys_setting_layout).performClick();
        assertEquals(SettingActivity.class.getName(), AppScreens.nextStarted(main).getComponent().getClassName());
        main.findViewById(R.id.user_info_layout).performClick();
        assertEquals(UserAccountActivity.class.getName(), AppScreens.nextStarted(main).getComponent().getClassName());

        // The flag is set so that its clearing on the second Back can be seen: the first Back
        // leaves both the flag and the screen, and only the second clears it and finishes.
        PortalPreferences.getInstance().setLoginSuccess(true);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(PortalPreferences.getInstance().isLoginSuccess());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(!PortalPreferences.getInstance().isLoginSuccess() && main.isFinishing());
    }

    @Test
    public void pushSwitchIsKeptForTheUser() {
        // Starting from off means the click must turn the switch on and keep it in the
        // preferences.
        PortalPreferences.getInstance().setMessagePush(false);
        SettingActivity settings = AppScreens.open(SettingActivity.class, new Intent());
        settings.findViewById(R.id.setting_push_switch).performClick();
        assertTrue(PortalPreferences.getInstance().isMessagePushOpen());
    }

    @Test
    public void aNewerVersionShowsTheUpdateNotice() throws Exception {
        SettingActivity settings = AppScreens.open(SettingActivity.class, new Intent());
        settings.findViewById(R.id.setting_version_text).performClick();
        // Robolectric records a started service without running it, so the test builds the service
        // from the recorded intent and runs startCommand with flags 0 and start id 1.
        Intent check = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(CheckVersionService.class, check).create().startCommand(0, 1);
        TextView notice = null;
        // The notice dialog comes after the server answers, so its content view is polled for up
        // to 15 s.
        for (int i = 0; i < 150 && notice == null; i++) {
            AppScreens.waitForApp(100);
            notice = ShadowDialog.getLatestDialog() == null ? null
                    : ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.dialog_normal_content);
        }
        assertEquals("Version 1.1.0 is available.", notice.getText().toString());
    }

    @Test
    public void logsAreUploadedToTheLogService() throws Exception {
        // A device with its storage mounted, where the app writes its log file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HiFrameworkApplication app = HiFrameworkApplication.getInstance();
        // The logger writes under the app's external files directory, which needs the mounted
        // storage set above.
        GLog.getInstance().init(app, app.getExternalFilesDir(null).getAbsolutePath());
        GLog.getInstance().initWriteLogger("isms", true);
        // Writes one line, so the log file exists and has something to upload.
        GLog.e("SettingsTest", "a line to upload");
        File uploads = new File(System.getProperty("stand-in.uploads", "target/stand-in-uploads"));
        // The uploads directory may keep files from earlier runs, so success is measured as one
        // file more than the count taken here.
        int before = uploads.isDirectory() ? uploads.list().length : 0;
        // The app's other HTTPS connections keep the defaults they had before the upload.
        HostnameVerifier verifier = HttpsURLConnection.getDefaultHostnameVerifier();
        SSLSocketFactory factory = HttpsURLConnection.getDefaultSSLSocketFactory();

        SettingActivity settings = AppScreens.open(SettingActivity.class, new Intent());
        settings.findViewById(R.id.setting_logs_text).performClick();
        // Runs the work the logs click posted before the upload entry is clicked.
        AppScreens.waitForApp(0);
        settings.findViewById(R.id.logs_upload_text).performClick();
        // Polls up to 15 s until the directory exists and has grown.
        for (int i = 0; i < 150 && (!uploads.isDirectory() || uploads.list().length == before); i++) {
            AppScreens.waitForApp(100);
        }
        assertEquals(before + 1, uploads.list().length);
        // The same default objects are still installed, so the upload did not replace them for the
        // whole process.
        assertSame(verifier, HttpsURLConnection.getDefaultHostnameVerifier());
        assertSame(factory, HttpsURLConnection.getDefaultSSLSocketFactory());
    }

    @Test
    public void trafficStatisticsAreCleared() throws Exception {
        // Adds 4096 bytes so that clearing has something to reset.
        HiTrafficStatisticsManager.getInstance().addUpTrafficData(4096);
        TrafficStatisticsActivity traffic = AppScreens.open(TrafficStatisticsActivity.class, new Intent());
        traffic.findViewById(R.id.clear_data_text).performClick();
        // Both today's counters are zero, and the wifi text shows the manager's own formatted
        // value for today.
        assertEquals(0, HiTrafficStatisticsManager.getInstance().getMobileTodayTrafficBytes()
                + HiTrafficStatisticsManager.getInstance().getWifiTodayTrafficBytes());
        assertEquals(HiTrafficStatisticsManager.getInstance().getWifiTodayTraffic(),
                ((TextView) traffic.findViewById(R.id.wifi_day_traffic_text)).getText().toString());
    }

    @Test
    public void shareShowsTheQrCodeAndSavesItToTheGallery() throws Exception {
        // Storage has to be mounted for the QR image to be saved to DCIM.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SettingActivity settings = AppScreens.open(SettingActivity.class, new Intent());
        settings.findViewById(R.id.setting_share_text).performClick();
        AppScreens.waitForApp(0);
        ImageView qr = settings.findViewById(R.id.share_image);
        // After the looper idles, the share image holds a generated bitmap.
        assertNotNull(((BitmapDrawable) qr.getDrawable()).getBitmap());
        settings.findViewById(R.id.save_image_layout).performClick();
        // The image is saved to DCIM as <app name>.jpg; the loop waits up to 10 s for the file,
        // which must not be empty.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                com.blankj.utilcode.util.AppUtils.getAppName() + ".jpg");
        for (int i = 0; i < 100 && !saved.isFile(); i++) {
            AppScreens.waitForApp(100);
        }
        assertTrue(saved.length() > 0);
    }
}
