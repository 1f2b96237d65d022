/*
 * Adds nothing to the library flow layout but the two-argument constructor, the one layout
 * inflation calls.
 */
package hik.bussiness.isms.elspad.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Lays the search history's labels out left to right, wrapping to a new row when a label does not fit.
 */
public class FlowLayout extends com.zhy.view.flowlayout.FlowLayout {

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
