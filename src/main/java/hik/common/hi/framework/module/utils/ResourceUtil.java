/*
 * Resolves resource names to ids through Resources.getIdentifier, always searching the app's own
 * package; each public method fixes the resource type to search.
 */
package hik.common.hi.framework.module.utils;

import android.content.Context;

/**
 * Looks resources up by name in the app's package; 0 when there is none.
 */
public class ResourceUtil {
    private ResourceUtil() {
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getImageResourceId(Context context, String name) {
        int id = getId(context, name, "drawable");
        // A drawable is tried first and a mipmap only when none exists, so a drawable hides a
        // mipmap of the same name.
        return id != 0 ? id : getId(context, name, "mipmap");
    }

    public static int getColorId(Context context, String name) {
        return getId(context, name, "color");
    }

    private static int getId(Context context, String name, String type) {
        // Null or empty names return 0 without a lookup, the same result as an unknown name.
        if (name == null || name.isEmpty()) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
