/*
 * Keeps the root folder for media files and creates folders and empty files below it. MEDIA_PATH
 * gets a default from the running application's context and is replaced by either init. The
 * two-argument init falls back to that default when given null or an empty path. createNewFile
 * relies on createDirectory for the parent folder, and getCalendarString gives time-based names
 * for new files.
 */
package hik.common.hi.core.function.media.utils;

import android.content.Context;
import android.text.TextUtils;

import hik.common.hi.framework.manager.HiFrameworkApplication;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Base of the media path helpers: the media root and file creation. The root is the app's
 * external files folder (internal files folder without external storage) unless
 * HiMediaManager.init gives another.
 */
public class MediaFileUtils {
    /**
     * Evaluated when the class loads; if HiFrameworkApplication.getInstance is still null then,
     * defaultMediaPath falls back to the JVM temp folder.
     */
    public static String MEDIA_PATH = defaultMediaPath(HiFrameworkApplication.getInstance());

    public static void init(Context context) {
        MEDIA_PATH = defaultMediaPath(context);
    }

    public static void init(Context context, String rootPath) {
        MEDIA_PATH = TextUtils.isEmpty(rootPath) ? defaultMediaPath(context) : rootPath;
    }

    private static String defaultMediaPath(Context context) {
        if (context == null) {
            // Without a context, the system temp folder stands in, so the static initializer never
            // dereferences a null context.
            return System.getProperty("java.io.tmpdir");
        }
        File folder = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage isn't available, and the internal
        // files folder is used then.
        return (folder != null ? folder : context.getFilesDir()).getAbsolutePath();
    }

    /**
     * Creates the folder with its parents; true when it exists afterwards.
     */
    public static boolean createDirectory(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File folder = new File(path);
        // isDirectory is checked first because mkdirs returns false for a folder that already
        // exists, which would otherwise read as failure.
        return folder.isDirectory() || folder.mkdirs();
    }

    /**
     * A file name from the current time to the millisecond, e.g. 20240531142501123.
     */
    public static String getCalendarString() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
    }

    /**
     * Creates the empty file and its folder; null when the path is empty or creation fails.
     */
    public static File createNewFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        File folder = file.getParentFile();
        // A bare file name has no parent, so folder creation is skipped for it.
        if (folder != null && !createDirectory(folder.getPath())) {
            return null;
        }
        try {
            // An existing file counts as success and is returned unchanged.
            return file.exists() || file.createNewFile() ? file : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
