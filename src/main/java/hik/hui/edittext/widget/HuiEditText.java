/*
 * An EditText that shows a left icon which changes with pressed, focused and disabled state, a
 * clear icon on the right only while focused with non-empty text, a rounded colour or drawable
 * background, and an optional bottom line whose colour follows focus. Construction reads the XML
 * attributes, builds the left state list, applies the background and compound drawables, and then
 * registers the view as its own focus listener and text watcher. Because those slots are taken,
 * outside code gets focus callbacks through the customer listener, which runs after the internal
 * update. Touch down and up coordinates are compared in handleClick, which either clears the text
 * or fires the left-button listener.
 */
package hik.hui.edittext.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import hik.hui.edittext.R;

import java.lang.reflect.Field;

public class HuiEditText extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener {
    private Drawable clearDrawable;         // CompoundDrawable右端清除图标
    protected Drawable leftNorDrawable;     // CompoundDrawable左端默认图标
    private Drawable leftPressDrawable;     // CompoundDrawable左端按下图标
    private Drawable leftFocusDrawable;     // CompoundDrawable左端焦点图标
    private StateListDrawable leftStateDrawable;    // 各种状态的左边图标集合

    /**
     * Receives each TextWatcher callback after the view's own handling, when non-null.
     */
    private TextWatcher customerTextWatcher;
    private OnFocusChangeListener customerFocusChangeListener;
    private OnClickListener leftBtnClickListener;

    /**
     * Last value passed to onFocusChange; onTextChanged reads it to decide whether the clear icon
     * may show.
     */
    private boolean focused;
    /**
     * When false, setCompoundDrawables drops the clear icon even while focused with text.
     */
    private boolean clearDrawableVisible;

    /**
     * When non-null, updateBackground uses it as is, and inputBgColor and cornerRadius are not
     * applied.
     */
    private Drawable inputBgDrawable;
    private int cornerRadius;       // 控件圆角半径
    private int inputBgColor;   // 控件背景色

    private Paint paint;
    /**
     * Position of the last ACTION_DOWN, kept until ACTION_UP so handleClick can tell a tap from a
     * drag.
     */
    private float downX = 0;
    private float downY = 0;

    private boolean bottomLineVisible;      // 输入框下方的底线是否显示，默认为false，不展示底线
    @ColorInt
    private int bottomLineColor;            // 输入框底线颜色
    @ColorInt
    private int bottomLineFocusColor;       // 输入框焦点底线颜色
    @ColorInt
    private int bottomLineCurrentColor;     // 输入框当前底线颜色，非配置项

    /**
     * 0 -- PRESSED状态
     * 1 -- FOCUS状态
     * 2 -- 不可用状态
     */
    private int[][] stateSets;

