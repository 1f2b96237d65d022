/*
 * Turns a language setting into a Locale and writes it into the given context's resource
 * configuration, so resources looked up later through that context use the chosen language.
 */
package hik.common.isms.basic.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies the app's language setting ("default" follows the system; otherwise a language tag
 * such as "en", "zh-CN" or "zh_CN") to a context's resources.
 */
public class LocaleUtils {

    private LocaleUtils() {
    }

    public static void applyLanguage(Context context, String language) {
        // With no context there is nothing to update, so the call does nothing.
        if (context == null) {
            return;
        }
        // Underscores become hyphens because forLanguageTag reads hyphenated tags: "zh_CN" becomes
        // "zh-CN", giving language zh and country CN. Null, empty and "default" all take the
        // system locale.
        Locale locale = "default".equals(language) || language == null || language.isEmpty()
                ? Resources.getSystem().getConfiguration().locale
                : Locale.forLanguageTag(language.replace('_', '-'));
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // The changed configuration only takes effect once it is passed back to
        // updateConfiguration along with the current display metrics.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
