/*
 * A tappable row that a HuiRadioBox fills with child views for its mode and redraws from a checked
 * flag. setTypeAndColumns builds the children: a centred, bordered TextView for type 2, or a left
 * label and a right 24dp icon for types 0 and 1. A tap toggles checked on ACTION_UP and reports it
 * first to the button's own OnButtonCheckedChangeListener, then to the box's child listener, which
 * may reset it. Each onLayout repaints the background, icon and centred text from state and
 * checked, and the colour and icon setters only store values for that repaint. Colours and text
 * sizes come from ThemeManager unless attributes override them.
 */
package hik.hui.radiobox.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsabex.huicommon.ThemeManager;

import hik.hui.radiobox.R;
import hik.hui.radiobox.state.ButtonState;
import hik.hui.radiobox.util.DensityUtil;

/**
 * state and checked are kept apart: state drives the background and touch blocking, checked drives
 * the icon, border and text colour, and setSelect changes only checked.
 */
public class HuiRadioButton extends RelativeLayout {
    /**
     * 按钮状态
     *
     * @see ButtonState
     */
    private ButtonState state;
    /**
     * 按钮类型
     */
    private int type;
    /**
     * 是否选中
     */
    private boolean checked;
    /**
     * Background while a finger is down on a type 0 or 1 button, and also the background for
     * DISABLE.
     */
    private int pressedColor;
    private int normalColor;
    /**
     * Left text for types 0 and 1; null until setTypeAndColumns runs.
     */
    private TextView labelView;
    private ImageView iconView;
    /**
     * Centred text for type 2; it stays null in the other modes, which makes updateCenterText
     * return at once.
     */
    private TextView textOnlyView;
    /**
     * 文本颜色不同状态
     */
    private int unselectedTextColor;
    private int selectedTextColor;
    private int unselectedBorder;
    private int selectedBorder;
    private Context context;
    /**
     * 判断是否分发
     */
    private boolean dispatching;
    /**
     * 文本宽度占按钮宽度的比例
     */
    private float textWidthRatio;
    /**
     * Icon shown when a type 0 button is checked.
     */
    private int resId;
    /**
     * Type 1 icons for the unchecked and checked states.
     */
    private int unchecked_resId;
    private int checked_resId;
    private OnButtonCheckedChangeListener listener;
    /**
     * 两色类型的文本颜色
     */
    private int textColorForCheckBox;
    /**
     * Theme text sizes, passed through dp2px before use: minor for the type 2 text, major for the
     * labels.
     */
    private int minorTextSize;
    private int majorTextSize;
    private String text;
    private final String logTag = "HuiRadioButton-->";
    /**
     * Set by HuiRadioBox.addView; it receives each toggle after listener does.
     */
    private OnChildCheckedChangeListener childListener;



    public HuiRadioButton(Context context) {
        this(context, null);
    }

