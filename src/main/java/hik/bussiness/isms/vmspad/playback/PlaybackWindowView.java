/*
 * Drives a single playback window, switching its overlays between idle, loading, playing, failed
 * and finished states in response to a presenter. Playback starts when setResource,
 * setResourceByCode or playWithRange is called: each shows the loading view, turns off active
 * features and passes the request to the presenter. The presenter reports back through three
 * LiveData observers, registered on attach and removed on detach, which call the show methods or
 * forward query data to a QueryListener. Pause, record, audio and digital zoom are tracked as
 * local boolean flags that the toggles and stopAllFeatures keep in step with the presenter.
 * Surface texture and visibility callbacks restart or stop the stream, and setPresenter must run
 * before attach because attach and detach dereference the presenter.
 */
package hik.bussiness.isms.vmspad.playback;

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
import hik.bussiness.isms.vmspad.event.LicenceLimitEvent;
import hik.bussiness.isms.vmspad.event.RefreshResentEvent;
import hik.bussiness.isms.vmspad.widget.ErrorNoteDialog;
import hik.bussiness.isms.vmspad.widget.window.WindowItemView;
import hik.common.isms.basic.utils.AnimationUtils;
import hik.common.isms.basic.utils.FlashUtils;
import hik.common.isms.basic.utils.SoundPlayer;
import hik.common.isms.basic.widget.MarqueeTextView;
import hik.common.isms.corewrapper.api.BusinessLogUtil;
import hik.common.isms.corewrapper.util.AppUtils2;
import hik.common.isms.player.bean.CustomRect;
import hik.common.isms.player.bean.PlaybackSpeed;
import hik.common.isms.player.widget.ISMSTextureView;
import hik.common.isms.vmslogic.data.bean.CameraPlayCondition;
import hik.common.isms.vmslogic.data.bean.ControlType;
import hik.common.isms.vmslogic.data.bean.ISMSState;
import hik.common.isms.vmslogic.data.bean.PlayerStatus;
import hik.common.isms.vmslogic.data.bean.RecordParam;
import hik.common.isms.vmslogic.data.bean.RecordQueryCondition;
import hik.common.isms.vmslogic.data.bean.RecordSegment;
import hik.common.isms.vmslogic.data.bean.ResourceBean;
import hik.common.isms.vmslogic.data.bean.StringDataType;
import hik.common.isms.vmslogic.player.PlaybackWindowContract;
import hik.common.isms.vmslogic.player.PlaybackWindowPresenter;

import org.greenrobot.eventbus.EventBus;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * @Description: 回放播放窗口
 */

