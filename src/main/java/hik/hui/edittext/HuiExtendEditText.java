/*
 * A full-width input row around a HuiEditText with an optional left label or left icon, a top
 * label, a bottom line, a clear icon and a container of right-side views. It hooks the base
 * construction sequence: readAttributes adds its own attributes, findViews looks up the parts and
 * adds a right icon, the left and clear icon steps are replaced to drive separate ImageViews, and
 * afterInit sets the line mode, height, padding and listeners. The clear icon shows only while the
 * field has focus and holds text; the focus listener and this class, as TextWatcher, keep it in
 * step through setClearImageView, which also moves the edit text's right anchor.
 */
package hik.hui.edittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import hik.hui.edittext.widget.HuiEditText;
import hik.hui.edittext.widget.HuiTextViewAndTip;

/**
 * 复杂多功能EditText
 */
public class HuiExtendEditText extends HuiCommonEditTextStyle implements TextWatcher {

    /**
     * Height in pixels, used only in multi-line mode and only when it is at least 48dp.
     */
    private int inputHeight;
    private View bottomLine;
    @ColorInt
    private int bottomLineColor;
    private boolean bottomLineVisible;
    private boolean multiLine;
    private HuiTextViewAndTip leftTextView;
    private String leftText;
    @ColorInt
    private int leftTextColor;
    private HuiTextViewAndTip topTextView;
    private String topText;
    @ColorInt
    private int topTextColor;
    private boolean inputRequire;
    private ImageView clearIcon;
    private ImageView leftIcon;
    private int inputRequireGravity;
    private RelativeLayout rightButtonLayout;
    private Drawable rightDrawable;
    /**
     * Last focus state reported by the focus listener; false until the field first gains focus.
     */
    private boolean hasFocus;

    public HuiExtendEditText(Context context) {
        this(context, null);
    }

