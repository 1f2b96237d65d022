/*
 * Shows the weekday names as one row of seven grid cells, starting from a configurable first
 * weekday and wrapping past 7 back to 1.
 */
package hik.hui.calendar;

import android.content.Context;
import android.util.AttributeSet;

import hik.hui.calendar.theme.ThemeColors;
import hik.hui.calendar.data.CalendarDay;

class HuiWeekTitleView extends CalendarGridLayout {
    private int firstDayOfWeek;

    public HuiWeekTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(ThemeColors.getBackgroundColor(getContext()));
        // firstDayOfWeek starts at 0, so this first call always builds the cells. A later call
        // with the same value returns early.
        setFirstDayOfWeek(1);
    }

    public void setFirstDayOfWeek(int weekDay) {
        // Title cells are rebuilt only when the value changes.
        if (firstDayOfWeek == weekDay) {
            return;
        }

        firstDayOfWeek = weekDay;
        removeAllViews();
        addDayViews(firstDayOfWeek);
    }

    private void addDayViews(int weekDay) {

        // Add day names
        for (int i = 0; i < 7; i++) {
            WeekdayView weekdayView = new WeekdayView(getContext(), weekDay);
            addView(weekdayView);
            weekDay++;
            // For example, starting at 3 gives 3, 4, 5, 6, 7, 1, 2, because 8 % 7 is 1.
            if (weekDay > 7) {
                weekDay = weekDay % 7;
            }
        }
    }

    @Override
    protected int getRowCount() {
        return 1;
    }

    @Override
    protected boolean isDayEnabled(CalendarDay day) {
        return true;
    }
}
