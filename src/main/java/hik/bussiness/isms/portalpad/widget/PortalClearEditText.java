/*
 * An edit text that draws an underline in its own colour, swaps its left icon between a normal and
 * a selected drawable on focus, and shows a right-side clear icon only while focused and
 * non-empty. initAttributes registers the view as its own focus and text listener; onFocusChange
 * and onTextChanged decide the clear icon's visibility, setClearIconVisible rebuilds the compound
 * drawables from currentIcon, and onTouchEvent empties the text when a touch ends over the right
 * drawable. setColor changes the text and underline colour together.
 */
package hik.bussiness.isms.portalpad.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import hik.bussiness.isms.portalpad.R;

/**
 * 底部带清空、横向滚动、聚焦显示不同drawable的输入框
 */
public class PortalClearEditText extends AppCompatEditText
        implements TextWatcher, View.OnFocusChangeListener {

    /** 输入框右侧清空图标 */
    private Drawable clearIcon;
    /** 输入框左侧图标(非聚焦) */
    private Drawable normalIcon;
    /** 输入框左侧图标(聚焦) */
    private Drawable selectedIcon;
    /** 输入框左侧图标(当前) */
    private Drawable currentIcon;
    /** 输入框的焦点状态判断 */
    private boolean focused;
    /** 画笔 */
    private Paint paint;

    /** 底部横线的颜色 */
    private int textColor;

    public PortalClearEditText(final Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public PortalClearEditText(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        paint = new Paint();
        paint.setStrokeWidth(3);
        textColor = getResources().getColor(R.color.isms_portal_white_alpha60);
        // A right compound drawable given in XML is used as the clear icon; otherwise a built-in
        // drawable is loaded. Bounds are set here because setCompoundDrawables draws each drawable
        // with the bounds it already has.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.drawable.isms_portal_icon_edittext_clear);
        }
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());

        final TypedArray typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.PortalClearEditText);
        // Both left icons are optional custom attributes; a missing one leaves no left drawable in
        // that focus state.
        normalIcon = typedArray.getDrawable(R.styleable.PortalClearEditText_drawable_left_normal);
        selectedIcon = typedArray.getDrawable(R.styleable.PortalClearEditText_drawable_left_selected);
        typedArray.recycle();
        if (normalIcon != null) {
            normalIcon.setBounds(0, 0, normalIcon.getIntrinsicWidth(), normalIcon.getIntrinsicHeight());
        }
        if (selectedIcon != null) {
            selectedIcon.setBounds(0, 0, selectedIcon.getIntrinsicWidth(), selectedIcon.getIntrinsicHeight());
        }

        currentIcon = normalIcon;
        // Starts with the normal left icon and the clear icon hidden, before the listeners are
        // attached.
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制底部边线
        paint.setColor(textColor);
        int scrollX = getScrollX();
        int maxWidth = getMeasuredWidth();
        // The line ends at the measured width plus scrollX because the canvas is shifted by the
        // horizontal text scroll; without adding scrollX the underline would stop short of the
        // visible right edge.
        canvas.drawLine(0, getHeight() - 1, maxWidth + scrollX, getHeight() - 1, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A release counts as a clear tap only when a right drawable is shown and x lies between
        // the start of the total right padding and the plain right padding; for example width 300,
        // total right padding 60 and padding 10 give a hit range of 240 to 290.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            boolean condition = event.getX() > getWidth() - getTotalPaddingRight()
                    && event.getX() < getWidth() - getPaddingRight();
            if (condition) {
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // Text changes toggle the clear icon only while focused, so setText on an unfocused field
        // leaves it hidden.
        if (focused) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

    }

    @Override
    public void afterTextChanged(final Editable s) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.focused = hasFocus;
        if (hasFocus) {
            currentIcon = selectedIcon;
            setClearIconVisible(getText().length() > 0);
            setColor(getResources().getColor(R.color.isms_portal_white));
        } else {
            currentIcon = normalIcon;
            setClearIconVisible(false);
            setColor(getResources().getColor(R.color.isms_portal_white_alpha60));
        }

    }

    /**
     * 设置底部线条颜色并刷新View
     */
    public void setColor(int color) {
        this.textColor = color;
        setTextColor(color);
        invalidate();
    }

    protected void setClearIconVisible(final boolean visible) {
        final Drawable rightDrawable = visible ? clearIcon : null;
        // Top and bottom drawables are passed back unchanged; only the left and right ones are
        // replaced.
        setCompoundDrawables(currentIcon, getCompoundDrawables()[1], rightDrawable, getCompoundDrawables()[3]);
    }
}
