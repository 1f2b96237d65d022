/*
 * Runs a short fade on a given image view: it is shown at full alpha, faded to nothing over 300
 * ms, and then removed from the layout.
 */
package hik.common.isms.basic.utils;

import android.view.View;
import android.widget.ImageView;

/**
 * The flash shown over a player when a snapshot is taken.
 */
public final class FlashUtils {
    private static final long FLASH_DURATION = 300;

    private FlashUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Shows the view at full strength and fades it out, then hides it again.
     */
    public static void showFlash(final ImageView flashView) {
        // Any fade still running is cancelled first, so a second call starts again at full alpha
        // instead of carrying on with the old fade.
        flashView.animate().cancel();
        flashView.setAlpha(1f);
        flashView.setVisibility(View.VISIBLE);
        flashView.animate().alpha(0f).setDuration(FLASH_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                // GONE rather than INVISIBLE, so the hidden view takes up no room in the layout.
                flashView.setVisibility(View.GONE);
            }
        }).start();
    }
}
