/*
 * Paging starts enabled. When it is off, both touch entry points return false, so the pager never
 * drags while programmatic page changes still work.
 */
package hik.hui.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be turned off; setCurrentItem still pages.
 */
public class HuiCalendarViewPager extends ViewPager {
    private boolean pagingEnabled = true;

    public HuiCalendarViewPager(Context context) {
        this(context, null);
    }

    public HuiCalendarViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Declining to intercept leaves touches with the child views, so cells still get their
        // taps while swiping is off.
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onTouchEvent(ev);
    }
}
