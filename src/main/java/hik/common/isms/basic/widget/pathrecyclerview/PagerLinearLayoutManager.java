/*
 * Linear layout manager whose smooth scrolls stop with the target item centred, not just brought
 * into view. smoothScrollToPosition starts a scroller whose calculateDxToMakeVisible returns the
 * gap between the item's centre and the layout's centre. When the layout does not scroll
 * horizontally, that gap is reported as 0, so there is no horizontal movement.
 */
package hik.common.isms.basic.widget.pathrecyclerview;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class PagerLinearLayoutManager extends LinearLayoutManager {
    public PagerLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        CenterSmoothScroller centerSmoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        centerSmoothScroller.setTargetPosition(position);
        startSmoothScroll(centerSmoothScroller);
    }

    class CenterSmoothScroller extends LinearSmoothScroller {
        CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDxToMakeVisible(View view, int snapPreference) {
            RecyclerView.LayoutManager layoutManager = getLayoutManager();
            if (layoutManager == null || !layoutManager.canScrollHorizontally()) {
                return 0;
            }
            final int left = view.getLeft();
            final int right = view.getRight();
            // Despite its name, this is the horizontal centre of the layout, and padding is not
            // taken into account.
            final int boxLeft = layoutManager.getWidth() / 2 ;
            final int childCenter = (left + right) / 2 ;
            // Width 1000 with a child from 700 to 900 puts the child's centre at 800, so dx = 500
            // - 800 = -300 and the content moves left.
            final int dx = boxLeft - childCenter;
            return dx;
        }

    }
}
