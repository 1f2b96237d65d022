/*
 * Builds a segmented control of icon tabs, each a LinearLayout holding one ImageView and backed by
 * a GradientDrawable wrapped in a LayerDrawable. Selection and enabled flags and tabCount come
 * from BaseSegmentController, and the add*Tab overrides build and style each tab from those flags.
 * Each tab keeps a selected and an unselected image resource. A click first notifies the listener,
 * then resetSelection puts every enabled tab in the unselected look, and applyTabIcon fills the
 * clicked tab with the theme color and its selected icon. All colors come from ThemeManager's
 * color config and are parsed each time they are applied.
 */
package com.dalsabex.hui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.dalsabex.hui.util.HuiUtils;
import com.dalsabex.huicommon.ThemeManager;

public class SegmentControllerIcon extends BaseSegmentController {

    private String tag = "SegmentControllerIcon";
    ImageView leftIcon;
    GradientDrawable leftBackground;
    LinearLayout leftTab;
    ImageView middleIcon;
    GradientDrawable middleBackground;
    LinearLayout middleTab;

    ImageView rightIcon;
    GradientDrawable rightBackground;
    LinearLayout rightTab;
    private OnTabSelectListener tabListener;
    /**
     * Per-tab image resources for each state. They are 0 until a setter stores one, and clicks and
     * resets show whatever is stored at that moment.
     */
    private int leftSelectedRes;
    private int leftUnSelectedRes;
    private int middleSelectedRes;
    private int middleUnSelectedRes;
    private int rightSelectedRes;
    private int rightUnSelectedRes;

    public SegmentControllerIcon(Context context) {
        super(context);
        buildTabs();
    }

    public SegmentControllerIcon(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        buildTabs();
    }

    public SegmentControllerIcon(Context context, @Nullable AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        buildTabs();
    }

    /**
     * Stores the left selected image but applies it only while the left tab is selected. Otherwise
     * the icon keeps its unselected image, and this one shows on the next left click.
     */
    public void setImageLeftSelected(int res) {
        leftSelectedRes = res;
        if (isLeftSelected()) {
            leftIcon.setImageResource(res);
        }
    }

    public void setImageLeftUnSelected(int res) {
        leftUnSelectedRes = res;
        if (!isLeftSelected()) {
            leftIcon.setImageResource(res);
        }
    }

    /**
     * middleIcon is null-checked here and in the other middle setters, unlike the left and right
     * icons.
     */
    public void setImageMiddleSelected(int res) {
        middleSelectedRes = res;
        if (isMiddleSelected()) {
            if (middleIcon != null) {
                middleIcon.setImageResource(res);
            }
        }
    }

    public void setImageMiddleUnSelected(int res) {
        middleUnSelectedRes = res;
        if (!isMiddleSelected()) {
            if (middleIcon != null) {
                middleIcon.setImageResource(res);
            }
        }
    }

    public void setImageRightSelected(int res) {
        rightSelectedRes = res;
        if (isRightSelected()) {
            rightIcon.setImageResource(res);
        }
    }

    public void setImageRightUnSelected(int res) {
        rightUnSelectedRes = res;
        if (!isRightSelected()) {
            rightIcon.setImageResource(res);
        }
    }

    /**
     * Returns only the selected-state resource, whichever state the tab is in.
     */
    public int getImageLeft() {
        return leftSelectedRes;
    }

    /**
     * Replaces only the resource of the tab's current state and shows it at once. Example: while
     * left is unselected, setImageLeft(r) sets leftUnSelectedRes to r, and the next left click
     * still shows leftSelectedRes.
     */
    public void setImageLeft(int res) {
        if (isLeftSelected()) {
            leftSelectedRes = res;
        } else {
            leftUnSelectedRes = res;
        }
        leftIcon.setImageResource(res);
    }

    public int getImageMiddle() {
        return middleSelectedRes;
    }

    public void setImageMiddle(int res) {
        if (isMiddleSelected()) {
            middleSelectedRes = res;
        } else {
            middleUnSelectedRes = res;
        }

        if (middleIcon != null) {
            middleIcon.setImageResource(res);
        }
    }

    public int getImageRight() {
        return rightSelectedRes;
    }

    /**
     * Always stores into rightSelectedRes, even while the right tab is unselected. The next
     * resetSelection then brings back rightUnSelectedRes.
     */
    public void setImageRight(int res) {
        rightSelectedRes = res;
        rightIcon.setImageResource(res);
    }

    /**
     * These read the inherited flags, which the click handlers set and resetSelection clears.
     */
    public boolean isLeftSelected() {
        return leftSelected;
    }

    public boolean isMiddleSelected() {
        return middleSelected;
    }

    public boolean isRightSelected() {
        return rightSelected;
    }

