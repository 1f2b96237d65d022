/*
 * A ViewPager whose swipe paging can be switched off: while disabled it neither intercepts nor
 * consumes touch events, so a swipe never changes the page.
 */
package hik.common.isms.basic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {

    /**
     * Enabled by default; only setPagerEnabled changes it.
     */
    private boolean scrollEnabled = true;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    public void setPagerEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }
}
