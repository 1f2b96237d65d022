/*
 * Holds an unchangeable year, month and day and converts them to and from java.util.Calendar and
 * Date. Every conversion starts from CalendarUtils.getInstance, so the default time zone and
 * locale apply. Comparisons work field by field without building a calendar. Equality and hashing
 * use the same three fields. The Parcelable pair writes and reads those fields in one fixed order.
 */
package hik.hui.calendar.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hik.hui.calendar.utils.CalendarUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * One calendar date without a time: a year, a month from 0 (January) to 11 and a day of month.
 */
public final class CalendarDay implements Parcelable {
    private final int year;
    private final int month;
    private final int day;

    private CalendarDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /**
     * Takes the date part of the current moment in the default time zone, so the result changes at
     * local midnight.
     */
    @NonNull
    public static CalendarDay today() {
        return from(CalendarUtils.getInstance());
    }

    /**
     * The month counts from 0, as in java.util.Calendar.
     */
    @NonNull
    public static CalendarDay from(int year, int month, int day) {
        // No range is checked here. getCalendar passes the values to a lenient Calendar, which
        // normalises values out of range: month 12 of year 5 comes back as month 0 of year 6.
        return new CalendarDay(year, month, day);
    }

    /**
     * Returns null for a null calendar.
     */
    public static CalendarDay from(@Nullable Calendar calendar) {
        if (calendar == null) {
            return null;
        }
        return from(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDayOfMonth() {
        return day;
    }

    /**
     * A new calendar at the start of this day.
     */
    @NonNull
    public Calendar getCalendar() {
        // Each call builds a new instance, so callers may change it; copyTo then drops its current
        // time of day.
        Calendar calendar = CalendarUtils.getInstance();
        copyTo(calendar);
        return calendar;
    }

    @NonNull
    public Date getDate() {
        return getCalendar().getTime();
    }

    /**
     * Sets the calendar to the start of this day; its first day of week is kept.
     */
    public void copyTo(@NonNull Calendar calendar) {
        // clear() zeroes every field, including hour and minute, so the result is midnight and not
        // the current time.
        calendar.clear();
        calendar.set(year, month, day);
    }

    public boolean isBefore(@NonNull CalendarDay other) {
        // Compares the year first, then the month, then the day. For example, month 11 of year 3
        // is before month 0 of year 4 because the years already differ.
        if (year != other.year) {
            return year < other.year;
        }
        if (month != other.month) {
            return month < other.month;
        }
        return day < other.day;
    }

    public boolean isAfter(@NonNull CalendarDay other) {
        // Strictly after: an equal day is neither before nor after.
        return other.isBefore(this);
    }

    /**
     * Both ends count as inside. A null end means there is no range, so nothing is inside it.
     */
    public boolean isInRange(@Nullable CalendarDay minDate, @Nullable CalendarDay maxDate) {
        // With min equal to max, only that one day is inside.
        return minDate != null && maxDate != null && !minDate.isAfter(this) && !maxDate.isBefore(this);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CalendarDay)) {
            return false;
        }
        CalendarDay other = (CalendarDay) o;
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        // For months 0 to 11 and days up to 31 this gives a distinct value for each day. Year 7,
        // month 3, day 9 gives (700 + 3) * 100 + 9 = 70309. Equal days always hash alike, as
        // equals requires.
        return (year * 100 + month) * 100 + day;
    }

    @Override
    public String toString() {
        // Prints the month plus one, so month 0 shows as 1.
        return "CalendarDay{" + year + "-" + (month + 1) + "-" + day + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(year);
        dest.writeInt(month);
        dest.writeInt(day);
    }

    public static final Creator<CalendarDay> CREATOR = new Creator<CalendarDay>() {
        @Override
        public CalendarDay createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the three reads take year, month and day
            // in the order writeToParcel wrote them.
            return new CalendarDay(in.readInt(), in.readInt(), in.readInt());
        }

        @Override
        public CalendarDay[] newArray(int size) {
            return new CalendarDay[size];
        }
    };
}
