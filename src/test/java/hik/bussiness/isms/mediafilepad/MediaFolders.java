/*
 * Creates media files in the layout the app reads, with kind and date folders under the default
 * media tag in MediaFileUtils.MEDIA_PATH, and opens the file manager's screens. picture and video
 * write the main file plus the thumbnail or cover JPEGs with the same date and name in sibling
 * kind folders. openManager enters the module from a blank activity and opens the screen it
 * starts. waitFor and idle step the main looper in 20 ms slices while real time passes for
 * background threads.
 */
package hik.bussiness.isms.mediafilepad;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import hik.bussiness.isms.mediafilepad.entry.IMediaFilePadEntry;
import hik.bussiness.isms.portalpad.AppScreens;
import hik.common.hi.core.function.media.manager.HiMediaManager;
import hik.common.hi.core.function.media.utils.MediaFileUtils;
import hik.common.hi.framework.manager.HiModuleManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

/** Test helpers: files in the media folders as the app saves them, and the screens they open. */
public final class MediaFolders {
    private MediaFolders() {
    }

    public static File folder(String kind, String date) {
        // The path is MEDIA_PATH/tag/kind/date. mkdirs creates any missing parents and leaves an
        // existing folder as it is.
        File folder = new File(MediaFileUtils.MEDIA_PATH + "/" + HiMediaManager.DEFAULT_MEDIA_TAG + "/" + kind + "/" + date);
        folder.mkdirs();
        return folder;
    }

    /** A JPEG picture with its thumbnail, modified at the given time. */
    public static File picture(String date, String name, long modified) throws IOException {
        // Only the main picture gets the modification time, set after it is written because
        // writing would change it.
        File file = jpeg(new File(folder("picture", date), name + ".jpg"));
        jpeg(new File(folder("thumbnail", date), name + ".jpg"));
        file.setLastModified(modified);
        return file;
    }

    /** A recorded video of the given size with its cover and thumbnail. */
    public static File video(String date, String name, int bytes) throws IOException {
        File file = new File(folder("video", date), name + ".mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The video file is that many zero bytes, so only its size and name matter.
            out.write(new byte[bytes]);
        }
        jpeg(new File(folder("cover", date), name + ".jpg"));
        jpeg(new File(folder("thumbnail", date), name + ".jpg"));
        return file;
    }

    public static File jpeg(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Every JPEG is the same 32 by 24 bitmap compressed at quality 90.
            Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The file manager as the main screen's image-manager button opens it. */
    public static Activity openManager() throws Exception {
        // Each test has its own app storage (a device's stays put), so FileProvider's roots, kept
        // in a static cache, are read anew.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so it has to be made accessible before it can be
        // cleared.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // A blank activity is only the host that enterModule starts the file manager from.
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        HiModuleManager.getInstance().getNewObjectWithInterface(IMediaFilePadEntry.class).enterModule(main);
        // The manager is the activity the module started from the host, and open asserts that such
        // an intent exists.
        return open(shadowOf(main).getNextStartedActivity());
    }

    public static <T extends Activity> T open(Intent intent) throws Exception {
        assertTrue(intent != null);
        T activity = AppScreens.open(intent);
        // One idle step lets the new screen run its first posted work.
        idle();
        return activity;
    }

    /** Taps a thumbnail of the file manager's list. */
    public static void tapThumbnail(Activity manager, int group, int child) throws Exception {
        final ExpandableListView list = manager.findViewById(R.id.thumb_picture_list_view);
        // The list's children alternate between group headers and grids, so group g's grid is
        // child 2g + 1; for example group 1 is child 3. The wait lasts until that child exists.
        waitFor(() -> list.getChildCount() > 2 * group + 1);
        GridView grid = (GridView) list.getChildAt(2 * group + 1);
        grid.performItemClick(grid.getChildAt(child), child, child);
        idle();
    }

    /** The date header of a group in the file manager's list. */
    public static String groupText(ExpandableListView list, int group) {
        // A fresh group view is built from the adapter, so the header reflects the adapter's
        // current data.
        View view = list.getExpandableListAdapter().getGroupView(group, true, null, list);
        return ((TextView) view.findViewById(R.id.group_date_text)).getText().toString();
    }

    /** Lets the main looper (and its clock) and the app's background threads run until done. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // The condition is checked before each step, and each step sleeps 10 ms and then moves the
        // looper 20 ms, for at most 1500 steps.
        for (int i = 0; i < 1500 && !done.call(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue("timed out", done.call());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
