/*
 * Runs a playback screen with a single window that shows the recording passed in through the
 * launching intent. onCreate builds the window group with dragging on and swapping and
 * double-click off, then hooks up the listeners and reads the resource. The resource is loaded
 * into the selected window only once the activity is attached. Dragging a window whose player
 * status is not 1 shows a trash icon in the title bar, and deleteArmed decides whether the window
 * is released when the drag ends. onResume and onStop switch the window's visibility hint on and
 * off.
 */
package hik.bussiness.isms.vmspad.playback;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SizeUtils;

import hik.bussiness.isms.vmspad.R;
import hik.bussiness.isms.vmspad.ResourceSelection;
import hik.bussiness.isms.vmspad.event.RefreshCollectEvent;
import hik.bussiness.isms.vmspad.widget.window.WindowGroup;
import hik.bussiness.isms.vmspad.widget.window.WindowGroupAdapter;
import hik.bussiness.isms.vmspad.widget.window.WindowItemView;
import hik.common.isms.vmslogic.data.bean.ResourceBean;

import org.greenrobot.eventbus.EventBus;

public class SinglePlaybackActivity extends AppCompatActivity {

    private WindowGroup windowGroup;
    private PlaybackControlView controlView;
    //垃圾桶
    private ImageView titleTrashImage;

