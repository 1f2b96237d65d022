/*
 * Keeps a clear icon in the right-hand compound drawable slot and shows it only while the field
 * holds text. The text watcher toggles the icon on every change, and the touch handler empties the
 * field when a finger lifts over the icon.
 */
package hik.common.isms.basic.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import hik.common.isms.basic.R;

/**
 * An input with a clear icon at its right end while it has text; a tap on the icon empties it.
 */
public class ClearEditText extends AppCompatEditText implements TextWatcher {
    private final Drawable clearIcon;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The drawable must exist, and it needs bounds before setCompoundDrawables will draw it.
        clearIcon = ContextCompat.getDrawable(context, R.drawable.isms_portal_icon_edittext_clear);
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);
        addTextChangedListener(this);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // Only the right slot, index 2, changes; the left, top and bottom drawables are passed
        // back unchanged.
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearIcon : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The icon counts as hit when it is shown and the finger lifts inside the right padding:
        // with a width of 300 and a total right padding of 48, any x above 252 clears the text.
        // setText then hides the icon through onTextChanged.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        setClearIconVisible(s.length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
