/*
 * Builds a fixed 44dp title bar from an inflated layout holding a left button, a centered title
 * and two right buttons, each a TextView that can show text, an icon drawn at its left, or both.
 * Construction first reads every styled attribute into fields and then inflates the layout and
 * pushes those values into the views. Public setters later change the views directly, and most of
 * them keep the matching fields in step. Where the second right button is anchored depends on
 * whether the first is visible, so updateRight2Position runs again whenever
 * setRightTextViewVisible changes that visibility.
 */
package hik.common.isms.basic.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import hik.common.isms.basic.R;
import hik.common.isms.basic.utils.ISMSUtils;
import hik.common.isms.basic.utils.ThemeResources;

/**
 * 自定义标题栏, 左边左右按钮设置左图右文, 中间为标题, 右边显示两个按钮
 * <p>
 * <declare-styleable name="IsmsCommonTitleBar">
 * <attr name="isms_common_titlebar_left_text" format="string"/>
 * <attr name="isms_common_titlebar_left_img" format="reference"/>
 * <attr name="isms_common_titlebar_left_text_color" format="color"/>
 * <attr name="isms_common_titlebar_left_text_size" format="float"/>
 * <attr name="isms_common_titlebar_left_visible" format="boolean"/>
 * <attr name="isms_common_titlebar_title_text" format="string"/>
 * <attr name="isms_common_titlebar_title_text_color" format="color"/>
 * <attr name="isms_common_titlebar_title_text_size" format="float"/>
 * <attr name="isms_common_titlebar_right1_text" format="string"/>
 * <attr name="isms_common_titlebar_right1_img" format="reference"/>
 * <attr name="isms_common_titlebar_right1_text_color" format="color"/>
 * <attr name="isms_common_titlebar_right1_text_size" format="float"/>
 * <attr name="isms_common_titlebar_right1_visible" format="boolean"/>
 * <attr name="isms_common_titlebar_right2_text" format="string"/>
 * <attr name="isms_common_titlebar_right2_img" format="reference"/>
 * <attr name="isms_common_titlebar_right2_text_color" format="color"/>
 * <attr name="isms_common_titlebar_right2_text_size" format="float"/>
 * <attr name="isms_common_titlebar_right2_visible" format="boolean"/>
 * <attr name="isms_common_titlebar_padding_left" format="dimension"/>
 * <attr name="isms_common_titlebar_padding_right" format="dimension"/>
 * </declare-styleable>
 *
 * @see R.styleable.IsmsCommonTitleBar
 */
public class IsmsCommonTitleBar extends RelativeLayout {

    /**
     * Found in the inflated layout during construction, so every public setter can assume they are
     * non-null.
     */
    private TextView leftTextView;
    private TextView centerTextView;
    private TextView right1TextView;
    private TextView right2TextView;

    /**
     * Values read by loadAttributes and applied by initViews; after construction the views, not
     * these fields, hold what is on screen.
     */
    private String leftText;
    private Drawable leftImg;
    @ColorInt
    private int leftTextColor;
    /**
     * Text sizes go to TextView.setTextSize(float), which reads them as sp, so an attribute value
     * of 16 means 16sp.
     */
    private float leftTextSize;
    /**
     * Left and first right buttons default to visible, the second right button defaults to hidden.
     */
    private boolean leftVisible;

    private String titleText;
    @ColorInt
    private int titleTextColor;
    private float titleTextSize;

    private String right1Text;
    private Drawable right1Img;
    private int right1TextColor;
    private float right1TextSize;
    private boolean right1Visible;

    private String right2Text;
    private Drawable right2Img;
    private int right2TextColor;
    private float right2TextSize;
    private boolean right2Visible;

    /**
     * Pixel margins: paddingLeft becomes the left button's left margin, paddingRight the right
     * margin of whichever right button sits at the parent's right edge.
     */
    private int paddingLeft;
    private int paddingRight;

    public IsmsCommonTitleBar(Context context) {
        this(context, null);
    }

