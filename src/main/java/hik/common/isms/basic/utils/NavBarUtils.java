/*
 * Screen-size helpers that estimate the navigation bar and the notch in pixels. They combine
 * framework resources, system properties and settings read by name or reflection with
 * per-manufacturer branches. getNavigationBarHeight depends on hasNavigationBar; the offset helper
 * uses that height for two manufacturers and otherwise compares the real and reported display
 * sizes. The width helper subtracts the notch height from the real width. Exceptions are caught
 * and turned into 0 or the ScreenUtils width.
 */
package hik.common.isms.basic.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.blankj.utilcode.util.ScreenUtils;

import java.lang.reflect.Method;

/**
 * 屏幕工具类
 */
public class NavBarUtils {

    /**
     * 判断是否有底部虚拟按键
     */
    public static boolean hasNavigationBar(Context context) {
        boolean hasNavigationBar;
        Resources rs = context.getResources();
        // Starts from the framework's own config value, or false when that resource id cannot be
        // found.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        } else {
            hasNavigationBar = false;
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // The property and the setting can override the resource value: property "1" or
            // setting 1 forces false, property "0" forces true, and anything else keeps the
            // resource value. If reflection or the settings lookup throws, the resource value is
            // returned.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            int navigationBarIsMin = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                    Settings.Global.getInt(context.getContentResolver(), "navigationbar_is_min", 0) :
                    Settings.System.getInt(context.getContentResolver(), "navigationbar_is_min", 0);
            //根据qemu.hw.mainkeys属性及导航栏隐藏设置判断
            if ("1".equals(navBarOverride) || 1 == navigationBarIsMin) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasNavigationBar;
    }

    /**
     * 获取虚拟导航栏占用的尺寸
     *
     * @return 竖屏时为高度差，横屏时为宽度差
     */
    public static int getNavigationBarOffset(Context context, boolean isPortrait) {
        if (context == null) {
            return 0;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return 0;
        }
        //小米处理
        if (TextUtils.equals("Xiaomi", Build.MANUFACTURER) && isPortrait && Build.VERSION.SDK_INT >= 17) {
            // In portrait on API 17 and above for this manufacturer, a nonzero force_fsg_nav_bar
            // global setting means no offset; otherwise the resource-based bar height is used.
            if (Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0) != 0) {
                return 0;
            } else {
                return getNavigationBarHeight(context);
            }
        }

        //华为处理
        if (TextUtils.equals("HUAWEI", Build.MANUFACTURER) && isPortrait) {
            // In portrait for this manufacturer, the resource-based height is returned directly,
            // without measuring the display.
            return getNavigationBarHeight(context);
        }

        //默认处理
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics size = new DisplayMetrics();
        try {
            Class.forName("android.view.Display").getMethod("getRealMetrics", DisplayMetrics.class)
                    .invoke(display, size);
            // getRealMetrics is called through reflection and fills size with the full display;
            // the legacy getHeight and getWidth leave out system decorations, so the difference is
            // the bar. Example: a real height of 2340 and a reported 2214 in portrait give 126.
            return isPortrait ? size.heightPixels - windowManager.getDefaultDisplay().getHeight() :
                    size.widthPixels - windowManager.getDefaultDisplay().getWidth();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 获取屏幕宽度，减去刘海高度
     *
     * @return 屏幕宽度
     */
    @SuppressWarnings("JavaReflectionMemberAccess")
    public static int getScreenWidthExcludingNav(Context context) {
        if (context == null) {
            // Falls back to ScreenUtils.getScreenWidth() when the context or window manager is missing or reflection
            // fails.
            return ScreenUtils.getScreenWidth();
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return ScreenUtils.getScreenWidth();
        }
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics size = new DisplayMetrics();
        try {
            Class.forName("android.view.Display").getMethod("getRealMetrics", DisplayMetrics.class)
                    .invoke(display, size);
            // Example: a real width of 2340 with an 80 px notch returns 2260; on Android P and
            // above the notch term is 0.
            return size.widthPixels - getNotchHeight(context);
        } catch (Exception e) {
            e.printStackTrace();
            return ScreenUtils.getScreenWidth();
        }
    }

    /**
     * 获取刘海高度，Android P 及以上返回0
     */
    public static int getNotchHeight(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return 0;
        } else {
            return NotchUtils.getNotchHeight(context);
        }
    }

    /**
     * 获取虚拟导航栏高度
     */
    public static int getNavigationBarHeight(Context context) {
        int result = 0;
        if (hasNavigationBar(context)) {
            Resources rs = context.getResources();
            int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
            if (id > 0) {
                // Stays 0 unless hasNavigationBar is true and the framework dimen exists.
                result = rs.getDimensionPixelSize(id);
            }
        }
        return result;
    }
}
