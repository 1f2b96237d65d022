/*
 * Checks the value HuiSeekBar reports while a touch moves along it, and the thumb position
 * HuiTurnSeekBar's add and minus buttons set. Each view is measured at a fixed width, so touch
 * positions and thumb moves map to known values; touches go straight to onTouchEvent, and values
 * come back through the bar's listener.
 */
package hik.com.hui.huiseekbar;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HuiSeekBarTest {

    @Test
    public void valueFollowsTheTouchAlongTheLineAndStopsAtItsEnds() {
        HuiSeekBar bar = new HuiSeekBar(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.progressDrawable, "@mipmap/hui_seek_point_red").build());
        // A range of 10 to 30, which is 20 units over the 270 px line.
        bar.setMinValue(10);
        bar.setMaxValue(30);
        // 330 px wide: the line runs from 30 to 300
        bar.measure(View.MeasureSpec.makeMeasureSpec(330, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        List<Integer> values = new ArrayList<>();
        bar.setProcessCallBack(new HuiSeekBar.SeekBarListener() {
            @Override
            public void onValueChanged(int progress) {
                values.add(progress);
            }

            @Override
            public void onTouchEnd() {
            }

            @Override
            public void onProgressChanged(int progress, int length) {
            }
        });

        // 165 is halfway along the line, (165 - 30) / 270 = 0.5, so 10 + 10 = 20; 400 lies past
        // the end and gives 30, and 0 lies before the start and gives 10.
        touch(bar, MotionEvent.ACTION_DOWN, 165);
        touch(bar, MotionEvent.ACTION_MOVE, 400);
        touch(bar, MotionEvent.ACTION_MOVE, 0);
        // Each touch reports exactly one value, in the order of the touches.
        assertEquals(Arrays.asList(20, 30, 10), values);
    }

    @Test
    public void theTurnBarsButtonsMoveTheThumbForGood() {
        HuiTurnSeekBar turn = new HuiTurnSeekBar(RuntimeEnvironment.getApplication());
        // the bar between the two buttons 260 px wide: its line runs 200 px, 2 px a unit of 0..100
        int width = 260 + 2 * turn.findViewById(R.id.turn_bar_add_btn).getLayoutParams().width;
        turn.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        turn.layout(0, 0, turn.getMeasuredWidth(), turn.getMeasuredHeight());
        HuiDegreeSeekBar bar = turn.findViewById(R.id.hui_seek_bar);
        int start = bar.thumbX;
        turn.findViewById(R.id.turn_bar_add_btn).performClick();
        turn.findViewById(R.id.turn_bar_add_btn).performClick();
        turn.findViewById(R.id.turn_bar_minus_btn).performClick();
        // Two adds and one minus leave one step forward; 10 px is five units at 2 px a unit.
        assertEquals(start + 10, bar.thumbX);
        // a later layout keeps the thumb where the buttons left it
        bar.requestLayout();
        turn.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(start + 10, bar.thumbX);
    }

    private static void touch(View view, int action, float x) {
        // y stays at 10; only x matters to the bar.
        view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
    }
}
