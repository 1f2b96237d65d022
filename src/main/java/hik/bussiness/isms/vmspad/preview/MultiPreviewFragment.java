/*
 * Runs a multi-window live preview screen: it assigns chosen resources to the windows of a
 * WindowGroup, keeps a map from each resource's index code to the window showing it, and mirrors
 * that choice into the shared ResourceSelection list under the key "preview". Resources arrive
 * either as EventBus VideoPlayEvents or from the saved list read on first lazy load, and both
 * paths go through handlePreviewEvent into showResource or showResources. A one-second
 * self-rescheduling runnable sums byte counters of windows in player status 3 and writes speed and
 * running total to every window and to the header text. Visibility and lifecycle callbacks pause
 * or resume that timer, restore the window layout, save the selection on stop and clear it on
 * destroy, and they rely on the views and timer built in onCreateView.
 */
package hik.bussiness.isms.vmspad.preview;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.altelor.GLog;

import hik.bussiness.isms.vmspad.R;
import hik.bussiness.isms.vmspad.ResourceSelection;
import hik.bussiness.isms.vmspad.UpdateTimer;
import hik.bussiness.isms.vmspad.data.ResourceCacheRepository;
import hik.bussiness.isms.vmspad.data.VmsPadDataSource2;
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
import hik.common.isms.player.utils.TrafficFormatter;
import hik.common.isms.vmslogic.data.bean.ResourceBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment lifecycle order matters here: EventBus registration and the data source come from
 * onCreate, while the window adapter, control view and timer only exist after onCreateView, so any
 * path that touches them needs the view to have been created.
 */
public class MultiPreviewFragment extends LazyBaseFragment {
    private WindowGroup windowGroup;
    private PreviewControlView controlView;
    private WindowGroupAdapter windowGroupAdapter;
    private ViewStub licenceLimitStub;
    private View licenceLimitView;
    private TextView indicatorText;
    private TextView trafficText;

    /**
     * Reads and writes the saved "preview" resource list; saveResources in onStop and
     * takeSavedWall in loadPreviewResources use the same key, so what is saved on stop is what a
     * later lazy load reads back.
     */
    private VmsPadDataSource2 resourceDataSource;
    /**
     * Index code of a resource mapped to the window currently given that resource; showResource
     * and showResources use it to find and stop a window already showing the same code, and
     * onLazyLoad treats an empty map as "nothing loaded yet".
     */
    private HashMap<String, PreviewWindowView> previewWindowMap;
    private UpdateTimer previewTimer;

    /**
     * Set by handleDragRelease from the dragged window's screen position and read by onDragEnd to
     * decide whether the drag closes the window.
     */
    private boolean dragInDeleteArea = false;
    /**
     * Tracks whether the resource picker was last shown or hidden by this fragment; landscape
     * single taps read it to close the picker instead of toggling the info layout.
     */
    private boolean resourceSelectShowing = false;
    /**
     * Running sum of positive per-tick deltas, never reset here, so it keeps growing for the
     * fragment's lifetime.
     */
    private long totalTrafficBytes = 0;
    /**
     * Cleared while the licence limit notice is shown, which blocks opening the picker from
     * onExtraViewClick.
     */
    private boolean previewAllowed = true;

