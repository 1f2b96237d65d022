/*
 * Lays out HuiRadioButton children in one of three modes and keeps track of which one is checked.
 * addView routes every button: it hands the button the mode through setTypeAndColumns and
 * registers the box as its child listener. It then either wraps the button into horizontal rows of
 * columns buttons (type 2) or adds it directly, followed by a DividerLine (types 0 and 1). Taps
 * reach onChildCheckedChanged, which clears the other buttons for types 0 and 2, leaves type 1
 * buttons independent, stores checkedId and tells the OnCheckedChangeListener. On the first
 * onLayout only, the box trims divider widths, paints its background and sizes the type 2 buttons
 * from its measured width.
 */
package hik.hui.radiobox.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

import com.dalsabex.huicommon.ThemeManager;

import hik.hui.radiobox.R;
import hik.hui.radiobox.util.DensityUtil;

/**
 * Implements the child listener so that each HuiRadioButton reports its taps back here; the mode
 * in type applies to every child.
 */
public class HuiRadioBox extends LinearLayout implements HuiRadioButton.OnChildCheckedChangeListener {

    /**
     * 类型：0 文本+图标，1 两色图标，2 居中文本
     */
    private int type;
    /**
     * 一行多少个
     */
    private int columns;
    /**
     * 上下的分割线高度
     */
    private float dividerHeight;
    /**
     * 上下的分割线颜色
     */
    private int dividerColor;
    /**
     * 背景颜色
     */
    private int backgroundColor;
    /**
     * 选中的button id
     */
    private int checkedId;
    /**
     * 选中的图标
     */
    private int checkedResId;
    /**
     * 未选中的图标
     */
    private int uncheckedResId;

    private Context context;
    /**
     * 选中改变监听
     */
    private OnCheckedChangeListener checkedListener;

    private final String logTag = "HuiRadioBox-->";

    /**
     * 首次布局是否已处理
     */
    int laidOut;

    public HuiRadioBox(Context context) {
        this(context, null);
    }

    public HuiRadioBox(final Context context, @Nullable final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Theme colours are read first as defaults; the styled attributes can then replace the divider
     * colour.
     */
    public HuiRadioBox(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.dividerHeight = 0;
        this.dividerColor = Color.parseColor(ThemeManager.getInstance().getColorConfig(context).getDividerColor());
        this.backgroundColor = Color.parseColor(ThemeManager.getInstance().getColorConfig(context).getBackgroundColor());
        this.checkedId = -1;
        this.laidOut = 0;
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.hui_radiobox);
        this.type = typedArray.getInteger(R.styleable.hui_radiobox_huiType, 0);
        // Any type outside 0 to 2 falls back to 0, text plus icon.
        if (this.type != 0 && this.type != 1 && this.type != 2) {
            this.type = 0;
        }

        // getOrientation already reflects the XML orientation here because the LinearLayout super
        // constructor reads it; dividers are kept only for vertical boxes of type 0 or 1, and in
        // every other case dividerHeight is 0, so addDivider adds nothing.
        if (this.getOrientation() == VERTICAL
                && (this.type == 0 || this.type == 1)) {
            // Read as a plain float and later passed to dp2px as dp, so 1 gives a 1dp line;
            // negative values become 0.
            this.dividerHeight = typedArray.getFloat(R.styleable.hui_radiobox_huiDividerHeight, 0f);
            if (this.dividerHeight < 0) {
                this.dividerHeight = 0;
            }
            this.dividerColor = typedArray.getColor(R.styleable.hui_radiobox_huiDivider, Color.parseColor(ThemeManager.getInstance().getColorConfig(this.context).getDividerColor()));
        } else {
            this.dividerHeight = 0;
        }
        // Only the centred-text mode reads huiColumn; zero or negative values, and every other
        // mode, use 2 columns.
        if (type == 2) {
            this.columns = typedArray.getInteger(R.styleable.hui_radiobox_huiColumn, 2);
            if (this.columns <= 0) {
                this.columns = 2;
            }
        }else {
            this.columns = 2;
        }
        // -1 means no custom icon was given; addView then keeps the button's built-in icons.
        this.checkedResId = typedArray.getResourceId(R.styleable.hui_radiobox_huiCheckedResId, -1);
        this.uncheckedResId = typedArray.getResourceId(R.styleable.hui_radiobox_huiUnCheckedResId, -1);
        typedArray.recycle();
    }


