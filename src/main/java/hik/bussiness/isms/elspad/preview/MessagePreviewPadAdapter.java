/*
 * Serves a fixed list of pre-built preview views as ViewPager pages. Each page's key object is the
 * view itself: it is added to the container when instantiated and removed when destroyed. A null
 * list counts as zero pages.
 */
package hik.bussiness.isms.elspad.preview;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class MessagePreviewPadAdapter extends PagerAdapter {

    private List<MessagePreviewPadView> views;

    public MessagePreviewPadAdapter(List<MessagePreviewPadView> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views != null ? views.size() : 0;
    }


    /**
     * Returns the same view object it adds, so isViewFromObject can match page and key by
     * identity.
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        if (views != null) {
            if (views.size() != 0) {
                container.addView(views.get(position));
                return views.get(position);
            }
            else {
                return null;
            }

        }
        else {
            return null;
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
