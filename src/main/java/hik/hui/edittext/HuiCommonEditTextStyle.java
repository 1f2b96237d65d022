/*
 * A base compound input view that inflates a subclass layout into itself, reads shared styled
 * attributes into protected fields and pushes them onto the subclass's HuiEditText. Construction
 * runs one fixed sequence in initView: inflate, get the edit text, read attributes, look up views,
 * build the left state icon, apply the left icons, the clear icon and the text values, then
 * afterInit. Subclasses supply the layout, the edit text and the view lookup, and may override the
 * read, apply and afterInit steps. The public setters store each new value in the same fields and
 * reapply it, so any later reapplication sees the latest value.
 */
package hik.hui.edittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.ColorInt;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import hik.hui.edittext.widget.HuiEditText;

public abstract class HuiCommonEditTextStyle extends RelativeLayout {

    /**
     * Set from getEditText during initView; a subclass may also assign it while looking up its
     * views.
     */
    protected HuiEditText editText;
    protected String inputText;
    protected String inputTextHint;
    protected boolean clearDrawableVisible;
    @ColorInt
    protected int inputTextColor;
    @ColorInt
    protected int inputTextHintColor;
    protected Drawable clearDrawable;
    protected int inputGravity;

    /**
     * Left icons for the normal, pressed and focused states; after readAttributes a missing
     * pressed or focused icon holds the same reference as the normal one.
     */
    private Drawable leftNorDrawable;
    private Drawable leftPressDrawable;
    private Drawable leftFocusDrawable;
    /**
     * Stays null until a normal left icon is given; subclasses test it for null to decide whether
     * a left icon is shown.
     */
    public StateListDrawable leftStateDrawable;
    /**
     * Three state sets, in the order pressed, focused, disabled, filled in initView and reused by
     * every rebuild of the left state list.
     */
    private int[][] stateSets;
    /**
     * 0 means no IME action was given and leaves the edit text's own setting alone.
     */
    private int imeOptions;
    /**
     * -1 when unset; any negative value adds no length filter.
     */
    private int inputMaxLength;

