/*
 * Tests the gesture-password setting screen by drawing strokes on its pad with synthesized touch
 * events. draw maps dot indices 0 to 8 to the centres of a square 3x3 grid placed in the middle of
 * the pad view. It sends DOWN at the first dot, MOVE through the others and UP at the last. The
 * test checks that a three-dot stroke stores nothing, while a four-dot stroke drawn twice is
 * stored and closes the screen.
 */
package hik.bussiness.isms.portalpad.setting.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import hik.bussiness.isms.portalpad.AppScreens;
import hik.bussiness.isms.portalpad.PortalPreferences;
import hik.bussiness.isms.portalpad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Setting a gesture password by drawing it twice on the 3x3 pad. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GestureTest {

    /** Draws a stroke through the dots (indices 0-8, row by row) of the pad. */
    private static void draw(View pad, int... dots) {
        // The grid is a square of the view's shorter side, centred. On a 300x450 view the cell is
        // 100, the vertical offset (450-300)/2 is 75, and dot 5 (column 2, row 1) lands at x 250,
        // y 225.
        float cell = Math.min(pad.getWidth(), pad.getHeight()) / 3f;
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            float x = (pad.getWidth() - 3 * cell) / 2 + (dots[i] % 3 + 0.5f) * cell;
            float y = (pad.getHeight() - 3 * cell) / 2 + (dots[i] / 3 + 0.5f) * cell;
            // All events share one timestamp. The first point is the touch-down, every later point
            // is a move, and the release comes at the last point.
            pad.dispatchTouchEvent(MotionEvent.obtain(time, time, i == 0 ? MotionEvent.ACTION_DOWN
                    : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == dots.length - 1) {
                pad.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    @Test
    public void aGestureDrawnTwiceIsSetAndOneOfFewerThanFourDotsIsRefused() throws Exception {
        // Clearing the stored gesture first gives the empty-string check below something to prove.
        PortalPreferences.getInstance().clearGesture();
        GesturePasswordSetActivity set = AppScreens.open(GesturePasswordSetActivity.class, new Intent());
        View pad = set.findViewById(R.id.portal_gesture_view);

        draw(pad, 0, 1, 2);
        // Real time plus an idle lets the screen's posted work after the refused stroke run before
        // anything is checked or drawn again.
        AppScreens.waitForApp(1100);
        assertEquals("", PortalPreferences.getInstance().getGesturePassword());

        draw(pad, 0, 1, 2, 5);
        // The first four-dot stroke is held until confirmed; the identical second one stores the
        // gesture and finishes the screen.
        AppScreens.waitForApp(200);
        draw(pad, 0, 1, 2, 5);
        assertFalse(PortalPreferences.getInstance().getGesturePassword().isEmpty());
        assertTrue(set.isFinishing());
    }
}
