/*
 * Stand-in for EasyRecyclerView (com.jude:easyrecyclerview, not served here): a RecyclerView inside
 * a pull-to-refresh layout, with a progress view until the first data and an optional empty view.
 * Only the members the app calls.
 */
package com.jude.easyrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class EasyRecyclerView extends FrameLayout {
    private final SwipeRefreshLayout refreshLayout;
    private final RecyclerView recyclerView;
    private final ProgressBar progressView;
    private View emptyView;

    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateState();
        }
    };

    public EasyRecyclerView(Context context) {
        this(context, null);
    }

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        // EasyRecyclerView's own XML attributes, such as layout_empty and layout_progress, are
        // ignored here; the progress view is always a plain ProgressBar and the empty view comes
        // only from setEmptyView.
        super(context, attrs);
        refreshLayout = new SwipeRefreshLayout(context);
        refreshLayout.setEnabled(false);
        recyclerView = new RecyclerView(context);
        refreshLayout.addView(recyclerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(refreshLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        progressView = new ProgressBar(context);
        progressView.setVisibility(GONE);
        addView(progressView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                android.view.Gravity.CENTER));
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        RecyclerView.Adapter old = recyclerView.getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(dataObserver);
        }
        recyclerView.setAdapter(adapter);
        adapter.registerAdapterDataObserver(dataObserver);
        showRecycler();
    }

    /** Shows the progress view until the adapter's first change. */
    public void setAdapterWithProgress(RecyclerView.Adapter adapter) {
        setAdapter(adapter);
        if (dataCount(adapter) == 0) {
            showProgress();
        }
    }

    public RecyclerView.Adapter getAdapter() {
        return recyclerView.getAdapter();
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public void scrollToPosition(int position) {
        if (position >= 0) {
            recyclerView.scrollToPosition(position);
        }
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        refreshLayout.setEnabled(true);
        refreshLayout.setOnRefreshListener(listener);
    }

    public void setRefreshingColorResources(int... colorRes) {
        refreshLayout.setColorSchemeResources(colorRes);
    }

    public void setRefreshing(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
    }

    public void setEmptyView(int layoutRes) {
        if (emptyView != null) {
            removeView(emptyView);
        }
        emptyView = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        emptyView.setVisibility(GONE);
        addView(emptyView);
    }

    public void showRecycler() {
        progressView.setVisibility(GONE);
        if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }
        refreshLayout.setVisibility(VISIBLE);
    }

    public void showProgress() {
        progressView.setVisibility(VISIBLE);
        if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }
        refreshLayout.setVisibility(INVISIBLE);
    }

    public void showEmpty() {
        progressView.setVisibility(GONE);
        if (emptyView != null) {
            emptyView.setVisibility(VISIBLE);
            refreshLayout.setVisibility(INVISIBLE);
        } else {
            refreshLayout.setVisibility(VISIBLE);
        }
    }

    private void updateState() {
        refreshLayout.setRefreshing(false);
        if (dataCount(recyclerView.getAdapter()) == 0) {
            showEmpty();
        } else {
            showRecycler();
        }
    }

    private static int dataCount(RecyclerView.Adapter adapter) {
        if (adapter instanceof RecyclerArrayAdapter) {
            return ((RecyclerArrayAdapter) adapter).getCount();
        }
        return adapter == null ? 0 : adapter.getItemCount();
    }
}
