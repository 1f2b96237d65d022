/*
 * Shows one weekday header cell: the weekday's short-name string resource in the weekday text
 * color at 12sp, centered. Width follows the same rule as DayView, and the height is fixed to the
 * 40dp dimension.
 */
package hik.hui.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import hik.hui.calendar.format.TextStyle;
import hik.hui.calendar.theme.ThemeColors;

import java.util.Calendar;

@SuppressLint("ViewConstructor")
class WeekdayView extends AppCompatTextView {
  private TextStyle textStyle = TextStyle.NORMAL;
  private int dayOfWeek;

  public WeekdayView(Context context, int dayOfWeek) {
    super(context);
    setGravity(Gravity.CENTER);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      setTextAlignment(TEXT_ALIGNMENT_CENTER);
    }
    setTextSize(12);
    setTextColor(ThemeColors.getWeekdayTextColor(context));
    setDayOfWeek(dayOfWeek);
  }

  public void setDayOfWeek(int weekDay) {
    dayOfWeek = weekDay;
    setText(getDayOfWeekResId());
  }

  /**
   * Maps the Calendar constants SUNDAY through SATURDAY to their string resources; any other value
   * falls back to Sunday's string.
   */
  private int getDayOfWeekResId() {
    return dayOfWeek == Calendar.SUNDAY
        ? R.string.hui_calendar_sun
        : dayOfWeek == Calendar.MONDAY
        ? R.string.hui_calendar_mon
        : dayOfWeek == Calendar.TUESDAY
        ? R.string.hui_calendar_tue
        : dayOfWeek == Calendar.WEDNESDAY
        ? R.string.hui_calendar_wen
        : dayOfWeek == Calendar.THURSDAY
        ? R.string.hui_calendar_thur
        : dayOfWeek == Calendar.FRIDAY
        ? R.string.hui_calendar_fri
        : dayOfWeek == Calendar.SATURDAY
        ? R.string.hui_calendar_sat
        : R.string.hui_calendar_sun;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Width is the exact spec size or 32dp, whichever is larger; a non-exact spec gives 32dp.
    // Height is always the 40dp dimension, shorter than the 48dp day cells.
    int size = MeasureSpec.getSize(widthMeasureSpec);
    int defaultWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
        ? size : getResources().getDimensionPixelSize(R.dimen.hui_calendar_32dp);
    int width = Math.max(defaultWidth,
        getResources().getDimensionPixelSize(R.dimen.hui_calendar_32dp));
    super.onMeasure(
        MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(getResources().getDimensionPixelSize(R.dimen.hui_calendar_40dp),
            MeasureSpec.EXACTLY));
  }

}
