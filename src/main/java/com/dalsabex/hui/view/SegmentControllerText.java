/*
 * Text segmented control built on BaseSegmentController. Each tab is a TextView whose background
 * is a GradientDrawable in the theme's primary and contrast colours. That drawable is wrapped in a
 * LayerDrawable whose -1 insets push it over the shared edges, so the 1dp borders of neighbouring
 * tabs overlap. Every constructor calls buildTabs after super to create the tabs and apply the
 * enabled state. A click does something only when a listener is set: it reports the position,
 * resets the enabled tabs through refreshTabs, then paints the clicked tab as selected. Selection
 * after a click lives only in the colours, and the base selection flags keep their construction
 * values.
 */
package com.dalsabex.hui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dalsabex.hui.util.HuiUtils;
import com.dalsabex.huicommon.ThemeManager;

/**
 *  文字分段控制器，支持两段或三段切换
 *
 */
public class SegmentControllerText extends BaseSegmentController {
    private String logTag = "SegmentControllerText";
    private TextView textviewLeft;
    /**
     * Captions are kept in fields because refreshTabs and applyTabEnabled write them back onto the
     * views. A setter must therefore update both the field and the view.
     */
    private String leftText = "分段1";
    private String middleText = "分段2";
    private String rightText = "分段3";
    /**
     * Drawables are kept so styling can change them in place. applyTabEnabled compares identity
     * with leftDrawable to choose the left inset.
     */
    private GradientDrawable leftDrawable;
    private TextView textviewMiddle;
    private GradientDrawable middleDrawable;
    private TextView textviewRight;
    private GradientDrawable rightDrawable;
    private OnSegmentSelectListener selectListener;


    /**
     * Builds with the base defaults: two tabs, left selected, captions from the fields.
     */
    public SegmentControllerText(Context context) {
        super(context);
        buildTabs();
    }

    public SegmentControllerText(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildTabs();
    }

