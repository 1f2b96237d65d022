/*
 * A composite tab strip: it inflates a layout holding a Material TabLayout, fills it with custom
 * tab views built from titles, and restyles those views itself as selection changes. TabLayout
 * selection events go to the inner TabSelectionHandler, which records selectedPosition, optionally
 * moves a ViewPager, resets the old tab's text and indicator, styles the new one, and then
 * forwards the event to the caller's listener. Style fields are read from XML attributes once in
 * the constructor and can be changed later by setters, which reapply them through the same reset
 * and update methods. setupWithViewPager links tabs and pager both ways.
 */
package hik.hui.tablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * TabLayout
 */
public class HuiTabLayoutView extends FrameLayout {

    /**
     * Selected-tab style, applied to the tab's text by updateTabStyle; sizes go to
     * TextView.setTextSize(float), so they are in sp.
     */
    private int   selectedTextColor;
    private float selectedTextSize;
    private boolean selectedTextBold;

    /**
     * Normal style, used when a tab view is created and by resetTabView.
     */
    private int   normalTextColor;
    private float normalTextSize;

    /**
     * A height of zero or less makes updateTabStyle skip the indicator entirely; a width below
     * zero means the indicator follows the measured text or image width.
     */
    private int indicatorColor;
    private int indicatorHeight;
    private int indicatorWidth;
    /**
     * Raw value from the tab_mode attribute or setTabMode; only 1 maps to TabLayout.MODE_FIXED,
     * any other value to MODE_SCROLLABLE.
     */
    private int tabMode;
    // 0: start, 1: center, 2: end
    private int gravity;
    /**
     * In pixels; minTabWidth becomes each title TextView's minimum width, and the two paddings
     * become that TextView's horizontal padding and are subtracted when an over-long title's
     * indicator width is clamped.
     */
    private int minTabWidth;
    private int paddingStart;
    private int paddingEnd;

    private TabLayout tabLayout;
    private TabLayout.OnTabSelectedListener onTabSelectedListener;
    /**
     * Index of the last tab reported selected; the style setters restyle the tab at this index.
     * Only onTabSelected updates it, so it keeps its value after clearTabs.
     */
    private int selectedPosition;

    private int[][] stateColors;

    /**
     * Inner non-static class, so it writes selectedPosition and calls the style methods of the
     * enclosing view directly, while the listener and style values are read through viewRef.
     */
    private class TabSelectionHandler implements TabLayout.BaseOnTabSelectedListener {

        private final ViewPager viewPager;
        private final WeakReference<HuiTabLayoutView> viewRef;

        TabSelectionHandler(ViewPager viewPager, HuiTabLayoutView view) {
            this.viewPager = viewPager;
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Recorded before the weak reference is checked, so the position and the pager move
            // still happen if the referenced view is gone.
            selectedPosition = tab.getPosition();
            if (null != viewPager) {
                viewPager.setCurrentItem(tab.getPosition());
            }
            HuiTabLayoutView huiTabLayoutView = viewRef.get();
            if (null == huiTabLayoutView) {
                return;
            }
            // onSelected
            updateTabStyle(tab, huiTabLayoutView);
            if (null != huiTabLayoutView.onTabSelectedListener) {
                huiTabLayoutView.onTabSelectedListener.onTabSelected(tab);
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

            // Tabs without a custom view have nothing to reset, and their unselect events are not
            // forwarded to the listener.
            View customView = tab.getCustomView();
            if (null == customView) {
                return;
            }

            HuiTabLayoutView layout = viewRef.get();
            if (null == layout) {
                return;
            }
            // onUnSelected
            resetTabView(customView, layout);
            if (null != layout.onTabSelectedListener) {
                layout.onTabSelectedListener.onTabUnselected(tab);
            }
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            // No restyle is needed because the tab already shows the selected style; the event is
            // only forwarded.
            HuiTabLayoutView huiTabLayoutView = viewRef.get();
            if (null == huiTabLayoutView) {
                return;
            }
            // onReselected
            if (null != huiTabLayoutView.onTabSelectedListener) {
                huiTabLayoutView.onTabSelectedListener.onTabReselected(tab);
            }
        }
    }

    public HuiTabLayoutView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Attributes must be loaded before initView, which reads tabMode and gravity.
     */
    public HuiTabLayoutView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        loadAttributes(attrs);
        initView();
    }

