/*
 * The Android host's part of starting the app, on Robolectric (the host here is not a device):
 * Robolectric creates the Application named by the manifest, then this starts the launcher
 * activity from the package's launch intent, as a launcher does, and opens each activity the app
 * starts in turn. Each screen it opens is saved as a PNG under target/screens.
 *
 * Like a device, the host keeps the app's data, its external storage and its device key store
 * between starts (in target/app-data, target/app-external and target/device-keys; the external
 * storage stays at that one path, so the file paths the app stores hold; -Dstart.fresh=true starts
 * from a new install). It also starts the stand-in platform.
 * -Dstart.script stands in for the user's touches: steps separated by ';', each either
 * "view_id=text" (type into that view), "view_id" (tap it) or "view_id!" (press the keyboard's
 * action key, such as Search or Done, in that field), done on the screen that has the view; "#n"
 * after the id picks the nth such view on screen (the nth row of a list). A step takes only a view
 * a user sees: shown, within the visible area of the dialog on screen or of the screen on top (and
 * of those below it while the ones above are translucent), not one on a hidden tab, on a covered
 * screen or on a pager's page beside the shown one. For example
 * "guide_pass_text" or "user_name=admin;password=...;sign_in_button". A tap goes to the shown view
 * with the id, or to its nearest parent that takes touches, as a touch does. Tapping an item
 * of a list or grid (the item's own view id) clicks that item, as a touch on it does. A step
 * "view_id:x,y x,y ..." drags a finger over the view along those points (pixels in the view;
 * "x,y,ms" holds it there for ms).
 * Before it saves a screen, the host lets the app run on for a moment, as a screen stays before a
 * user's eyes, and until the pictures the screen loads have come. The text of each toast the app
 * shows is printed ("[host] toast: ..."), as the user reads it. A step "POST /path {json}" (the
 * body optional) sends that request to the stand-in platform, such as raising an event; those at
 * the script's head are sent before the app starts. -Dstart.extras="name=value;..." puts string
 * extras on the launch intent, as a tapped notification's intent carries its payload.
 * The host stops after MAX_SCREENS screens; a script with steps left then fails, naming the first.
 * Run it with the README's start command.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.Request;

import hik.common.hi.framework.manager.HiFrameworkApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.stream.Stream;

/**
 * The start test runs everything: it sends the script's leading requests, then loops, opening each
 * activity the app starts, sending later POST steps or applying touch steps through touch and
 * tapText. Those find views with seenScreens and seen, while settle and waitForApp move the paused
 * main looper on between steps. The open list holds every screen opened, newest last, and
 * screenCount numbers both the saved PNGs and the steps taken toward MAX_SCREENS.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi", application = AppStart.DeviceApplication.class)
public class AppStart {

    static final File SAVED_DATA = new File("target/app-data");
    static final File SAVED_EXTERNAL = new File("target/app-external");
    static final File DEVICE_KEYS = new File("target/device-keys");
    private static final int MAX_SCREENS = 30;

    private final List<Activity> open = new ArrayList<>();
    private int screenCount;
    private int toastCount;

    /**
     * The app's own Application, on a device with its external storage mounted and with the app's
     * data as the last start left it.
     */
    public static class DeviceApplication extends HiFrameworkApplication {
        @Override
        protected void attachBaseContext(Context base) {
            super.attachBaseContext(base);
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            ShadowEnvironment.setExternalStoragePublicDirectory(SAVED_EXTERNAL.getAbsoluteFile().toPath());
            try {
                if (Boolean.getBoolean("start.fresh")) {
                    delete(SAVED_DATA.toPath());
                    delete(SAVED_EXTERNAL.toPath());
                    Files.deleteIfExists(DEVICE_KEYS.toPath());
                } else if (SAVED_DATA.isDirectory()) {
                    copy(SAVED_DATA.toPath(), base.getDataDir().toPath());
                }
                DeviceKeyStore.install(DEVICE_KEYS);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    public void start() throws Exception {
        platform.PlatformServer.start(Integer.getInteger("stand-in.port", 18443));
        try {
            Application app = RuntimeEnvironment.getApplication();
            grantPermissions(app);
            Deque<String> script = new ArrayDeque<>();
            String steps = System.getProperty("start.script", "");
            for (String step : steps.split(";")) {
                if (!step.trim().isEmpty()) {
                    script.add(step.trim());
                }
            }
            // Requests at the head of the script go to the stand-in before the app starts.
            while (!script.isEmpty() && script.peek().startsWith("POST ")) {
                request(script.poll());
            }
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            for (String extra : System.getProperty("start.extras", "").split(";")) {
                String[] pair = extra.split("=", 2);
                if (pair.length == 2) {
                    intent.putExtra(pair[0].trim(), pair[1].trim());
                }
            }
            System.out.println("[host] launching " + intent.getComponent().getClassName());
            while (screenCount < MAX_SCREENS) {
                if (intent != null) {
                    open(intent);
                } else if (!script.isEmpty() && script.peek().startsWith("POST ")) {
                    request(script.poll());
                    // The newest screen, as the app shows what the platform sent.
                    for (int i = open.size() - 1; i >= 0; i--) {
                        if (!open.get(i).isFinishing()) {
                            settle(open.get(i).getWindow().getDecorView());
                            save(open.get(i).getWindow().getDecorView(), String.format("%02d-%s-request",
                                    ++screenCount, open.get(i).getClass().getSimpleName()));
                            break;
                        }
                    }
                    printToasts();
                } else if (!script.isEmpty()) {
                    if (!touch(script.peek())) {
                        // The screen with the view may not be open yet: let the app go on.
                        waitForApp(app);
                        if ((intent = nextStartedActivity(app)) == null) {
                            throw new IllegalStateException("no open screen has the view " + script.peek());
                        }
                        continue;
                    }
                    script.poll();
                } else {
                    // The screen may still be waiting for the app's background work.
                    waitForApp(app);
                    if ((intent = nextStartedActivity(app)) == null) {
                        break;
                    }
                    continue;
                }
                intent = nextStartedActivity(app);
            }
            idle();
            printToasts();
            delete(SAVED_DATA.toPath());
            copy(app.getDataDir().toPath(), SAVED_DATA.toPath());
            if (!script.isEmpty()) {
                throw new IllegalStateException("the host stops after " + MAX_SCREENS
                        + " screens; not run: " + script.peek());
            }
        } finally {
            platform.PlatformServer.stop();
        }
    }

    /** The user has allowed the permissions the app asks for (the microphone for talk). */
    private static void grantPermissions(Application app) throws Exception {
        String[] requested = app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(requested);
    }

    private Intent nextStartedActivity(Application app) {
        runStartedServices(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        for (int i = open.size() - 1; intent == null && i >= 0; i--) {
            intent = shadowOf(open.get(i)).getNextStartedActivity();
        }
        return intent;
    }

    /** Creates and starts each service the app has asked for, as the system does. */
    @SuppressWarnings("unchecked")
    private void runStartedServices(Application app) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<? extends Service> service = (Class<? extends Service>) Class.forName(
                        intent.getComponent().getClassName());
                // A new service object is built and created on every start request, where Android
                // calls onCreate only once while the service runs and sends later starts to that
                // instance. The start id is taken from screenCount, so each service started also
                // uses up one screen number and one of the MAX_SCREENS.
                Robolectric.buildService(service, intent).create().startCommand(0, ++screenCount);
                System.out.println("[host] started service " + service.getSimpleName());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Starts the activity the intent names, lets the main looper run, saves the screen. */
    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        if (intent.getComponent() == null) {
            android.content.pm.ResolveInfo target = RuntimeEnvironment.getApplication()
                    .getPackageManager().resolveActivity(intent, 0);
            if (target == null) {
                // Such as a web page to view: no app on this device handles it.
                System.out.println("[host] nothing handles " + intent);
                return;
            }
            intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        }
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(
                intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        open.add(activity);
        settle(activity.getWindow().getDecorView());
        String name = String.format("%02d-%s", ++screenCount, screen.getSimpleName());
        System.out.println("[host] opened " + name + (activity.isFinishing() ? " (finished)" : ""));
        printToasts();
        if (!activity.isFinishing()) {
            save(activity.getWindow().getDecorView(), name);
        }
    }

    /**
     * Types into, taps or drags over the view with the step's id in the dialog on screen, or else
     * on the newest open screen that has it; false when no screen has it.
     */
    private boolean touch(String step) throws Exception {
        if (step.length() > 2 && step.startsWith("'") && step.endsWith("'")) {
            return tapText(step.substring(1, step.length() - 1));
        }
        boolean action = !step.contains("=") && !step.contains(":") && step.endsWith("!");
        String[] parts = (action ? step.substring(0, step.length() - 1) : step).split("=", 2);
        String[] path = parts.length == 1 && step.contains(":") ? step.split(":", 2) : null;
        if (path != null) {
            parts = new String[] {path[0]};
        }
        String[] ref = parts[0].split("#", 2);
        int nth = ref.length == 2 ? Integer.parseInt(ref[1]) : 1;
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (Activity activity : seenScreens()) {
            int id = activity.getResources().getIdentifier(ref[0], "id", activity.getPackageName());
            View view = id == 0 || dialog == null || !dialog.isShowing() ? null
                    : shown(dialog.getWindow().getDecorView(), id, nth);
            if (view == null) {
                view = id == 0 ? null : shown(activity.getWindow().getDecorView(), id, nth);
            }
            if (view == null) {
                continue;
            }
            if (path != null) {
                drag(view, path[1].trim().split("\\s+"));
                waitForApp(activity.getApplication());
            } else if (parts.length == 2) {
                ((TextView) view).setText(parts[1]);
                // The text replaces what the field held in one change, where a device's keyboard
                // commits it through the input connection as the user types; text watchers see
                // only that one change.
                idle();
            } else if (action) {
                TextView field = (TextView) view;
                field.onEditorAction(field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
                waitForApp(activity.getApplication());
            } else {
                tapAsFinger(view);
                waitForApp(activity.getApplication());
            }
            settle(activity.getWindow().getDecorView());
            String done = path != null ? "dragged over " + parts[0] + " (" + view.getWidth() + "x" + view.getHeight() + ")"
                    : (parts.length == 2 ? "typed into " : action ? "pressed the action key in " : "tapped ") + parts[0];
            System.out.println("[host] " + done);
            printToasts();
            String name = String.format("%02d-%s-%s", ++screenCount, activity.getClass().getSimpleName(), parts[0]);
            save(activity.getWindow().getDecorView(), name);
            Dialog shown = ShadowDialog.getLatestDialog();
            if (shown != null && shown.isShowing()) {
                save(shown.getWindow().getDecorView(), name + "-dialog");
            }
            return true;
        }
        return false;
    }

    /**
     * Taps the shown text (the dialog on screen first, then the newest screen showing it; of
     * several the last in the screen's order, the card on top), as a finger on it does.
     */
    private boolean tapText(String text) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> roots = new ArrayList<>();
        List<Activity> screens = new ArrayList<>();
        for (Activity activity : seenScreens()) {
            if (roots.isEmpty() && dialog != null && dialog.isShowing()) {
                roots.add(dialog.getWindow().getDecorView());
                screens.add(activity);
            }
            roots.add(activity.getWindow().getDecorView());
            screens.add(activity);
        }
        for (int r = 0; r < roots.size(); r++) {
            ArrayList<View> found = new ArrayList<>();
            roots.get(r).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            View view = null;
            for (View candidate : found) {
                if (seen(candidate) && candidate instanceof TextView
                        && text.contentEquals(((TextView) candidate).getText())) {
                    view = candidate;
                }
            }
            if (view == null) {
                continue;
            }
            Activity activity = screens.get(r);
            tapAsFinger(view);
            waitForApp(activity.getApplication());
            settle(activity.getWindow().getDecorView());
            System.out.println("[host] tapped '" + text + "'");
            printToasts();
            String name = String.format("%02d-%s-%s", ++screenCount, activity.getClass().getSimpleName(),
                    text.replaceAll("[^A-Za-z0-9]+", "_"));
            save(activity.getWindow().getDecorView(), name);
            Dialog shown = ShadowDialog.getLatestDialog();
            if (shown != null && shown.isShowing()) {
                save(shown.getWindow().getDecorView(), name + "-dialog");
            }
            return true;
        }
        return false;
    }

    /** A touch on the view: the view, its nearest parent that takes touches, or its list item. */
    private static void tapAsFinger(View view) {
        View target = view;
        while (!target.isClickable() && !(target.getParent() instanceof AdapterView)
                && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        // The click comes from performItemClick or performClick, not from touch events, so the
        // view's touch listener and pressed state do not run as they would under a finger on a
        // device.
        if (target.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) target.getParent();
            int position = list.getPositionForView(target);
            list.performItemClick(target, position, list.getItemIdAtPosition(position));
        } else {
            (target.isClickable() ? target : view).performClick();
        }
    }

    /** The nth view with the id that a user sees (as a touch finds only those), or null. */
    private static View shown(View root, int id, int nth) {
        List<View> found = new ArrayList<>();
        onScreen(root, id, found);
        return found.size() >= nth ? found.get(nth - 1) : null;
    }

    private static void onScreen(View view, int id, List<View> found) {
        if (view.getId() == id && seen(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                onScreen(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /**
     * Whether the view is shown and some of it lies within each of its parents, so within its
     * window (a pager's page beside the shown one lies outside the pager).
     */
    private static boolean seen(View view) {
        if (!view.isShown()) {
            return false;
        }
        RectF rect = new RectF(0, 0, view.getWidth(), view.getHeight());
        for (View child = view; child.getParent() instanceof View; child = (View) child.getParent()) {
            View parent = (View) child.getParent();
            rect.offset(child.getX() - parent.getScrollX(), child.getY() - parent.getScrollY());
            if (!rect.intersect(0, 0, parent.getWidth(), parent.getHeight())) {
                return false;
            }
        }
        return !rect.isEmpty();
    }

    /**
     * The open screens a user sees, newest first: the one on top, and each below it while the
     * ones above are translucent (as the swipe hint is). A finishing screen is gone, with the
     * dialogs it showed.
     */
    private List<Activity> seenScreens() {
        List<Activity> seen = new ArrayList<>();
        for (int i = open.size() - 1; i >= 0; i--) {
            if (!open.get(i).isFinishing()) {
                seen.add(open.get(i));
                TypedArray style = open.get(i).getTheme().obtainStyledAttributes(
                        new int[] {android.R.attr.windowIsTranslucent});
                boolean translucent = style.getBoolean(0, false);
                style.recycle();
                if (!translucent) {
                    break;
                }
            }
        }
        return seen;
    }

    /**
     * Sends the step's request ("POST /path" and an optional JSON body after a space) to the
     * stand-in platform and prints its answer.
     */
    private static void request(String step) throws IOException {
        String[] parts = step.split(" ", 3);
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:"
                + Integer.getInteger("stand-in.port", 18443) + parts[1]).openConnection();
        http.setRequestMethod(parts[0]);
        http.setDoOutput(true);
        http.getOutputStream().write((parts.length == 3 ? parts[2] : "").getBytes(StandardCharsets.UTF_8));
        System.out.println("[host] " + parts[0] + " " + parts[1] + " -> "
                + new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /**
     * Lets the app's background work (network, disk) go on and the main looper run what it
     * posts, its clock moving with the time that passes, until the app starts a screen or 15 s
     * pass.
     */
    private void waitForApp(Application app) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            runStartedServices(app);
            boolean started = shadowOf(app).peekNextStartedActivity() != null;
            for (Activity activity : open) {
                started |= shadowOf(activity).peekNextStartedActivity() != null;
            }
            if (started) {
                return;
            }
        }
    }

    /**
     * Moves a finger over the view along the points ("x,y", pixels in the view, or "x,y,ms" to hold
     * the finger there for ms, as a long press does), touching down at the first and lifting at the
     * last, at a steady 1 px a millisecond of the app's clock; the events go to the view's window, as
     * the screen's touches do.
     */
    private static void drag(View view, String[] points) {
        int[] origin = new int[2];
        view.getLocationInWindow(origin);
        float[][] path = new float[points.length][];
        for (int i = 0; i < points.length; i++) {
            String[] point = points[i].split(",");
            path[i] = new float[] {origin[0] + Float.parseFloat(point[0]), origin[1] + Float.parseFloat(point[1]),
                    point.length > 2 ? Float.parseFloat(point[2]) : 0};
        }
        long downTime = SystemClock.uptimeMillis();
        touchEvent(view, downTime, MotionEvent.ACTION_DOWN, path[0][0], path[0][1]);
        for (int i = 1; i < path.length; i++) {
            // The finger stays at the point it has come to for that point's milliseconds, if any.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) path[i - 1][2]));
            float dx = path[i][0] - path[i - 1][0];
            float dy = path[i][1] - path[i - 1][1];
            long start = SystemClock.uptimeMillis();
            float part;
            do {
                // The finger moves on while the app runs.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                part = (float) Math.min(1, (SystemClock.uptimeMillis() - start) / Math.hypot(dx, dy));
                touchEvent(view, downTime, MotionEvent.ACTION_MOVE, path[i - 1][0] + dx * part, path[i - 1][1] + dy * part);
            } while (part < 1);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        touchEvent(view, downTime, MotionEvent.ACTION_UP, path[path.length - 1][0], path[path.length - 1][1]);
    }

    private static void touchEvent(View view, long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        view.getRootView().dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Lets the app run on, its clock moving and the display drawing the screen (which moves its
     * animations on), as a screen stays before the user: until for a second no picture that the
     * screen loads with Glide (on Glide's own threads) is still loading, so the pictures have come
     * and faded in; at most 15 s.
     */
    private static void settle(View screen) throws InterruptedException {
        for (int i = 0, quiet = 0; i < 150 && quiet < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            draw(screen).recycle();
            quiet = loadingPicture(screen) ? 0 : quiet + 1;
        }
    }

    private static boolean loadingPicture(View view) {
        Object request = view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        if (view.isShown() && request instanceof Request && ((Request) request).isRunning()) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (loadingPicture(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** Prints the text of each toast the app has shown since the last call. */
    private void printToasts() {
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastCount < toasts.size(); toastCount++) {
            Toast toast = toasts.get(toastCount);
            String text = toast.getView() == null
                    ? ReflectionHelpers.getField(Shadow.extract(toast), "text") : text(toast.getView());
            if (text != null && !text.trim().isEmpty()) {
                System.out.println("[host] toast: " + text.trim());
            }
        }
    }

    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(' ').append(text(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void save(View view, String name) throws IOException {
        Bitmap bitmap = draw(view);
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Lays the view out on the whole display, or at the size its window asks for (as a dialog
     * does), and draws it, as the display shows a frame.
     */
    private static Bitmap draw(View view) {
        int width = view.getResources().getDisplayMetrics().widthPixels;
        int height = view.getResources().getDisplayMetrics().heightPixels;
        if (view.getLayoutParams() instanceof WindowManager.LayoutParams) {
            WindowManager.LayoutParams window = (WindowManager.LayoutParams) view.getLayoutParams();
            width = window.width > 0 ? window.width : width;
            height = window.height > 0 ? window.height : height;
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void copy(Path from, Path to) throws IOException {
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private static void delete(Path dir) throws IOException {
        if (!Files.exists(dir)) {
            return;
        }
        try (Stream<Path> paths = Files.walk(dir)) {
            Path[] all = paths.toArray(Path[]::new);
            Arrays.sort(all, (a, b) -> b.getNameCount() - a.getNameCount());
            for (Path path : all) {
                Files.delete(path);
            }
        }
    }
}
