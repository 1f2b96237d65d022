/*
 * Builds new 300 ms alpha animations that fade a view in from transparent or out to transparent;
 * the caller starts them.
 */
package hik.common.isms.basic.utils;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * The fades with which the video windows show and hide their overlays.
 */
public final class AnimationUtils {
    private static final long DURATION = 300;

    private AnimationUtils() {
        // Throwing here stops even reflective construction from producing an instance.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static Animation getShowAnimation() {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(DURATION);
        return animation;
    }

    public static Animation getHideAnimation() {
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(DURATION);
        return animation;
    }
}
