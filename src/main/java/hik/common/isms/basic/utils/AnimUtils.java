/*
 * Builds new alpha animations that fade a view in from fully transparent or out to fully
 * transparent over 400 ms; the caller starts them.
 */
package hik.common.isms.basic.utils;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Fade animations for hints that come and go.
 */
public final class AnimUtils {
    private static final long DURATION = 400;

    private AnimUtils() {
    }

    /**
     * A new object is made on every call, so each caller can attach its own listeners without
     * sharing state.
     */
    public static Animation createShowAnimation() {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(DURATION);
        return animation;
    }

    public static Animation createHideAnimation() {
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(DURATION);
        return animation;
    }
}