    /**
     * Reads every style attribute with its default; when absent, text sizes default to 16 and
     * colors to the library's brand and neutral colors. The TypedArray is recycled once all values
     * are copied into fields.
     */
    private void loadAttributes(AttributeSet attrs) {
        TypedArray typedArray =
            getContext().obtainStyledAttributes(attrs, R.styleable.HuiTabLayoutView);
        selectedTextColor = typedArray.getColor(R.styleable.HuiTabLayoutView_tab_text_selected_color,
                ContextCompat.getColor(getContext(), R.color.hui_brand));
        selectedTextSize = typedArray.getFloat(R.styleable.HuiTabLayoutView_tab_text_selected_size, 16);
        selectedTextBold = typedArray.getBoolean(R.styleable.HuiTabLayoutView_tab_text_selected_bold, false);
        normalTextColor = typedArray.getColor(R.styleable.HuiTabLayoutView_tab_text_normal_color,
                ContextCompat.getColor(getContext(), R.color.hui_neutral_70));
        normalTextSize = typedArray.getFloat(R.styleable.HuiTabLayoutView_tab_text_normal_size, 16);
        indicatorColor = typedArray.getColor(R.styleable.HuiTabLayoutView_tab_indicator_color,
                ContextCompat.getColor(getContext(), R.color.hui_brand));
        // dpToPx truncates, so the 1.5 dp default gives 4 px at density 3.0 (4.5 cut down).
        indicatorHeight = typedArray.getDimensionPixelSize(R.styleable.HuiTabLayoutView_tab_indicator_height, dpToPx(1.5f));
        // The -1 default selects the follow-content-width branch in updateIndicator.
        indicatorWidth = typedArray.getDimensionPixelOffset(R.styleable.HuiTabLayoutView_tab_indicator_width, -1);
        gravity = typedArray.getInt(R.styleable.HuiTabLayoutView_tab_gravity, 0);
        minTabWidth = typedArray.getDimensionPixelOffset(R.styleable.HuiTabLayoutView_tab_minWidth, dpToPx(48));
        tabMode = typedArray.getInt(R.styleable.HuiTabLayoutView_tab_mode, TabLayout.MODE_SCROLLABLE);

        paddingStart = typedArray.getDimensionPixelSize(R.styleable.HuiTabLayoutView_tab_padding_start, (int) getResources().getDimensionPixelSize(R.dimen.hui_margin));
        paddingEnd = typedArray.getDimensionPixelOffset(R.styleable.HuiTabLayoutView_tab_padding_end, (int) getResources().getDimensionPixelSize(R.dimen.hui_margin));

        typedArray.recycle();

        stateColors = new int[3][];
        stateColors[0] = new int[] { android.R.attr.state_enabled, android.R.attr.state_pressed };
        stateColors[1] = new int[] { android.R.attr.state_enabled, android.R.attr.state_selected };
        stateColors[2] = new int[] { -android.R.attr.state_enabled };
    }

    private void initView() {
        // Attaching to this adds the inflated content as a child of this FrameLayout, which
        // setGravity relies on when it casts the TabLayout's layout params to
        // FrameLayout.LayoutParams.
        LayoutInflater.from(getContext()).inflate(R.layout.hui_tablayout_tabs_layout, this, true);
        tabLayout = findViewById(R.id.hui_tablayout_tablayout);
        // Installed with no ViewPager so selection styling works before setupWithViewPager is
        // called; that method later replaces this handler.
        tabLayout.setOnTabSelectedListener(new TabSelectionHandler(null, this));
        tabLayout.setTabMode(tabMode == 1 ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);
        // Must run after tabLayout is assigned, since setGravity dereferences it.
        setGravity(gravity);
    }

