package hik.bussiness.isms.portalpad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import hik.common.hi.core.server.client.main.business.HiCoreServerClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Test helper: opens screens as the app starts them and waits for the app's background work. */
public final class AppScreens {
    private AppScreens() {
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static <T extends Activity> T open(Intent started) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<T> screen = (Class<T>) Class.forName(started.getComponent().getClassName());
        return open(screen, started);
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The next screen the activity or the app starts, waiting up to 15 s for it; or null. */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent == null) {
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (intent != null) {
                return intent;
            }
            waitForApp(100);
        }
        return null;
    }

    /**
     * Ends the test's app as its process would end: signs out, and the platform client, a singleton
     * that here outlives the test, forgets the listeners this test's app registered at its start
     * (else each later test's lost heartbeat would re-login once for every earlier test).
     */
    public static void endApp() {
        HiCoreServerClient client = HiCoreServerClient.getInstance();
        client.logout();
        ((List<?>) ReflectionHelpers.getField(client, "mHiHeartbeatListenerList")).clear();
        ((List<?>) ReflectionHelpers.getField(client, "mHiLogoutListenerList")).clear();
    }

    public static void waitForApp(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