    @Override
    @SuppressLint({"DrawAllocation", "WrongCall"})
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // laidOut makes this block run once: adjustDividers needs the real width, and the
        // requestLayout below would otherwise repeat it on every pass.
        if (laidOut == 0) {
            laidOut = laidOut + 1;
            if (getOrientation() == VERTICAL && dividerHeight > 0) {
                adjustDividers();
                requestLayout();
                invalidate();
            }
            setBackgroundColor(backgroundColor);
            // getWidth is only valid once the box is laid out, which is why the type 2 button
            // widths are set here and not in addView.
            resizeButtons(getWidth());
        }
        Log.e(logTag, "HuiRadioBox onLayout");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.e(logTag, "HuiRadioBox onMeasure");
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private String shortLineTag = "shortLineTag";
    private String longLineTag = "longLineTag";
    private String linearLayoutTag = "linearlayoutTag";

    /**
     * Every addView overload ends up here. Rows tagged linearLayoutTag and dividers tagged
     * longLineTag are the box's own views and pass straight through; any other child that is not a
     * HuiRadioButton is not added.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof LinearLayout) {
            if (linearLayoutTag.equals(child.getTag())) {
                super.addView(child, index, params);
                invalidate();
                return;
            }
        }
        if (child instanceof DividerLine) {
            if (longLineTag.equals(child.getTag())) {
                super.addView(child, index, params);
                invalidate();
                return;
            }
        }

        if (!(child instanceof HuiRadioButton)) {
            return;
        }
        HuiRadioButton huiRadioButton = (HuiRadioButton) child;
        // Must come first: it creates the button's label and icon, or its centred text, for this
        // mode.
        huiRadioButton.setTypeAndColumns(type, columns);
        // A button declared with huiChecked becomes the selection. It is not attached yet, so
        // checkButton can only clear the previous selection and report the id; with several
        // preselected children, the last one added stays checked. A button without an id reports
        // -1, which checkButton treats as clearing the selection.
        if ((type == 0 || type == 2) && huiRadioButton.isSelected()) {
            checkButton(huiRadioButton.getId());
            checkedId = huiRadioButton.getId();
        }

        huiRadioButton.setOnChildCheckedChangeListener(this);

        // Type 2 buttons go into rows instead of into the box itself, and they get no dividers.
        if (type == 2) {
            placeButton(huiRadioButton);
            return;
        }
        // The unchecked icon is applied only when a checked icon was also given; applyResId only
        // stores the ids, and the button shows them at its next updateIcon.
        if (checkedResId != -1) {
            applyResId(type, huiRadioButton, checkedResId, true);
            if(uncheckedResId != -1){
                applyResId(type, huiRadioButton, uncheckedResId, false);
            }
        }
        // Types 0 and 1 sit directly in the box, each followed by a divider when dividers are on,
        // so the children alternate button, divider.
        super.addView(child, index, params);
        addDivider();
    }

    /**
     * Fills the last row up to columns buttons, then starts a new row. Example: columns 3 and
     * seven buttons give rows of 3, 3 and 1.
     */
    private void placeButton(HuiRadioButton child) {
        if (getChildCount() <= 0) {
            addNewRow(child);
        } else {
            View view = getChildAt(getChildCount() - 1);
            if (view instanceof LinearLayout) {
                LinearLayout linearLayout = (LinearLayout) view;
                if (linearLayout.getChildCount() >= columns) {
                    addNewRow(child);
                } else {
                    appendButton(child, linearLayout);
                }
            }
        }
    }

    private void appendButton(HuiRadioButton child, LinearLayout linearLayout) {
        linearLayout.addView(child);
    }

