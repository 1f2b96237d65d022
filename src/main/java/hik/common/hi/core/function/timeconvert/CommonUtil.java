/*
 * Supplies date and time-zone helpers for TimeConvert. Its main job is finding where daylight
 * saving starts and ends in a year. It does this by stepping a Calendar by days, then hours,
 * minutes and seconds, and each pass leaves the Calendar just before the switch so the next, finer
 * pass starts there. getSystemTimeNodeBegin and getSystemTimeNodeEnd drive those passes and turn
 * the instant they find into month, day, hour and minute. resetTimeZone and recoverTimeZone change
 * the process-wide default zone and are used as a pair.
 */
package hik.common.hi.core.function.timeconvert;

import com.altelor.xlog.Log;

import hik.common.hi.core.function.timeconvert.entity.SystemTime;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CommonUtil {
    private static final String USER_TIMEZONE = "user.timezone";

    /**
     * 校验字符是否为空
     *
     * @param param
     * @return
     */
    public static Boolean checkIsNull(String param) {
        // Only null and the empty string count as empty; a string of spaces returns false.
        if (null == param) {
            return true;
        } else if ("".equals(param)) {
            return true;
        }

        return false;
    }

    /**
     * 根据输入日期减去毫秒数获取另一个日期
     *
     * @param date
     * @param secOrMills    单位为毫秒的数据，如1s则传入1*1000
     * @return
     */
    public static Date getBeforeHourDate(Date date, int secOrMills) {

        // A null date starts from the current time. The amount is an int of milliseconds, so 10 *
        // 3600 * 1000 = 36,000,000 moves back ten hours, and the largest step is about 24.8 days.
        Calendar calendar = Calendar.getInstance();
        if (null != date) {
            calendar.setTime(date);
        }

        calendar.add(Calendar.MILLISECOND, -secOrMills);
        Date newDate = calendar.getTime();

        return newDate;
    }

    /**
     * 按精度向前回调到夏令时开始处；找到起点返回0，回调超出当前年返回1，当前年内未进入夏令时返回－1
     *
     * @param cal
     * @param timeZone
     * @param precisionMills
     * @return
     */
    private static int getInDaylightCalendar(Calendar cal, TimeZone timeZone, long precisionMills) {
        // Returns 0 with cal at the last non-daylight instant before daylight time begins, within
        // one step. Returns 1 when stepping back through daylight time left the year, meaning
        // daylight time was already in effect at the year's start. Returns -1 when stepping
        // forward through standard time left the year. Starting outside daylight time, the loop
        // moves forward first, then steps back once daylight time is reached.
        int calYear = cal.get(Calendar.YEAR);
        int count = 0;

        while (true) {
            Date calTime = cal.getTime();

            if (timeZone.inDaylightTime(calTime)) {
                count = 1;
                // 时间往前回调一个精度单位
                cal.setTimeInMillis(cal.getTimeInMillis() - precisionMills);

                // 调整后时间不在当前年内，直接返回
                if (Math.abs(cal.get(Calendar.YEAR) - calYear) >= 1) {
                    break;
                }
            } else if (count == 0) {
                cal.setTimeInMillis(cal.getTimeInMillis() + precisionMills);

                // 标准时间非当前年内，直接返回
                if (Math.abs(cal.get(Calendar.YEAR) - calYear) >= 1) {
                    count = -1;
                    break;
                }
            } else {
                // 已回调到夏令时开始之前
                count = 0;
                break;
            }
        }

        return count;
    }

    /**
     * 按精度查找夏令时结束处；找到结束点返回0，夏令时超出当前年返回1，回调超出当前年返回－1
     *
     * @param cal
     * @param timeZone
     * @param precisionMills
     * @return
     */
    private static int getOutDaylightCalendar(Calendar cal, TimeZone timeZone, long precisionMills) {
        // Mirror of getInDaylightCalendar. From inside daylight time it steps forward to standard
        // time, then back one step, so 0 leaves cal at the last daylight instant before the
        // switch. From standard time it steps back to the previous daylight period.
        int calYear = cal.get(Calendar.YEAR);
        int count = 0;

        while (true) {
            Date calTime = cal.getTime();

            if (timeZone.inDaylightTime(calTime)) {
                if (count == 0) {
                    cal.setTimeInMillis(cal.getTimeInMillis() + precisionMills);

                    // 夏令时非当前年内，直接返回
                    if (Math.abs(cal.get(Calendar.YEAR) - calYear) >= 1) {
                        count = 1;
                        break;
                    }
                } else {
                    // 已回调到夏令时结束之前
                    count = 0;
                    break;
                }
            } else {
                count = 1;

                // 时间往前回调一个精度单位
                cal.setTimeInMillis(cal.getTimeInMillis() - precisionMills);

                // 标准时间回调后不在当前年内，直接返回
                if (Math.abs(cal.get(Calendar.YEAR) - calYear) >= 1) {
                    count = -1;
                    break;
                }
            }
        }

        return count;
    }

    /**
     * 获取大于等于当前时间的时间节点，精确到分钟
     *
     * @param cal
     * @param oldTimeZone
     * @return
     */
    public static SystemTime getSystemTimeNodeBegin(Calendar cal, TimeZone oldTimeZone) {
        SystemTime systemTime = null;
        int isInDaylight = 0;

        // 首先按照1天的粒度进行增长
        isInDaylight = getInDaylightCalendar(cal, oldTimeZone, 24 * 60 * 60 * 1000);
        // A nonzero code ends the search: 1 gives an empty SystemTime and -1 gives null, and
        // callers then check the calendar's year.
        if (isInDaylight != 0) {
            return (isInDaylight == 1) ? new SystemTime() : systemTime;
        }

        // 其次按照1小时的粒度进行增长
        isInDaylight = getInDaylightCalendar(cal, oldTimeZone, 60 * 60 * 1000);
        if (isInDaylight != 0) {
            return (isInDaylight == 1) ? new SystemTime() : systemTime;
        }

        // 再次按照1分钟的粒度进行增长
        isInDaylight = getInDaylightCalendar(cal, oldTimeZone, 60 * 1000);
        if (isInDaylight != 0) {
            return (isInDaylight == 1) ? new SystemTime() : systemTime;
        }

        // 最后按照1秒的粒度进行增长
        isInDaylight = getInDaylightCalendar(cal, oldTimeZone, 1 * 1000);
        if (isInDaylight != 0) {
            return (isInDaylight == 1) ? new SystemTime() : systemTime;
        }

        systemTime = new SystemTime();
        // One second past the refined position is the first daylight instant. Switching to UTC and
        // adding the raw offset makes the fields show that instant in local standard time.
        // Example: with a raw offset of +60 minutes and a switch at 01:00:00 UTC, the fields read
        // hour 2, minute 0.
        cal.setTimeInMillis(cal.getTimeInMillis() + 1 * 1000);
        // 设置为UTC时区
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        // 加上目标时区的标准偏移
        cal.setTimeInMillis(cal.getTimeInMillis() + oldTimeZone.getRawOffset());

        Log.e("xx","year:" + cal.get(Calendar.YEAR) +
                ", month:" + cal.get(Calendar.MONTH) +
                ",day:"+cal.get(Calendar.DAY_OF_MONTH) +
                ", hour:" + cal.get(Calendar.HOUR_OF_DAY) +
                ", min:" + cal.get(Calendar.MINUTE) +
                ", sec:" + cal.get(Calendar.SECOND));
        systemTime.setMonth(cal.get(Calendar.MONTH) + 1);
        systemTime.setDay(cal.get(Calendar.DAY_OF_MONTH));
        systemTime.setHour(cal.get(Calendar.HOUR_OF_DAY));
        systemTime.setMinute(cal.get(Calendar.MINUTE));

        // 还原为本地时区
        cal.setTimeInMillis(cal.getTimeInMillis() - oldTimeZone.getRawOffset());
        cal.setTimeZone(oldTimeZone);

        return systemTime;
    }

    /**
     * 获取大于等于当前时间的时间节点，精确到分钟
     *
     * @param cal
     * @param oldTimeZone
     * @return
     */
    public static SystemTime getSystemTimeNodeEnd(Calendar cal, TimeZone oldTimeZone, int dstBias) {
        SystemTime systemTime = null;
        int isInDaylight = 0;

        // 首先按照1天的粒度进行增长
        isInDaylight = getOutDaylightCalendar(cal, oldTimeZone, 24 * 60 * 60 * 1000);
        if (isInDaylight != 0) {
            return (isInDaylight == 1) ? new SystemTime() : systemTime;
        }

        // 其次按照1小时的粒度进行增长
        isInDaylight = getOutDaylightCalendar(cal, oldTimeZone, 60 * 60 * 1000);
        if (isInDaylight != 0) {
            return (isInDaylight == 1) ? new SystemTime() : systemTime;
        }

        // 再次按照1分钟的粒度进行增长
        isInDaylight = getOutDaylightCalendar(cal, oldTimeZone, 60 * 1000);
        if (isInDaylight != 0) {
            return (isInDaylight == 1) ? new SystemTime() : systemTime;
        }

        // 最后按照1秒的粒度进行增长
        isInDaylight = getOutDaylightCalendar(cal, oldTimeZone, 1 * 1000);
        if (isInDaylight != 0) {
            return (isInDaylight == 1) ? new SystemTime() : systemTime;
        }

        systemTime = new SystemTime();
        // 加上1秒及夏令时偏移分钟数
        cal.setTimeInMillis(cal.getTimeInMillis() + 1 * 1000 + dstBias * 60 * 1000);
        systemTime.setMonth(cal.get(Calendar.MONTH) + 1);
        systemTime.setDay(cal.get(Calendar.DAY_OF_MONTH));
        systemTime.setHour(cal.get(Calendar.HOUR_OF_DAY));
        systemTime.setMinute(cal.get(Calendar.MINUTE));

        return systemTime;
    }

    /**
     * 判断一个时间是否本地时区的重叠时间
     *
     * @param timeZone             时区
     * @param earlierTimeInDaylight 早时间是夏令时
     * @param laterTimeInDaylight   晚时间不是夏令时
     * @return
     */
    public static boolean isInOverlap(TimeZone timeZone, Date earlierTimeInDaylight,
                                      Date laterTimeInDaylight) {
        // False when any argument is null. True only when the earlier instant is in daylight time
        // and the later one is not, which TimeConvert uses to detect a wall-clock time that occurs
        // twice.
        if ((null != timeZone) && (null != earlierTimeInDaylight) && (null != laterTimeInDaylight)) {
            if (timeZone.inDaylightTime(earlierTimeInDaylight)
                    && !timeZone.inDaylightTime(laterTimeInDaylight)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 恢复本地时区
     *
     * @param oldTimeZone
     */
    public static void recoverTimeZone(TimeZone oldTimeZone) {
        // Restores both the cached default and the user.timezone property; a null argument clears
        // the cached default and leaves the property as it is.
        TimeZone.setDefault(oldTimeZone);

        if (null != oldTimeZone) {
            System.setProperty(USER_TIMEZONE, oldTimeZone.getID());
        }
    }

    /**
     * 重置本地时区
     */
    public static void resetTimeZone() {
        // Clearing both makes the next TimeZone.getDefault() work out the zone again instead of
        // returning a value set earlier in the process.
        TimeZone.setDefault(null);
        System.setProperty(USER_TIMEZONE, "");
    }
}
