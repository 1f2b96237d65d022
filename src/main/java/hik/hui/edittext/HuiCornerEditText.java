/*
 * A bordered-style input view built on the common base: an optional label above a HuiEditText
 * whose background, left padding and height come from extra styled attributes. initView adds a
 * height step after the base sequence, and afterInit picks the background and the left padding
 * once the base has decided whether a left icon exists.
 */
package hik.hui.edittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import hik.hui.edittext.widget.HuiEditText;
import hik.hui.edittext.widget.HuiTextViewAndTip;

/**
 * 简单边角自定义EditText
 */
public class HuiCornerEditText extends HuiCommonEditTextStyle {

    private int inputBackgroundColor;
    private Drawable inputBackground;
    private HuiTextViewAndTip topTextView;
    private String topText;
    @ColorInt
    private int topTextColor;
    /**
     * 0 selects a 32dp field and 1 a 28dp field; other values keep the layout's height.
     */
    private int inputHeightType;

    public HuiCornerEditText(Context context) {
        this(context, null);
    }

    public HuiCornerEditText(Context context, AttributeSet attrs) {
        this(context, attrs, R.style.HuiCornerEditTextStyle);
    }

    public HuiCornerEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context, AttributeSet attrs) {
        super.initView(context, attrs);
        // Runs after the base sequence so it can use the edit text and the height type read from
        // the attributes.
        applyInputHeight();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hui_corner_edittext_layout;
    }

    @NonNull
    @Override
    public HuiEditText getEditText() {
        // Looked up lazily because the base asks for the edit text before findViews runs.
        if (editText == null) {
            editText = findViewById(R.id.hui_corner_edittext);
        }
        return editText;
    }

    @Override
    protected void readAttributes(Context context, AttributeSet attrs) {
        super.readAttributes(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HuiCornerEditText);
        topText = typedArray.getString(R.styleable.HuiCornerEditText_hui_edittext_top_text);
        topTextColor = typedArray.getColor(R.styleable.HuiCornerEditText_hui_edittext_top_text_color,
                ContextCompat.getColor(getContext(), R.color.hui_neutral_70));
        inputBackground = typedArray.getDrawable(R.styleable.HuiCornerEditText_hui_edittext_input_bg);
        inputBackgroundColor = typedArray.getColor(R.styleable.HuiCornerEditText_hui_edittext_input_bg_color,
                ContextCompat.getColor(getContext(), R.color.hui_neutral_f));
        inputHeightType = typedArray.getInt(R.styleable.HuiCornerEditText_hui_edittext_input_height_type, 0);
        typedArray.recycle();

        int paddingLeft = getResources().getDimensionPixelSize(R.dimen.hui_exittext_12dp);
        int paddingTop = getResources().getDimensionPixelSize(R.dimen.hui_exittext_6dp);
        // Pads the whole container, 12dp on the sides and 6dp top and bottom, not the edit text
        // itself.
        setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);
    }

    @Override
    protected void findViews() {
        topTextView = findViewById(R.id.hui_corner_edittext_top_text);
        // Hidden for null or empty label text so that it takes no space.
        topTextView.setVisibility(TextUtils.isEmpty(topText) ? GONE : VISIBLE);
        topTextView.setText(topText);
        topTextView.setTextColor(topTextColor);
    }

    @Override
    protected void afterInit() {
        // A background drawable takes precedence; the color is used only when none was given.
        if (inputBackground == null) {
            editText.setBackgroundColor(inputBackgroundColor);
        } else {
            editText.setBackground(inputBackground);
        }

        int paddingLeft = editText.getPaddingLeft();
        // With a left icon the text starts 4dp from the edge; otherwise the layout's own left
        // padding is kept.
        if (leftStateDrawable != null) {
            paddingLeft = getResources().getDimensionPixelSize(R.dimen.hui_exittext_4dp);
        }

        editText.setPadding(paddingLeft, editText.getPaddingTop(),
                editText.getPaddingRight(), editText.getPaddingBottom());

    }

    private void applyInputHeight() {
        ViewGroup.LayoutParams editTextLayoutParams = editText.getLayoutParams();
        if (inputHeightType == 0) {
            // getDimensionPixelOffset truncates the dimension to whole pixels.
            editTextLayoutParams.height = getResources().getDimensionPixelOffset(R.dimen.hui_exittext_32dp);
        } else if (inputHeightType == 1) {
            editTextLayoutParams.height = getResources().getDimensionPixelOffset(R.dimen.hui_exittext_28dp);
        }
        // The params are set again so the new height takes effect in the next layout pass.
        editText.setLayoutParams(editTextLayoutParams);
    }

    /**
     * 调整高度规则
     * 0:高度方式为Hui-32dp
     * 1:高度方式为Hui-28dp
     */
    public void setInputHeightType(int type) {
        inputHeightType = type;
        applyInputHeight();
    }

    public void setTopTextString(String topTextString) {
        topText = topTextString;
        topTextView.setVisibility(TextUtils.isEmpty(topText) ? GONE : VISIBLE);
        topTextView.setText(topText);
    }

    public void setTopTextColor(@ColorInt int topTextColor) {
        this.topTextColor = topTextColor;
        topTextView.setTextColor(topTextColor);
    }

    public void setInputBackgroundColor(@ColorInt int bgColor) {
        // Replaces any background drawable; whichever background setter runs last wins.
        inputBackgroundColor = bgColor;
        editText.setBackgroundColor(bgColor);
    }

    public void setInputBackground(Drawable drawable) {
        this.inputBackground = drawable;
        editText.setBackground(drawable);
    }
}