    /**
     * 设置tab位置
     */
    public void setGravity(int gravity) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tabLayout.getLayoutParams();
        // Values other than 0, 1 or 2 leave the existing gravity unchanged, though the params are
        // still reassigned.
        if (gravity == 0) {
            params.gravity = Gravity.START;
        } else if (gravity == 1) {
            params.gravity = Gravity.CENTER_HORIZONTAL;
        } else if (gravity == 2) {
            params.gravity = Gravity.END;
        }
        tabLayout.setLayoutParams(params);

    }

    /**
     * Take over page position control.
     * 接管处理ViewPager切换事件。
     */
    public void setupWithViewPager(@Nullable ViewPager viewPager) {
        // Replaces the handler installed in initView; passing null keeps styling but drops any
        // pager link.
        tabLayout.setOnTabSelectedListener(new TabSelectionHandler(viewPager, this));
        if (null != viewPager) {
            // Removing before adding keeps a single registration when the same pager is set up
            // more than once.
            viewPager.removeOnPageChangeListener(pageChangeListener);
            viewPager.addOnPageChangeListener(pageChangeListener);
        }
    }

    /**
     * Only onPageSelected acts; scroll progress and scroll state are ignored.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int position) {
            // A swipe selects the matching tab, which runs TabSelectionHandler.onTabSelected; that
            // handler then calls setCurrentItem with the same position. A position with no tab is
            // ignored.
            TabLayout.Tab tab = tabLayout.getTabAt(position);
            if (null != tab) {
                tab.select();
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    /**
     * 设置tab标题
     *
     * @param strings 列表
     */
    public void addTabs(List<String> strings) {
        // Only the first tab added to an empty strip is selected: for ["A", "B"] on an empty
        // strip, A is added selected and B not; if tabs already exist, none of the new ones is
        // selected.
        for (String title : strings) {
            addTab(title, tabLayout.getTabCount() == 0);
        }
    }

    /**
     * 添加Tab
     */
    public void addTab(String title, boolean isSelected) {
        // The view always starts with normal styling; a selected add triggers onTabSelected, which
        // applies the selected style.
        View view = createTabView(getContext(), title, normalTextColor, normalTextSize);
        tabLayout.addTab(tabLayout.newTab()
                .setCustomView(view), isSelected);
    }

    /**
     * 返回TabLayout实例
     */
    public TabLayout getTabLayout() {
        return tabLayout;
    }

    /**
     * 清空所有Tab
     */
    public void clearTabs() {
        // selectedPosition is left as it was; later style setters look up a tab at that index, and
        // updateTabStyle returns when getTabAt yields null.
        tabLayout.removeAllTabs();
    }


    /**
     * 设置选中文字颜色
     */
    public void setTabTextSelectedColor(@ColorInt int color) {
        selectedTextColor = color;
        // Only the selected tab is restyled; unselected tabs never carry selected text style.
        updateTabStyle(tabLayout.getTabAt(selectedPosition), this);
    }

    /**
     * 设置选中文字大小
     */
    public void setTabTextSelectedSize(float textSize) {
        selectedTextSize = textSize;
        updateTabStyle(tabLayout.getTabAt(selectedPosition), this);
    }

    /**
     * 设置选中文字是否加粗
     */
    public void setTabTextSelectedBold(boolean bold) {
        selectedTextBold = bold;
        updateTabStyle(tabLayout.getTabAt(selectedPosition), this);
    }

    /**
     * 设置未选中文字颜色
     */
    public void setTabTextNormalColor(@ColorInt int color) {
        normalTextColor = color;
        // Unselected tabs are reset first, then the selected tab is restyled so it keeps its
        // selected look.
        resetUnselectedTabs();
        updateTabStyle(tabLayout.getTabAt(selectedPosition), this);
    }

    /**
     * 设置未选中文字大小
     */
    public void setTabTextNormalSize(float textSize) {
        normalTextSize = textSize;
        resetUnselectedTabs();
        updateTabStyle(tabLayout.getTabAt(selectedPosition), this);
    }

    /**
     * The selected tab is skipped so resetTabView does not hide its indicator or give it normal
     * styling.
     */
    private void resetUnselectedTabs() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (null != tab && !tab.isSelected() && null != tab.getCustomView()) {
                resetTabView(tab.getCustomView(), this);
            }
        }
    }

    /**
     * set indicator color
     */
    public void setTabIndicatorColor(@ColorInt int indicatorColor) {
        this.indicatorColor = indicatorColor;
        updateTabStyle(tabLayout.getTabAt(selectedPosition), this);
    }

    /**
     * set indicator height
     */
    public void setTabIndicatorHeight(int indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
        updateTabStyle(tabLayout.getTabAt(selectedPosition), this);
    }

    /**
     * set indicator width
     */
    public void setTabIndicatorWidth(@Dimension int width) {
        // Unlike setTabIndicatorHeight, which takes pixels, width is taken in dp and converted; 0
        // stays 0, which makes updateIndicator keep the line's layout width.
        this.indicatorWidth = dpToPx(width);
        updateTabStyle(tabLayout.getTabAt(selectedPosition), this);
    }

    /**
     * 设置Tab模式
     */
    public void setTabMode(int tabMode) {
        this.tabMode = tabMode;
        // Same mapping as in initView.
        tabLayout.setTabMode(this.tabMode == 1 ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);
    }

    /**
     * set tab selected listener
     */
    public void setOnTabSelectedListener(TabLayout.OnTabSelectedListener onTabSelectedListener) {
        this.onTabSelectedListener = onTabSelectedListener;
    }

    /**
     * 创建tab视图
     */
    private View createTabView(Context context, String title, int normalTextColor, float normalTextSize) {
        // Inflated with no parent; TabLayout supplies layout params when it becomes the tab's
        // custom view.
        View tabView = LayoutInflater.from(context).inflate(R.layout.hui_tablayout_tab_item_layout, null);
        TextView textView = tabView.findViewById(R.id.hui_tablayout_content_view);

        // Vertical padding is taken from the inflated root view, horizontal padding from the
        // attributes.
        textView.setPadding(paddingStart, tabView.getPaddingTop(), paddingEnd, tabView.getPaddingBottom());
        textView.setTextSize(normalTextSize);
        textView.setTextColor(normalTextColor);
        textView.setText(title);
        // Caps titles at two thirds of the screen width minus 32 dp: on a 1080 px wide screen at
        // density 3.0, 720 − 96 = 624 px.
        textView.setMaxWidth((getResources().getDisplayMetrics().widthPixels * 2 / 3) - dpToPx(32));
        textView.setMinWidth(minTabWidth);
        return tabView;
    }

    /**
     * dp to int px
     */
    private int dpToPx(float dp) {
        // applyDimension multiplies by the display density; the int cast truncates toward zero.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
            getContext().getResources()
                .getDisplayMetrics());
    }


    /**
     * 重置视图
     *
     * @param tabView tab view
     */
    private void resetTabView(View tabView, HuiTabLayoutView layout) {
        ImageView imageView = tabView.findViewById(R.id.hui_tablayout_img_view);
        imageView.setSelected(false);
        TextView textView = tabView.findViewById(R.id.hui_tablayout_content_view);
        View bottomLine = tabView.findViewById(R.id.hui_tablayout_bottom_line);
        // INVISIBLE rather than GONE keeps the line's space in the layout.
        bottomLine.setVisibility(View.INVISIBLE);
        // Tabs whose text view is not visible stop here after the image and line reset.
        if (textView.getVisibility() != View.VISIBLE) {
            return;
        }
        textView.getPaint()
                .setFakeBoldText(false);
        textView.setTextColor(layout.normalTextColor);
        textView.setTextSize(layout.normalTextSize);
    }

    /**
     * 更新选中标签的样式
     */
    private void updateTabStyle(@Nullable TabLayout.Tab tab, HuiTabLayoutView layout) {
        if (null == tab) {
            return;
        }
        View tabCustomView = tab.getCustomView();
        if (null == tabCustomView) {
            return;
        }

        // A tab with a visible TextView is styled as a text tab; otherwise its ImageView is
        // treated as the content.
        TextView textView = tabCustomView.findViewById(R.id.hui_tablayout_content_view);
        // text
        if (textView.getVisibility() == View.VISIBLE) {
            textView.setTextColor(layout.selectedTextColor);
            textView.setTextSize(layout.selectedTextSize);
            TextPaint textPaint = textView.getPaint();
            // Bold is only switched on here; resetTabView turns it off when the tab is unselected.
            if (layout.selectedTextBold) {
                textPaint.setFakeBoldText(true);
            }
            // Returning here skips the indicator, but the text styling above is already applied.
            if (layout.indicatorHeight <= 0) {
                return;
            }
            // indicator
            int width = (int) textPaint.measureText(textView.getText().toString());
            // A title measured at or beyond the TextView's max width clamps the indicator to that
            // max width minus both paddings, e.g. 624 − 16 − 16 = 592 px with 16 px paddings.
            if (width >= textView.getMaxWidth()) {
                width = textView.getMaxWidth() - paddingStart - paddingEnd;
            }
            updateIndicator(tabCustomView, layout, width);
            // image
        } else {
            ImageView imageView = tabCustomView.findViewById(R.id.hui_tablayout_img_view);
            // Pressed and selected are both set so state-dependent drawables on the ImageView show
            // their active look.
            imageView.setPressed(true);
            imageView.setSelected(true);
            if (layout.indicatorHeight <= 0) {
                return;
            }
            // The indicator width comes from the background's intrinsic width; with no background
            // the indicator is left untouched.
            if (null != imageView.getBackground()) {
                updateIndicator(tabCustomView, layout, imageView.getBackground().getIntrinsicWidth());
            }
        }
    }

    /**
     * 更新指示器
     *
     * @param tabCustomView tab自定义视图
     * @param layout        控件
     * @param defaultWidth  默认宽度
     */
    private void updateIndicator(View tabCustomView, HuiTabLayoutView layout, int defaultWidth) {
        // indicator
        View indicator = tabCustomView.findViewById(R.id.hui_tablayout_bottom_line);
        // Shown on the newly selected tab; resetTabView hides it again on unselect.
        indicator.setVisibility(View.VISIBLE);
        indicator.setBackgroundColor(layout.indicatorColor);
        // rule
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) indicator.getLayoutParams();
        // Width rule: below zero uses the measured content width, above zero the fixed width, and
        // exactly zero keeps the width from the inflated layout.
        if (layout.indicatorWidth < 0) {
            layoutParams.width = (int) defaultWidth;
        } else if (layout.indicatorWidth > 0) {
            layoutParams.width = layout.indicatorWidth;
        }
        // Always applied; it is positive here because updateTabStyle returns before calling when
        // it is zero or less.
        layoutParams.height = layout.indicatorHeight;

        indicator.setLayoutParams(layoutParams);
    }

}
