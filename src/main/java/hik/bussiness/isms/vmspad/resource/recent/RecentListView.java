/*
 * Shows recently used resources in a three-column grid with spacing, pull-to-refresh and an empty
 * layout. A pull calls presenter.loadRecent, and the presenter returns data through setResources,
 * which also stops the refresh spinner. In normal mode a tap posts a VideoPlayEvent on the default
 * EventBus. In edit mode a tap toggles the resource in the shared ResourceSelection singleton,
 * posts the tapped CheckView and rebinds the whole grid. Thumbnail paths that arrive later are
 * passed to the adapter, which matches them to items by index code.
 */
package hik.bussiness.isms.vmspad.resource.recent;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.decoration.SpaceDecoration;

import hik.bussiness.isms.vmspad.R;
import hik.bussiness.isms.vmspad.ResourceSelection;
import hik.bussiness.isms.vmspad.event.VideoPlayEvent;
import hik.bussiness.isms.vmspad.resource.ResourceContract;
import hik.bussiness.isms.vmspad.widget.CheckView;
import hik.common.isms.vmslogic.data.bean.ResourceBean;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@SuppressLint("ViewConstructor")
public class RecentListView extends EasyRecyclerView implements SwipeRefreshLayout.OnRefreshListener {

    private RecentResourceAdapter adapter;

    private ResourceContract.Presenter presenter;

    /**
     * The presenter must be non-null here, because initView passes it straight into the adapter
     * and the click handler.
     */
    public RecentListView(@NonNull Context context, ResourceContract.Presenter presenter) {
        super(context);
        this.presenter = presenter;
        initView();
    }

    private void initView() {
        int horizontalPadding = (int) getResources().getDimension(R.dimen.isms_size_8dp);
        setPadding(horizontalPadding, 0, horizontalPadding, 0);
        setRefreshingColorResources(R.color.isms_vmspad_playback_available_operate,
                R.color.isms_vmspad_playback_available_move,
                R.color.isms_vmspad_playback_available_plan);
        setBackgroundResource(R.color.isms_portal_gray_f5);
        setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new RecentResourceAdapter(getContext(), presenter);
        // The progress variant of setAdapter lets the EasyRecyclerView show its loading view until
        // the adapter receives data.
        setAdapterWithProgress(adapter);
        SpaceDecoration decoration = new SpaceDecoration((int) getResources()
                .getDimension(R.dimen.isms_size_8dp));
        // Padding on the outer edges and at the start gives the outer columns and the first row
        // the same 8dp gap as the inner cells.
        decoration.setPaddingEdgeSide(true);
        decoration.setPaddingStart(true);
        addItemDecoration(decoration);
        setEmptyView(R.layout.isms_vmspad_layout_recent_empty);
        setRefreshListener(this);
        adapter.setOnItemCheckListener(new RecentResourceAdapter.OnItemCheckListener() {
            @Override
            public void onItemCheck(CheckView view, int position) {
                // The item is read by the position the adapter reports at click time, so it
                // matches the row that was tapped.
                ResourceBean bean = adapter.getItem(position);
                if (!presenter.isEditMode()) {
                    VideoPlayEvent videoPlayEvent = new VideoPlayEvent();
                    videoPlayEvent.setResourceType(presenter.getResourceType());
                    videoPlayEvent.setEventId(12289);
                    videoPlayEvent.setResource(bean);
                    EventBus.getDefault().post(videoPlayEvent);
                } else {
                    // The adapter binds an unselected item's CheckView with Integer.MIN_VALUE, so
                    // that value means add; any other number means the item is already selected
                    // and is removed by its index code.
                    if (view.getCheckedNum() == Integer.MIN_VALUE) {
                        ResourceSelection.getInstance().addSelectedResource(presenter.getResourceType(), bean);
                    } else {
                        ResourceSelection.getInstance().takeSelectedResource(presenter.getResourceType(), bean.getIndexCode());
                    }
                    EventBus.getDefault().post(view);
                    // Rebinding every row lets each visible item read its selection index again,
                    // not only the tapped one.
                    adapter.notifyDataSetChanged();
                }

            }
        });
    }

    /**
     * Asks the presenter to clear the stored list, then empties the adapter at once instead of
     * waiting for a reload.
     */
    public void clearRecent() {
        presenter.clearRecent();
        adapter.removeAll();
        adapter.notifyDataSetChanged();
    }

    public void setResources(List<ResourceBean> resources) {
        adapter.clear();
        adapter.addAll(resources);
        setRefreshing(false);
    }

    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns false before the adapter exists, when it has no data list, or when the list is
     * empty.
     */
    public boolean hasData() {
        if (adapter == null) {
            return false;
        }
        return !(adapter.getAllData() == null || adapter.getAllData().size() <= 0);
    }

    @Override
    public void onRefresh() {
        presenter.loadRecent();
    }

    /**
     * Only the paths are forwarded; the adapter matches each path to an item by index code.
     */
    public void setThumbPaths(HashMap<String, String> paths, String type) {
        adapter.setThumbPaths(paths);
    }
}
