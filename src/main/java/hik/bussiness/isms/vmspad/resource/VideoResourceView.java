/*
 * Hosts the picker's tabs in a ViewPager whose pages are the three list views. The lists are made
 * on first attach, together with the presenter's first load. The view reads the resource type and
 * edit mode from the presenter and the selected cameras from ResourceSelection. While attached it
 * listens on the event bus for CheckView changes and saved thumbnails, and it posts a
 * VideoPlayEvent to play the selection. setPresenter must run before attach, because
 * onAttachedToWindow passes the presenter to the lists and calls reloadAll.
 */
package hik.bussiness.isms.vmspad.resource;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.tabs.TabLayout;

import hik.bussiness.isms.vmspad.R;
import hik.bussiness.isms.vmspad.ResourceSelection;
import hik.bussiness.isms.vmspad.event.RefreshResentEvent;
import hik.bussiness.isms.vmspad.event.VideoPlayEvent;
import hik.bussiness.isms.vmspad.resource.collect.CollectListView;
import hik.bussiness.isms.vmspad.resource.recent.RecentListView;
import hik.bussiness.isms.vmspad.resource.regionres.RegionResCardPagerView;
import hik.bussiness.isms.vmspad.search.SearchActivity;
import hik.bussiness.isms.vmspad.widget.CheckView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The camera picker: a search entry (opens the search screen), three tabs (region cards,
 * favourites with edit, recents with clear) and, in multi-select, the number of selected cameras
 * (opens the selected-cameras sheet) with the button that plays them all. The lists are made when
 * the picker is first attached, when its fragment and the presenter's type are known.
 */
@SuppressLint("ViewConstructor")
public class VideoResourceView extends LinearLayout implements ResourceContract.View, View.OnClickListener {

    /**
     * Context for the lists, the search screen and the selected-cameras sheet.
     */
    private final Activity activity;
    private ResourceContract.Presenter presenter;
    /**
     * Null until the first attach; refreshLists and updateActionText both allow for that.
     */
    private RegionResCardPagerView regionView;
    private CollectListView collectView;
    private RecentListView recentView;
    private final ViewPager viewPager;
    private final TabLayout tabLayout;
    private final TextView actionText;
    private final View bottomLayout;
    private final TextView selectedText;
    private final Button playButton;
    /**
     * Kept so exitSearch can dismiss it. Each tap on the count makes a new sheet and replaces this
     * reference.
     */
    private SelectedResourceBottomDialog selectedDialog;

