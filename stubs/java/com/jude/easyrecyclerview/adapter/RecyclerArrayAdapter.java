/*
 * Stand-in for EasyRecyclerView's list adapter (see EasyRecyclerView): a list of items with
 * a footer that loads the next page when it comes into view ("more"), tells that the list has
 * ended ("no more") or offers a retry ("error"). A footer on screen changes its face in place, so
 * its listeners may change it while the list lays it out.
 */
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    private static final int TYPE_FOOTER = -1;
    private static final int FOOTER_NONE = 0;
    private static final int FOOTER_MORE = 1;
    private static final int FOOTER_NO_MORE = 2;
    private static final int FOOTER_ERROR = 3;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /** The one-method form of OnMoreListener: the "more" footer has come into view. */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnMoreListener {
        void onMoreShow();

        void onMoreClick();
    }

    public interface OnNoMoreListener {
        void onNoMoreShow();

        void onNoMoreClick();
    }

    public interface OnErrorListener {
        void onErrorShow();

        void onErrorClick();
    }

    private final Context context;
    private final List<T> objects = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private OnMoreListener moreListener;
    private OnNoMoreListener noMoreListener;
    private OnErrorListener errorListener;
    private int moreRes;
    private int noMoreRes;
    private int errorRes;
    private int footer = FOOTER_NONE;
    /** Whether onMoreShow has been called for the "more" footer now shown. */
    private boolean moreRequested;
    /** The footer's view while it is bound. */
    private FrameLayout footerView;

    public RecyclerArrayAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setMore(int res, OnMoreListener listener) {
        moreRes = res;
        moreListener = listener;
    }

    public void setMore(int res, final OnLoadMoreListener listener) {
        setMore(res, new OnMoreListener() {
            @Override
            public void onMoreShow() {
                listener.onLoadMore();
            }

            @Override
            public void onMoreClick() {
            }
        });
    }

    public void setNoMore(int res) {
        setNoMore(res, null);
    }

    public void setNoMore(int res, OnNoMoreListener listener) {
        noMoreRes = res;
        noMoreListener = listener;
    }

    public void setError(int res, OnErrorListener listener) {
        errorRes = res;
        errorListener = listener;
    }

    /** With paging on, a non-empty page shows the "more" footer and an empty one ends the list. */
    public void addAll(Collection<? extends T> collection) {
        // A null collection throws here, where EasyRecyclerView's adapter counts it as an empty
        // page; the whole list is also redrawn with notifyDataSetChanged instead of announcing
        // only the inserted range.
        objects.addAll(collection);
        if (moreListener != null) {
            if (!collection.isEmpty()) {
                setFooter(FOOTER_MORE);
            } else if (footer == FOOTER_NONE || footer == FOOTER_MORE) {
                setFooter(FOOTER_NO_MORE);
            }
        }
        notifyDataSetChanged();
    }

    public void clear() {
        objects.clear();
        footer = FOOTER_NONE;
        notifyDataSetChanged();
    }

    public void removeAll() {
        clear();
    }

    public List<T> getAllData() {
        return new ArrayList<>(objects);
    }

    public int getPosition(T item) {
        return objects.indexOf(item);
    }

    public T getItem(int position) {
        return objects.get(position);
    }

    public int getCount() {
        return objects.size();
    }

    /** Ends paging: the "no more" footer. */
    public void stopMore() {
        showFooter(FOOTER_NO_MORE);
    }

    /** Stops paging on an error: the "error" footer, which retries when tapped. */
    public void pauseMore() {
        showFooter(FOOTER_ERROR);
    }

    /** Pages on again: the "more" footer, which loads the next page once it comes into view. */
    public void resumeMore() {
        showFooter(FOOTER_MORE);
    }

    private void showFooter(int state) {
        boolean had = footer != FOOTER_NONE;
        setFooter(state);
        if (had != (footer != FOOTER_NONE)) {
            notifyDataSetChanged();
        } else if (footerView != null) {
            fillFooter(footerView);
        }
    }

    private void setFooter(int state) {
        int res = state == FOOTER_MORE ? moreRes : state == FOOTER_NO_MORE ? noMoreRes : errorRes;
        footer = res == 0 ? FOOTER_NONE : state;
        moreRequested = false;
    }

    /** Shows the footer's face for its state and routes its taps. */
    private void fillFooter(FrameLayout frame) {
        final int state = footer;
        frame.removeAllViews();
        if (state == FOOTER_NONE) {
            return;
        }
        int res = state == FOOTER_MORE ? moreRes : state == FOOTER_NO_MORE ? noMoreRes : errorRes;
        LayoutInflater.from(frame.getContext()).inflate(res, frame, true);
        frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == FOOTER_MORE && moreListener != null) {
                    moreListener.onMoreClick();
                } else if (state == FOOTER_NO_MORE && noMoreListener != null) {
                    noMoreListener.onNoMoreClick();
                } else if (state == FOOTER_ERROR && errorListener != null) {
                    errorListener.onErrorClick();
                }
            }
        });
    }

    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        if (holder.itemView == footerView) {
            footerView = null;
        }
    }

    @Override
    public int getItemCount() {
        return objects.size() + (footer == FOOTER_NONE ? 0 : 1);
    }

    public int getViewType(int position) {
        return 0;
    }

    @Override
    public final int getItemViewType(int position) {
        return position >= objects.size() ? TYPE_FOOTER : getViewType(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new BaseViewHolder(frame);
        }
        final BaseViewHolder holder = OnCreateViewHolder(parent, viewType);
        if (holder.itemView.hasOnClickListeners()) {
            // the item handles its own taps
            return holder;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (position < objects.size()) {
            holder.setData(getItem(position));
            return;
        }
        // the footer comes into view: its listener hears of it
        final int state = footer;
        footerView = (FrameLayout) holder.itemView;
        fillFooter(footerView);
        if (state == FOOTER_MORE && !moreRequested) {
            moreRequested = true;
            moreListener.onMoreShow();
        } else if (state == FOOTER_NO_MORE && noMoreListener != null) {
            noMoreListener.onNoMoreShow();
        } else if (state == FOOTER_ERROR && errorListener != null) {
            errorListener.onErrorShow();
        }
    }
}
