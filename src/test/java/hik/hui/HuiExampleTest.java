/*
 * Checks that the attributes in hui_example_layout reach the tab, radio and segment widgets once
 * it is inflated and drawn with native graphics. It also checks that a BadgeView measured as the
 * zero dot grows for a count and keeps its original background object.
 */
package hik.hui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.dalsabex.hui.badgeview.BadgeView;
import com.dalsabex.hui.view.SegmentControllerText;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

import hik.hui.radiobox.view.HuiRadioButton;
import hik.hui.tablayout.HuiTabLayoutView;
import hik.hui.tablayout.R;

/**
 * The README's example: hui_example_layout creates the widgets with their attributes in an
 * activity, and the drawn screen is saved as target/hui-example.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h1120dp-land")
public class HuiExampleTest {

    @Test
    public void createsTheControlsFromTheLayoutAndDrawsThem() throws Exception {
        // setup takes the activity to resumed; its content is set afterwards, and idling the main
        // looper lets the added tabs be laid out before drawing.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setContentView(R.layout.hui_example_layout);
        HuiTabLayoutView tabs = activity.findViewById(R.id.hui_example_tabs);
        tabs.addTabs(Arrays.asList("Camera 1", "Camera 2", "Camera 3"));
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, set by the class's screen qualifiers; a
        // zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target directory must already
        // exist.
        try (OutputStream out = new FileOutputStream("target/hui-example.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // tab_mode="1" makes the tabs fixed; the first tab is selected in the brand colour
        assertEquals(TabLayout.MODE_FIXED, tabs.getTabLayout().getTabMode());
        // Each tab has a custom view, and the text view inside it carries the selection colour.
        TextView firstTab = tabs.getTabLayout().getTabAt(0).getCustomView().findViewById(R.id.hui_tablayout_content_view);
        assertEquals(ContextCompat.getColor(activity, R.color.hui_brand), firstTab.getCurrentTextColor());
        // huiChecked="true" on the first radio button
        assertTrue(((HuiRadioButton) activity.findViewById(R.id.hui_example_radio_day)).isSelected());
        // tab_counts="3": the three segments carry their captions
        SegmentControllerText segments = activity.findViewById(R.id.hui_example_segment);
        assertEquals("分段2", segments.getTextviewMiddle().getText().toString());
    }

    @Test
    public void aBadgeCountAfterTheZeroDotGetsItsSizeAndBackgroundBack() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BadgeView badge = new BadgeView(activity);
        // The background is read before any count is set, so the test can check that the same
        // object is still in use later.
        Drawable background = badge.getBackground();
        badge.setBadgeCount(0);
        // A zero count is measured as the small dot.
        int dot = measuredWidth(badge);
        badge.setBadgeCount(128);
        assertTrue(measuredWidth(badge) > dot);
        assertSame(background, badge.getBackground());
    }

    private static int measuredWidth(View view) {
        // The mode constant on its own is a spec with size 0, so the view picks its own size.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredWidth();
    }
}
