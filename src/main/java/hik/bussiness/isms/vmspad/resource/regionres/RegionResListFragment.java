/*
 * Shows one page of regions followed by resources, while the host does all fetching through
 * RegionItemListener: pull-to-refresh calls onRefreshRequested and reaching the load-more footer
 * calls onLoadMoreRequested. The host first feeds region pages to appendRegions; once the loaded
 * regions reach the reported total, isLoading becomes true, and only then does appendResources
 * accept resource pages. The host reports the end of a load with onLoadFinished or onLoadFailed,
 * which switch between rows, the empty view and the spinners. page, pageSize and region are only
 * stored here for the host to read back.
 */
package hik.bussiness.isms.vmspad.resource.regionres;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.altelor.GLog;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;

import hik.bussiness.isms.vmspad.R;
import hik.bussiness.isms.vmspad.widget.CheckView;
import hik.common.isms.vmslogic.data.bean.RegionBean;
import hik.common.isms.vmslogic.data.bean.ResourceBean;

import java.util.ArrayList;
import java.util.List;

public class RegionResListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnMoreListener {
    /**
     * Cached so onCreateView builds the view tree and adapter only once and returns the same views
     * when it is called again.
     */
    private View rootView;
    private EasyRecyclerView recyclerView;
    private ProgressBar progressBar;
    private View emptyView;
    private RegionItemListener listener;
    private RegionResAdapter adapter;
    private RegionBean region;
    /**
     * Mirrors of what appendRegions and appendResources added, used for the totals checks;
     * setRegions and showEmpty change only the adapter and leave these lists as they are.
     */
    private List<RegionBean> regions = new ArrayList<>();
    private List<ResourceBean> resources = new ArrayList<>();
    private int page = 1;
    private int pageSize = 1;
    /**
     * false while region pages are still expected; set true once all regions are in, which opens
     * appendResources.
     */
    private boolean isLoading = false;
    private boolean multiSelect = false;
    private String resourceType = "preview";

