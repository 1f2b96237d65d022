/*
 * Builds a corner edit text from three left-icon attributes and checks that the inner EditText's
 * left compound drawable switches between them by state. Each check sets a state array and samples
 * the centre pixel of the drawable that is then current.
 */
package hik.hui.edittext;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HuiEditTextTest {

    @Test
    public void leftIconFollowsTheFieldState() {
        HuiCornerEditText field = new HuiCornerEditText(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.hui_edittext_left_nor_ic, "@drawable/circle")
                .addAttribute(R.attr.hui_edittext_left_focus_ic, "@drawable/ic_tagdot")
                .addAttribute(R.attr.hui_edittext_left_press_ic, "@drawable/ic_tagcamera").build());
        Drawable left = field.getEditText().getCompoundDrawables()[0];

        left.setState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused});
        // The focused and pressed states are told apart only by the centre colour of the drawable
        // each one selects, so the test depends on those drawables' colours at that pixel.
        assertEquals(0xFFE62428, centre(left.getCurrent()));
        left.setState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed});
        assertEquals(0xFF1565C0, centre(left.getCurrent()));
    }

    private static int centre(Drawable drawable) {
        // Pixel (8, 8) must lie inside the bitmap, so the icons must be at least 9 pixels in each
        // direction; otherwise getPixel throws IllegalArgumentException, and the cast fails for a
        // drawable that is not a bitmap.
        return ((BitmapDrawable) drawable).getBitmap().getPixel(8, 8);
    }
}
