/*
 * Hosts a grid of playback windows and routes resources into them. EventBus events arrive between
 * registration in onCreate and removal in onDestroy. They carry single or multiple resources,
 * selector requests, collect-state changes and licence-limit notices. playResource and
 * playResources assign resources to windows and keep windowsByIndexCode in step, so an index code
 * maps to the window showing it. Lifecycle and visibility callbacks funnel into
 * updatePlaybackVisibility, and dragging a window near the top of the screen marks it for release
 * when the drag ends.
 */
package hik.bussiness.isms.vmspad.playback;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.altelor.GLog;

import hik.bussiness.isms.vmspad.R;
import hik.bussiness.isms.vmspad.ResourceSelection;
import hik.bussiness.isms.vmspad.data.VmsPadDataSource2;
import hik.bussiness.isms.vmspad.data.ResourceCacheRepository;
import hik.bussiness.isms.vmspad.event.HideCollectEvent;
import hik.bussiness.isms.vmspad.event.LicenceLimitEvent;
import hik.bussiness.isms.vmspad.event.RefreshCollectEvent;
import hik.bussiness.isms.vmspad.event.ResourceViewEvent;
import hik.bussiness.isms.vmspad.event.VideoPlayEvent;
import hik.bussiness.isms.vmspad.resource.ResourcesSelectFragment;
import hik.bussiness.isms.vmspad.widget.window.WindowGroup;
import hik.bussiness.isms.vmspad.widget.window.WindowGroupAdapter;
import hik.bussiness.isms.vmspad.widget.window.WindowItemView;
import hik.common.hi.core.function.datastatistics.HiDataStatistics;
import hik.common.isms.basic.base.LazyBaseFragment;
import hik.common.isms.basic.event.WindowEvent;
import hik.common.isms.basic.utils.FragmentUtils;
import hik.common.isms.basic.utils.ProgressDialogUtils;
import hik.common.isms.vmslogic.data.bean.ResourceBean;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MultiPlaybackFragment extends LazyBaseFragment {

    private WindowGroup windowGroup;
    private PlaybackControlView playbackControlView;
    /**
     * Set by onWindowDragging when the dragged window's top is above the delete threshold;
     * onDragEnd reads it to decide whether to release the window.
     */
    private boolean deleteWhenDropped;
    /**
     * Maps a resource index code to the window playing it. playResource and playResources consult
     * it to stop a resource already shown elsewhere, releaseWindow removes entries, and
     * handleHideCollectEvent finds windows through it. The initial capacity of 4 matches the four
     * windows playResources walks.
     */
    private HashMap<String, PlaybackWindowView> windowsByIndexCode;

    private WindowGroupAdapter windowGroupAdapter;

    /**
     * True while the selector has been shown through showResourceSelector; a landscape single tap
     * uses it to close the selector instead of toggling the info layout.
     */
    private boolean resourceSelectShown = false;
    private boolean initialized = false;
    private ViewStub licenceLimitStub;
    /**
     * Inflated from licenceLimitStub on the first showLicenceLimitView call and reused afterwards;
     * while it is null, hideLicenceLimitView has nothing to hide.
     */
    private View licenceLimitView;
    private VmsPadDataSource2 resourceRepository;
    /**
     * Cleared while a licence limit is shown; onExtraViewClick opens the selector only while this
     * is true.
     */
    private boolean licenceAllowed = true;

    public static MultiPlaybackFragment newInstance() {
        return new MultiPlaybackFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before registering on the bus, so handlers that call addToRecents find it set.
        resourceRepository = new ResourceCacheRepository();
        // Registration spans onCreate to onDestroy, so events are handled while the view is hidden
        // or stopped; handlers that touch windows need onCreateView to have set
        // windowGroupAdapter.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores windows only when the lazy fragment is visible; passing true for
        // isOnResumeOrStop skips the statistics start event.
        if (isLazyVisible()) {
            updatePlaybackVisibility(true, true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isLazyVisible()) {
            HiDataStatistics.getInstance().logEvent(getActivity(), "onPause");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Always hides the windows, whatever the lazy visibility; passing true keeps the
        // statistics end event from being logged here.
        updatePlaybackVisibility(false, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Resets the playback entries held by the ResourceSelection singleton, which outlives this
        // fragment.
        ResourceSelection.getInstance().clearPlayback();
        GLog.e("MultiPlaybackFragment", "The MultiPlaybackFragment destroyed!");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.isms_vmspad_fragment_multi_playback, container, false);
        windowGroup = root.findViewById(R.id.window_group);
        windowGroup.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.isms_portal_black));
        playbackControlView = root.findViewById(R.id.playback_control_view);
        licenceLimitStub = root.findViewById(R.id.licence_limit_stub);
        // setupWindows must run first because it sets windowGroupAdapter, which
        // setupWindowListeners uses.
        setupWindows();
        setupWindowListeners();
        return root;
    }

    private void setupWindows() {
        // init must come before getWindowGroupAdapter so the adapter and its windows exist before
        // the control view is given the selected window.
        windowGroup.init();
        windowGroupAdapter = windowGroup.getWindowGroupAdapter();
        playbackControlView.setCurrentItemView(windowGroupAdapter.getSelectedWindow());
        playbackControlView.setWindowGroupHelper(windowGroup);
        windowsByIndexCode = new HashMap<>(4);
    }

    private void setupWindowListeners() {
        // On a layout mode change, each window refreshes its add-channel icon for the new mode;
        // the cast expects every window in the group to be a PlaybackWindowView.
        windowGroupAdapter.addOnWindowModeChangeListener(new WindowGroupAdapter.OnWindowModeChangeListener() {
            @Override
            public void onModeChanged(int oldIndex, int newIndex, int oldMode, int windowMode) {
                for (WindowItemView windowItemView : windowGroupAdapter.getAllWindows()) {
                    PlaybackWindowView playbackView = (PlaybackWindowView) windowItemView;
                    playbackView.setAddChannelIcon(windowMode);
                }
            }
        });
        // The query-record and surface callbacks are cleared on every window before the control
        // view switches to the newly selected window.
        windowGroupAdapter.addOnWindowSelectListener(new WindowGroupAdapter.OnWindowSelectListener() {
            @Override
            public void onWindowSelected(WindowItemView window) {
                for (WindowItemView windowItemView : windowGroupAdapter.getAllWindows()) {
                    PlaybackWindowView playbackView = (PlaybackWindowView) windowItemView;
                    playbackView.setOnShowQueryRecordInfo(null);
                    playbackView.setSurfaceCallback(null);
                }
                playbackControlView.setCurrentItemView(window);
            }
        });

        windowGroupAdapter.addWindowGroupListener(new WindowGroupAdapter.WindowGroupListener() {
            @Override
            public void onWindowSwapped(int fromIndex, int toIndex, WindowItemView fromItem, int x, int y) {

            }

            @Override
            public void onWindowMoved(int fromIndex, WindowItemView fromItem, int x, int y) {

            }

            @Override
            public void onWindowFocused(WindowItemView currentWindow) {

            }

            @Override
            public void onDragStart(int previousIndex, WindowItemView previousWindow, WindowItemView currentWindow) {
                // Drag deletion applies only to windows whose player status is not 1. For those,
                // the delete area is shown and the delete decision is computed from the window's
                // current position.
                PlaybackWindowView view = (PlaybackWindowView) previousWindow;
                if (view.getPlayerStatus() != 1) {
                    setDragDeleteVisible(true);
                    onWindowDragging(previousWindow);
                }
            }

            @Override
            public void onDragEnd(int previousIndex, WindowItemView previousWindow, WindowItemView currentWindow) {
                // Uses the same status check as onDragStart, so a window with status 1 neither
                // hides the delete area nor is released.
                PlaybackWindowView view = (PlaybackWindowView) previousWindow;
                if (view.getPlayerStatus() != 1) {
                    setDragDeleteVisible(false);
                    // Holds the result of the last onWindowDragging call.
                    if (deleteWhenDropped) {
                        releaseWindow(view);
                    }
                }
            }
        });

        // Per-window listeners are attached once here; each window is cast to PlaybackWindowView.
        for (WindowItemView windowItemView : windowGroupAdapter.getAllWindows()) {

            windowItemView.setOnWindowSelectedListener(new WindowItemView.OnWindowSelectedListener() {
                @Override
                public void onWindowSelected(WindowItemView windowItemView, boolean selected) {
                    PlaybackWindowView view = (PlaybackWindowView) windowItemView;
                    // whether in digitalZooming
                    if (view.isZoomed()) {
                        // Any selection change on a zoomed window turns digital zoom off, whether
                        // the window was selected or deselected.
                        view.toggleZoom();
                    }
                }
            });

            final PlaybackWindowView playbackView = (PlaybackWindowView) windowItemView;
            playbackView.setPlayerViewOnClickListener(new PlaybackWindowView.PlayerClickListener() {
                @Override
                public void onAddChannelClick(View view) {
                    // The add-channel button opens the selector in single-select mode.
                    showResourceSelector(false);
                }
            });

            playbackView.setOnCollectButtonClickListener(new PlaybackWindowView.CollectListener() {
                @Override
                public void onCollectChanged(boolean isChecked) {
                    // Asks other subscribers to refresh collection state; the event carries only
                    // its id, not the resource.
                    RefreshCollectEvent event = new RefreshCollectEvent();
                    event.setEventId(12296);
                    EventBus.getDefault().post(event);
                }
            });

            // In landscape with the selector open, a tap only closes the selector. Otherwise
            // the info layout toggles only when the tapped window was already the current one.
            playbackView.setOnSingleClickListener(new WindowItemView.OnSingleClickListener() {
                @Override
                public void onSingleClick(int previousPosition, int currentPosition) {
                    if (ScreenUtils.isLandscape()) {
                        if (resourceSelectShown) {
                            hideResourceSelector();
                            return;
                        }
                    }
                    if (previousPosition != currentPosition) {
                        return;
                    }

                    playbackView.toggleInfoLayout();
                }
            });
            windowItemView.setOnOpenDigitalZoomListener(new WindowItemView.OnOpenDigitalZoomListener() {
                @Override
                public void onOpenDigitalZoom() {
                    // Digital zoom opens only at player status 3. It toggles only when the window
                    // is not yet zoomed, so a repeated gesture does not turn zoom off.
                    if (playbackView.getPlayerStatus() != 3) {
                        return;
                    }
                    if (!playbackView.isZoomed()) {
                        playbackView.toggleZoom();
                    }
                }
            });
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hidden maps to not visible; false means the statistics start and end events are logged.
        updatePlaybackVisibility(!hidden, false);
    }

    @Override
    protected void onUserVisibilityChanged(boolean isVisibleToUser) {
        super.onUserVisibilityChanged(isVisibleToUser);
        // Passes isLazyVisible() rather than isVisibleToUser, so the visibility that
        // LazyBaseFragment decides drives the windows.
        updatePlaybackVisibility(isLazyVisible(), false);
    }

    /**
     * Hiding clears the user-visible hint on each window that has it set. Showing clears cached
     * playback resources and restores the layout at the adapter's current index and mode. A true
     * isOnResumeOrStop suppresses the vmspad_replay statistics calls, so they are logged only for
     * hidden or user-visibility changes.
     */
    private void updatePlaybackVisibility(boolean visible, boolean isOnResumeOrStop) {
        if (!visible) {
            for (WindowItemView windowItemView : windowGroupAdapter.getAllWindows()) {
                if (windowItemView.getUserVisibleHint()) {
                    windowItemView.setUserVisibleHint(false);
                }
            }
            if (!isOnResumeOrStop) {
                HiDataStatistics.getInstance().onEventEnd(getActivity(), "vmspad_replay", null);

            }
        } else {
            clearCurrentPlayback();
            windowGroupAdapter.restoreWindowState(windowGroupAdapter.getCurrentIndex(), windowGroupAdapter.getWindowMode());
            if (!isOnResumeOrStop) {
                HiDataStatistics.getInstance().onEventStart(getActivity(), "vmspad_replay", null, false);

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExtraViewClick(ResourceViewEvent event) {
        // Only a selector request for the replay menu opens the selector, in multi-select mode,
        // and only while the licence allows it.
        if (12292 == event.getEventId()
                && TextUtils.equals(event.getMenuKey(), "vmspad_replay")) {
            // show selector fragment
            if (licenceAllowed) {
                showResourceSelector(true);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleHideCollectEvent(HideCollectEvent event) {
        // Only playback-type hide events apply. An index code missing from the map is ignored, so
        // windows not showing that resource keep their state.
        if (event.getEventId() == 12294 && TextUtils.equals(event.getResourceType(), "playback")) {
            String indexCode = event.getResourceIndexCode();
            if (windowsByIndexCode.containsKey(indexCode)) {
                windowsByIndexCode.get(indexCode).setCollectButtonCheck(false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePlaybackEvent(VideoPlayEvent event) {
        // Preview events are logged and dropped; event 12289 carries one resource and event 12290
        // carries a list.
        if (TextUtils.equals(event.getResourceType(), "preview")) {
            // 播放来自预览事件的
            GLog.d("MultiPlaybackFragment", "handlePlaybackEvent: 这里是回放页面，不接受预览事件");
        } else {
            if (event.getEventId() == 12289) {
                if (event.getResource() != null) {
                    // A single resource is appended to the shared selection, while a list replaces
                    // the selection.
                    ResourceSelection.getInstance().addResource("playback", event.getResource());
                    // Wrapped in a one-element list because addToRecents takes a list.
                    ResourceBean[] resources = {event.getResource()};
                    resourceRepository.addToRecents(Arrays.asList(resources), "playback");
                    playResource(event.getResource());
                }
            } else if (event.getEventId() == 12290) {
                if (event.getResources() != null) {
                    // clear followed by addAll replaces the shared playback list in place.
                    ResourceSelection.getInstance().getResourceList("playback").clear();
                    ResourceSelection.getInstance().getResourceList("playback").addAll(event.getResources());
                    resourceRepository.addToRecents(event.getResources(), "playback");
                    playResources(event.getResources());
                }
            }
        }
    }


    /**
     * Plays one resource in the selected window. If another window already holds the same index
     * code, that window is stopped, released and set idle first, so the resource is not played
     * twice. The selector is then hidden and the control view reset. Finally, the selected
     * window's previous entry is removed and the new resource is set.
     */
    public void playResource(final ResourceBean resource) {
        final String indexCode = resource.getIndexCode();
        // 防止重复解码，取消当前解码
        if (windowsByIndexCode.containsKey(indexCode)) {
            PlaybackWindowView windowView = windowsByIndexCode.get(resource.getIndexCode());
            // 先停止当前解码
            windowView.stopPlayback();
            windowView.releaseResource();

            windowView.showIdle();
            windowsByIndexCode.remove(indexCode);
        }
        hideResourceSelector();
        playbackControlView.reset();
        PlaybackWindowView dstWindowView = (PlaybackWindowView) windowGroupAdapter.getSelectedWindow();
        // getDataTypeString(1) is the key a window is stored under in the map, here the code of
        // whatever this window held before.
        windowsByIndexCode.remove(dstWindowView.getDataTypeString(1));
        dstWindowView.setResource(resource);

        // A window that already held another resource drops its old map entry before the
        // resource's own index code is added here.
        windowsByIndexCode.put(indexCode, dstWindowView);
    }

    /**
     * Lays out up to four resources, one per window in order, after resetting the layout to index
     * 0 and mode 2. Window i takes resource i if its status is 1 or it holds a different code;
     * otherwise it keeps playing. Windows past the list are stopped unless their status is 1.
     * Example: resources A and B, with windows showing B, A, C and D, end with A in window 0 and B
     * in window 1, windows 2 and 3 idle, and the map holding only A and B.
     */
    public void playResources(List<ResourceBean> resourceList) {
        if (resourceList == null || resourceList.isEmpty()) {
            return;
        }

        hideResourceSelector();
        windowGroup.getWindowGroupAdapter().restoreWindowState(0, 2);

        int resourceCount = resourceList.size();
        HashMap<String, PlaybackWindowView> tempMap = new HashMap<>();
        // Walks a fixed four windows; a null window ends the loop early.
        for (int i = 0; i < 4;i++) {
            PlaybackWindowView playbackWindowView = (PlaybackWindowView) windowGroupAdapter.getAllWindows().get(i);
            if (playbackWindowView == null) {
                break;
            }
            String sourceIndexCode = playbackWindowView.getDataTypeString(1);
            if (i < resourceCount) {
                if (playbackWindowView.getPlayerStatus() == 1) {
                    // A window with status 1 takes the resource without stopping anything first.
                    tempMap.put(resourceList.get(i).getIndexCode(), playbackWindowView);
                    playbackWindowView.setResource(resourceList.get(i));
                } else if (!TextUtils.equals(sourceIndexCode, resourceList.get(i).getIndexCode())){
                    playbackWindowView.stopPlayback();
                    playbackWindowView.releaseResource();
                    playbackWindowView.showIdle();
                    windowsByIndexCode.remove(sourceIndexCode);
                    tempMap.put(resourceList.get(i).getIndexCode(), playbackWindowView);
                    playbackWindowView.setResource(resourceList.get(i));
                }
            } else {
                if (playbackWindowView.getPlayerStatus() != 1) {
                    playbackWindowView.stopPlayback();
                    playbackWindowView.releaseResource();
                    playbackWindowView.showIdle();
                    windowsByIndexCode.remove(sourceIndexCode);
                }
            }
        }
        // New entries are merged only after the loop. Otherwise a later window removing its old
        // code could delete a key just assigned to an earlier window, as when resource A moves
        // from window 2 to window 0.
        windowsByIndexCode.putAll(tempMap);
        // The selected window may now hold a different resource, so the control view is pointed at
        // it again.
        playbackControlView.setCurrentItemView(windowGroupAdapter.getSelectedWindow());
    }

    /**
     * Releases a window dropped on the delete area. Its resource leaves the shared selection and
     * the map, and its callbacks are detached before playback stops. The window is then set idle
     * and the control view reset.
     */
    private void releaseWindow(PlaybackWindowView playbackWindowView) {
        String indexCode = playbackWindowView.getDataTypeString(1);
        ResourceSelection.getInstance().takeResource("playback", indexCode);
        windowsByIndexCode.remove(indexCode);

        playbackWindowView.setOnShowQueryRecordInfo(null);
        playbackWindowView.setSurfaceCallback(null);
        playbackWindowView.stopPlayback();
        playbackWindowView.releaseResource();
        playbackWindowView.showIdle();

        playbackControlView.reset();
    }

    private void showResourceSelector(boolean isMulti) {
        // show selector fragment
        Fragment fragment = getFragmentManager().findFragmentByTag("fragment_playback");
        ResourcesSelectFragment resourcesSelectFragment = (ResourcesSelectFragment) fragment;
        if (resourcesSelectFragment != null) {
            if (fragment.isVisible()) {
                hideResourceSelector();
                return;
            }
            resourcesSelectFragment.setMultiSelect(isMulti);
            resourcesSelectFragment.setResourceType("playback");
            FragmentUtils.showFragment(getFragmentManager(), "fragment_playback");
        } else {
            FragmentUtils.addFragment(getFragmentManager(), ResourcesSelectFragment.newInstance("playback", isMulti), android.R.id.content, "fragment_playback");

        }
        // Not reached on the toggle-hide path, where hideResourceSelector clears the flag.
        resourceSelectShown = true;
    }

    private void hideResourceSelector() {
        // Called from many paths whether or not the selector is showing; the flag is cleared
        // either way.
        FragmentUtils.hideFragment(getFragmentManager(), "fragment_playback");
        resourceSelectShown = false;
    }

    /**
     * The drop counts as a delete only when the window's top edge on screen lies above a threshold
     * of 30 dp plus the status bar. The flag set here is read later by onDragEnd.
     */
    private void onWindowDragging(WindowItemView previousWindow) {
        deleteWhenDropped = false;
        String backgroundColor;
        String endColor;
        int[] location = new int[2];
        previousWindow.getLocationOnScreen(location);
        // For example, with 30 dp as 90 px and a 72 px status bar, the threshold is 162 px: a
        // window whose top is at y 150 is marked for deletion, and one at y 200 is not.
        int deleteTop = SizeUtils.dp2px(30f) + BarUtils.getStatusBarHeight();
        if (location[1] < deleteTop) {
            backgroundColor = "isms_vmspad_delete_color";
            endColor = "isms_vmspad_icon_window_closed_video";
            deleteWhenDropped = true;
        } else {
            backgroundColor = "isms_vmspad_drag_delete_color";
            deleteWhenDropped = false;
            endColor = "isms_vmspad_icon_window_no_closed_video";
        }

        // The delete area stays visible during the drag; only its colour and icon names change
        // with the drop state.
        postWindowEvent(true, backgroundColor, endColor);
    }

    public void setDragDeleteVisible(boolean visible) {
        // Always uses the neutral colour and icon, so the area appears and disappears in its
        // not-delete look.
        postWindowEvent(visible, "isms_vmspad_drag_delete_color", "isms_vmspad_icon_window_no_closed_video");
    }

    /**
     * The colour and icon are passed as resource names, together with visibility, in one
     * WindowEvent posted with id 4096.
     */
    public void postWindowEvent(boolean visible, String backgroundColor, String endColor) {
        WindowEvent windowEvent = new WindowEvent(4096);
        windowEvent.setVisibility(visible);
        windowEvent.setColorName(backgroundColor);
        windowEvent.setImageName(endColor);
        EventBus.getDefault().post(windowEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleShowLicenceLimitEvent(LicenceLimitEvent event) {
        if (event.getEventId() != 4102) {
            return;
        }
        // Dismisses the progress dialog that the limit view's refresh click shows, since a new
        // licence result has arrived.
        ProgressDialogUtils.dismissProgressDialog();
        // 重新设置许可证不允许更新标志
        licenceAllowed = !event.isShow();
        // The selector is hidden whether the limit is being shown or lifted.
        hideResourceSelector();
        if (event.isShow()) {
            showLicenceLimitView();
        } else {
            hideLicenceLimitView();
        }
    }

    private void hideLicenceLimitView() {
        if (licenceLimitView == null) {
            return;
        }
        licenceLimitView.setVisibility(View.GONE);
    }

    private void showLicenceLimitView() {
        if (licenceLimitView == null) {
            // A ViewStub can be inflated only once, so the inflated view is kept and its click
            // listener is attached at that time only.
            licenceLimitView = licenceLimitStub.inflate();
            licenceLimitView.findViewById(R.id.limit_refresh_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProgressDialogUtils.showProgressDialog(getActivity());
                    // 视图被点击后，清除缓存
                    clearCurrentPlayback();
                }
            });
        }
        licenceLimitView.setVisibility(View.VISIBLE);

    }

    private void clearCurrentPlayback() {
        // Removes cached resources whose parent is the playback key; this runs whenever the
        // windows are restored and on the licence refresh click.
        resourceRepository.removeResourcesByParent("playback");
    }
}