    public HuiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs);
    }

    public HuiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        paint = new Paint();
        // A 3-pixel stroke, used only for the bottom line in onDraw.
        paint.setStrokeWidth(3f);
        paint.setAntiAlias(true);

        // StateListDrawable picks the first set that matches, so pressed wins over focused; the
        // negative attribute in the third set matches only when the view is disabled.
        stateSets = new int[3][];
        stateSets[0] = new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed};
        stateSets[1] = new int[]{android.R.attr.state_enabled, android.R.attr.state_focused};
        stateSets[2] = new int[]{-android.R.attr.state_enabled};

        // Attributes must be loaded first, because updateLeftDrawable and refreshDrawables read
        // the drawables and colours that this call fills in.
        loadAttributes(context, attrs);
        updateLeftDrawable();
        refreshDrawables();
        // If other code later replaces this with setOnFocusChangeListener, the clear icon and
        // bottom line colour stop following focus.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
        setTextCursor(R.drawable.hui_edittext_cursor_shape);
    }

    /**
     * 设置光标样式
     *
     * @param resId drawable
     */
    public void setTextCursor(@DrawableRes int resId) {
        // The cursor is swapped by reflection: the resource id goes into TextView's private field,
        // and the loaded drawable goes into the editor's cursor array; any exception is printed
        // and the method returns without rethrowing.
        try {
            Drawable cursor = ContextCompat.getDrawable(getContext(), resId);
            // getDeclaredField throws rather than returning null when the field is absent, and
            // that exception lands in the catch below.
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            if (f == null) {
                return;
            }

            f.setAccessible(true);
            f.set(this, resId);

            Field editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            Object editor = editorField.get(this);

            if (editor == null) {
                return;
            }

            Field cursorDrawableField = editor.getClass().getDeclaredField("mCursorDrawable");
            if (cursorDrawableField == null) {
                return;
            }
            cursorDrawableField.setAccessible(true);
            // Both array slots receive the same drawable instance.
            cursorDrawableField.set(editor, new Drawable[]{cursor, cursor});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HuiEditText);
        leftNorDrawable = typedArray.getDrawable(R.styleable.HuiEditText_hui_edittext_left_nor_ic);      // 输入框左边默认图标
        leftPressDrawable = typedArray.getDrawable(R.styleable.HuiEditText_hui_edittext_left_press_ic);  // 输入框左边点击图标
        leftFocusDrawable = typedArray.getDrawable(R.styleable.HuiEditText_hui_edittext_left_focus_ic);  // 输入框左边焦点图标
        clearDrawable = typedArray.getDrawable(R.styleable.HuiEditText_hui_edittext_clear_ic);           // 输入框右边清除图标
        // The clear icon is allowed by default.
        clearDrawableVisible = typedArray.getBoolean(R.styleable.HuiEditText_hui_edittext_clear_ic_visible, true);

        inputBgDrawable = typedArray.getDrawable(R.styleable.HuiEditText_hui_edittext_input_bg);        // 输入框背景，支持Drawable，优先使用
        inputBgColor = typedArray.getColor(R.styleable.HuiEditText_hui_edittext_input_bg_color, ContextCompat.getColor(context, R.color.hui_neutral_f));     // 输入框背景色，如果没有指定Drawable，将使用色值

        bottomLineColor = typedArray.getColor(R.styleable.HuiEditText_hui_edittext_bottom_line_color, ContextCompat.getColor(context, R.color.hui_neutral_f)); // 底线颜色
        bottomLineFocusColor = typedArray.getColor(R.styleable.HuiEditText_hui_edittext_bottom_line_focus_color, ContextCompat.getColor(context, R.color.hui_neutral_f)); // 底线焦点颜色
        bottomLineVisible = typedArray.getBoolean(R.styleable.HuiEditText_hui_edittext_bottom_line_visible, false);  // 底线是否可见

        // Radius in pixels; the default of 0 gives square corners.
        cornerRadius = typedArray.getDimensionPixelOffset(R.styleable.HuiEditText_hui_edittext_input_corner_radius, 0);
        typedArray.recycle();

        // Missing focus or press icons fall back to the default icon, so the state list always has
        // something to show in those states unless the default is also null.
        if (leftFocusDrawable == null) {
            leftFocusDrawable = leftNorDrawable;
        }

        if (leftPressDrawable == null) {
            leftPressDrawable = leftNorDrawable;
        }

        setDrawableBounds(leftNorDrawable);
        setDrawableBounds(leftFocusDrawable);
        setDrawableBounds(leftPressDrawable);
        setDrawableBounds(clearDrawable);

        // The view starts unfocused, so the line begins in the normal colour.
        bottomLineCurrentColor = bottomLineColor;

        // A state list exists only when a default icon was given, and updateLeftDrawable rebuilds
        // only when one of these two fields is non-null.
        if (leftNorDrawable != null) {
            leftStateDrawable = new StateListDrawable();
        }
    }

    private void updateLeftDrawable() {
        // A fresh list is built on every call, covering a left icon first supplied through a
        // setter after construction.
        if (leftNorDrawable != null || leftStateDrawable != null) {
            leftStateDrawable = new StateListDrawable();
        }

        // The last, empty state set matches any state, so the default icon shows in the normal state.
        if (leftStateDrawable != null) {
            leftStateDrawable.addState(stateSets[0], leftPressDrawable);
            leftStateDrawable.addState(stateSets[1], leftFocusDrawable);
            leftStateDrawable.addState(stateSets[2], leftNorDrawable);
            leftStateDrawable.addState(new int[]{}, leftNorDrawable);
        }
    }

    private void refreshDrawables() {
        updateBackground();
        // False keeps the clear icon hidden until focus and text are both present.
        setCompoundDrawables(false);
    }

    protected void setDrawableBounds(Drawable drawable) {
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                final float upX = event.getX();
                final float upY = event.getY();
                handleClick(downX, downY, upX, upY);
                break;
            default:
                break;
        }

        // The event always reaches the superclass, so normal cursor placement and focus still
        // happen after handleClick.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (bottomLineVisible) {
            paint.setColor(bottomLineCurrentColor);
            // The line runs along the bottom edge of the view, from the left padding to the right
            // padding of the visible width.
            canvas.drawLine(getPaddingLeft(), getMeasuredHeight(), getScrollX() + getMeasuredWidth() - getPaddingRight(), getMeasuredHeight(), paint);
        }
    }

    private void handleClick(float downX, float downY, float upX, float upY) {
        // A tap allows at most 50 pixels of movement on each axis; down (100,20) then up (140,60)
        // counts, while up (160,20) does not, being 60 away.
        if (Math.abs(downX - upX) <= 50 && Math.abs(downY - upY) <= 50) {
            // While a right drawable is showing, taps never reach the left-icon branch.
            if (getCompoundDrawables()[2] != null) { // 点击清除按钮
                // The hit area is the full right padding, which holds the icon; with width 600 and
                // total right padding 80, upX must lie strictly between 520 and 600.
                final boolean isInnerWidth = upX > getWidth() - getTotalPaddingRight() && upX < getWidth();
                if (isInnerWidth) {
                    // Clearing the text calls onTextChanged with length 0, which hides the clear
                    // icon again.
                    setText("");
                }
            } else if (getCompoundDrawables()[0] != null) { // 点击左边按钮
                // The left hit area is the total left padding, which holds the left icon.
                boolean isInnerWidth = upX > 0 && upX < getTotalPaddingLeft();
                if (isInnerWidth) {
                    if (leftBtnClickListener != null) {
                        leftBtnClickListener.onClick(this);
                    }
                }
            }
        }
    }

    private void setCompoundDrawables(boolean isFocus) {
        // The right icon needs both isFocus and the visibility flag.
        Drawable drawableRight = isFocus ? clearDrawable : null;
        if (!clearDrawableVisible) {
            drawableRight = null;
        }

        // The top and bottom compound drawables are kept as currently set; the left slot always
        // takes the state list, which may be null.
        setCompoundDrawablesWithIntrinsicBounds(leftStateDrawable, getCompoundDrawables()[1],
                drawableRight, getCompoundDrawables()[3]);
    }

    private void updateBackground() {
        if (inputBgDrawable == null) {
            // 如果没有设置背景drawable就设置色值作为背景颜色
            final GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(inputBgColor);
            drawable.setCornerRadius(cornerRadius);
            setBackground(drawable);
        } else {
            setBackground(inputBgDrawable);
        }
    }

    // TextWatcher
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (customerTextWatcher != null) {
            customerTextWatcher.beforeTextChanged(s, start, count, after);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // For example, typing the first character while focused shows the clear icon, and deleting
        // the last one hides it.
        setCompoundDrawables(focused && s.length() > 0);

        if (customerTextWatcher != null) {
            customerTextWatcher.onTextChanged(s, start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (customerTextWatcher != null) {
            customerTextWatcher.afterTextChanged(s);
        }
    }

    // onFocusChangeListener
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        focused = hasFocus;
        if (hasFocus) {
            // onDraw reads bottomLineCurrentColor, so the swap appears on the next draw.
            bottomLineCurrentColor = bottomLineFocusColor;
            setCompoundDrawables(getText().length() > 0);
        } else {
            bottomLineCurrentColor = bottomLineColor;
            setCompoundDrawables(false);
        }

        if (customerFocusChangeListener != null) {
            // The outside listener runs after the icons and line colour are updated.
            customerFocusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    /**
     * 设置输入框左侧图标
     *
     * @param leftNorDrawable    默认状态
     * @param leftFocusDrawable  焦点状态
     * @param leftPressDrawable  点击状态
     */
    public void setLeftDrawables(Drawable leftNorDrawable, Drawable leftFocusDrawable, Drawable leftPressDrawable) {
        this.leftNorDrawable = leftNorDrawable;
        this.leftFocusDrawable = leftFocusDrawable;
        this.leftPressDrawable = leftPressDrawable;

        // The state list is rebuilt from the new icons and then reapplied to the left slot.
        updateLeftDrawable();
        setCompoundDrawables(getText().length() > 0);
    }

    /**
     * 设置输入框左侧默认状态图标
     */
    public void setLeftNorDrawable(Drawable leftNorDrawable) {
        this.leftNorDrawable = leftNorDrawable;
        updateLeftDrawable();
        setCompoundDrawables(getText().length() > 0);
    }

    /**
     * 设置输入框左侧点击状态图标
     */
    public void setLeftPressDrawable(Drawable leftPressDrawable) {
        this.leftPressDrawable = leftPressDrawable;
        updateLeftDrawable();
        setCompoundDrawables(getText().length() > 0);
    }

    /**
     * 设置输入框左侧焦点状态图标
     */
    public void setLeftFocusDrawable(Drawable leftFocusDrawable) {
        this.leftFocusDrawable = leftFocusDrawable;
        updateLeftDrawable();
        setCompoundDrawables(getText().length() > 0);
    }

    /**
     * 修改清除图标
     */
    public void setClearDrawable(Drawable drawable) {
        // The new icon takes effect through the reapply below.
        clearDrawable = drawable;
        setCompoundDrawables(getText().length() > 0);
    }

    /**
     * 清除按钮是否显示
     *
     * @param visible true-可见:false-不可见
     */
    public void setClearDrawableVisible(boolean visible) {
        clearDrawableVisible = visible;
        setCompoundDrawables(getText().length() > 0);
    }

    /**
     * 给输入框设置背景色
     *
     * @param color 色值
     */
    @Override
    public void setBackgroundColor(@ColorInt int color) {
        // 使用带圆角的背景
        final GradientDrawable drawable = new GradientDrawable();
        // The current cornerRadius is used, so the new colour keeps the rounded shape.
        drawable.setColor(color);
        drawable.setCornerRadius(cornerRadius);

        setBackground(drawable);
    }

    /**
     * 设置底线的颜色以及焦点底线颜色
     *
     * @param bottomLineColor      底线颜色
     * @param bottomLineFocusColor 焦点底线颜色
     */
    public void setBottomLineColors(@ColorInt int bottomLineColor, @ColorInt int bottomLineFocusColor) {
        this.bottomLineColor = bottomLineColor;
        // The focus colour is stored as given, including opaque colours whose int value is negative.
        this.bottomLineFocusColor = bottomLineFocusColor;

        // Triggers a redraw so the bottom line is painted again.
        invalidate();
    }

    /**
     * 底线是否展示
     *
     * @param visible 可见性 true-可见 false-不可见
     */
    public void setBottomLineVisible(boolean visible) {
        this.bottomLineVisible = visible;

        invalidate();
    }

    /**
     * 设置外部的焦点变化监听器
     */
    public void setOnCustomerFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        this.customerFocusChangeListener = onFocusChangeListener;
    }

    /**
     * 设置输入框左边图标点击监听器，仅在右侧清除图标未显示时生效
     *
     * @param leftBtnClickListener 左边点击框点击事件监听器
     */
    public void setOnLeftBtnViewClickListener(OnClickListener leftBtnClickListener) {
        // handleClick calls this only for a tap inside the left padding while no right drawable is
        // set.
        this.leftBtnClickListener = leftBtnClickListener;
    }
}
