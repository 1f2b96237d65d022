/*
 * Adds nothing to the com.zhy FlowLayout it extends; both constructors pass the context and
 * attributes straight through.
 */
package hik.bussiness.isms.vmspad.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Places the cameras of a picture query side by side in rows.
 */
public class FlowLayout extends com.zhy.view.flowlayout.FlowLayout {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
