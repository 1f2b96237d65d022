/*
 * Shows a single 16 by 6dp pill in a track that is 16dp wide per page, and slides the pill to mark
 * the current page. onMeasure sizes the track from pageCount. setSelectPosition scrolls the
 * layout's content by a step that is the free width split over the gaps between pages.
 */
package com.dalsabex.hui.paginationview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class SliderPaginationView extends BasePaginationView {
    TextView indicator;

    public SliderPaginationView(Context context) {
        super(context);
        initIndicator();
    }

    public SliderPaginationView(Context context, @Nullable AttributeSet attrs) throws PaginationException {
        super(context, attrs);
        initIndicator();
    }

    public SliderPaginationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 初始化控件
     */
    private void initIndicator() {
        indicator = new TextView(getContext());
        indicator.setWidth(dpToPx(getContext(), 16));
        indicator.setHeight(dpToPx(getContext(), 6));
        indicator.setBackground(getContext().getResources().getDrawable(R.drawable.circle_long));
        // The pill is the only child, so scrolling the layout moves just this indicator.
        addView(indicator);
    }

    @Override
    public void setSelectPosition(int position) {

        // Position wraps modulo pageCount; with a single page the step divisor is kept at 1.
        int currentPager = position % pageCount;
        // The free width is the track minus one pill width. At density 2 with 5 pages, that is 160
        // - 32 = 128px, giving a step of 128 / 4 = 32px.
        int available = getWidth() - dpToPx(getContext(), 16);
        Log.e("SliderPagination", "setSelectPosition: " + available);
        int duration = available / Math.max(1, pageCount - 1);
        Log.e("SliderPagination", "setSelectPosition:2 " + duration);
        // A negative x scroll moves the content right. Page 2 in the example above gives
        // scrollTo(-64, 0), so the pill sits 64px from the left edge.
        scrollTo(-duration * currentPager,0);

        postInvalidate();
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;// 获得设备密度
        return (int) (dp * scale + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is taken from this measurement, but the width is replaced below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = dpToPx(getContext(), 16);
        // Width is 16dp per page; the height is the one measured above.
        setMeasuredDimension(width * pageCount, getMeasuredHeight());
    }
}
