/*
 * Specialises MonthAdapter through three factory hooks. It supplies a MonthRange provider for the
 * span between two days, a title formatter built from a string resource, and MultiDayView rows, so
 * each item is a whole month.
 */
package hik.hui.calendar;

import android.content.Context;

import androidx.annotation.NonNull;

import hik.hui.calendar.data.CalendarDay;
import hik.hui.calendar.format.DateFormatter;
import hik.hui.calendar.format.TitleAdapter;

import java.util.Calendar;

/**
 * The month list of HuiVerticalCalendarView: one item a month, picked as a whole through its
 * MultiDayView, whose day is the first of the month.
 */
class MonthListAdapter extends MonthAdapter {

    MonthListAdapter(Context context) {
        // Weeks start on Sunday; MultiDayView uses this to count the blank cells before each
        // month's first day.
        super(context, Calendar.SUNDAY);
    }

    @Override
    protected MonthProvider createMonthProvider(@NonNull CalendarDay firstDay, @NonNull CalendarDay lastDay) {
        return new MonthRange(firstDay, lastDay);
    }

    @Override
    protected TitleAdapter createTitleFormatter() {
        return new DateFormatter(getContext().getResources().getString(R.string.hui_calendar_month_title));
    }

    @Override
    protected CalendarGridLayout createRowView() {
        return new MultiDayView(getContext(), getFirstDayOfWeek());
    }
}
