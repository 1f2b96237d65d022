package hik.common.isms.basic.utils;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.Utils;
import com.dalsabex.huicommon.font.FontDefaults;

import hik.common.isms.basic.R;

/**
 * Static accessors for shared theme values: three neutral colors and a margin resolved through the
 * application context, and four text sizes read directly from FontDefaults fields.
 */
public class ThemeResources {
    @ColorInt
    public static int getNeutralColor70() {
        return ContextCompat.getColor(Utils.getApp(), R.color.hui_neutral_70);
    }

    @ColorInt
    public static int getNeutralColor40() {
        return ContextCompat.getColor(Utils.getApp(), R.color.hui_neutral_40);
    }

    @ColorInt
    public static int getNeutralColor20() {
        return ContextCompat.getColor(Utils.getApp(), R.color.hui_neutral_20);
    }

    public static int getMarginDimen() {
        // getDimensionPixelSize rounds the dimension to whole pixels, and any nonzero value gives
        // at least 1 pixel.
        return Utils.getApp().getResources().getDimensionPixelSize(R.dimen.hui_margin);
    }

    public static float getImportInfoTitleSize() {
        // Text sizes are float values read as stored in FontDefaults; no resource or context is
        // involved.
        return FontDefaults.importInfoTitleSize;
    }

    public static float getMajorTextSize() {
        return FontDefaults.majorTextSize;
    }

    public static float getMinorTextSize() {
        return FontDefaults.minorTextSize;
    }

    public static float getHelpTextSize() {
        return FontDefaults.helpTextSize;
    }

}
