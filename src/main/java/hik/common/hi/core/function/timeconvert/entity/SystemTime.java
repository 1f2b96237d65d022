/*
 * Holds one daylight-saving bound as four fields that can only be set one by one and read back
 * only through toString.
 */
package hik.common.hi.core.function.timeconvert.entity;

/**
 * A daylight saving bound within a year: month (1 to 12), day, hour and minute.
 */
public class SystemTime {
    /**
     * Stored as given; no setter checks ranges.
     */
    private int month;
    private int day;
    private int hour;
    private int minute;

    public void setMonth(int month) {
        this.month = month;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    @Override
    public String toString() {
        return "SystemTime [month=" + month + ", day=" + day + ", hour=" + hour + ", minute=" + minute + "]";
    }
}