    /**
     * Per-tick traffic accounting. For each window in player status 3 it adds the current and
     * previous totals, then stores the current total as the new previous one, so the next tick
     * only sees bytes received since this one.
     */
    private final Runnable trafficUpdater = new Runnable() {
        @Override
        public void run() {
            // Example: two windows at totals 5000 and 3000 with previous totals 4000 and 2500 give
            // 8000 minus 6500, a delta of 1500 bytes for this tick.
            long curTrafficTotalBytes = 0, lastTrafficTotalBytes = 0;
            for (WindowItemView windowItemView : windowGroupAdapter.getAllWindows()) {
                PreviewWindowView previewView = (PreviewWindowView) windowItemView;
                if (previewView.getPlayerStatus() == 3) {
                    curTrafficTotalBytes += previewView.getTotalTraffic();
                    lastTrafficTotalBytes += previewView.getLastTotalTraffic();
                    previewView.setLastTotalTraffic(previewView.getTotalTraffic());
                }
            }
            // A zero or negative delta, for example when a window's counter has restarted, is
            // still formatted as the speed but is not added to the running total, so the total
            // never decreases.
            long trafficBytesOfSecond = curTrafficTotalBytes - lastTrafficTotalBytes;
            if (trafficBytesOfSecond > 0) {
                totalTrafficBytes += trafficBytesOfSecond;
            }
            String speed = TrafficFormatter.formatSpeed(trafficBytesOfSecond);
            String trafficTotal = TrafficFormatter.formatTotal(totalTrafficBytes);
            // Every window gets the same aggregated strings, including windows that are not in
            // status 3.
            for (WindowItemView windowItemView : windowGroupAdapter.getAllWindows()) {
                PreviewWindowView previewView = (PreviewWindowView) windowItemView;
                previewView.setTrafficText(speed, trafficTotal);
            }
            if (trafficText != null) {
                trafficText.setText(MessageFormat.format("{0}  {1}", speed, trafficTotal));
            }
            // The runnable reschedules itself after 1000 ms, so the loop continues only while the
            // timer keeps accepting updates; pause and stop in updatePreviewState and onDestroy
            // control it.
            previewTimer.scheduleUpdateDelayed(1000);
        }
    };

    public static MultiPreviewFragment newInstance() {
        return new MultiPreviewFragment();
    }

    /**
     * Registers for EventBus here and unregisters in onDestroy, so events can arrive before the
     * view exists.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        resourceDataSource = new ResourceCacheRepository();
    }

    /**
     * Builds the view, then wires windows before listeners because initWindowListeners reads
     * windowGroupAdapter, which initWindows assigns; the traffic timer is created last and started
     * right away with trafficUpdater.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.isms_vmspad_fragment_multi_preview, container, false);
        windowGroup = contentView.findViewById(R.id.window_group);
        windowGroup.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.isms_portal_black));
        controlView = contentView.findViewById(R.id.preview_control_view);
        indicatorText = contentView.findViewById(R.id.indicator_text);
        trafficText = contentView.findViewById(R.id.show_traffic_text);
        licenceLimitStub = contentView.findViewById(R.id.licence_limit_stub);

        initWindows();
        initWindowListeners();

        // 启动预览流量刷新
        previewTimer = new UpdateTimer(contentView);
        previewTimer.start(trafficUpdater);

        return contentView;
    }

    /**
     * Saves the current "preview" list before super.onStop, then marks windows invisible and
     * pauses the timer; isLogEvent is true, so no statistics event end is logged from here.
     */
    @Override
    public void onStop() {
        // 进入后台时，备份已选资源
        resourceDataSource.saveResources(ResourceSelection.getInstance().getResourceList("preview"), "preview");
        GLog.e("MultiPreviewFragment", "The MultiPreviewFragment into background ,DataSource is saving MementoResources!");
        super.onStop();
        updatePreviewState(false, true);
    }

    @Override
    public void onDestroy() {
        // The timer is stopped after super.onDestroy; previewTimer exists only if the view was
        // created.
        super.onDestroy();
        // 停止每秒的流量刷新Runnable
        if (previewTimer != null) {
            previewTimer.stop();
        }
        EventBus.getDefault().unregister(this);
        // 清空预览所选资源
        ResourceSelection.getInstance().clearPreview();
        GLog.e("MultiPreviewFragment", "The MultiPreviewFragment destroyed!");
    }

    /**
     * windowGroup.init must run before getWindowGroupAdapter so the adapter and its selected
     * window exist; the control view is pointed at the selected window and the indicator starts
     * from the adapter's current index and mode.
     */
    private void initWindows() {
        windowGroup.init();
        windowGroupAdapter = windowGroup.getWindowGroupAdapter();
        controlView.setCurrentItemView(windowGroupAdapter.getSelectedWindow());
        controlView.setWindowGroupHelper(windowGroup);
        controlView.setWindowModeButton(WindowGroup.DEFAULT_WINDOW_MODE);

        updateWindowCountText(windowGroupAdapter.getCurrentIndex(), windowGroupAdapter.getWindowMode());

        previewWindowMap = new HashMap<>(16);
    }

