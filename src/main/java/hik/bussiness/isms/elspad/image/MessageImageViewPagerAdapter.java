/*
 * Pager adapter over a fixed list of prebuilt page views. Pages are added to and removed from the
 * container as the ViewPager asks, but are never recreated.
 */
package hik.bussiness.isms.elspad.image;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.LinkedList;

public class MessageImageViewPagerAdapter extends PagerAdapter {
    private LinkedList<View> views;

    public MessageImageViewPagerAdapter(LinkedList<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the pager shows no pages.
        if (views == null) {
            return 0;
        }
        return views.size();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only detaches the view from the container, so it stays in the list and is added again
        // when the page returns.
        container.removeView(views.get(position));
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(views.get(position));
        // The page view itself is the key object, which is why isViewFromObject below can compare
        // by identity.
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
