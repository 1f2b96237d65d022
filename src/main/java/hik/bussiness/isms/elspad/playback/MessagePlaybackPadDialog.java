/*
 * Plays recorded video in a dialog, one pager page per alarm image. Choosing a page stops the
 * previous player if its status is 3, wires the new view's callbacks to this dialog, and queries
 * its record across the alarm window widened by five minutes. The query callback draws the
 * segments on the time bar and starts a 400 ms loop that moves the bar cursor with the player
 * clock. Dragging pauses that loop, a tap seeks within the segments, and both a seek and the play
 * toggle first pass through a prompt to stop any running recording. Playback errors open a panel
 * that shows the stream URL with its host partly masked.
 */
package hik.bussiness.isms.elspad.playback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.altelor.GLog;

import hik.bussiness.isms.elspad.R;
import hik.bussiness.isms.elspad.data.bean.ChainRecordBean;
import hik.bussiness.isms.elspad.data.bean.MessageImage;
import hik.bussiness.isms.elspad.widgets.TimeBarView;
import hik.bussiness.isms.elspad.widgets.UpdateTimer;
import hik.common.isms.basic.widget.HackyViewPager;
import hik.common.isms.corewrapper.util.TimeUtils;
import hik.common.isms.vmslogic.data.bean.RecordParam;
import hik.common.isms.vmslogic.data.bean.RecordQueryCondition;
import hik.common.isms.vmslogic.data.bean.RecordSegment;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Consumer;

import java.sql.Time;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 视频回放平板对话框
 */