    /**
     * Installs four adapter-level listeners and then per-window listeners on each window returned
     * by getAllWindows at this time; windows are cast to PreviewWindowView throughout, so the
     * group must only hold that type.
     */
    private void initWindowListeners() {
        windowGroupAdapter.addOnWindowSelectListener(new WindowGroupAdapter.OnWindowSelectListener() {
            @Override
            public void onWindowSelected(WindowItemView itemView) {
                // On a new selection, voice talk and surface callbacks are detached from every
                // window before the control view is moved to the new one, so no previous window
                // keeps reporting to the controls.
                for (WindowItemView child : windowGroupAdapter.getAllWindows()) {
                    PreviewWindowView childWindowContainer = (PreviewWindowView) child;
                    childWindowContainer.setVoiceTalkOpenListener(null);
                    childWindowContainer.setSurfaceCallback(null);
                }
                controlView.setCurrentItemView(itemView);
            }
        });

        windowGroupAdapter.addOnWindowModeChangeListener(new WindowGroupAdapter.OnWindowModeChangeListener() {
            @Override
            public void onModeChanged(int oldIndex, int newIndex, int oldMode, int windowMode) {
                controlView.setWindowModeButton(windowMode);
                updateWindowCountText(newIndex, windowMode);

                // All windows first get their traffic area hidden and their add icon set for the
                // new mode; only the selected window may be shown again just below.
                for (WindowItemView itemView : windowGroupAdapter.getAllWindows()) {
                    PreviewWindowView previewView = (PreviewWindowView) itemView;
                    previewView.setAddChannelIcon(windowMode);
                    previewView.setTrafficVisible(false);
                }
                PreviewWindowView selectedWindow = (PreviewWindowView) windowGroupAdapter.getSelectedWindow();
                // 窗口模式修改后，如果为单窗口，显示选中窗口的流量区域；否则隐藏
                if (windowMode == 1) {
                    if (trafficText != null) {
                        trafficText.setVisibility(View.INVISIBLE);
                    }
                    selectedWindow.setTrafficVisible(true);
                } else {
                    if (trafficText != null) {
                        trafficText.setVisibility(View.VISIBLE);
                    }
                    selectedWindow.setTrafficVisible(false);
                }

                // Runs only on leaving mode 3: windows with serial 16 or above are closed through
                // closeWindow, which also drops them from the selection and map, while windows in
                // player status 1 are left untouched.
                if (oldMode == 3 && windowMode != 3) {
                    // 窗口切换为其他模式以后，关闭序号不小于 16 的窗口预览
                    for (WindowItemView itemView : windowGroupAdapter.getAllWindows()) {
                        PreviewWindowView previewView = (PreviewWindowView) itemView;
                        if (previewView.getWindowSerial() < 16) {
                            continue;
                        }

                        if (previewView.getPlayerStatus() == 1) {
                            continue;
                        }
                        closeWindow(previewView);
                    }
                }
            }
        });

        windowGroupAdapter.addOnWindowIndexChangeListener(new WindowGroupAdapter.OnWindowIndexChangeListener() {
            @Override
            public void onWindowIndexChanged(int newIndex, int windowMode, int windowSum) {
                updateWindowCountText(newIndex, windowMode);
            }
        });

        // Drag handling only reacts when the dragged window's player status is not 1; swaps, moves
        // and focus need no action here.
        windowGroupAdapter.addWindowGroupListener(new WindowGroupAdapter.WindowGroupListener() {
            @Override
            public void onDragStart(int fromIndex, WindowItemView fromItem, WindowItemView toItem) {
                PreviewWindowView previewWindowView = (PreviewWindowView) fromItem;
                if (previewWindowView.getPlayerStatus() != 1) {
                    // Shows the delete area first, then immediately evaluates the window position
                    // so the area's colour and icon match where the window is.
                    setDragDeleteVisible(true);
                    handleDragRelease(fromItem);
                }
            }
            @Override
            public void onDragEnd(int fromIndex, WindowItemView fromItem, WindowItemView toItem) {
                PreviewWindowView previewWindowView = (PreviewWindowView) fromItem;
                if (previewWindowView.getPlayerStatus() != 1) {
                    setDragDeleteVisible(false);
                    // dragInDeleteArea holds the value from the most recent handleDragRelease
                    // call; closeWindow removes the resource from the selection and map as well as
                    // stopping it.
                    if (dragInDeleteArea) {
                        // 拖拽到删除界面
                        closeWindow(previewWindowView);
                    }
                }
            }
            @Override
            public void onWindowSwapped(int fromIndex, int toIndex, WindowItemView fromItem, int from, int to) { }
            @Override
            public void onWindowMoved(int fromIndex, WindowItemView fromItem, int from, int to) { }
            @Override
            public void onWindowFocused(WindowItemView itemView) {}
        });

        for (WindowItemView itemView : windowGroupAdapter.getAllWindows()) {
            itemView.setOnWindowSelectedListener(new WindowItemView.OnWindowSelectedListener() {
                @Override
                public void onWindowSelected(WindowItemView windowItemView, boolean isSelected) {
                    PreviewWindowView selectedWindow = (PreviewWindowView) windowItemView;
                    if (windowGroupAdapter.getWindowMode() == 1) {
                        selectedWindow.setTrafficVisible(true);
                    } else {
                        selectedWindow.setTrafficVisible(false);
                    }

                    if (selectedWindow.isZoomEnabled()) {
                        selectedWindow.toggleDigitalZoom();
                    }
                }
            });

            final PreviewWindowView previewView = (PreviewWindowView) itemView;
            previewView.setPlayerViewOnClickListener(new PreviewWindowView.PlayerViewClickListener() {
                @Override
                public void onPlayerViewClick(View view) {
                    // Tapping a window's player view opens the picker in single-select mode,
                    // unlike the event-driven path which opens it multi-select.
                    showResourceSelect(false);
                }
            });
            previewView.setOnPlayStatusChangeListener(new PreviewWindowView.PlayStatusListener() {
                @Override
                public void onStatusChanged(int newStatus) {
                    controlView.updateButtonStates();
                }
            });
            previewView.setOnCollectButtonClickListener(new PreviewWindowView.CollectButtonListener() {
                @Override
                public void onCollectClick(boolean isCollect) {
                    // Posts a RefreshCollectEvent with id 12296 on every collect click regardless
                    // of isCollect; the flag itself is not sent.
                    RefreshCollectEvent refreshCollectEvent = new RefreshCollectEvent();
                    refreshCollectEvent.setEventId(12296);
                    EventBus.getDefault().post(refreshCollectEvent);
                }
            });
            previewView.setOnSingleClickListener(new WindowItemView.OnSingleClickListener() {
                @Override
                public void onSingleClick(int previousSerial, int serial) {
                    // In landscape, a tap while the resource picker is open only closes the picker
                    // and does not toggle the info layout.
                    if (ScreenUtils.isLandscape()) {
                        if (resourceSelectShowing) {
                            hideResourceSelect();
                            return;
                        }
                    }

                    // previousSerial equal to serial means the tap landed on the window that was
                    // already selected.
                    if (previousSerial == serial) {
                        // 点击已选中的窗口：切换信息框的显示或隐藏
                        previewView.toggleInfoLayout();
                    }
                }
            });
            itemView.setOnOpenDigitalZoomListener(new WindowItemView.OnOpenDigitalZoomListener() {
                @Override
                public void onOpenDigitalZoom() {
                    // Digital zoom is only opened for windows in player status 3 and only when it
                    // is not already enabled, so repeated requests do not toggle it off.
                    if (previewView.getPlayerStatus() != 3) {
                        return;
                    }
                    if (!previewView.isZoomEnabled()) {
                        previewView.toggleDigitalZoom();
                    }
                }
            });
        }
    }

