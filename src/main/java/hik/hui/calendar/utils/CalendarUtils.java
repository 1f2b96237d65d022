/*
 * Wraps the Calendar calls that the calendar code shares, so every CalendarDay conversion starts
 * from an instance built the same way.
 */
package hik.hui.calendar.utils;

import java.util.Calendar;

public class CalendarUtils {

    /**
     * A calendar at the current time in the default time zone and locale.
     */
    public static Calendar getInstance() {
        return Calendar.getInstance();
    }

    /**
     * Calendar.SUNDAY (1) to Calendar.SATURDAY (7).
     */
    public static int getDayOfWeek(Calendar calendar) {
        return calendar.get(Calendar.DAY_OF_WEEK);
    }
}
