/*
 * Drives one video preview tile: it inflates its layout, routes button clicks and touch gestures
 * to the presenter, and redraws itself from the play and talk states the presenter publishes
 * through LiveData while the view is attached. The presenter field is assigned only in
 * setPresenter; initViews builds a PreviewWindowPresenter with this view but keeps no reference,
 * so setPresenter must run before any other method touches the presenter. Fetching starts through
 * setResource or startPlay once the window is user-visible and its surface exists, and it stops
 * when the window is hidden, the surface is destroyed or the view is detached. Recording, the
 * audio toggle, digital zoom, talk, PTZ gesture, auto-scan, fish-eye correction and the quality
 * panel are each tracked by a flag or status, and stopFeatures winds them all down before a new
 * fetch, a stream switch or after a failure. Results reach host listeners, an EventBus and an
 * async business log.
 */
package hik.bussiness.isms.vmspad.preview;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.ToastUtils;
import com.altelor.GLog;

import hik.bussiness.isms.vmspad.R;
import hik.bussiness.isms.vmspad.UpdateTimer;
import hik.bussiness.isms.vmspad.VMSInfoCache;
import hik.bussiness.isms.vmspad.VmsPadErrorMessages;
import hik.bussiness.isms.vmspad.data.ResourceCacheRepository;
import hik.bussiness.isms.vmspad.data.VmsPadDataSource2;
import hik.bussiness.isms.vmspad.data.bean.TalkStatus;
import hik.bussiness.isms.vmspad.event.LicenceLimitEvent;
import hik.bussiness.isms.vmspad.event.RefreshResentEvent;
import hik.bussiness.isms.vmspad.widget.ErrorNoteDialog;
import hik.bussiness.isms.vmspad.widget.PTZGestureCommandView;
import hik.bussiness.isms.vmspad.widget.window.WindowItemView;
import hik.common.hi.core.function.datastatistics.HiDataStatistics;
import hik.common.hi.core.function.media.entity.HiMediaFile;
import hik.common.isms.basic.utils.AnimationUtils;
import hik.common.isms.basic.utils.FlashUtils;
import hik.common.isms.basic.utils.ISMSUtils;
import hik.common.isms.basic.utils.ProgressDialogUtils;
import hik.common.isms.basic.utils.SoundPlayer;
import hik.common.isms.basic.widget.MarqueeTextView;
import hik.common.isms.corewrapper.api.BusinessLogUtil;
import hik.common.isms.corewrapper.util.AppUtils2;
import hik.common.isms.player.ISMSPlayerCallback;
import hik.common.isms.player.bean.CorrectType;
import hik.common.isms.player.bean.CustomRect;
import hik.common.isms.player.bean.PlaceType;
import hik.common.isms.player.bean.StreamType;
import hik.common.isms.player.widget.ISMSTextureView;
import hik.common.isms.vmslogic.data.Callback;
import hik.common.isms.vmslogic.data.bean.CameraPlayCondition;
import hik.common.isms.vmslogic.data.bean.ControlType;
import hik.common.isms.vmslogic.data.bean.FetchStreamType;
import hik.common.isms.vmslogic.data.bean.ISMSState;
import hik.common.isms.vmslogic.data.bean.PlayerStatus;
import hik.common.isms.vmslogic.data.bean.PtzPresets;
import hik.common.isms.vmslogic.data.bean.ResourceBean;
import hik.common.isms.vmslogic.data.bean.StringDataType;
import hik.common.isms.vmslogic.player.PreviewWindowContract;
import hik.common.isms.vmslogic.player.PreviewWindowPresenter;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PreviewWindowView extends WindowItemView implements TextureView.SurfaceTextureListener, View.OnClickListener,
        PreviewWindowContract.PreviewView {
    /**
     * Set to true at the end of initViews and in onAttachedToWindow, and cleared on detach;
     * isActive returns it.
     */
    private boolean attached; // 标记Android view是否已经加载完成
    private ISMSTextureView textureView; // 视频显示控件
    /**
     * Holds the boolean returned by presenter.enableAudio(true) in toggleFlash, so it stays false
     * when enabling fails.
     */
    private boolean flashOn = false; // 标记是否开启闪光灯
    /**
     * Set only when openFishEyeMode reports success, and cleared by stopCorrect.
     */
    private boolean correctEnabled; // 标记是否启用画面矫正
    private static final String DEVELOP_TAG = "PreviewWindowView";
    // 标记是否开启数字放大
    private boolean zoomEnabled = false;
    // 以下对等通话相关变量
    @TalkStatus
    private int voiceTalkStatus; // 当前的对讲状态

    /**
     * Last state received from the talk LiveData. It stays null until the first talk event, and
     * both showTalkError and the talk error detail dialog read its error code.
     */
    private ISMSState talkState;  // 对讲状态
    /**
     * Assigned only in setPresenter; almost every other method dereferences it.
     */
    private PreviewWindowContract.Presenter presenter; // 预览presenter
    private boolean recording = false; // 标记是否在录像

    private TextView recordFlagView;
    /**
     * Created lazily on the first successful recording and reused after that; onDetachedFromWindow
     * stops it and drops it.
     */
    private UpdateTimer recordTimer; // 录像计时器
    private ImageView flashView; // 抓图动画View

    /**
     * Favorite store; every read and write in this view uses the "preview" category.
     */
    private VmsPadDataSource2 collectStore;
    // 视频信息布局
    private LinearLayout infoLayout;
    // 云台是否显示
    private boolean ptzVisible = false;
    // 手势辅助view
    private PTZGestureCommandView gestureView;
    // 镜头调节视图是否显示
    private boolean qualityVisible = false;
    // 对讲错误提示布局
    private RelativeLayout talkErrorHintLayout;
    private TextView talkErrorTitle;
    private TextView talkErrorDetailText;
    // 半透明背景
    private View backgroundView;
    // 鱼眼信息
    private boolean fishEyeVisible = false;
    // loading动画
    private ProgressBar progressBar;
    // 添加通道按钮
    private ImageButton addChannelButton;
    // 播放错误布局
    private RelativeLayout errorLayout;
    // 显示视频播放错误信息
    private TextView errorHintText;
    // 提示信息
    private MarqueeTextView hintText;
    // 上次流量总值
    private long lastTotalTraffic = 0L;
    // 当前视频流量
    private TextView trafficText;
    private TextView qualityText;

    private TextView zoomText;
    // 收藏按钮
    private CheckBox collectButton;
    // 播放停止回调
    private SurfaceCallback surfaceCallback;
    private PlayStatusListener playStatusListener;
    // 添加播放窗口的回调
    private PlayerViewClickListener playerViewClickListener;

    /**
     * Kept as an empty string rather than null until setResource runs, because hint text and log
     * calls read it directly; release resets it.
     */
    private String resourceName = ""; // 播放的资源名
    private String indexCode = ""; // 播放的资源IndexCode
    private ResourceBean resourceBean;
    private PtzAutoListener ptzAutoListener; // 标记PTZ自动的回调监听器
    private VoiceTalkOpenListener voiceTalkOpenListener; // 标记语音对讲的回调监听器
    private CollectButtonListener collectButtonListener; // 收藏按钮的点击监听器
    // 是否正在自动巡航
    private boolean autoScanning = false;

    // 播放失败错误码
    private int lastTcpErrorCode;
    // 查看错误详情按钮
    private Button showErrorDetailButton;

    /**
     * Elapsed recording time in seconds. toggleRecord resets it to 0 on start, and each timer tick
     * increments it before formatting.
     */
    int recordSeconds = 0;

    /**
     * Hides the info bar only if it is still visible, so the several postDelayed calls that queue
     * it without removing earlier ones cause no harm when they fire late.
     */
    private final Runnable hideInfoRunnable = new Runnable() {
        @Override
        public void run() {
            if (infoLayout.getVisibility() == VISIBLE) {
                infoLayout.setAnimation(AnimationUtils.getHideAnimation());
                infoLayout.setVisibility(GONE);
            }
        }
    };

    /**
     * Both constructors run initViews, so the view behaves the same whether it is built in code or
     * inflated from XML.
     */
    public PreviewWindowView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public PreviewWindowView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Inflates the content layout into this view, caches the child views, wires click and gesture
     * listeners, and creates the favorite store.
     */
    private void initViews() {
        collectStore = new ResourceCacheRepository();
        new PreviewWindowPresenter(this);

        // The layout is attached to this view, so the findViewById calls that follow search its
        // own children.
        inflate(getContext(), R.layout.isms_vmspad_layout_player_window_content, this);
        infoLayout = findViewById(R.id.player_info_layout);
        textureView = findViewById(R.id.player_play_texture_view);
        gestureView = findViewById(R.id.ptz_gesture_view);
        backgroundView = findViewById(R.id.player_play_view_background);
        progressBar = findViewById(R.id.player_progressbar);
        addChannelButton = findViewById(R.id.player_add_channel_image);
        errorLayout = findViewById(R.id.play_error_layout);
        // Kept as a local because only its click listener is needed; onClick tells it apart by id.
        Button refreshVideoImage = findViewById(R.id.player_refresh_video_image);
        errorHintText = findViewById(R.id.play_error_hint);
        showErrorDetailButton = findViewById(R.id.player_show_error_detail);
        hintText = findViewById(R.id.player_hint_text);
        zoomText = findViewById(R.id.player_zoom_text);
        trafficText = findViewById(R.id.player_traffic_text);
        qualityText = findViewById(R.id.player_quality_text);
        collectButton = findViewById(R.id.window_collect_button);
        recordFlagView = findViewById(R.id.record_flag_image);
        flashView = findViewById(R.id.player_flash_view);

        addChannelButton.setOnClickListener(this);
        refreshVideoImage.setOnClickListener(this);
        showErrorDetailButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);

        talkErrorHintLayout = findViewById(R.id.talk_error_hint_layout);
        View closeImage = findViewById(R.id.talk_error_hint_close_image);
        // Closing the talk error hint resets the talk status to 0, which clears the failure status
        // (2 or 3) that talkObserver set.
        closeImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTalkError();
                setVoiceTalkStatus(0);
            }
        });
        talkErrorTitle = findViewById(R.id.talk_error_title);
        talkErrorDetailText = findViewById(R.id.talk_error_detail_text);
        talkErrorDetailText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detail lines, in order: the formatted talk error code, the resource name, then
                // presenter string data 1, 7 and 6. The true flag distinguishes this dialog from
                // the play-error one, which passes false.
                ArrayList<String> notes = new ArrayList<>(5);
                notes.add(VmsPadErrorMessages.formatErrorCode(false, talkState.getErrorCode()));
                notes.add(resourceName);
                notes.add(presenter.getStringData(1));
                notes.add(presenter.getStringData(7));
                notes.add(presenter.getStringData(6));
                ErrorNoteDialog p = new ErrorNoteDialog(getContext(), notes, true);
                p.showSized();
            }
        });
        // A manual arrow gesture first cancels a running auto-scan and notifies ptzAutoListener,
        // so auto-scan and manual PTZ are never active together.
        gestureView.setOnArrowActionListener(new PTZGestureCommandView.OnArrowActionListener() {
            @Override
            public void onArrowAction(int id, int speed, boolean start, boolean action) {
                if (isAutoScanning()) {
                    toggleAutoScan(false);
                    if (ptzAutoListener != null) {
                        ptzAutoListener.onPtzAuto();
                    }
                }
                // Maps the gesture id to a PTZ command; -1 marks an id without a mapping.
                int cmd = gestureView.getArrowCommand(id);
                // The -1 check guards only the action-0 branch; when start is true the command is
                // sent with action 1 without that check.
                if (start) { // 停止操作
                    presenter.ptzControl(1, cmd, speed);
                } else {
                    if (cmd == -1) {
                        GLog.e(DEVELOP_TAG, "无效的萤石控制云台方向命令");
                        return;
                    }
                    presenter.ptzControl(0, cmd, speed);
                }
            }
        });
        gestureView.setOnZoomActionListener(new PTZGestureCommandView.OnZoomActionListener() {
            // Remembers the direction of the last zoom gesture so the stop sent when the animation
            // ends uses the same command; it starts at 11.
            private int zoomCommand = 11;

            @Override
            public void onZoomGesture(boolean zoom) {
                if (isAutoScanning()) {
                    toggleAutoScan(false);
                    if (ptzAutoListener != null) {
                        ptzAutoListener.onPtzAuto();
                    }
                }
                if (zoom) { // 进行放大操作
                    // Zoom uses commands 11 (in) and 12 (out) at speed 4; the stop sent from
                    // onZoomAnimationEnd uses the command of the direction that was started.
                    zoomCommand = 11;
                    presenter.ptzControl(0, 11, 4);
                } else {
                    zoomCommand = 12;
                    presenter.ptzControl(0, 12, 4);
                }
                // Each zoom gesture is logged as a zoom-in or zoom-out action with an empty URL.
                String action = zoom ? "log.action.zoomIn.displayName" : "log.action.zoomOut.displayName";
                reportAction(action, "");
            }

            @Override
            public void onZoomAnimationEnd() {
                // 发送停止命令
                presenter.ptzControl(1, zoomCommand, 4);
            }
        });
        textureView.setOnFECPTZActionListener(new ISMSTextureView.FECPTZActionListener() {
            @Override
            public void onFecPtzClick(float x, float y) {
                // Passes the tap coordinates together with the texture view's current width and
                // height.
                presenter.setOriginalFECParam(x, y, textureView.getWidth(), textureView.getHeight());
                GLog.v(DEVELOP_TAG, "宽度=" + textureView.getWidth() + ",高度=" + textureView.getHeight());
            }

            @Override
            public void onFecPtzMove(boolean fecMoveType, float posX, float posY, float currentMove, float totalMove) {
                // Drag data from the texture view is forwarded to the presenter unchanged.
                presenter.handleFishEyeCorrect(fecMoveType, posX, posY, currentMove, totalMove);
            }
        });
        // Marks the view active as soon as construction finishes, before it is attached to a
        // window.
        attached = true;
    }

    /**
     * Handles the four clickable children by id: refresh, add channel, favorite and error detail.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.player_refresh_video_image) { // 视频播放刷新
            // Refresh selects this window and restarts through startPlay, which shows loading but
            // refetches only if the surface texture already exists.
            selectWindow();
            startPlay();
        } else if (v.getId() == R.id.player_add_channel_image) {
            // The add-channel click selects this window first, then forwards the clicked view to
            // the host listener.
            selectWindow();
            if (playerViewClickListener != null) { // 通知添加通道
                playerViewClickListener.onPlayerViewClick(v);
            }
        } else if (v.getId() == R.id.window_collect_button) {
            // Selects the window only when neither the fish-eye panel nor the PTZ panel is open.
            if (!fishEyeVisible && !ptzVisible) {
                selectWindow();
            }
            // A CheckBox has already toggled by the time onClick runs, so isChecked gives the
            // state the user asked for. Unchecking removes the favorite by indexCode, checking
            // stores the whole resourceBean, and the setChecked calls reassert that state.
            if (!collectButton.isChecked()) { // 取消收藏
                collectStore.removeFavorite(indexCode, "preview");
                collectButton.setChecked(false);
            } else { // 收藏当前视频
                collectStore.saveResource(resourceBean, "preview");
                collectButton.setChecked(true);
            }
            // The listener receives the final checked state, where true means the resource was
            // just saved.
            if (collectButtonListener != null) {
                collectButtonListener.onCollectClick(collectButton.isChecked());
            }
        } else if (v.getId() == R.id.player_show_error_detail) {
            // Detail lines, in order: the formatted stored error code, the resource name, then
            // presenter string data 1, 4 and 5, shown with the false flag.
            ArrayList<String> noteData = new ArrayList<>(5);
            noteData.add(VmsPadErrorMessages.formatErrorCode(false, lastTcpErrorCode));
            noteData.add(resourceName);
            noteData.add(presenter.getStringData(1));
            noteData.add(presenter.getStringData(4));
            noteData.add(presenter.getStringData(5));
            ErrorNoteDialog p = new ErrorNoteDialog(getContext(), noteData, false);
            p.showSized();
        }
    }

    /**
     * Stores the presenter after a non-null check and registers a thumbnail callback that writes
     * the captured thumbnails into the favorite store.
     */
    @Override
    public void setPresenter(@NonNull PreviewWindowContract.Presenter presenter) {
        AppUtils2.checkNotNull(presenter, "");
        this.presenter = presenter;
        this.presenter.setThumbnailCallback(new PreviewWindowContract.Presenter.ThumbnailCallback() {
            @Override
            public void onCaptured(final HashMap<String, String> resentResCodes) {
                // Nothing is written or posted when the callback delivers a null or empty map.
                if (resentResCodes == null || resentResCodes.isEmpty()) {
                    return;
                }

                // Each entry's key and value are written into a new repository under "preview";
                // afterwards one RefreshResentEvent carrying the same map and the "preview"
                // control type is posted on the default EventBus.
                VmsPadDataSource2 collectionStore = new ResourceCacheRepository();
                for (Map.Entry<String, String> entry : resentResCodes.entrySet()) {
                    collectionStore.updateResource(entry.getKey(), entry.getValue(), "preview");
                }
                RefreshResentEvent event = new RefreshResentEvent();
                event.setHashMap(resentResCodes);
                event.setEventId(12297);
                event.setControlType("preview");
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * Returns the attached flag, which is true from construction until the next detach.
     */
    @Override
    public boolean isActive() {
        return attached;
    }

    /**
     * Registers the surface listener and both LiveData observers. observeForever is not tied to a
     * lifecycle, so onDetachedFromWindow must remove the observers or the LiveData keeps this view
     * referenced.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        textureView.setSurfaceTextureListener(this);
        attached = true;
        presenter.getPlayStateLiveData().observeForever(stateObserver);
        presenter.getTalkStateLiveData().observeForever(talkObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unless the presenter reports status 1 (the value showIdle sends to listeners), playback
        // is stopped and the window released; afterwards the record timer is stopped and the
        // listeners are unregistered.
        if (presenter.getPlayerStatus() != 1) {
            stopPlay();
            release();
        }
        if (recordTimer != null) {
            recordTimer.stop();
            recordTimer = null;
        }
        textureView.setSurfaceTextureListener(null);
        presenter.getPlayStateLiveData().removeObserver(stateObserver);
        presenter.getTalkStateLiveData().removeObserver(talkObserver);
        attached = false;
    }

    /**
     * Exposes the texture view's surface texture; it is null until the surface becomes available.
     */
    @Override
    public SurfaceTexture getSurfaceTexture() {
        return textureView.getSurfaceTexture();
    }

    /**
     * Resets the tile to its empty look: background and add-channel button visible, favorite
     * hidden and unchecked, texts cleared, screen allowed to sleep. Listeners receive status 1.
     */
    public void showIdle() {
        progressBar.setVisibility(GONE);
        backgroundView.setVisibility(VISIBLE);
        errorLayout.setVisibility(GONE);
        addChannelButton.setVisibility(VISIBLE);
        qualityText.setVisibility(GONE);
        collectButton.setVisibility(GONE);
        collectButton.setChecked(false);
        hintText.setText("");
        errorHintText.setText("");
        zoomText.setVisibility(GONE);
        infoLayout.setVisibility(GONE);
        textureView.setKeepScreenOn(false);
        if (this.playStatusListener != null) {
            this.playStatusListener.onStatusChanged(1);
        }
    }

    /**
     * Shows the spinner, an "unknown" quality label, the resource name and the favorite state read
     * from the store by indexCode, then reports status 2.
     */
    public void showLoading() {
        backgroundView.setVisibility(VISIBLE);
        errorLayout.setVisibility(GONE);
        addChannelButton.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
        qualityText.setVisibility(VISIBLE);
        qualityText.setText(R.string.isms_vmspad_unknown);
        collectButton.setVisibility(VISIBLE);
        collectButton.setChecked(collectStore.isFavorite(indexCode, "preview"));
        infoLayout.setVisibility(VISIBLE);
        hintText.setText(resourceName);
        errorHintText.setText("");
        zoomText.setVisibility(GONE);
        textureView.setKeepScreenOn(false);
        if (this.playStatusListener != null) {
            this.playStatusListener.onStatusChanged(2);
        }
    }

    /**
     * Switches to live video. The info bar auto-hides after 10 seconds only if it is visible now,
     * the quality label comes from the current stream type, and the screen is kept on. Listeners
     * get status 3, and a successful start-preview entry is logged.
     */
    public void showPlaySuccess() {
        progressBar.setVisibility(GONE);
        backgroundView.setVisibility(GONE);
        errorLayout.setVisibility(GONE);
        addChannelButton.setVisibility(GONE);
        qualityText.setVisibility(VISIBLE);
        zoomText.setVisibility(GONE);
        if (infoLayout.getVisibility() == VISIBLE) {
            postDelayed(hideInfoRunnable, 10 * 1000);
        }
        StreamType streamType = presenter.getStreamType();
        qualityText.setText(VmsPadErrorMessages.getStreamQualityText(streamType));
        hintText.setText(resourceName);
        errorHintText.setText("");
        textureView.setKeepScreenOn(true);
        if (this.playStatusListener != null) {
            this.playStatusListener.onStatusChanged(3);
        }
        reportPreviewLog(true, true);
    }

    /**
     * Returns early when no resource has been set. Otherwise it shows the error overlay, logs a
     * failed start-preview, stops all features, notifies surfaceCallback and reports status 4.
     */
    public void showPlayFailed(int errorCode, int tcpErrorCode) {
        if (resourceBean == null) {
            GLog.e(DEVELOP_TAG, "PlaybackWindowView was idled,can't showPlayFailed again!");
            return;
        }
        lastTcpErrorCode = errorCode;
        hintText.setText(resourceName);
        progressBar.setVisibility(GONE);
        backgroundView.setVisibility(VISIBLE);
        errorLayout.setVisibility(VISIBLE);
        zoomText.setVisibility(GONE);
        if (infoLayout.getVisibility() == VISIBLE) {
            postDelayed(hideInfoRunnable, 10 * 1000);
        }
        // With fetch type 0 and non-empty string data 4, the tile shows the detail button and a
        // generic device-connect text. Any other case hides the button and builds the message from
        // both codes, flagged as direct preview when the fetch type is 2.
        if (presenter.getFetchStreamType() == 0 && !TextUtils.isEmpty(presenter.getStringData(4))) {
            showErrorDetailButton.setVisibility(VISIBLE);
            errorHintText.setText(R.string.isms_vmspad_device_connect_fail);
        } else {
            showErrorDetailButton.setVisibility(GONE);
            boolean directPreview = presenter.getFetchStreamType() == 2;
            String errorMessage = VmsPadErrorMessages.getErrorMessage(directPreview, errorCode, tcpErrorCode);
            errorHintText.setText(errorMessage);
        }
        addChannelButton.setVisibility(GONE);
        qualityText.setVisibility(VISIBLE);
        qualityText.setText(R.string.isms_vmspad_unknown);
        textureView.setKeepScreenOn(false);
        reportPreviewLog(true, false);
        stopFeatures();
        if (tcpErrorCode == 467459) { // 授权点超限
            // Posts the licence event before the stop callbacks, so the host receives it whether
            // or not any listener is set.
            EventBus.getDefault().post(new LicenceLimitEvent(4102, true));
        }
        if (surfaceCallback != null) {
            surfaceCallback.onPlayStopped();
        }
        if (playStatusListener != null) {
            playStatusListener.onStatusChanged(4);
        }
    }

    /**
     * Shows a play failure that has no second error code, passing 0 for it.
     */
    public void showPlayError(int querySendError) {
        showPlayFailed(querySendError, 0);
    }

    /**
     * Maps play states to the tile: SUCCESS shows live video, FAILED passes both the error code
     * and the quest error code, EXCEPTION passes the error code with 0. Null states and every
     * other status are ignored.
     */
    private final Observer<ISMSState> stateObserver = new Observer<ISMSState>() {
        @Override
        public void onChanged(@Nullable ISMSState ismsState) {
            handleState(ismsState);
        }

        private void handleState(@Nullable ISMSState state) {
            if (state == null) {
                return;
            }
            ISMSPlayerCallback.Status status = state.getStatus();
            switch (status) {
                case SUCCESS:
                    showPlaySuccess();
                    break;
                case FAILED:
                    int errorCode = state.getErrorCode();
                    int tcpErrorCode = state.getQuestErrorCode();
                    showPlayFailed(errorCode, tcpErrorCode);
                    break;
                case EXCEPTION:
                    int execErrorCode = state.getErrorCode();
                    showPlayFailed(execErrorCode, 0);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Talk states as used here: 0 idle, 1 talking, 2 failed, 3 exception, 4 opening (set by
     * startTalk). The incoming state is stored before the switch because showTalkError reads its
     * error code.
     */
    private final Observer<ISMSState> talkObserver = new Observer<ISMSState>() {
        @Override
        public void onChanged(@Nullable ISMSState ismsState) {
            handleState(ismsState);
        }

        private void handleState(@Nullable ISMSState state) {
            if (state == null) {
                return;
            }
            talkState = state;
            ISMSPlayerCallback.Status status = state.getStatus();
            switch (status) {
                case SUCCESS:
                    // Only an opening request (4) becomes talking (1), so a repeated SUCCESS while
                    // already talking does not toast or log again.
                    if (voiceTalkStatus == 4) {
                        voiceTalkStatus = 1;
                        setVoiceTalkState(true);
                        GLog.d(DEVELOP_TAG, "setVoiceTalkState success");
                    }
                    // For resources whose decode tag is "ga_h264", audio is enabled on every
                    // SUCCESS and disabled on EXCEPTION; FAILED leaves the audio untouched.
                    if (resourceBean.getDecodeTag().equals("ga_h264")) {
                        enableTalkCodec();
                    }
                    break;
                case FAILED:
                    voiceTalkStatus = 2;
                    setVoiceTalkState(false);
                    break;
                case EXCEPTION:
                    voiceTalkStatus = 3;
                    setVoiceTalkState(false);
                    if (resourceBean.getDecodeTag().equals("ga_h264")) {
                        disableTalkCodec();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Dismisses the progress dialog that startTalk opened, then updates the hint and error
     * overlay. Failure also stops voice talk in the presenter. The listener is told the outcome,
     * and a start-talk log entry records it.
     */
    private void setVoiceTalkState(boolean status) {
        ProgressDialogUtils.dismissProgressDialog();
        if (status) {
            ToastUtils.showShort(R.string.isms_vmspad_start_talk_success);
            String hintMsg = MessageFormat.format("{0} {1}", resourceName, getContext().getString(R.string.isms_vmspad_voice_talking));
            hintText.setText(hintMsg);
            hideTalkError();
        } else {
            hintText.setText(resourceName);
            presenter.stopVoiceTalk();
            showTalkError();
        }
        VoiceTalkOpenListener voiceListener = voiceTalkOpenListener;
        if (voiceListener != null) {
            voiceListener.onVoiceTalkChanged(status);
        }
        reportTalkLog(true, status);
    }

    // 隐藏对讲错误提示
    public void hideTalkError() {
        // Returning while already hidden keeps the hide animation from being applied again.
        if (talkErrorHintLayout.getVisibility() == GONE) {
            return;
        }
        talkErrorHintLayout.setVisibility(GONE);
        talkErrorHintLayout.setAnimation(AnimationUtils.getHideAnimation());
    }

    /**
     * Builds the talk error title from voiceTalkStatus and the stored error code. With any other
     * status the title keeps its previous text.
     */
    public void showTalkError() {
        if (talkErrorHintLayout.getVisibility() == VISIBLE) {
            return;
        }
        boolean showDetail = false;
        int errorCode = talkState.getErrorCode();
        switch (voiceTalkStatus) {
            case 3:
                // Exception case: outside fetch type 2 the title is generic and the detail link is
                // shown. With fetch type 2 the title is the exception text followed by the
                // formatted code, and no detail link appears.
                if (getFetchStreamType() != 2) {
                    showDetail = true;
                }
                if (showDetail) {
                    talkErrorTitle.setText(R.string.isms_vmspad_talk_fail);
                } else {
                    String exceptionErro = ISMSUtils.getString(R.string.isms_vmspad_talk_exception_error);
                    String formatExceptionCode = VmsPadErrorMessages.formatErrorCode(true, errorCode);
                    String exceptionString = MessageFormat.format("{0}{1}", exceptionErro, formatExceptionCode);
                    talkErrorTitle.setText(exceptionString);
                }
                break;
            case 2:
                // Failure case: three specific codes pick dedicated titles, and only the third of
                // them also shows the detail link. Any other code follows the same fetch-type-2
                // rule as the exception case, using the start-fail text.
                if (errorCode == 63963163) {
                    talkErrorTitle.setText(R.string.isms_vmspad_voice_talk_privilege_null);
                } else if (errorCode == 63963156) {
                    talkErrorTitle.setText(R.string.isms_vmspad_talk_channel_empty);
                } else if (errorCode == 63963145) {
                    talkErrorTitle.setText(R.string.isms_vmspad_talk_fail);
                    showDetail = true;
                } else {
                    if (getFetchStreamType() != 2) {
                        showDetail = true;
                    }

                    if (showDetail) {
                        talkErrorTitle.setText(R.string.isms_vmspad_talk_fail);
                    } else {
                        String otherError = ISMSUtils.getString(R.string.isms_vmspad_start_talk_fail);
                        String formatOtherCode = VmsPadErrorMessages.formatErrorCode(true, errorCode);
                        String otherString = MessageFormat.format("{0}{1}", otherError, formatOtherCode);
                        talkErrorTitle.setText(otherString);
                    }
                }
                break;
            default:
        }
        // The detail link is visible exactly when showDetail was set above; clicking it opens the
        // dialog wired in initViews.
        talkErrorDetailText.setVisibility(showDetail ? VISIBLE : GONE);

        talkErrorHintLayout.setVisibility(VISIBLE);
        talkErrorHintLayout.setAnimation(AnimationUtils.getShowAnimation());
    }


    public boolean isRecording() {
        return recording;
    }

    public boolean isFlashOn() {
        return flashOn;
    }

    public boolean isZoomEnabled() {
        return zoomEnabled;
    }

    @TalkStatus
    public int getVoiceTalkStatus() {
        return voiceTalkStatus;
    }

    public ISMSState getTalkISMSState() {
        return talkState;
    }

    /**
     * Changes only the stored value; no UI or presenter call follows.
     */
    public void setVoiceTalkStatus(@TalkStatus int status) {
        this.voiceTalkStatus = status;
    }

    public boolean isAutoScanning() {
        return autoScanning;
    }

    public boolean isCorrectEnabled() {
        return correctEnabled;
    }

    public boolean isPtzVisible() {
        return ptzVisible;
    }

    /**
     * Stores the flag only; updatePtzVisibility is what shows or hides the gesture view.
     */
    public void setPtzVisible(boolean visible) {
        ptzVisible = visible;
    }

    public boolean isQualityVisible() {
        return qualityVisible;
    }

    /**
     * Stores the flag only; this view draws no quality panel itself.
     */
    public void setQualityVisible(boolean visible) {
        this.qualityVisible = visible;
    }

    public boolean isFishEyeVisible() {
        return fishEyeVisible;
    }

    /**
     * Copies the flag into the texture view's FEC PTZ mode, which decides whether its FEC tap and
     * move callbacks are used.
     */
    public void setFishEyeVisible(boolean visible) {
        this.fishEyeVisible = visible;
        if (isFishEyeVisible()) {
            textureView.setFECPTZMode(true);
        } else {
            textureView.setFECPTZMode(false);
        }
    }

    /**
     * Delegates to the presenter. Status 1 is the idle value (the one showIdle reports), 2
     * loading, 3 playing and 4 failed, matching what the show methods send to listeners.
     */
    public @PlayerStatus
    int getPlayerStatus() {
        return presenter.getPlayerStatus();
    }

    public StreamType getStreamType() {
        return presenter.getStreamType();
    }

    public boolean hasControlPrivilege(@ControlType String controlType) {
        return presenter.hasControlPrivilege(controlType);
    }

    public String getStringData(@StringDataType int dataType) {
        return presenter.getStringData(dataType);
    }

    public ResourceBean getResourceBean() {
        return resourceBean;
    }

    public @FetchStreamType
    int getFetchStreamType() {
        return presenter.getFetchStreamType();
    }

    public @PlaceType
    int getFishEyeType() {
        return presenter.getPlaceType();
    }

    public long getTotalTraffic() {
        return presenter.getTotalTraffic();
    }

    public long getLastTotalTraffic() {
        return lastTotalTraffic;
    }

    public void setLastTotalTraffic(long lastTotalTraffic) {
        this.lastTotalTraffic = lastTotalTraffic;
    }

    /**
     * A direction of -1 is ignored; any other value is passed through with the ptz flag.
     */
    public void playGestureAnimation(int gestureDirection, boolean ptz) {
        if (gestureDirection == -1) {
            return;
        }
        gestureView.playGestureAnimation(gestureDirection, ptz);
    }

    public void setGestureAllowTouch(boolean allowTouch) {
        gestureView.setIsAllowTouch(allowTouch);
    }

    public void setCollectButtonCheck(boolean check) {
        collectButton.setChecked(check);
    }

    /**
     * Does nothing while idle (status 1). Showing the bar schedules the 10-second auto-hide, and
     * hiding it removes any pending hide.
     */
    public void toggleInfoLayout() {
        if (getPlayerStatus() != 1) {
            if (infoLayout.getVisibility() == VISIBLE) {
                infoLayout.setAnimation(AnimationUtils.getHideAnimation());
                infoLayout.setVisibility(GONE);
                removeCallbacks(hideInfoRunnable);
            } else {
                infoLayout.setAnimation(AnimationUtils.getShowAnimation());
                infoLayout.setVisibility(VISIBLE);
                postDelayed(hideInfoRunnable, 10 * 1000);
            }
        }
    }

    /**
     * Builds a fresh condition from the VMSInfoCache settings on every call, so changed settings
     * take effect at the next start or restart.
     */
    @NonNull
    private CameraPlayCondition getCameraPlayCondition() {
        CameraPlayCondition playCondition = new CameraPlayCondition(true);
        playCondition.deviceDirectlyConnect = VMSInfoCache.getIns().isDeviceDirectlyConnect();
        playCondition.ezvizDirectPreview = VMSInfoCache.getIns().isEzvizDirectPreview();
        playCondition.openHardDecode = VMSInfoCache.getIns().isDecode();
        playCondition.showSmartDetect = VMSInfoCache.getIns().isIntelligentDetection();
        return playCondition;
    }

    /**
     * Always stores the bean, name and indexCode. When the window is not user-visible it returns
     * without fetching, and only a later startPlay (on becoming visible or on surface
     * availability) triggers a fetch.
     */
    public void setResource(ResourceBean resourceBean) {
        this.resourceBean = resourceBean;
        resourceName = resourceBean.getName();
        indexCode = resourceBean.getIndexCode();
        if (!getUserVisibleHint()) {
            return;
        }
        startPlayResource(resourceBean);
    }

    /**
     * Shows loading and stops features first, then applies the play condition before the resource
     * bean, the same order startPlay uses before restartFetch.
     */
    private void startPlayResource(ResourceBean resourceBean) {
        showLoading();
        stopFeatures();
        presenter.applyPlayCondition(getCameraPlayCondition());
        presenter.applyResourceBean(resourceBean);
    }

    @Keep
    public void stopPlay() {
        stopFeatures();
        presenter.stopFetch();
        reportPreviewLog(false, true);
    }

    /**
     * Loading is always shown. The fetch restarts only if the surface exists; otherwise
     * onSurfaceTextureAvailable calls this method again once it does.
     */
    public void startPlay() {
        showLoading();
        if (textureView.getSurfaceTexture() != null) {
            presenter.applyPlayCondition(getCameraPlayCondition());
            presenter.restartFetch();
        }
    }

    /**
     * A single-window layout gets the large add-channel icon; any other count, including 0, gets
     * the small one.
     */
    public void setAddChannelIcon(int windowCount) {
        if (windowCount == 1) {
            addChannelButton.setImageResource(R.drawable.isms_vmspad_icon_add_channel);
        } else {
            addChannelButton.setImageResource(R.drawable.isms_vmspad_icon_add_channel_small);
        }
    }

    /**
     * Clears only resourceName; indexCode and resourceBean keep their values.
     */
    public void release() {
        stopFeatures();
        resourceName = ""; // 释放资源名称
        presenter.releaseWindow();
    }

    /**
     * Turns off every active feature, each behind its own flag so repeated calls do nothing extra.
     * The talk branches differ: for status 1 startTalk runs, which stops the talk and logs it; for
     * status 4 the status is reset to 0 before stopTalk. The PTZ branch hides the gesture view but
     * leaves ptzVisible set.
     */
    private void stopFeatures() {
        // 关闭录像
        if (recording) {
            stopRecord();
        }
        // 关闭闪光灯
        if (flashOn) {
            toggleFlash();
        }
        // 关闭数字放大
        if (zoomEnabled) {
            toggleDigitalZoom();
        }

        if (voiceTalkStatus == 1) {
            startTalk(); // 关闭语音对讲
        }
        if (voiceTalkStatus == 4) {
            voiceTalkStatus = 0;
            stopTalk();
        }
        if (ptzVisible) {
            gestureView.setVisibility(GONE); // 关闭手势识别
        }
        if (autoScanning) {
            toggleAutoScan(false);
        }
        if (qualityVisible) { // 关闭镜头参数调节界面
            setQualityVisible(false);
        }
        if (correctEnabled) { // 关闭画面矫正
            stopCorrect();
        }
        if (fishEyeVisible) {
            setFishEyeVisible(false);
        }
    }

    /**
     * Shows loading unless the fetch type is 0, stops features, and replaces the hint with the
     * switching description before asking the presenter for the new stream. The log message id is
     * the main-stream one only for MAIN_STREAM_HIGH.
     */
    public void switchStream(StreamType streamType) {
        if (presenter.getFetchStreamType() != 0) {
            showLoading(); // 进入加载模式
        }
        stopFeatures(); // 停止可能开启的效果
        setHintTextVisible(false); // 设置提示语视觉效果
        presenter.switchStream(streamType); // 设置新码流
        String operation = streamType == StreamType.MAIN_STREAM_HIGH
                ? "log.actionMessageId.vms_preview_switch_to_main_stream_detail.message"
                : "log.actionMessageId.vms_preview_switch_to_sub_stream_detail.message";
        BusinessLogUtil.getInstance().writeVmsLogAsync(
                "log.moduleid.preview.displayName",
                "log.objectType.camera.displayName",
                resourceName,
                indexCode,
                "log.action.switchStream.displayName", "",
                operation,
                true,
                "");
    }

    /**
     * true restores the resource name; false shows the stream-switch description.
     */
    private void setHintTextVisible(boolean visible) {
        if (visible) {
            hintText.setText(resourceName);
        } else {
            hintText.setText(R.string.isms_vmspad_quality_switch_describe);
        }
    }

    /**
     * The shutter sound and flash play only when the presenter returns a captured file; a null
     * result gives no feedback.
     */
    public void takePicture() {
        HiMediaFile picture = presenter.capturePicture(getContext());
        if (picture != null) {
            SoundPlayer.playSound(getContext(), R.raw.isms_vmspad_paizhao);
            if (flashView != null) {
                FlashUtils.showFlash(flashView);
            }
        }
    }

    /**
     * recording takes the presenter's result, so a failed start leaves it false with no timer and
     * no log. Each tick increments the counter and reschedules itself one second later; after 75
     * ticks the label reads "01:15".
     */
    public void toggleRecord() {
        if (!recording) {
            recording = presenter.startRecord(getContext());
            if (recording) { // 开启叠加的时间显示
                recordFlagView.setVisibility(VISIBLE);
                recordSeconds = 0;
                if (recordTimer == null) {
                    recordTimer = new UpdateTimer(this);
                }
                recordTimer.start(new Runnable() {
                    @Override
                    public void run() {
                        recordSeconds++;
                        recordFlagView.setText(formatDuration(recordSeconds));
                        recordTimer.scheduleUpdateDelayed(1000);
                    }
                });
                BusinessLogUtil.getInstance().writeVmsLogAsync(
                        "log.moduleid.preview.displayName",
                        "log.objectType.camera.displayName",
                        resourceName,
                        indexCode,
                        "log.action.startLocalRecord.displayName", "",
                        "",
                        true,
                        "");
            }
        } else { // 停止录像
            stopRecord();
        }
    }

    /**
     * Minutes are not wrapped into hours: 3600 seconds gives "60:00" and 6000 seconds gives
     * "100:00", because the "00" pattern pads to two digits but allows more.
     */
    private String formatDuration(int duration) {
        int minute = duration / 60;
        int second = duration % 60;
        DecimalFormat df = new DecimalFormat("00");
        return df.format(minute) + ":" + df.format(second);
    }

    /**
     * Clears the flag first, then stops the presenter recording, hides the time label and stops
     * the timer ticks.
     */
    private void stopRecord() {
        recording = false;
        presenter.stopRecord();
        recordFlagView.setVisibility(GONE);
        recordTimer.stop();
    }

    // 开启或关闭手势识别UI
    public void updatePtzVisibility() {
        if (isPtzVisible()) { // 开启云台
            gestureView.setVisibility(VISIBLE);
        } else { // 关闭云台
            gestureView.setVisibility(GONE);
        }
    }

    /**
     * Turning on keeps whatever enableAudio(true) returns; turning off clears the flag whatever
     * happens.
     */
    public void toggleFlash() {
        if (!flashOn) {
            flashOn = presenter.enableAudio(true);
        }
        // 关闭闪光灯
        else {
            flashOn = false;
            presenter.enableAudio(false);
        }
    }

    /**
     * Called for resources whose decode tag is "ga_h264" when a talk succeeds; disableTalkCodec is
     * its counterpart on exception and on stopTalk.
     */
    public void enableTalkCodec() {
        presenter.enableAudio(true);
    }

    public void disableTalkCodec() {
        presenter.enableAudio(false);
    }

    // 执行数字放大/取消数字放大操作
    public void toggleDigitalZoom() {
        // 隐藏视频信息
        post(hideInfoRunnable);
        // Enabling installs two listeners on the texture view: one forwards zoom rectangles to the
        // presenter, the other updates the zoom label.
        if (!zoomEnabled) { // 开启数字放大
            textureView.setOnZoomListener(new ISMSTextureView.OnZoomListener() {
                @Override
                public void onZoom(CustomRect rect, CustomRect maxRect) {
                    presenter.openDigitalZoom(rect, maxRect);
                }
            });
            textureView.setOnZoomScaleListener(new ISMSTextureView.OnZoomScaleListener() {
                @Override
                public void onZoomScale(float zoomScale) {
                    // A scale below 1 while zoom is on turns zoom off through this same method;
                    // any other scale hides the info bar and formats the scale into the zoom
                    // label.
                    if (zoomScale < 1 && zoomEnabled) {
                        toggleDigitalZoom();
                    } else {
                        infoLayout.setVisibility(GONE);
                        zoomText.setVisibility(VISIBLE);
                        zoomText.setText(String.format(getContext().getString(R.string.isms_vmspad_zoom_number),
                                zoomScale));
                    }
                }
            });
            zoomEnabled = true;
            BusinessLogUtil.getInstance().writeVmsLogAsync(
                    "log.moduleid.preview.displayName",
                    "log.objectType.camera.displayName",
                    resourceName,
                    indexCode,
                    "log.action.zoomInDigital.displayName", "",
                    "",
                    true,
                    "");
        } else { // 关闭数字放大
            // Disabling clears the flag, queues the label reset on the message queue, detaches
            // both listeners and closes zoom in the presenter.
            zoomEnabled = false;
            post(new Runnable() {
                @Override
                public void run() {
                    zoomText.setVisibility(GONE);
                    zoomText.setText("");
                }
            });
            textureView.setOnZoomListener(null);
            textureView.setOnZoomScaleListener(null);
            presenter.closeDigitalZoom();
        }
    }

    /**
     * The flag follows the presenter's result, so a failed open leaves correction off.
     */
    public void enableCorrect(@CorrectType int correctType) {
        if (presenter.openFishEyeMode(correctType)) {
            correctEnabled = true;
        }
    }
    
    /**
     * Closes fish-eye mode in the presenter and clears the flag without checking whether
     * correction was on.
     */
    public void stopCorrect() {
        presenter.closeFishEyeMode();
        correctEnabled = false;
    }
    
    // 开启对讲，已开启时关闭对讲
    public void startTalk() {
        // While talking (status 1), calling this stops the talk and logs the stop, so it acts as a
        // toggle.
        if (voiceTalkStatus == 1) {
            stopTalk();
            reportTalkLog(false, true);
            return;
        }

        // An open request is already pending, so a second one is ignored until talkObserver
        // resolves it.
        if (voiceTalkStatus == 4) {
            return;
        }
        // Casts the context to Activity, so the view must live in an Activity context or a
        // ClassCastException follows.
        ProgressDialogUtils.showProgressDialogWithTip((Activity) getContext(),
                R.string.isms_vmspad_opening);
        // The status becomes 4 before the privilege check, so talkObserver can turn it into 1 on
        // success.
        voiceTalkStatus = 4;
        presenter.checkTalkPrivilege();

        HiDataStatistics.getInstance().logEvent(getContext(), "VmspadTalk");
    }

    /**
     * Resets to 0 only when the status is not a failure (2 or 3), so a shown talk error keeps its
     * status until the user closes it.
     */
    public void stopTalk() {
        if (voiceTalkStatus != 3 && voiceTalkStatus != 2) {
            // 更改窗口状态
            voiceTalkStatus = 0;
        }
        // The hint is restored to the resource name only when the presenter has a stream type.
        if (presenter.getStreamType() != null) {
            hintText.setText(resourceName);
        }
        if (resourceBean.getDecodeTag().equals("ga_h264")) {
            disableTalkCodec();
        }
        presenter.stopVoiceTalk();
    }

    // 移动云台
    public void controlPtz(final int command, int action) {
        // Always sends speed 4.
        presenter.ptzControl(command, action, 4);
    }

    public void sendPtzCommand(int command, int action) {
        presenter.ptzPreset(command, action);
    }

    public void getPtzPresets(Callback<PtzPresets> callback) {
        presenter.getPresetPoints(callback);
    }

    public void updatePresetPoint(String name, int presetIndex, Callback<Boolean> callback) {
        presenter.updatePresetPoint(name, presetIndex, callback);
    }

    public void deletePresetPoint(int presetIndex, Callback<Boolean> callback) {
        presenter.deletePresetPoint(presetIndex, callback);
    }

    /**
     * Sends command 29 at speed 4, with action 0 to start and action 1 to stop. When starting, the
     * flag is set after the command; when stopping, it is cleared before it. Both paths write a
     * log entry.
     */
    public void toggleAutoScan(boolean enabled) {
        if (enabled) {
            presenter.ptzControl(0, 29, 4);
            autoScanning = true;
            BusinessLogUtil.getInstance().writeVmsLogAsync("log.moduleid.preview.displayName",
                    "log.objectType.camera.displayName",
                    resourceName,
                    indexCode,
                    "log.action.startAutoScan.displayName", "", "", true,
                    "");
        } else {
            autoScanning = false;
            presenter.ptzControl(1, 29, 4);
            BusinessLogUtil.getInstance().writeVmsLogAsync(
                    "log.moduleid.preview.displayName",
                    "log.objectType.camera.displayName", resourceName,
                    indexCode,
                    "log.action.stopAutoScan.displayName", "", "", true,
                    "");
        }
    }

    /**
     * 设置云台方向动画
     */
    public void setPtzDirection(boolean stop, int gestureDirection) {
        // Delegates to the gesture view, passing stop as its second argument.
        gestureView.playGestureAnimation(gestureDirection, stop);
    }

    /**
     * Becoming visible restarts the fetch unless the status is idle (1). Becoming hidden stops the
     * fetch only while playing (3) or loading (2), then notifies surfaceCallback.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 窗口可视化状态变化处理
        if (getUserVisibleHint()) { // 可视状态：恢复播放
            if (presenter.getPlayerStatus() != 1) {
                GLog.e(DEVELOP_TAG, getWindowSerial() + "号窗口的可见状态：" + getUserVisibleHint() + "，预览恢复播放");
                startPlay();
            }
        } else {
            // 不可视化状态：停止播放
            if (getPlayerStatus() == 3
                    || presenter.getPlayerStatus() == 2) {
                GLog.e(DEVELOP_TAG, getWindowSerial() + "号窗口的可见状态：" + getUserVisibleHint() + "，预览停止播放");
                stopPlay();
                if (surfaceCallback != null) {
                    surfaceCallback.onPlayStopped();
                }
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Starts playing once the surface exists, but only if the window is user-visible and not
        // idle.
        if (getUserVisibleHint() && presenter.getPlayerStatus() != 1) {
            startPlay();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Stops the fetch only while playing or loading, but notifies surfaceCallback in every
        // case.
        if (presenter.getPlayerStatus() == 3
                || presenter.getPlayerStatus() == 2) {
            stopPlay();
        }
        if (surfaceCallback != null) {
            surfaceCallback.onPlayStopped();
        }
        // Returning true tells TextureView to release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    // 添加播放窗口点击的监听器
    public void setPlayerViewOnClickListener(PlayerViewClickListener listener) {
        playerViewClickListener = listener;
    }

    public void setTrafficVisible(boolean visible) {
        // Shows or hides the traffic label; its text is set separately through setTrafficText.
        if (visible) {
            trafficText.setVisibility(VISIBLE);
        } else {
            trafficText.setVisibility(GONE);
        }
    }

    public void setTrafficText(String mainData, String subData) {
        // Joins the two values with two spaces, for example "12KB/s  3.4MB".
        String trafficHint = MessageFormat.format("{0}  {1}", mainData, subData);
        trafficText.setText(trafficHint);
    }

    public void setVoiceTalkOpenListener(VoiceTalkOpenListener listener) {
        this.voiceTalkOpenListener = listener;
    }

    public void setSurfaceCallback(SurfaceCallback callback) {
        this.surfaceCallback = callback;
    }

    public void setPtzAutoListener(PtzAutoListener listener) {
        this.ptzAutoListener = listener;
    }

    public void setOnCollectButtonClickListener(CollectButtonListener listener) {
        this.collectButtonListener = listener;
    }

    public void setOnPlayStatusChangeListener(PlayStatusListener statusListener) {
        this.playStatusListener = statusListener;
    }

    /**
     * Receives clicks on the add-channel button after this window has been selected.
     */
    public interface PlayerViewClickListener {
        void onPlayerViewClick(View v);
    }

    /**
     * Receives the outcome of each talk start: true on success, false on failure or exception.
     */
    public interface VoiceTalkOpenListener {
        void onVoiceTalkChanged(boolean success);
    }

    /**
     * Notified when playback stops because of a failure, the window being hidden or the surface
     * being destroyed.
     */
    public interface SurfaceCallback {
        void onPlayStopped();
    }

    /**
     * Notified when a manual PTZ or zoom gesture cancels a running auto-scan.
     */
    public interface PtzAutoListener {
        void onPtzAuto();
    }

    /**
     * practical true logs a start-talk entry with string data 6 as the note; false logs a
     * stop-talk entry with an empty note. status is recorded as the result.
     */
    private void reportTalkLog(boolean practical, boolean status) {
        String operation;
        String note = "";
        if (practical) {
            operation = "log.action.startTalk.displayName";
            note = presenter.getStringData(6);
        } else {
            operation = "log.action.stopTalk.displayName";
        }
        BusinessLogUtil.getInstance().writeVmsLogAsync("log.moduleid.preview.displayName",
                "log.objectType.camera.displayName", resourceName, indexCode,
                operation, "", "", status, note);
    }

    // 用户动作日志上报
    public void reportAction(String action, String url) {
        // Writes a successful preview-module action entry for the current resource with the given
        // action key and URL.
        BusinessLogUtil.getInstance()
                .writeVmsLogAsync("log.moduleid.preview.displayName",
                        "log.objectType.camera.displayName", resourceName, indexCode,
                        action, url, "", true, "");
    }

    /**
     * The message id depends on isDirectPreview. Only start entries carry string data 5 as the
     * URL; stop entries pass an empty string.
     */
    private void reportPreviewLog(boolean practical, boolean status) {
        boolean directPreview = isDirectPreview();
        String operationMsgId = directPreview
                ? "log.actionMessageId.vms_preview_direct_preview_detail.message"
                : "log.actionMessageId.vms_preview_media_preview_detail.message";
        String operation = practical
                ? "log.action.startPreview.displayName"
                : "log.action.stopPreview.displayName";
        String url = practical ? presenter.getStringData(5) : "";
        BusinessLogUtil.getInstance().writeVmsLogAsync("log.moduleid.preview.displayName",
                "log.objectType.camera.displayName", resourceName, indexCode,
                operation, "", operationMsgId, status, url);
    }

    /**
     * Direct preview holds only for two device-type literals from string data 3, each paired with
     * one fetch type: the first literal needs fetch type 2, the second needs 1. Any other device
     * type returns false.
     */
    private boolean isDirectPreview() {
        String devType = presenter.getStringData(3);
        boolean result = TextUtils.equals("ezviz_net", devType);
        if (result) {
            result = presenter.getFetchStreamType() == 2;
        } else {
            result = TextUtils.equals("hikvision", devType);
            if (result) {
                result = presenter.getFetchStreamType() == 1;
            }
        }
        return result;
    }

    /**
     * Receives the favorite state after each favorite click: true when saved, false when removed.
     */
    public interface CollectButtonListener {
        void onCollectClick(boolean toCollect);
    }

    /**
     * Receives 1 from showIdle, 2 from showLoading, 3 from showPlaySuccess and 4 from
     * showPlayFailed.
     */
    public interface PlayStatusListener {
        void onStatusChanged(@PlayerStatus int status);
    }
}
