/*
 * Reading follows one path: ISO_TIME checks the shape and splits the text, the private parse
 * helper reads the date and time strictly in a zone, and the fraction is added as milliseconds.
 * Writing builds a new SimpleDateFormat in the default locale on every call, so no formatter is
 * kept between calls. Day boundaries use the device zone.
 */
package hik.common.isms.corewrapper.util;

import android.text.TextUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Times as the platform sends them (ISO 8601 with a UTC offset, e.g.
 * "2024-05-31T14:25:01.123+08:00") and as the screens show them (device time zone, e.g.
 * "2024-05-31 14:25:01").
 */
public class TimeUtils {
    /**
     * Group 1 is the date and time to the second, group 2 holds up to nine fraction digits, and
     * group 3 is an optional Z or an offset with or without a colon, such as "+08:00" or "-0530".
     */
    private static final Pattern ISO_TIME = Pattern.compile(
            "(\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2})(?:\\.(\\d{1,9}))?(Z|[+-]\\d{2}:?\\d{2})?");

    /**
     * The time in the calendar's own zone with that zone's offset.
     */
    public static String formatCalendarWithOffset(Calendar calendar) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        format.setTimeZone(calendar.getTimeZone());
        // The offset includes daylight saving at that instant; -330 minutes prints as "-05:30".
        int minutes = calendar.getTimeZone().getOffset(calendar.getTimeInMillis()) / 60000;
        return format.format(calendar.getTime()) + String.format(Locale.US, "%s%02d:%02d",
                minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60);
    }

    /**
     * Parses a platform time; the calendar is in the time's own offset (the device zone when the
     * time has none). Null when the text is not such a time.
     */
    public static Calendar parseToCalendar(String time) {
        // The whole trimmed text must match; null is treated as empty and so yields null.
        Matcher matcher = ISO_TIME.matcher(time == null ? "" : time.trim());
        if (!matcher.matches()) {
            return null;
        }
        String offset = matcher.group(3);
        // An offset such as "+08:00" becomes the zone "GMT+08:00", and "Z" means UTC.
        TimeZone zone = offset == null ? TimeZone.getDefault()
                : TimeZone.getTimeZone("Z".equals(offset) ? "UTC" : "GMT" + offset);
        // The seconds part is read strictly in that zone, so impossible values such as month 13
        // yield null.
        Date date = parse(matcher.group(1), "yyyy-MM-dd'T'HH:mm:ss", zone);
        if (date == null) {
            return null;
        }
        // Fractions are padded or cut to milliseconds: "5" becomes 500 and "123456" becomes 123.
        String fraction = matcher.group(2) == null ? "0" : (matcher.group(2) + "00").substring(0, 3);
        Calendar calendar = Calendar.getInstance(zone);
        calendar.setTimeInMillis(date.getTime() + Integer.parseInt(fraction));
        return calendar;
    }

    /**
     * Milliseconds of a platform time, or of text that is a number of milliseconds; 0 for other
     * text.
     */
    public static long parseToMillis(String time) {
        // Text made only of digits is taken as epoch milliseconds as it stands, for example
        // "1717136701123".
        if (time != null && time.trim().matches("\\d+")) {
            return Long.parseLong(time.trim());
        }
        Calendar calendar = parseToCalendar(time);
        // Unparseable, null and empty text all give 0.
        return calendar == null ? 0 : calendar.getTimeInMillis();
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" in the device zone; null for other text.
     */
    public static Date parseDateTime(String time) {
        return parse(time, "yyyy-MM-dd HH:mm:ss", TimeZone.getDefault());
    }

    /**
     * "yyyy-MM-dd" in the device zone; null for other text.
     */
    public static Date parseDate(String date) {
        return parse(date, "yyyy-MM-dd", TimeZone.getDefault());
    }

    public static String formatMillis(long millis) {
        return formatDateTime(new Date(millis));
    }

    public static String formatDateTime(Date date) {
        return format(date, "yyyy-MM-dd HH:mm:ss");
    }

    public static String formatDateMinutes(Date date) {
        return format(date, "yyyy-MM-dd HH:mm");
    }

    public static String formatDateOnly(Date date) {
        return format(date, "yyyy-MM-dd");
    }

    /**
     * The time of day, "HH:mm:ss".
     */
    public static String formatTime(Date time) {
        return format(time, "HH:mm:ss");
    }

    public static String getCurrentDateTime() {
        return formatDateTime(new Date());
    }

    /**
     * "HH:mm" for today, "MM-dd HH:mm" for another day this year, else "yyyy-MM-dd HH:mm". With an
     * offset such as "+08:00" the time is shown in that offset and the offset follows it;
     * otherwise in the device zone.
     */
    public static String formatRelativeTime(long millis, String offset) {
        // Year and day are compared in the same zone used for display, so "today" follows the
        // offset when one is given.
        TimeZone zone = TextUtils.isEmpty(offset) ? TimeZone.getDefault() : TimeZone.getTimeZone("GMT" + offset);
        Calendar time = Calendar.getInstance(zone);
        time.setTimeInMillis(millis);
        Calendar now = Calendar.getInstance(zone);
        // With offset "+08:00", a time earlier today there shows as "14:25 +08:00", another day
        // this year uses the month-day form, and an earlier year adds the year.
        String pattern = time.get(Calendar.YEAR) != now.get(Calendar.YEAR) ? "yyyy-MM-dd HH:mm"
                : time.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR) ? "MM-dd HH:mm" : "HH:mm";
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(zone);
        return format.format(time.getTime()) + (TextUtils.isEmpty(offset) ? "" : " " + offset);
    }

    /**
     * Today at 00:00:00.000 in the device zone.
     */
    public static Calendar getStartOfToday() {
        Calendar calendar = Calendar.getInstance();
        // Only the time fields are reset, so the calendar keeps the current date in the device
        // zone.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * 23:59:59.999 of the day that holds the instant, in the device zone.
     */
    public static long getDayEndTime(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // Any instant of a day maps to that day's last millisecond, one less than the next day's
        // 00:00 in the device zone.
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTimeInMillis();
    }

    public static boolean isBeforeToday(long millis) {
        // Compared against midnight at the start of today in the device zone, so any time earlier
        // today does not count as before today.
        return millis < getStartOfToday().getTimeInMillis();
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * The whole text in the pattern, or null.
     */
    private static Date parse(String text, String pattern, TimeZone zone) {
        if (text == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(zone);
        // Strict parsing rejects out-of-range fields such as hour 25 instead of rolling them over.
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        Date date = format.parse(text, position);
        // A parse that fails or stops early, because of bad input or leftover text after the
        // pattern, returns null through this index check; empty text also ends here with a null
        // date.
        return position.getIndex() == text.length() ? date : null;
    }
}