    @Override
    void addLeftTab() {
        // createTab returns a new layout, so the current leftTab value passed in plays no part.
        leftTab = createTab(leftTab);
        leftBackground = new GradientDrawable();
        Log.e(tag, "initLeftTab: " + leftSelected);
        leftIcon = new ImageView(getContext());
        // Styles the tab from leftSelected and the stored resources as they are when the tab is
        // built.
        styleTab(leftSelected, leftBackground, leftIcon, leftSelectedRes, leftUnSelectedRes);

        // The values are x/y radius pairs for top-left, top-right, bottom-right and bottom-left,
        // so only the two left corners are rounded.
        leftBackground.setCornerRadii(new float[]{getResources().getDimensionPixelSize(R.dimen.corner_4dp),
                getResources().getDimensionPixelSize(R.dimen.corner_4dp), 0, 0, 0,
                0, getResources().getDimensionPixelSize(R.dimen.corner_4dp), getResources().getDimensionPixelSize(R.dimen.corner_4dp)});
        LayerDrawable leftLayer = new LayerDrawable(new Drawable[]{leftBackground});
        // A right inset of -1 draws the background one pixel past the tab's right edge, so that
        // side of its stroke lies outside the tab's bounds.
        leftLayer.setLayerInset(0, 0, 0, -1, 0);
        leftTab.setBackground(leftLayer);

        leftTab.addView(leftIcon);
        addView(leftTab);

        // Clicks do nothing until a listener is set. The listener runs before the selection
        // changes, so a listener that reads isLeftSelected still sees the old state.
        leftTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabListener != null) {
                    tabListener.onTabSelected(leftTab, 0);
                    Log.d(tag, "onClick:left ");
                    resetSelection();
                    applyTabIcon(leftTab, leftBackground, 0);
                    leftSelected = true;
                }
            }
        });
    }

    @Override
    void addMiddleTab() {
        middleTab = createTab(middleTab);

        middleBackground = new GradientDrawable();
        middleIcon = new ImageView(getContext());
        styleTab(middleSelected, middleBackground, middleIcon, middleSelectedRes, middleUnSelectedRes);
        LayerDrawable middleLayer = new LayerDrawable(new Drawable[]{middleBackground});
        // The middle tab has no rounded corners and extends one pixel past both side edges, so it
        // draws no side strokes of its own inside its bounds.
        middleLayer.setLayerInset(0, -1, 0, -1, 0);
        middleTab.setBackground(middleLayer);


        middleTab.addView(middleIcon);
        addView(middleTab);

        middleTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabListener != null) {
                    tabListener.onTabSelected(middleTab, 1);
                    Log.d(tag, "onClick:middle ");

                    resetSelection();
                    applyTabIcon(middleTab, middleBackground, 1);
                    middleSelected = true;
                }
            }
        });
    }

    /**
     * Creates a new tab layout each time and ignores what is passed in.
     */
    private LinearLayout createTab(LinearLayout tabLayout) {
        tabLayout = new LinearLayout(getContext());
        // The 32dp height comes from a dimension resource; weight 1 with wrap_content width splits
        // the leftover width equally among the tabs.
        tabLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.height_32dp), 1));
        tabLayout.setGravity(Gravity.CENTER);
        return tabLayout;
    }

    @Override
    void addRightTab() {
        rightTab = createTab(rightTab);

        rightBackground = new GradientDrawable();
        rightIcon = new ImageView(getContext());
        styleTab(rightSelected, rightBackground, rightIcon, rightSelectedRes, rightUnSelectedRes);
        // Mirrors the left tab: only the top-right and bottom-right corners are rounded.
        rightBackground.setCornerRadii(new float[]{0, 0, getResources().getDimensionPixelSize(R.dimen.corner_4dp),
                getResources().getDimensionPixelSize(R.dimen.corner_4dp), getResources().getDimensionPixelSize(R.dimen.corner_4dp),
                getResources().getDimensionPixelSize(R.dimen.corner_4dp), 0, 0});
        LayerDrawable rightLayer = new LayerDrawable(new Drawable[]{rightBackground});
        // Extends one pixel past the left edge, where it meets the tab before it.
        rightLayer.setLayerInset(0, -1, 0, 0, 0);
        rightTab.setBackground(rightLayer);

        rightTab.addView(rightIcon);
        addView(rightTab);

        rightTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabListener != null) {
                    tabListener.onTabSelected(rightTab, 2);
                    // Same order as the other tabs: the listener is called, then every enabled tab
                    // is reset, then this tab is filled and flagged.
                    resetSelection();
                    Log.d(tag, "onClick:right ");
                    applyTabIcon(rightTab, rightBackground, 2);
                    rightSelected = true;
                }
            }
        });
    }

    /**
     * A selected tab gets a theme-colored fill and its selected icon. Both states get a 1dp stroke
     * in the theme color.
     */
    private void styleTab(boolean selected, GradientDrawable background, ImageView icon, int selectedRes, int unSelectedRes) {
        if (selected) {
            background.setColor(Color.parseColor(ThemeManager.getInstance().getColorConfig(getContext()).getThemeColor()));
            icon.setImageResource(selectedRes);
            background.setStroke(HuiUtils.dpToPx(getContext(), 1.0f), Color.parseColor(ThemeManager.getInstance().getColorConfig(getContext()).getThemeColor()));
        } else {
            // The fill color is not set in this branch, so an unselected tab keeps whatever the
            // new GradientDrawable has by default.
            icon.setImageResource(unSelectedRes);
            background.setStroke(HuiUtils.dpToPx(getContext(), 1.0f), Color.parseColor(ThemeManager.getInstance().getColorConfig(getContext()).getThemeColor()));
        }
    }

    /**
     * 设置启用状态
     * @param left
     * @param middle
     * @param right
     */
    @Override
    public void applyEnabled(boolean left, boolean middle, boolean right) {
        // The flags are stored first because resetSelection reads them on later clicks to decide
        // which tabs to clear.
        leftEnabled = left;
        middleEnabled = middle;
        rightEnabled = right;
        dimUnselectedTab(left, leftTab, leftIcon);
        // The middle tab is dimmed or restored only in three-tab mode.
        if (tabCount == 3) {
            dimUnselectedTab(middle, middleTab, middleIcon);
        }
        dimUnselectedTab(right, rightTab, rightIcon);
    }

    private void dimUnselectedTab(boolean isEnabled, LinearLayout layout, ImageView icon) {
        // Enabled=true restores full alpha and the enabled flag.
        if (!isEnabled) {
            if (layout.getBackground() != null) {
                // Alpha 40 of 255 leaves the background at about 16 percent opacity, and the icon
                // is set to 40 percent.
                layout.getBackground().setAlpha(40);
                icon.setAlpha(0.4f);
            }
            // A disabled view does not deliver clicks, so this tab's listener no longer runs.
            layout.setEnabled(false);
        } else if (layout != null) {
            if (layout.getBackground() != null) {
                layout.getBackground().setAlpha(255);
                icon.setAlpha(1.0f);
            }
            layout.setEnabled(true);
        }
    }

    /**
     * Only enabled tabs are cleared. A disabled tab keeps its look and its selected flag, so two
     * tabs can end up flagged at once.
     */
    private void resetSelection() {
        if (leftEnabled) {
            setTabSelectedStyle(leftTab, leftBackground);
            leftIcon.setImageResource(leftUnSelectedRes);
            leftSelected = false;
        }

        if (middleEnabled) {
            // middleSelected is cleared even outside three-tab mode, but middleTab and middleIcon
            // are used only when tabCount is 3.
            if (tabCount == 3) {
                setTabSelectedStyle(middleTab, middleBackground);
                middleIcon.setImageResource(middleUnSelectedRes);
            }
            middleSelected = false;
        }

        if (rightEnabled) {
            setTabSelectedStyle(rightTab, rightBackground);
            rightIcon.setImageResource(rightUnSelectedRes);
            rightSelected = false;
        }
    }

    /**
     * Despite the name, this applies the unselected look: the theme background color as fill, with
     * the theme-colored stroke kept.
     */
    private void setTabSelectedStyle(LinearLayout layout, GradientDrawable background) {
        Log.d(tag, "initTab: +textView");
        background.setColor(Color.parseColor(ThemeManager.getInstance().getColorConfig(getContext()).getBackgroundColor()));
        background.setStroke(HuiUtils.dpToPx(getContext(), 1.0f), Color.parseColor(ThemeManager.getInstance().getColorConfig(getContext()).getThemeColor()));
        layout.setGravity(Gravity.CENTER);
    }

    /**
     * Flags 0, 1 and 2 pick the left, middle and right selected resource. Any other flag changes
     * only the fill color.
     */
    private void applyTabIcon(LinearLayout layout, GradientDrawable background, int leftRightFlag) {
        background.setColor(Color.parseColor(ThemeManager.getInstance().getColorConfig(getContext()).getThemeColor()));
        // The icon is child 0 because createTab makes an empty layout and the icon is the only
        // view added to it.
        if (leftRightFlag == 0) {
            ((ImageView) layout.getChildAt(0)).setImageResource(leftSelectedRes);
        } else if (leftRightFlag == 1) {
            ((ImageView) layout.getChildAt(0)).setImageResource(middleSelectedRes);
        } else if (leftRightFlag == 2) {
            ((ImageView) layout.getChildAt(0)).setImageResource(rightSelectedRes);
        }

    }



    /**
     * Tab 选中接口
     */
    public interface OnTabSelectListener {
        /**
         * leftRightFlag is 0 for left, 1 for middle and 2 for right, and the call comes before the
         * control updates its selection.
         */
        void onTabSelected(LinearLayout v, int leftRightFlag);
    }

    /**
     * 控制器监听
     *
     * @param listener 监听器
     */
    public void setOnSelectListener(OnTabSelectListener listener) {
        // Setting a listener is what lets tab clicks change the selection at all, since each click
        // handler returns early while it is null.
        tabListener = listener;
    }
}
