/*
 * Pages a ViewPager through a fixed list of ViewGroups, each view serving as its own page key.
 */
package hik.bussiness.isms.vmspad.resource;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class VideoResourceAdapter extends PagerAdapter {

    private List<ViewGroup> views;

    public VideoResourceAdapter(List<ViewGroup> resourceViews) {
        views = resourceViews;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so an identity comparison is enough to match a
        // page to its view.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is only detached; it stays in the list and is added again if its page is
        // instantiated later.
        container.removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup view = views.get(position);
        // Index 0 inserts the view as the container's first child.
        container.addView(view, 0);
        return view;
    }
}