    /**
     * The base three-argument constructor reads no attributes, so this also builds two tabs with
     * the left one selected.
     */
    public SegmentControllerText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildTabs();
    }

    public TextView getTextviewLeft() {
        return textviewLeft;
    }

    /**
     * The view only exists once addLeftTab has run, which happens during construction.
     */
    public void setTextLeft(String textLeft) {
        leftText = textLeft;
        textviewLeft.setText(textLeft);
    }

    public TextView getTextviewMiddle() {
        return textviewMiddle;
    }

    /**
     * The middle view exists only when three tabs were built, hence the null check.
     */
    public void setTextMiddle(String textMiddle) {
        middleText = textMiddle;
        if (textviewMiddle != null) {
            textviewMiddle.setText(textMiddle);
        }

    }

    public TextView getTextviewRight() {
        return textviewRight;
    }

    public void setTextRight(String textRight) {
        rightText = textRight;
        textviewRight.setText(textRight);
    }

    @Override
    void addLeftTab() {
        textviewLeft = new TextView(getContext());
        textviewLeft.setText(leftText);
        leftDrawable = new GradientDrawable();
        styleTab(textviewLeft,leftDrawable);
        // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
        // bottom-left. Only the outer left corners get corner_4dp.
        leftDrawable.setCornerRadii(new float[]{getResources().getDimensionPixelSize(R.dimen.corner_4dp),
                getResources().getDimensionPixelSize(R.dimen.corner_4dp),0,0,0,0,
                getResources().getDimensionPixelSize(R.dimen.corner_4dp),
                getResources().getDimensionPixelSize(R.dimen.corner_4dp)});
        // This runs after styleTab so the selected colours override the unselected ones it set.
        if (leftSelected) {
            styleSelectedTab(textviewLeft,leftDrawable);
        }
        Drawable[] layers = {leftDrawable};
        LayerDrawable stackDrawable = new LayerDrawable(layers);
        // Right inset -1 draws the background 1px past the right edge, over the neighbour's
        // border. The left tab has nothing on its left, so that inset stays 0.
        stackDrawable.setLayerInset(0, 0, 0, -1, 0);

        textviewLeft.setBackground(stackDrawable);
        addView(textviewLeft);
        textviewLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null) {
                    selectListener.onSegmentSelected(textviewLeft, 0);
                    Log.d(logTag, "onClick:left ");
                    // The reset must come before selection styling, because styleTab would repaint
                    // the clicked tab as unselected.
                    refreshTabs();
                    styleSelectedTab(textviewLeft,leftDrawable);
                }
            }
        });
    }




    @Override
    void addMiddleTab() {
        textviewMiddle = new TextView(getContext());
        // Width MATCH_PARENT with weight 1 on every tab makes the tabs share the row's width
        // equally.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.height_32dp),1);
        textviewMiddle.setLayoutParams(layoutParams);
        middleDrawable = new GradientDrawable();
        int strokeLen = HuiUtils.dpToPx(getContext(), 1.0f);
        middleDrawable.setStroke(strokeLen, Color.parseColor(ThemeManager.getInstance().getColorConfig(getContext()).getPrimaryColor()));
        middleDrawable.setColor(Color.parseColor(ThemeManager.getInstance().getColorConfig(getContext()).getContrastColor()));
        textviewMiddle.setTextColor(Color.parseColor(ThemeManager.getInstance().getColorConfig(getContext()).getPrimaryColor()));
        textviewMiddle.setText(middleText);
        textviewMiddle.setEllipsize(TextUtils.TruncateAt.END);
        textviewMiddle.setSingleLine();
        textviewMiddle.setGravity( Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        if (middleSelected) {
            styleSelectedTab(textviewMiddle,middleDrawable);
        }
        Drawable[] layers = {middleDrawable};
        LayerDrawable stackDrawable = new LayerDrawable(layers);
        // Both sides are inset by -1 because the middle tab borders a tab on each side.
        stackDrawable.setLayerInset(0, -1, 0, -1, 0);

        textviewMiddle.setBackground(stackDrawable);
        addView(textviewMiddle);
        textviewMiddle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener!= null) {
                    selectListener.onSegmentSelected(textviewMiddle, 1);
                    Log.d(logTag, "onClick:middle ");
                    refreshTabs();
                    styleSelectedTab(textviewMiddle,middleDrawable);
                }
            }
        });
    }

    @Override
    void addRightTab() {
        textviewRight = new TextView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.height_32dp),1);
        textviewRight.setLayoutParams(layoutParams);
        rightDrawable = new GradientDrawable();
        int strokeLen = HuiUtils.dpToPx(getContext(), 1.0f);
        rightDrawable.setStroke(strokeLen, Color.parseColor(ThemeManager.getInstance().getColorConfig(getContext()).getPrimaryColor()));
        // The mirror of the left tab: only top-right and bottom-right are rounded.
        rightDrawable.setCornerRadii(new float[]{0,0,getResources().getDimensionPixelSize(R.dimen.corner_4dp),
                getResources().getDimensionPixelSize(R.dimen.corner_4dp),
                getResources().getDimensionPixelSize(R.dimen.corner_4dp),
                getResources().getDimensionPixelSize(R.dimen.corner_4dp),0,0});
        rightDrawable.setColor(Color.parseColor(ThemeManager.getInstance().getColorConfig(getContext()).getContrastColor()));
        textviewRight.setTextColor(Color.parseColor(ThemeManager.getInstance().getColorConfig(getContext()).getPrimaryColor()));
        textviewRight.setText(rightText);
        textviewRight.setGravity( Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        if (rightSelected) {
            styleSelectedTab(textviewRight,rightDrawable);
        }
        Drawable[] layers = {rightDrawable};
        LayerDrawable stackDrawable = new LayerDrawable(layers);
        stackDrawable.setLayerInset(0, -1, 0, -1, 0);
        textviewRight.setBackground(stackDrawable);
        addView(textviewRight);
        textviewRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null) {
                    selectListener.onSegmentSelected(textviewRight, 2);
                    Log.d(logTag, "onClick:right ");
                    refreshTabs();
                    styleSelectedTab(textviewRight,rightDrawable);
                }
            }
        });
    }

    /**
     * Resets a tab to the unselected look: primary text on a contrast fill with a 1dp primary
     * border. It also reinstalls the equal-weight layout params. It is used at build time and on
     * every refresh.
     */
    private void styleTab(TextView textview, GradientDrawable drawable) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.height_32dp),1);
        textview.setLayoutParams(layoutParams);
        textview.setTextColor(Color.parseColor(ThemeManager.getInstance().getColorConfig(getContext()).getPrimaryColor()));
        textview.setSingleLine();
        textview.setEllipsize(TextUtils.TruncateAt.END);
        drawable.setColor(Color.parseColor(ThemeManager.getInstance().getColorConfig(getContext()).getContrastColor()));
        drawable.setStroke(HuiUtils.dpToPx(getContext(), 1.0f), Color.parseColor(ThemeManager.getInstance().getColorConfig(getContext()).getPrimaryColor()));
        textview.setGravity(Gravity.CENTER);
    }

    /**
     * Swaps the two colours for the selected look. The border stays primary, so the tab reads as a
     * solid primary block.
     */
    private void styleSelectedTab(TextView selectedView,GradientDrawable drawable) {
        selectedView.setTextColor(Color.parseColor(ThemeManager.getInstance().getColorConfig(getContext()).getContrastColor()));
        drawable.setColor(Color.parseColor(ThemeManager.getInstance().getColorConfig(getContext()).getPrimaryColor()));
    }

    /**
     * Disabled tabs are skipped so they keep their dimmed look. The middle tab is touched only
     * with three tabs, since its view and drawable are null otherwise.
     */
    private void refreshTabs() {
        if (leftEnabled){
            styleTab(textviewLeft,leftDrawable);
        }
        if (middleEnabled) {
            if (tabCount == 3) {
                styleTab(textviewMiddle,middleDrawable);
                textviewMiddle.setText(middleText);
            }
        }
        if (rightEnabled){
            styleTab(textviewRight,rightDrawable);
        }
        // Captions are written back for left and right whether or not those tabs are enabled.
        textviewLeft.setText(leftText);
        textviewRight.setText(rightText);
    }

    /**
     * The flags are stored first so later refreshTabs calls know which tabs to skip. During build
     * all three are true unless a subclass changed the fields.
     */
    @Override
    public void applyEnabled(boolean leftEnabled, boolean middleEnabled, boolean rightEnabled) {
        this.leftEnabled = leftEnabled;
        this.middleEnabled = middleEnabled;
        this.rightEnabled = rightEnabled;

        // left
        applyTabEnabled(leftEnabled,leftDrawable,textviewLeft,leftText,leftSelected);
        // middle
        if (tabCount == 3) {
            // With two tabs the middle view and drawable are null, so it is skipped.
            applyTabEnabled(middleEnabled,middleDrawable,textviewMiddle,middleText,middleSelected);
        }
        // right
        applyTabEnabled(rightEnabled,rightDrawable,textviewRight,rightText,rightSelected);
    }

    /**
     * An enabled tab that was disabled gets its inset background, full opacity and clicks back.
     */
    private void applyTabEnabled(boolean tabEnabled, GradientDrawable drawable, TextView textView, String itemText, boolean tabSelected) {
        // Disabling installs the raw drawable, dropping the inset wrapper. Its background alpha
        // becomes 40 of 255, about 16% opacity. A selected tab keeps its contrast text colour;
        // others get the colour HuiUtils.percentToARGB builds from 40 and the primary colour.
        if (!tabEnabled) {
            String alphaARGB = HuiUtils.percentToARGB(40, ThemeManager.getInstance().
                    getColorConfig(getContext()).getPrimaryColor(), "");
            Log.d(logTag, "setSegmentEnable: " + drawable);
            textView.setText(itemText);
            textView.setGravity(Gravity.CENTER);
            textView.setBackground(drawable);
            Log.d(logTag, "textView: " + textView.getBackground());
            if (textView.getBackground() != null) {
                textView.getBackground().setAlpha(40);}
            if (!tabSelected) {
                textView.setTextColor(Color.parseColor(alphaARGB));
            }
            textView.setEnabled(false);
        } else if (textView != null && !textView.isEnabled()) {
            // The alpha change is undone before the drawable is rewrapped, because the disabled
            // branch set it on this same instance.
            drawable.setAlpha(255);
            LayerDrawable stackDrawable = new LayerDrawable(new Drawable[]{drawable});
            // The same insets as at build time: 0 on the left tab's outer edge and -1 elsewhere.
            stackDrawable.setLayerInset(0, drawable == leftDrawable ? 0 : -1, 0, -1, 0);
            textView.setBackground(stackDrawable);
            if (!tabSelected) {
                textView.setTextColor(Color.parseColor(ThemeManager.getInstance().getColorConfig(getContext()).getPrimaryColor()));
            }
            textView.setEnabled(true);
        }
    }


    /**
     * Without a listener, clicks neither notify nor change tab colours.
     */
    public void setOnSelectListener(OnSegmentSelectListener listener) {
        selectListener = listener;
    }

    /**
     * 选中监听
     *
     */
    public interface OnSegmentSelectListener {
        /**
         * Positions are 0 for left, 1 for middle and 2 for right. With two tabs the right tab
         * still reports 2.
         */
        void onSegmentSelected(TextView view, int position);
    }

}
