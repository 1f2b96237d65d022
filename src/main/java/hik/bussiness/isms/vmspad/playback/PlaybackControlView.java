/*
 * Binds a playback control bar to whichever playback window is current: buttons for capture,
 * recording, pause and sound, a time bar, and date and storage selectors. setCurrentItemView must
 * be called before most buttons, dialogs and time-bar callbacks are used, since they dereference
 * currentWindowView. When it is called, it syncs button state and registers listeners that refresh
 * the time bar when records are queried and reset the controls when play stops. A progress
 * runnable, driven through an UpdateTimer, copies the window's system time into currentDate and
 * the time bar, while the isSeeking flag suspends it during a drag. Pausing, changing date or
 * storage, and seeking go through confirmStopRecord first.
 */
package hik.bussiness.isms.vmspad.playback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import hik.bussiness.isms.vmspad.R;
import hik.bussiness.isms.vmspad.UpdateTimer;
import hik.bussiness.isms.elspad.widgets.TimeBarView;
import hik.bussiness.isms.vmspad.widget.window.WindowGroup;
import hik.bussiness.isms.vmspad.widget.window.WindowGroupAdapter;
import hik.bussiness.isms.vmspad.widget.window.WindowItemView;
import hik.common.isms.basic.utils.ISMSUtils;
import hik.common.isms.corewrapper.util.TimeUtils;
import hik.common.isms.vmslogic.data.bean.RecordParam;
import hik.common.isms.vmslogic.data.bean.RecordQueryCondition;
import hik.common.isms.vmslogic.data.bean.RecordSegment;
import hik.common.isms.vmslogic.data.bean.ResourceBean;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Consumer;

