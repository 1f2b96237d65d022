/*
 * Shows a vertically scrolling calendar whose months come from a RecyclerView adapter. Mode 0 uses
 * a MonthPagerAdapter with a week title and a range text; any other mode uses a MonthListAdapter
 * with a second confirm button. The adapter holds all selection state. This view turns day clicks,
 * received through onDayClick, into adapter updates according to selectionMode, then refreshes the
 * range text and tells OnDateSelectedListener. Either confirm button sends the selected dates,
 * earliest first, to OnRangeConfirmListener. Saved state keeps the bounds, the visible month and
 * the selected dates, and restore reapplies them in an order that keeps adapter positions valid.
 */
package hik.hui.calendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hik.hui.calendar.format.DateFormatter;
import hik.hui.calendar.theme.ThemeColors;
import hik.hui.calendar.data.CalendarDay;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 *  @description：纵向滚动日历空间
 * */

public class HuiVerticalCalendarView extends RelativeLayout implements CalendarViewListener {
    /**
     * Chosen once in setupViews based on mode, and never replaced afterwards.
     */
    private MonthAdapter adapter;
    private RecyclerView recyclerView;

    private OnDateSelectedListener dateSelectedListener;
    private OnRangeConfirmListener confirmListener;
    private TextView confirmButton;
    private TextView secondConfirmButton;
    private TextView selectedRangeText;
    private DateFormatter dateFormatter;
    // 0: no selection, 1: single date, 2: range of two dates
    private int selectionMode = 2;
    // 0: month pages with week title and range text, otherwise month list
    private int mode;
    /**
     * Holds exactly what was passed to setDateRange, possibly null, while the adapter substitutes
     * its own defaults for null bounds.
     */
    private CalendarDay minimumDate;
    private CalendarDay maximumDate;
    private int calendarFirstWeekday;

    public HuiVerticalCalendarView(Context context) {
        this(context, null);
    }

