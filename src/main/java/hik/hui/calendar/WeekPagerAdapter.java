/*
 * Pager adapter whose pages are MonthViews not in month mode, with positions mapped to days by
 * MonthRange. afterTodayEnabled is passed as the view's clickable flag, which MonthView hands to
 * each DayView as its after-today setting. A page's position is found again from its shown day,
 * which getItemPosition uses after data changes.
 */
package hik.hui.calendar;

import android.content.Context;

import androidx.annotation.NonNull;

import hik.hui.calendar.data.CalendarDay;

class WeekPagerAdapter extends BaseCalendarPagerAdapter<MonthView> {
  private boolean afterTodayEnabled;

  WeekPagerAdapter(Context context, int firstDayOfWeek, boolean afterTodayEnabled) {
    super(context, firstDayOfWeek);
    this.afterTodayEnabled = afterTodayEnabled;
  }

  @Override
  protected boolean isPageView(Object object) {
    return object instanceof MonthView;
  }

  protected int getPositionOfMonth(MonthView object) {
    CalendarDay day = object.getMargin();
    return getDayRange().getPosition(day);
  }

  @NonNull
  protected MonthView createWeekView(int position) {
    // Non-month mode keeps six rows; the page's shown day comes from the provider at this
    // position.
    MonthView view = new MonthView(getContext(), getFirstDayOfWeek(), false, afterTodayEnabled);
    view.setDay(getDayAt(position));
    return view;
  }

  @Override
  protected MonthProvider createDayRange(CalendarDay min, CalendarDay max) {
    return new MonthRange(min, max);
  }

  @Override
  protected int getPositionOfView(MonthView object) {
    return getPositionOfMonth(object);
  }

  @NonNull
  @Override
  protected MonthView createView(int position) {
    return createWeekView(position);
  }
}
