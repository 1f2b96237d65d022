/*
 * Helpers that let Robolectric tests open screens and wait for the app. open builds each activity
 * through an ActivityController, records it in the static OPENED list and idles the main looper.
 * closeScreens and endApp later take the recorded screens down in lifecycle order. nextStarted and
 * toastShown poll in rounds of waitForApp, which sleeps real time for background threads and then
 * runs main-looper tasks; 150 rounds of 100 ms cap a wait at 15 s. OPENED is shared by every test
 * in the JVM, so each test class must call closeScreens or endApp after its tests.
 */
package hik.bussiness.isms.portalpad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import hik.common.hi.core.server.client.main.business.HiCoreServerClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Test helper: opens screens as the app starts them and waits for the app's background work. */
public final class AppScreens {
    /**
     * Only static helpers; no instances.
     */
    private AppScreens() {
    }

    /** The screens opened in this test, ended with the app. */
    private static final List<ActivityController<? extends Activity>> OPENED = new ArrayList<>();

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup drives the screen through create, start and resume; the idle then runs what those
        // steps posted, before the test reads any view.
        T activity = opened(Robolectric.buildActivity(screen, intent).setup());
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** A screen the test set up itself, to be ended with the app like the others. */
    public static <T extends Activity> T opened(ActivityController<T> controller) {
        OPENED.add(controller);
        return controller.get();
    }

    public static <T extends Activity> T open(Intent started) throws ClassNotFoundException {
        // The intent must name an explicit component; that class is opened with the same intent,
        // so its extras reach the screen.
        @SuppressWarnings("unchecked")
        Class<T> screen = (Class<T>) Class.forName(started.getComponent().getClassName());
        return open(screen, started);
    }

    /**
     * Sets the text directly rather than through key events.
     */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The next screen the activity or the app starts, waiting up to 15 s for it; or null. */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        // The activity's own record is checked first, then the application's, which catches
        // screens started from an application context.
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
     * Ends the test's app as its process would end: its open screens close (so their players stop,
     * and the stand-ins' streams with them), and the platform client, a singleton that here outlives
     * the test, forgets the listeners this test's app registered at its start (else each later
     * test's lost heartbeat would re-login once for every earlier test); then it signs out.
     */
    public static void endApp() {
        // Screens are closed first, so their players stop before the client signs out.
        closeScreens();
        HiCoreServerClient client = HiCoreServerClient.getInstance();
        ((List<?>) ReflectionHelpers.getField(client, "mHiHeartbeatListenerList")).clear();
        // The logout listeners are cleared only after the logout call, leaving none of this test's
        // listeners for the next test.
        client.logout();
        ((List<?>) ReflectionHelpers.getField(client, "mHiLogoutListenerList")).clear();
    }

    /**
     * Closes the screens this test opened, as the end of its process would; a screen left open
     * keeps its receivers, and each of them would answer the next tests' broadcasts.
     */
    public static void closeScreens() {
        // Works on a copy and empties OPENED first, so each controller is ended at most once
        // across calls.
        List<ActivityController<? extends Activity>> screens = new ArrayList<>(OPENED);
        OPENED.clear();
        for (ActivityController<? extends Activity> screen : screens) {
            Activity activity = screen.get();
            // Only this test's app's screens; a plain launch screen holds nothing to end.
            if (activity.getApplication() != RuntimeEnvironment.getApplication() || activity.isDestroyed()
                    || !(activity instanceof LifecycleOwner)) {
                continue;
            }
            // The state is read once. Pause runs only from RESUMED and stop only from at least
            // STARTED; a screen already stopped (CREATED) just gets destroy, so no lifecycle step
            // is repeated.
            Lifecycle.State state = ((LifecycleOwner) activity).getLifecycle().getCurrentState();
            if (state.isAtLeast(Lifecycle.State.RESUMED)) {
                screen.pause();
            }
            if (state.isAtLeast(Lifecycle.State.STARTED)) {
                screen.stop();
            }
            screen.destroy();
        }
        // Runs the tasks the destroy steps posted before the next test begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the app shows the toast, waiting for it up to 15 s. */
    public static boolean toastShown(String text) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            // Every toast shown so far is scanned each round, so a matching toast from earlier in
            // the test also counts. A toast without a view is skipped.
            for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
                View view = toast.getView();
                TextView message = view == null ? null : view.findViewById(android.R.id.message);
                if (message != null && text.contentEquals(message.getText())) {
                    return true;
                }
            }
            waitForApp(100);
        }
        return false;
    }

    public static void waitForApp(long millis) throws InterruptedException {
        // With 0 ms it only runs what is pending on the main looper; the tests use that after a
        // click that posts work.
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
