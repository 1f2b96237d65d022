/*
 * Lays out a grid of 42 DayViews (6 rows of 7) covering consecutive days. The grid starts on the
 * first-day-of-week on or before the shown day. setDay relabels the existing cells in place, and
 * the setters the pager adapter calls apply bounds, selection, range highlight, disabled days and
 * clickability cell by cell. Only cells in the shown day's month count as enabled, and a cell is
 * visible only if it is also inside the bounds. In month mode getRowCount trims the grid to the
 * month's week count; otherwise it reports 6 rows.
 */
package hik.hui.calendar;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;

import hik.hui.calendar.utils.CalendarUtils;
import hik.hui.calendar.data.CalendarDay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

@SuppressLint("ViewConstructor")
class MonthView extends CalendarGridLayout {
  /**
   * Reused by getStartCalendar; setDay then advances it one day per cell, so its value after
   * setDay is one day past the last cell.
   */
  private final Calendar calendar = CalendarUtils.getInstance();
  private Collection<DayView> dayViews = new ArrayList<>();
  private int firstDayOfWeek;
  private boolean monthMode;
  private CalendarDay rangeStart;
  private CalendarDay rangeEnd;

  public MonthView(Context context, int firstDayOfWeek, boolean monthMode, boolean clickable) {
    super(context);
    this.monthMode = monthMode;
    this.firstDayOfWeek = firstDayOfWeek;
    this.selectable = clickable;
    setDay(CalendarDay.today());
  }

  @Override
  public void setDay(CalendarDay day) {
    super.setDay(day);
    final Calendar calendar = getStartCalendar();
    // The cells are built once, by the first setDay call from the constructor; later calls only
    // relabel them.
    if (dayViews.size() == 0) {
      addDayViews(dayViews, calendar);
    }
    for (final DayView dayView : dayViews) {
      CalendarDay d = CalendarDay.from(calendar);
      dayView.setDay(d);
      dayView.setAfterTodayEnabled(selectable);
      dayView.setRangeType(getDayType(d));
      dayView.setText(dayView.formatDayNumber(d));
      dayView.setTextColor(dayView.getTextColor());
      // Visibility needs both conditions: inside the adapter bounds and in the shown month.
      dayView.setDayState(d.isInRange(rangeStart, rangeEnd),
          isDayEnabled(d));
      calendar.add(Calendar.DAY_OF_MONTH, 1);
    }

  }

  // Moves the calendar back to the first day of the week that contains the shown day
  private Calendar getStartCalendar() {
    CalendarDay margin = getDay() == null ? CalendarDay.today() : getDay();
    margin.copyTo(calendar);
    calendar.setFirstDayOfWeek(firstDayOfWeek);
    int dayOfWeek = CalendarUtils.getDayOfWeek(calendar);
    // With Monday first (2) and a Wednesday (4), the difference is -2, so the calendar moves back
    // two days. For a Sunday (1), the difference is 1, which becomes -6 and moves back six days to
    // the Monday.
    int dayDiff = firstDayOfWeek - dayOfWeek;
    if (dayDiff > 0) {
      dayDiff = dayDiff - 7;
    }
    calendar.add(Calendar.DAY_OF_MONTH, dayDiff);
    return calendar;
  }

  /**
   * Picks the band shape for a day. In the first-of-week column it is 1, or 4 if the day also ends
   * the month. In the last-of-week column it is 2, or 4 if the day also starts the month.
   * Elsewhere a month start gives 1, a month end gives 2, and other days give 3. (first+6)%7 names
   * the weekday before the first one: Monday (2) gives 1 (Sunday), and Sunday (1) gives 0,
   * matching Saturday (7) % 7.
   */
  private int getDayType(@NonNull CalendarDay day) {
    int dayOfWeek = CalendarUtils.getDayOfWeek(day.getCalendar());
    final Calendar calendar = day.getCalendar();
    boolean isMonthStart = day.getDayOfMonth() == calendar.getActualMinimum(Calendar.DAY_OF_MONTH);
    boolean isMonthEnd = day.getDayOfMonth() == calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    if (dayOfWeek == firstDayOfWeek) {
      return isMonthEnd ? 4 : 1;
    } else if (dayOfWeek % 7 == (firstDayOfWeek + 6) % 7) {
      return isMonthStart ? 4 : 2;
    } else {
      if (isMonthStart) {
        return 1;
      }

      if (isMonthEnd) {
        return 2;
      }

      return 3;
    }
  }


