/*
 * Hosts a VideoResourceView for one resource type, and drives it with a ResourcePresenter built on
 * that view. In landscape the view is two fifths of the usable width; otherwise it is full width.
 * Each time the view is created or the fragment is shown again, the type's selected list in the
 * shared ResourceSelection singleton is emptied and refilled from the type's resource list. Hiding
 * the fragment empties that list and leaves search. The fragment stays registered on the default
 * EventBus from onCreate to onDestroy so that bus events can reload collected resources.
 */
package hik.bussiness.isms.vmspad.resource;

import com.blankj.utilcode.util.ScreenUtils;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;


import hik.bussiness.isms.vmspad.ResourceSelection;
import hik.bussiness.isms.vmspad.event.RefreshCollectEvent;
import hik.common.isms.basic.base.BaseFragment;
import hik.common.isms.basic.utils.NavBarUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ResourcesSelectFragment extends BaseFragment {

    private ResourceContract.Presenter presenter;
    private int itemWidth = 0;
    private Activity activity;
    private VideoResourceView resourceView;

    /**
     * Arguments carry the resource type and the edit flag under two keys that onCreateView reads
     * back, so a key change must be made in both places.
     */
    public static ResourcesSelectFragment newInstance(String type,boolean isEdit) {
        ResourcesSelectFragment fragment = new ResourcesSelectFragment();
        Bundle args = new Bundle();
        args.putString("args_fragment_resource_type",type);
        args.putBoolean("args_fragment_multi_select",isEdit);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for building the view in onCreateView and set to null in onDestroy.
        this.activity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy; without that pairing EventBus
        // would keep delivering to a destroyed fragment.
        EventBus.getDefault().register(this);
        // When ScreenUtils.isLandscape() holds, the view takes two fifths of the usable width, e.g. (2000 - 0) * 2 / 5
        // = 800 px; otherwise it fills the parent.
        if (ScreenUtils.isLandscape()) {
            itemWidth = (NavBarUtils.getScreenWidthExcludingNav(getContext()) - NavBarUtils.getNavigationBarOffset(getContext(), false)) * 2 / 5;
        } else {
            itemWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        resourceView = new VideoResourceView(activity);
        resourceView.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        // The presenter exists only from here on, so onResume, onHiddenChanged and both setters
        // rely on onCreateView having run first.
        presenter = new ResourcePresenter(resourceView);
        if(getArguments() != null) {
            presenter.setEditMode(getArguments().getBoolean("args_fragment_multi_select"));
            presenter.setResourceType(getArguments().getString("args_fragment_resource_type"));
        }
        // Clearing before addAll makes the selection start as exactly the type's resource list
        // instead of growing on every view creation.
        ResourceSelection.getInstance().getSelectedList(presenter.getResourceType()).clear();
        ResourceSelection.getInstance().getSelectedList(presenter.getResourceType()).addAll(ResourceSelection.getInstance().getResourceList(presenter.getResourceType()));
        return resourceView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change can arrive before the view exists or before it has layout params,
        // and then there is nothing to resize.
        if (resourceView == null || resourceView.getLayoutParams() == null) {
            return;
        }
        if (ScreenUtils.isLandscape()) {
            // Width is recomputed with the same rule as onCreate, so rotating switches between the
            // two-fifths and full-width layouts.
            itemWidth = (NavBarUtils.getScreenWidthExcludingNav(getContext()) - NavBarUtils.getNavigationBarOffset(getContext(), false)) * 2 / 5;
        } else {
            itemWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        resourceView.getLayoutParams().width = itemWidth;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the fragment comes back to the foreground, not only on first display.
        presenter.reloadAll();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding drops the selection and leaves search. Showing again reseeds the selection from
        // the resource list, reloads, updates the shown count and then resumes search.
        if(hidden) {
            ResourceSelection.getInstance().getSelectedList(presenter.getResourceType()).clear();
            resourceView.exitSearch();
        } else {
            ResourceSelection.getInstance().getSelectedList(presenter.getResourceType()).clear();
            ResourceSelection.getInstance().getSelectedList(presenter.getResourceType()).addAll(ResourceSelection.getInstance().getResourceList(presenter.getResourceType()));
            presenter.reloadAll();
            resourceView.updateSelectedCount();
            resourceView.resumeSearch();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExtraViewClick(RefreshCollectEvent event) {
        // Only events with id 12296 reload collected resources. The null check covers events
        // delivered before onCreateView has built the presenter.
        if(event.getEventId() == 12296 && presenter != null) {
            presenter.loadCollected();
        }
    }

    public void setResourceType(String type) {
        presenter.setResourceType(type);
    }

    public void setMultiSelect(boolean isEdit) {
        presenter.setEditMode(isEdit);
    }
}