    public VideoResourceView(Activity activity) {
        super(activity);
        this.activity = activity;
        setOrientation(VERTICAL);
        // Clickable, so taps on empty space stop here and do not reach the page beneath the
        // picker.
        setClickable(true);
        inflate(activity, R.layout.isms_vmspad_view_resource_select, this);
        viewPager = findViewById(R.id.resource_view_pager);
        tabLayout = findViewById(R.id.resource_tab_layout);
        actionText = findViewById(R.id.resource_action_text);
        bottomLayout = findViewById(R.id.resource_bottom_layout);
        selectedText = findViewById(R.id.resource_selected_text);
        playButton = findViewById(R.id.resource_play_button);
        findViewById(R.id.resource_search_entry).setOnClickListener(this);
        actionText.setOnClickListener(this);
        selectedText.setOnClickListener(this);
        playButton.setOnClickListener(this);
        // Tab order matches page order: region, favourites, recents, at positions 0 to 2.
        for (int title : new int[]{R.string.isms_vmspad_resource_tab_region, R.string.isms_vmspad_resource_tab_collect,
                R.string.isms_vmspad_resource_tab_recent}) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        // The two listeners keep the tab and the page in step both ways; a page change also
        // updates the action text.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout) {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                updateActionText();
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    @Override
    public void setPresenter(ResourceContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public RegionResCardPagerView getRegionView() {
        return regionView;
    }

    @Override
    public CollectListView getCollectView() {
        return collectView;
    }

    @Override
    public RecentListView getRecentView() {
        return recentView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Over the page's content, on its right and below the title bar.
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
            params.gravity = Gravity.END | Gravity.TOP;
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.isms_portal_title_height);
            setLayoutParams(params);
        }
        // Registered on every attach and unregistered on every detach, so the subscribers below
        // run only while the picker is attached.
        EventBus.getDefault().register(this);
        // The lists are made once; later attaches reuse them with their loaded pages.
        if (regionView == null) {
            regionView = new RegionResCardPagerView(activity, presenter);
            collectView = new CollectListView(activity, presenter);
            recentView = new RecentListView(activity, presenter);
            List<ViewGroup> pages = new ArrayList<ViewGroup>(Arrays.asList(regionView, collectView, recentView));
            // All three lists stay attached: a region card page must not reload from the root.
            viewPager.setOffscreenPageLimit(pages.size() - 1);
            viewPager.setAdapter(new VideoResourceAdapter(pages));
            // Called only now, because reloadAll returns early while the region view is null.
            presenter.reloadAll();
        }
        updateActionText();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void updateSelectedCount() {
        // Edit mode and multi-select are the same flag, so the bottom bar shows only in edit mode.
        boolean multiSelect = presenter.isEditMode();
        bottomLayout.setVisibility(multiSelect ? VISIBLE : GONE);
        int count = ResourceSelection.getInstance().getSelectedCount(presenter.getResourceType());
        // The count is placed into the string resource by MessageFormat, so it follows that
        // resource's placeholder.
        selectedText.setText(MessageFormat.format(getContext().getString(R.string.isms_vmspad_selected_window_resources), count));
        // Only "playback" gets the playback label; any other type, null included, gets the preview
        // label.
        playButton.setText(TextUtils.equals(presenter.getResourceType(), "playback")
                ? R.string.isms_vmspad_resource_goto_playback : R.string.isms_vmspad_resource_goto_preview);
        // Play is disabled with nothing selected, so this button never posts an empty list.
        playButton.setEnabled(count > 0);
    }

    /** The picker goes: the selected-cameras sheet goes with it. */
    public void exitSearch() {
        // The isShowing check skips a sheet that is already closed.
        if (selectedDialog != null && selectedDialog.isShowing()) {
            selectedDialog.dismiss();
        }
    }

    /** The picker is back: the lists show the selection as it now is. */
    public void resumeSearch() {
        refreshLists();
    }

    private void refreshLists() {
        // The three lists are made together, so checking regionView covers all of them.
        if (regionView != null) {
            regionView.refreshData();
            collectView.refreshAdapter();
            recentView.refreshList();
        }
    }

    private void updateActionText() {
        int page = viewPager.getCurrentItem();
        // The region tab has no action. INVISIBLE rather than GONE keeps the text's space in the
        // layout.
        actionText.setVisibility(page == 0 ? INVISIBLE : VISIBLE);
        if (page == 1) {
            // The label follows the favourites list's own edit state, read after each toggle: done
            // while editing, edit otherwise.
            actionText.setText(collectView != null && collectView.isEditMode()
                    ? R.string.isms_vmspad_done : R.string.isms_vmspad_edit);
        } else if (page == 2) {
            actionText.setText(R.string.isms_vmspad_clear);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.resource_search_entry) {
            Intent intent = new Intent(activity, SearchActivity.class);
            // The search screen gets the current type and multi-select flag as extras.
            intent.putExtra("args_fragment_resource_type", presenter.getResourceType());
            intent.putExtra("args_fragment_multi_select", presenter.isEditMode());
            activity.startActivity(intent);
        } else if (id == R.id.resource_action_text) {
            if (viewPager.getCurrentItem() == 1) {
                collectView.toggleEditMode();
            } else if (viewPager.getCurrentItem() == 2) {
                recentView.clearRecent();
            }
            updateActionText();
        } else if (id == R.id.resource_selected_text) {
            // With nothing selected, the sheet stays closed and a toast asks for a selection
            // instead.
            if (ResourceSelection.getInstance().getSelectedCount(presenter.getResourceType()) == 0) {
                ToastUtils.showShort(R.string.isms_vmspad_please_select_resource);
                return;
            }
            selectedDialog = new SelectedResourceBottomDialog(activity, R.style.ISMSVMSPadBottomSheetDialogStyle,
                    presenter.getResourceType());
            selectedDialog.show();
            // Called after show(), once the sheet has a window.
            selectedDialog.adjustWindowSize();
        } else if (id == R.id.resource_play_button) {
            VideoPlayEvent event = new VideoPlayEvent();
            event.setResourceType(presenter.getResourceType());
            // 12290 asks the page to lay out and play every camera given.
            event.setEventId(12290);
            // A copy, so later selection changes do not alter the posted list.
            event.setResources(new ArrayList<>(ResourceSelection.getInstance().getSelectedList(presenter.getResourceType())));
            EventBus.getDefault().post(event);
        }
    }

    /** A selection changed (here, in the sheet or on the search screen). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectionChanged(CheckView checkView) {
        updateSelectedCount();
        refreshLists();
    }

    /** Windows saved new pictures of their cameras: the recents show them. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThumbnailsSaved(RefreshResentEvent event) {
        // Events for the other resource type are dropped, and so are events that arrive before the
        // lists exist.
        if (recentView != null && TextUtils.equals(event.getControlType(), presenter.getResourceType())) {
            recentView.setThumbPaths(event.getHashMap(), event.getControlType());
        }
    }
}
