/*
 * A package-private, one-method callback that receives the tapped cell view itself.
 */
package hik.hui.calendar;

import android.view.View;

/**
 * Told of a tap on a day cell (a DayView or a MultiDayView).
 */
interface CalendarViewListener {
    void onDayClick(View view);
}