    public HuiCommonEditTextStyle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public HuiCommonEditTextStyle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @CallSuper
    protected void initView(Context context, AttributeSet attrs) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);

        // The layout must be inflated first, because getEditText and findViews look their views up
        // inside it.
        inflateLayout();

        stateSets = new int[3][];
        stateSets[0] = new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed};
        stateSets[1] = new int[]{android.R.attr.state_enabled, android.R.attr.state_focused};
        // A negative attribute means the state must be absent, so this set matches a disabled
        // view.
        stateSets[2] = new int[]{-android.R.attr.state_enabled};

        editText = getEditText();

        // Attributes are read before any apply step, since every step below only copies these
        // fields onto views.
        readAttributes(context, attrs);

        findViews();

        // findViews runs before the left and clear icons are applied, because subclass overrides
        // of those steps use views it looks up.
        buildLeftStateDrawable();

        applyLeftDrawables();

        applyClearDrawable();

        applyInputValues();

        afterInit();
    }

    private void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
    }

    /**
     * 设置图片框大小
     */
    protected void setDrawableBounds(Drawable drawable) {
        if (null != drawable) {
            // A drawable needs bounds before it can be drawn; this gives it its natural size,
            // anchored at 0,0.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
    }

    /**
     * 初始化EditText上面的属性值
     */
    private void applyInputValues() {
        editText.setTextColor(inputTextColor);
        editText.setText(inputText);
        editText.setHintTextColor(inputTextHintColor);
        editText.setHint(inputTextHint);
        // With the default -1 no filter is set, so any filters the layout gave the field are kept.
        setInputMaxLength(inputMaxLength);

        // Skipped for 0 so that fields without the attribute are not forced to one line by
        // setImeOptions.
        if (imeOptions != 0) {
            setImeOptions(imeOptions);
        }
        // The default 0 gives start alignment.
        setInputTextGravity(inputGravity);
    }

    protected void applyClearDrawable() {
        editText.setClearDrawable(clearDrawable);
        editText.setClearDrawableVisible(clearDrawableVisible);
    }

    @CallSuper
    protected void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HuiCommonEditTextStyle);
        inputText = typedArray.getString(R.styleable.HuiCommonEditTextStyle_hui_edittext_input_text);
        inputTextColor = typedArray.getColor(R.styleable.HuiCommonEditTextStyle_hui_edittext_input_text_color,
                ContextCompat.getColor(getContext(), R.color.hui_neutral_70));
        inputTextHint = typedArray.getString(R.styleable.HuiCommonEditTextStyle_hui_edittext_input_text_hint);
        inputTextHintColor = typedArray.getColor(R.styleable.HuiCommonEditTextStyle_hui_edittext_input_text_hint_color,
                ContextCompat.getColor(getContext(), R.color.hui_neutral_20));
        inputGravity = typedArray.getInt(R.styleable.HuiCommonEditTextStyle_hui_edittext_input_gravity, 0);
        clearDrawable = typedArray.getDrawable(R.styleable.HuiCommonEditTextStyle_hui_edittext_clear_ic);
        clearDrawableVisible = typedArray.getBoolean(R.styleable.HuiCommonEditTextStyle_hui_edittext_clear_ic_visible, true);
        leftNorDrawable = typedArray.getDrawable(R.styleable.HuiCommonEditTextStyle_hui_edittext_left_nor_ic);
        leftPressDrawable = typedArray.getDrawable(R.styleable.HuiCommonEditTextStyle_hui_edittext_left_press_ic);
        leftFocusDrawable = typedArray.getDrawable(R.styleable.HuiCommonEditTextStyle_hui_edittext_left_focus_ic);
        inputMaxLength = typedArray.getInt(R.styleable.HuiCommonEditTextStyle_hui_edittext_input_maxLength, -1);
        imeOptions = typedArray.getInt(R.styleable.HuiCommonEditTextStyle_android_imeOptions, 0);

        typedArray.recycle();

        // A missing clear icon falls back to the library's grey icon, so clearDrawable is non-null
        // after construction unless a setter replaces it with null.
        if (null == clearDrawable) {
            clearDrawable = ContextCompat.getDrawable(context, R.drawable.hui_edittext_ic_empty_grey_24);
        }

        // Missing focused and pressed icons reuse the normal icon by reference; setLeftNorDrawable
        // relies on this identity to tell a fallback from an explicit icon.
        if (null == leftFocusDrawable) {
            leftFocusDrawable = leftNorDrawable;
        }

        if (null == leftPressDrawable) {
            leftPressDrawable = leftNorDrawable;
        }
        // 调整4个图片大小
        setDrawableBounds(clearDrawable);
        setDrawableBounds(leftNorDrawable);
        setDrawableBounds(leftFocusDrawable);
        setDrawableBounds(leftPressDrawable);

        // Creating the list here marks that a left icon exists; buildLeftStateDrawable then
        // replaces it with a filled one.
        if (null != leftNorDrawable) {
            leftStateDrawable = new StateListDrawable();
        }

    }

    /**
     * 构建左侧图标的状态
     */
    private void buildLeftStateDrawable() {
        // A fresh list is built on every call, also when a later setLeftNorDrawable supplies the
        // first icon.
        if (null != leftNorDrawable || null != leftStateDrawable) {
            leftStateDrawable = new StateListDrawable();
        }
        // The last, empty state set matches any state, so the default icon shows in the normal state.
        if (null != leftStateDrawable) {
            // StateListDrawable picks the first matching entry, so the order sets priority: an
            // enabled view that is both pressed and focused shows the pressed icon, and one that
            // is only focused shows the focused icon.
            leftStateDrawable.addState(stateSets[0], leftPressDrawable);
            leftStateDrawable.addState(stateSets[1], leftFocusDrawable);
            leftStateDrawable.addState(stateSets[2], leftNorDrawable);
            leftStateDrawable.addState(new int[]{}, leftNorDrawable);
        }
    }

    protected void applyLeftDrawables() {
        // The base version hands all three icons to the edit text; a subclass may show them
        // elsewhere instead.
        editText.setLeftDrawables(leftNorDrawable, leftFocusDrawable, leftPressDrawable);
    }

    /**
     * 外距离于父容器
     */
    protected int getDefaultPaddingLeftRight() {
        // Subclasses use this margin as the horizontal padding of labels, icons and the field.
        return getResources().getDimensionPixelSize(R.dimen.hui_margin);
    }

    public void setInputTextString(String text) {
        inputText = text;
        editText.setText(text);
    }

    public void setInputMaxLength(int maxLength) {
        // Negative lengths are ignored and leave the current filters; a non-negative one replaces
        // all filters with a single length filter, so 0 blocks any input.
        if (maxLength >= 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
    }

    public void setInputTextColor(@ColorInt int textColor) {
        inputTextColor = textColor;
        editText.setTextColor(inputTextColor);
    }

    public void setInputTextHintString(String hintString) {
        inputTextHint = hintString;
        editText.setHint(inputTextHint);
    }

    public void setInputTextHintColor(@ColorInt int hintColor) {
        inputTextHintColor = hintColor;
        editText.setHintTextColor(inputTextHintColor);
    }

    /**
     * 设置左侧图片
     */
    public void setLeftNorDrawable(Drawable leftNorDrawable) {
        // Pressed or focused icons that still share the old normal icon were fallbacks, so they
        // follow the new one, while explicit ones are kept. Example: the XML gave only a normal
        // icon A, so pressed and focused are A too; after setLeftNorDrawable(B) all three are B.
        if (leftPressDrawable == this.leftNorDrawable) {
            leftPressDrawable = leftNorDrawable;
        }
        if (leftFocusDrawable == this.leftNorDrawable) {
            leftFocusDrawable = leftNorDrawable;
        }
        this.leftNorDrawable = leftNorDrawable;
        // The state list is rebuilt before the icons are applied, since subclasses display the
        // list.
        buildLeftStateDrawable();
        applyLeftDrawables();
    }

    /**
     * 设置左侧图片资源
     */
    public void setLeftPressDrawable(Drawable leftPressDrawable) {
        // A null pressed icon is stored as is; unlike readAttributes, there is no fallback to the
        // normal icon here.
        this.leftPressDrawable = leftPressDrawable;
        buildLeftStateDrawable();
        applyLeftDrawables();
    }

    public void setLeftFocusDrawable(Drawable leftFocusDrawable) {
        this.leftFocusDrawable = leftFocusDrawable;
        buildLeftStateDrawable();
        applyLeftDrawables();
    }

    public void setClearDrawable(Drawable drawable) {
        clearDrawable = drawable;
        applyClearDrawable();
    }

    public void setClearDrawableVisible(boolean visible) {
        clearDrawableVisible = visible;
        applyClearDrawable();
    }

    /**
     * 设置输入框对齐方式。
     * 0：居左.
     * 1：居中.
     * 2：居右.
     */
    public void setInputTextGravity(int gravity) {
        inputGravity = gravity;
        // Values other than 0, 1 and 2 are stored but leave the edit text's alignment unchanged.
        if (gravity == 0) {
            editText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        } else if (gravity == 1) {
            editText.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        } else if (gravity == 2) {
            editText.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        }
    }

    /**
     * 禁止复制粘贴
     */
    public void setForbidCopyAndPaste(boolean forbidCopyAndPaste) {
        // Passing false turns long click and selection back on and clears both callbacks.
        getEditText().setLongClickable(!forbidCopyAndPaste);
        getEditText().setTextIsSelectable(!forbidCopyAndPaste);
        getEditText().setCustomSelectionActionModeCallback(forbidCopyAndPaste ? new ForbidCopyPasteCallback() : null);

        // The insertion action mode callback exists only from API 23 onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getEditText().setCustomInsertionActionModeCallback(forbidCopyAndPaste ? new ForbidCopyPasteCallback() : null);
        }
    }

    /**
     * 增加新的键盘按钮样式
     */
    public void setImeOptions(int action) {
        getEditText().setImeOptions(action);
        // Also forces single-line input; a subclass that sets multi-line mode afterwards undoes
        // this.
        getEditText().setSingleLine();
    }

    /**
     * 增加焦点确保回调
     */
    public void setOnCustomerFocusChangeListener(View.OnFocusChangeListener listener) {
        getEditText().setOnCustomerFocusChangeListener(listener);
    }

    /**
     * 设置键盘回车事件监听
     */
    public void setEditorActionListener(TextView.OnEditorActionListener l) {
        getEditText().setOnEditorActionListener(l);
    }

    /**
     * view初始化时候做一些处理
     */
    protected void afterInit() {

    }

    /**
     * 根据资源文件查找view
     */
    protected abstract void findViews();

    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * 获取资源文件中EditText
     */
    @NonNull
    protected abstract HuiEditText getEditText();

}