    /**
     * Only resumes previews when the lazy base reports visible; isLogEvent is true so no
     * statistics start event is logged from resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isLazyVisible()) {
            updatePreviewState(true, true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isLazyVisible()) {
            HiDataStatistics.getInstance().logEvent(getActivity(), "onPause");
        }
    }

    /**
     * Hidden-state changes do log statistics events because isLogEvent is false here.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updatePreviewState(!hidden, false);
    }

    /**
     * Saved resources are loaded only when the map is empty, so a repeated lazy load does not
     * replace windows that already hold resources.
     */
    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        if (previewWindowMap.isEmpty()) {
            loadPreviewResources();
        }
    }

    @Override
    protected void onUserVisibilityChanged(boolean isVisible) {
        super.onUserVisibilityChanged(isVisible);
        updatePreviewState(isLazyVisible(), false);
    }

    /**
     * 页面显示/恢复后时调用的方法
     */
    private void updatePreviewState(boolean isVisible, boolean isLogEvent) {
        // Hidden branch: clears the user-visible hint on windows that still have it and pauses the
        // traffic timer, ending the "vmspad_preview" statistics event unless called with
        // isLogEvent true. Visible branch: removes cached "preview" data by parent, restores the
        // adapter at its current index and mode, and resumes the timer.
        if (!isVisible) {
            // 此时fragment被隐藏了
            for (WindowItemView itemView : windowGroupAdapter.getAllWindows()) {
                if (itemView.getUserVisibleHint()) {
                    itemView.setUserVisibleHint(false);
                }
            }
            // 预览流量刷新定时器暂停计时
            previewTimer.pause();

            if (!isLogEvent) {
                HiDataStatistics.getInstance().onEventEnd(getActivity(), "vmspad_preview", null);
            }
        } else {
            // 此时fragment显示了
            clearPreviewData();

            windowGroupAdapter.restoreWindowState(windowGroupAdapter.getCurrentIndex(), windowGroupAdapter.getWindowMode());
            // 预览流量刷新定时器开始计时
            previewTimer.resume();

            if (!isLogEvent) {
                HiDataStatistics.getInstance().onEventStart(getActivity(), "vmspad_preview", null, false);
            }
        }
    }

    /**
     * 加载预览资源
     */
    @SuppressLint("CheckResult")
    public void loadPreviewResources() {
        // Reads the saved list on the io scheduler and delivers on the main thread; the result is
        // wrapped as an all-resources event with id 12290 and passed straight to
        // handlePreviewEvent instead of being posted, so only this fragment handles it. No error
        // consumer is given.
        resourceDataSource.takeSavedWall("preview")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<List<ResourceBean>>() {
                @Override
                public void accept(List<ResourceBean> resourceBeans) throws Exception {
                    VideoPlayEvent eventResult = new VideoPlayEvent();
                    eventResult.setResourceType("preview");
                    eventResult.setEventId(12290);
                    eventResult.setResources(resourceBeans);

                    handlePreviewEvent(eventResult);
                }
            });
    }

    /**
     * 接收资源列表或者显示按钮发送的点击选择事件
     * @param event ResourceViewEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExtraViewClick(ResourceViewEvent event) {
        // Only id 12291 is handled; the picker opens in multi-select mode when the menu key is
        // "vmspad_preview" and the licence notice has not blocked preview.
        if (event.getEventId() != 12291) {
            return;
        }

        if (TextUtils.equals(event.getMenuKey(), "vmspad_preview") && previewAllowed) {
            showResourceSelect(true);
        }
    }

    /**
     * 接收取消收藏的操作，处理预览窗口取消收藏逻辑
     * @param event HideCollectEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleHideCollectEvent(HideCollectEvent event) {
        // Only id 12294 for type "preview" is handled; if a window currently holds the given index
        // code its collect button is unchecked, otherwise nothing happens.
        if (event.getEventId() != 12294) {
            return;
        }

        if (TextUtils.equals(event.getResourceType(), "preview")) {
            String indexCode = event.getResourceIndexCode();
            if (previewWindowMap.containsKey(indexCode)) {
                PreviewWindowView previewWindowView = previewWindowMap.get(indexCode);
                previewWindowView.setCollectButtonCheck(false);
            }
        }
    }

    /**
     * 接收预览页面事件，处理预览窗口资源选择
     * @param event VideoPlayEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePreviewEvent(VideoPlayEvent event) {
        // Any type other than "playback" is accepted, including a null type; ids other than 12289
        // and 12290 are ignored.
        if (TextUtils.equals(event.getResourceType(), "playback")) {
            GLog.d("MultiPlaybackFragment", "handlePlaybackEvent: 这里是预览页面，不接受回放事件");
            return;
        }

        // Id 12289 adds one resource to the selection and recents and puts it in the selected
        // window; id 12290 replaces the whole "preview" list in place, adds all to recents and
        // spreads them over the windows. A null resource or list does nothing.
        if (event.getEventId() == 12289) {
            // 一个资源，需要关闭已打开的资源窗口
            if (event.getResource() != null) {
                ResourceSelection.getInstance().addResource("preview", event.getResource());
                ResourceBean[] resources = {event.getResource()};
                resourceDataSource.addToRecents(Arrays.asList(resources), "preview");
                showResource(event.getResource());
            }
        } else if (event.getEventId() == 12290) {
            // 全部资源，需要关闭已打开的资源窗口
            if (event.getResources() != null) {
                ResourceSelection.getInstance().getResourceList("preview").clear();
                ResourceSelection.getInstance().getResourceList("preview").addAll(event.getResources());
                resourceDataSource.addToRecents(event.getResources(), "preview");
                showResources(event.getResources());
            }
        }
    }

    /**
     * 单个资源播放
     * @param resourceBean 播放资源
     */
    public void showResource(ResourceBean resourceBean) {
        // A resource already shown in some window is first stopped, released and reset to idle
        // there, and its map entry dropped, so one index code never occupies two windows.
        String indexCode = resourceBean.getIndexCode();
        if (previewWindowMap.containsKey(indexCode)) {
            PreviewWindowView previewWindowView = previewWindowMap.get(resourceBean.getIndexCode());
            previewWindowView.stopPlay();
            previewWindowView.release();
            previewWindowView.showIdle();
            previewWindowView.hideTalkError();
            previewWindowMap.remove(indexCode);
        }
        hideResourceSelect();
        controlView.resetControls();

        // The selected window always receives the resource. If it held a different code, that code
        // is taken out of the selection and the map; the same code is kept in the selection and
        // simply reassigned.
        PreviewWindowView previewWindowView = (PreviewWindowView) windowGroupAdapter.getSelectedWindow();
        String oldIndexCode = previewWindowView.getStringData(1);
        if (oldIndexCode != null && !TextUtils.equals(oldIndexCode, indexCode)) {
            ResourceSelection.getInstance().takeResource("preview", oldIndexCode);
            previewWindowMap.remove(oldIndexCode);
        }
        // The map entry is written last, after all removals, so it points at the selected window.
        previewWindowView.setResource(resourceBean);
        previewWindowView.hideTalkError();
        previewWindowMap.put(indexCode, previewWindowView);
    }

    /**
     * 多个资源播放
     *
     * @param resourceBeans 播放资源列表
     */
    public void showResources(List<ResourceBean> resourceBeans) {
        // An empty or null list returns before the picker is hidden or the layout changed.
        if (resourceBeans == null || resourceBeans.isEmpty()) {
            return;
        }

        hideResourceSelect();
        int resourceCount = resourceBeans.size();

        // 设置窗口布局
        setWindowLayout(resourceCount);

        // 窗口匹配
        HashMap<String, PreviewWindowView> map = new HashMap<>();
        // Only windows 0 to 15 are considered, so resources past the sixteenth are never placed;
        // window i receives resource i. New entries are gathered in a local map and merged after
        // the loop, so removing a window's old code later in the loop cannot delete an entry added
        // for an earlier window.
        for (int i = 0; i < 16; i++) {
            final PreviewWindowView previewWindowView = (PreviewWindowView) windowGroupAdapter.getAllWindows().get(i);
            if (previewWindowView == null) {
                break;
            }

            String indexCode = previewWindowView.getStringData(1);

            // Windows whose status is not 1 are replaced only when their code differs from the new
            // one; a window already showing the same code keeps playing and keeps its existing map
            // entry. Windows in status 1 are just given the resource and recorded.
            if (i < resourceCount) {
                // 如果窗口在播放，就覆盖上一个资源
                if (previewWindowView.getPlayerStatus() != 1) {
                    if (!TextUtils.equals(indexCode, resourceBeans.get(i).getIndexCode())) {
                        previewWindowView.stopPlay();
                        previewWindowView.release();
                        previewWindowView.showIdle();

                        previewWindowMap.remove(indexCode);
                        map.put(resourceBeans.get(i).getIndexCode(), previewWindowView);
                        previewWindowView.setResource(resourceBeans.get(i));
                        previewWindowView.hideTalkError();
                    }
                    // The control view is reset against each non-status-1 window in turn and then
                    // pointed back at the selected window after the loop.
                    controlView.setCurrentItemView(previewWindowView);
                    controlView.resetControls();
                } else {
                    // 如果不在播放状态，则放到map里面
                    map.put(resourceBeans.get(i).getIndexCode(), previewWindowView);
                    previewWindowView.setResource(resourceBeans.get(i));
                }
            } else {
                // Windows past the resource count are cleared unless their status is 1; their
                // codes are removed from the map but, unlike closeWindow, not from the selection,
                // since handlePreviewEvent has just replaced that list.
                if (previewWindowView.getPlayerStatus() != 1) {
                    previewWindowView.stopPlay();
                    previewWindowView.release();
                    previewWindowView.showIdle();
                    previewWindowView.hideTalkError();

                    previewWindowMap.remove(indexCode);
                }
            }
        }

        previewWindowMap.putAll(map);
        controlView.setCurrentItemView(windowGroupAdapter.getSelectedWindow());
    }

    /**
     * Re-inits the group and restores it at index 0 with a mode picked from the count: up to 4
     * resources give mode 2, 5 to 9 give mode 3, 10 or more give mode 4. Example: 7 resources fall
     * in the middle range, so mode 3 at index 0.
     */
    private void setWindowLayout(int resourceCount) {
        windowGroup.init();

        final int windowCount;
        final int windowMode;
        if (resourceCount > 4 && resourceCount <= 9) {
            windowCount = 3;
        } else if (resourceCount > 9) {
            windowCount = 4;
        } else {
            windowCount = 2;
        }

        windowMode = windowCount;
        windowGroupAdapter.restoreWindowState(0, windowMode);
    }

    /**
     * Removes the window's resource from both the selection and the map before stopping playback
     * and resetting the window to idle, then resets the control view.
     */
    private void closeWindow(PreviewWindowView previewWindowView) {
        String indexCode = previewWindowView.getStringData(1);
        ResourceSelection.getInstance().takeResource("preview", indexCode);

        previewWindowMap.remove(indexCode);

        previewWindowView.stopPlay();
        previewWindowView.release();
        previewWindowView.showIdle();
        previewWindowView.hideTalkError();

        controlView.resetControls();
    }

    /**
     * 显示预览资源列表
     * @param isMultiSelect 多选标志
     */
    private void showResourceSelect(boolean isMultiSelect) {
        // The picker is looked up by the tag "fragment_preview". Absent, it is added over
        // android.R.id.content with the requested mode; present and visible, this call hides it
        // instead, so repeated calls toggle; present but hidden, its mode and type are updated and
        // it is shown.
        ResourcesSelectFragment resourcesSelectFragment = (ResourcesSelectFragment)
                getFragmentManager().findFragmentByTag("fragment_preview");
        if (resourcesSelectFragment == null) {
            FragmentUtils.addFragment(getFragmentManager(),
                    ResourcesSelectFragment.newInstance("preview", isMultiSelect),
                    android.R.id.content, "fragment_preview");
        } else {
            if (resourcesSelectFragment.isVisible()) {
                hideResourceSelect();
                return;
            }

            resourcesSelectFragment.setMultiSelect(isMultiSelect);
            resourcesSelectFragment.setResourceType("preview");
            FragmentUtils.showFragment(getFragmentManager(), "fragment_preview");
        }
        // Reached only on the add and show paths, since the toggle-off path returns after
        // hideResourceSelect has already cleared the flag.
        resourceSelectShowing = true;
    }

    /**
     * 隐藏预览资源列表页面
     */
    private void hideResourceSelect() {
        FragmentUtils.hideFragment(getFragmentManager(), "fragment_preview");
        resourceSelectShowing = false;
    }

    /**
     * Maps mode to the divisor shown in the indicator: mode 1 gives 16, mode 4 gives 1, mode 3
     * gives 2 and any other mode gives 4. Example: index 0 in mode 2 shows "1/4", because the
     * index is shown one-based.
     */
    public void updateWindowCountText(int windowIndex, int windowMode) {
        final int sum;

        switch (windowMode) {
            case 1:
                sum = 16;
                break;
            case 4:
                sum = 1;
                break;
            case 3:
                sum = 2;
                break;
            default:
                sum = 4;
                break;
        }

        indicatorText.setText(MessageFormat.format("{0}/{1}", windowIndex + 1, sum));
    }

    /**
     * Compares the top edge of the dragged window on screen with the status bar height plus 30 dp.
     * Example: a 24 px status bar and 30 dp at density 2 (60 px) give 84 px, so a window top at y
     * 50 counts as inside the delete area.
     */
    private void handleDragRelease(WindowItemView dragWindow) {
        dragInDeleteArea = false; // 清空拖到关闭区域的标志位，下面会重新赋值
        int[] location = new int[2];
        dragWindow.getLocationOnScreen(location);
        int statusHeight = BarUtils.getStatusBarHeight();
        int topMenuHeight = SizeUtils.dp2px(30f);
        int deleteAreaHeight = statusHeight + topMenuHeight;
        String colorName = "isms_vmspad_drag_delete_color";
        String imageName = "isms_vmspad_icon_window_closed_video";
        // Inside the area the delete colour and closed icon are posted and the flag set; otherwise
        // the default drag colour stays and the not-closed icon is used.
        if (location[1] < deleteAreaHeight) {
            colorName = "isms_vmspad_delete_color";
            imageName = "isms_vmspad_icon_window_closed_video";
            dragInDeleteArea = true;
        } else {
            dragInDeleteArea = false;
            imageName = "isms_vmspad_icon_window_no_closed_video";
        }
        postWindowEvent(true, colorName, imageName);
    }

    /**
     * Uses the default drag colour and not-closed icon, so showing or hiding the area always
     * starts from the neutral look.
     */
    public void setDragDeleteVisible(boolean visible) {
        postWindowEvent(visible, "isms_vmspad_drag_delete_color", "isms_vmspad_icon_window_no_closed_video");
    }

    /**
     * Wraps the drag-area state in a WindowEvent created with 4096 and posts it on the default
     * EventBus; whatever displays the delete area is expected to subscribe to it.
     */
    public void postWindowEvent(boolean visible, String colorName, String imageName) {
        // 发送拖拽布局的显示状态
        WindowEvent dragEvent = new WindowEvent(4096);
        dragEvent.setVisibility(visible);
        dragEvent.setColorName(colorName);
        dragEvent.setImageName(imageName);
        EventBus.getDefault().post(dragEvent);
    }

    /* 授权过期 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleShowLicenceLimitEvent(LicenceLimitEvent event) {
        // Only id 4102 is handled. Any progress dialog is dismissed first, which also ends the one
        // opened by the notice's refresh button, and the picker is hidden whether the notice is
        // being shown or removed.
        if (event.getEventId() != 4102) {
            return;
        }

        ProgressDialogUtils.dismissProgressDialog();
        previewAllowed = !event.isShow();

        hideResourceSelect();
        if (event.isShow()) {
            showLicenceLimit();
        } else {
            hideLicenceLimit();
        }
    }

    /**
     * 隐藏授权过期提示框
     */
    private void hideLicenceLimit() {
        if (licenceLimitView == null) return;
        licenceLimitView.setVisibility(View.GONE);
    }

    /**
     * 显示授权过期提示框
     */
    private void showLicenceLimit() {
        // A ViewStub can be inflated only once, so the inflated view is kept and later calls just
        // make it visible again; the refresh listener is attached on that first inflation only.
        if (licenceLimitView == null) {
            licenceLimitView = licenceLimitStub.inflate();
            View refreshView = licenceLimitView.findViewById(R.id.limit_refresh_view);
            refreshView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProgressDialogUtils.showProgressDialogWithTip(getActivity(), R.string.isms_vmspad_refresh);
                    // Refresh only removes cached preview data and leaves the progress dialog up;
                    // the next licence event handled by this fragment dismisses it.
                    clearPreviewData();
                }
            });
        }
        licenceLimitView.setVisibility(View.VISIBLE);
    }

    /**
     * Removes cached resources grouped under the parent "preview"; also run each time the fragment
     * becomes visible through updatePreviewState.
     */
    private void clearPreviewData() {
        resourceDataSource.removeResourcesByParent("preview");
    }
}