    /**
     * The one-argument constructor passes null attrs, so every attribute falls back to its default
     * in loadAttributes.
     */
    public IsmsCommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(attrs);
    }

    /**
     * Order matters: initViews reads the fields that loadAttributes fills, so swapping the two
     * calls would apply empty values.
     */
    private void initFromAttributes(AttributeSet attrs) {
        loadAttributes(attrs);
        initViews();
    }

    private void loadAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.IsmsCommonTitleBar);
        leftText = typedArray.getString(R.styleable.IsmsCommonTitleBar_isms_common_titlebar_left_text);
        leftImg = typedArray.getDrawable(R.styleable.IsmsCommonTitleBar_isms_common_titlebar_left_img);
        // All four text colors default to the same skin title bar text color when the attribute is
        // absent.
        leftTextColor = typedArray.getColor(R.styleable.IsmsCommonTitleBar_isms_common_titlebar_left_text_color,
                ContextCompat.getColor(getContext(), R.color.isms_skin_titlebar_text));
        // Left and right sizes default to the theme's major text size, the title to its larger
        // title size.
        leftTextSize = typedArray.getFloat(R.styleable.IsmsCommonTitleBar_isms_common_titlebar_left_text_size, ThemeResources.getMajorTextSize());
        leftVisible = typedArray.getBoolean(R.styleable.IsmsCommonTitleBar_isms_common_titlebar_left_visible, true);

        titleText = typedArray.getString(R.styleable.IsmsCommonTitleBar_isms_common_titlebar_title_text);
        titleTextColor = typedArray.getColor(R.styleable.IsmsCommonTitleBar_isms_common_titlebar_title_text_color,
                ContextCompat.getColor(getContext(), R.color.isms_skin_titlebar_text));
        titleTextSize = typedArray.getFloat(R.styleable.IsmsCommonTitleBar_isms_common_titlebar_title_text_size, ThemeResources.getImportInfoTitleSize());

        right1Text = typedArray.getString(R.styleable.IsmsCommonTitleBar_isms_common_titlebar_right1_text);
        right1Img = typedArray.getDrawable(R.styleable.IsmsCommonTitleBar_isms_common_titlebar_right1_img);
        right1TextColor = typedArray.getColor(R.styleable.IsmsCommonTitleBar_isms_common_titlebar_right1_text_color,
                ContextCompat.getColor(getContext(), R.color.isms_skin_titlebar_text));
        right1TextSize = typedArray.getFloat(R.styleable.IsmsCommonTitleBar_isms_common_titlebar_right1_text_size, ThemeResources.getMajorTextSize());
        right1Visible = typedArray.getBoolean(R.styleable.IsmsCommonTitleBar_isms_common_titlebar_right1_visible, true);

        right2Text = typedArray.getString(R.styleable.IsmsCommonTitleBar_isms_common_titlebar_right2_text);
        right2Img = typedArray.getDrawable(R.styleable.IsmsCommonTitleBar_isms_common_titlebar_right2_img);
        right2TextColor = typedArray.getColor(R.styleable.IsmsCommonTitleBar_isms_common_titlebar_right2_text_color,
                ContextCompat.getColor(getContext(), R.color.isms_skin_titlebar_text));
        right2TextSize = typedArray.getFloat(R.styleable.IsmsCommonTitleBar_isms_common_titlebar_right2_text_size, ThemeResources.getMajorTextSize());
        right2Visible = typedArray.getBoolean(R.styleable.IsmsCommonTitleBar_isms_common_titlebar_right2_visible, false);

        // Default right padding is the theme margin minus 6dp in pixels, truncated to int; for
        // example a margin of 48px at density 3 gives 48 - 18 = 30px.
        int defaultRightPadding = (int) (ThemeResources.getMarginDimen() - TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()));
        paddingLeft = typedArray.getDimensionPixelOffset(R.styleable.IsmsCommonTitleBar_isms_common_titlebar_padding_left, 0);
        paddingRight = typedArray.getDimensionPixelOffset(R.styleable.IsmsCommonTitleBar_isms_common_titlebar_padding_right, defaultRightPadding);
        // Recycled only after the last read; the array must not be touched after this.
        typedArray.recycle();
        //默认后退图标
        if (leftImg == null) {
            leftImg = ContextCompat.getDrawable(getContext(), R.drawable.isms_ic_arrow_lg_left_w_white_24);
        }
        // Null drawables are skipped, so an absent right icon stays null.
        setDrawableBounds(leftImg);
        setDrawableBounds(right1Img);
        setDrawableBounds(right2Img);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is always 44dp whatever the parent asks for; at density 3 that is 132px.
        int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        // Width takes the spec's size in every mode, so wrap_content still fills the size the
        // parent offers.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), h);
    }

    private void initViews() {
        // Inflating with this view as root adds the layout's children straight into this
        // RelativeLayout, which is what makes the later LayoutParams casts hold.
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.isms_skin_titlebar_bg));
        LayoutInflater.from(getContext()).inflate(R.layout.isms_layout_view_title_bar, this);
        //初始化左侧文本
        leftTextView = findViewById(R.id.isms_common_titlebar_left_tv);
        // A missing text attribute leaves null here, which TextView shows as empty.
        leftTextView.setText(leftText);
        leftTextView.setTextSize(leftTextSize);
        leftTextView.setTextColor(leftTextColor);
        leftTextView.setVisibility(leftVisible ? VISIBLE : GONE);
        leftTextView.setCompoundDrawablesWithIntrinsicBounds(leftImg, null, null, null);
        // The left margin is set in every case; with no attribute it is 0.
        setLeftMargin(leftTextView, paddingLeft);
        //初始化标题文本
        centerTextView = findViewById(R.id.isms_common_titlebar_title_tv);
        centerTextView.setText(titleText);
        centerTextView.setTextSize(titleTextSize);
        centerTextView.setTextColor(titleTextColor);
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) centerTextView.getLayoutParams();
        // The title width is chosen only here: 180dp when a second right button is shown,
        // otherwise 240dp, leaving room for the right buttons.
        if (right2Visible) {
            layoutParams.width=ISMSUtils.getDimensionPixelSize(R.dimen.isms_size_180dp);
        } else {
            layoutParams.width=ISMSUtils.getDimensionPixelSize(R.dimen.isms_size_240dp);
        }
        centerTextView.setLayoutParams(layoutParams);
        //初始化右侧文本1
        right1TextView = findViewById(R.id.isms_common_titlebar_right1_tv);
        right1TextView.setText(right1Text);
        right1TextView.setTextSize(right1TextSize);
        right1TextView.setTextColor(right1TextColor);
        right1TextView.setCompoundDrawablesWithIntrinsicBounds(right1Img, null, null, null);
        right1TextView.setVisibility(right1Visible ? VISIBLE : GONE);
        // The first right button always takes paddingRight; the second takes it only when the
        // first is gone.
        setRightMargin(right1TextView, paddingRight);
        //右侧文本2
        right2TextView = findViewById(R.id.isms_common_titlebar_right2_tv);
        right2TextView.setText(right2Text);
        right2TextView.setTextSize(right2TextSize);
        right2TextView.setTextColor(right2TextColor);
        right2TextView.setCompoundDrawablesWithIntrinsicBounds(right2Img, null, null, null);
        right2TextView.setVisibility(right2Visible ? VISIBLE : GONE);
        // Must run after right1's visibility is set, because the placement of the second button is
        // read from it.
        updateRight2Position();
    }

    /**
     * 根据右侧文本1是否显示，调整右侧文本2的位置与右边距
     */
    private void updateRight2Position() {
        // When the first right button is gone, the second moves to the parent's right edge with
        // paddingRight; otherwise it sits left of the first with no extra margin.
        LayoutParams layoutParams = (LayoutParams) right2TextView.getLayoutParams();
        if (right1TextView.getVisibility() == GONE) {
            setRightMargin(right2TextView, paddingRight);
            // addRule with 0 clears the LEFT_OF rule so the two anchors never conflict.
            layoutParams.addRule(LEFT_OF, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            setRightMargin(right2TextView, 0);
            // Clears ALIGN_PARENT_RIGHT before adding LEFT_OF, for the same reason.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            layoutParams.addRule(LEFT_OF, R.id.isms_common_titlebar_right1_tv);
        }
        right2TextView.setLayoutParams(layoutParams);
    }

    /**
     * Reassigning the params after changing the margin makes the view request a new layout.
     */
    private void setRightMargin(TextView textView, int margin) {
        LayoutParams layoutParams = (LayoutParams) textView.getLayoutParams();
        layoutParams.rightMargin = margin;
        textView.setLayoutParams(layoutParams);
    }

    private void setLeftMargin(TextView textView, int margin) {
        LayoutParams layoutParams = (LayoutParams) textView.getLayoutParams();
        layoutParams.leftMargin = margin;
        textView.setLayoutParams(layoutParams);
    }

    /**
     * 设置左侧文字
     *
     * @param text 文字
     */
    public void setLeftTextStr(String text) {
        // Setting text removes the icon, so the left button shows text only.
        leftText = text;
        leftTextView.setText(leftText);
        leftTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    public void setLeftTextViewVisible(boolean visible) {
        leftVisible = visible;
        leftTextView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 设置左侧图片
     *
     * @param resId 图片资源id
     */
    public void setLeftTextImg(@DrawableRes int resId) {
        // Shows the icon only: the text is cleared, while the stored leftText keeps its old value.
        leftImg = ContextCompat.getDrawable(getContext(), resId);
        leftTextView.setText("");
        leftTextView.setCompoundDrawablesWithIntrinsicBounds(leftImg, null, null, null);
    }

    /**
     * 设置左侧文字颜色
     *
     * @param color 颜色值
     */
    public void setLeftTextColor(@ColorInt int color) {
        leftTextColor = color;
        leftTextView.setTextColor(color);
    }

    /**
     * 设置左侧文字尺寸
     *
     * @param textSize 尺寸大小
     */
    public void setLeftTextSize(float textSize) {
        // Size is in sp, as for every size setter here.
        leftTextSize = textSize;
        leftTextView.setTextSize(textSize);
    }


    /**
     * 获取左侧的 TextView
     */
    public TextView getLeftView() {
        // Changes made through the returned view bypass this class's fields.
        return leftTextView;
    }

    /**
     * 获取中间部分的view
     *
     * @return TextView
     */
    public TextView getCenterView() {
        return centerTextView;
    }


    /**
     * 设置中间标题字符
     *
     * @param text 标题
     */
    public void setTitleTextStr(String text) {
        titleText = text;
        centerTextView.setText(titleText);
    }

    /**
     * 设置中间标题文字颜色
     *
     * @param color 颜色
     */
    public void setTitleTextColor(@ColorInt int color) {
        titleTextColor = color;
        centerTextView.setTextColor(color);
    }

    /**
     * 设置中间标题文字大小
     *
     * @param textSize 文字大小
     */
    public void setTitleTextSize(float textSize) {
        titleTextSize = textSize;
        centerTextView.setTextSize(textSize);
    }

    /**
     * 设置右边内容
     *
     * @param contents 内容
     */
    public void setRightViewContents(Object... contents) {
        // The first value goes to the first right button and the second to the second; extra
        // values are ignored, and null or empty input does nothing.
        if (contents == null || contents.length == 0) {
            return;
        }
        setViewContent(right1TextView, contents[0]);
        if (contents.length < 2) {
            return;
        }
        setViewContent(right2TextView, contents[1]);
    }

    /**
     * Clears both text and icon first, so each call shows exactly one kind of content.
     */
    private void setViewContent(TextView textView, Object content) {
        textView.setText("");
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        // A String becomes text, an Integer is loaded as a drawable resource id, a Drawable is
        // used directly; any other type, or null, leaves the button blank.
        if (content instanceof String) {
            textView.setText((String) content);
        } else if (content instanceof Integer) {
            textView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), (Integer) content), null, null, null);
        } else if (content instanceof Drawable) {
            textView.setCompoundDrawablesWithIntrinsicBounds((Drawable) content, null, null, null);
        }
    }

    /**
     * 设置右边文字颜色，0代表左边这个textView，1代表右边那个textView
     *
     * @param color 颜色
     */
    public void setRightViewTextColor(@ColorInt int... color) {
        // Colors are applied straight to the views; the stored right color fields are not updated.
        if (color == null || color.length == 0) {
            return;
        }
        right1TextView.setTextColor(color[0]);
        if (color.length < 2) {
            return;
        }
        right2TextView.setTextColor(color[1]);

    }

    /**
     * 设置右边文字尺寸
     *
     * @param textSizes 文字尺寸数组
     */
    public void setRightViewTextSize(float... textSizes) {
        // Same one-or-two value rule as the other right setters.
        if (textSizes == null || textSizes.length == 0) {
            return;
        }
        right1TextView.setTextSize(textSizes[0]);
        if (textSizes.length < 2) {
            return;
        }
        right2TextView.setTextSize(textSizes[1]);
    }

    /**
     * 设置右边是否显示，0代表左边这个textView，1代表右边那个textView
     *
     * @param visibles 是否显示
     */
    public void setRightTextViewVisible(boolean... visibles) {
        if (visibles == null || visibles.length == 0) {
            return;
        }
        right1Visible = visibles[0];
        right1TextView.setVisibility(visibles[0] ? VISIBLE : GONE);
        // Runs before the length check, so the second button is repositioned even when only one
        // value is passed.
        updateRight2Position();
        if (visibles.length < 2) {
            return;
        }
        right2Visible = visibles[1];
        // Changing the second button's visibility does not resize the title.
        right2TextView.setVisibility(visibles[1] ? VISIBLE : GONE);
    }

    /**
     * 设置右侧 View 点击监听
     * 0代表左边这个textView，1代表右边那个textView
     *
     * @param listeners OnClickListener
     */
    public void setRightViewOnClickListener(OnClickListener... listeners) {
        // Passing null for one entry removes that button's listener.
        if (listeners == null || listeners.length == 0) {
            return;
        }
        right1TextView.setOnClickListener(listeners[0]);
        if (listeners.length < 2) {
            return;
        }
        right2TextView.setOnClickListener(listeners[1]);
    }

    /**
     * 设置左侧 View 点击监听
     *
     * @param listener OnClickListener
     */
    public void setLeftViewOnClickListener(OnClickListener listener) {
        leftTextView.setOnClickListener(listener);
    }

    /**
     * Gives the drawable its own intrinsic width and height as bounds; null is ignored.
     */
    private void setDrawableBounds(Drawable d) {
        if (d != null) {
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        }
    }
}
