/*
 * Shows a camera's place in a selection as centred white text over a fixed background, and marks
 * it selected or not through the view's selected state.
 */
package hik.bussiness.isms.vmspad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import hik.bussiness.isms.vmspad.R;

/**
 * The selection mark of a camera: its place in the selection on a red disc, or an empty ring when
 * it is not selected (Integer.MIN_VALUE). Also posted on the event bus to say the selection
 * changed.
 */
public class CheckView extends AppCompatTextView {

    /**
     * Integer.MIN_VALUE means not selected; the constructor leaves the view unselected and with no
     * text.
     */
    private int checkedNum = Integer.MIN_VALUE;

    public CheckView(Context context) {
        this(context, null);
    }

    public CheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextSize(12);
        setTextColor(ContextCompat.getColor(context, R.color.isms_portal_white));
        setBackgroundResource(R.drawable.isms_vmspad_shape_check);
    }

    public int getCheckedNum() {
        return checkedNum;
    }

    public void setCheckedNum(int checkedNum) {
        this.checkedNum = checkedNum;
        // Any other value counts as selected, 0 and negatives too: 3 gives the text "3" with
        // selected true, while MIN_VALUE gives empty text with selected false.
        boolean checked = checkedNum != Integer.MIN_VALUE;
        setSelected(checked);
        setText(checked ? String.valueOf(checkedNum) : "");
    }
}
