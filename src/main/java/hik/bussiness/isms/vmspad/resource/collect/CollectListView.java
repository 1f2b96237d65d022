/*
 * Hosts the collected-resource list as a pull-to-refresh SwipeRecyclerView, with an empty view
 * shown in its place when there are no items. One ArrayList is created in initList and handed to
 * the adapter. setResources refills that list, dragging reorders it and deleting shrinks it, so
 * the view and the adapter work on the same items. Deletes come from the swipe menu or the row's
 * delete button and both run through removeResource. removeResource tells the presenter, updates
 * the list and posts a HideCollectEvent. Row clicks either post a VideoPlayEvent or toggle
 * selection in ResourceSelection, depending on the presenter's edit mode.
 */
package hik.bussiness.isms.vmspad.resource.collect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;

import hik.bussiness.isms.vmspad.R;
import hik.bussiness.isms.vmspad.ResourceSelection;
import hik.bussiness.isms.vmspad.event.HideCollectEvent;
import hik.bussiness.isms.vmspad.event.VideoPlayEvent;
import hik.bussiness.isms.vmspad.resource.ResourceContract;
import hik.bussiness.isms.vmspad.widget.CheckView;
import hik.common.isms.vmslogic.data.bean.ResourceBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Built only in code because it needs a presenter; it has no constructor for inflation from XML.
 */
@SuppressLint("ViewConstructor")
public class CollectListView extends FrameLayout {
    private SwipeRecyclerView recyclerView;
    private View emptyView;
    private SwipeRefreshLayout refreshLayout;
    private ResourceContract.Presenter callback;
    private CollectAdapter adapter;
    private List<ResourceBean> resources;