    /**
     * Each row is a horizontal LinearLayout 32dp high with a 12dp top margin, and its tag lets it
     * through addView. The box padding is set again on every new row, to the same values each
     * time.
     */
    private void addNewRow(HuiRadioButton button) {
        LinearLayout linearLayout = new LinearLayout(context);
        LayoutParams lparams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 32));
        lparams.setMargins(0, DensityUtil.dp2px(context, 12), 0, 0);
        linearLayout.setLayoutParams(lparams);
        linearLayout.setOrientation(HORIZONTAL);
        linearLayout.setTag(linearLayoutTag);
        setPadding(DensityUtil.dp2px(context, 4), DensityUtil.dp2px(context, 4), DensityUtil.dp2px(context, 16), DensityUtil.dp2px(context, 16));
        linearLayout.addView(button);
        // Goes through the overridden addView, which accepts the row by its tag.
        addView(linearLayout);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Only type 2 is resized. Each button's centred text, its first child, gets an equal share of
     * the width after 32dp and the 12dp gaps between columns are taken off, clamped at 0; each
     * button also gets a 12dp left margin. Example at 1px per dp: width 360 and 3 columns give
     * (360 - 32 - 24) / 3 = 101.
     */
    private void resizeButtons(int width) {
        try {
            if (type == 2) {
                for (int i = 0; i < getChildCount(); i++) {
                    View rowView = getChildAt(i);
                    if (rowView instanceof LinearLayout) {
                        final int childCount = ((LinearLayout) rowView).getChildCount();
                        for (int j = 0; j < childCount; j++) {
                            View saticView = ((LinearLayout) rowView).getChildAt(j);
                            if (saticView instanceof HuiRadioButton) {
                                View view = ((HuiRadioButton) saticView).getChildAt(0);
                                if (view instanceof TextView) {
                                    ViewGroup.LayoutParams params = view.getLayoutParams();
                                    int mWidth = (width - DensityUtil.dp2px(context, 32) - DensityUtil.dp2px(context, 12) * (columns - 1)) / columns;
                                    params.width = mWidth < 0 ? 0 : mWidth;
                                    params.height = DensityUtil.dp2px(context, 32);
                                    view.setLayoutParams(params);
                                }
                                HuiRadioButton mSaticView = (HuiRadioButton) saticView;
                                if (mSaticView.getLayoutParams() instanceof MarginLayoutParams) {
                                    MarginLayoutParams params = (MarginLayoutParams) mSaticView.getLayoutParams();
                                    params.setMargins(DensityUtil.dp2px(context, 12), 0, 0, 0);
                                    mSaticView.setLayoutParams(params);
                                }
                            }
                        }
                    }
                }
                // The new layout params only take effect on the next layout pass, hence the
                // request.
                requestLayout();
                invalidate();
            }

        } catch (Exception e) {
        }
    }

    /**
     * findViewById searches the whole subtree, so buttons inside type 2 rows are found too;
     * setSelect only stores the flag, and the look changes when the button next runs updateIcon or
     * updateCenterText.
     */
    private void setButtonSelected(@IdRes int subViewId, boolean selected) {
        View subView = findViewById(subViewId);
        if (subView != null && subView instanceof HuiRadioButton) {
            ((HuiRadioButton) subView).setSelect(selected);
        }
    }

    /**
     * Called by checkButton; it notifies the listener even when the id is -1.
     */
    private void setCheckedId(@IdRes int checkedId) {
        this.checkedId = checkedId;
        if (checkedListener != null) {
            checkedListener.onCheckedChanged(HuiRadioBox.this, this.checkedId);
        }
        requestLayout();
        invalidate();
    }

    /**
     * 添加分割线
     */
    private void addDivider() {
        // Only types 0 and 1 with a positive height get a divider; the constructor already sets
        // the height to 0 for horizontal boxes.
        if ((type == 0 || type == 1)
                && dividerHeight > 0) {
            DividerLine dividerLine = new DividerLine(context);

            // RadioBoxLayoutParams is a LinearLayout LayoutParams, MATCH_PARENT wide and
            // dividerHeight dp high.
            dividerLine.setLayoutParams(new RadioBoxLayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, dividerHeight)));
            dividerLine.setTag(longLineTag);
            dividerLine.setBackgroundColor(dividerColor);
            addView(dividerLine);
        }
    }

    /**
     * 调整分割线
     * 最后两条为整宽，其余宽度减去16dp并靠右
     */
    private void adjustDividers() {
        // Runs on the first layout, when getWidth is known. Example with three buttons and
        // dividers: the children are B D B D B D, count 6; the dividers at 1 and 3 get the width
        // minus 16dp, and the one at 5 gets the full width.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view instanceof DividerLine) {
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                if (i == count - 1 || i == count - 2) {
                    lp.width = getWidth();
                } else {
                    lp.width = getWidth() - DensityUtil.dp2px(context, 16);
                    if (lp.width < 0) {
                        lp.width = 0;
                    }
                }
                // Right gravity on the vertical box pushes the shortened dividers to the right
                // edge.
                setGravity(Gravity.RIGHT);
                view.setLayoutParams(lp);
                // The new tag no longer matches longLineTag, so adding this view again through
                // addView would drop it.
                view.setTag(shortLineTag);
            }
        }
    }

    /**
     * Called after the button has already flipped its own checked flag, so checked is its new
     * value.
     */
    @Override
    public void onChildCheckedChanged(HuiRadioButton button, boolean checked) {
        // Type 1 buttons are independent, like check boxes; only the tapped one is redrawn.
        if (type == 1){
            button.setSelect(checked);
            button.updateIcon();
        } else if (type == 2) {
            // Type 2 clears every button in every row, then gives the tapped one its new state.
            // Tapping the checked button therefore leaves none checked, while checkedId still
            // holds its id.
            checkedId = button.getId();
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof LinearLayout && linearLayoutTag.equals(getChildAt(i).getTag())) {
                    for (int j = 0; j < ((LinearLayout) getChildAt(i)).getChildCount(); j++) {
                        // Rows only ever receive HuiRadioButtons from placeButton, so this cast
                        // holds for them.
                        HuiRadioButton box = (HuiRadioButton) ((LinearLayout) getChildAt(i)).getChildAt(j);
                        box.setSelect(false);
                        box.updateCenterText();
                    }
                }
            }
            button.setSelect(checked);
            button.updateCenterText();
        } else {
            // Type 0 applies the same single-choice rule over the direct HuiRadioButton children;
            // the instanceof check skips the dividers.
            checkedId = button.getId();
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof HuiRadioButton) {
                    HuiRadioButton box = (HuiRadioButton) getChildAt(i);
                    box.setSelect(false);
                    box.updateIcon();
                }
            }
            button.setSelect(checked);
            button.updateIcon();
        }
        // The listener receives the tapped id in every mode, even when the tap unchecked it.
        if (checkedListener != null) {
            checkedListener.onCheckedChanged(HuiRadioBox.this, button.getId());
        }
    }

    /**
     * Layout params used for the dividers.
     */
    public static class RadioBoxLayoutParams extends LayoutParams {
        public RadioBoxLayoutParams(int width, int height) {
            super(width, height);
        }

        /**
         * A missing width or height attribute falls back to WRAP_CONTENT instead of being read as
         * a required dimension.
         */
        @Override
        protected void setBaseAttributes(TypedArray a, int widthAttr, int heightAttr) {
            if (a.hasValue(widthAttr)) {
                width = a.getLayoutDimension(widthAttr, "layout_width");
            } else {
                width = WRAP_CONTENT;
            }
            if (a.hasValue(heightAttr)) {
                height = a.getLayoutDimension(heightAttr, "layout_height");
            } else {
                height = WRAP_CONTENT;
            }
        }
    }

    /**
     * 设置选中或未选中时的图标
     *
     * @param type      类型，图标单选和多选时，设置不同图标
     * @param button    设置图标的按钮
     * @param drawable  图标
     * @param isChecked 设置选中或未选中时的图标
     */
    private void applyResId(int type, HuiRadioButton button, int drawable, boolean isChecked) {
        // Type 1 keeps separate icons for both states; type 0 hides its icon when unchecked, so
        // only its checked icon is stored; type 2 ignores icons.
        if (type == 1) {
            if (isChecked) {
                button.setChecked_resId(drawable);
            } else {
                button.setUnchecked_resId(drawable);
            }
        } else if (type == 0) {
            if (isChecked) {
                button.setResId(drawable);
            }
        }
    }

    /**
     * 选中按钮
     */
    public void checkButton(@IdRes int id) {
        // Only the single-choice modes, 0 and 2, can be checked from code; for type 1 the call
        // returns at once.
        if (type != 0
                && type != 2) {
            return;
        }
        // Example: with checkedId 5, checkButton(7) clears 5, selects 7 and reports 7;
        // checkButton(5) when 5 is already checked does nothing; checkButton(-1) clears and
        // reports -1 even when nothing was checked.
        if (id == -1 || id != checkedId) {
            if (checkedId != -1) {
                setButtonSelected(checkedId, false);
            }
            if (id != -1) {
                setButtonSelected(id, true);
            }
            setCheckedId(id);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.checkedListener = listener;
    }

    @IdRes
    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return HuiRadioBox.class.getName();
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(HuiRadioBox group, @IdRes int checkedId);
    }
}
