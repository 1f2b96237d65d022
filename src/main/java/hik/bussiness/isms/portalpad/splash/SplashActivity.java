/*
 * Sends the app on to one of four screens from the saved preferences: the guide, the login screen,
 * the main screen or the gesture check. onCreate first reads the two launch extras. It then checks
 * for a first open, then for a saved ticket and server address, and calls autoLogin only when both
 * are present; the login callback then picks the next screen. Every route ends in open(Intent),
 * which copies the extras and finishes this activity.
 */
package hik.bussiness.isms.portalpad.splash;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import hik.bussiness.isms.portalpad.PortalPreferences;
import hik.bussiness.isms.portalpad.data.PortalRepository;
import hik.bussiness.isms.portalpad.data.RemoteLoginDataSource;
import hik.bussiness.isms.portalpad.guide.GuideActivity;
import hik.bussiness.isms.portalpad.login.LoginActivity;
import hik.bussiness.isms.portalpad.main.MainActivity;
import hik.bussiness.isms.portalpad.setting.gesture.GestureCheckActivity;
import hik.common.isms.basic.base.BaseActivity;
import hik.common.isms.upmservice.UPMDataSource;

/**
 * Start screen: the guide on the first open; with a ticket saved at the last login, a login by
 * that ticket and then the main screen (behind the gesture check when a gesture is set);
 * otherwise the login screen. The "eventId" and "happenTime" extras are passed on.
 */
public class SplashActivity extends BaseActivity {

    /**
     * Read in onCreate before any branch, because open(Intent) forwards both on every route. Each
     * is null when the launch intent lacks it.
     */
    private String eventId;
    private String happenTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventId = getIntent().getStringExtra("eventId");
        happenTime = getIntent().getStringExtra("happenTime");
        PortalPreferences preferences = PortalPreferences.getInstance();
        // A first open goes to the guide even when a ticket is already saved.
        if (preferences.isFirstOpen()) {
            open(GuideActivity.class);
            return;
        }
        String ticket = preferences.getAutoLoginTicket();
        // Only the ticket and the server address are checked. The user name and port go to
        // autoLogin exactly as they are stored.
        if (TextUtils.isEmpty(ticket) || TextUtils.isEmpty(preferences.getServerAddress())) {
            open(LoginActivity.class);
            return;
        }
        autoLogin(preferences, ticket);
    }

    private void autoLogin(final PortalPreferences preferences, String ticket) {
        // A new data source for each attempt; the sign-in callback keeps it to open message push
        // and refresh the menus.
        final PortalRepository repository = new RemoteLoginDataSource();
        repository.autoLogin(preferences.getUserName(), ticket, preferences.getServerAddress(),
                preferences.getServerPort(), new UPMDataSource.LoginCallback() {
                    @Override
                    public void onSignedIn(String data, int type) {
                        // The saved ticket and user type stay as the last login left them.
                        repository.openMessagePush();
                        repository.refreshMenus();
                        // Set before the next screen is started, so that screen already sees the
                        // login flag.
                        preferences.setLoginSuccess(true);
                        // An empty stored gesture password means no gesture is set, so there is no
                        // check screen.
                        if (TextUtils.isEmpty(preferences.getGesturePassword())) {
                            open(MainActivity.class);
                        } else {
                            Intent intent = new Intent(SplashActivity.this, GestureCheckActivity.class);
                            // Set true only on this route, the check that sits in front of the
                            // main screen.
                            intent.putExtra("gesture_check_go_to_main", true);
                            open(intent);
                        }
                    }

                    @Override
                    public void onSignInFailed(int errorCode, String reason, boolean showCode,
                                               int remainTime, long remainMinute) {
                        // Any failed sign-in falls back to manual login; the code and lockout
                        // values passed in (showCode, remainTime, remainMinute) are not used here.
                        open(LoginActivity.class);
                    }

                    @Override
                    public void onError(int errorCode, String desc, String url) {
                        // Errors also go to the login screen, so the splash never stays waiting on
                        // a result.
                        open(LoginActivity.class);
                    }
                });
    }

    private void open(Class<?> screen) {
        open(new Intent(this, screen));
    }

    /**
     * The extras are put even when null. finish() after startActivity takes the splash off the
     * back stack, so Back from the next screen does not return here.
     */
    private void open(Intent intent) {
        intent.putExtra("eventId", eventId);
        intent.putExtra("happenTime", happenTime);
        startActivity(intent);
        finish();
    }
}
