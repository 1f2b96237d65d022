/*
 * Draws one dot per page in a horizontal row and marks the current page by widening its dot into a
 * pill. initDots adds pageCount TextViews, each 6dp square with an 8dp left margin and the circle
 * drawable. setSelectPosition later redraws every dot with a rounded GradientDrawable: the
 * selected one is 24dp wide in selectColor, and the rest are 6dp wide in unSelectColor. The two
 * colors are hex strings parsed on each call, so changing them shows only at the next
 * setSelectPosition.
 */
package com.dalsabex.hui.paginationview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class CirclePaginationView extends BasePaginationView {

    /**
     * Kept for building the dots; it is assigned after super returns and before initDots runs,
     * which needs it.
     */
    private Context context;
    private String selectColor = "#e10601";
    private String unSelectColor = "#666666";

    public CirclePaginationView(Context context) {
        super(context);
        this.context = context;
         initDots();
    }

    public CirclePaginationView(Context context, @Nullable AttributeSet attrs)  throws PaginationException{
        super(context, attrs);
        this.context = context;
        initDots();
    }

    public CirclePaginationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    private void initDots() {
        // Uses the pageCount the base read from the attributes; when it is 0, no dots are added.
        for (int i = 0; i < pageCount; i++) {
            TextView textView = new TextView(context);
            textView.setWidth(dpToPx(getContext(), 6));
            textView.setHeight(dpToPx(getContext(), 6));
            LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = dpToPx(getContext(), 8);
            textView.setLayoutParams(params);
            textView.setBackground(getContext().getResources().getDrawable(R.drawable.circle));
            addView(textView);
        }
    }
    @Override
    public void setSelectPosition(int position) {
        // Positions beyond the last page wrap around: with 4 pages, position 6 selects dot 2.
        int select = position % pageCount;
        for (int i = 0; i < pageCount; i++) {

            // Relies on the children being exactly the dots, in the order initDots added them.
            TextView textView = (TextView) getChildAt(i);
            if (i == select) {
                textView.setWidth(dpToPx(getContext(), 24));
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(dpToPx(getContext(), 5));
                // Color.parseColor throws IllegalArgumentException if the stored string is not a
                // valid color.
                gradientDrawable.setColor(Color.parseColor(selectColor));
                textView.setBackground(gradientDrawable);
            } else {
                textView.setWidth(dpToPx(getContext(), 6));
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(dpToPx(getContext(), 5));
                gradientDrawable.setColor(Color.parseColor(unSelectColor));
                textView.setBackground(gradientDrawable);
            }
        }
    }

    /**
     * 获取当前选中颜色
     * @return 十六进制颜色值
     */
    public String getSelectColor() {
        return selectColor;
    }

    /**
     * 设置选中态颜色
     * @param selectColor 十六进制颜色值
     */
    public void setSelectColor(String selectColor) {
        this.selectColor = selectColor;
    }

    /**
     * 获取未选中态颜色
     * @return 十六进制颜色值
     */
    public String getUnSelectColor() {
        return unSelectColor;
    }

    /**
     * 设置未选中态颜色
     * @param unSelectColor 十六进制颜色值
     */
    public void setUnSelectColor(String unSelectColor) {
        this.unSelectColor = unSelectColor;
    }

    /**
     * Converts dp to pixels and rounds half up: at density 2.75, 6dp gives 16.5 + 0.5, which
     * truncates to 17px.
     */
    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;// 获得设备密度
        return (int) (dp * scale + 0.5f);
    }
}