    public HuiRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Theme values are loaded first and then overridden by attributes; huiTextColor feeds both the
     * unselected colour and the type 1 colour.
     */
    public HuiRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.state = ButtonState.NOMAL;
        this.checked = false;
        this.dispatching = false;
        this.type = 0;
        this.textWidthRatio = 0.65f;
        this.pressedColor = Color.parseColor(ThemeManager.getInstance().getColorConfig(context).getPressedColor());
        this.normalColor = Color.parseColor(ThemeManager.getInstance().getColorConfig(context).getBackgroundColor());
        this.selectedTextColor = Color.parseColor(ThemeManager.getInstance().getColorConfig(context).getSelectedTextColor());
        this.unselectedTextColor = Color.parseColor(ThemeManager.getInstance().getColorConfig(context).getTextColor());
        this.textColorForCheckBox = Color.parseColor(ThemeManager.getInstance().getColorConfig(context).getTextColor());
        this.majorTextSize = ThemeManager.getInstance().getFontConfig(context).getMajorTextTitle();
        this.minorTextSize = ThemeManager.getInstance().getFontConfig(context).getMinorTextTitle();
        this.resId = R.mipmap.hui_radiobox_icon_nomal_checked;
        this.checked_resId = R.mipmap.hui_radiobox_icon_nomal_selected;
        this.unchecked_resId = R.mipmap.hui_radiobox_icon_nomal_unselected;
        this.selectedBorder = R.mipmap.hui_radiobutton_border;
        this.unselectedBorder = R.mipmap.hui_radiobutton_border_unchecked;
        this.text = "";
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.hui_radiobutton);
        this.text = typedArray.getString(R.styleable.hui_radiobutton_huiText);
        // A missing huiText attribute gives null, which is kept as an empty string.
        if (this.text == null) {
            this.text = "";
        }
        this.selectedTextColor = typedArray.getColor(R.styleable.hui_radiobutton_huiSelectedTextColor, this.selectedTextColor);
        this.unselectedTextColor = typedArray.getColor(R.styleable.hui_radiobutton_huiTextColor, this.unselectedTextColor);
        this.textColorForCheckBox = typedArray.getColor(R.styleable.hui_radiobutton_huiTextColor, this.textColorForCheckBox);
        // huiChecked sets both the flag and the SELECTED state; HuiRadioBox.addView reads the flag
        // through isSelected.
        this.checked = typedArray.getBoolean(R.styleable.hui_radiobutton_huiChecked, false);
        if (this.checked) {
            this.state = ButtonState.SELECTED;
        }
        typedArray.recycle();
        setupClickable();
    }

    /**
     * 设置可点击
     */
    private void setupClickable() {
        setClickable(true);
    }


    /**
     * Builds the child views; until it runs the button has none, and updateIcon and
     * updateCenterText return early. Types 0 and 1 start with resId or unchecked_resId as their
     * icon, and a type outside 0 to 2 adds nothing.
     */
    protected void setTypeAndColumns(int type, int columns) {
        this.type = type;
        if (this.type == 2) {
            addCenterTextView();
        } else if (this.type == 0) {
            addLabelView(0);
            addIconView(resId);
        } else if (this.type == 1) {
            addLabelView(0);
            addIconView(unchecked_resId);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is measured as an explicit EXACTLY spec of 48dp.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(DensityUtil.dp2px(context, 48), View.MeasureSpec.EXACTLY));
        Log.e(logTag, "HuiRadioButton onMeasure width = " + widthMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Once the real width is known, the label is reset to textWidthRatio of it, replacing the
        // screen-based width from addLabelView; for example, w = 720 gives 468.
        if (labelView != null && (this.type == 0 || this.type == 1)) {
            ViewGroup.LayoutParams lparams = labelView.getLayoutParams();
            lparams.width = (int) (w * textWidthRatio);
            labelView.setLayoutParams(lparams);
        } else if (textOnlyView != null && this.type == 2) {
            ViewGroup.LayoutParams lparams = textOnlyView.getLayoutParams();
            textOnlyView.setLayoutParams(lparams);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every layout pass repaints from state and checked, which is how setSelect and the
        // setters become visible.
        super.onLayout(changed, l, t, r, b);
        updateBackground();
        updateIcon();
        updateCenterText();
        Log.e(logTag, "HuiRadioButton onLayout");
    }


    public void setOnCheckedChangeListener(OnButtonCheckedChangeListener listener) {
        this.listener = listener;
    }

    protected void setOnChildCheckedChangeListener(OnChildCheckedChangeListener childListener) {
        this.childListener = childListener;
    }

    /**
     * Only state changes: the view's own enabled flag is left as it is, touches are blocked by the
     * DISABLE check in onTouchEvent, and the colour changes at the next updateBackground.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (!enabled) {
            this.state = ButtonState.DISABLE;
        } else {
            if (checked) {
                this.state = ButtonState.SELECTED;
            } else {
                this.state = ButtonState.NOMAL;
            }
        }
    }


    /**
     * 添加表现形式为居中文本的
     */
    private void addCenterTextView() {
        // The text fills the whole button, with its size in dp, 14dp side padding, one line ending
        // in an ellipsis, and the unchecked border as its first background.
        LayoutParams lparams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        textOnlyView = new TextView(context);
        textOnlyView.getPaint().setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
        textOnlyView.getPaint().setTextSize(DensityUtil.dp2px(context, minorTextSize));
        textOnlyView.setText(text);
        textOnlyView.setPadding(DensityUtil.dp2px(context, 14), 0, DensityUtil.dp2px(context, 14), 0);
        textOnlyView.setMaxLines(1);
        textOnlyView.setSingleLine();
        textOnlyView.setEllipsize(TextUtils.TruncateAt.END);
        textOnlyView.setGravity(Gravity.CENTER);
        textOnlyView.setLayoutParams(lparams);
        textOnlyView.setBackgroundResource(unselectedBorder);
        addView(textOnlyView);
    }

    public String getText() {
        return this.text == null ? "" : this.text;
    }


    /**
     * 添加表现形式为文本+图标的
     */
    private void addLabelView(int parentWidth) {
        // setTypeAndColumns always passes 0, so the first width is 65% of the screen width (702px
        // on a 1080px screen) until onSizeChanged sets it from the button.
        labelView = new TextView(context);
        labelView.setText(text);
        labelView.setMaxLines(1);
        if (parentWidth <= 0) {
            parentWidth = DensityUtil.getScreenWidth(context);
        }
        LayoutParams lparams = new LayoutParams((int) (parentWidth * textWidthRatio), LayoutParams.MATCH_PARENT);
        lparams.addRule(ALIGN_PARENT_LEFT);
        labelView.setLayoutParams(lparams);
        labelView.getPaint().setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
        labelView.getPaint().setTextSize(DensityUtil.dp2px(context, majorTextSize));
        // Padding is 16dp left and right and 12dp top and bottom; addIconView sets the same
        // values.
        setPadding(DensityUtil.dp2px(context, 16),
                DensityUtil.dp2px(context, 12), DensityUtil.dp2px(context, 16), DensityUtil.dp2px(context, 12));
        addView(labelView);
    }

    /**
     * 添加靠右的图标
     */
    private void addIconView(int resId) {
        // 24dp square, aligned to the right edge while the label sits on the left.
        iconView = new ImageView(context);
        iconView.setImageResource(resId);
        LayoutParams lp = new LayoutParams(DensityUtil.dp2px(context, 24), DensityUtil.dp2px(context, 24));
        lp.addRule(ALIGN_PARENT_RIGHT);
        iconView.setLayoutParams(lp);
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setPadding(DensityUtil.dp2px(context, 16),
                DensityUtil.dp2px(context, 12), DensityUtil.dp2px(context, 16), DensityUtil.dp2px(context, 12));
        addView(iconView);
    }


    /**
     * Stores the flag only; nothing is redrawn until updateIcon, updateCenterText or the next
     * layout.
     */
    protected void setSelect(boolean isSelected) {
        Log.e(logTag, "setSelect isSelect = " + isSelected);
        this.checked = isSelected;
    }

    /**
     * Reports checked rather than the view's selected state; HuiRadioBox uses it to find
     * preselected buttons.
     */
    @Override
    public boolean isSelected() {
        return checked;
    }

    /**
     * 触摸事件处理，抬起时切换选中状态并通知监听
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled button consumes every event without any effect.
        if (this.state == ButtonState.DISABLE) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            event.getRawX();
            event.getRawY();
            // The pressed colour is used only for the row modes; type 2 shows its state through
            // the border.
            if (this.type == 0 || this.type == 1) {
                setBackgroundColor(pressedColor);
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            event.getRawX();
            event.getRawY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (this.type == 0 || this.type == 1) {
                setBackgroundColor(normalColor);
            }
            // Both checks compare the constant 0, so every ACTION_UP on an enabled button toggles
            // it.
            if (Math.abs(0f) < 50 && Math.abs(0f) < 50) {
                // dispatching blocks a nested toggle while the listeners below run.
                if (!dispatching) {
                    dispatching = true;
                    this.checked = !checked;
                    // The button's own listener runs first, then the box, which may reset checked
                    // in the single-choice modes.
                    if (listener != null) {
                        listener.onCheckedChanged(this, this.checked);
                    }
                    if (childListener != null) {
                        childListener.onChildCheckedChanged(this, checked);
                    }
                    dispatching = false;
                }
            }
        }
        // Returning true for every action keeps the whole gesture here; super.onTouchEvent is
        // never called, so an OnClickListener on this button is not run by touches.
        return true;
    }

    protected void updateBackground() {
        // SELECTED and NOMAL share normalColor; only DISABLE differs.
        if (this.state == ButtonState.NOMAL) {
            setBackgroundColor(normalColor);
        } else if (this.state == ButtonState.SELECTED) {
            setBackgroundColor(normalColor);
        } else if (this.state == ButtonState.DISABLE) {
            setBackgroundColor(pressedColor);
        }
    }

    protected void updateIcon() {
        // Only types 0 and 1 have both views, so for type 2 this returns at once.
        if (iconView == null || labelView == null) {
            return;
        }
        iconView.setVisibility(View.VISIBLE);
        if (this.type == 0) {
            if (this.checked) {
                this.iconView.setImageResource(resId);
                labelView.setTextColor(selectedTextColor);
            } else {
                // INVISIBLE keeps the icon's space, so the label does not shift.
                this.iconView.setVisibility(View.INVISIBLE);
                labelView.setTextColor(unselectedTextColor);
            }
        } else if (this.type == 1) {
            // Type 1 swaps icons, and its text colour is the same in both states.
            if (this.checked) {
                this.iconView.setImageResource(checked_resId);
                labelView.setTextColor(this.textColorForCheckBox);
            } else {
                this.iconView.setImageResource(unchecked_resId);
                labelView.setTextColor(this.textColorForCheckBox);
            }
        }
    }

    protected void updateCenterText() {
        // Only type 2 has textOnlyView.
        if (textOnlyView == null) {
            return;
        }
        if (this.checked) {
            textOnlyView.setBackgroundResource(selectedBorder);
            textOnlyView.setTextColor(selectedTextColor);
        } else {
            textOnlyView.setBackgroundResource(unselectedBorder);
            textOnlyView.setTextColor(unselectedTextColor);
        }
    }

    public int getSelectTextColor() {
        return this.selectedTextColor;
    }

    /**
     * The colour, icon and border setters only store values; they show at the next updateIcon or
     * updateCenterText.
     */
    protected void setSelectTextColor(int selectTextColor) {
        this.selectedTextColor = selectTextColor;
    }

    public int getUnSelectTextColor() {
        return this.unselectedTextColor;
    }

    protected void setUnSelectTextColor(int unSelectTextColor) {
        this.unselectedTextColor = unSelectTextColor;
    }

    public int getTextColorForCheckBox() {
        return textColorForCheckBox;
    }

    protected void setTextColorForCheckBox(int textColorForCheckBox) {
        this.textColorForCheckBox = textColorForCheckBox;
    }

    public int getResId() {
        return this.resId;
    }

    protected void setResId(int resId) {
        this.resId = resId;
    }

    public int getUnchecked_resId() {
        return this.unchecked_resId;
    }

    protected void setUnchecked_resId(int unchecked_resId) {
        this.unchecked_resId = unchecked_resId;
    }

    public int getChecked_resId() {
        return this.checked_resId;
    }

    protected void setChecked_resId(int checked_resId) {
        this.checked_resId = checked_resId;
    }

    public int getSelectBorder() {
        return this.selectedBorder;
    }

    protected void setSelectBorder(int selectBorder) {
        this.selectedBorder = selectBorder;
    }

    public int getUnSelectBorder() {
        return this.unselectedBorder;
    }

    protected void setUnSelectBorder(int unSelectBorder) {
        this.unselectedBorder = unSelectBorder;
    }

    /**
     * Used by HuiRadioBox to apply its selection rules after each tap.
     */
    protected interface OnChildCheckedChangeListener {
        void onChildCheckedChanged(HuiRadioButton huiRadioButton, boolean checked);
    }

    public interface OnButtonCheckedChangeListener {
        void onCheckedChanged(HuiRadioButton button, boolean checked);
    }
}
