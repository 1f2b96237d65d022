/*
 * Shows one month as a grid of DayView cells, rebuilt in setDay after removing the old ones. Taps
 * and selection land on the whole view: it is its own click listener while selectable and its
 * cells are not clickable. getRowCount tells the base layout how many week rows the cells need.
 */
package hik.hui.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import hik.hui.calendar.data.CalendarDay;
import hik.hui.calendar.theme.ThemeColors;

import java.util.Calendar;
import java.util.Collection;

/**
 * A whole month as one cell: its days in week rows, tapped and selected together. Its day is the
 * first of the month.
 */
@SuppressLint("ViewConstructor")
class MultiDayView extends CalendarGridLayout {
    private final int firstDayOfWeek;

    MultiDayView(Context context, int firstDayOfWeek) {
        super(context);
        this.firstDayOfWeek = firstDayOfWeek;
        setOnClickListener(this);
    }

    @Override
    public CalendarDay getDay() {
        return super.getDay();
    }

    /**
     * Lays out the month of the day: blank cells up to its first weekday, then one cell a day.
     */
    @Override
    public void setDay(CalendarDay day) {
        CalendarDay first = CalendarDay.from(day.getYear(), day.getMonth(), 1);
        super.setDay(first);
        removeAllViews();
        Calendar calendar = first.getCalendar();
        // If the first falls on a Wednesday (4) and weeks start on Sunday (1), (4 - 1 + 7) % 7
        // gives 3 blank cells. Adding 7 keeps the result non-negative.
        int leadingDays = (calendar.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = -leadingDays; i < days; i++) {
            DayView cell = new DayView(getContext());
            if (i >= 0) {
                CalendarDay date = CalendarDay.from(first.getYear(), first.getMonth(), i + 1);
                cell.setDay(date);
                cell.setText(cell.formatDayNumber(date));
                cell.setTextColor(cell.getTextColor());
            } else {
                // INVISIBLE keeps the blank cell's grid slot, so the days line up under their
                // weekdays.
                cell.setVisibility(View.INVISIBLE);
            }
            cell.setClickable(false);
            addView(cell, new GridLayoutParams());
        }
    }

    @Override
    public void setSelectedDays(Collection<CalendarDay> selectedDays) {
        // Selected only when the collection holds this month's first day; a null collection
        // deselects, and a background of 0 is transparent.
        boolean selected = selectedDays != null && selectedDays.contains(getDay());
        setSelected(selected);
        setBackgroundColor(selected ? ThemeColors.getRangeColor(getContext()) : 0);
    }

    @Override
    public void setSelectable(boolean selectable) {
        setOnClickListener(selectable ? this : null);
        setClickable(selectable);
    }

    /**
     * The month is shown selected by its background; its day cells keep their own look.
     */
    @Override
    public void dispatchSetSelected(boolean selected) {
    }

    @Override
    protected int getRowCount() {
        // Rounds up to whole weeks: 3 blanks plus 31 days make 34 cells, and (34 + 6) / 7 gives 5
        // rows. An empty view still reports one row.
        return Math.max(1, (getChildCount() + 6) / 7);
    }
}
