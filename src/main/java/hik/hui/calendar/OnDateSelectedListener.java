/*
 * Callback told when a calendar day becomes selected or unselected, with that day.
 */
package hik.hui.calendar;

import hik.hui.calendar.data.CalendarDay;

public interface OnDateSelectedListener {
    void onDateSelected(CalendarDay date, boolean selected);
}
