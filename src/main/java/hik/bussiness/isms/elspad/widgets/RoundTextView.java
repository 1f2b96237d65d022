/*
 * Keeps a single GradientDrawable as its background and exposes setters that change its fill and
 * stroke in place.
 */
package hik.bussiness.isms.elspad.widgets;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view on a rounded background whose fill and stroke colours are set from code.
 */
public class RoundTextView extends AppCompatTextView {
    private final GradientDrawable background = new GradientDrawable();

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 2dp converted to pixels, e.g. 6px at density 3.0.
        background.setCornerRadius(getResources().getDisplayMetrics().density * 2);
        setBackground(background);
    }

    public void setRoundBackgroundColor(int color) {
        background.setColor(color);
    }

    public void setRoundStroke(int width, int color) {
        // width is in pixels, not dp; convert with the density first.
        background.setStroke(width, color);
    }
}
