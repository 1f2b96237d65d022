/*
 * Fallback palette used when a colour config field is blank. Values are #RRGGBB strings, which the
 * alpha helpers need because they split on '#'. The fields are not final.
 */
package com.dalsabex.huicommon.color;

/**
 * 颜色默认值
 */
public class ColorDefaults {
    public static String brandColor = "#E62428";//默认安防红#E62428
    public static String brandPreColor = "#E62428";
    public static String urgentColor = "#FA3239";
    public static String warningColor = "#FF952C";
    public static String remindColor = "#FFCC00";
    public static String successColor = "#02BF0F";
    public static String infoColor  = "#2196F3";//默认信息蓝
    public static String linkColor  = "#3875f6";

    public static String neutralColor  = "#000000";
    public static String neutralfColor  = "#FFFFFF";

 }