    /**
     * Gives every row one right-side delete item: red, full row height and 60dp wide. The position
     * is not used, so all rows get the same menu.
     */
    private SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            SwipeMenuItem deleteItem = new SwipeMenuItem(getContext())
                    .setBackgroundColor(ContextCompat.getColor(getContext(), R.color.isms_portal_red_e41111))
                    .setText(R.string.isms_vmspad_menu_delete)
                    .setTextColor(Color.WHITE)
                    .setWidth(getResources().getDimensionPixelSize(R.dimen.isms_size_60dp))
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(deleteItem);
        }
    };

    private OnItemMenuClickListener menuClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge swipeMenuBridge, int position) {
            swipeMenuBridge.closeMenu();
            removeResource(position);
        }
    };

    private OnItemMoveListener moveListener = new OnItemMoveListener() {
        @Override
        public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
            // Adapter positions count header rows, so the header count is subtracted to get list
            // indices. With no headers, dragging row 0 onto row 1 gives src 0 and target 1 and
            // swaps those two beans.
            final int src = srcHolder.getAdapterPosition() - recyclerView.getHeaderCount();
            final int target = targetHolder.getAdapterPosition() - recyclerView.getHeaderCount();
            ResourceBean srcResource = resources.get(src);
            ResourceBean targetResource = resources.get(target);
            // The presenter is told about the two beans before the local swap, while they still
            // sit at their old indices.
            callback.reorderResources(srcResource, targetResource);
            Collections.swap(resources, src, target);
            adapter.notifyItemMoved(src, target);
            return true;
        }

        @Override
        public void onItemDismiss(RecyclerView.ViewHolder viewHolder) {
        }
    };

    public CollectListView(Context context, ResourceContract.Presenter callback) {
        super(context);
        this.callback = callback;
        initView();
    }

    private void initView() {
        // Inflates with this FrameLayout as parent, so the findViewById calls below find the
        // layout's views among its children.
        inflate(getContext(), R.layout.isms_vmspad_view_resource_collect, this);
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.isms_portal_gray_f5));
        recyclerView = (SwipeRecyclerView) findViewById(R.id.door_collect_recycler);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.door_collect_refreshlayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh asks the presenter to reload; setResources turns the spinner off
                // again.
                callback.loadCollected();
            }
        });
        emptyView = findViewById(R.id.collect_empty_view);
        initList();
    }

    private void initList() {
        resources = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setOnItemMenuClickListener(menuClickListener);
        recyclerView.setSwipeMenuCreator(menuCreator);
        adapter = new CollectAdapter(recyclerView, resources, callback);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnItemMoveListener(moveListener);
        adapter.setListener(new CollectAdapter.ItemListener() {
            @Override
            public void onItemCheck(CheckView view, int pos) {
                // Clicks are ignored on an empty list and while the adapter is in drag-and-delete
                // mode.
                if (resources == null || resources.isEmpty())
                    return;
                if (isEditMode())
                    return;
                ResourceBean selectedResource = resources.get(pos);
                // Outside the presenter's edit mode a click posts a play event for the bean;
                // inside it the click toggles selection.
                if (!callback.isEditMode()) {
                    VideoPlayEvent event = new VideoPlayEvent();
                    event.setResourceType(callback.getResourceType());
                    event.setEventId(12289);
                    event.setResource(selectedResource);
                    EventBus.getDefault().post(event);
                } else {
                    // MIN_VALUE is the unchecked mark set in bind. An unchecked row is therefore
                    // added to the selection, and a numbered row is taken out by its index code.
                    if (view.getCheckedNum() == Integer.MIN_VALUE) {
                        ResourceSelection.getInstance().addSelectedResource(callback.getResourceType(), selectedResource);
                    } else {
                        ResourceSelection.getInstance().takeSelectedResource(callback.getResourceType(), selectedResource.getIndexCode());
                    }
                    // The CheckView itself is posted on the bus. Then every row rebinds so each
                    // check view reads its number from ResourceSelection again.
                    EventBus.getDefault().post(view);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onItemDelete(int pos) {
                removeResource(pos);
                if (adapter.getItemCount() == 0) {
                    emptyView.setVisibility(VISIBLE);
                    recyclerView.setVisibility(GONE);
                }
            }
        });
    }

    public void setResources(List<ResourceBean> list) {
        refreshLayout.setRefreshing(false);
        // Clears and refills the shared list rather than replacing it, because the adapter and the
        // move listener use this same instance; a null list leaves it empty.
        resources.clear();
        if (list != null) {
            resources.addAll(list);
        }
        // The adapter shows resources, the list that drag and delete change.
        adapter.setResources(resources);
        // The else branch also brings the list back after a delete has hidden it.
        if (resources.isEmpty()) {
            emptyView.setVisibility(VISIBLE);
            recyclerView.setVisibility(GONE);
        } else {
            emptyView.setVisibility(GONE);
            recyclerView.setVisibility(VISIBLE);
        }
    }

    public boolean toggleEditMode() {
        // Entering edit mode is refused on an empty list, but leaving it is allowed. With 0 items
        // and edit mode off, it returns false and changes nothing. With 0 items and edit mode on,
        // it turns the mode off and returns false.
        if (adapter.getItemCount() == 0 && !adapter.isEditMode()) {
            return false;
        }
        adapter.setEditMode(!adapter.isEditMode());
        // Rebinding all rows applies the new flag, and smoothCloseMenu shuts any swipe menu left
        // open.
        adapter.setResources(resources);
        recyclerView.smoothCloseMenu();
        return adapter.isEditMode();
    }

    private void removeResource(int position) {
        // Positions outside the list, such as -1 from a row that is no longer bound, are dropped
        // before anything changes.
        if (position < 0 || position >= resources.size()) {
            return;
        }

        ResourceBean resource = resources.get(position);
        // The presenter removes by index code first, then the local list and adapter follow. The
        // bean is read before removal so its index code is still at hand for the event.
        callback.removeResource(resource.getIndexCode());
        resources.remove(position);
        adapter.setResources(resources);

        if (adapter.getItemCount() == 0) {
            emptyView.setVisibility(VISIBLE);
            recyclerView.setVisibility(GONE);
        }

        // Posted after every removal that passes the range check, with the removed bean's index
        // code and the resource type.
        HideCollectEvent event = new HideCollectEvent();
        event.setEventId(12294);
        event.setResourceIndexCode(resource.getIndexCode());
        event.setResourceType(callback.getResourceType());
        EventBus.getDefault().post(event);
    }

    public boolean isEditMode() {
        return adapter.isEditMode();
    }

    public void setRefreshing(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
    }

    public void refreshAdapter() {
        // Rebinds all rows from the current list without changing it, so icons and check numbers
        // are read again.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
