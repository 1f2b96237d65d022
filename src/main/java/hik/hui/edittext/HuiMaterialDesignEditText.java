/*
 * Builds a Material-style input row on top of HuiCommonEditTextStyle, using the layout hooks the
 * base class calls. The inner HuiEditText is found lazily in the layout and forced to a fixed 64dp
 * row height. A separate hint label starts hidden. When the inner field gains focus and a hint
 * exists, the hint moves into that label; when the field loses focus, the hint returns inside the
 * field. Touches anywhere on the row pass focus to the inner field.
 */
package hik.hui.edittext;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hik.hui.edittext.widget.HuiEditText;

public class HuiMaterialDesignEditText extends HuiCommonEditTextStyle implements View
        .OnFocusChangeListener {


    /**
     * Floating label that shows the hint text above the field while it has focus.
     */
    private TextView hintView;

    public HuiMaterialDesignEditText(Context context) {
        this(context, null);
    }

    public HuiMaterialDesignEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HuiMaterialDesignEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void initView(Context context, AttributeSet attrs) {
        super.initView(context, attrs);
        inflateLayout();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hui_md_edittext_layout;
    }

    @NonNull
    @Override
    public HuiEditText getEditText() {
        // Looked up once by id and cached in the inherited editText field, which afterInit and
        // onTouchEvent then use directly.
        if (editText == null) {
            editText = findViewById(R.id.hui_md_edittext);
        }
        return editText;
    }


    private void inflateLayout() {
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(getDefaultPaddingLeftRight(), 0, getDefaultPaddingLeftRight(), 0);
        setBackgroundColor(Color.parseColor("#ffffff"));
    }


    @Override
    protected void findViews() {
        hintView = findViewById(R.id.hui_md_hint_text);
        // Keeps the hint label's text and color in step with the inherited hint values; the label
        // stays GONE until the field gains focus.
        hintView.setText(inputTextHint);
        hintView.setTextColor(inputTextHintColor);
        hintView.setVisibility(GONE);
    }


    @Override
    protected void afterInit() {
        if (!TextUtils.isEmpty(inputText)) {
            editText.setText(inputText);
        }
        editText.setBackground(null);
        editText.setTextColor(inputTextColor);
        // The inner field reports focus changes to this class's onFocusChange, which drives the
        // label swap.
        editText.setOnCustomerFocusChangeListener(this);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Replaces the parent's height spec with an EXACTLY 64dp spec, so layout_height has no
        // effect; width is measured as usual.
        int height = getResources().getDimensionPixelSize(R.dimen.hui_exittext_64dp);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height,
                MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    public void setInputTextHintColor(@ColorInt int color) {
        super.setInputTextHintColor(color);
        hintView.setTextColor(color);
    }

    @Override
    public void setInputTextHintString(String inputTextHint) {
        super.setInputTextHintString(inputTextHint);
        hintView.setText(inputTextHint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch on the row, including the padding around the field, moves focus to the inner
        // field before normal handling.
        editText.requestFocus();
        return super.onTouchEvent(event);
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // 获得焦点时把提示文字移到 editText 上方的标签中显示
            if (!TextUtils.isEmpty(inputTextHint)) {
                hintView.setVisibility(VISIBLE);
                editText.setHint("");
            }
        } else {
            // 失去焦点时隐藏标签，恢复输入框内的提示文字
            hintView.setVisibility(GONE);
            editText.setHint(inputTextHint);
        }
    }

}