    public HuiExtendEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HuiExtendEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hui_extend_edittext_layout;
    }

    @NonNull
    @Override
    public HuiEditText getEditText() {
        // Looked up lazily because the base asks for the edit text before findViews runs.
        if (editText == null) {
            editText = findViewById(R.id.hui_extend_edittext);
        }
        return editText;
    }

    @Override
    protected void readAttributes(Context context, AttributeSet attrs) {
        super.readAttributes(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HuiExtendEditText);
        bottomLineColor = typedArray.getColor(R.styleable.HuiExtendEditText_hui_edittext_bottom_line_color,
                ContextCompat.getColor(getContext(), R.color.hui_neutral_12));
        bottomLineVisible = typedArray.getBoolean(R.styleable.HuiExtendEditText_hui_edittext_bottom_line_visible, false);
        multiLine = typedArray.getBoolean(R.styleable.HuiExtendEditText_hui_edittext_multi_line, false);
        leftText = typedArray.getString(R.styleable.HuiExtendEditText_hui_edittext_left_text);
        leftTextColor = typedArray.getColor(R.styleable.HuiExtendEditText_hui_edittext_left_text_color,
                ContextCompat.getColor(getContext(), R.color.hui_neutral_70));
        topText = typedArray.getString(R.styleable.HuiExtendEditText_hui_edittext_top_text);
        topTextColor = typedArray.getColor(R.styleable.HuiExtendEditText_hui_edittext_top_text_color,
                ContextCompat.getColor(getContext(), R.color.hui_neutral_70));

        // 0 when unset, which makes a multi-line field wrap its content.
        inputHeight = typedArray.getDimensionPixelOffset(R.styleable.HuiExtendEditText_hui_edittext_input_height, 0);
        inputRequire = typedArray.getBoolean(R.styleable.HuiExtendEditText_hui_edittext_input_require,
                false);
        inputRequireGravity = typedArray.getInt(R.styleable.HuiExtendEditText_hui_edittext_input_require_gravity, 0);
        rightDrawable = typedArray.getDrawable(R.styleable.HuiExtendEditText_hui_edittext_right_ic);

        typedArray.recycle();
    }

    @Override
    protected void findViews() {
        // Must set up every view used by applyLeftDrawables and applyClearDrawable, which the base
        // calls right after this method.
        editText = findViewById(R.id.hui_extend_edittext);
        bottomLine = findViewById(R.id.hui_extend_edittext_bottom_line);
        leftTextView = findViewById(R.id.hui_extend_edittext_left_text);
        leftIcon = findViewById(R.id.hui_extend_edittext_left_ic);
        clearIcon = findViewById(R.id.hui_extend_edittext_clear_ic);
        topTextView = findViewById(R.id.hui_extend_edittext_top_text);
        rightButtonLayout = findViewById(R.id.hui_extend_edittext_right_button_layout);

        // Bounds are set before the drawable is placed in the right container.
        setDrawableBounds(rightDrawable);

        bottomLine.setVisibility(bottomLineVisible ? VISIBLE : GONE);
        bottomLine.setBackgroundColor(bottomLineColor);

        applyLabelTexts();

        // Adds an ImageView to the right container only when the attribute gave an icon.
        setRightBtnDrawable(rightDrawable);
    }

    private void applyLabelTexts() {
        leftTextView.setVisibility(TextUtils.isEmpty(leftText) ? GONE : VISIBLE);
        // The required marker and its gravity are set only on visible labels; a hidden label gets
        // them later only through setIsInputRequire or setInputRequireGravity.
        if (leftTextView.getVisibility() == VISIBLE) {
            leftTextView.setInputRequire(inputRequire);
            leftTextView.setInputRequireGravity(inputRequireGravity);
            leftTextView.setText(leftText);
            leftTextView.setTextColor(leftTextColor);
        }

        topTextView.setVisibility(TextUtils.isEmpty(topText) ? GONE : VISIBLE);
        if (topTextView.getVisibility() == VISIBLE) {
            topTextView.setInputRequire(inputRequire);
            topTextView.setInputRequireGravity(inputRequireGravity);
            topTextView.setText(topText);
            topTextView.setTextColor(topTextColor);
        }

    }

    @Override
    protected void applyLeftDrawables() {
        // Shows the state list in its own ImageView instead of passing the icons to the edit text;
        // a null list, meaning no normal icon, hides it.
        leftIcon.setVisibility(leftStateDrawable == null ? GONE : VISIBLE);
        leftIcon.setImageDrawable(leftStateDrawable);

        if(leftIcon.getVisibility() == VISIBLE) {
            // The icon and the left label share the left slot, so a shown icon hides the label.
            leftTextView.setVisibility(GONE);
            leftIcon.setPadding(
                    getDefaultPaddingLeftRight(),
                    getResources().getDimensionPixelSize(R.dimen.hui_exittext_12dp),
                    getResources().getDimensionPixelSize(R.dimen.hui_exittext_12dp),
                    getResources().getDimensionPixelSize(R.dimen.hui_exittext_12dp));
        } else {
            leftIcon.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    protected void applyClearDrawable() {
        // Starts hidden; the focus and text callbacks registered in afterInit show it later.
        setClearImageView(false);
    }

    @Override
    protected void afterInit() {
        // Runs after applyInputValues, so multi-line mode overrides the single line set by
        // setImeOptions.
        setInputTextMultiLine(multiLine);

        LayoutParams params = (LayoutParams) editText.getLayoutParams();
        if (multiLine) {
            // Multi-line heights under 48dp, including the default 0, wrap content, while
            // single-line fields are always 48dp whatever inputHeight holds. Example: a multi-line
            // field with inputHeight 60dp gets 60dp, one with 30dp wraps its content.
            if (inputHeight < getResources().getDimensionPixelOffset(R.dimen.hui_exittext_48dp)) {
                params.height = LayoutParams.WRAP_CONTENT;
            } else {
                params.height = inputHeight;
            }
        } else {
            params.height = getResources().getDimensionPixelOffset(R.dimen.hui_exittext_48dp);
        }

        int paddingLeft = getDefaultPaddingLeftRight();

        // A visible left label or icon already gives the left spacing, so the text starts at the
        // edit text's edge.
        if (leftTextView.getVisibility() == VISIBLE || leftIcon.getVisibility() == VISIBLE) {
            paddingLeft = 0;
        }

        editText.setPadding(paddingLeft, editText.getPaddingTop(),
                getDefaultPaddingLeftRight(), editText.getPaddingBottom());

        editText.setLayoutParams(params);
        // setHeight reruns afterInit, which installs this listener and adds the text watcher
        // again.
        editText.setOnCustomerFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                HuiExtendEditText.this.hasFocus = hasFocus;
                // The clear icon needs both focus and text, so focusing an empty field keeps it
                // hidden.
                setClearImageView(HuiExtendEditText.this.hasFocus && editText.getText().length() > 0);
            }
        });
        editText.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each edit rechecks; clearing the text, also through the clear icon, hides it.
        setClearImageView(hasFocus && s.length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void setClearImageView(boolean visible) {
        // A false visibility flag or a null icon overrides the requested visibility.
        if (clearDrawableVisible && clearDrawable != null && visible) {
            clearIcon.setVisibility(VISIBLE);
        } else {
            clearIcon.setVisibility(GONE);
        }

        LayoutParams clearIcParams = (LayoutParams) editText.getLayoutParams();
        int paddingRight = getDefaultPaddingLeftRight();
        if (clearIcon.getVisibility() == VISIBLE) {
            clearIcon.setImageDrawable(clearDrawable);
            // addRule with the same verb replaces the previous anchor, so the edit text ends
            // either at the clear icon or at the right container.
            clearIcParams.addRule(RelativeLayout.LEFT_OF, R.id.hui_extend_edittext_clear_ic);
            // The clear icon provides the right spacing, so the text gets none; otherwise it gets
            // the default margin.
            paddingRight = 0;
        } else {
            clearIcParams.addRule(RelativeLayout.LEFT_OF, R.id.hui_extend_edittext_right_button_layout);
        }

        editText.setPadding(editText.getPaddingLeft(), editText.getPaddingTop(),
                paddingRight, editText.getPaddingBottom());
        editText.setLayoutParams(clearIcParams);
        // Setting the text to empty fires onTextChanged, which hides the icon again.
        clearIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                editText.setText("");
            }

        });
    }

    /**
     * 底部线条是否可见
     */
    public void setBottomLineVisible(boolean visible) {
        bottomLineVisible = visible;
        bottomLine.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 底部线条颜色
     */
    public void setBottomLineColor(@ColorInt int color) {
        bottomLineColor = color;
        // The same color is passed for both arguments of the edit text's setter.
        editText.setBottomLineColors(bottomLineColor, bottomLineColor);
    }

    /**
     * 设置为多行文本。
     *
     * @param multiline 是否设置多行
     */
    public void setInputTextMultiLine(boolean multiline) {
        multiLine = multiline;
        if (multiline) {
            // The input type is the text class with the multi-line flag.
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        // The false case lets the text wrap onto several lines.
        editText.setSingleLine(!multiline);
    }

    /**
     * 设置输入框尾部icon
     */
    @Override
    public void setClearDrawable(Drawable drawable) {
        // Only the image changes; visibility stays as it is until the next focus or text event.
        clearDrawable = drawable;
        clearIcon.setImageDrawable(clearDrawable);
    }

    @Override
    public void setClearDrawableVisible(boolean visible) {
        clearDrawableVisible = visible;
        // Here visibility depends only on non-empty text, not on focus, so the icon can show on an
        // unfocused field.
        setClearImageView(editText.getText().length() > 0);
    }

    public void setLeftTextString(String LeftTextString) {
        leftText = LeftTextString;
        leftTextView.setText(leftText);
        leftTextView.setVisibility(TextUtils.isEmpty(leftText) ? GONE : VISIBLE);
        // Visibility follows whether the text is empty, and the left padding is reset to the
        // default margin.
        leftTextView.setPadding(getDefaultPaddingLeftRight(),
                leftTextView.getPaddingTop(),
                leftTextView.getPaddingRight(),
                leftTextView.getPaddingBottom());
    }

    public void setLeftTextColor(@ColorInt int LeftTextColor) {
        leftTextColor = LeftTextColor;
        leftTextView.setTextColor(leftTextColor);
    }

    public void setTopTextString(String topTextString) {
        topText = topTextString;
        topTextView.setVisibility(TextUtils.isEmpty(topText) ? GONE : VISIBLE);
        topTextView.setText(topText);
        topTextView.setPadding(
                getDefaultPaddingLeftRight(),
                topTextView.getPaddingTop(),
                getDefaultPaddingLeftRight(),
                topTextView.getPaddingBottom());
    }

    public void setTopTextColor(@ColorInt int topTextColor) {
        this.topTextColor = topTextColor;
        topTextView.setTextColor(topTextColor);
    }

    public void setIsInputRequire(boolean isInputRequier) {
        inputRequire = isInputRequier;
        // Applied to both labels even while hidden, so a label shown later already carries the
        // flag.
        leftTextView.setInputRequire(inputRequire);
        topTextView.setInputRequire(inputRequire);
    }

    public void setInputRequireGravity(int gravity) {
        inputRequireGravity = gravity;
        leftTextView.setInputRequireGravity(gravity);
        topTextView.setInputRequireGravity(gravity);
    }

    public void setHeight(int height) {
        this.inputHeight = height;

        // Reruns all of afterInit so that the new height takes effect.
        afterInit();
    }

    public void setRightBtnDrawable(Drawable rightBtnDrawable) {
        // Each non-null call appends a further icon rather than replacing the earlier one; null
        // does nothing.
        if (rightBtnDrawable != null) {
            ImageView rightIcon = new ImageView(getContext());
            rightIcon.setImageDrawable(rightBtnDrawable);
            addRightView(rightIcon);
        }
    }

    public void addRightView(View rightView) {
        // The container gets 12dp before its views and the default margin after them.
        rightButtonLayout.setPadding(getResources().getDimensionPixelSize(R.dimen.hui_exittext_12dp),
                0,
                getDefaultPaddingLeftRight(),
                0);
        // The right container supplies the spacing, so the edit text gets no right padding.
        editText.setPadding(editText.getPaddingLeft(), editText.getPaddingTop(),
                0, editText.getPaddingBottom());
        rightButtonLayout.addView(rightView);
    }

    public void setOnRightBtnViewClickListener(OnClickListener listener) {
        // Set on the container, not on the individual views added to it.
        rightButtonLayout.setOnClickListener(listener);
    }

    public void setOnLeftBtnViewClickListener(OnClickListener listener) {
        // Set on the left icon's ImageView; the left label does not receive it.
        leftIcon.setOnClickListener(listener);
    }
}
