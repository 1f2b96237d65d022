/*
 * Static helpers. One walks a view's context chain to its Activity. The rest look up strings,
 * dimensions, colors and drawables through the application context from Utils.getApp(), so they
 * follow that context's configuration, including the language BaseActivity sets on it.
 */
package hik.common.isms.basic.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.Utils;

/**
 * <p>
 * 工具类
 */
@Keep
public final class ISMSUtils {

    /**
     * Throws so the class cannot be instantiated, even by reflection.
     */
    private ISMSUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Given a view, will return the Activity that view is attached to.
     *
     * @param view The {@link View} to find a parent {@link Activity} for.
     * @return The {@link Activity} found among the base contexts of the specified view.
     */
    @NonNull
    public static Activity getActivity(View view) {
        // Unwraps ContextWrapper layers one base context at a time. For a view inflated with a
        // themed wrapper around an activity, the first pass sees the wrapper and the second sees
        // the activity. A context that is not a ContextWrapper ends the loop and leads to the
        // exception.
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        throw new IllegalStateException("View " + view
                + " is not attached to an Activity");
    }

    public static String getString(@StringRes int resId) {
        return Utils.getApp().getResources().getString(resId);
    }

    public static int getDimensionPixelSize(@DimenRes int resId) {
        return Utils.getApp().getResources().getDimensionPixelSize(resId);
    }

    public static float getDimension(@DimenRes int resId) {
        return Utils.getApp().getResources().getDimension(resId);
    }

    @ColorInt
    public static int getColor(@ColorRes int resId) {
        return ContextCompat.getColor(Utils.getApp(), resId);
    }

    @Nullable
    public static Drawable getDrawable(@DrawableRes int resId) {
        return ContextCompat.getDrawable(Utils.getApp(), resId);
    }
}
