/*
 * Small helpers for spotting blank strings and for reading string values from the SDK's private
 * preference file.
 */
package com.dalsabex.huicommon;

import android.content.Context;
import android.content.SharedPreferences;

public class CommonUtils {

    public static boolean isEmpty(String str) {
        // Whitespace-only strings count as empty, as does null.
        return str == null || str.trim().length() == 0;
    }

    public static String getPreference(Context context,String key,String defaultValue) {
        SharedPreferences shared = context.getSharedPreferences("huiCommonSDK", 0);
        return shared.getString(key,defaultValue);
    }

}
