/*
 * Plain View that HuiRadioBox uses as a horizontal divider: the box gives it a background colour,
 * a tag and layout params with the divider height.
 */
package hik.hui.radiobox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * 分割线
 */
public class DividerLine extends View {

    public DividerLine(Context context) {
        this(context, null);
    }

    public DividerLine(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DividerLine(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