    /**
     * The arguments are read back in onCreate; a fragment created without them keeps "preview" and
     * single-select.
     */
    public static RegionResListFragment newInstance(String type, boolean multiSelect) {
        RegionResListFragment fragment = new RegionResListFragment();
        Bundle args = new Bundle();
        args.putBoolean("args_fragment_multi_select", multiSelect);
        args.putString("args_fragment_resource_type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            multiSelect = getArguments().getBoolean("args_fragment_multi_select");
            resourceType = getArguments().getString("args_fragment_resource_type");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.isms_vmspad_layout_video_resource, container, false);
            progressBar = rootView.findViewById(R.id.recycler_progress);
            emptyView = rootView.findViewById(R.id.recycler_empty_view);
            recyclerView = rootView.findViewById(R.id.resource_recycler);

            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // Divider of 0.3dp in the gray color with insets of 11dp and 0.
            DividerDecoration itemDecoration = new DividerDecoration(getResources().getColor(R.color.isms_portal_gray_EE),
                SizeUtils.dp2px(0.3f), SizeUtils.dp2px(11f), 0);
            itemDecoration.setDrawLastItem(true);
            recyclerView.addItemDecoration(itemDecoration);
            adapter = new RegionResAdapter(getActivity(), resourceType, multiSelect);
            recyclerView.setRefreshListener(this);
            // Registers the load-more footer; reaching it calls onMoreShow, which forwards to the
            // listener.
            adapter.setMore(R.layout.isms_item_load_more, this);
            adapter.setItemClickListener(new RegionResAdapter.OnCheckClickListener() {
                @Override
                public void onCheckClick(CheckView checkView, int position) {
                    // Looked up at click time; for region rows the item is a RegionBean and
                    // checkView is null.
                    final Object item = adapter.getItem(position);
                    if (listener != null) {
                        listener.onItemChecked(checkView, item);
                    }
                }
            });
            recyclerView.setRefreshingColorResources(R.color.isms_vmspad_playback_available_operate, R.color.isms_vmspad_playback_available_move, R.color.isms_vmspad_playback_available_plan);
            recyclerView.setAdapterWithProgress(adapter);
            // Stays visible until hideProgress or hideLoading runs after data or an empty result
            // arrives.
            progressBar.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    @Override
    public void onRefresh() {
        if (listener != null) {
            listener.onRefreshRequested();
        }
    }

    @Override
    public void onMoreShow() {
        if (listener != null) {
            listener.onLoadMoreRequested();
        }
    }

    /**
     * Clicks on the load-more footer are ignored.
     */
    @Override
    public void onMoreClick() {

    }

    /**
     * The fields are stored even before the view exists, so an adapter created later in
     * onCreateView starts with these values.
     */
    public void updateDisplayMode(String displayResourceType, boolean multiSelect) {
        this.multiSelect = multiSelect;
        this.resourceType = displayResourceType;
        if (adapter != null) {
            adapter.setDisplayMode(resourceType, multiSelect);
        }
    }

    /**
     * Needs onCreateView to have run, since adapter is created there. The spinners stay when the
     * list is empty so that a later call can show the empty view.
     */
    public void setRegions(List<RegionBean> newRegions) {
        isLoading = false;
        adapter.clear();
        adapter.addAll(newRegions);
        if (!newRegions.isEmpty()) {
            hideLoading();
        }
    }

    /**
     * count is the total number of regions on the server. A refresh clears both mirrors and the
     * adapter first. E.g. with count 25 and pages of 10, the third call brings regions.size() to
     * 25, and 25 <= 25 turns isLoading on.
     */
    public void appendRegions(List<RegionBean> newRegions, int count, boolean isRefresh) {
        isLoading = false;
        if (isRefresh) {
            resources.clear();
            regions.clear();
            adapter.clear();
        }
        regions.addAll(newRegions);
        adapter.addAll(newRegions);
        if (!regions.isEmpty()) {
            hideProgress();
            emptyView.setVisibility(View.GONE);
        }
        if (count <= regions.size()) {
            GLog.w("ResourceFragment", "WEB SERVER already don`t have data of organization!");
            isLoading = true;
        }
        // A total of zero means no regions at all, so the next load is requested immediately, e.g.
        // count 0 with regions.size() 0 both ends the phase and calls onMoreShow().
        if (count == 0) {
            onMoreShow();
        }
    }


    /**
     * count is the total number of resources; a page is added only while that total is above what
     * is already loaded, e.g. count 15 with 10 loaded adds the page, while count 15 with 15 loaded
     * stops the footer instead.
     */
    public void appendResources(List<ResourceBean> newResources, int count, boolean isRefresh) {
        // resources are only taken once all regions have been loaded
        if (!isLoading) {
            return;
        }
        isLoading = true;
        if (count > resources.size()) {
            resources.addAll(newResources);
            adapter.addAll(newResources);
        } else {
            stopLoadMore();
        }

        if (isRefresh) {
            stopRefreshing();
        }
        if (!resources.isEmpty()) {
            hideProgress();
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Also ends the region phase, so appendResources accepts pages after this call.
     */
    public void onLoadFinished(boolean isRefresh) {
        isLoading = true;
        if (isRefresh) {
            stopRefreshing();
        }
        if (adapter.getAllData().isEmpty()) {
            showEmpty();
        } else {
            stopLoadMore();
        }
    }

    /**
     * A failed refresh always shows the empty view and clears the rows; a failed load-more keeps
     * existing rows unless there were none.
     */
    public void onLoadFailed(boolean isRefresh) {
        ToastUtils.showShort(R.string.isms_vmspad_load_data_failed);
        if (isRefresh) {
            showEmpty();
        } else {
            if (adapter.getAllData().isEmpty()) {
                showEmpty();
            } else {
                hideLoading();
            }
        }
    }

    /**
     * Guarded on recyclerView because it and the adapter only exist after onCreateView.
     */
    public void hideLoading() {
        if (recyclerView != null) {
            recyclerView.setRefreshing(false);
            adapter.stopMore();
            progressBar.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the adapter so the empty view is not drawn over stale rows.
     */
    public void showEmpty() {
        if (emptyView != null) {
            hideLoading();
            adapter.clear();
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void stopRefreshing() {
        if (recyclerView != null) {
            recyclerView.setRefreshing(false);
        }
    }

    public void stopLoadMore() {
        if (adapter != null) {
            adapter.stopMore();
        }
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int size) {
        pageSize = size;
    }

    public void setRegion(RegionBean bean) {
        region = bean;
    }

    public RegionBean getRegion() {
        return region;
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * Returns this so it can be chained after newInstance.
     */
    public RegionResListFragment setListener(RegionItemListener listener) {
        this.listener = listener;
        return this;
    }

    interface RegionItemListener {
        void onItemChecked(CheckView itemView, Object object);

        void onRefreshRequested();

        void onLoadMoreRequested();
    }
}
