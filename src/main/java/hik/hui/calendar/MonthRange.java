/*
 * Maps a span of whole months to consecutive positions, with position 0 as the first month.
 * Positions turn into the first day of their month, and results are cached.
 */
package hik.hui.calendar;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;

import hik.hui.calendar.data.CalendarDay;

class MonthRange implements MonthProvider {
    private final int monthCount;
    private final CalendarDay firstMonth;
    /**
     * Entries stay valid because firstMonth is final, so a position always means the same month.
     */
    private SparseArrayCompat<CalendarDay> dayCache = new SparseArrayCompat<>();

    MonthRange(@NonNull CalendarDay firstDay, @NonNull CalendarDay lastDay) {
        // Both ends are reduced to the first of their month, so the day of month never affects
        // positions.
        firstMonth = CalendarDay.from(firstDay.getYear(), firstDay.getMonth(), 1);
        final CalendarDay lastMonth = CalendarDay.from(lastDay.getYear(), lastDay.getMonth(), 1);
        // For example, with a first month of (Y, 10) and a last month of (Y+1, 1), the last
        // position is 12·1 + (1 - 10) = 3, which gives 4 months.
        monthCount = getPosition(lastMonth) + 1;
    }

    @Override
    public int getCount() {
        return monthCount;
    }

    @Override
    public int getPosition(CalendarDay day) {
        final int diffYear = day.getYear() - firstMonth.getYear();
        final int diffMonth = day.getMonth() - firstMonth.getMonth();
        return 12 * diffYear + diffMonth;
    }

    @Override
    public CalendarDay getDay(int position) {

        CalendarDay day = dayCache.get(position);
        if (day != null) {
            return day;
        }

        // For example, with a first month of 10, position 3 gives year offset 0 and month 13. That
        // is 12 or more, so the result is month 1 of the following year.
        final int year = position / 12;
        final int month = position % 12;
        int calculatedYear = firstMonth.getYear() + year;
        int calculatedMonth = firstMonth.getMonth() + month;
        if (calculatedMonth >= 12) {
            calculatedYear += 1;
            calculatedMonth -= 12;
        }
        final CalendarDay newDay = CalendarDay.from(calculatedYear, calculatedMonth, 1);
        dayCache.put(position, newDay);
        return newDay;
    }
}
