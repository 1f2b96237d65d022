/*
 * Checks that the HUI buttons build a state-list background and state-dependent text colours,
 * either from an attribute or from setters. Each check sets a drawable state array on the
 * background and reads the colour of the GradientDrawable it then shows.
 */
package hik.hui.button;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HUIButtonTest {
    /**
     * Every state array includes state_enabled, so the lookup lands on the enabled entries of each
     * state list.
     */
    private static final int[] NORMAL = {android.R.attr.state_enabled};
    private static final int[] PRESSED = {android.R.attr.state_enabled, android.R.attr.state_pressed};
    private static final int[] SELECTED = {android.R.attr.state_enabled, android.R.attr.state_selected};

    @Test
    public void primaryColourGivesTheBackgroundOfEachState() {
        HUIPrimaryButton button = new HUIPrimaryButton(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.btn_primaryColor, "#3080C0").build());
        assertEquals(0xFF3080C0, backgroundIn(button, NORMAL));
        // The pressed colour is derived rather than set: each channel is cut to 90% and truncated.
        // For example 0x30=48 gives 43=0x2B, 0x80=128 gives 115=0x73, and 0xC0=192 gives 172=0xAC.
        assertEquals(0xFF2B73AC, backgroundIn(button, PRESSED));
    }

    @Test
    public void selectedStateShowsTheActivatedLook() {
        HUIDefaultButton button = new HUIDefaultButton(RuntimeEnvironment.getApplication());
        button.setActiviedBackground(0xFF00AA00);
        button.setActiviedTextColor(0xFFFFFFFF);
        assertEquals(0xFF00AA00, backgroundIn(button, SELECTED));
        assertEquals(0xFFFFFFFF, button.getTextColors().getColorForState(SELECTED, 0));
        assertEquals(0xB2000000, button.getTextColors().getColorForState(NORMAL, 0));
    }

    /**
     * This helper is also passed a HUIDefaultButton, so that class must be a subtype of
     * HUIPrimaryButton. The cast throws ClassCastException if the drawable chosen for the state is
     * not a GradientDrawable.
     */
    private static int backgroundIn(HUIPrimaryButton button, int[] state) {
        Drawable background = button.getBackground();
        background.setState(state);
        return ((GradientDrawable) background.getCurrent()).getColor().getDefaultColor();
    }
}
