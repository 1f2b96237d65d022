/*
 * Formats the midnight Date of a day with one SimpleDateFormat. The formatter is built once, in
 * the default locale at construction time, so a later change of locale does not affect an existing
 * formatter.
 */
package hik.hui.calendar.format;

import hik.hui.calendar.data.CalendarDay;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Formats a day with a java.text.SimpleDateFormat pattern, e.g. "yyyy-MM".
 */
public class DateFormatter implements TitleAdapter {
    private final SimpleDateFormat dateFormat;

    public DateFormatter(String pattern) {
        dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
    }

    @Override
    public String format(CalendarDay day) {
        return dateFormat.format(day.getDate());
    }
}
