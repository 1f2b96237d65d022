/*
 * Callback the calendar calls each time the page it shows changes.
 */
package hik.hui.calendar;

import hik.hui.calendar.data.CalendarDay;

public interface OnMonthChangedListener {
    /**
     * @param date the first day of the page now shown
     */
    void onMonthChanged(CalendarDay date);
}
