/*
 * Default text sizes that a new font config starts with. The fields are not final, so a change
 * affects configs created afterwards.
 */
package com.dalsabex.huicommon.font;

/**
 * 字体尺寸的默认值
 */

public class FontDefaults {
    public static float largeTitleSize  = 34;
    public static float middleTitleSize  = 28;
    public static float smallTitleSize  = 22;
    public static float importInfoTitleSize  = 18;
    public static float majorTextSize  = 16;
    public static float minorTextSize  = 14;
    public static float helpTextSize  = 12;
    public static float tipInfoSize  = 10;

}
