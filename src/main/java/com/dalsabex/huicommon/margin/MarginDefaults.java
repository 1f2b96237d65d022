/*
 * Margin value that new margin configs start from.
 */
package com.dalsabex.huicommon.margin;

/**
 * 间距的默认值
 */

public class MarginDefaults {
    public static float defaultMargin  = 16;

}
