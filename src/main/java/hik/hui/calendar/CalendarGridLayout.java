/*
 * Lays out child views as a grid of equal-size cells inside a horizontal margin and an 8dp
 * vertical padding. There are 7 columns by default, and the subclass gives the row count.
 * onMeasure divides the available width and height into cells and measures every child to exactly
 * that size. onLayout then places the children left to right, starting a new row after each full
 * row. Clicks on cells go to the registered CalendarViewListener, and the selection setters have
 * empty bodies in this class.
 */
package hik.hui.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import hik.hui.calendar.data.CalendarDay;

import java.util.Collection;
import java.util.List;

/**
 *  @description：定义如何在日历中布局大小一致的日期 day view
 * */

abstract class CalendarGridLayout extends ViewGroup implements View.OnClickListener {
    protected boolean selectable = true;
    /**
     * Field initializers run after the ViewGroup constructor has returned, so getResources()
     * already works here.
     */
    private final int horizontalPadding = getMargin();
    private final int verticalPadding = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
    private CalendarDay selectedDay;
    private CalendarViewListener clickListener;

    public CalendarGridLayout(Context context) {
        this(context, null);
    }

    public CalendarGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Nullable
    protected CalendarDay getDay() {
        return selectedDay;
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onDayClick(v);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Integer division drops the remainder. For example, a width of 1080 with a 32px margin
        // gives (1080 - 64) / 7 = 145, and the 1px left over stays unused.
        final int cellWidth = (width - 2 * horizontalPadding) / getColumnCount();
        final int cellHeight = (height - 2 * verticalPadding) / getRowCount();
        int viewHeight =0;
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = this.getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
            // Every child gets the same exact spec, so the last child's height equals any row's
            // height. With no children the value stays 0, and the view is then only as tall as its
            // vertical padding.
            viewHeight = child.getMeasuredHeight();
        }
        // The height comes from the measured cell height times the row count, not from the height
        // the parent offered. Any remainder lost in the cellHeight division is therefore not
        // included.
        final int totalHeight = 2 * verticalPadding + viewHeight * getRowCount();
        setMeasuredDimension(width, totalHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        int curL = horizontalPadding;
        int curT = verticalPadding;
        for(int i=0; i < count; i++) {
            final View child = this.getChildAt(i);
            final int childW = child.getMeasuredWidth();
            final int childH = child.getMeasuredHeight();
            final int curR = curL + childW;
            final int curB = curT + childH;
            child.layout(curL, curT, curR, curB);
            // After the last column (index 6, 13, 20… with 7 columns) the cursor goes back to the
            // left margin and moves down by one cell height.
            if (i % getColumnCount() == getColumnCount() - 1) {
                curL = horizontalPadding;
                curT = curB;
            } else {
                curL = curR;
            }
        }
    }

    /**
     * Only stores the day that getDay returns, which is null until this is called.
     */
    public void setDay(CalendarDay day) {
        selectedDay = day;
    }

    public void setClickListener(CalendarViewListener listener) {
        this.clickListener = listener;
    }

    private int getMargin() {
        return getResources().getDimensionPixelSize(R.dimen.hui_margin);
    }

    /**
     * Together with getColumnCount, this fixes how many cells the measure pass divides the space
     * into.
     */
    protected abstract int getRowCount();

    protected int getColumnCount() {
        return 7;
    }

    public void setSelectedDays(Collection<CalendarDay> collection) {
    }

    public void setSelectedRange(CalendarDay start, CalendarDay end) {
    }

    public void setBounds(CalendarDay min, CalendarDay max) {
    }

    protected boolean isDayEnabled(CalendarDay day) {
        return true;
    }

    public void setEnabledDays(List<CalendarDay> enabledDays) {
    }

    public void setSelectable(boolean selectable) {
    }

    protected static class GridLayoutParams extends ViewGroup.MarginLayoutParams {
        public GridLayoutParams() {
            super(WRAP_CONTENT, WRAP_CONTENT);
        }
    }
}