public class MessagePlaybackPadDialog extends AlertDialog
        implements View.OnClickListener,
        ViewPager.OnPageChangeListener,
        MessagePlaybackPadView.PlaybackErrorCallback,
        MessagePlaybackPadView.QueryRecordListener,
        MessagePlaybackPadView.PlaybackSurfaceCallback {

    /**
     * Segments from the last non-empty query. A tap seek is clamped to the first segment's begin
     * time and refused at or after the last segment's end time.
     */
    private LinkedList<RecordSegment> segments;
    /**
     * The refresh task copies the player clock into this date. updateTimeBar and setTimeToNow
     * reset it.
     */
    private Date currentDate = new Date();
    private LinearLayout errorLayout;
    private String startTimeText;
    private String endTimeText;
    /**
     * Alarm window in epoch millis, set in onCreate. loadRecord widens it by five minutes on each
     * side.
     */
    private long startTimeMillis;
    private long endTimeMillis;
    /**
     * One image per pager page. pageViews is built to the same size, so one position indexes both
     * lists.
     */
    private List<MessageImage> images;
    private ImageButton captureButton;
    private ImageButton recordButton;
    private ImageButton startButton;
    private TextView indicatorText;
    private TextView timeText;
    /**
     * View of the selected page. It stays null when images is null, yet the timer, tap and prompt
     * paths all dereference it.
     */
    private MessagePlaybackPadView currentView;
    private List<MessagePlaybackPadView> pageViews;
    private TimeBarView timeBar;
    private TextView cameraNameText;
    private View rootView;
    /**
     * Must be a valid index into images, because pageViews.get and images.get use it directly.
     */
    private int initialIndex;
    /**
     * True while the user drags the bar during playback. In that state the refresh task does not
     * overwrite the dragged position.
     */
    private boolean seeking = false;
    private UpdateTimer refreshTimer;
    /**
     * Each run copies the player clock into currentDate and the bar, then schedules itself 400 ms
     * later. A clock value of -1 or less skips the update but keeps the loop going. While seeking
     * it returns without rescheduling, so the chain ends until the timer is resumed.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (seeking) { return; }

            long playBackCurrentTime = currentView.getSystemTime();
            if (playBackCurrentTime > -1) {
                currentDate.setTime(playBackCurrentTime);
                timeBar.setCurrentTime(playBackCurrentTime);
            }

            refreshTimer.scheduleNextDelayed(400);
        }
    };
    private TimeBarView.TimeBarCallback timeBarListener = new TimeBarView.TimeBarCallback() {
        @Override
        public void onMaxZoom() {
        }

        @Override
        public void onMinZoom() {
        }

        @SuppressLint("CheckResult")
        @Override
        public void onTimeClick(long timeCursor) {
            // Taps are ignored unless the player status equals 3, the same status that onScroll
            // and onPageSelected test.
            if (currentView.getPlayerStatus() != 3) {
                return;
            }

            final Time selectTime = new Time(timeCursor);
            String selectTimeStr = TimeUtils.formatTime(selectTime);
            // The label shows the tapped time at once, before the prompt or any clamping.
            timeText.setText(selectTimeStr);

            // When the user declines to stop a running recording, the seek is dropped and the
            // refresh timer resumes.
            confirmStopRecord().subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    if (!aBoolean) {
                        seeking = false;
                        refreshTimer.resume();
                        return;
                    }
                    // With no segments there is nothing to clamp against, so no seek happens.
                    if (segments == null || segments.size() == 0) {
                        return;
                    }
                    long firstRecordStartTime =
                            TimeUtils.parseToMillis(segments.getFirst().getBeginTime());
                    long lastRecordEndTime =
                            TimeUtils.parseToMillis(segments.getLast().getEndTime());
                    long selectTimeDate = timeCursor;
                    // Clamp example: the first segment begins at 10:00:00 and the tap lands at
                    // 09:58:00, so the seek goes to 10:00:00. A tap at or after the last segment's
                    // end shows a toast instead.
                    if (firstRecordStartTime > selectTimeDate) {
                        selectTimeDate = firstRecordStartTime;
                    } else if (lastRecordEndTime <= selectTimeDate) {
                        ToastUtils.showShort(getContext().getString(R.string.isms_elspad_event_no_have_record));
                        seeking = false;
                        scheduleRefresh();
                        return;
                    }
                    timeBar.setSelectTime(selectTimeDate);
                    currentView.seekTo(selectTimeDate);
                    // Refreshing resumes only after the 2 s delay in scheduleRefresh.
                    scheduleRefresh();
                }
            });
        }

        @Override
        public void onTimeChanged(long currentTime) {
            // Movement of the bar updates only the label and never seeks.
            Time timeBarTime = new Time(currentTime);
            String timeStr = TimeUtils.formatTime(timeBarTime);
            timeText.setText(timeStr);
        }

        @Override
        public void onScroll(long currentTime) {
            Time timeBarTime = new Time(currentTime);
            String timeStr = TimeUtils.formatTime(timeBarTime);
            timeText.setText(timeStr);
            // Seeking stays true until a tap result, a retry, or any setControlsEnabled call
            // clears it.
            if (currentView.getPlayerStatus() == 3) {
                seeking = true;
                refreshTimer.pause();
            }
        }
    };

    /**
     * 构造函数
     * @param context 上下文
     * @param images 告警列表
     * @param index 默认选择告警下标
     * @param startTimeText 告警开始时间字符串
     * @param endTimeText 告警结束时间字符串
     */
    public MessagePlaybackPadDialog(@NonNull Context context, List<MessageImage> images,
            int index, String startTimeText, String endTimeText) {
        super(context);
        this.images = images;
        this.initialIndex = index;
        this.startTimeText = startTimeText;
        this.endTimeText = endTimeText;
        // The layout is inflated here and set as content in onCreate. showErrorInfo reads the
        // trace id view through this root.
        rootView = LayoutInflater.from(context).inflate(
                R.layout.isms_elspad_dialog_playback, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(rootView);
        setCancelable(true);
        //视频预览界面不能点击窗口外部来取消关闭
        setCanceledOnTouchOutside(false);
        //告警开始时间
        Date startTime = TimeUtils.parseDateTime(startTimeText);
        // The start text is tried as a date-time first, then passed to parseToMillis.
        if (startTime != null) {
            startTimeMillis = startTime.getTime();
        } else {
            startTimeMillis = TimeUtils.parseToMillis(startTimeText);
        }
        //告警结束时间
        if (!TextUtils.isEmpty(endTimeText)) {
            Date endTime = TimeUtils.parseDateTime(endTimeText);
            if (endTime != null) {
                endTimeMillis = endTime.getTime();
            } else {
                endTimeMillis = TimeUtils.parseToMillis(endTimeText);
            }
        } else {
            // With no end text, the window ends at the moment the dialog is created.
            endTimeMillis = Calendar.getInstance().getTime().getTime();
        }
        initViews();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The time bar stops following the player, whose pages are released with the dialog.
        refreshTimer.stop();
    }

    /**
     * Creates one playback view per image, shows the initial page and starts its record load.
     * refreshTimer is assigned only at the end, after that load has begun.
     */
    private void initViews() {
        findViewById(R.id.message_video_detail_back_cancel).setOnClickListener(this);
        HackyViewPager viewPager = findViewById(R.id.message_detail_video_viewpager);
        timeBar = findViewById(R.id.message_detail_video_timebar);
        errorLayout = findViewById(R.id.isms_playback_error_detail_layout);
        errorLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Giving the panel a listener makes it clickable, so taps on it are consumed and
                // only logged.
                GLog.d("MessagePlaybackPadDialog", "show error layout");
            }
        });
        findViewById(R.id.back_playback_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                errorLayout.setVisibility(View.GONE);
            }
        });

        captureButton = findViewById(R.id.message_detail_video_capture_image);
        recordButton = findViewById(R.id.message_detail_video_record_image);
        startButton = findViewById(R.id.message_detail_video_start_image);
        cameraNameText = findViewById(R.id.message_detail_video_camrea_name);
        indicatorText = findViewById(R.id.message_detail_video_indicator_text);
        timeText = findViewById(R.id.message_detail_video_time_text);

        startButton.setOnClickListener(this);
        captureButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        // ViewPager raises a limit below 1 to its default of 1, so neighbouring pages are still
        // kept attached.
        viewPager.setOffscreenPageLimit(0);
        viewPager.addOnPageChangeListener(this);
        timeBar.setTimeBarCallback(timeBarListener);
        // Controls stay disabled until onPlaybackStarted reports that playback has begun, and with
        // null images they stay off.
        setControlsEnabled(false);
        if (images != null) {
            pageViews = new ArrayList<>();
            // All page views exist up front. The adapter only attaches and detaches them.
            for (int i = 0; i < images.size(); i++) {
                MessagePlaybackPadView pbView = new MessagePlaybackPadView(getContext());
                pageViews.add(pbView);
            }
            viewPager.setAdapter(new MessagePlaybackPadAdapter(pageViews));
            viewPager.setCurrentItem(initialIndex);
            viewPager.setPageMargin((int) getContext().getResources().getDimension(
                    R.dimen.isms_size_15dp));
            // The initial page is wired to this dialog's callbacks here, and its record load
            // starts here too.
            currentView = pageViews.get(initialIndex);
            currentView.setSelected(true);
            currentView.setSurfaceCallback(this);
            currentView.setOnShowQueryRecordInfo(this);
            currentView.setPlaybackErrorCallback(this);
            loadRecord(initialIndex);

            cameraNameText.setText(
                    images.get(initialIndex).getChainRecordBean().getCameraName());
            // The indicator is one-based: index 0 of 5 images reads (1/5).
            indicatorText.setText(MessageFormat.format("({0}/{1})",
                    initialIndex + 1, images.size()));
        }
        refreshTimer = new UpdateTimer(cameraNameText);
    }

    private void loadRecord(int index) {
        // An image without chain record data is skipped, leaving the player and the time bar
        // untouched.
        ChainRecordBean bean = images.get(index).getChainRecordBean();
        if (bean == null) {
            return;
        }
        // 添加前后5分钟, 查出在该时间内的录像数量和详情
        bean.setFormTime(startTimeMillis - 5 * 60 * 1000);
        bean.setToTime(endTimeMillis + 5 * 60 * 1000);
        bean.setSeekTime(startTimeMillis);

        timeBar.setResourceIndexCode(bean.getCameraIndexCode());
        currentView.playRecord(bean);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int sta) {
    }

    @Override
    public void onPageSelected(int position) {
        indicatorText.setText(MessageFormat.format("({0}/{1})",
                position + 1, images.size()));
        // 选中项手动解除选中状态
        if (currentView != null && currentView.getPlayerStatus() == 3) {
            // Only a view with status 3 is stopped and deselected. Otherwise the old view keeps
            // its selected flag.
            currentView.stopPlay();
            currentView.setSelected(false);
        }
        // The controls stay off until the new page reports playback start, and both toggle buttons
        // reset to unselected.
        setControlsEnabled(false);
        currentView = pageViews.get(position);
        startButton.setSelected(false);
        recordButton.setSelected(false);
        currentView.setSelected(true);
        // Listeners are attached on every visit and never removed from earlier pages, so any
        // visited page can still report to this dialog.
        currentView.setOnClickListener(this);
        currentView.setOnShowQueryRecordInfo(this);
        currentView.setSurfaceCallback(this);
        currentView.setPlaybackErrorCallback(this);
        // Without record data, the camera label and the time bar keep the previous page's values.
        if (images.get(position).getChainRecordBean() == null) {
            return;
        }
        cameraNameText.setText(
                images.get(position).getChainRecordBean().getCameraName());
        loadRecord(position);
        // Status 1 resets the bar to the start of today. Any other status redraws the bar from the
        // view's current record info.
        if (currentView.getPlayerStatus() != 1) {
            //重置时间条的日期
            updateTimeBar();
        } else {
            setTimeToNow();
        }

    }

    @Override
    public void onPlaybackStarted() {
        // Enables all three buttons and, through setControlsEnabled, clears seeking.
        setControlsEnabled(true);
    }

    @Override
    public void onQueryRecord(@Nullable RecordQueryCondition queryCondition,
            @Nullable RecordParam recordInfo) {
        // The bar is redrawn on every query result, but the refresh loop starts only when record
        // info came back.
        updateTimeBar();
        if (recordInfo != null) {
            refreshTimer.start(refreshRunnable);
        }
    }

    @Override
    public void onRetryRequired() {
        // A retry clears seeking and resumes the refresh loop after the 2 s delay.
        seeking = false;
        scheduleRefresh();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.message_detail_video_capture_image) {
            // 点击截取当前窗口图像
            currentView.takeSnapshot();
        } else if (id == R.id.message_detail_video_record_image) {
            // While isRecordingActive returns true the button does nothing. Otherwise the result
            // of toggleRecording sets the button's selected state.
            if (currentView.isRecordingActive()) {
                return;
            }
            boolean recordActive = currentView.toggleRecording();
            recordButton.setSelected(recordActive);
        } else if (id == R.id.message_detail_video_start_image) {
            togglePlayback();
        } else if (id == R.id.message_video_detail_back_cancel) {
            dismiss();
        }
    }

    @Override
    public void onErrorDetail(ArrayList<String> errorInfo) {
        showErrorInfo(errorInfo);
        // After the panel is shown, the controls are disabled and the record button is deselected,
        // the same as when playback finishes.
        onPlaybackFinished();
    }

    @Override
    public void onPlaybackFinished() {
        setControlsEnabled(false);
        recordButton.setSelected(false);
    }

    /**
     * errorInfo needs at least five entries in this order: error code, camera name, camera index
     * code, stream URL and trace id. A shorter list throws IndexOutOfBoundsException. Only the URL
     * is masked.
     */
    private void showErrorInfo(ArrayList<String> errorInfoList) {
        errorLayout.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.isms_playback_stream_error_code)).setText(
                MessageFormat.format(getContext().getString(
                        R.string.isms_elspad_error_note_view_error_code),
                        errorInfoList.get(0)));
        ((TextView) findViewById(R.id.isms_playback_camera_name)).setText(
                MessageFormat.format(getContext().getString(
                        R.string.isms_elspad_error_note_view_camera_name),
                        errorInfoList.get(1)));
        ((TextView) findViewById(R.id.isms_playback_camera_index_code)).setText(
                MessageFormat.format(getContext().getString(
                        R.string.isms_elspad_error_note_view_camera_indexCode),
                        errorInfoList.get(2)));
        ((TextView) findViewById(R.id.isms_playback_query_stream_url)).setText(
                MessageFormat.format(getContext().getString(
                        R.string.isms_elspad_error_note_view_query_stream_url),
                        maskUrl(errorInfoList.get(3))));
        ((TextView) rootView.findViewById(R.id.isms_playback_trace_id)).setText(
                MessageFormat.format(getContext().getString(
                        R.string.isms_elspad_error_note_view_trace_id),
                        errorInfoList.get(4)));

    }

    /**
     * Each IPv4 address with a port is replaced by the result of maskIp. The port group is
     * required, so an address without one stays as it is. The domain pattern is tried only when no
     * address matched, and appendTail adds the rest of the URL from whichever matcher ran last.
     */
    private String maskUrl(String url) {
        String ip = "(2(5[0-5]{1}|[0-4]\\d{1})|[0-1]?\\d{1,2})(\\.(2(5[0-5]{1}|[0-4]\\d{1})|[0-1]?\\d{1,2})){3}(:\\d{0,5})";
        Pattern IP = Pattern.compile(ip);
        Matcher matcher = IP.matcher(url);
        StringBuffer sb = new StringBuffer();
        boolean result = false;
        while (matcher.find()) {
            result = true;
            matcher.appendReplacement(sb, maskIp(matcher.group()));
        }
        if (!result) {
            String domain = "[^//]*?\\.(com|cn|net|org|biz|info|cc|tv)(:\\d{0,5})";
            Pattern DOMAIN = Pattern.compile(domain);
            matcher = DOMAIN.matcher(url);
            while (matcher.find()) {
                matcher.appendReplacement(sb, maskDomain(matcher.group()));
            }
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * Keeps the host and masks the port digits other than the first and last, so example.com:8080
     * becomes example.com:8**0. index stays 0 until a colon is seen.
     */
    private String maskDomain(String content) {
        if (TextUtils.isEmpty(content)) {
            return "***********";
        }
        char[] chars = content.toCharArray();
        StringBuilder buf = new StringBuilder();
        int index = 0;
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            if (chars[i] == ':') {
                buf.append(":");
                index = i;
            } else {
                if (index > 0) {
                    if (i > (index + 1) && i < (length - 1)) {
                        buf.append("*");
                    } else {
                        buf.append(chars[i]);
                    }
                } else {
                    buf.append(chars[i]);
                }
            }
        }
        return buf.toString();
    }

    private String maskIp(String content) {
        if (TextUtils.isEmpty(content)) {
            return "***********";
        }
        char[] chars = content.toCharArray();
        StringBuilder buf = new StringBuilder();
        int num = 0;
        int index = 0;
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            if (chars[i] == '.') {
                buf.append(".");
                num++;
            } else {
                if (num >= 1 && num < 3) {
                    buf.append("*");
                } else {
                    if (chars[i] == ':') {
                        buf.append(":");
                        index = i;
                    } else {
                        if (index > 0) {
                            if (i > (index + 1) && i < (length - 1)) {
                                buf.append("*");
                            } else {
                                buf.append(chars[i]);
                            }
                        } else {
                            buf.append(chars[i]);
                        }
                    }
                }
            }
        }
        return buf.toString();
    }

    /**
     * Once the recording prompt passes, the result of toggleCapture sets the state. True selects
     * the start button and disables record and capture, and false does the reverse. Declining the
     * prompt changes nothing.
     */
    @SuppressLint("CheckResult")
    private void togglePlayback() {
        confirmStopRecord().subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (!aBoolean) {
                    return;
                }

                if (currentView.toggleCapture()) {
                    startButton.setSelected(true);
                    //当不播放的时候 recordButton和captureButton不可点击
                    recordButton.setEnabled(false);
                    captureButton.setEnabled(false);
                } else {
                    startButton.setSelected(false);
                    recordButton.setEnabled(true);
                    captureButton.setEnabled(true);
                }
            }
        });
    }

    private void setControlsEnabled(boolean enabled) {
        captureButton.setEnabled(enabled);
        recordButton.setEnabled(enabled);
        startButton.setEnabled(enabled);
        // Every enable or disable also clears seeking, so page changes and playback events end any
        // drag state.
        seeking = false;
    }

    /**
     * With no record info or an empty segment list, the bar is set to the start of today.
     * Otherwise the segments are kept for tap clamping and drawn, and unless the status is 3 the
     * cursor moves to the first segment's begin time.
     */
    private void updateTimeBar() {
        RecordParam recordInfo = currentView.getRecordInfo();
        if (recordInfo == null) {
            setTimeToNow();
        } else {
            LinkedList<RecordSegment> recordSegmentList = recordInfo
                    .getSegmentList();
            if (recordSegmentList == null || recordSegmentList.isEmpty()) {
                //无录像片段
                setTimeToNow();
            } else {
                segments = recordSegmentList;
                timeBar.setRecordSegments(recordSegmentList);
                if (currentView.getPlayerStatus() != 3) {
                    currentDate.setTime(TimeUtils
                            .parseToMillis(recordSegmentList.getFirst()
                                    .getBeginTime()));
                    timeBar.setCurrentTime(TimeUtils
                            .parseToMillis(recordSegmentList.getFirst()
                                    .getBeginTime()));
                }
            }
        }
    }

    /**
     * Sets the bar's date to the start of today from TimeUtils.getStartOfToday, not to the current
     * instant.
     */
    private void setTimeToNow() {
        Calendar todayCalendar = TimeUtils.getStartOfToday();
        currentDate.setTime(todayCalendar.getTimeInMillis());
        timeBar.setDate(currentDate);
    }

    /**
     * Posts on currentView, so it needs a selected page. After 2 s it pauses and then resumes the
     * timer, and the null check covers a post that runs before the timer is assigned.
     */
    private void scheduleRefresh() {
        currentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshTimer != null) {
                    refreshTimer.pause();
                    refreshTimer.resume();
                }
            }
        }, 2000);
    }

    /**
     * 显示回放对话框
     */
    public void showDialog() {
        // A call while the dialog is showing is ignored. The size is applied after show(), so a
        // 2000x1200 screen gives a 1600x1080 window.
        if (isShowing()) {
            return;
        }
        Window window = getWindow();
        if (window != null) {
            show();
            int width = ScreenUtils.getScreenWidth();
            int height = ScreenUtils.getScreenHeight();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = (int) (((double) width) * 0.8);
            params.height = (int) (((double) height) * 0.9);
            window.setAttributes(params);
        }
    }

    /**
     * Emits true at once when no recording is running. Otherwise it shows a prompt that back and
     * outside taps cannot close. Cancel emits false, while confirm calls toggleRecording, updates
     * the record button and emits true. Each subscription builds a new prompt, and nothing is
     * emitted until a button is pressed.
     */
    private Single<Boolean> confirmStopRecord() {
        return Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final SingleEmitter<Boolean> emitter) throws Exception {
                if (!currentView.isRecording()) {
                    emitter.onSuccess(true);
                    return;
                }

                final AlertDialog dialog = new AlertDialog.Builder(getContext(),
                        R.style.ISMSELSPadCustomDialog).create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                Window window = dialog.getWindow();
                // A prompt without a window counts as declined.
                if (window == null) {
                    emitter.onSuccess(false);
                    return;
                }
                window.setContentView(R.layout.isms_elspad_dialog_playback_stop_record);
                window.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       dialog.cancel();
                       emitter.onSuccess(false);
                    }
                });

                window.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean recordActive = currentView.toggleRecording();
                        recordButton.setSelected(recordActive);
                        dialog.cancel();
                        emitter.onSuccess(true);
                    }
                });
            }
        });

    }
}