import java.sql.Time;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class PlaybackControlView extends LinearLayout implements View.OnClickListener {

  /**
   * A single Date instance is reused for the cursor time. updateTimeBar, updateRecordSegments and
   * progressTask overwrite it with setTime rather than replacing it, and syncTimeBarTask reads it
   * back.
   */
  private Date currentDate = new Date();

  private TimeBarView timeBar;

  private PlaybackWindowView currentWindowView;

  private WindowGroupAdapter windowGroupAdapter;

  private TextView timeText;

  private TextView storagePositionText;

  private TextView dataText;

  private ImageButton captureButton;

  private ImageButton editingButton;

  private ImageButton pauseButton;

  private ImageButton soundButton;

  /**
   * Holds the last non-empty segment list from the current window; onTimeClick reads its first
   * begin and last end to bound seeks. A missing or empty list from a later query leaves the
   * previous value in place.
   */
  private LinkedList<RecordSegment> segmentList;

  private UpdateTimer playerController;

  /**
   * Set when a drag starts on the time bar at status 3; while it is true, progressTask skips its
   * update. It is cleared by onPlayReady, resetControlStates, a declined or out-of-range seek, and
   * by updateControls when it finds the window unpaused at status 3, which then schedules a
   * resume.
   */
  private boolean isSeeking = false;

  public PlaybackControlView(Context context) {
    super(context);
    initView();
  }

  public PlaybackControlView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  /**
   * Inflates the layout into this view, routes all six clickable controls to onClick and connects
   * the time bar callback. The UpdateTimer is created here with this view, so both constructors
   * leave a controller in place before any other method uses it.
   */
  private void initView() {
    inflate(getContext(), R.layout.isms_vmspad_layout_multi_playback_control_content, this);
    timeBar = findViewById(R.id.player_time_bar);
    timeText = findViewById(R.id.playback_video_time_text);

    storagePositionText = findViewById(R.id.playback_storage_position_button);
    storagePositionText.setOnClickListener(this);
    dataText = findViewById(R.id.playback_data_button);
    dataText.setOnClickListener(this);

    captureButton = findViewById(R.id.player_action_capture_button);
    editingButton = findViewById(R.id.player_action_editing_button);
    pauseButton = findViewById(R.id.player_action_pause_button);
    soundButton = findViewById(R.id.player_action_sound_button);

    captureButton.setOnClickListener(this);
    editingButton.setOnClickListener(this);
    pauseButton.setOnClickListener(this);
    soundButton.setOnClickListener(this);

    timeBar.setTimeBarCallback(timeBarListener);

    playerController = new UpdateTimer(this);
  }

  @Override
  public void onClick(View v) {
    // Dispatches by view id; an id not listed here is ignored.
    int vId = v.getId();
    if (vId == R.id.player_action_capture_button) {
      capture();
    } else if (vId == R.id.player_action_editing_button) {
      toggleEditing();
    } else if (vId == R.id.player_action_pause_button) {
      togglePause();
    } else if (vId == R.id.player_action_sound_button) {
      toggleSound();
    } else if (vId == R.id.playback_storage_position_button) {
      showStorageDialog();
    } else if (vId == R.id.playback_data_button) {
      showCalendarDialog();
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Both runnables are removed before the controller stops; it stays for reset() and a later
    // attach.
    removeCallbacks(syncTimeBarTask);
    removeCallbacks(progressTask);
    playerController.stop();
  }

  /**
   * Yields true when the caller may go on. If the window is not recording, the answer is
   * immediate. Otherwise a non-cancelable dialog asks the user: cancel emits false, and confirm
   * stops the recording through toggleEditing before emitting true. Each caller acts only on true.
   */
  private Single<Boolean> confirmStopRecord() {
    return Single.create(
            (SingleOnSubscribe<Boolean>)
                emitter -> {
                  if (!currentWindowView.isRecording()) {
                    emitter.onSuccess(true);
                    return;
                  }

                  final AlertDialog dialog =
                      new AlertDialog.Builder(
                              getContext(), R.style.ISMSVMSPadCustomDialog)
                          .create();
                  dialog.setCanceledOnTouchOutside(false);
                  dialog.setCancelable(false);
                  dialog.show();
                  Window window = dialog.getWindow();
                  // Without a window the content view cannot be set, so the operation is declined
                  // with false.
                  if (window == null) {
                    emitter.onSuccess(false);
                    return;
                  }
                  window.setContentView(R.layout.isms_vmspad_dialog_playback_stop_record);

                  window
                      .findViewById(R.id.cancel_btn)
                      .setOnClickListener(
                          new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                              dialog.cancel();
                              emitter.onSuccess(false);
                            }
                          });

                  window
                      .findViewById(R.id.confirm_btn)
                      .setOnClickListener(
                          new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                              // toggleEditing runs before emitting, so the recording is already
                              // stopped when the caller goes on to pause, seek or replay.
                              toggleEditing();
                              dialog.cancel();
                              emitter.onSuccess(true);
                            }
                          });
                });
  }

  /**
   * Posts a task on this view that calls pause and then resume on the controller 2000 ms later.
   * onPlayReady, updateControls and the seek paths use it to restart progress updates after that
   * delay.
   */
  private void scheduleResume() {
    postDelayed(
        new Runnable() {
          @Override
          public void run() {
            // 控制器在视图分离时会被置空
            if (playerController != null) {
              playerController.pause();
              playerController.resume();
            }
          }
        },
        2000);
  }

  public void setWindowGroupHelper(@NonNull WindowGroup windowGroup) {
    // Only the adapter is kept; toggleSound uses it to reach every window. While it is null,
    // toggleSound changes only the current window's audio.
    windowGroupAdapter = windowGroup.getWindowGroupAdapter();
  }

  public void setCurrentItemView(WindowItemView itemView) {
    // The cast means only playback windows may be passed. Controls are synced first, then the
    // query and stop listeners are installed on the new window.
    currentWindowView = (PlaybackWindowView) itemView;
    updateControls();

    currentWindowView.setOnShowQueryRecordInfo(
        new PlaybackWindowView.QueryListener() {
          @Override
          public void onQueryRecord(
              @Nullable RecordQueryCondition condition, @Nullable RecordParam recordData) {
            // A query result refreshes the segments and the storage label; the progress task is
            // started only when record data came back.
            updateRecordSegments();
            updateStoragePosition();
            if (recordData != null) {
              // 启动控制器
              playerController.start(progressTask);
            }
          }

          @Override
          public void onPlayReady() {
            // Playback is ready after a seek or replay, so the drag flag is dropped and progress
            // updates resume after the delay.
            isSeeking = false;
            scheduleResume();
          }
        });

    // Captured so that a stop reported later by a window that is no longer current does not reset
    // the controls, which now belong to another window.
    final PlaybackWindowView callbackWindowView = currentWindowView;
    currentWindowView.setSurfaceCallback(
        new PlaybackWindowView.PlayStopListener() {
          @Override
          public void onPlayStopped() {
            if (callbackWindowView == currentWindowView) {
              resetControlStates();
            }
          }
        });
  }

  /**
   * Clears the bar, resets the buttons and the seeking flag, and moves the bar back to the
   * condition's date or to the start of today, then stops the controller. A current window is
   * required because updateTimeBar reads it.
   */
  public void reset() {
    // 先清空时间轴
    timeBar.clear();

    // 重置控制按钮
    resetControlStates();

    // 更新时间轴的时间
    updateTimeBar();

    // 再停止控制器
    playerController.stop();
  }

  /**
   * Mirrors the current window's state onto the bar. At status 3 the buttons copy the recording,
   * audio and pause state, with capture, record and sound disabled while paused, and progress
   * starts if the controller was stopped. That branch reads the query condition without a null
   * check, so status 3 expects one. Any other status resets the buttons and stops progress, and
   * labels date and storage from the condition, or from today and the center type when there is
   * none.
   */
  private void updateControls() {
    RecordQueryCondition condition = currentWindowView.getRecordQueryCondition();

    if (currentWindowView.getPlayerStatus() == 3) {
      // 同步按钮状态
      editingButton.setSelected(currentWindowView.isRecording());
      soundButton.setSelected(currentWindowView.isAudioOn());
      pauseButton.setSelected(currentWindowView.isPaused());

      captureButton.setEnabled(!currentWindowView.isPaused());
      editingButton.setEnabled(!currentWindowView.isPaused());
      soundButton.setEnabled(!currentWindowView.isPaused());
      if (!currentWindowView.isPaused()) {
        if (playerController.isStopped()) {
          playerController.start(progressTask);
        }

        // A drag left pending is closed here, with progress resumed after the delay.
        if (isSeeking) {
          isSeeking = false;
          scheduleResume();
        }
      }

      // 更新日期
      Calendar calendar = condition.getCurrCalendar();
      String timeStr = TimeUtils.formatDateOnly(calendar.getTime());
      dataText.setText(timeStr);

      // 更新存储位置
      storagePositionText.setText(getRecordTypeName(condition.getRecordPos()));
    } else {
      // 重置控制按钮
      resetControlStates();

      // 停止控制器
      playerController.stop();
      if (condition != null) {
        Calendar calendar = condition.getCurrCalendar();
        String timeStr = TimeUtils.formatDateOnly(calendar.getTime());
        dataText.setText(timeStr);

        // 更新存储位置
        storagePositionText.setText(getRecordTypeName(condition.getRecordPos()));
      } else {
        Calendar calendar = Calendar.getInstance();
        String timeStr = TimeUtils.formatDateOnly(calendar.getTime());
        dataText.setText(timeStr);
        // 更新存储位置
        storagePositionText.setText(R.string.isms_vmspad_record_type_center);
      }
    }

    // Status 1 only repositions the bar by date. Any other status reloads segments, which falls
    // back to updateTimeBar when there are none.
    if (currentWindowView.getPlayerStatus() != 1) {
      // 更新录像段
      updateRecordSegments();
    } else {
      // 重置时间轴的时间
      updateTimeBar();
    }
  }

  // 重置所有按钮状态
  private void resetControlStates() {
    captureButton.setEnabled(true);
    editingButton.setEnabled(true);
    soundButton.setEnabled(true);

    captureButton.setSelected(false);
    editingButton.setSelected(false);
    pauseButton.setSelected(false);
    soundButton.setSelected(false);
    // The seeking flag is cleared along with the buttons, so a reset also lets progressTask update
    // again.
    isSeeking = false;
  }

  private void updateTimeBar() {
    // Points the bar at the condition's current calendar time, or at the start of today when no
    // query condition exists.
    RecordQueryCondition condition = currentWindowView.getRecordQueryCondition();
    if (condition != null) {
      Calendar calendar = condition.getCurrCalendar();
      this.currentDate.setTime(calendar.getTimeInMillis());
    } else {
      this.currentDate.setTime(TimeUtils.getStartOfToday().getTimeInMillis());
    }
    timeBar.setDate(this.currentDate);
  }

  private void updateResourceIndex() {
    // Passes the resource index code to the time bar; with no resource bean, no code is passed.
    ResourceBean resourceBean = currentWindowView.getResourceBean();
    if (resourceBean != null) {
      timeBar.setResourceIndexCode(resourceBean.getIndexCode());
    }
  }

  private void updateStoragePosition() {
    RecordQueryCondition condition = currentWindowView.getRecordQueryCondition();
    // Without a condition, the generic storage-position label is shown instead of a type name.
    if (condition == null) {
      storagePositionText.setText(R.string.isms_vmspad_storage_position);
    } else {
      this.storagePositionText.setText(getRecordTypeName(condition.getRecordPos()));
    }
  }

  /**
   * Refreshes the bar's resource code and segments from the window's record info; missing or empty
   * segments fall back to a date-only bar. Unless status is 3, the cursor jumps to the first
   * segment's begin time. For example, segments 08:00 to 09:00 and 10:00 to 11:00 put it at 08:00.
   * At status 3, progressTask moves the cursor instead.
   */
  private void updateRecordSegments() {
    updateResourceIndex();

    RecordParam recordData = currentWindowView.getRecordInfo();
    if (recordData == null) {
      updateTimeBar();
      return;
    }
    LinkedList<RecordSegment> segmentList = recordData.getSegmentList();
    if (segmentList == null || segmentList.isEmpty()) {
      updateTimeBar();
      return;
    }
    this.segmentList = segmentList;
    // 更新时间轴
    timeBar.setRecordSegments(segmentList);
    if (currentWindowView.getPlayerStatus() != 3) {
      // 更新当前时间为查询的录像的开始时间
      currentDate.setTime(TimeUtils.parseToMillis(segmentList.getFirst().getBeginTime()));
      // 更新时间条为当前录像时间
      timeBar.setCurrentTime(currentDate.getTime());
    }
  }

  /**
   * Capture, record and sound do nothing unless the window reports status 3.
   */
  private void capture() {
    if (currentWindowView.getPlayerStatus() != 3) return;
    currentWindowView.capturePicture();
  }

  private void toggleEditing() {
    if (currentWindowView.getPlayerStatus() != 3) return;
    currentWindowView.toggleRecord();
    // The selection is read back from the window after the toggle rather than inverted locally.
    editingButton.setSelected(currentWindowView.isRecording());
  }

  private void toggleSound() {
    if (currentWindowView.getPlayerStatus() != 3) return;

    // Sound needs the audioRecv control right; without it, a toast is shown and nothing changes.
    if (!currentWindowView.canControl("audioRecv")) {
      ToastUtils.showShort(R.string.isms_vmspad_no_permission);
      return;
    }

    // 只保留当前窗口的声音
    if (windowGroupAdapter != null) {
      // Each other window with audio on is toggled off first, so afterwards at most one window in
      // the adapter has sound. Each item is cast to PlaybackWindowView.
      List<WindowItemView> allItems = windowGroupAdapter.getAllWindows();
      for (WindowItemView item : allItems) {
        PlaybackWindowView window = (PlaybackWindowView) item;
        if (window.equals(currentWindowView)) {
          continue;
        }
        if (window.isAudioOn()) {
          window.toggleAudio();
        }
      }
    }
    currentWindowView.toggleAudio();
    soundButton.setSelected(currentWindowView.isAudioOn());
  }

  @SuppressLint("CheckResult")
  private void togglePause() {
    if (currentWindowView.getPlayerStatus() != 3) return;
    confirmStopRecord()
        .subscribe(
            new Consumer<Boolean>() {
              @Override
              public void accept(Boolean ok) throws Exception {
                if (!ok) {
                  return;
                }
                currentWindowView.togglePause();
                if (currentWindowView.isPaused()) {
                  pauseButton.setSelected(true);
                  captureButton.setEnabled(false);
                  editingButton.setEnabled(false);
                  soundButton.setEnabled(false);

                  soundButton.setSelected(false);
                } else {
                  pauseButton.setSelected(false);
                  editingButton.setEnabled(true);
                  captureButton.setEnabled(true);
                  soundButton.setEnabled(true);

                  editingButton.setSelected(false);
                  soundButton.setSelected(false);
                }
              }
            });
  }

  /**
   * Ignored at status 1 or 2, or without a query condition. After confirmStopRecord, a picked date
   * replays the window from the selected time to TimeUtils.getDayEndTime of that time, with the
   * same record position passed as a string. The date label is set at once rather than waiting for
   * the query callback.
   */
  public void showCalendarDialog() {
    if (currentWindowView.getPlayerStatus() == 1
        || currentWindowView.getPlayerStatus() == 2) {
      return;
    }
    final RecordQueryCondition condition = currentWindowView.getRecordQueryCondition();
    if (condition == null) return;

    CalenderSelectDialog dialog = new CalenderSelectDialog(getContext(), condition);
    dialog.showDialog();
    dialog.setOnDateSelectedListener(
        new CalenderSelectDialog.OnDateSelectedListener() {
          @SuppressLint("CheckResult")
          @Override
          public void onDateSelected(final Calendar selected) {
            // 停止视频，重置条件，重新播放
            confirmStopRecord()
                .subscribe(
                    new Consumer<Boolean>() {
                      @Override
                      public void accept(Boolean ok) throws Exception {
                        if (!ok) return;
                        long beginTime = selected.getTimeInMillis();
                        long endTime = TimeUtils.getDayEndTime(beginTime);
                        // The bar is cleared before the replay, so old segments are not shown
                        // while the new query runs.
                        timeBar.clear();
                        currentWindowView.playWithRange(
                            condition.getRecordPos() + "", beginTime, endTime, null);

                        // 立即更新日期显示
                        dataText.setText(TimeUtils.formatDateOnly(selected.getTime()));
                        resetControlStates();
                      }
                    });
          }
        });
  }

  /**
   * Lists the storage locations from the condition's getRecLocation and preselects the current
   * one. On finish, it replays from the condition's time with the chosen code. The selection lives
   * in a one-element array because the anonymous listeners cannot assign a local variable.
   */
  public void showStorageDialog() {
    if (currentWindowView.getPlayerStatus() == 1
        || currentWindowView.getPlayerStatus() == 2) {
      return;
    }

    final RecordQueryCondition condition = currentWindowView.getRecordQueryCondition();
    if (condition == null) return;

    final StorageListAdapter storageAdapter;
    final List<Integer> storageCodes = new ArrayList<>(3);
    final int[] selectedIndex = {0};

    View inflate = View.inflate(getContext(), R.layout.isms_vmspad_dialog_storage_view, null);

    AlertDialog dialog =
        new AlertDialog.Builder(getContext()).setCancelable(false).setView(inflate).create();

    inflate
        .findViewById(R.id.pick_storage_close_button)
        .setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                dialog.dismiss();
              }
            });

    inflate
        .findViewById(R.id.playback_storage_finish)
        .setOnClickListener(
            new View.OnClickListener() {
              @SuppressLint("CheckResult")
              @Override
              public void onClick(View v) {
                dialog.dismiss();
                // An index of -1 means the current position's name was not in the list and nothing
                // was picked, so finish only closes the dialog.
                if (selectedIndex[0] < 0) {
                  return;
                }
                confirmStopRecord()
                    .subscribe(
                        new Consumer<Boolean>() {
                          @Override
                          public void accept(Boolean ok) throws Exception {
                            if (!ok) {
                              return;
                            }

                            String type = storageCodes.get(selectedIndex[0]) + "";
                            // 更新存储位置
                            storagePositionText.setText(
                                getRecordTypeName(storageCodes.get(selectedIndex[0])));
                            // 清空时间轴，重新播放
                            timeBar.clear();

                            // Replay starts at the condition's current time, not at the start of
                            // the day, and runs to that day's end.
                            long currTime = condition.getCurrCalendar().getTimeInMillis();
                            long endTime = TimeUtils.getDayEndTime(currTime);
                            currentWindowView.playWithRange(
                                type, currTime, endTime, null);
                            resetControlStates();
                          }
                        });
              }
            });

    EasyRecyclerView recyclerView = inflate.findViewById(R.id.recycler_view);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    recyclerView.setVerticalScrollBarEnabled(false);
    storageAdapter = new StorageListAdapter(getContext());
    recyclerView.setAdapter(storageAdapter);

    List<String> names = new ArrayList<>(3);
    // Codes are parsed with Integer.valueOf, so a non-numeric entry throws NumberFormatException.
    // names and storageCodes stay index-aligned for the finish handler.
    List<String> indexes = Arrays.asList(condition.getRecLocation());
    for (String index : indexes) {
      names.add(getRecordTypeName(Integer.valueOf(index)));
      storageCodes.add(Integer.valueOf(index));
    }
    storageAdapter.addAll(names);
    // The preselection is found by display name, so codes sharing a name resolve to the first of
    // them. Example: locations {"1","0"} with record position 0 give names [device, center] and
    // index 1. Position 1 against {"0","6"} gives -1.
    int selectedPosition = names.indexOf(getRecordTypeName(condition.getRecordPos()));
    storageAdapter.setSelectedPosition(selectedPosition);
    selectedIndex[0] = selectedPosition;

    storageAdapter.setOnItemClickListener(
        new RecyclerArrayAdapter.OnItemClickListener() {
          @Override
          public void onItemClick(int position) {
            storageAdapter.setSelectedPosition(position);
            storageAdapter.notifyDataSetChanged();
            selectedIndex[0] = position;
          }
        });

    // The width is set after show() so the attributes apply to the shown window. For example, a
    // width of 2000 from ScreenUtils.getScreenWidth() gives 900.
    Window dialogWindow = dialog.getWindow();
    if (dialogWindow != null) {
      dialog.show();

      WindowManager.LayoutParams lp = dialogWindow.getAttributes();
      int i = ScreenUtils.getScreenWidth();
      lp.width = (int) (i * 0.45);
      dialogWindow.setAttributes(lp);
    }
  }

  /**
   * Maps 0 to the center label, 1 to device and 6 to cloud; any other code also falls back to the
   * center label.
   */
  private String getRecordTypeName(int type) {
    String text;
    switch (type) {
      case 0:
        text = ISMSUtils.getString(R.string.isms_vmspad_record_type_center);
        break;
      case 1:
        text = ISMSUtils.getString(R.string.isms_vmspad_record_type_device);
        break;
      case 6:
        text = ISMSUtils.getString(R.string.isms_vmspad_record_type_cloud);
        break;
      default:
        text = ISMSUtils.getString(R.string.isms_vmspad_record_type_center);
        break;
    }
    return text;
  }

  /**
   * Each run copies the window's system time into currentDate and the bar, then asks the
   * controller for the next update with a delay of 800. Returning early while seeking skips that
   * request. A negative time leaves the bar unchanged but still requests the next update.
   */
  private final Runnable progressTask =
      new Runnable() {
        @Override
        public void run() {
          // 拖动时间条时不更新进度
          if (isSeeking) {
            return;
          }

          long time = currentWindowView.getSystemTime();
          if (time > -1) {
            currentDate.setTime(time);
            timeBar.setCurrentTime(time);
          }
          playerController.scheduleUpdateDelayed(800);
        }
      };

  /**
   * Drag start and scroll only update the time label; the seek itself happens in onTimeClick. Zoom
   * and time-changed events are ignored.
   */
  TimeBarView.TimeBarCallback timeBarListener =
      new TimeBarView.TimeBarCallback() {
        @Override
        public void onTimeChangeStart(long time) {
          String str = TimeUtils.formatTime(new Time(time));
          timeText.setText(str);
          // A drag counts as a seek only at status 3. The flag is set and the controller paused,
          // so progressTask does not move the cursor while the user drags.
          if (currentWindowView.getPlayerStatus() == 3) {
            isSeeking = true;
            playerController.pause();
          }
        }

        @Override
        public void onScroll(long time) {
          String str = TimeUtils.formatTime(new Time(time));
          timeText.setText(str);
        }

        @SuppressLint("CheckResult")
        @Override
        public void onTimeClick(final long time) {
          // 拖动结束，只在播放状态时响应
          if (currentWindowView.getPlayerStatus() != 3) {
            return;
          }

          String str = TimeUtils.formatTime(new Time(time));
          timeText.setText(str);
          confirmStopRecord()
              .subscribe(
                  new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean ok) throws Exception {
                      // Declining keeps the recording and resumes progress at once instead of
                      // after the delay.
                      if (!ok) {
                        isSeeking = false;
                        playerController.resume();
                        return;
                      }

                      // 没有录像段时不处理
                      if (segmentList == null || segmentList.size() == 0) {
                        return;
                      }
                      // The bounds run from the first segment's begin to the last segment's end;
                      // gaps between segments are not checked. Example with 08:00 to 11:00: 07:30
                      // seeks to 08:00, 09:30 seeks as given, and 11:00 or later shows a toast
                      // without seeking.
                      long begin =
                          TimeUtils.parseToMillis(
                              segmentList.getFirst().getBeginTime());
                      long end =
                          TimeUtils.parseToMillis(
                              segmentList.getLast().getEndTime());

                      long seekTime = time;
                      // 时间早于开始时间时，跳转到开始时间
                      if (seekTime < begin) {
                        seekTime = begin;
                      } else if (seekTime >= end) {
                        // 时间超过结束时间时，提示没有录像
                        ToastUtils.showShort(getContext().getString(
                            R.string.isms_vmspad_no_have_record));
                        isSeeking = false;
                        scheduleResume();
                        return;
                      }

                      // The bar is pointed at the target before the window seeks, and progress
                      // restarts after the delay.
                      timeBar.setSelectTime(seekTime);
                      currentWindowView.seekToTime(seekTime);
                      scheduleResume();
                    }
                  });
        }

        @Override
        public void onMaxZoom() {
        }

        @Override
        public void onMinZoom() {
        }

        @Override
        public void onTimeChanged(long time) {
        }
      };

  /**
   * Pushes currentDate onto the bar; onDetachedFromWindow removes any pending post of this task.
   */
  private final Runnable syncTimeBarTask =
      new Runnable() {
        @Override
        public void run() {
          timeBar.setCurrentTime(currentDate.getTime());
        }
      };
}
