/*
 * Static helpers for null checks, version comparison, ids, menus and the install source. Menu and
 * configuration answers come from the framework's HiMenuManager and HiConfig singletons, and the
 * install source from the package manager; each is read afresh on every call.
 */
package hik.common.isms.corewrapper.util;

import android.content.Context;
import android.text.TextUtils;

import hik.common.hi.core.function.config.HiConfig;
import hik.common.hi.framework.manager.HiFrameworkApplication;
import hik.common.hi.framework.manager.HiMenuManager;
import hik.common.hi.framework.menu.entity.HiMenu;

import java.util.List;
import java.util.UUID;

public class AppUtils2 {
    private static final String GOOGLE_PLAY = "com.android.vending";

    /**
     * Returns its argument so the check can be used inline; the message becomes the exception's
     * message.
     */
    public static <T> T checkNotNull(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }

    /**
     * Compares dotted versions part by part as numbers ("1.10" is above "1.9"); missing parts,
     * text without digits and null count as 0, so it never throws.
     */
    public static int compareVersionsSafe(String version1, String version2) {
        String[] parts1 = TextUtils.isEmpty(version1) ? new String[0] : version1.split("\\.");
        String[] parts2 = TextUtils.isEmpty(version2) ? new String[0] : version2.split("\\.");
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            // Parts are compared as numbers, not text: "1.10" against "1.9" gives 1 = 1, then 10 >
            // 9, so the result is positive. "2.0" against "2" gives 0, because the missing part
            // counts as 0.
            int result = Long.compare(versionPart(parts1, i), versionPart(parts2, i));
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    private static long versionPart(String[] parts, int index) {
        // Everything from the first non-digit onward is dropped, so "3rc1" reads as 3 and "beta"
        // as 0. A part too long for a long counts as Long.MAX_VALUE, which is above any other
        // part.
        String digits = index < parts.length ? parts[index].replaceAll("\\D.*", "") : "";
        try {
            return digits.isEmpty() ? 0 : Long.parseLong(digits);
        } catch (NumberFormatException e) {
            return Long.MAX_VALUE;
        }
    }

    public static String generateUuid() {
        // A random 36-character UUID in the usual hyphenated form.
        return UUID.randomUUID().toString();
    }

    /**
     * Whether the menus loaded for the user include the key.
     */
    public static boolean hasMenuKey(String menuKey) {
        List<HiMenu> menus = HiMenuManager.getInstance().getMenuArray();
        // When no menus are loaded, the answer is false.
        if (menus != null) {
            for (HiMenu menu : menus) {
                if (TextUtils.equals(menu.getKey(), menuKey)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The overseas product is the one installed from Google Play; it pushes through FCM and looks
     * for updates there.
     */
    public static boolean isOverseasProduct() {
        Context context = HiFrameworkApplication.getInstance();
        // The installer name is null for apps not installed through a store, and that reads as not
        // overseas.
        return GOOGLE_PLAY.equals(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
    }

    /**
     * Whether times are shown with their own UTC offset (the time difference switch).
     */
    public static boolean isTimeDiffEnabled() {
        return HiConfig.getInstance().isTimeDiffSwitchOn();
    }
}
