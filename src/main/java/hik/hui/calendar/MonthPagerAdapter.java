/*
 * Pager adapter for month mode: MonthRange maps positions, each row view is a clickable MonthView
 * in month mode, and titles are formatted by a DateFormatter built from the month-title string
 * resource.
 */
package hik.hui.calendar;

import android.content.Context;

import hik.hui.calendar.format.DateFormatter;
import hik.hui.calendar.format.TitleAdapter;
import hik.hui.calendar.data.CalendarDay;

class MonthPagerAdapter extends MonthAdapter {
  MonthPagerAdapter(Context context, int firstDayOfWeek) {
    super(context, firstDayOfWeek);
  }

  @Override
  protected MonthProvider createMonthProvider(CalendarDay minDate, CalendarDay maxDate) {
    return new MonthRange(minDate, maxDate);
  }

  protected MonthView getMargin() {
    // Month mode lets the row count follow the number of weeks in the shown month.
    return new MonthView(getContext(), getFirstDayOfWeek(), true, true);
  }

  @Override
  protected CalendarGridLayout createRowView() {
    return getMargin();
  }

  @Override
  protected TitleAdapter createTitleFormatter() {
    return new DateFormatter(getContext().getResources().getString(R.string.hui_calendar_month_title));
  }

}
