/*
 * A full-screen video player view that owns the TextureView, the capture, pause and sound buttons,
 * a seek bar with position and duration labels, and an index/total title. Playback starts 100 ms
 * after the view is attached to a window and stops when it is detached. Once the presenter reports
 * ready, a task polls the position every 100 ms through the view's Handler. It moves the seek bar
 * unless the user is dragging; user drags seek by fraction. Pause and mute change local state only
 * when the presenter confirms the change.
 */
package hik.bussiness.isms.mediafilepad.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.ToastUtils;

import hik.bussiness.isms.mediafilepad.R;
import hik.common.isms.basic.utils.ISMSUtils;

import java.text.MessageFormat;
import java.util.Locale;

public class VideoPlayView extends LinearLayout implements TextureView.SurfaceTextureListener,
        View.OnClickListener, SeekBar.OnSeekBarChangeListener, PlayContract.PlayView {
    /**
     * The presenter ignores status callbacks while this is false.
     */
    private boolean attached;

    /**
     * Set on attach and cleared on detach, so the title bar's back button relies on clicks
     * arriving only while attached.
     */
    private VideoPlayActivity activity;
    private TextureView textureView;
    private ImageView flashView;

    private ImageButton captureButton;
    private ImageButton pauseButton;
    private ImageButton soundButton;

    private LinearLayout progressLayout;
    private TextView positionText;
    private SeekBar seekBar;
    private TextView durationText;

    private TextView titleText;
    private PlayContract.PlayPresenter presenter;

    public VideoPlayView(Context context) {
        super(context);
        initViews();
    }

    public VideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.isms_mediafile_view_file_video_play_content, this);

        // init title bar
        initTitleBar();

        progressLayout = findViewById(R.id.progress_layout);
        textureView = findViewById(R.id.player_play_view);
        flashView = findViewById(R.id.player_flash_view);
        captureButton = findViewById(R.id.player_action_capture_button);
        pauseButton = findViewById(R.id.player_action_pause_button);
        soundButton = findViewById(R.id.player_action_sound_button);
        positionText = findViewById(R.id.position_text);
        seekBar = findViewById(R.id.preview_seek_bar);
        durationText = findViewById(R.id.duration_text);


        captureButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        progressLayout.setVisibility(GONE);
        // attached is already true here, before the view is in a window, and is set to true again
        // on attach.
        attached = true;
    }



    /**
     * Position of the current file and the number of files shown in the title; each saved snapshot
     * raises both by one.
     */
    private int index;
    private int total;
    private void initTitleBar() {
        findViewById(R.id.isms_file_title_left_image).setOnClickListener(this);
        titleText = findViewById(R.id.isms_file_title_text);
    }

    // 播放控制器点击事件监听
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.player_action_capture_button) {
            // A saved snapshot adds a file, so index and total both go up by one and the list
            // screen is told by broadcast to refresh.
            if (!presenter.takeSnapshot(getContext(), flashView)) {
                return;
            }
            index++;
            total++;
            titleText.setText(MessageFormat.format(getResources().getString(R.string.isms_mediafile_title_show), index, total));
            LocalBroadcastManager.getInstance(ISMSUtils.getActivity(this)).sendBroadcast(new Intent("isms_file_add_and_refresh_data_broadcast"));
        } else if (v.getId() == R.id.player_action_pause_button) {
            togglePause();
        } else if (v.getId() == R.id.player_action_sound_button) {
            toggleSound();
        } else if (v.getId() == R.id.isms_file_title_left_image) {
            activity.finish();
        }
    }

    @Override
    public boolean isAttached() {
        return attached;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The cast requires the view to be hosted by VideoPlayActivity; any other host throws
        // ClassCastException.
        activity = (VideoPlayActivity) ISMSUtils.getActivity(this);
        textureView.setSurfaceTextureListener(this);
        attached = true;
        // Runs after 100 ms, so the presenter must be set by then. If the SurfaceTexture is still
        // unavailable, the presenter shows the not-exist error.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // 启动点播， 以及播放
                presenter.startPlayback();
            }
        }, 100);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The listener is removed first, so surface callbacks stop reaching the presenter once
        // playback stops.
        textureView.setSurfaceTextureListener(null);

        presenter.stopPlayback();

        // Stops the polling task so it no longer queries the stopped presenter.
        cancelProgress();

        attached = false;
        activity = null;
    }

    @Override
    public void setPresenter(PlayContract.PlayPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public TextureView getSurfaceView() {
        return textureView;
    }

    @Override
    public void exit() {
        // Posted to the view's queue, so cancelling polling and finishing the activity run on the
        // UI thread.
        post(new Runnable() {

            @Override
            public void run() {
                cancelProgress();
                ISMSUtils.getActivity(VideoPlayView.this).finish();
            }
        });
    }

    @Override
    public void showPlaybackReady() {
        post(new Runnable() {

            @Override
            public void run() {
                progressLayout.setVisibility(VISIBLE);
                positionText.setText(R.string.isms_mediafile_video_start_time);
                // 更新进度条的时间、滑动块的值时用到的总进度（暂定1）
                long duration = presenter.getDuration();
                // A non-positive duration, such as -1 before preparation, falls back to a one-unit
                // bar labelled 00:00:01, so maxProgress never reaches 0.
                if (duration <= 0) {
                    durationText.setText("00:00:01");
                    maxProgress = 1;
                } else {
                    durationText.setText(formatTime(duration));
                    // The bar's range equals the duration in the player's units, so progress
                    // matches position one to one.
                    maxProgress = (int) duration;
                }
                // 更新进度条的滑动快的总进度
                seekBar.setMax(maxProgress);
                // 更新当前播放进度的异步任务
                scheduleProgress();
            }
        });
    }

    @Override
    public void showError(String message) {
        ToastUtils.showShort(message);
    }

    private boolean paused;
    private boolean muted;

    // 更新进度条的时间、滑动块的值时用到的总进度（通过播放的时间获取，暂定1）
    private int maxProgress = 1;
    // 更新进度显示文本
    private String positionLabel;
    // 判断滑动块是否滑动中，如果滑动中需要特殊处理
    private boolean tracking = false;
    // 异步任务，等待任务，用于同步滑动块和进度条
    private final Runnable updateTextTask = new Runnable() {
        @Override
        public void run() {
            positionText.setText(positionLabel);
        }
    };
    // 当前播放的进度异步任务，用于进度条和滑动块值更改
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // Reschedules itself before using the result, so polling continues every 100 ms, even
            // while -1 comes back, until cancelProgress removes it.
            long position = presenter.getCurrentPosition();
            scheduleProgress();
            // -1 means not prepared; the bar and label are left as they are.
            if (position > -1) {
                updateProgress(position);
            }
        }
    };

    /**
     *  设置是否显示当前文件的位置（第几个文件）/总的文件个数
     */
    public void updateTitle(int index, int total) {
        this.index = index;
        this.total = total;
        // MessageFormat fills the title's placeholders with index, then total.
        titleText.setText(MessageFormat.format(getResources().getString(R.string.isms_mediafile_title_show),this.index,this.total ));
    }

    // 控制暂停按钮的开/关，点击一次触发事件
    private void togglePause() {
        // Pausing stops polling and disables capture and sound. State changes only when the
        // presenter confirms, so a refusal, for example before preparation, leaves everything as
        // it was.
        if (!paused) {
            if (presenter.canPause()) {
                cancelProgress();
                paused = true;
                pauseButton.setSelected(true);
                captureButton.setEnabled(false);
                soundButton.setEnabled(false);
            }
        } else {
            if (presenter.canResume()) {
                scheduleProgress();
                paused = false;
                pauseButton.setSelected(false);
                captureButton.setEnabled(true);
                soundButton.setEnabled(true);
            }
        }
    }

    // 控制声音按钮的开/关，点击一次触发事件
    private void toggleSound() {

        // muted and the button's selected state change only when the presenter accepts, so before
        // preparation a tap does nothing.
        if (!muted) {
            if (presenter.setMuted(true)) {
                muted = true;
                soundButton.setSelected(true);
            }
        } else {
            if (presenter.setMuted(false)) {
                muted = false;
                soundButton.setSelected(false);
            }
        }

    }

    public void updateProgress(long position) {
        positionLabel = formatTime(position);
        // The label update is posted. The thumb is set directly, but not while the user drags, so
        // it is not pulled away from the finger.
        post(updateTextTask);

        if (!tracking) {
            seekBar.setProgress((int) position);
        }
    }

    // 格式化时间，界面显示
    private String formatTime(long timeMs) {
        // Treats the value as seconds, and totalSeconds holds the hours. For 3725: 3725 / 3600 = 1
        // hour, 3725 % 3600 / 60 = 2 minutes and 3725 % 60 = 5 seconds, shown as 01:02:05.
        int totalSeconds = (int) (timeMs / 3600);
        int minutes = (int) (timeMs % 3600 / 60);
        int seconds = (int) (timeMs % 60);
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", totalSeconds, minutes, seconds);
    }

    // 当前进度获取的异步任务，用于实时更新滑动快的值，保持显示同步
    private void scheduleProgress() {
        // getHandler returns null while the view is not attached, and then nothing is scheduled.
        Handler handler = getHandler();
        if (handler != null) {
            handler.postDelayed(progressTask, 100);
        }
    }

    // 取消异步任务
    private void cancelProgress() {
        Handler handler = getHandler();
        if (handler != null) {
            handler.removeCallbacks(progressTask);
        }
    }

    // 滑动块值改变回调
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek; setProgress from updateProgress also fires this callback with
        // fromUser false and is ignored. The fraction is progress over max, for example 30 / 120 =
        // 0.25.
        if (fromUser) {
            presenter.seekTo(((double) progress) / maxProgress);
        }
    }

    // 开始拖动滑动块回调
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // While tracking, updateProgress leaves the thumb alone so it does not fight the drag.
        tracking = true;
    }

    // 拖动滑动块结束回调
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        tracking = false;
    }

    // TextureView的生命周期回调
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The new surface takes effect only once prepared, and playback then resumes unless the
        // user paused it; both results are ignored.
        presenter.setSurface(surface);
        if (!paused) {
            presenter.canResume();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Detaches the surface and pauses playback; returning false tells TextureView not to
        // release the SurfaceTexture itself.
        presenter.setSurface(null);
        presenter.canPause();
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
}
