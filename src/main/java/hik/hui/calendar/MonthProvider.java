/*
 * Maps adapter positions to months and back, and reports how many months exist.
 */
package hik.hui.calendar;

import hik.hui.calendar.data.CalendarDay;

interface MonthProvider {
    int getCount();

    int getPosition(CalendarDay day);

    CalendarDay getDay(int position);
}
