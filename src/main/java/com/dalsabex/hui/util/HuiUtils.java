/*
 * Static dp and colour helpers; the colour one only forwards to TagViewUtils.
 */
package com.dalsabex.hui.util;

import android.content.Context;

import com.dalsabex.hui.view.huitagview.util.TagViewUtils;

/**
 * Size and colour helpers shared by the dalsabex widgets.
 */
public class HuiUtils {

    /**
     * Rounds to the nearest pixel: 1dp at density 2.0 gives 2.
     */
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds positive values: 1.3dp at density 1.5 gives 1.95 +
        // 0.5 = 2.45, so 2.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * "#RRGGBB" with a percent alpha in front, as "#AARRGGBB".
     */
    public static String percentToARGB(int alpha, String color16, String defaultColorhue) {
        return TagViewUtils.percentToColor(alpha, color16, defaultColorhue);
    }
}
