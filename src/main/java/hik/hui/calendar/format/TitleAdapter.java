/*
 * The contract DateFormatter implements to turn a calendar day into the text of a title.
 */
package hik.hui.calendar.format;

import hik.hui.calendar.data.CalendarDay;

/**
 * Turns a day into the text of a calendar title.
 */
public interface TitleAdapter {
    CharSequence format(CalendarDay day);
}
