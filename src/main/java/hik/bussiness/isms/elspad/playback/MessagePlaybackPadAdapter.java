/*
 * Supplies a ViewPager with pages from a list of playback views built in advance. The pager asks
 * for a position, gets that view added to its container, and later removes it. The view itself
 * serves as the page key.
 */
package hik.bussiness.isms.elspad.playback;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pager adapter for the playback pad views.
 */
public class MessagePlaybackPadAdapter extends PagerAdapter {
    private List<MessagePlaybackPadView> views;

    /**
     * Instantiates a new Message playback pad adapter.
     * @param views the views
     */
    public MessagePlaybackPadAdapter(List<MessagePlaybackPadView> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        if (views != null) {
            return views.size();
        } else {
            return 0;
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Plain identity works because instantiateItem returns the same view it added to the
        // container.
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        if (views == null || views.size() == 0) {
            return null;
        }
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