    public HuiVerticalCalendarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        setBackgroundColor(ThemeColors.getBackgroundColor(context));
        // Must run before setupViews, which reads mode and calendarFirstWeekday to pick the
        // adapter and set up the week title.
        getAttributeSet(attrs);
        setupViews(context);
    }

    private void getAttributeSet(AttributeSet attributeSet) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.HuiVerticalCalendarView);
        calendarFirstWeekday = typedArray.getInt(R.styleable.HuiVerticalCalendarView_hui_calendar_firstweekday, 1);
        // Without the attribute, mode is 1, so the month-list layout is used.
        mode = typedArray.getInt(R.styleable.HuiVerticalCalendarView_hui_calendar_mode, 1);
        selectionMode = typedArray.getInt(R.styleable.HuiVerticalCalendarView_hui_calendar_selection_mode, 2);
        typedArray.recycle();
    }

    private void setupViews(Context context) {
        dateFormatter = new DateFormatter(getResources().getString(R.string.hui_calendar_ymd));
        LayoutInflater.from(context).inflate(R.layout.hui_calendar_recyclerview_layout, this, true);

        HuiWeekTitleView huiWeekTitleView = findViewById(R.id.hui_calendar_week_title);
        huiWeekTitleView.setBackgroundColor(ThemeColors.getBackgroundColor(context));
        huiWeekTitleView.setFirstDayOfWeek(calendarFirstWeekday);
        View divideLine = findViewById(R.id.hui_calendar_recyclerview_divide_line);
        divideLine.setBackgroundColor(ThemeColors.getDividerColor(context));

        selectedRangeText = findViewById(R.id.hui_calendar_select_date_show_view);
        selectedRangeText.setBackgroundColor(ThemeColors.getBackgroundColor(context));
        selectedRangeText.setTextColor(ThemeColors.getTextColor(context));
        //内边框
        int padding = getCommonPadding();
        // Replaces only the left padding with the shared margin and keeps the other three sides.
        selectedRangeText.setPadding(padding, selectedRangeText.getPaddingTop(), selectedRangeText.getPaddingRight(), selectedRangeText.getPaddingBottom());

        confirmButton = findViewById(R.id.hui_calendar_confirm_btn);
        confirmButton.setBackgroundColor(ThemeColors.getAccentColor(context));
        confirmButton.setTextColor(ThemeColors.getBackgroundColor(context));
        secondConfirmButton = findViewById(R.id.hui_calendar_confirm_btn2);
        secondConfirmButton.setBackgroundColor(ThemeColors.getBackgroundColor(context));
        secondConfirmButton.setTextColor(ThemeColors.getAccentColor(context));

        recyclerView = findViewById(R.id.hui_calendar_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        CalendarDay today = CalendarDay.today();
        // The display mode overrides the selection mode read from the attributes: mode 0 always
        // uses range selection (2), and the list layout uses single selection (1).
        if (mode == 0) {
            adapter = new MonthPagerAdapter(getContext(), calendarFirstWeekday);
            secondConfirmButton.setVisibility(View.GONE);
            selectedRangeText.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
            huiWeekTitleView.setVisibility(View.VISIBLE);
            divideLine.setVisibility(View.VISIBLE);
            selectionMode = 2;
        } else {
            adapter = new MonthListAdapter(getContext());
            secondConfirmButton.setVisibility(View.VISIBLE);
            selectedRangeText.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
            huiWeekTitleView.setVisibility(View.GONE);
            divideLine.setVisibility(View.GONE);
            selectionMode = 1;
            // In list mode the first of the current month is selected, so a day such as the 17th
            // becomes day 1 of the same month.
            today = CalendarDay.from(today.getYear(), today.getMonth(), 1);
        }
        // Must come before setCurrentDate. Until a range is set the adapter has no month provider,
        // its item count is 0, and getPosition would have nothing to map the date with. Null
        // bounds make the adapter span 200 years either side of today.
        adapter.setDateRange(null, null);
        recyclerView.setAdapter(adapter);
        setCurrentDate(today);
        // selectDate does not call the date listener, and none is registered yet at this point
        // anyway.
        selectDate(today, true);
        bindListeners();
    }

    private int getCommonPadding() {
        return getResources().getDimensionPixelSize(R.dimen.hui_margin);
    }

    /**
     * The adapter passes this view to every row, so each day click reaches onDayClick.
     */
    private void bindListeners() {
        adapter.setClickListener(this);
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });
        secondConfirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });
    }

    /**
     * Nothing is reported for an empty selection. A single date is sent as both start and end.
     * With two dates, the earlier one is sent first. Only the first two entries of the list are
     * read.
     */
    private void confirmSelection() {
        List<CalendarDay> selectedDates = getSelectedDates();
        if (selectedDates.size() == 0) {
            return;
        } else if (selectedDates.size() == 1) {
            if (confirmListener != null) {
                confirmListener.onRangeConfirmed(selectedDates.get(0), selectedDates.get(0));
            }
            return;
        }

        if (selectedDates.get(0).isBefore(selectedDates.get(1))) {
            if (confirmListener != null) {
                confirmListener.onRangeConfirmed(selectedDates.get(0), selectedDates.get(1));
            }
        } else {
            if (confirmListener != null) {
                confirmListener.onRangeConfirmed(selectedDates.get(1), selectedDates.get(0));
            }
        }
    }

    /**
     * Forwards the list to the adapter, which pushes it into each row when that row is bound.
     */
    public void setDatesEnabled(@NonNull List<CalendarDay> eanbledDates) {
        adapter.setEnabledDays(eanbledDates);
    }

    public void setDateRange(CalendarDay min, CalendarDay max) {
        minimumDate = min;
        maximumDate = max;
        adapter.setDateRange(min, max);
    }

    /**
     * Any value other than 1 or 2 is stored as 0. Going from 2 to 1 keeps only the date selected
     * last (getSelectedDate), and the listener is not told about the dates dropped here. Switching
     * to 2 clears the selection and reports each removed date. Switching to 0 clears only if the
     * old mode was not already 0.
     */
    public void setSelectionMode(int mode) {
        int oldMode = selectionMode;

        selectionMode = mode;
        switch (mode) {
            case 1: {
                if (oldMode == 2) {
                    if (!getSelectedDates().isEmpty()) {
                        CalendarDay lastDate = getSelectedDate();
                        adapter.clearSelection();
                        adapter.clearHighlight();
                        setSelectedDate(lastDate);
                    }
                }
                break;
            }
            case 2: {
                this.clearSelection();
                break;
            }
            case 0:
            default: {
                selectionMode = 0;
                if (oldMode != 0) {
                    clearSelection();
                }
                break;
            }
        }
        adapter.setSelectable(mode != 0);
    }

    public void clearSelection() {
        // getSelectedDays returns a read-only view of the adapter's own list. The copy is needed
        // so the dates can still be reported after adapter.clearSelection() empties that list.
        final List<CalendarDay> selectedDates = new ArrayList<>(getSelectedDates());
        adapter.clearSelection();
        setSelectedRangeDateText(null);
        for (CalendarDay day : selectedDates) {
            notifyDateSelected(day, false);
        }
    }

    public void setSelectedDate(@Nullable CalendarDay Calendar) {
        if (Calendar != null) {
            selectDate(Calendar, true);
        } else {
            clearSelection();
        }
    }

    /**
     * Returns the date selected most recently, not the latest date in time. Returns null when
     * nothing is selected.
     */
    public CalendarDay getSelectedDate() {
        List<CalendarDay> dates = adapter.getSelectedDays();
        if (dates.isEmpty()) {
            return null;
        } else {
            return dates.get(dates.size() - 1);
        }
    }

    @NonNull
    public List<CalendarDay> getSelectedDates() {
        return adapter.getSelectedDays();
    }

    public void setCurrentDate(@Nullable Calendar Calendar) {
        setCurrentDate(CalendarDay.from(Calendar));
    }

    public void setCurrentDate(@Nullable CalendarDay Calendar) {
        if (Calendar == null) {
            return;
        }
        // Dates before the minimum map to position 0, and dates after the maximum map to the last
        // position.
        int position = adapter.getPosition(Calendar);
        recyclerView.scrollToPosition(position);
    }

    public CalendarDay getCurrentDate() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Reports the month of the first item that is fully on screen.
        return adapter.getDay(layoutManager.findFirstCompletelyVisibleItemPosition());
    }

    public CalendarDay getMinimumDate() {
        return minimumDate;
    }

    public CalendarDay getMaximumDate() {
        return maximumDate;
    }

    /**
     * Changes only the adapter and the range text. Unlike a click, this never calls
     * OnDateSelectedListener.
     */
    public void selectDate(@Nullable CalendarDay Calendar, boolean shouldBeSelected) {
        if (Calendar == null) {
            return;
        }
        adapter.setDaySelected(Calendar, shouldBeSelected);
        setSelectedRangeDateText(adapter.getSelectedDays());
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        dateSelectedListener = listener;
    }

    public void setOnDateSelectedConfirmListener(OnRangeConfirmListener listener) {
        confirmListener = listener;
    }

    /**
     * Treats a click as a toggle based on the clicked view's current selected state. Views that
     * are neither DayView nor MultiDayView are ignored.
     */
    @Override
    public void onDayClick(View dayView) {
        if (dayView instanceof DayView) {
            boolean currentSelected = dayView.isSelected();
            applySelection(((DayView) dayView).getDay(), !currentSelected);
        } else if (dayView instanceof MultiDayView) {
            boolean currentSelected = dayView.isSelected();
            applySelection(((MultiDayView) dayView).getDay(), !currentSelected);
        }
    }

    @Nullable
    @Override
    protected Parcelable onSaveInstanceState() {
        // The selected dates stored here are the adapter's read-only list view.
        Parcelable superState = super.onSaveInstanceState();
        SavedState state = new SavedState(superState);
        state.currentDate = getCurrentDate();
        state.maximumDate = getMaximumDate();
        state.minimumDate = getMinimumDate();
        state.selectedDates = getSelectedDates();
        state.selectionMode = this.selectionMode;
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from onSaveInstanceState. The range is restored first so
        // that setCurrentDate and selectDate get valid positions. The selection is then cleared,
        // which reports deselections, before the saved dates are selected again.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        setDateRange(savedState.minimumDate, savedState.maximumDate);
        setCurrentDate(savedState.currentDate);
        clearSelection();
        for (CalendarDay selectedDate : savedState.selectedDates) {
            selectDate(selectedDate, true);
        }

        // Rebuilds the range highlight from the two restored dates, earlier one first, just as a
        // click that completes a range does.
        if (savedState.selectedDates.size() == 2) {
            if (savedState.selectedDates.get(0).isAfter(savedState.selectedDates.get(1))) {
                adapter.setHighlightRange(savedState.selectedDates.get(1), savedState.selectedDates.get(0));
            } else {
                adapter.setHighlightRange(savedState.selectedDates.get(0), savedState.selectedDates.get(1));
            }
        }
    }

    /**
     * Single mode (1) ignores isSelected and always ends with just this day selected. Every other
     * previously selected date is reported as deselected, and this day is reported as selected,
     * even if it already was.
     */
    private void applySelection(CalendarDay day, boolean isSelected) {
        switch (selectionMode) {
            case 1:
                List<CalendarDay> previousDays = new ArrayList<>(adapter.getSelectedDays());
                adapter.clearSelection();
                adapter.setDaySelected(day, true);
                setSelectedRangeDateText(adapter.getSelectedDays());
                for (CalendarDay previous : previousDays) {
                    if (!previous.equals(day)) {
                        notifyDateSelected(previous, false);
                    }
                }
                notifyDateSelected(day, true);
                break;
            case 2:
                // Range mode (2), for example: clicking A, then B gives two dates and highlights
                // from the earlier to the later one. A third click on C makes three dates, so the
                // selection is reset to C alone. Clicking a selected date removes it, which leaves
                // one date and clears the highlight.
                adapter.setDaySelected(day, isSelected);
                if (adapter.getSelectedDays().size() > 2) {
                    adapter.clearSelection();
                    adapter.setDaySelected(day, isSelected);
                    // Only the clicked day is reported here; the dates removed by the reset are
                    // not.
                    notifyDateSelected(day, isSelected);
                } else if (adapter.getSelectedDays().size() == 2) {
                    // This branch makes no listener call when a second date completes a range.
                    List<CalendarDay> selectedDays = adapter.getSelectedDays();
                    if (selectedDays.get(0).isAfter(selectedDays.get(1))) {
                        adapter.setHighlightRange(selectedDays.get(1), selectedDays.get(0));
                    } else {
                        adapter.setHighlightRange(selectedDays.get(0), selectedDays.get(1));
                    }
                } else {
                    adapter.clearHighlight();
                    notifyDateSelected(day, isSelected);
                }
                setSelectedRangeDateText(adapter.getSelectedDays());
                break;
            case 0:
                // With selection disabled (0), a click only clears the selection, without
                // reporting anything.
                adapter.clearSelection();
                setSelectedRangeDateText(null);
                break;
            default:
                break;
        }
    }

    /**
     * Null or empty input clears the text. Two dates are shown earlier first, so if the first
     * entry is after the second, the "{1} - {0}" pattern puts the second formatted date in front.
     * Only the first two entries are used.
     */
    private void setSelectedRangeDateText(List<CalendarDay> selectedDates) {
        if (selectedDates != null && selectedDates.size() != 0) {
            if (selectedDates.size() == 1) {
                selectedRangeText.setText(dateFormatter.format(selectedDates.get(0)));
            } else {
                if (selectedDates.get(0).isAfter(selectedDates.get(1))) {
                    selectedRangeText.setText(MessageFormat.format("{1} - {0}", dateFormatter.format(selectedDates.get(0)), dateFormatter.format(selectedDates.get(1))));
                } else {
                    selectedRangeText.setText(MessageFormat.format("{0} - {1}", dateFormatter.format(selectedDates.get(0)), dateFormatter.format(selectedDates.get(1))));
                }
            }
        } else {
            selectedRangeText.setText("");
        }
    }

    /**
     * Does nothing while no listener is set.
     */
    private void notifyDateSelected(CalendarDay day, boolean selected) {
        if (dateSelectedListener != null) {
            dateSelectedListener.onDateSelected(day, selected);
        }
    }

    public interface OnRangeConfirmListener {
        void onRangeConfirmed(CalendarDay date1, CalendarDay date2);
    }

    /**
     * The fields are written in writeToParcel in the same order the Parcel constructor reads them.
     * Changing one order without the other breaks restoring.
     */
    private static class SavedState extends View.BaseSavedState {
        CalendarDay minimumDate = null;
        CalendarDay maximumDate = null;
        List<CalendarDay> selectedDates = new ArrayList<>();
        /**
         * Defaults to range selection, matching the view's own default.
         */
        int selectionMode = 2;
        CalendarDay currentDate = null;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            minimumDate = in.readParcelable(CalendarDay.class.getClassLoader());
            maximumDate = in.readParcelable(CalendarDay.class.getClassLoader());
            selectedDates = in.createTypedArrayList(CalendarDay.CREATOR);
            selectionMode = in.readInt();
            currentDate = in.readParcelable(CalendarDay.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeParcelable(minimumDate, 0);
            dest.writeParcelable(maximumDate, 0);
            dest.writeTypedList(selectedDates);
            dest.writeInt(selectionMode);
            dest.writeParcelable(currentDate, 0);
        }

        /**
         * Parcelable requires this static CREATOR to rebuild the state from a Parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
