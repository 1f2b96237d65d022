package hik.common.isms.basic.widget.scrolllayout;

import androidx.viewpager.widget.PagerAdapter;

/**
 * The pages of a LinkViewPager.
 */
public abstract class ScrollLayoutPagerAdapter extends PagerAdapter {
}
