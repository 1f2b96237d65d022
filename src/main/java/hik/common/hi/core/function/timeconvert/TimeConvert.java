/*
 * Converts between epoch milliseconds, local wall-clock strings and ISO-8601 strings with a zone
 * offset. It also builds a TimeZoneInfo for a year, holding a zone's raw offset and its daylight
 * saving start and end. Each call creates its own SimpleDateFormat instances. Without a zone
 * string, the methods call CommonUtil.resetTimeZone to get the device's current zone and later
 * restore the earlier default, which briefly changes the process-wide default. getTimeZoneInfo
 * hands the search for switch instants to CommonUtil and replaces results that fall outside the
 * requested year.
 */
package hik.common.hi.core.function.timeconvert;

import android.text.TextUtils;

import com.altelor.xlog.Log;

import hik.common.hi.core.function.timeconvert.entity.SystemTime;
import hik.common.hi.core.function.timeconvert.entity.TimeZoneInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeConvert {
    private static final String TAG = "TimeConvert";

    private static final String ZONE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ";   //带时区的时间格式
    private static final String ZONE_FORMAT_2 = "yyyy-MM-dd'T'HH:mm:ssZZZZZ";
    private static final String NORMAL_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS";        //不带时区的时间格式

    /**
     * ISO时间转UTC时间
     *
     * @param isoTime  ISO时间
     * @return
     */
    public static long ISOTimeToUTCTime(String isoTime) {
        SimpleDateFormat sdf = null;
        // Empty, unparseable and pre-epoch inputs all give 0, so a 0 result does not tell an error
        // apart from the epoch itself.
        if(TextUtils.isEmpty(isoTime))
        {
            return 0;
        }
        // The pattern is chosen by whether the string contains a dot, that is, a fraction of a
        // second.
        if(!isoTime.contains("."))
        {
             sdf = new SimpleDateFormat(ZONE_FORMAT_2);
        }
        else
        {
            sdf = new SimpleDateFormat(ZONE_FORMAT);
        }
        Date d = null;
        try {
            d = sdf.parse(isoTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }

        long utcTime = d.getTime();
        if(utcTime < 0)
        {
            utcTime = 0;
        }
        return utcTime;
    }

    /**
     * 本地时间转ISO时间
     *
     * @param localTime  本地时间
     * @param timeZone   时区字符串,格式支持GMT+08:00 和 TimeZone.getDefault().getID()获取到的字符等
     * @param isOverlap 重合中的时间是否需要调整
     * @return
     */
    public static String LocalTimeToISOTime(String localTime, String timeZone, Boolean isOverlap) {
        if(TextUtils.isEmpty(localTime))
        {
            return "";
        }
        // 保存当前应用的默认时区
        TimeZone oldTimeZone = TimeZone.getDefault();

        SimpleDateFormat sdf1 = new SimpleDateFormat(NORMAL_FORMAT);
        SimpleDateFormat sdf2 = new SimpleDateFormat(ZONE_FORMAT);

        // 未传入时区时使用系统时区，否则使用传入的时区
        Boolean isDefaultTimeZone = TextUtils.isEmpty(timeZone);
        String time = localTime;
        // NORMAL_FORMAT requires milliseconds, so input without a dot gets .000 appended.
        if(!time.contains("."))
        {
            time+=".000";
        }
        if (!isDefaultTimeZone) {
            // TimeZone.getTimeZone returns GMT for an ID it does not recognise, so an unknown zone
            // string is handled with offset zero.
            sdf1.setTimeZone(TimeZone.getTimeZone(timeZone));
            sdf2.setTimeZone(TimeZone.getTimeZone(timeZone)); //输入的本地时间带的时区
        } else {
            // Resetting makes getDefault reflect the device's current zone; the saved default is
            // put back after formatting.
            CommonUtil.resetTimeZone();
            sdf1.setTimeZone(TimeZone.getDefault());
            sdf2.setTimeZone(TimeZone.getDefault());
        }

        Date newDate = null;
        try {
            newDate = sdf1.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }

        // 判断新生成的时区是否是夏令时。后续需要根据是否有重叠信息返回不同的时间供用户选择
        TimeZone newTimeZone = sdf2.getTimeZone();
        // 前推10小时，取该时刻的夏令时偏移
        Date earlierDate = CommonUtil.getBeforeHourDate(newDate, 10 * 3600 * 1000);
        // 夏令时偏移毫秒数
        int offMinutes = 0;
        // The calendar uses newTimeZone, so this DST offset comes from the requested zone.
        Calendar cal = Calendar.getInstance(newTimeZone);
        // The offset is read ten hours before the parsed time because, just after daylight saving
        // ends, DST_OFFSET at the parsed time itself would already be 0.
        cal.setTime(earlierDate);
        // The value is in milliseconds, for example 3,600,000 for a one-hour shift, and
        // getBeforeHourDate takes it as such.
        offMinutes = cal.get(Calendar.DST_OFFSET);
        Date overlapDate = CommonUtil.getBeforeHourDate(newDate, offMinutes);
        // Example: with a 3,600,000 ms offset, a parsed standard-time instant whose hour-earlier
        // instant is still daylight time lies in the repeated hour. The check is then true, and
        // overlapDate is the earlier occurrence of the same wall-clock time.
        Boolean isInDaylight = CommonUtil.isInOverlap(newTimeZone, overlapDate, newDate);    //判断此时间是否为重合时间
        String stringTime;
        // 如果是重合时间并且要求调整，返回减去夏令时偏移后的时间
        if (null != isOverlap && isOverlap && isInDaylight) {
            // The earlier, daylight occurrence is returned only when isOverlap is true; null or
            // false keeps the parsed instant.
            stringTime = sdf2.format(overlapDate);
        } else {
            stringTime = sdf2.format(newDate);
        }

        // 恢复到原来保存的时区
        if(isDefaultTimeZone)
            CommonUtil.recoverTimeZone(oldTimeZone);

        return stringTime;
    }

    /**
     * UTC时间转ISO时间
     * @param utcTime   UTC毫秒数
     * @param timeZone  时区字符串
     * @return
     */
    public static String UTCTimeToISOTime(long utcTime, String timeZone) {
        // A negative value returns an empty string; 0 formats as the epoch in the chosen zone.
        if(utcTime < 0)
        {
            return "";
        }
        TimeZone oldTimeZone = TimeZone.getDefault();

        Date df = new Date(utcTime);
        SimpleDateFormat formatter1 = new SimpleDateFormat(ZONE_FORMAT);
        Boolean isDefaultTimeZone = TextUtils.isEmpty(timeZone);
        if(isDefaultTimeZone) {
            CommonUtil.resetTimeZone();
            formatter1.setTimeZone(TimeZone.getDefault());
        }
        else
            formatter1.setTimeZone(TimeZone.getTimeZone(timeZone));

        String stringTime = formatter1.format(df);
        if(isDefaultTimeZone)
            CommonUtil.recoverTimeZone(oldTimeZone);

        return stringTime;
    }

    /**
     * 获取时区
     * @param defTimeZone
     * @return
     */
    private synchronized static TimeZone getResetTimeZone(TimeZone defTimeZone) {
        // Being synchronized keeps concurrent callers of this method from interleaving their reset
        // and restore of the global default.
        CommonUtil.resetTimeZone();
        TimeZone timeZone = TimeZone.getDefault();
        CommonUtil.recoverTimeZone(defTimeZone);
        return timeZone;
    }

    /**
     * 根据时间和时区获取时区信息
     *
     * @param tareget_time_year
     * @param timeZone          时区格式，目前仅支持TimeZone.getAvailableIDs();返回的时区，同时也支持手机本地的默认时区
     */
    public static TimeZoneInfo getTimeZoneInfo(int tareget_time_year, String timeZone) {

        long timeStart = System.currentTimeMillis();

        // 根据时区设置目标时区
        TimeZone oldTimeZone = TimeZone.getDefault();
        TimeZone targetTimezo = null;

        if (CommonUtil.checkIsNull(timeZone)) {
            // 未传入时区，则重新获取系统时区
            targetTimezo = getResetTimeZone(oldTimeZone);
        } else {
            boolean isSupport = false;
            // 检查传入时区是否是当前支持的时区id
            for (String sysZone : TimeZone.getAvailableIDs()) {
                if (timeZone.equals(sysZone)) {
                    isSupport = true;
                    break;
                }
            }

            if (isSupport) {
                targetTimezo = TimeZone.getTimeZone(timeZone);
            } else {
                // 不支持则默认按照当前系统时区处理
                Log.e(TAG, "input timeZoneId not support, use default timeZone.");
                targetTimezo = getResetTimeZone(oldTimeZone);
            }
        }

        TimeZoneInfo tzi = new TimeZoneInfo();
        Calendar cl = Calendar.getInstance(targetTimezo);

        // 判断是否有夏令时，只要有一个月为夏令时，则按照有夏令时处理
        boolean inDaylight = false;
        int i = 0;
        // Tests 00:00 on the first of each month. i stops at the first daylight month, or reaches
        // 12 with cl left on 1 December.
        for (i = 0; i < 12; ++i) {
            cl.clear();
            cl.set(tareget_time_year, i, 1);

            Date dt = cl.getTime();

            if (targetTimezo.inDaylightTime(dt)) {
                inDaylight = true;
                break;
            }
        }
        // 此处要着重检查下最后一个月的最后时刻
        if (i == 12) {
            // The monthly test cannot see a daylight period that begins after 1 December, so the
            // last second of the year is tested too.
            cl.set(Calendar.DAY_OF_MONTH, cl.getActualMaximum(Calendar.DAY_OF_MONTH));
            cl.set(Calendar.HOUR_OF_DAY, 23);
            cl.set(Calendar.MINUTE, 59);
            cl.set(Calendar.SECOND, 59);

            if (targetTimezo.inDaylightTime(cl.getTime()))
                inDaylight = true;
        }

        // 设置时区bias
        tzi.setBias(targetTimezo.getRawOffset() / (60 * 1000));

        // 设置非夏令时
        if (inDaylight == false) {
            // With no daylight instant found, both switch nodes are null. The bias in minutes, for
            // example 480 for +8 hours, is set either way.
            tzi.setDayLightStart(null);
            tzi.setDayLightEnd(null);
        } else {
            // 设置夏令时
            tzi.setDayLightBias(cl.get(Calendar.DST_OFFSET) / (60 * 1000));
            // This is a daylight instant found by the scan, not yet the switch itself; its
            // DST_OFFSET above gives the daylight bias in minutes, for example 60.
            long dst_start_time = cl.getTimeInMillis();

            SystemTime systemTimeBegin = null;
            SystemTime systemTimeEnd = null;

            // 前推1秒，判断是否仍在目标年内
            cl.setTimeInMillis(dst_start_time - 1 * 1000);
            // If one second earlier is still in the target year, the daylight period began inside
            // the year. Otherwise the instant is 00:00 on 1 January and daylight time carries over
            // from the previous year, which the else branch handles.
            if (cl.get(Calendar.YEAR) >= tareget_time_year) {
                cl.setTimeInMillis(dst_start_time);
                // 查找夏令时开始节点，不在目标年内则置空
                systemTimeBegin = CommonUtil.getSystemTimeNodeBegin(cl, targetTimezo);

                // If the search gave up, cl has stepped past the year boundary; a start in an
                // earlier year means there is no start in this year.
                if (cl.get(Calendar.YEAR) < tareget_time_year)
                    systemTimeBegin = null;

                // 查找第一个非夏令时的月份
                for (; i < 12; ++i) {
                    cl.clear();
                    cl.set(tareget_time_year, i, 1);

                    Date dt = cl.getTime();

                    if (targetTimezo.inDaylightTime(dt) == false) {
                        break;
                    }
                }

                Calendar cal1 = Calendar.getInstance(targetTimezo);
                // 结束时间在当前年内，按正常方式查找结束时间
                if (i != 12) {
                    // 检查其后是否还有夏令时月份，取最后一个
                    int lastDstMonth = 0;
                    // Any later daylight month means a second period, and lastDstMonth keeps the
                    // last one. It stays 0 when there is none, since these months all follow month
                    // i, which is at least 1.
                    for (; i < 12; ++i) {
                        cal1.clear();
                        cal1.set(tareget_time_year, i, 1);

                        Date dt = cal1.getTime();

                        if (targetTimezo.inDaylightTime(dt) == true) {
                            lastDstMonth = i;
                        }
                    }

                    if (lastDstMonth != 0) {
                        if (lastDstMonth != 11) {
                            // The first of the following month is in standard time, so the end
                            // search steps back to the end of that last period. For December the
                            // search starts at 23:59 on its last day instead.
                            cl.set(Calendar.MONTH, lastDstMonth + 1);
                        } else {
                            cl.set(Calendar.MONTH, lastDstMonth);
                            cl.set(Calendar.DAY_OF_MONTH, cl.getActualMaximum(Calendar.DAY_OF_MONTH));
                            cl.set(Calendar.HOUR_OF_DAY, 23);
                            cl.set(Calendar.MINUTE, 59);
                        }
                    }
                }

                // From a daylight start point the search walks forward to the end, and from a
                // standard one it walks back; an end past the target year yields null.
                systemTimeEnd = CommonUtil.getSystemTimeNodeEnd(cl, targetTimezo, tzi.dayLightBias);
                if (cl.get(Calendar.YEAR) > tareget_time_year)
                    systemTimeEnd = null;
            } else {
                // 从12月最后一天获取开始时间，以此来判断夏令时的一次切换是否在year和year-1之间
                cl.clear();
                // Daylight time is in effect on 1 January, so the switch into daylight time is
                // searched from 00:00 on 31 December, stepping back to where that later period
                // begins.
                cl.set(tareget_time_year, 11, 1);
                int daySize = cl.getActualMaximum(Calendar.DAY_OF_MONTH);
                cl.clear();
                cl.set(tareget_time_year, 11, daySize);   // 12月最后一天

                systemTimeBegin = CommonUtil.getSystemTimeNodeBegin(cl, targetTimezo);
                // An empty result with cl before the target year means walking back through the
                // whole year never left daylight time, so 00:00 on 1 January becomes the start.
                if (cl.get(Calendar.YEAR) < tareget_time_year && null != systemTimeBegin) {
                    // 修改为构造当前年内的时间即可
                    systemTimeBegin = new SystemTime();
                    systemTimeBegin.setMonth(0 + 1);
                    systemTimeBegin.setDay(0 + 1);
                    systemTimeBegin.setHour(0);
                    systemTimeBegin.setMinute(0);
                }

                // 从1月第一天获取结束时间，以此来判断夏令时的结束切换是否在year和year+1之间
                cl.clear();
                cl.set(tareget_time_year, 1 - 1, 1); // 1月第一天
                // Searching forward from 1 January finds where the carried-over period ends. If it
                // runs past the year, 23:59 on 31 December becomes the end.
                systemTimeEnd = CommonUtil.getSystemTimeNodeEnd(cl, targetTimezo, tzi.dayLightBias);
                if (cl.get(Calendar.YEAR) > tareget_time_year && null != systemTimeEnd) {
                    // 修改为构造当前年内的时间即可
                    systemTimeEnd = new SystemTime();
                    cl.set(Calendar.YEAR, tareget_time_year);
                    cl.set(Calendar.MONTH, 11);
                    systemTimeEnd.setMonth(11 + 1);
                    systemTimeEnd.setDay(cl.getActualMaximum(Calendar.DAY_OF_MONTH));
                    systemTimeEnd.setHour(23);
                    systemTimeEnd.setMinute(59);
                }
            }
            tzi.setDayLightStart(systemTimeBegin);
            tzi.setDayLightEnd(systemTimeEnd);
        }

        long timeGap = (System.currentTimeMillis() - timeStart);
        Log.e(TAG, "spend time:" + timeGap);
        return tzi;
    }
}
