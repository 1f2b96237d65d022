/*
 * Builds a selection-style input row on top of HuiCommonEditTextStyle: a left text label, an
 * optional vertical divider, the inner HuiEditText and an optional right icon. readAttributes
 * stores extra attribute values in fields. findViews binds the child views and applies those
 * values, including setting the icon's visibility. afterInit then reads the icon and divider
 * visibility to set the field's right padding and the view it is placed next to. The public
 * setters update both the stored field and the matching child view.
 */
package hik.hui.edittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import hik.hui.edittext.widget.HuiEditText;

public class HuiSelectEditText extends HuiCommonEditTextStyle {

    /**
     * Child views bound in findViews; each setter below assumes findViews has already run.
     */
    private TextView leftLabel;
    private View divideLine;
    private ImageView rightIcon;

    /**
     * Attribute values kept in fields so findViews can apply them after the layout is inflated.
     */
    private String leftText;
    private int leftTextColor;
    private int leftTextWidth;
    private int divideColor;
    private boolean divideVisible;
    private Drawable rightDrawable;

    public HuiSelectEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HuiSelectEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void initView(Context context, AttributeSet attrs) {
        super.initView(context, attrs);
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.hui_neutral_f));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hui_select_edittext_layout;
    }

    @NonNull
    @Override
    public HuiEditText getEditText() {
        if (editText == null) {
            editText = findViewById(R.id.hui_select_edittext);
        }
        return editText;
    }

    @Override
    protected void readAttributes(Context context, AttributeSet attrs) {
        super.readAttributes(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HuiSelectEditText);

        leftText = typedArray.getString(R.styleable.HuiSelectEditText_hui_edittext_left_text);
        leftTextColor = typedArray.getColor(R.styleable.HuiSelectEditText_hui_edittext_left_text_color,
                ContextCompat.getColor(getContext(), R.color.hui_neutral_70));
        // When the attribute is absent, the result is WRAP_CONTENT (-2); findViews treats any
        // negative value as "no fixed width".
        leftTextWidth = typedArray.getDimensionPixelOffset(R.styleable.HuiSelectEditText_hui_edittext_left_text_width,
                LayoutParams.WRAP_CONTENT);
        divideColor = typedArray.getColor(R.styleable.HuiSelectEditText_hui_edittext_vertical_divide_color,
                ContextCompat.getColor(getContext(), R.color.hui_neutral_12));
        divideVisible = typedArray.getBoolean(R.styleable.HuiSelectEditText_hui_edittext_vertical_divide_visible,
                true);
        rightDrawable = typedArray.getDrawable(R.styleable.HuiSelectEditText_hui_edittext_right_ic);

        typedArray.recycle();
    }

    @Override
    protected void findViews() {
        leftLabel = findViewById(R.id.hui_select_left_label);
        divideLine = findViewById(R.id.hui_select_divide_line);
        rightIcon = findViewById(R.id.hui_select_right_ic);

        // Sets the icon's visibility from whether a drawable was given, which afterInit later
        // reads to choose the field's right padding.
        setRightDrawable(rightDrawable);

        leftLabel.setText(leftText);
        leftLabel.setTextColor(leftTextColor);
        // The 8dp gap between the label text and its compound drawable is used only when there is
        // label text; an empty label gets no gap.
        leftLabel.setCompoundDrawablePadding(TextUtils.isEmpty(leftText) ? 0 :
                getResources().getDimensionPixelSize(R.dimen.hui_exittext_8dp));
        leftLabel.setPadding(getDefaultPaddingLeftRight(), leftLabel.getPaddingTop(),
                leftLabel.getPaddingRight(), leftLabel.getPaddingBottom());
        // Example: a width attribute of 80dp fixes the label at 80dp; with no attribute the value
        // -2 fails this test, so the label wraps its content up to a maximum of 120dp.
        if (leftTextWidth >= 0) {
            leftLabel.setWidth(leftTextWidth);
        } else {
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    120f, getResources().getDisplayMetrics());
            leftLabel.setMaxWidth(width);
        }

        divideLine.setBackgroundColor(divideColor);
        divideLine.setVisibility(divideVisible ? VISIBLE : GONE);
    }


    @Override
    protected void afterInit() {
        // With a visible right icon the field gets no right padding, presumably because the icon
        // sits beside it; without one it gets the default 16dp side padding.
        int paddingRight = rightIcon.getVisibility() == VISIBLE ?
                0 : getDefaultPaddingLeftRight();

        editText.setPadding(
                editText.getPaddingLeft(),
                editText.getPaddingTop(),
                paddingRight,
                editText.getPaddingBottom()
        );

        RelativeLayout.LayoutParams editLP = (RelativeLayout.LayoutParams) editText.getLayoutParams();
        // Places the field to the right of the divider when the divider is visible, otherwise
        // directly to the right of the label.
        if (divideLine.getVisibility() != VISIBLE) {
            editLP.addRule(RelativeLayout.RIGHT_OF, R.id.hui_select_left_label);
        } else {
            editLP.addRule(RelativeLayout.RIGHT_OF, R.id.hui_select_divide_line);
        }
        editText.setLayoutParams(editLP);
    }


    @Override
    protected void applyLeftDrawables() {
        // Puts the inherited left state drawable on the label's right side, sized to its intrinsic
        // bounds; the other three sides are cleared.
        leftLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, leftStateDrawable, null);
    }


    public void setLeftTextString(String leftText) {
        this.leftText = leftText;
        leftLabel.setText(leftText);
    }


    public void setLeftTextColor(@ColorInt int leftTextColor) {
        this.leftTextColor = leftTextColor;
        leftLabel.setTextColor(leftTextColor);
    }

    public void setDivideColor(@ColorInt int divideColor) {
        this.divideColor = divideColor;
        divideLine.setBackgroundColor(divideColor);
    }

    public void setDivideVisible(boolean divideVisible) {
        this.divideVisible = divideVisible;
        divideLine.setVisibility(divideVisible ? VISIBLE : GONE);
    }

    /**
     * A null drawable hides the icon (GONE); any other drawable shows it.
     */
    public void setRightDrawable(Drawable drawable) {
        this.rightDrawable = drawable;
        rightIcon.setImageDrawable(drawable);
        rightIcon.setVisibility(rightDrawable == null ? GONE : VISIBLE);
    }

    /**
     * Only the right icon receives clicks from this listener, not the whole row.
     */
    public void setOnRightBtnOnClickListener(OnClickListener listener) {
        rightIcon.setOnClickListener(listener);
    }


    public void setOnLeftBtnOnClickListener(OnClickListener listener) {
        leftLabel.setOnClickListener(listener);
    }
}
