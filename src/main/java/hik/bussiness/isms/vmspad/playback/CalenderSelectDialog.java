/*
 * Date-and-time picker dialog for playback. It starts from the query condition's current calendar
 * and edits a private copy of it: the day through a month calendar capped at the present, and the
 * hour and minute through two looping wheels. Finish closes the dialog, zeroes seconds and
 * milliseconds, and hands the copy to the registered listener, while the close button only
 * dismisses. The view is inflated in the constructor but wired in onCreate, so the controls are
 * set up only once the dialog is shown.
 */
package hik.bussiness.isms.vmspad.playback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ScreenUtils;
import com.cf.androidpickerlibrary.wheelview.WheelView;
import com.cf.androidpickerlibrary.wheelview.OnItemSelectedListener;
import com.altelor.GLog;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import hik.bussiness.isms.vmspad.R;
import hik.common.isms.corewrapper.util.TimeUtils;
import hik.common.isms.vmslogic.data.bean.RecordQueryCondition;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalenderSelectDialog extends AlertDialog {

    private android.view.View dialogView;

    /**
     * Its current calendar seeds the copy, the calendar selection and both wheels.
     */
    private RecordQueryCondition queryCondition;

    /**
     * Working copy edited by the calendar and both wheels; this same object is what the listener
     * receives on finish.
     */
    private Calendar selectedDate;

    private OnDateSelectedListener dateSelectedListener;

    CalenderSelectDialog(@NonNull Context context, RecordQueryCondition queryCondition) {
        super(context);
        dialogView = android.view.View.inflate(getContext(), R.layout.isms_vmspad_dialog_record_calendar_view, null);
        this.queryCondition = queryCondition;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(dialogView);
        setCancelable(true);
        // Back can cancel the dialog, but a touch outside it does not, so a stray tap cannot
        // discard the picked time.
        setCanceledOnTouchOutside(false);
        initViews(queryCondition);
    }

    private void initViews(RecordQueryCondition queryCondition) {
        Calendar currCalendar = queryCondition.getCurrCalendar();
        // Copied so that edits from the controls change only this dialog's copy, not the calendar
        // held by the query condition.
        selectedDate = copyCalendar(currCalendar);

        dialogView.findViewById(R.id.pick_date_close_button).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                dismiss();
            }
        });

        dialogView.findViewById(R.id.playback_data_finish).setOnClickListener(new android.view.View.OnClickListener() {
            @SuppressLint("CheckResult")
            @Override
            public void onClick(android.view.View view) {
                dismiss();
                if (dateSelectedListener != null) {
                    GLog.d("PlaybackControlView", "Selected date : " + TimeUtils.formatCalendarWithOffset(selectedDate));
                    // Seconds and milliseconds are zeroed only when a listener is set; for
                    // example, 14:05:37.250 is delivered as 14:05:00.000.
                    selectedDate.set(Calendar.SECOND, 0);
                    selectedDate.set(Calendar.MILLISECOND, 0);
                    dateSelectedListener.onDateSelected(selectedDate);
                }
            }
        });
        //  日历
        MaterialCalendarView calendarView = (MaterialCalendarView) dialogView.findViewById(R.id.pick_calendar_view);
        calendarView.setSelectionColor(ContextCompat.getColor(getContext(), R.color.isms_vmspad_region_tree_color));
        // The calendar opens on the query's day, and the next line caps selectable days at the
        // present moment.
        calendarView.setSelectedDate(queryCondition.getCurrCalendar());
        // 限定可选日期的范围（以当前时间为界）
        calendarView.state().edit().setMaximumDate(Calendar.getInstance()).commit();
        calendarView.setShowOtherDates(2);

        calendarView.setOnDateChangedListener(new com.prolificinteractive.materialcalendarview.OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                // Only the year, month and day are taken from the picked day, so the hour and
                // minute chosen on the wheels are kept.
                Calendar day = date.getCalendar();
                selectedDate.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
            }
        });
        //  小时选择
        WheelView hourSelectView = (WheelView) dialogView.findViewById(R.id.hour_select_wv);
        // Each wheel index equals the number it shows, so index 9 shows "09" and can be stored
        // directly as the hour.
        hourSelectView.setItems(createPaddedNumberList(24));
        hourSelectView.setLoop(true);
        hourSelectView.setDividerType(WheelView.DividerType.WRAP);
        // Starting the wheels at the query's hour and minute keeps those values in the copy if the
        // user never turns them.
        hourSelectView.setCurrentItem(currCalendar.get(Calendar.HOUR_OF_DAY));
        hourSelectView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                selectedDate.set(Calendar.HOUR_OF_DAY, index);
            }
        });
        //  分钟选择
        WheelView minuteSelectView = (WheelView) dialogView.findViewById(R.id.minute_select_wv);
        minuteSelectView.setItems(createPaddedNumberList(60));
        minuteSelectView.setLoop(true);
        minuteSelectView.setDividerType(WheelView.DividerType.WRAP);
        minuteSelectView.setCurrentItem(currCalendar.get(Calendar.MINUTE));
        minuteSelectView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                selectedDate.set(Calendar.MINUTE, index);
            }
        });
    }

    /**
     * 显示对话框
     */
    void showDialog() {
        // A second call while the dialog is visible does nothing.
        if (isShowing()) {
            return;
        }
        Window window = getWindow();
        if (window != null) {
            show();
            int ScreenWidth = ScreenUtils.getScreenWidth();
            int ScreenHeight = ScreenUtils.getScreenHeight();
            WindowManager.LayoutParams attributes = window.getAttributes();
            // The window is sized as a fraction of the screen after show(); for example, a 1920 by
            // 1200 screen gives 729 by 1140 pixels, because the cast drops the .6 of 729.6.
            attributes.width = (int) (ScreenWidth * 0.38);
            attributes.height = (int) (ScreenHeight * 0.95);
            window.setAttributes(attributes);
        }
    }

    /**
     * 复制日历
     */
    private Calendar copyCalendar(Calendar currCalendar) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.getInstance uses the default time zone and locale, so only the instant is taken
        // from the source, not its zone.
        calendar.setTimeInMillis(currCalendar.getTimeInMillis());
        return calendar;
    }

    /**
     * 生成初始化时间选择器的数据源
     *
     * @param length 长度
     * @return 时间源
     */
    private List<String> createPaddedNumberList(int length) {
        List<String> dateStrList = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
            // Numbers below 10 get a leading zero, so length 24 gives "00" to "23" and length 60
            // gives "00" to "59".
            if (i < 10) {
                dateStrList.add("0" + i);
            } else {
                dateStrList.add(String.valueOf(i));
            }
        }
        return dateStrList;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener dateSelectedListener) {
        this.dateSelectedListener = dateSelectedListener;
    }

    public interface OnDateSelectedListener {
        void onDateSelected(Calendar calendar);
    }

}
