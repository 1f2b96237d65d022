package com.dalsabex.hui.view.huitagview.util;

import android.content.Context;
import android.util.Log;

/**
 * 工具类，对Tag的文字大小、文字颜色、Tag背景颜色做出相应的处理
 *
 */
public class TagViewUtils {

    /**
     * 适配文字大小
     *
     * @param context 上下文
     * @param pxSize  传入的像素值
     * @return 转换后的int类型的sp值
     */
    public static int pxToSp(Context context, int pxSize) {
        // scaledDensity includes the user's font scale, so the same pixel count gives a smaller sp
        // value when system text is enlarged.
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the int cast rounds to nearest; with scaledDensity 3.0, 40 px gives
        // 13.83 and becomes 14.
        return (int) (pxSize / scale + 0.5f);
    }

    /**
     * 16进制的%转颜色
     *
     * @param alpha            透明度百分比  0-100
     * @param color16           16进制的颜色值 #FFFFFF
     * @param defaultColorhue 默认值（未使用）
     * @return 带透明度的颜色值 #AARRGGBB
     */
    public static String percentToColor(int alpha, String color16, String defaultColorhue) {
        // The percent maps onto 0..255 and the cast truncates; 40 gives 102.0, hex "66", while 4
        // gives 10.2, hex "a".
        String s = Integer.toHexString((int) (alpha * 0.01 * 255.0)); // alpha : 透明度
        String colorHue;
        // A one-digit hex value is padded to two so the result keeps the #AARRGGBB layout, for
        // example "a" becomes "0a".
        if (s.length() == 2) {
            // The input is expected to start with "#"; without one, index 1 does not exist and the
            // split throws.
            colorHue = "#" + s + color16.split("#")[1];
        } else {
            colorHue = "#" + "0" + s + color16.split("#")[1];
        }
        Log.d("HuiCommonSDK", "percentToARGB: " + colorHue);
        return colorHue;
    }

}
