/*
 * Scroller that drops whatever duration callers pass and uses its own, 2000 ms unless setDuration
 * changes it. attachToPager puts it into a ViewPager by setting the private mScroller field, so
 * the pager's page changes run at that fixed length.
 */
package hik.common.isms.basic.widget.cardpager;

import android.content.Context;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class ViewPagerScroller extends Scroller {

    private int duration = 2000;

    public ViewPagerScroller(Context context) {
        super(context);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration argument is ignored on purpose so that every scroll uses the configured
        // length.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    /**
     * Replaces the pager's internal scroller with this one via reflection.
     *
     * @param pager the pager to attach to
     */
    public void attachToPager(ViewPager pager) {
        Field mScroller;
        try {
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            // If the field lookup or assignment fails, the stack trace is only printed and the
            // pager keeps its own scroller.
            mScroller.set(pager, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
