/*
 * Plays one camera's live stream onto a texture view through a PreviewWindowPresenter, with
 * loading, error, recording and capture feedback on top. playLive stores the stream bean and asks
 * the presenter to fetch once a surface exists; without one, onSurfaceTextureAvailable starts
 * playback later. While attached, the view observes the presenter's play-state LiveData, which
 * drives onPlaySuccess and showError. A failed sub stream is retried once on the main stream
 * before the error overlay appears. Detaching stops the fetch, records the traffic used, releases
 * the player window and ends the recording timer.
 */
package hik.bussiness.isms.elspad.preview;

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

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.altelor.GLog;

import hik.bussiness.isms.elspad.ElspadPreferences;
import hik.bussiness.isms.elspad.R;
import hik.bussiness.isms.elspad.data.bean.ChainLiveBean;
import hik.bussiness.isms.elspad.widgets.ErrorMessageUtil;
import hik.bussiness.isms.elspad.widgets.UpdateTimer;
import hik.common.hi.core.function.traffic.HiTrafficStatisticsManager;
import hik.common.isms.basic.utils.FlashUtils;
import hik.common.isms.basic.utils.SoundPlayer;
import hik.common.isms.corewrapper.util.AppUtils2;
import hik.common.isms.player.ISMSPlayerCallback;
import hik.common.isms.player.bean.StreamType;
import hik.common.isms.player.widget.ISMSTextureView;
import hik.common.isms.vmslogic.data.bean.CameraPlayCondition;
import hik.common.isms.vmslogic.data.bean.ISMSState;
import hik.common.isms.vmslogic.data.bean.PlayerStatus;
import hik.common.isms.vmslogic.data.bean.ResourceBean;
import hik.common.isms.vmslogic.player.PreviewWindowContract;
import hik.common.isms.vmslogic.player.PreviewWindowPresenter;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MessagePreviewPadView extends RelativeLayout implements TextureView.SurfaceTextureListener,
                                                                     PreviewWindowContract.PreviewView {
    /**
     * Assigned only in setPresenter; every method that plays, stops or records dereferences it.
     */
    private PreviewWindowContract.Presenter presenter;
    private ISMSTextureView textureView;
    private View            backgroundView;
    private ProgressBar     progressBar;
    private RelativeLayout  errorLayout;
    private Button          showErrorDetailButton;
    private TextView        hintText;
    private TextView        recordFlagText;
    private ImageView       flashView;
    private SurfaceCallback surfaceCallback;
    private LiveErrorCallback liveErrorCallback;
    /**
     * recording and openVoice mirror what the presenter reported; restoreToggles uses them to
     * switch both off.
     */
    private boolean recording  = false;
    private boolean openVoice  = false;
    /**
     * Name of the camera last started by playLive, reported in error details.
     */
    private String  cameraName = "";
    /**
     * Seconds since the current recording started; reset to 0 on each start.
     */
    int elapsedSeconds = 0;
    /**
     * The presenter's total traffic at the last successful start; stopPlay reports the difference.
     */
    private long                  trafficStart;
    /**
     * True from construction until detach, and again after re-attach; returned by isActive.
     */
    private boolean attached;
    private UpdateTimer           elapsedTimer;
    /**
     * Bean from the last playLive call. showError switches its stream type for the main-stream
     * retry, and onSurfaceTextureAvailable replays it.
     */
    private ChainLiveBean         ChainLiveBean;
    /**
     * Error code of the last shown error, kept for the detail button.
     */
    private int errorCode;

    public MessagePreviewPadView(Context context) {
        super(context);
        initViews();
    }

    public MessagePreviewPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // The created presenter is not stored here; the field is filled only by setPresenter.
        new PreviewWindowPresenter(this);
        inflate(getContext(), R.layout.isms_elspad_view_message_preview, this);

        textureView = findViewById(R.id.player_play_texture_view);
        backgroundView = findViewById(R.id.player_play_view_background);
        progressBar = findViewById(R.id.player_progressbar);
        errorLayout = findViewById(R.id.play_error_layout);
        showErrorDetailButton = findViewById(R.id.player_show_live_error_detail);
        hintText = findViewById(R.id.player_hint_text);
        recordFlagText = findViewById(R.id.record_flag_image);

        flashView = findViewById(R.id.player_flash_view);


        findViewById(R.id.player_refresh_live_image).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                retryPlay();
            }
        });

        showErrorDetailButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order matters: the dialog reads these by position as error code, camera
                // name, index code, stream URL and trace id.
                ArrayList<String> errorInfo = new ArrayList<>(5);
                errorInfo.add(ErrorMessageUtil.formatErrorCode(false, errorCode));
                errorInfo.add(cameraName);
                errorInfo.add(presenter.getStringData(1));
                errorInfo.add(presenter.getStringData(4));
                errorInfo.add(presenter.getStringData(5));
                if (null != liveErrorCallback) {
                    liveErrorCallback.onLiveError(errorInfo);
                }

            }
        });

        attached = true;
    }

    @Override
    public void setPresenter(PreviewWindowContract.Presenter presenter) {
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
        textureView.setSurfaceTextureListener(this);
        // observeForever keeps the observer regardless of lifecycle, so onDetachedFromWindow must
        // remove it.
        presenter.getPlayStateLiveData().observeForever(stateObserver);
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // stopPlay runs before the timer is cleared, so a recording in progress can still stop its
        // timer through stopRecording.
        super.onDetachedFromWindow();
        stopPlay();
        releasePlayer();
        if (elapsedTimer != null) {
            elapsedTimer.stop();
            elapsedTimer = null;
        }
        textureView.setSurfaceTextureListener(null);
        presenter.getPlayStateLiveData().removeObserver(stateObserver);
        attached = false;
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return textureView.getSurfaceTexture();
    }

    /**
     * Covers the texture with the background and spinner, hides any error and keeps the screen on.
     */
    public void showLoading() {
        backgroundView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        textureView.setKeepScreenOn(true);
    }

    /**
     * Reached from the SUCCESS state. Audio is turned on automatically, with openVoice holding
     * whether that worked. The traffic baseline is taken here so stopPlay reports only the traffic
     * used since this start.
     */
    public void onPlaySuccess() {
        progressBar.setVisibility(View.GONE);
        backgroundView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        if (null != surfaceCallback) {
            surfaceCallback.onPlaySuccess();
        }
        openVoice = presenter.enableAudio(true);
        trafficStart = presenter.getTotalTraffic();
    }

    /**
     * The retry switches the stored bean to the main stream, so a second failure, or any failure
     * not on the sub stream, takes the else branch. Example: the sub stream fails and the main
     * stream is tried; the main stream fails and the overlay is shown.
     */
    public void showError(int errorCode, int subErrorCode) {
        // The sub stream failed: retry once with the main stream
        if ((null != ChainLiveBean) && (ChainLiveBean.getStreamType() == StreamType.SUB_STREAM_STANDARD)) {
            ChainLiveBean.setStreamType(StreamType.MAIN_STREAM_HIGH);
            playLive(ChainLiveBean);
        }
        else {
            this.errorCode = errorCode;
            progressBar.setVisibility(View.GONE);
            backgroundView.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.VISIBLE);

            // The detail button appears only when the fetch stream type is 0 and string data 4 is
            // non-empty, with a generic connection-failure hint. Otherwise ErrorMessageUtil picks
            // the message and is told whether the fetch stream type is 2.
            if (presenter.getFetchStreamType() == 0 && !TextUtils.isEmpty(
                    presenter.getStringData(4))) {
                showErrorDetailButton.setVisibility(VISIBLE);
                hintText.setText(R.string.isms_elspad_device_connect_fail);
            }
            else {
                showErrorDetailButton.setVisibility(GONE);
                hintText.setText(
                        ErrorMessageUtil.getErrorMessage(presenter.getFetchStreamType() == 2, errorCode, subErrorCode));
            }

            // Ends any recording and turns audio off, since nothing is playing now.
            restoreToggles();
        }
    }

    /**
     * Exception states carry no sub error code, so 0 is passed.
     */
    public void showErrorCode(int errorCode) {
        showError(errorCode, 0);
    }

    @PlayerStatus
    public int getPlayerStatus() {
        return presenter.getPlayerStatus();
    }

    /**
     * The bean is kept for the main-stream fall-back; without a surface it is only stored, and
     * onSurfaceTextureAvailable starts playback later.
     */
    public void playLive(ChainLiveBean ChainLiveBean ) {
        this.ChainLiveBean = ChainLiveBean;
        if (getSurfaceTexture() == null) {
            return;
        }

        // From here a surface exists: loading is shown and the toggles are reset. The play
        // condition is applied before the resource bean, which carries the camera index code, the
        // decode tag and the transport type.
        cameraName = ChainLiveBean.getCameraName();
        showLoading();
        restoreToggles();
        int treatyType = getTransType(ChainLiveBean);
        presenter.applyPlayCondition(buildPlayCondition(ChainLiveBean.getStreamType()));
        ResourceBean resourceBean = new ResourceBean();
        resourceBean.setIndexCode(ChainLiveBean.getCameraIndexCode());
        resourceBean.setDecodeTag(ChainLiveBean.getDecodeTag());
        resourceBean.setTransType(treatyType);
        presenter.applyResourceBean(resourceBean);
    }

    /**
     * Reads both preference flags on every call, so a change takes effect on the next play or
     * retry.
     */
    private CameraPlayCondition buildPlayCondition(StreamType type) {
        CameraPlayCondition condition = new CameraPlayCondition(true);
        condition.ezvizDirectPreview = ElspadPreferences.getInstance().isEzvizDirectPreviewEnabled();
        condition.openHardDecode = (ElspadPreferences.getInstance().isDecodeEnabled());
        condition.streamType = type;
        return condition;
    }

    /**
     * Parses the bean's treaty type; a null or non-numeric value is logged and 1 is used. For
     * example, "2" gives 2 and "abc" gives 1.
     */
    private int getTransType(ChainLiveBean ChainLiveBean) {
        int treatyType = 1;
        try {
            treatyType = Integer.parseInt(ChainLiveBean.getTreatyType());
        }
        catch (Exception e) {
            GLog.e("PreviewWindowView", e.getMessage());
        }
        return treatyType;
    }

    public void releasePlayer() {
        presenter.releaseWindow();
    }

    /**
     * Turns off recording and audio, adds the traffic used since the last successful start to the
     * global statistics, then stops the stream fetch.
     */
    @Keep
    public void stopPlay() {
        restoreToggles();
        long trafficCount = presenter.getTotalTraffic();
        long traffic = trafficCount - trafficStart;
        HiTrafficStatisticsManager.getInstance().addUpTrafficData(traffic);
        presenter.stopFetch();
    }

    /**
     * Toggling each active feature switches it off; features that are off stay off.
     */
    private void restoreToggles() {
        if (recording)
            toggleRecording();
        if (openVoice)
            toggleSound();
    }

    /**
     * Turning on keeps the presenter's result, so a failed enable leaves openVoice false; turning
     * off clears the flag, then tells the presenter.
     */
    public void toggleSound() {
        if (!openVoice) {
            openVoice = presenter.enableAudio(true);
        }
        else {
            openVoice = false;
            presenter.enableAudio(false);
        }
    }

    /**
     * Shows loading even without a surface, but refetches only when a surface exists, using the
     * presenter's current stream type.
     */
    public void retryPlay() {
        showLoading();
        if (textureView.getSurfaceTexture() != null) {
            presenter.applyPlayCondition(buildPlayCondition(presenter.getStreamType()));
            presenter.restartFetch();
        }
    }

    /**
     * The sound and flash follow only a capture that returned a non-null result.
     */
    public void capturePicture() {
        if (presenter.capturePicture(getContext()) != null) {
            SoundPlayer.playSound(getContext(), R.raw.isms_elspad_paizhao);
            final ImageView ivFlash = this.flashView;
            if (ivFlash != null) {
                FlashUtils.showFlash(ivFlash);
            }
        }
    }

    /**
     * Returns the new state. A start keeps the presenter's result, so a failed start returns false
     * and starts no timer; a stop always returns false.
     */
    public boolean toggleRecording() {
        if (!recording) {
            recording = presenter.startRecord(getContext());
            if (recording) {
                recordFlagText.setVisibility(View.VISIBLE);
                elapsedSeconds = 0;
                // One timer per view, created on first use and reused across recordings.
                if (elapsedTimer == null)
                    elapsedTimer = new UpdateTimer(this);
                // The runnable bumps the counter, updates the label and asks for its next run 1000
                // ms later, so the label counts whole seconds.
                elapsedTimer.start(new Runnable() {
                    @Override
                    public void run() {
                        elapsedSeconds++;
                        recordFlagText.setText(formatTime(elapsedSeconds));
                        elapsedTimer.scheduleNextDelayed(1000);
                    }
                });
            }
            return recording;
        }
        else {
            stopRecording();
            return false;
        }
    }

    /**
     * Two-digit minutes and seconds: 125 gives 02:05. Past 99 minutes the minutes just grow, so
     * 6000 gives 100:00.
     */
    private String formatTime(int sec) {
        int min = sec / 60;
        sec = sec % 60;
        DecimalFormat df = new DecimalFormat("00");
        return df.format(min) + ":" + df.format(sec);
    }

    /**
     * Reached only from toggleRecording while recording is true, which means a start succeeded and
     * created elapsedTimer.
     */
    private void stopRecording() {
        recording = false;
        presenter.stopRecord();
        recordFlagText.setVisibility(View.GONE);
        elapsedTimer.stop();
    }


    /**
     * Picks up a playLive call that arrived before the surface existed. With player status 1 the
     * stored bean, if any, is played from scratch; any other status goes through retryPlay.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
        if (presenter.getPlayerStatus() != 1) {
            retryPlay();
        }
        else {
            if (ChainLiveBean != null) {
                showLoading();
                restoreToggles();
                playLive(ChainLiveBean);
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Stops only for player status 3 or 2. Returning true lets the TextureView release the
        // SurfaceTexture.
        if ((presenter.getPlayerStatus() == 3) || (presenter.getPlayerStatus() == 2)) {
            stopPlay();
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    public void setSurfaceCallback(SurfaceCallback surfaceCallback) {
        this.surfaceCallback = surfaceCallback;
    }

    public void setLiveErrorCallback(LiveErrorCallback liveErrorCallback) {
        this.liveErrorCallback = liveErrorCallback;
    }

    private Observer<ISMSState> stateObserver = new Observer<ISMSState>() {
        @Override
        public void onChanged(@Nullable ISMSState state) {
            handleState(state);
        }

        // Null states are ignored; statuses other than SUCCESS, FAILED and EXCEPTION change
        // nothing. FAILED passes the request error code as the sub code, while EXCEPTION passes
        // none.
        public void handleState(@Nullable ISMSState state) {
            if (null == state) {
                return;
            }
            ISMSPlayerCallback.Status status = state.getStatus();
            switch (status) {
                case SUCCESS:
                    onPlaySuccess();
                    break;
                case FAILED:
                    showError(state.getErrorCode(), state.getQuestErrorCode());
                    break;
                case EXCEPTION:
                    showErrorCode(state.getErrorCode());
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Receives the five-entry detail list built by the error detail button.
     */
    public interface LiveErrorCallback {
        void onLiveError(ArrayList<String> errorInfo);
    }

    /**
     * Called from onPlaySuccess on each SUCCESS state.
     */
    public interface SurfaceCallback {
         void onPlaySuccess();
    }


}
