/*
 * Checks the time helpers. ISO 8601 strings with an offset parse to the right instant, and the
 * Calendar keeps the wall clock of that offset. Formatting writes the milliseconds and the offset
 * back. DstUtils flags only the first pass through the hour that repeats when summer time ends.
 * AppUtils2 compares versions number by number.
 */
package hik.common.isms.corewrapper.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilsTest {

    @Test
    public void platformTimesKeepTheirOffset() {
        Calendar calendar = TimeUtils.parseToCalendar("2024-05-31T14:25:01.5+08:00");
        // 14:25:01.5 at +08:00 is 06:25:01.5 UTC, the instant of the Z string below plus 500 ms.
        // The hour still reads 14, so the Calendar carries the +08:00 zone and not the default
        // one.
        assertEquals(1717136701500L, calendar.getTimeInMillis());
        assertEquals(14, calendar.get(Calendar.HOUR_OF_DAY));
        // The half second parsed from ".5" is written back as ".500".
        assertEquals("2024-05-31T14:25:01.500+08:00", TimeUtils.formatCalendarWithOffset(calendar));
        assertEquals(1717136701000L, TimeUtils.parseToMillis("2024-05-31T06:25:01Z"));
        // A string of digits only is taken as epoch milliseconds.
        assertEquals(1717136701000L, TimeUtils.parseToMillis("1717136701000"));
        // screens try the plain form first and fall back to the platform form on null
        assertNull(TimeUtils.parseDateTime("2024-05-31T14:25:01+08:00"));
        assertNull(TimeUtils.parseToCalendar("2024-05-31 14:25:01"));
    }

    @Test
    public void dstEndingMarksOnlyTheFirstPassOfTheRepeatedHour() {
        TimeZone berlin = TimeZone.getTimeZone("Europe/Berlin");
        // 2023-10-29: 02:30 CEST (00:30 UTC) comes before 02:30 CET (01:30 UTC)
        assertTrue(DstUtils.isDstEnding(berlin, 1698539400000L));
        // One hour later, 01:30 UTC, is the second pass at 02:30 CET and is not flagged.
        assertFalse(DstUtils.isDstEnding(berlin, 1698543000000L));
        // One hour earlier, 01:30 CEST, comes before the repeated hour and is not flagged.
        assertFalse(DstUtils.isDstEnding(berlin, 1698539400000L - 3600000L));
    }

    @Test
    public void versionsCompareByNumber() {
        // Compared as text, "1.10.0" would sort before "1.9"; compared by number, 10 is greater
        // than 9.
        assertTrue(AppUtils2.compareVersionsSafe("1.10.0", "1.9") > 0);
        // Missing parts count as zero, so 1.5 equals 1.5.0.
        assertEquals(0, AppUtils2.compareVersionsSafe("1.5", "1.5.0"));
        // A null version sorts below any real one.
        assertTrue(AppUtils2.compareVersionsSafe(null, "1.0.1") < 0);
    }
}
