/*
 * Exercises the calendar's month arithmetic, the inclusive range check on CalendarDay, and the
 * horizontal and vertical calendar views driven by clicks. Months are zero-based throughout, as
 * the texts prove: from(2024, 4, 15) pages forward to month 5, which is printed as 2024-06.
 */
package hik.hui.calendar;

import static hik.hui.calendar.data.CalendarDay.from;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import hik.hui.calendar.data.CalendarDay;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void monthRangeCountsWholeMonthsAcrossTheYear() {
        // The range runs from October 2023 to February 2024, which is five months counted whole
        // although both ends fall mid-month. Index 3 is January 2024, and any February day, even
        // the 29th, maps to the last index, 4.
        MonthRange range = new MonthRange(from(2023, 9, 20), from(2024, 1, 5));
        assertEquals(5, range.getCount());
        assertEquals(from(2024, 0, 1), range.getDay(3));
        assertEquals(4, range.getPosition(from(2024, 1, 29)));
    }

    @Test
    public void aRangeHoldsBothEndsAndNeedsBoth() {
        CalendarDay start = from(2024, 0, 3);
        CalendarDay end = from(2024, 0, 10);
        assertTrue(start.isInRange(start, end));
        assertTrue(end.isInRange(start, end));
        assertFalse(from(2024, 0, 11).isInRange(start, end));
        assertFalse(from(2023, 11, 31).isInRange(start, end));
        // A null start makes the check return false rather than throw.
        assertFalse(start.isInRange(null, end));
    }

    @Test
    public void arrowsPageByMonthWithinTheDateRange() {
        HuiHorizontalCalendarView view = new HuiHorizontalCalendarView(context);
        view.setDateRange(from(2024, 0, 1), from(2024, 11, 31));
        view.setCurrentDate(from(2024, 4, 15));
        List<CalendarDay> months = new ArrayList<>();
        view.setOnMonthChangedListener(months::add);

        // Paging forward from May 2024 lands on June. The listener receives the first day of the
        // new month, not the 15th that was set.
        view.findViewById(R.id.hui_calendar_go_forward).performClick();
        assertEquals(Collections.singletonList(from(2024, 5, 1)), months);
        assertEquals("2024-06", ((TextView) view.findViewById(R.id.hui_calendar_date_textview)).getText().toString());

        // A date past the end of the range is clamped to its last month, December 2024, and the
        // forward arrow is disabled there.
        view.setCurrentDate(from(2025, 3, 1));
        assertEquals(from(2024, 11, 1), view.getCurrentDate());
        assertFalse(view.findViewById(R.id.hui_calendar_go_forward).isEnabled());
    }

    @Test
    public void rangeModeConfirmsEarliestFirstAndAThirdDayStartsOver() {
        // Mode "0" is the one this test uses for range picking. clearSelection starts from an
        // empty selection, so the two taps below become the two ends.
        HuiVerticalCalendarView view = new HuiVerticalCalendarView(context,
                Robolectric.buildAttributeSet().addAttribute(R.attr.hui_calendar_mode, "0").build());
        view.clearSelection();
        List<CalendarDay> confirmed = new ArrayList<>();
        view.setOnDateSelectedConfirmListener((first, last) -> confirmed.addAll(Arrays.asList(first, last)));

        // The taps arrive latest first (the 10th, then the 3rd), yet on confirm the listener and
        // the shown text still put the earlier day first.
        view.onDayClick(dayView(from(2024, 2, 10)));
        view.onDayClick(dayView(from(2024, 2, 3)));
        view.findViewById(R.id.hui_calendar_confirm_btn).performClick();
        assertEquals(Arrays.asList(from(2024, 2, 3), from(2024, 2, 10)), confirmed);
        assertEquals("2024-03-03 - 2024-03-10",
                ((TextView) view.findViewById(R.id.hui_calendar_select_date_show_view)).getText().toString());

        // A third tap after a finished range drops that range and starts a new selection holding
        // only the tapped day.
        view.onDayClick(dayView(from(2024, 2, 20)));
        assertEquals(Collections.singletonList(from(2024, 2, 20)), view.getSelectedDates());
    }

    @Test
    public void monthListPicksAWholeMonthByItsFirstDay() {
        HuiVerticalCalendarView view = new HuiVerticalCalendarView(context);
        // Measuring and laying out at 400×1600 makes the RecyclerView create its month rows;
        // without layout it has no children and getChildAt(1) returns null.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 1600);
        List<CalendarDay> confirmed = new ArrayList<>();
        view.setOnDateSelectedConfirmListener((first, last) -> confirmed.addAll(Arrays.asList(first, last)));

        // Row 1 is the month after the current one, and its child 1 is clicked. On confirm the
        // listener gets that month's first day as both ends, as the expectation below requires.
        RecyclerView months = view.findViewById(R.id.hui_calendar_recyclerview);
        ((ViewGroup) months.getChildAt(1)).getChildAt(1).performClick();
        view.findViewById(R.id.hui_calendar_confirm_btn2).performClick();
        CalendarDay today = CalendarDay.today();
        // This computes next month's first day and rolls December (month 11) over into January of
        // the next year; today in December 2024 gives from(2025, 0, 1). The result depends on the
        // date the test runs.
        CalendarDay next = today.getMonth() == 11 ? from(today.getYear() + 1, 0, 1) : from(today.getYear(), today.getMonth() + 1, 1);
        assertEquals(Arrays.asList(next, next), confirmed);
    }

    /**
     * A DayView bound to a day lets onDayClick be driven directly, with no month grid laid out.
     */
    private DayView dayView(CalendarDay day) {
        DayView view = new DayView(context);
        view.setDay(day);
        return view;
    }
}
