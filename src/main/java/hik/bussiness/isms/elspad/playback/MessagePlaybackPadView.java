/*
 * A custom RelativeLayout that plays a recorded video segment onto a texture surface and hands all
 * stream work to a presenter. initView builds a PlaybackWindowPresenter with this view, and the
 * presenter field is set only through setPresenter, which every later call assumes has happened.
 * playRecord starts playback at once when a SurfaceTexture exists; otherwise it parks the record
 * for onSurfaceTextureAvailable. Three LiveData observers are added on attach and removed on
 * detach; they turn presenter state into loading, playing, error and finished screens, and pass
 * query data to a listener. Pause, local recording and audio are flags that refreshOverlays
 * switches off whenever a play starts, fails, finishes or stops.
 */
package hik.bussiness.isms.elspad.playback;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.ToastUtils;
import com.altelor.GLog;

import hik.bussiness.isms.elspad.ElspadPreferences;
import hik.bussiness.isms.elspad.R;
import hik.bussiness.isms.elspad.data.bean.ChainRecordBean;
import hik.bussiness.isms.elspad.widgets.ErrorMessageUtil;
import hik.bussiness.isms.elspad.widgets.UpdateTimer;
import hik.common.hi.core.function.media.entity.HiMediaFile;
import hik.common.hi.core.function.traffic.HiTrafficStatisticsManager;
import hik.common.isms.basic.utils.FlashUtils;
import hik.common.isms.basic.utils.SoundPlayer;
import hik.common.isms.corewrapper.util.AppUtils2;
import hik.common.isms.player.ISMSPlayerCallback;
import hik.common.isms.player.widget.ISMSTextureView;
import hik.common.isms.vmslogic.data.bean.CameraPlayCondition;
import hik.common.isms.vmslogic.data.bean.ISMSState;
import hik.common.isms.vmslogic.data.bean.PlayerStatus;
import hik.common.isms.vmslogic.data.bean.RecordParam;
import hik.common.isms.vmslogic.data.bean.RecordQueryCondition;
import hik.common.isms.vmslogic.player.PlaybackWindowContract;
import hik.common.isms.vmslogic.player.PlaybackWindowPresenter;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 消息回放view 自定义
 */
public class MessagePlaybackPadView extends RelativeLayout implements TextureView.SurfaceTextureListener, View.OnClickListener, PlaybackWindowContract.PlaybackView {

    /**
     * The presenter renders into this surface, and whether its SurfaceTexture exists decides if
     * playRecord starts now or defers.
     */
    private ISMSTextureView textureView;
    private View backgroundView;
    /**
     * Paused when toggleCapture pauses playback; it is set to null on detach, so later
     * toggleCapture calls skip the pause.
     */
    private UpdateTimer overlayController;
    /**
     * Created lazily on the first successful local recording and then reused; it ticks once a
     * second to update the elapsed-time label.
     */
    private UpdateTimer recordTimer;
    private boolean recording = false; //是否正在录像
    private boolean audioEnabled = false; //是否开启了音频
    /**
     * True while toggleCapture has paused playback; isRecordingActive reads it together with the
     * player status.
     */
    private boolean capturing = false;
    /**
     * Only a selected window acts on retryPlay, which includes taps on the refresh button.
     */
    private boolean selected = false;
    private String cameraName = "";
    private TextView recordFlagText;
    private ImageView flashView;
    private ProgressBar progressBar;
    private RelativeLayout errorLayout;
    private TextView hintText;
    private Button errorDetailButton;
    private Button refreshButton;
    private PlaybackWindowContract.PlaybackPresenter presenter;
    /**
     * Stops showError and onPlayFinished from redrawing the panel or firing the finished callback
     * twice in one attempt; playRecord and retryPlay clear it.
     */
    private boolean playStopped;
    /**
     * Elapsed seconds of the current local recording, reset to 0 at each start.
     */
    int recordSeconds = 0;
    private PlaybackSurfaceCallback surfaceCallback;
    private PlaybackErrorCallback errorCallback;
    private int errorCode;
    private QueryRecordListener queryRecordListener;
    /**
     * Record asked for while no SurfaceTexture existed; onSurfaceTextureAvailable plays it later,
     * and only the latest request is kept.
     */
    private ChainRecordBean pendingRecord;
    /**
     * Presenter traffic total taken in onPlayStarted; stopPlay reports the growth since then.
     */
    private long trafficStartBytes;
    /**
     * Last record that actually started, which showError replays in the alternate mode.
     */
    private ChainRecordBean currentRecord;
    /**
     * Passed unchanged to startPlayback; it starts at "0", and once showError sets it to "1"
     * nothing here resets it, so the alternate replay runs at most once per view.
     */
    private String retryState = "0";
    /**
     * Returned by isActive; it is true from construction until detach.
     */
    private boolean attached;

