/*
 * Checks the daylight saving status of an instant in a given zone, using TimeZone.inDaylightTime.
 */
package hik.common.isms.corewrapper.util;

import java.util.Date;
import java.util.TimeZone;

public class DstUtils {

    /**
     * Whether the instant is in the last stretch of daylight saving time whose wall-clock times
     * come again once the clocks go back (e.g. 01:30 before a 02:00 to 01:00 change).
     */
    public static boolean isDstEnding(TimeZone zone, long millis) {
        // With one hour of savings, 01:30 in DST followed by standard time gives true; zones with
        // zero savings always give false.
        return zone.inDaylightTime(new Date(millis))
                && !zone.inDaylightTime(new Date(millis + zone.getDSTSavings()));
    }

    public static boolean isInDaylightTime(TimeZone zone, long millis) {
        return zone.inDaylightTime(new Date(millis));
    }
}
