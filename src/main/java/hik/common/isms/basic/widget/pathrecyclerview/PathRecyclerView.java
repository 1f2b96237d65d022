/*
 * Horizontal strip of path labels that snaps one item to the centre. A tap on a label comes
 * through the adapter's click listener, scrolls that item to the centre and reports it as
 * selected. When a scroll comes to rest, the middle visible position is reported. forbidControl
 * blocks touch, tap selection and reporting, and switches the adapter to its alternate colours.
 * Items are supplied through setRecyclerViewAdapterData.
 */
package hik.common.isms.basic.widget.pathrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class PathRecyclerView extends RecyclerView {

    private PathRecyclerViewAdapter pathAdapter;
    private OnItemSelectedListener itemSelectedListener;
    private boolean forbidControl;

    public PathRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public PathRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        PagerLinearLayoutManager linearLayoutManager = new PagerLinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(HORIZONTAL);
        setLayoutManager(linearLayoutManager);

        // The snap helper settles each fling on one item centred in the strip.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(this);

        // The adapter starts with no items, so the strip is empty until data is set.
        pathAdapter = new PathRecyclerViewAdapter(this, null);
        pathAdapter.setItemClickListener(new PathRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (!forbidControl) {
                    smoothScrollToPosition(position);
                }
                if (itemSelectedListener != null && !forbidControl) {
                    itemSelectedListener.onItemSelected(position);
                }
            }
        });
        setAdapter(pathAdapter);

        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // The selection is the middle of the visible range: first 2 and last 6
                        // give 4, and first 3 and last 6 also give 4 by integer division.
                        LayoutManager layoutManager = recyclerView.getLayoutManager();
                        if (layoutManager instanceof LinearLayoutManager) {
                            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                            int lastItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                            int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                            if (itemSelectedListener != null && !forbidControl) {
                                itemSelectedListener.onItemSelected((lastItemPosition + firstItemPosition) / 2);
                            }
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void smoothScrollToPosition(int position) {
        // Moving the highlight here rebinds every row, so widths and styles are recomputed around
        // the new position; this call itself does not check forbidControl.
        super.smoothScrollToPosition(position);
        pathAdapter.setSelectedPosition(position);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // While control is forbidden, touches are not consumed, so no drag or fling starts.
        if (forbidControl) {
            return false;
        }
        return super.onTouchEvent(e);
    }

    public interface OnItemSelectedListener {
        /**
         * 列表选中项发生变化后触发此事件
         *
         * @param position 选中的index
         */
        void onItemSelected(int position);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    public void setForbidControl(boolean forbidControl) {
        this.forbidControl = forbidControl;
        // Rebinding every row is what applies the colour change, because the adapter only reads
        // the flag while binding.
        pathAdapter.setAltColorEnabled(this.forbidControl);
        pathAdapter.notifyDataSetChanged();
    }

    public void setRecyclerViewAdapterData(List<String> data) {
        // The adapter is notified here so the new items show at once.
        pathAdapter.setItems(data);
        pathAdapter.notifyDataSetChanged();
    }
}
