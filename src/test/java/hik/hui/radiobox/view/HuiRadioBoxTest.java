/*
 * Builds a radio box with huiType 0, 1 or 2, two columns and buttons with ids 1 to n. Buttons are
 * tapped by sending each one a lone ACTION_UP, and the tests check which stay selected and which
 * ids the change listener reports. As the tests show, type 0 picks one button, type 1 toggles each
 * button on its own, and type 2 arranges buttons in rows yet still picks one.
 */
package hik.hui.radiobox.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hik.hui.radiobox.R;

@RunWith(RobolectricTestRunner.class)
public class HuiRadioBoxTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a new instance for each test, so every test starts with an empty list.
     */
    private final List<Integer> reported = new ArrayList<>();

    @Test
    public void singleChoiceKeepsOnlyTheLastTappedButton() {
        HuiRadioBox box = box(0, 3);
        tap(box, 1);
        tap(box, 3);
        assertFalse(button(box, 1).isSelected());
        assertTrue(button(box, 3).isSelected());
        // The listener reports ids in tap order, and the checked id is the last one tapped.
        assertEquals(3, box.getCheckedRadioButtonId());
        assertEquals(Arrays.asList(1, 3), reported);
    }

    @Test
    public void multiChoiceTogglesEachButtonOnItsOwn() {
        HuiRadioBox box = box(1, 3);
        tap(box, 1);
        tap(box, 2);
        tap(box, 1);
        assertFalse(button(box, 1).isSelected());
        assertTrue(button(box, 2).isSelected());
        assertFalse(button(box, 3).isSelected());
    }

    @Test
    public void gridPutsColumnsButtonsARowAndChoosesOneAcrossRows() {
        HuiRadioBox box = box(2, 3);
        // With 3 buttons and 2 columns the grid makes 2 rows (2 + 1), so the box's direct children
        // are two row layouts and the first holds two buttons. Buttons 1 and 3 sit in different
        // rows, yet tapping 3 still clears 1.
        assertEquals(2, box.getChildCount());
        assertEquals(2, ((LinearLayout) box.getChildAt(0)).getChildCount());
        tap(box, 1);
        tap(box, 3);
        assertFalse(button(box, 1).isSelected());
        assertTrue(button(box, 3).isSelected());
    }

    private HuiRadioBox box(int type, int buttons) {
        HuiRadioBox box = new HuiRadioBox(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.huiType, String.valueOf(type))
                .addAttribute(R.attr.huiColumn, "2").build());
        // The ids are the same numbers that tap and button take, and the same values the listener
        // receives as checkedId.
        for (int id = 1; id <= buttons; id++) {
            HuiRadioButton button = new HuiRadioButton(context);
            button.setId(id);
            box.addView(button);
        }
        box.setOnCheckedChangeListener((group, checkedId) -> reported.add(checkedId));
        return box;
    }

    private static HuiRadioButton button(HuiRadioBox box, int id) {
        return box.findViewById(id);
    }

    private static void tap(HuiRadioBox box, int id) {
        // A lone ACTION_UP with no ACTION_DOWN before it is enough to change the selection, so the
        // test relies on HuiRadioButton acting on the up event in onTouchEvent.
        button(box, id).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }
}
