/*
 * Converts dp to pixels and reads the screen width, both from the context's display metrics.
 */
package hik.hui.radiobox.util;

import android.content.Context;

/**
 * Size helpers of the radio box.
 */
public class DensityUtil {

    /**
     * Rounds to the nearest pixel: 24dp at density 2.0 gives 48.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        // Already in pixels; no dp conversion is applied.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
