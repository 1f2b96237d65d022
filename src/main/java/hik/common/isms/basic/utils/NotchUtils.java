/*
 * Detects a display notch for certain manufacturers and estimates its height in pixels. Each check
 * reads a vendor system property, feature or class through PackageManager or reflection.
 * getNotchHeight switches on the manufacturer string and runs the matching detection method before
 * sizing. The checks return false, and the height lookup returns 0, when the vendor API is missing
 * or fails, so callers on other devices get 0.
 */
package hik.common.isms.basic.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NotchUtils {

    /**
     * 根据厂商获取刘海高度
     * @param context 上下文
     * @return 刘海高度（单位为px）
     */
    public static int getNotchHeight(Context context) {
        int notchHeight = 0;
        // Only three manufacturer cases can give a nonzero height. Two of them use the status bar
        // height as the notch height and one reads a vendor property. Any other string, including
        // the case with an empty body, gives 0.
        switch (com.blankj.utilcode.util.DeviceUtils.getManufacturer()) {
            case "Xiaomi":
                if (hasMiuiNotch(context)) {
                    notchHeight = com.blankj.utilcode.util.BarUtils.getStatusBarHeight();
                }
                break;
            case "vivo":
                if (hasVivoNotch(context)) {
                    notchHeight = com.blankj.utilcode.util.BarUtils.getStatusBarHeight();
                }
                break;
            case "OPPO":
                if (hasOppoNotch(context)) {
                    notchHeight = getOppoNotchHeight();
                }
                break;
            case "HUAWEI":
                break;
            default:
                break;
        }
        return notchHeight;
    }

    /**
     * 判断小米手机是否有刘海屏
     */
    public static boolean hasMiuiNotch(Context context) {
        // 通过反射读取 “ro.miui.notch”，值为 1 表示有刘海屏
        boolean isNotchInSreen = false;
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            // SystemProperties.getInt is looked up with a String key and an int default. The
            // default 0 comes back when the property is unset, which leaves the result false.
            Method method = cls.getMethod("getInt", new Class<?>[]{String.class,
                    int.class});
            Object obj = cls.newInstance();
            isNotchInSreen = (((Integer) method.invoke(obj, "ro.miui.notch", 0)).intValue() == 1);
        } catch (ClassNotFoundException e) {
            Log.e("AskSky", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("AskSky", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("AskSky", "hasNotchInScreen Exception");
        }
        return isNotchInSreen;
    }

    /**
     * 判断OPPO手机是否有刘海屏
     */
    public static boolean hasOppoNotch(Context context) {
        PackageManager pm = context.getPackageManager();
        boolean hasFeature = false;
        try {
            // Any exception from the feature query is printed and treated as no notch.
            hasFeature = pm.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hasFeature;
    }

    public static int getOppoNotchHeight() {
        String ret = "";
        try {
            Class<?> classType = Class.forName("android.os.SystemProperties");
            Method getMethod = classType.getMethod("get", new Class<?>[]{String.class});
            Object classInstance = classType.newInstance();
            // Reads the vendor property as a string; if any reflective step throws, ret stays
            // empty and the method returns 0.
            ret = (String) getMethod.invoke(classInstance, "ro.oppo.screen.heteromorphism");
        } catch (ClassNotFoundException e) {
            Log.e("AskSky", "get error() ", e);
        } catch (NoSuchMethodException e) {
            Log.e("AskSky", "get error() ", e);
        } catch (InstantiationException e) {
            Log.e("AskSky", "get error() ", e);
        } catch (IllegalAccessException e) {
            Log.e("AskSky", "get error() ", e);
        } catch (IllegalArgumentException e) {
            Log.e("AskSky", "get error() ", e);
        } catch (InvocationTargetException e) {
            Log.e("AskSky", "get error() ", e);
        }

        if (!TextUtils.isEmpty(ret)) {
            int index = ret.lastIndexOf(",");
            // Parsing is tried only when the last comma is neither the first nor the last
            // character. "a,b" (comma at 1, length 3) passes, while ",5", "5," and a string with
            // no comma fall through to 0. A value that fails to parse also gives 0.
            if (index > 0 && index < ret.length() && index != ret.length() - 1) {
                String rc =
                        ret.substring(index, ret.length() - 1);
                try {
                    return Integer.parseInt(rc);
                } catch (Exception e) {
                    Log.e("AskSky", "get error() ", e);
                }
            }
        }
        return 0;
    }

    /**
     * 判断 Vivo 手机是否有刘海屏
     */
    public static boolean hasVivoNotch(Context context) {
        boolean isFtFeatureSupport = false;
        try {
            Class<?> ftFeatureUtilClass = Class.forName("android.util.FtFeature");
            Method isFeatureSupportMethod = ftFeatureUtilClass.getMethod("isFtFeatureSupport", int.class);
            Object ftFeatureUtil = ftFeatureUtilClass.newInstance();
            // Calls the vendor feature query with the flag value exactly as written. A missing
            // class or method, or any reflective failure, is logged and leaves the result false.
            isFtFeatureSupport = (boolean) isFeatureSupportMethod.invoke(ftFeatureUtil, 0x00000020);
        } catch (ClassNotFoundException e) {
            Log.e("AskSky", "get error() ", e);
        } catch (NoSuchMethodException e) {
            Log.e("AskSky", "get error() ", e);
        } catch (InstantiationException e) {
            Log.e("AskSky", "get error() ", e);
        } catch (IllegalAccessException e) {
            Log.e("AskSky", "get error() ", e);
        } catch (IllegalArgumentException e) {
            Log.e("AskSky", "get error() ", e);
        } catch (InvocationTargetException e) {
            Log.e("AskSky", "get error() ", e);
        }
        return isFtFeatureSupport;
    }

}
