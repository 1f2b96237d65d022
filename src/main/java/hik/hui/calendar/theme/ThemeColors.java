/*
 * Reads each calendar colour from the library's colour resources through ContextCompat, so the
 * context passed in decides how each colour resolves. Nothing is cached, so every call looks the
 * colour up again. Several roles share one resource: the background and the selected text both use
 * hui_neutral_f, and the text and the day text both use hui_neutral_70. Only the range colour is
 * derived, from the accent.
 */
package hik.hui.calendar.theme;

import android.content.Context;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import hik.hui.calendar.R;

/**
 * The calendar's colours, from the hui colour resources.
 */
public class ThemeColors {

    @ColorInt
    public static int getBackgroundColor(Context context) {
        return ContextCompat.getColor(context, R.color.hui_neutral_f);
    }

    @ColorInt
    public static int getTextColor(Context context) {
        return ContextCompat.getColor(context, R.color.hui_neutral_70);
    }

    @ColorInt
    public static int getDividerColor(Context context) {
        return ContextCompat.getColor(context, R.color.hui_neutral_12);
    }

    @ColorInt
    public static int getAccentColor(Context context) {
        return ContextCompat.getColor(context, R.color.hui_brand);
    }

    @ColorInt
    public static int getDisabledTextColor(Context context) {
        return ContextCompat.getColor(context, R.color.hui_neutral_20);
    }

    /**
     * Text on the accent-filled circle of a selected day.
     */
    @ColorInt
    public static int getSelectedTextColor(Context context) {
        return ContextCompat.getColor(context, R.color.hui_neutral_f);
    }

    @ColorInt
    public static int getDayTextColor(Context context) {
        return ContextCompat.getColor(context, R.color.hui_neutral_70);
    }

    /**
     * The band behind a selected range: the accent at 20% alpha.
     */
    @ColorInt
    public static int getRangeColor(Context context) {
        // Keeps the accent's RGB and replaces its alpha with 0x33, which is 51 of 255, about 20%.
        // An accent of 0xFF2196F3 becomes 0x332196F3.
        return (getAccentColor(context) & 0x00FFFFFF) | 0x33000000;
    }

    @ColorInt
    public static int getWeekdayTextColor(Context context) {
        return ContextCompat.getColor(context, R.color.hui_neutral_40);
    }
}