    private PlaybackWindowView selectedWindow;
    private WindowGroupAdapter windowGroupAdapter;
    //是否是删除动作，正在拖动到垃圾桶图标上，刚松手
    private boolean deleteArmed;
    /**
     * Stays null if the intent had no extra, in which case no resource is ever loaded.
     */
    private ResourceBean playbackResource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.isms_vmspad_activity_single_playback);
        windowGroup = findViewById(R.id.window_group);
        controlView = findViewById(R.id.playback_control_view);
        // Must run after the two findViewById calls, because the init methods use windowGroup and
        // controlView.
        initViews();
        initWindowGroup();
        initWindowListeners();
        Intent intent = getIntent();
        if (intent != null) {
            // Only read here; the window receives it later in onAttachedToWindow, once the views
            // are set up.
            playbackResource = intent.getParcelableExtra("args_activity_single_playback");
        }
    }

    private void initViews() {
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleTrashImage = findViewById(R.id.title_trash_image);
    }

    private void initWindowGroup() {
        windowGroup.init();

        windowGroupAdapter = windowGroup.getWindowGroupAdapter();
        // With swapping and double-click off and dragging on, a drag can only lead to deletion,
        // not to rearranging windows.
        windowGroupAdapter.setSwapEnabled(false);
        windowGroupAdapter.setDoubleClickEnabled(false);
        windowGroupAdapter.setDragEnabled(true);

        //把当前选中的播放窗口交给控制器
        controlView.setCurrentItemView(windowGroupAdapter.getSelectedWindow());
        controlView.setWindowGroupHelper(windowGroup);
    }

    private void initWindowListeners() {
        windowGroupAdapter.addWindowGroupListener(new WindowGroupAdapter.WindowGroupListener() {
            @Override
            public void onDragEnd(int fromPosition, WindowItemView fromView, WindowItemView toView) {
                // Turns scrolling back on after onWindowFocused turned it off, so the group
                // scrolls again once the drag ends.
                windowGroupAdapter.setScrollEnabled(true);
                PlaybackWindowView currentWindowView = (PlaybackWindowView) fromView;
                // Windows with status 1 are left alone on drag end; the trash icon stays as it is
                // and nothing is released.
                if (currentWindowView.getPlayerStatus() != 1) {
                    setTrashVisible(false);
                    if (deleteArmed) {
                        releasePlaybackWindow(currentWindowView);
                    }
                }
            }

            @Override
            public void onWindowSwapped(int fromIndex, int toIndex, WindowItemView currentView, int x, int y) {

            }

            @Override
            public void onWindowFocused(WindowItemView itemView) {
                windowGroupAdapter.setScrollEnabled(false);
            }

            @Override
            public void onWindowMoved(int position, WindowItemView fromView, int x, int y) {

            }

            @Override
            public void onDragStart(int position, WindowItemView fromView, WindowItemView toView) {
                PlaybackWindowView currentWindowView = (PlaybackWindowView) fromView;
                if (currentWindowView.getPlayerStatus() != 1) {
                    setTrashVisible(true);
                    // Checks the trash area against the window's position at the moment the drag
                    // starts.
                    updateTrashArea(fromView);
                }
            }
        });

        WindowItemView itemView = windowGroupAdapter.getSelectedWindow();
        itemView.setWindowSelectedColor(getResources().getColor(R.color.isms_portal_gray_33));

        selectedWindow = (PlaybackWindowView) itemView;
        // Single-picture mode must be set before updateLayout so the layout reflects it.
        selectedWindow.setSingle(true);//设置为单画面模式
        selectedWindow.updateLayout();
        selectedWindow.setOnCollectButtonClickListener(new PlaybackWindowView.CollectListener() {
            @Override
            public void onCollectChanged(boolean newCollectStatus) {
                RefreshCollectEvent event = new RefreshCollectEvent();
                // Other subscribers are told to refresh their favourites through the shared
                // EventBus; the new status itself is not sent.
                event.setEventId(12296);
                EventBus.getDefault().post(event);
            }
        });
        selectedWindow.setOnSingleClickListener(new WindowItemView.OnSingleClickListener() {
            @Override
            public void onSingleClick(int x, int y) {
                selectedWindow.toggleInfoLayout();
            }
        });
        itemView.setOnOpenDigitalZoomListener(new WindowItemView.OnOpenDigitalZoomListener() {
            @Override
            public void onOpenDigitalZoom() {
                // Digital zoom opens only when the player status is 3, and only if the window is
                // not already zoomed, so a repeat request never turns zoom off.
                if (selectedWindow.getPlayerStatus() != 3) {
                    return;
                }
                if (!selectedWindow.isZoomed()) {
                    selectedWindow.toggleZoom();
                }
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Loading here instead of in onCreate means the window already has a surface when playback
        // begins.
        if (playbackResource != null) {
            selectedWindow.setResourceByCode(playbackResource);
        }
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the resource stops a later re-attach from loading the same recording a second
        // time.
        playbackResource = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume and onStop are paired, so the window is marked visible exactly while the
        // activity is in the foreground.
        selectedWindow.setUserVisibleHint(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        selectedWindow.setUserVisibleHint(false);
    }

    public void setTrashVisible(boolean isVisible) {
        titleTrashImage.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private void releasePlaybackWindow(PlaybackWindowView windowView) {
        String currentResourceCode = windowView.getDataTypeString(1);
        // The window's resource code goes back to the shared ResourceSelection under the
        // "playback" key before the window is torn down.
        ResourceSelection.getInstance().takeResource("playback", currentResourceCode);
        // Callbacks are cleared first, then playback is stopped and resources released, and only
        // then is the window shown idle and the controls reset.
        windowView.setOnShowQueryRecordInfo(null);
        windowView.setSurfaceCallback(null);
        windowView.stopPlayback();
        windowView.releaseResource();
        windowView.showIdle();
        controlView.reset();
    }

    private void updateTrashArea(WindowItemView dragView) {
        // Starts from a cleared state so a failed check never leaves an earlier true in place.
        deleteArmed = false;

        int[] windowLockScreenLocation = new int[2];

        dragView.getLocationOnScreen(windowLockScreenLocation);

        // 30dp 加上状态栏高度以内视为垃圾桶区域
        int trashAreaBottom = SizeUtils.dp2px(30.0F) + BarUtils.getStatusBarHeight();

        if (windowLockScreenLocation[1] < trashAreaBottom) {
            titleTrashImage.setBackgroundResource(R.color.isms_vmspad_delete_color);
            titleTrashImage.setImageResource(R.drawable.isms_vmspad_icon_window_closed_video);
            deleteArmed = true;
        } else {
            titleTrashImage.setBackgroundResource(R.color.isms_vmspad_drag_delete_color);
            titleTrashImage.setImageResource(R.drawable.isms_vmspad_icon_window_no_closed_video);
            deleteArmed = false;
        }
    }
}
