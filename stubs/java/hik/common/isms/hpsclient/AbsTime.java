/*
 * Stand-in for a time of the platform's stream client library (HPS client, which can't be had):
 * a local date and time to the second, as playbackByTime takes it; see HPSClient.
 */
package hik.common.isms.hpsclient;

public class AbsTime {
    int year;
    int month;
    int day;
    int hour;
    int minute;
    int second;

    public void setYear(int year) {
        this.year = year;
    }

    /** 1 to 12. */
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

    public void setSecond(int second) {
        this.second = second;
    }
}
