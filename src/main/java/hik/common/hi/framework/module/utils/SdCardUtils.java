/*
 * Returns storage locations as absolute path strings: either the app's own external directory or
 * the root of shared external storage.
 */
package hik.common.hi.framework.module.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Paths on the external storage.
 */
public class SdCardUtils {
    private SdCardUtils() {
    }

    /** The app's private directory on the external storage (its internal files dir without one). */
    public static String getSdCardPrivateDirPath(Context context) {
        // getExternalFilesDir can return null when shared storage is not available, which is why
        // the next line falls back.
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }

    /** The root of the external storage. */
    public static String getSDCardBaseDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