    public MessagePlaybackPadView(Context context) {
        super(context);
        initView();
    }

    public MessagePlaybackPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // The presenter is built with this view, and the field below is filled only if
        // setPresenter is called.
        new PlaybackWindowPresenter(this);

        inflate(getContext(), R.layout.isms_elspad_view_message_playback, this);

        textureView = (ISMSTextureView) findViewById(R.id.player_play_texture_view);

        backgroundView = findViewById(R.id.player_play_view_background);

        progressBar = (ProgressBar) findViewById(R.id.player_progressbar);

        errorLayout = (RelativeLayout) findViewById(R.id.playback_error_layout);

        errorDetailButton = (Button) findViewById(R.id.player_show_playback_error_detail);

        refreshButton = (Button) findViewById(R.id.player_refresh_video_image);
        refreshButton.setOnClickListener(this);

        hintText = (TextView) findViewById(R.id.player_hint_text);
        recordFlagText = (TextView) findViewById(R.id.record_flag_image);
        flashView = (ImageView) findViewById(R.id.player_flash_view);
        overlayController = new UpdateTimer(this);

        // Detail entries go out as a positional list: formatted error code, camera name, then
        // presenter strings 1, 4 and 5, so reordering changes what each index means to
        // onErrorDetail.
        errorDetailButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> infoList = new ArrayList(5);
                infoList.add(ErrorMessageUtil.formatErrorCode(false, errorCode));
                infoList.add(cameraName);
                infoList.add(presenter.getStringData(1));
                infoList.add(presenter.getStringData(4));
                infoList.add(presenter.getStringData(5));
                if (errorCallback != null) {
                    errorCallback.onErrorDetail(infoList);
                }
            }
        });
        // Reports active from construction, even before the view is attached to a window.
        attached = true;
    }

    @Override
    public void onClick(View v) {
        // Only the refresh button uses this listener; the detail button has its own.
        if (v.getId() == R.id.player_refresh_video_image) {
            this.retryPlay();
        }
    }

    @Override
    public void setPresenter(PlaybackWindowContract.PlaybackPresenter presenter) {
        AppUtils2.checkNotNull(presenter, "");
        this.presenter = presenter;
    }

    @Override
    public boolean isActive() {
        return attached;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The surface listener is set here and cleared on detach, so surface callbacks come only
        // while the view is attached.
        textureView.setSurfaceTextureListener(this);
        attached = true;
        // observeForever ignores lifecycles, so each of these observers must be removed in
        // onDetachedFromWindow or the presenter's LiveData keeps this view reachable.
        presenter.getStateLive().observeForever(stateObserver);
        presenter.getQueryConditionLive().observeForever(queryObserver);
        presenter.getRecordParamLive().observeForever(recordParamObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // stopPlay runs first so that its traffic reading and stream stop happen before
        // releaseWindow.
        this.stopPlay();
        this.release();
        if (recordTimer != null) {
            recordTimer.stop();
            recordTimer = null;
        }
        overlayController = null;
        textureView.setSurfaceTextureListener((TextureView.SurfaceTextureListener) null);
        presenter.getStateLive().removeObserver(stateObserver);
        presenter.getQueryConditionLive().removeObserver(queryObserver);
        presenter.getRecordParamLive().removeObserver(recordParamObserver);
        attached = false;
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return textureView.getSurfaceTexture();
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Loading state: the spinner shows over the background, the error panel is hidden, and the
     * screen stays awake.
     */
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        backgroundView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        textureView.setKeepScreenOn(true);
    }

    /**
     * Reached from stateObserver on SUCCESS when the extra code is not 1; audio turns on by itself
     * and the traffic baseline is taken here.
     */
    public void onPlayStarted() {
        progressBar.setVisibility(View.GONE);
        backgroundView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        textureView.setKeepScreenOn(true);
        if (surfaceCallback != null) {
            surfaceCallback.onPlaybackStarted();
        }
        audioEnabled = presenter.enableAudio(true);
        trafficStartBytes = presenter.getTotalTraffic();
    }

    public void showError(int errorCode, int questCode) {
        // 首次遇到这两个错误码时换一种方式重新播放一次
        if (retryState.equals("0") && (errorCode == 63963144 || errorCode == 63963153)) {
            // The replay reuses currentRecord with retryState "1", returns before any error UI is
            // shown and leaves playStopped unchanged.
            retryState = "1";
            playRecord(currentRecord);
            return;
        }
        // Once the error panel is up, further errors in the same attempt are ignored.
        if (playStopped) {
            return;
        }
        playStopped = true;
        this.errorCode = errorCode;
        progressBar.setVisibility(GONE);
        backgroundView.setVisibility(VISIBLE);
        errorLayout.setVisibility(VISIBLE);
        refreshButton.setVisibility(View.VISIBLE);
        refreshButton.setText(R.string.isms_elspad_refresh);
        hintText.setVisibility(VISIBLE);
        // Fetch type 0 with a non-empty string 4 shows a generic connect-failure hint plus the
        // detail button; any other case shows a message looked up from both codes, with a flag for
        // fetch type 2.
        if (presenter.getFetchStreamType() == 0 && !TextUtils.isEmpty(presenter.getStringData(4))) {
            errorDetailButton.setVisibility(VISIBLE);
            hintText.setText(R.string.isms_elspad_device_connect_fail);
        } else {
            errorDetailButton.setVisibility(GONE);
            hintText.setText(ErrorMessageUtil.getErrorMessage(presenter.getFetchStreamType() == 2, errorCode, questCode));
        }
        textureView.setKeepScreenOn(false);
        // Resumes a paused stream, stops local recording and turns audio off so the flags match
        // the stopped stream.
        this.refreshOverlays();
    }

    public void showSimpleError(int errorCode) {
        // Exceptions carry no request error code, so 0 is passed in its place.
        this.showError(errorCode, 0);
    }

    public void onPlayFinished() {
        // Unlike showError, this hides the background and the hint and relabels the refresh button
        // to play again, and tapping it goes through retryPlay.
        if (!playStopped) {
            playStopped = true;
            progressBar.setVisibility(GONE);
            backgroundView.setVisibility(GONE);
            errorLayout.setVisibility(VISIBLE);
            refreshButton.setVisibility(View.VISIBLE);
            refreshButton.setText(R.string.isms_elspad_playback_play_again);
            errorDetailButton.setVisibility(GONE);
            hintText.setVisibility(GONE);
            hintText.setText(R.string.isms_elspad_playback_is_finished);
            textureView.setKeepScreenOn(false);
            this.refreshOverlays();
            ToastUtils.showShort(R.string.isms_elspad_playback_is_finished);
            if (errorCallback != null) {
                errorCallback.onPlaybackFinished();
            }
        }
    }

    public long getSystemTime() {
        return presenter.getOsdTime();
    }

    public void setOnShowQueryRecordInfo(QueryRecordListener listener) {
        this.queryRecordListener = listener;
    }

    public RecordParam getRecordInfo() {
        RecordParam value = presenter.getRecordParamLive().getValue();
        return value;
    }

    public boolean isRecordingActive() {

        // True only when the status equals 3 and toggleCapture has paused; refreshOverlays uses it
        // to resume before a stop.
        return presenter.getPlayerStatus() == 3 && this.capturing;
    }

    @PlayerStatus
    public int getPlayerStatus() {
        return presenter.getPlayerStatus();
    }

    public void playRecord(ChainRecordBean record) {
        // Without a surface the record is only stored, and no loading UI or overlay reset happens
        // yet.
        if (this.getSurfaceTexture() == null) {
            this.pendingRecord = record;
        } else {
            this.currentRecord = record;
            this.pendingRecord = null;
            this.cameraName = record.getCameraName();
            this.showLoading();
            this.refreshOverlays();
            int treatyType;
            // A treaty type that is null or not numeric falls back to 1; for example "abc" logs
            // the parse error and plays with 1.
            try {
                treatyType = Integer.parseInt(record.getTreatyType());
            } catch (Exception e) {
                GLog.e("PlaybackWindowView", e.getMessage());
                treatyType = 1;
            }
            // Preference-based play conditions are applied again before every start.
            presenter.applyPlayCondition(getCameraPlayCondition());
            presenter.startPlayback(record.getCameraIndexCode(),
                    record.getDecodeTag(),
                    treatyType,
                    retryState,
                    record.getFormTime(),
                    record.getToTime(),
                    record.getSeekTime());
            // Cleared after the start so the next error or finish for this attempt is shown.
            this.playStopped = false;
        }
    }

    private CameraPlayCondition getCameraPlayCondition() {
        // Preferences are read on every call, so changed settings take effect on the next play or
        // retry.
        CameraPlayCondition condition = new CameraPlayCondition(true);
        condition.ezvizDirectPlayback = ElspadPreferences.getInstance().isEzvizDirectPlaybackEnabled();
        condition.openHardDecode = ElspadPreferences.getInstance().isDecodeEnabled();
        return condition;
    }

    public void retryPlay() {
        if (!selected) {
            return;
        }
        this.showLoading();
        // Without a surface only the loading UI changes; onSurfaceTextureAvailable later calls
        // retryPlay when the status is not 1.
        if (textureView.getSurfaceTexture() != null) {
            presenter.applyPlayCondition(getCameraPlayCondition());
            presenter.refetchStream();
        }
        this.playStopped = false;
    }

    public void seekTo(long seekTime) {
        presenter.seekTo(seekTime);
    }

    public void stopPlay() {
        this.refreshOverlays();
        // Adds the traffic since the baseline to the global stats; for example a total of
        // 5,000,000 against a baseline of 3,000,000 reports 2,000,000.
        long trafficUsed = presenter.getTotalTraffic() - trafficStartBytes;
        HiTrafficStatisticsManager.getInstance().addUpTrafficData(trafficUsed);
        presenter.stopFetchStream();
    }

    public void release() {
        presenter.releaseWindow();
    }

    private void refreshOverlays() {
        // Each active feature is reversed through its own toggle: a pause is resumed first, then
        // recording is stopped, then audio is turned off.
        if (this.isRecordingActive()) {
            this.toggleCapture();
        }
        if (this.recording) {
            this.toggleRecording();
        }
        if (this.audioEnabled) {
            this.toggleAudio();
        }
    }

    public void takeSnapshot() {
        HiMediaFile picture = presenter.capturePicture(getContext());
        if (picture != null) {
            SoundPlayer.playSound(getContext(), R.raw.isms_elspad_paizhao);
            if (flashView != null) {
                FlashUtils.showFlash(this.flashView);
            }

        }
    }

    public boolean toggleRecording() {
        if (!this.recording) {
            // The flag takes the presenter's result; if starting fails, nothing else changes and
            // false is returned.
            this.recording = presenter.startRecordLocal(getContext());
            if (recording) {
                recordFlagText.setVisibility(View.VISIBLE);
                recordSeconds = 0;
                if (recordTimer == null) {
                    recordTimer = new UpdateTimer(this);
                }
                // The runnable reschedules itself every 1000 ms; after 75 ticks the label reads
                // 01:15.
                recordTimer.start(new Runnable() {
                    @Override
                    public void run() {
                        recordSeconds++;
                        recordFlagText.setText(formatTime(recordSeconds));
                        recordTimer.scheduleNextDelayed(1000);
                    }
                });
            }


        } else {
            this.stopRecording();
        }

        return this.recording;
    }

    /**
     * Minutes are not capped at 59 and "00" pads each part to at least two digits, so 3725 seconds
     * gives "62:05".
     */
    private String formatTime(int second) {
        final int minute = second / 60;
        int s = second % 60;
        DecimalFormat decimalFormat = new DecimalFormat("00");
        return decimalFormat.format(minute) + ":" + decimalFormat.format(s);
    }

    /**
     * Clears the flag first, then stops the presenter's local recording, hides the label and stops
     * the timer.
     */
    public void stopRecording() {
        this.recording = false;
        presenter.stopRecordLocal();
        recordFlagText.setVisibility(View.GONE);
        recordTimer.stop();
    }

    public boolean isRecording() {
        return this.recording;
    }

    /**
     * A pause counts only if the presenter reports success, while a resume clears the flag
     * whatever resumePlayback does.
     */
    public boolean toggleCapture() {
        if (!this.capturing) {
            this.capturing = presenter.pausePlayback();
            if (this.capturing && this.overlayController != null) {
                this.overlayController.pause();
            }
        } else {
            this.capturing = false;
            presenter.resumePlayback();
        }
        return this.capturing;
    }

    /**
     * Enabling takes the presenter's result; disabling clears the flag without checking the call.
     */
    public void toggleAudio() {
        if (!this.audioEnabled) {
            this.audioEnabled = presenter.enableAudio(true);
        } else {
            this.audioEnabled = false;
            presenter.enableAudio(false);
        }

    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // For status 1, only a pending record is started here; any other status goes through
        // retryPlay, which needs the window to be selected.
        if (presenter.getPlayerStatus() != 1) {
            this.retryPlay();
        } else if (this.pendingRecord != null) {
            this.showLoading();
            this.refreshOverlays();
            this.playRecord(this.pendingRecord);
            this.playStopped = false;
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Only statuses 2 and 3 stop the stream; returning true tells the TextureView to release
        // the SurfaceTexture itself.
        if (presenter.getPlayerStatus() == 3 || presenter.getPlayerStatus() == 2) {
            this.stopPlay();
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    public void setSurfaceCallback(PlaybackSurfaceCallback callback) {
        this.surfaceCallback = callback;
    }

    public void setPlaybackErrorCallback(PlaybackErrorCallback callback) {
        this.errorCallback = callback;
    }


    /**
     * Host callbacks for the end of playback and for the error-detail list built in initView.
     */
    public interface PlaybackErrorCallback {
        void onPlaybackFinished();

        void onErrorDetail(ArrayList<String> errorInfo);
    }

    /**
     * Called each time onPlayStarted runs after a SUCCESS state.
     */
    public interface PlaybackSurfaceCallback {
        void onPlaybackStarted();
    }

    /**
     * Gets either a query condition or a record param, with the other argument null, and
     * onRetryRequired when SUCCESS carries extra code 1.
     */
    public interface QueryRecordListener {

        void onQueryRecord(@Nullable RecordQueryCondition condition, @Nullable RecordParam param);

        void onRetryRequired();
    }

    private Observer<ISMSState> stateObserver = new Observer<ISMSState>() {
        @Override
        public void onChanged(@Nullable ISMSState playerState) {
            this.handleState(playerState);
        }

        public void handleState(@Nullable ISMSState playerState) {
            if (playerState == null) {
                return;
            }
            final ISMSPlayerCallback.Status status = playerState.getStatus();
            switch (status) {
                case SUCCESS:
                    int extraCode = playerState.getExtraCode();
                    // Extra code 1 asks the listener to retry instead of showing playback as
                    // started.
                    if (extraCode == 1) {
                        if (queryRecordListener != null) {
                            queryRecordListener.onRetryRequired();
                        }
                    } else {
                        onPlayStarted();
                    }
                    break;
                case FINISH:
                    onPlayFinished();
                    break;
                // FAILED carries both error codes; EXCEPTION carries only the main one.
                case FAILED:
                    showError(playerState.getErrorCode(), playerState.getQuestErrorCode());
                    break;
                case EXCEPTION:
                    showSimpleError(playerState.getErrorCode());
                    break;

                default:
                    break;
            }
        }
    };
    private Observer<RecordQueryCondition> queryObserver = new Observer<RecordQueryCondition>() {
        @Override
        public void onChanged(@Nullable RecordQueryCondition RecordQueryCondition) {
            this.handleQuery(RecordQueryCondition);
        }

        // Forwards the condition with a null record param, even when the condition itself is null.
        public void handleQuery(@Nullable RecordQueryCondition recordQueryCondition) {
            if (queryRecordListener != null) {
                queryRecordListener.onQueryRecord(recordQueryCondition, null);
            }
        }
    };
    private Observer<RecordParam> recordParamObserver = new Observer<RecordParam>() {
        @Override
        public void onChanged(@Nullable RecordParam recordParam) {
            this.handleRecordParam(recordParam);
        }

        // Forwards the record param with a null query condition, even when the param itself is
        // null.
        public void handleRecordParam(@Nullable RecordParam recordParam) {
            if (queryRecordListener != null) {
                queryRecordListener.onQueryRecord(null, recordParam);
            }
        }
    };
}
