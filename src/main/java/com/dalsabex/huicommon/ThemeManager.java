/*
 * Hands out the theme's colour, font and margin settings through one shared instance that is
 * created on first use. Each getter reads a JSON string from the SDK preference file under its own
 * key, turns it into a config object with Gson, keeps it in a field and returns it. When nothing
 * is stored under the key, a default-filled object is returned instead. Nothing is cached between
 * calls, so a change to the stored JSON shows on the next call.
 */
package com.dalsabex.huicommon;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.dalsabex.huicommon.color.ColorConfig;
import com.dalsabex.huicommon.font.FontConfig;
import com.dalsabex.huicommon.margin.MarginConfig;

/**
 * 主题类
 */
public class ThemeManager {

    private Context context = null;
    private static ThemeManager instance = null;
    private ColorConfig colorConfig = null;
    private FontConfig fontConfig = null;
    private MarginConfig marginConfig = null;

    private static boolean initialized = false;

    private String logTag = "HuiCommonSDK";

    // 私有构造函数 单例模式
    private ThemeManager() {

    }

    public static ThemeManager getInstance() {
        // Created on the first call; every later call returns that same object.
        if (instance == null)
            instance = new ThemeManager();
        return instance;
    }

    /**
     * 获取主题配色
     *
     * @return ColorConfig实体类
     */
    public ColorConfig getColorConfig(Context context) {
        // Rebuilt from stored JSON on every call; with nothing stored, a fresh ColorConfig with
        // built-in defaults is what comes back here.
        colorConfig = readColorConfig(context);
        if (colorConfig == null){
            Log.d(logTag,"getColorObject: now is null");
            return new ColorConfig();
        }

        Log.d(logTag,"getColorObject: already exist");
        return colorConfig;
    }

    /**
     * 获取主题间距
     *
     * @return gson实体类
     */
    public MarginConfig getMarginConfig(Context context) {
        marginConfig = readMarginConfig(context);
        // Gson gives null for the empty default string, so a missing key ends up here; the new
        // default object is returned but not kept in the field.
        if (marginConfig == null){
            Log.d(logTag,"getMarginObject: now is null");
            return new MarginConfig();
        }

        Log.d(logTag,"getMarginObject: already exist");
        return marginConfig;
    }

    /**
     * 获取主题字体
     *
     * @return gson实体类
     */
    public FontConfig getFontConfig(Context context) {
        fontConfig = readFontConfig(context);
        if (fontConfig == null){
            Log.d(logTag,"getFontObject: now is null");
            return new FontConfig();
        }

        Log.d(logTag,"getFontObject: already exist");
        return fontConfig;
    }

    private ColorConfig readColorConfig(Context context) {
        Gson gson = new Gson();
        // The empty default means an absent key hands Gson empty input; malformed JSON makes
        // fromJson throw, and nothing here catches it.
        String json = CommonUtils.getPreference(context, "colorObject", "");
        Log.d(logTag,"json:readColorObject " + json);
        // ColorConfig has a no-argument constructor, so Gson builds it with its field defaults,
        // and keys missing from the JSON leave those defaults in place.
        ColorConfig mTheme = gson.fromJson(json, ColorConfig.class);
        return mTheme;
    }

    private FontConfig readFontConfig(Context context) {
        Gson gson = new Gson();
        String json = CommonUtils.getPreference(context, "fontObject", "");
        Log.d(logTag,"json:readFontObject " + json);
        FontConfig mTheme = gson.fromJson(json, FontConfig.class);
        return mTheme;
    }

    private MarginConfig readMarginConfig(Context context){
        Gson gson = new Gson();
        String json = CommonUtils.getPreference(context, "marginObject", "");
        Log.d(logTag,"json:readMarginObject " + json);
        MarginConfig mTheme = gson.fromJson(json, MarginConfig.class);
        return mTheme;
    }


}
