/*
 * Provides a multi-line text field that draws a live "current/maximum" character counter in its
 * bottom-right corner and cuts input down to the maximum while the field has focus. Construction
 * reads the color and limit attributes, applies a fixed default look, swaps the cursor drawable
 * and registers the view as its own TextWatcher and focus listener. Focus changes update the
 * shared focused flag, which onTextChanged checks before truncating. Every callback is then passed
 * on to an optional delegate watcher or custom focus listener, so outside code should listen
 * through those hooks.
 */
package hik.hui.edittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import java.lang.reflect.Field;
import java.text.MessageFormat;

/**
 * 多行输入框，内部具有动态统计输入文字总数的功能
 */
public class HuiLongEditText extends AppCompatEditText implements TextWatcher,
        View.OnFocusChangeListener {

    /**
     * Pixel size taken from a fixed 14sp dimension resource in initAttributes; no XML attribute or
     * setter changes it.
     */
    private int superscriptTextSize; // 输入框右下角字体大小
    @ColorInt
    private int superscriptTextColor; // 输入框右下角字体颜色

    /**
     * Serves both as the denominator of the drawn counter and as the truncation limit in
     * onTextChanged; defaults to 100 when the attribute is absent.
     */
    private int inputMaxNum; // 最大输入文字数

    /**
     * Updated only in onFocusChange; truncation happens only while it is true, so text set in code
     * while the field is unfocused is not shortened.
     */
    private boolean focused;
    private Rect textBounds;
    private Paint paint;

    /**
     * Receives each TextWatcher callback after this view's own handling, because the view
     * registers itself as the real watcher.
     */
    private TextWatcher delegateTextWatcher;
    /**
     * Outside focus listener, reached through onFocusChange; calling setOnFocusChangeListener
     * directly would replace this view as listener and stop the focused flag from updating.
     */
    private View.OnFocusChangeListener customFocusChangeListener;


    public HuiLongEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public HuiLongEditText(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }


    /**
     * 读取配置属性
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable
                .HuiLongEditText);
        superscriptTextColor = array.getColor(R.styleable.HuiLongEditText_hui_edittext_superscript_text_color,
                ContextCompat.getColor(getContext(), R.color.hui_neutral_40));
        inputMaxNum = array.getInt(R.styleable.HuiLongEditText_hui_edittext_input_max_num, 100);
        array.recycle();

        superscriptTextSize = getResources().getDimensionPixelOffset(R.dimen.hui_exittext_text_14sp);

        applyDefaultStyle();

        paint = new Paint();
        textBounds = new Rect();

        setTextCursor(R.drawable.hui_edittext_cursor_shape);
        // 新增监听
        this.addTextChangedListener(this);
        this.setOnFocusChangeListener(this);
    }


    /**
     * 初始化默认内容的样式
     */
    private void applyDefaultStyle() {
        setTextSize(16);
        setTextColor(ContextCompat.getColor(getContext(), R.color.hui_neutral_70));
        setHintTextColor(ContextCompat.getColor(getContext(), R.color.hui_neutral_20));
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.hui_neutral_f));
        setGravity(Gravity.TOP | Gravity.START);
        // The 36dp bottom padding keeps typed text clear of the counter, whose baseline onDraw
        // places 8dp above the bottom edge.
        setPadding(getDefaultPaddingLeftRight(),
                getResources().getDimensionPixelOffset(R.dimen.hui_exittext_12dp),
                getDefaultPaddingLeftRight(),
                getResources().getDimensionPixelOffset(R.dimen.hui_exittext_36dp)
        );
    }


    private int getDefaultPaddingLeftRight() {
        return getResources().getDimensionPixelSize(R.dimen.hui_exittext_16dp);
    }


    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        // Builds the counter text, e.g. 42 typed with a limit of 100 gives "42/100"; the numbers
        // are passed as strings so MessageFormat adds no grouping separators (1000 stays "1000",
        // not "1,000"). The text is right-aligned 16dp inside the right edge, and scrollX/scrollY
        // are added so it stays fixed in the visible corner while the content scrolls.
        String pattern = MessageFormat.format("{0}/{1}",
                String.valueOf(getText().length()),
                String.valueOf(inputMaxNum)
        );
        // 设置画笔的颜色
        paint.setColor(superscriptTextColor);
        // 设置画笔的字体大小
        paint.setTextSize(superscriptTextSize);
        // 设置是否抗锯齿
        paint.setAntiAlias(true);
        // 设置空心画笔
        paint.setStyle(Paint.Style.STROKE);
        // 获取需要画的文字的宽度和高度
        paint.getTextBounds(pattern, 0, pattern.length(), textBounds);
        // 以 default view 坐标点为参考系原点，通过滚动偏移值，还原到上一个显示状态的 view 坐标点
        canvas.drawText(
                pattern,
                getMeasuredWidth() + getScrollX() - textBounds.width() - getResources().getDimensionPixelOffset(R.dimen.hui_exittext_16dp),
                getHeight() + getScrollY() - getResources().getDimensionPixelOffset(R.dimen.hui_exittext_8dp),
                paint
        );
    }


    /**
     * 通过反射更改光标样式
     */
    private void setTextCursor(@DrawableRes int drawableId) {
        try {
            Drawable drawable = ContextCompat.getDrawable(getContext(), drawableId);
            // Writes the drawable id into TextView's private cursor resource field, then stores
            // the same drawable in both slots of the editor's two-element cursor drawable array;
            // any exception is caught and printed, so the view keeps working with the platform
            // cursor.
            Field cursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            if (cursorDrawableRes == null) {
                return;
            }
            cursorDrawableRes.setAccessible(true);
            cursorDrawableRes.set(this, drawableId);
            Field editor = TextView.class.getDeclaredField("mEditor");
            editor.setAccessible(true);
            Object obj = editor.get(this);
            if (obj == null) {
                return;
            }
            Field cursorDrawable = obj.getClass().getDeclaredField("mCursorDrawable");
            if (cursorDrawable == null) {
                return;
            }
            cursorDrawable.setAccessible(true);
            Drawable[] drawables = new Drawable[2];
            drawables[0] = drawable;
            drawables[1] = drawable;
            cursorDrawable.set(obj, drawables);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改输入字数右下角色值
     */
    public void setSuperscriptTextColor(@ColorInt int color) {
        superscriptTextColor = color;
        invalidate();
    }

    /**
     * 设置输入字数最大值
     *
     * @param maxInputNum 最大的输入字数
     */
    public void setInputMaxNum(int maxInputNum) {
        inputMaxNum = maxInputNum;
        invalidate();
    }


    /**
     * 禁止复制、粘贴功能
     *
     * @param forbidCopyAndPaste 禁止复制、粘贴功能
     */
    public void setForbidCopyAndPaste(boolean forbidCopyAndPaste) {
        // true disables long-press and selection and installs ForbidCopyPasteCallback for the
        // selection action mode; false restores both flags and clears the callback with null.
        setLongClickable(!forbidCopyAndPaste);
        setTextIsSelectable(!forbidCopyAndPaste);
        setCustomSelectionActionModeCallback(forbidCopyAndPaste ?
                new ForbidCopyPasteCallback() : null);
        // The insertion action mode callback setter exists only from API 23 (M), so older devices
        // get only the selection callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setCustomInsertionActionModeCallback(forbidCopyAndPaste ?
                    new ForbidCopyPasteCallback() : null);
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (delegateTextWatcher != null) {
            delegateTextWatcher.beforeTextChanged(s, start, count, after);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Example: with a limit of 100, pasting to 103 characters while focused keeps the first
        // 100 and moves the cursor to position 100. Empty text and any text changed while
        // unfocused skip this step.
        if (focused && !TextUtils.isEmpty(s)) {
            int length = s.length();
            if (length > inputMaxNum) {
                s = s.subSequence(0, inputMaxNum);
                // setText re-enters onTextChanged with exactly inputMaxNum characters, which is
                // not greater than the limit, so the nested call does no further truncation.
                setText(s);
                setSelection(s.length());
            }
        }
        // The delegate receives the possibly truncated sequence but the original start, before and
        // count values.
        if (delegateTextWatcher != null) {
            delegateTextWatcher.onTextChanged(s, start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (delegateTextWatcher != null) {
            delegateTextWatcher.afterTextChanged(editable);
        }
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        focused = hasFocus;
        if (customFocusChangeListener != null) {
            customFocusChangeListener.onFocusChange(v, hasFocus);
        }
    }


    /**
     * Use this instead of setOnFocusChangeListener, so the view stays its own listener and keeps
     * the focused flag current.
     */
    public void setOnCustomerFocusChangeListener(View.OnFocusChangeListener listener) {
        customFocusChangeListener = listener;
    }
}
