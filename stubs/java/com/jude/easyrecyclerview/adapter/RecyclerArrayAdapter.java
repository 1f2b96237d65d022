/*
 * Stand-in for EasyRecyclerView's RecyclerArrayAdapter (com.jude:easyrecyclerview, not served
 * here): a list adapter over an array of items with an optional footer for loading more. While
 * more may come, the "more" footer follows the items and asks its listener for the next page when
 * it is shown; after stopMore the "no more" footer (if set) takes its place. Item taps may go to a
 * listener. Only the members the app calls.
 */
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    private static final int TYPE_MORE = -1001;
    private static final int TYPE_NO_MORE = -1002;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnMoreListener {
        void onMoreShow();

        void onMoreClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnNoMoreListener {
        void onNoMoreShow();

        void onNoMoreClick();
    }

    private final Context context;
    private final List<T> objects = new ArrayList<>();
    private int moreLayout;
    private OnMoreListener moreListener;
    private int noMoreLayout;
    private OnNoMoreListener noMoreListener;
    private OnItemClickListener itemClickListener;
    private boolean hasMore = true;
    private boolean loadingMore = false;

    public RecyclerArrayAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    public int getViewType(int position) {
        return 0;
    }

    public void setMore(int layoutRes, final OnLoadMoreListener listener) {
        setMore(layoutRes, new OnMoreListener() {
            @Override
            public void onMoreShow() {
                listener.onLoadMore();
            }

            @Override
            public void onMoreClick() {
            }
        });
    }

    public void setMore(int layoutRes, OnMoreListener listener) {
        moreLayout = layoutRes;
        moreListener = listener;
    }

    /** Taps on the items made from now on go to the listener. */
    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setNoMore(int layoutRes, OnNoMoreListener listener) {
        noMoreLayout = layoutRes;
        noMoreListener = listener;
    }

    public void addAll(Collection<? extends T> items) {
        loadingMore = false;
        if (items != null) {
            objects.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        objects.clear();
        hasMore = true;
        loadingMore = false;
        notifyDataSetChanged();
    }

    public void removeAll() {
        clear();
    }

    public void stopMore() {
        hasMore = false;
        loadingMore = false;
        notifyDataSetChanged();
    }

    public void resumeMore() {
        hasMore = true;
        loadingMore = false;
        notifyDataSetChanged();
    }

    public List<T> getAllData() {
        return new ArrayList<>(objects);
    }

    public int getCount() {
        return objects.size();
    }

    public T getItem(int position) {
        return objects.get(position);
    }

    public int getPosition(T item) {
        return objects.indexOf(item);
    }

    private int footerType() {
        if (objects.isEmpty()) {
            return 0;
        }
        if (hasMore && moreLayout != 0) {
            return TYPE_MORE;
        }
        if (!hasMore && noMoreLayout != 0) {
            return TYPE_NO_MORE;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return objects.size() + (footerType() != 0 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < objects.size() ? getViewType(position) : footerType();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_MORE || viewType == TYPE_NO_MORE) {
            View footer = LayoutInflater.from(parent.getContext())
                    .inflate(viewType == TYPE_MORE ? moreLayout : noMoreLayout, parent, false);
            final boolean more = viewType == TYPE_MORE;
            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (more) {
                        moreListener.onMoreClick();
                    } else if (noMoreListener != null) {
                        noMoreListener.onNoMoreClick();
                    }
                }
            });
            return new BaseViewHolder<Object>(footer) {
            };
        }
        final BaseViewHolder holder = OnCreateViewHolder(parent, viewType);
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(holder.getAdapterPosition());
                }
            });
        }
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        if (position < objects.size()) {
            holder.setData(objects.get(position));
        } else if (getItemViewType(position) == TYPE_MORE) {
            // Showing the footer asks for the next page once, until data or a stop arrives.
            // (posted: the listener may change the list, which a layout pass must not see).
            if (!loadingMore) {
                loadingMore = true;
                holder.itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        moreListener.onMoreShow();
                    }
                });
            }
        } else if (noMoreListener != null) {
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    noMoreListener.onNoMoreShow();
                }
            });
        }
    }
}
