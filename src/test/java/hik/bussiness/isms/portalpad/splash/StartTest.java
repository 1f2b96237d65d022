/*
 * Drives a cold start of the app through its screens under Robolectric. The launcher intent opens
 * the splash, and the splash forwards to the guide while the first-open flag is set and no
 * auto-login ticket is stored. The guide's pass button then leads to login. AppScreens.open builds
 * each activity and nextStarted reads the intent that activity started, so each step's result
 * feeds the next one.
 */
package hik.bussiness.isms.portalpad.splash;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import hik.bussiness.isms.portalpad.AppScreens;
import hik.bussiness.isms.portalpad.PortalPreferences;
import hik.bussiness.isms.portalpad.R;
import hik.bussiness.isms.portalpad.guide.GuideActivity;
import hik.bussiness.isms.portalpad.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartTest {

    @Test
    public void launcherShowsTheGuideOnFirstOpenAndLoginOnceItIsDone() throws Exception {
        // Both preferences are set before any screen opens because the splash reads them to choose
        // where to go next. A ticket or flag left over from an earlier test would change the
        // route.
        PortalPreferences.getInstance().setFirstOpen(true);
        PortalPreferences.getInstance().clearAutoLoginTicket();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

        // The launcher intent is only the entry point; the screen it starts is the splash, which
        // is why the test opens it and reads what it starts next.
        Intent splash = AppScreens.nextStarted(AppScreens.open(launch));
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        Intent guide = AppScreens.nextStarted(AppScreens.open(splash));
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

        GuideActivity guideScreen = AppScreens.open(guide);
        guideScreen.findViewById(R.id.guide_pass_text).performClick();
        assertEquals(LoginActivity.class.getName(),
                AppScreens.nextStarted(guideScreen).getComponent().getClassName());

        // The next start goes to the login screen without the guide.
        SplashActivity next = AppScreens.open(SplashActivity.class, new Intent());
        // Nothing resets the preferences between the two splash starts, so this second start sees
        // whatever state the guide's pass tap left behind.
        assertEquals(LoginActivity.class.getName(), AppScreens.nextStarted(next).getComponent().getClassName());
    }
}