public class PlaybackWindowView extends WindowItemView
        implements View.OnClickListener, TextureView.SurfaceTextureListener, PlaybackWindowContract.PlaybackView {

    /**
     * Rendering surface. replay checks its SurfaceTexture before refetching the stream, and it is
     * also the source of pinch-zoom gestures while digital zoom is on.
     */
    private ISMSTextureView textureView;
    private View backgroundView;
    private ProgressBar progressBar;
    private TextView hintText;
    private ImageButton addChannelButton;
    private CheckBox collectButton;
    private RelativeLayout errorLayout;
    private Button refreshButton;
    private Button errorDetailButton;
    private TextView errorHintText;
    private TextView recordFlagText;
    private TextView zoomText;
    private ImageView flashView;
    private LinearLayout infoLayout;

    /**
     * Error code from the most recent showPlayFailed call. The error detail button formats it into
     * the first line of the dialog.
     */
    private int errorCode;

    /**
     * Favorites store keyed by resourceIndexCode under the "playback" type. It backs the collect
     * checkbox in both onClick and showLoading.
     */
    private VmsPadDataSource2 collectStore;

    private PlaybackWindowContract.PlaybackPresenter presenter;

    /**
     * Created lazily on the first successful local recording. It is stopped and nulled on detach.
     */
    private UpdateTimer timer;

    /**
     * Local mirrors of the feature states. The public getters report them only while the player
     * status is 3. stopAllFeatures reads them to undo each feature that is still on.
     */
    private boolean recording = false;
    private boolean audioOn = false;
    private boolean zoomed = false;
    private boolean paused = false;

    private String resourceName;
    private ResourceBean resourceBean;
    /**
     * Starts as an empty string and stays that way until a resource is set. It is used as the
     * favorites key and as the object code in business logs.
     */
    private String resourceIndexCode = "";

    private PlayerClickListener playerClickListener;

    /**
     * Elapsed seconds of the current local recording. It is reset to 0 on each start and advanced
     * once per timer tick.
     */
    private int recordSeconds = 0;

    /**
     * Set only by hideAddChannel and never cleared here, so showIdle keeps the add button hidden
     * from then on.
     */
    private boolean addChannelHidden = false;

    /**
     * Only consulted in showPlayFailed, where a single window hides the refresh button for one
     * specific error code.
     */
    private boolean singleWindow = false;

    private boolean attached;

    private QueryListener queryListener;

    private PlayStopListener surfaceListener;

    private CollectListener collectClickListener;

    /**
     * Hides the info bar with an animation. It is posted 10 s after the playing, failed and
     * finished states and after toggleInfoLayout shows the bar; toggleZoom posts it immediately.
     * The visibility check makes a run do nothing when the bar is already hidden.
     */
    private final Runnable hideInfoTask = new Runnable() {
        @Override
        public void run() {
            if (infoLayout.getVisibility() == View.VISIBLE) {
                infoLayout.setAnimation(AnimationUtils.getHideAnimation());
                infoLayout.setVisibility(View.GONE);
            }
        }
    };

    //播放状态回调
    private Observer<ISMSState> stateObserver = new Observer<ISMSState>() {
        @Override
        public void onChanged(@Nullable ISMSState playState) {
            handleState(playState);
        }

        // Null states are ignored. A SUCCESS with extra code 1 does not show the playing UI; it
        // only tells queryListener that a segment can be played. Any other SUCCESS shows playing.
        // FAILED passes both codes on, while EXCEPTION passes only the error code, which
        // showPlayFailedByCode pairs with a request code of 0.
        public void handleState(@Nullable ISMSState playState) {
            if (playState == null) {
                return;
            }
            switch (playState.getStatus()) {
                case SUCCESS:
                    //判断playState 标识 - 表示可播放
                    if (playState.getExtraCode() == 1) {
                        if (queryListener != null) {
                            queryListener.onPlayReady();
                        }
                    } else {
                        showPlaying();
                    }
                    break;
                case FINISH:
                    showFinished();
                    break;
                case FAILED:
                    showPlayFailed(playState.getErrorCode(), playState.getQuestErrorCode());
                    break;
                case EXCEPTION:
                    showPlayFailedByCode(playState.getErrorCode());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * This observer and paramObserver both feed QueryListener.onQueryRecord, each always passing
     * null for the argument it does not own, so the listener can tell which LiveData fired.
     */
    private Observer<RecordQueryCondition> queryObserver = new Observer<RecordQueryCondition>() {
        @Override
        public void onChanged(@Nullable RecordQueryCondition recordQueryCondition) {
            handleQuery(recordQueryCondition);
        }

        public void handleQuery(@Nullable RecordQueryCondition recordQueryCondition) {
            if (queryListener != null) {
                queryListener.onQueryRecord(recordQueryCondition, null);
            }
        }
    };
    private Observer<RecordParam> paramObserver = new Observer<RecordParam>() {
        @Override
        public void onChanged(@Nullable RecordParam recordParam) {
            handleParam(recordParam);
        }

        public void handleParam(@Nullable RecordParam recordParam) {
            if (queryListener != null) {
                queryListener.onQueryRecord(null, recordParam);
            }
        }
    };

    /**
     * Both constructors run initView, so inflation and listener wiring do not depend on which one
     * the layout system uses.
     */
    public PlaybackWindowView(Context context) {
        super(context);
        initView();
    }

    public PlaybackWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * The presenter object is constructed here but not stored; the presenter field is assigned
     * only in setPresenter. All four buttons share this view's onClick.
     */
    private void initView() {
        collectStore = new ResourceCacheRepository();
        new PlaybackWindowPresenter(this);

        inflate(getContext(), R.layout.isms_vmspad_layout_player_window_content, this);
        textureView = findViewById(R.id.player_play_texture_view);
        backgroundView = findViewById(R.id.player_play_view_background);
        infoLayout = findViewById(R.id.player_info_layout);
        progressBar = findViewById(R.id.player_progressbar);
        addChannelButton = findViewById(R.id.player_add_channel_image);
        errorLayout = findViewById(R.id.play_error_layout);
        refreshButton = findViewById(R.id.player_refresh_video_image);
        errorHintText = findViewById(R.id.play_error_hint);
        errorDetailButton = findViewById(R.id.player_show_error_detail);
        recordFlagText = findViewById(R.id.record_flag_image);
        flashView = findViewById(R.id.player_flash_view);
        zoomText = findViewById(R.id.player_zoom_text);
        hintText = findViewById(R.id.player_hint_text);
        collectButton = findViewById(R.id.window_collect_button);

        addChannelButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        errorDetailButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);

        // Set true here as well as in onAttachedToWindow, so isActive() reports true from
        // construction until the first detach.
        attached = true;
    }

    @Override
    public void onClick(View v) {
        // Each button action calls selectWindow before doing its own work.
        if (v.getId() == R.id.player_refresh_video_image) {
            selectWindow();
            replay();
        } else if (v.getId() == R.id.player_add_channel_image) {
            selectWindow();
            if (playerClickListener != null) {
                playerClickListener.onAddChannelClick(v);
            }
        } else if (v.getId() == R.id.window_collect_button) {
            selectWindow();
            // CompoundButton flips its checked state before the click listener runs, so isChecked
            // already holds the new state: unchecked removes the favorite and checked saves
            // resourceBean.
            if (!collectButton.isChecked()) {
                collectStore.removeFavorite(resourceIndexCode, "playback");
                collectButton.setChecked(false);
            } else {
                collectStore.saveResource(resourceBean, "playback");
                collectButton.setChecked(true);
            }
            // The listener receives the new state only after the store has been updated.
            if (collectClickListener != null) {
                collectClickListener.onCollectChanged(collectButton.isChecked());
            }
        } else if (v.getId() == R.id.player_show_error_detail) {
            //弹窗展示错误详情
            ArrayList<String> errList = new ArrayList<>(5);
            // Builds the dialog lines in a fixed order: formatted error code, resource name, then
            // presenter string data 1, 4 and 5, five entries matching the list's initial capacity.
            errList.add(VmsPadErrorMessages.formatErrorCode(false, errorCode));
            errList.add(resourceName);
            errList.add(presenter.getStringData(1));
            errList.add(presenter.getStringData(4));
            errList.add(presenter.getStringData(5));
            new ErrorNoteDialog(getContext(), errList, false).showSized();
        }
    }

    /**
     * 相关请求交给上层处理
     */
    @Override
    public void setPresenter(PlaybackWindowContract.PlaybackPresenter playbackPresenter) {
        // The presenter is required to be non-null. Every other method here dereferences it
        // without a check.
        AppUtils2.checkNotNull(playbackPresenter, "");
        presenter = playbackPresenter;
        presenter.setThumbnailCallback(new PlaybackWindowContract.PlaybackPresenter.ThumbnailCallback() {
            @Override
            public void onThumbnailCaptured(HashMap<String, String> hashMap) {
                // A null or empty map skips everything. Otherwise each key/value pair is written
                // through a new ResourceCacheRepository under "playback". The whole map is then
                // posted on the default EventBus as a RefreshResentEvent with event id 12297 and
                // control type "playback".
                if (hashMap == null || hashMap.isEmpty()) {
                    return;
                }
                VmsPadDataSource2 resourceRepository = new ResourceCacheRepository();
                for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                    String value = entry.getValue();
                    String key = entry.getKey();
                    resourceRepository.updateResource(key, value, "playback");
                }
                RefreshResentEvent event = new RefreshResentEvent();
                event.setHashMap(hashMap);
                event.setEventId(12297);
                event.setControlType("playback");
                EventBus.getDefault().post(event);
            }
        });
    }

    @Override
    public boolean isActive() {
        return attached;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // observeForever is not tied to a lifecycle, so these registrations stay live until the
        // matching removeObserver calls in onDetachedFromWindow. Without that removal the
        // observers would keep receiving callbacks after detach.
        textureView.setSurfaceTextureListener(this);
        attached = true;
        presenter.getStateLive().observeForever(stateObserver);
        presenter.getQueryConditionLive().observeForever(queryObserver);
        presenter.getRecordParamLive().observeForever(paramObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The stream is stopped and the window released only when the player status is not 1. The
        // record timer is stopped in either case.
        if (presenter.getPlayerStatus() != 1) {
            stopPlayback();
            releaseResource();
        }
        if (timer != null) {
            timer.stop();
            timer = null;
        }
        textureView.setSurfaceTextureListener(null);

        presenter.getStateLive().removeObserver(stateObserver);
        presenter.getQueryConditionLive().removeObserver(queryObserver);
        presenter.getRecordParamLive().removeObserver(paramObserver);

        // Observers are removed before the flag is cleared, so no state callback runs while
        // isActive() still reports true.
        attached = false;
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return textureView.getSurfaceTexture();
    }

    /**
     * Resets every overlay to the empty-window look. The collect button is hidden and unchecked,
     * the add button follows addChannelHidden, and keep-screen-on is turned off.
     */
    public void showIdle() {
        progressBar.setVisibility(GONE);
        backgroundView.setVisibility(VISIBLE);
        errorLayout.setVisibility(GONE);
        addChannelButton.setVisibility(addChannelHidden ? View.GONE : View.VISIBLE);
        collectButton.setVisibility(View.GONE);
        infoLayout.setVisibility(GONE);
        collectButton.setChecked(false);
        hintText.setText("");
        zoomText.setVisibility(GONE);
        errorHintText.setText("");

        textureView.setKeepScreenOn(false);
    }

    /**
     * The favorite state is re-read from the store on every load, so the checkbox matches the
     * store even if it changed elsewhere. The info bar is shown here and hidden later by
     * hideInfoTask.
     */
    public void showLoading() {
        progressBar.setVisibility(VISIBLE);
        backgroundView.setVisibility(VISIBLE);
        errorLayout.setVisibility(GONE);
        addChannelButton.setVisibility(View.GONE);
        collectButton.setVisibility(View.VISIBLE);

        collectButton.setChecked(collectStore.isFavorite(resourceIndexCode, "playback"));
        zoomText.setVisibility(GONE);
        hintText.setText(resourceName);
        errorHintText.setText("");

        infoLayout.setVisibility(View.VISIBLE);

        textureView.setKeepScreenOn(false);
    }

    /**
     * The hide task is scheduled only if the info bar is visible. Keep-screen-on is enabled just
     * for this state, and a successful playback start is logged.
     */
    public void showPlaying() {
        progressBar.setVisibility(GONE);
        backgroundView.setVisibility(GONE);
        errorLayout.setVisibility(GONE);
        addChannelButton.setVisibility(GONE);
        zoomText.setVisibility(GONE);
        if (infoLayout.getVisibility() == View.VISIBLE) {
            postDelayed(hideInfoTask, 10 * 1000);
        }
        hintText.setText(resourceName);
        errorHintText.setText("");

        textureView.setKeepScreenOn(true);
        reportPlaybackState(true, true);
    }

    public void showPlayFailed(int errorCode, int questErrorCode) {
        if (resourceBean == null) {
            //预览时候 可能出现已经 onDetachedFromWindow，停止播放，但是还是回调 播放失败信息！
            GLog.e("PlaybackWindowView", "PlaybackWindowView was idled,can't showPlayFailed again!");
            return;
        }
        // The code is stored before any UI change so the detail dialog can format it later.
        this.errorCode = errorCode;
        progressBar.setVisibility(GONE);
        backgroundView.setVisibility(VISIBLE);
        errorLayout.setVisibility(VISIBLE);
        refreshButton.setText(R.string.isms_vmspad_refresh);

        if (infoLayout.getVisibility() == View.VISIBLE) {
            postDelayed(hideInfoTask, 10 * 1000);
        }

        // When the fetch stream type is 0 and string data 4 is non-empty, the detail button is
        // shown with a generic connect-failure hint, and the refresh button's visibility is left
        // unchanged. Otherwise the hint comes from getPlayFailedHint, and refresh is hidden only
        // in a single window with error code 63963155; the same code in a multi-window layout
        // keeps refresh visible.
        if (presenter.getFetchStreamType() == 0 && !TextUtils.isEmpty(presenter.getStringData(4))) {
            errorDetailButton.setVisibility(VISIBLE);
            errorHintText.setText(R.string.isms_vmspad_device_connect_fail);
        } else {
            errorDetailButton.setVisibility(View.GONE);
            errorHintText.setText(getPlayFailedHint(errorCode, questErrorCode));
            if (singleWindow && errorCode == 63963155) {
                refreshButton.setVisibility(View.GONE);
            } else {
                refreshButton.setVisibility(View.VISIBLE);
            }
        }

        addChannelButton.setVisibility(GONE);
        zoomText.setVisibility(GONE);

        textureView.setKeepScreenOn(false);

        // Logged as a playback start that did not succeed.
        reportPlaybackState(true, false);

        stopAllFeatures();

        // One specific request error code additionally posts a LicenceLimitEvent with id 4102 on
        // the default EventBus.
        if (questErrorCode == 467459) {
            //发送消息
            EventBus.getDefault().post(new LicenceLimitEvent(4102, true));
        }

        // The stop listener is notified last, after the UI and the features have been reset.
        if (surfaceListener != null) {
            surfaceListener.onPlayStopped();
        }
    }

    public void showPlayFailedByCode(int errorCode) {
        showPlayFailed(errorCode, 0);
    }

    /**
     * Reuses the error layout with the refresh button relabelled as play again. It shows a toast,
     * logs a successful stop, turns features off and notifies the stop listener.
     */
    public void showFinished() {
        progressBar.setVisibility(GONE);
        backgroundView.setVisibility(VISIBLE);
        errorLayout.setVisibility(VISIBLE);
        refreshButton.setVisibility(VISIBLE);
        refreshButton.setText(R.string.isms_vmspad_playback_play_again);
        errorDetailButton.setVisibility(GONE);
        addChannelButton.setVisibility(GONE);
        if (infoLayout.getVisibility() == View.VISIBLE) {
            postDelayed(hideInfoTask, 10 * 1000);
        }
        zoomText.setVisibility(GONE);
        errorHintText.setText("");
        ToastUtils.showShort(R.string.isms_vmspad_playback_is_finished);

        textureView.setKeepScreenOn(false);

        reportPlaybackState(false, true);

        stopAllFeatures();

        if (surfaceListener != null) {
            surfaceListener.onPlayStopped();
        }
    }

    @NonNull
    private String getPlayFailedHint(int errorCode, int questErrorCode) {
        // For error code 63963144 the first getErrorMessage flag is true only when direct playback
        // is enabled in the cache and the resource's decode tag equals one specific tag. A null
        // resourceBean falls back to a different fixed tag, which gives false. Every other code
        // uses a flag that is true when the fetch stream type is 2.
        String hint;
        if (errorCode == 63963144) {
            String streamCode = (resourceBean == null) ? "hikvision" : resourceBean.getDecodeTag();
            boolean isOverseas = VMSInfoCache.getIns().isEzvizDirectPlayback() && TextUtils.equals(streamCode, "ezviz_net");
            hint = VmsPadErrorMessages.getErrorMessage(isOverseas, errorCode, questErrorCode);
        } else {
            hint = VmsPadErrorMessages.getErrorMessage(presenter.getFetchStreamType() == 2, errorCode, questErrorCode);
        }
        return hint;
    }

    /**
     * 供外部调用的回调
     */
    public RecordParam getRecordInfo() {
        // Returns the current LiveData value, which is null until the presenter has posted a
        // record result.
        return presenter.getRecordParamLive().getValue();
    }

    public String getDataTypeString(@StringDataType int stringType) {
        return presenter.getStringData(stringType);
    }

    public RecordQueryCondition getRecordQueryCondition() {
        return presenter.getQueryConditionLive().getValue();
    }

    public boolean isRecording() {
        // Returns false whenever the player status is not 3, whatever the flag holds. The three
        // getters below follow the same rule.
        if (presenter.getPlayerStatus() != 3) {
            return false;
        }
        return recording;
    }

    public boolean isAudioOn() {
        if (presenter.getPlayerStatus() != 3) {
            return false;
        }
        return audioOn;
    }

    public boolean isZoomed() {
        if (presenter.getPlayerStatus() != 3) {
            return false;
        }
        return zoomed;
    }

    public boolean isPaused() {
        if (presenter.getPlayerStatus() != 3) {
            return false;
        }
        return paused;
    }

    public ResourceBean getResourceBean() {
        return resourceBean;
    }

    public void setCollectButtonCheck(boolean isCheck) {
        collectButton.setChecked(isCheck);
    }

    public @PlayerStatus
    int getPlayerStatus() {
        return presenter.getPlayerStatus();
    }

    public @PlaybackSpeed
    int getPlaybackSpeed() {
        return presenter.getPlaybackSpeed();
    }

    public boolean canControl(@ControlType String controlType) {
        return presenter.hasControlPrivilege(controlType);
    }

    private CameraPlayCondition getCameraPlayCondition() {
        // Built fresh from VMSInfoCache on each call, so settings changed between plays take
        // effect on the next start or replay.
        CameraPlayCondition playCondition = new CameraPlayCondition(true);
        playCondition.deviceDirectlyConnect = VMSInfoCache.getIns().isDeviceDirectlyConnect();
        playCondition.ezvizDirectPlayback = VMSInfoCache.getIns().isEzvizDirectPlayback();
        playCondition.openHardDecode = VMSInfoCache.getIns().isDecode();
        playCondition.showSmartDetect = VMSInfoCache.getIns().isIntelligentDetection();
        return playCondition;
    }

    /**
     * 根据资源回播录像
     *
     * @param resourceBean 资源
     */
    public void setResource(ResourceBean resourceBean) {
        // resourceBean must be non-null because it is dereferenced immediately. The name and code
        // are cached before playback starts so the loading view, favorites and logs can use them.
        this.resourceBean = resourceBean;
        resourceName = resourceBean.getName();
        resourceIndexCode = resourceBean.getIndexCode();
        startPlay(resourceBean);
    }

    private void startPlay(ResourceBean resourceBean) {
        // The order matters: show loading, clear the old features, apply the play condition, then
        // start from the bean.
        showLoading();
        stopAllFeatures();
        CameraPlayCondition playCondition = getCameraPlayCondition();
        presenter.applyPlayCondition(playCondition);
        presenter.startFromResource(resourceBean);
    }

    /**
     * Same sequence as setResource, but the presenter starts from the index code instead of the
     * bean.
     */
    public void setResourceByCode(ResourceBean resourceBean) {
        this.resourceBean = resourceBean;
        resourceName = resourceBean.getName();
        resourceIndexCode = resourceBean.getIndexCode();
        showLoading();
        stopAllFeatures();
        CameraPlayCondition playCondition = getCameraPlayCondition();
        presenter.applyPlayCondition(playCondition);
        presenter.startFromCameraCode(resourceIndexCode);
    }

    /**
     * 设置录像段资源、name、以及录像段的起始结束时间
     */
    public void playWithRange(String name, @NonNull Long begin, @NonNull Long end, Long initialStartTime) {
        // Unlike the resource-based starts, no play condition is applied here. The presenter
        // receives the name, the range bounds and the initial start time directly.
        showLoading();
        stopAllFeatures();
        presenter.setRecordQuery(name, begin, end, initialStartTime);
    }

    /**
     * 回播录像
     */
    public void replay() {
        // The loading view is always shown, but the stream is refetched only once a surface
        // exists. Otherwise onSurfaceTextureAvailable calls replay again later.
        showLoading();
        if (textureView.getSurfaceTexture() != null) {
            CameraPlayCondition condition = getCameraPlayCondition();
            presenter.applyPlayCondition(condition);
            //回播
            presenter.refetchStream();
        }
    }

    public void setAddChannelIcon(int iconType) {
        // Icon type 1 selects the large add icon; any other value selects the small one.
        if (iconType == 1) {
            addChannelButton.setImageResource(R.drawable.isms_vmspad_icon_add_channel);
        } else {
            addChannelButton.setImageResource(R.drawable.isms_vmspad_icon_add_channel_small);
        }
    }

    /**
     * 不显示添加加号
     */
    public void hideAddChannel() {
        addChannelHidden = true;
        addChannelButton.setVisibility(View.GONE);
    }

    /**
     * Returns the presenter's result unchanged.
     */
    public boolean seekToTime(long seekTime) {
        return presenter.seekTo(seekTime);
    }

    public void stopPlayback() {
        // Features are turned off before the stream stops, then a successful stop is logged.
        stopAllFeatures();
        presenter.stopFetchStream();
        reportPlaybackState(false, true);
    }

    public void releaseResource() {
        // Clears resourceName, so later hints and logs use an empty name, while resourceBean and
        // resourceIndexCode are kept.
        stopAllFeatures();
        resourceName = "";
        presenter.releaseWindow();
    }

    private void stopAllFeatures() {
        // Each active flag is undone through its own toggle. Undoing pause resumes playback first,
        // then recording, audio and zoom are switched off.
        if (paused) {
            togglePause();
        }
        if (recording) {
            toggleRecord();
        }
        if (audioOn) {
            toggleAudio();
        }
        if (zoomed) {
            toggleZoom();
        }
    }

    public void capturePicture() {
        // The shutter sound and flash run only when the presenter returns a non-null capture
        // result.
        if (presenter.capturePicture(getContext()) != null) {
            SoundPlayer.playSound(getContext(), R.raw.isms_vmspad_paizhao);
            if (flashView != null) {
                //截图，闪光灯效果
                FlashUtils.showFlash(flashView);
            }
        }
    }

    public void toggleRecord() {
        if (!recording) {
            // The flag takes the presenter's result, so a failed start leaves recording false and
            // shows nothing. Each timer tick reschedules itself 1000 ms ahead; after 75 ticks the
            // label reads 01:15. A log entry is written only on a successful start.
            recording = presenter.startRecordLocal(getContext());
            if (recording) {
                recordFlagText.setVisibility(VISIBLE);
                recordSeconds = 0;
                if (timer == null) {
                    timer = new UpdateTimer(this);
                }
                timer.start(new Runnable() {
                    @Override
                    public void run() {
                        recordSeconds++;
                        recordFlagText.setText(formatDuration(recordSeconds));
                        timer.scheduleUpdateDelayed(1000);
                    }
                });
                BusinessLogUtil.getInstance().writeVmsLogAsync("log.moduleid.playback.displayName",
                        "log.objectType.camera.displayName", resourceName, resourceIndexCode,
                        "log.action.startLocalRecord.displayName",
                        "", "", true, "");
            }
        } else {
            stopRecord();
        }
    }

    private String formatDuration(int seconds) {
        // Formats the value as minutes:seconds, padded to two digits. Minutes are not capped at
        // 59, so 3725 seconds gives 62:05.
        int left = seconds / 60;
        int right = seconds % 60;
        //左边不足两位补0
        DecimalFormat df = new DecimalFormat("00");
        return df.format(left) + ":" + df.format(right);
    }

    private void stopRecord() {
        // Assumes timer exists, which holds once a recording has started, because toggleRecord
        // creates it before the flag can be true.
        recording = false;
        presenter.stopRecordLocal();
        recordFlagText.setVisibility(View.GONE);
        timer.stop();
    }

    public void togglePause() {
        // Pausing also stops recording and audio, and resuming does not restart them. The hint
        // shows the name followed by the pausing label while paused.
        if (!paused) {
            paused = presenter.pausePlayback();
            if (paused) {
                hintText.setText(MessageFormat.format("{0} {1}",
                        resourceName, getContext().getString(R.string.isms_vmspad_playback_pausing)));
                if (recording) {
                    toggleRecord();
                }
                if (audioOn) {
                    toggleAudio();
                }
            }
        } else {
            paused = false;
            presenter.resumePlayback();
            hintText.setText(resourceName);
        }
    }

    public void toggleAudio() {
        // Turning audio on takes the presenter's result, but turning it off clears the flag
        // without checking the presenter's return value.
        if (!audioOn) {
            audioOn = presenter.enableAudio(true);
        } else {
            audioOn = false;
            presenter.enableAudio(false);
        }
    }

    public long getSystemTime() {
        return presenter.getOsdTime();
    }

    public void toggleZoom() {
        // The info bar is hidden immediately on both enter and exit.
        post(hideInfoTask);
        if (!zoomed) {
            // While zoomed, gesture rectangles go straight to the presenter's digital zoom.
            textureView.setOnZoomListener(new ISMSTextureView.OnZoomListener() {
                @Override
                public void onZoom(CustomRect rect, CustomRect centerPoints) {
                    presenter.openDigitalZoom(rect, centerPoints);
                }
            });

            textureView.setOnZoomScaleListener(new ISMSTextureView.OnZoomScaleListener() {
                @Override
                public void onZoomScale(float zoomScale) {
                    //当前缩放比例小于1 取消电子放大
                    if (zoomScale < 1 && zoomed) {
                        toggleZoom();
                    } else { //显示缩放倍数
                        infoLayout.setVisibility(GONE);
                        zoomText.setVisibility(VISIBLE);
                        zoomText.setText(String.format(getContext().getString(R.string.isms_vmspad_zoom_number), zoomScale));
                    }
                }
            });
            zoomed = true;
            BusinessLogUtil.getInstance().writeVmsLogAsync("log.moduleid.playback.displayName",
                    "log.objectType.camera.displayName", resourceName, resourceIndexCode,
                    "log.action.zoomInDigital.displayName",
                    "", "", true, "");
        } else {
            zoomed = false;
            // Hiding the zoom text is posted, so it runs after the current message and also
            // applies when toggleZoom is reached from inside the scale callback.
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

    public void toggleInfoLayout() {
        // Does nothing when the player status is 1. Hiding cancels any pending auto-hide, and
        // showing schedules one 10 s later.
        if (getPlayerStatus() == 1) {
            return;
        }
        if (infoLayout.getVisibility() == View.VISIBLE) {
            infoLayout.setAnimation(AnimationUtils.getHideAnimation());
            infoLayout.setVisibility(View.GONE);
            this.removeCallbacks(hideInfoTask);
        } else {
            infoLayout.setAnimation(AnimationUtils.getShowAnimation());
            infoLayout.setVisibility(View.VISIBLE);
            this.postDelayed(hideInfoTask, 10 * 1000);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible restarts playback through replay unless the status is 1. Becoming
        // hidden stops the stream only when the status is 3 or 2, and then notifies the stop
        // listener.
        if (getUserVisibleHint()) {
            if (presenter.getPlayerStatus() != 1) {
                GLog.e("PlaybackWindowView", getWindowSerial() +
                        "号窗口的可见状态：" + getUserVisibleHint() + "，预览恢复播放");
                replay();
            }
        } else {
            if (getPlayerStatus() == 3 || presenter.getPlayerStatus() == 2) {
                GLog.e("PlaybackWindowView", getWindowSerial() +
                        "号窗口的可见状态：" + getUserVisibleHint() + "，预览停止播放");
                stopPlayback();
                if (surfaceListener != null) {
                    surfaceListener.onPlayStopped();
                }
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Works with replay's surface check: a play requested before the surface existed resumes
        // here, provided the window is visible and the status is not 1.
        if (getUserVisibleHint() && presenter.getPlayerStatus() != 1) {
            replay();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets TextureView release the SurfaceTexture. The stop listener is
        // notified even when nothing was playing.
        if (presenter.getPlayerStatus() == 3 || presenter.getPlayerStatus() == 2) {
            stopPlayback();
        }
        if (surfaceListener != null) {
            surfaceListener.onPlayStopped();
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Listener setters hold a single listener each; a later call replaces the earlier one, and
     * null disables the callback.
     */
    public void setPlayerViewOnClickListener(PlayerClickListener listener) {
        this.playerClickListener = listener;
    }

    public void setSingle(boolean single) {
        singleWindow = single;
    }

    public void setOnShowQueryRecordInfo(QueryListener listener) {
        queryListener = listener;
    }

    public void setSurfaceCallback(PlayStopListener surfaceListener) {
        this.surfaceListener = surfaceListener;
    }

    public void setOnCollectButtonClickListener(CollectListener listener) {
        collectClickListener = listener;
    }

    /**
     * 上报操作日志
     */
    private void reportPlaybackState(boolean beginState, boolean result) {
        // The detail string is "begin,end" from the record segments. The storage message depends
        // on whether the query's record position is 1. The tip code, string data 5, is sent only
        // for start entries.
        String detailInfo = getPlaybackDetailStr();
        RecordQueryCondition query = getRecordQueryCondition();

        String actionMessage;
        if (query != null && query.getRecordPos() == 1) {
            actionMessage = "log.actionMessageId.vms_playback_device_storage_detail.message";
        } else {
            actionMessage = "log.actionMessageId.vms_playback_central_storage_detail.message";
        }

        String actionName;
        if (beginState) {
            actionName = "log.action.startPlayback.displayName";
        } else {
            actionName = "log.action.stopPlayback.displayName";
        }

        String tipCode;
        if (beginState) {
            tipCode = presenter.getStringData(5);
        } else {
            tipCode = "";
        }
        BusinessLogUtil.getInstance().writeVmsLogAsync("log.moduleid.playback.displayName", "log.objectType.camera.displayName",
                resourceName, resourceIndexCode, actionName, detailInfo, actionMessage, result, tipCode);
    }

    /**
     * @return 录像段开始时间，结束时间
     */
    private String getPlaybackDetailStr() {
        // Returns an empty string when there is no record result or no segments. Otherwise it
        // takes the first segment's begin and the last segment's end: segments a-b and c-d give
        // "a,d".
        RecordParam recordParam = presenter.getRecordParamLive().getValue();
        if (recordParam == null) {
            return "";
        }

        LinkedList<RecordSegment> segmentList = recordParam.getSegmentList();
        if (segmentList == null || segmentList.isEmpty()) {
            return "";
        }

        RecordSegment start = segmentList.getFirst();
        RecordSegment end = segmentList.getLast();
        return start.getBeginTime() + "," + end.getEndTime();
    }

    public interface PlayerClickListener {
        /**
         * 添加通道图标
         */
        void onAddChannelClick(View view);
    }

    /**
     * onQueryRecord gets exactly one argument from each observer, and onPlayReady comes from a
     * SUCCESS state with extra code 1.
     */
    public interface QueryListener {
        /**
         * @param queryCondition 查询条件
         * @param recordParam    查询结果
         */
        void onQueryRecord(@Nullable RecordQueryCondition queryCondition, @Nullable RecordParam recordParam);

        /**
         * 直接播放录像段
         */
        void onPlayReady();
    }

    /**
     * Called after a failure, a finish, a stop caused by hiding the window, and surface
     * destruction.
     */
    public interface PlayStopListener {
        /**
         * 播放已经停止的回调
         */
        void onPlayStopped();
    }

    /**
     * Receives the checkbox state after the favorites store has been updated.
     */
    public interface CollectListener {
        /**
         * 更新收藏按钮的回调
         *
         * @param isChecked 按钮的状态
         */
        void onCollectChanged(boolean isChecked);
    }
}