  @Override
  public void setSelectedDays(Collection<CalendarDay> selectedDays) {
    for (DayView dayView : dayViews) {
      CalendarDay day = dayView.getDay();
      dayView.setSelected(selectedDays != null && selectedDays.contains(day));
      // Highlights are cleared only when fewer than two days are selected; otherwise
      // setSelectedRange controls them.
      if (selectedDays == null || selectedDays.size() < 2) {
        dayView.setHighlight(false, 0);
      }
    }
  }

  @Override
  public void setSelectedRange(CalendarDay start, CalendarDay end) {
    for (DayView dayView : dayViews) {
      CalendarDay day = dayView.getDay();
      boolean inRange = day.isInRange(start, end);
      int type = getDayType(day);
      if (!inRange) {
        dayView.setHighlight(false, type);
        continue;
      }
      // The range endpoints get their open side rounded. A start in the last column (2) becomes
      // fully rounded (4), a start mid-row (3) becomes left-rounded (1), and the end mirrors this.
      if (day.equals(start)) {
        if (type == 2) {
          type = 4;
        } else if (type == 3) {
          type = 1;
        }
      }
      if (day.equals(end)) {
        if (type == 1) {
          type = 4;
        } else if (type == 3) {
          type = 2;
        }
      }
      dayView.setHighlight(true, type);
    }
  }

  @Override
  public void setEnabledDays(List<CalendarDay> enabledDays) {
    // A null or empty list returns early and leaves each cell's enabled state as it is; listed
    // days are disabled and all others enabled.
    if (enabledDays == null || enabledDays.isEmpty()) {
      return;
    }
    for (DayView view : dayViews) {
      if (enabledDays.contains(view.getDay())) {
        view.setEnabled(false);
      } else {
        view.setEnabled(true);
      }
    }
  }

  @Override
  public void setSelectable(boolean clickable) {
    for (DayView view : dayViews) {
      // Disabling also detaches this view as the cells' click listener.
      view.setOnClickListener(clickable ? this : null);
      view.setClickable(clickable);
    }
  }

  @Override
  public void setBounds(CalendarDay rangeStart, CalendarDay rangeEnd) {
    this.rangeStart = rangeStart;
    this.rangeEnd = rangeEnd;
    updateRangeStates();
  }

  private void updateRangeStates() {
    for (DayView dayView : dayViews) {
      CalendarDay day = dayView.getDay();
      dayView.setDayState(day.isInRange(rangeStart, rangeEnd),
          isDayEnabled(day));
    }
  }

  @Override
  protected boolean isDayEnabled(CalendarDay day) {
    // False when no day is shown; otherwise a cell is enabled only if its month number matches the
    // shown day's month.
    return getDay() != null && day.getMonth() == getDay().getMonth();
  }

  @Override
  protected int getRowCount() {
    return monthMode ? getMaxWeeks(getDay()) : 6;
  }

  private int getMaxWeeks(CalendarDay day) {
    // The week count comes from the calendar returned by the shown day, so its first-day-of-week
    // setting affects the result.
    Calendar displayMonth = day.getCalendar();
    return displayMonth.getActualMaximum(Calendar.WEEK_OF_MONTH);
  }

  public CalendarDay getMargin() {
    return getDay();
  }

  private void addDayViews(Collection<DayView> dayViews, Calendar calendar) {
    for (int i = 0; i < 6; i++) {
      for (int j = 0; j < 7; j++) {
        addDayView(dayViews, calendar);
      }
    }
  }

  private void addDayView(Collection<DayView> dayViews, Calendar calendar) {
    CalendarDay date = CalendarDay.from(calendar);
    DayView dayView = new DayView(getContext());
    dayView.setDay(date);
    dayView.setAfterTodayEnabled(selectable);
    dayView.setRangeType(getDayType(date));
    dayView.setTextColor(dayView.getTextColor());
    dayView.setText(dayView.formatDayNumber(date));
    dayView.setOnClickListener(this);
    dayViews.add(dayView);
    addView(dayView, new GridLayoutParams());
    // Each new cell moves the shared calendar forward one day, so the 42 cells get consecutive
    // dates.
    calendar.add(Calendar.DATE, 1);
  }

}
