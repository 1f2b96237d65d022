/*
 * Turns off child clipping on itself and, once attached, on its parent, so that neighbouring pages
 * drawn outside its bounds stay visible. Every touch event goes to a gesture detector before
 * normal dispatch. On a single tap, pageAt maps the tap's x to a page index relative to the
 * current page, and the listener, if any, receives it.
 */
package hik.common.isms.basic.widget.scrolllayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A narrow pager whose neighbouring pages stay visible on both sides (a strip of labels); a tap on
 * a page reports that page.
 */
public class LinkViewPager extends ViewPager {

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener itemClickListener;
    private final GestureDetector tapDetector;

    public LinkViewPager(Context context) {
        this(context, null);
    }

    public LinkViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int position = pageAt(e.getX());
                if (itemClickListener != null && position >= 0) {
                    itemClickListener.onItemClick(position);
                }
                return false;
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The parent must not clip either, or pages drawn beyond the pager's own bounds would be
        // cut off there.
        if (getParent() instanceof View) {
            ((android.view.ViewGroup) getParent()).setClipChildren(false);
        }
    }

    /** The page under x (this pager's coordinates), drawn there though outside the pager's bounds. */
    private int pageAt(float x) {
        if (getAdapter() == null || getWidth() == 0) {
            return -1;
        }
        // floor, rather than a cast, keeps taps left of the pager negative: with a width of 200, x
        // = -20 gives -1 (the previous page) and x = 450 gives 2.
        int offset = (int) Math.floor(x / getWidth());
        int position = getCurrentItem() + offset;
        // Offsets that land before the first page or after the last give -1, which onSingleTapUp
        // ignores.
        return position >= 0 && position < getAdapter().getCount() ? position : -1;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event before the pager or its children can consume it; its
        // result is not used, so swipes still work as usual.
        tapDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
