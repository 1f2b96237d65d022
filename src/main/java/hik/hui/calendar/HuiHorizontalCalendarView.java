/*
 * Shows a paged row of weeks in a ViewPager with a title and back and forward arrows, and keeps
 * day selection in a WeekPagerAdapter. The view registers itself with the adapter as its
 * CalendarViewListener, so day clicks come back through onDayClick into applySelection, which
 * applies the selection mode and calls the date listener. Page changes arrive through
 * onPageSelected, which refreshes currentDate, the title and the arrow states and then reports the
 * date to the month listener. Setup runs in order: read attributes, inflate the layout, create the
 * adapter, show and select today, then wire the listeners.
 */
package hik.hui.calendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import hik.hui.calendar.format.DateFormatter;
import hik.hui.calendar.format.TitleAdapter;
import hik.hui.calendar.theme.ThemeColors;
import hik.hui.calendar.data.CalendarDay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 横向日历显示
 */
public class HuiHorizontalCalendarView extends RelativeLayout implements ViewPager.OnPageChangeListener,
        CalendarViewListener {
    /**
     * Owns the pages and all selection state; the selection getters read from it.
     */
    private WeekPagerAdapter adapter;

    private ImageView backButton;

    private ImageView forwardButton;

    private TextView titleView;

    private HuiCalendarViewPager viewPager;

    private OnDateSelectedListener dateSelectedListener;

    private OnMonthChangedListener monthChangedListener;

    /**
     * Formats currentDate for the title; starts as a DateFormatter built from the
     * hui_calendar_month_title string.
     */
    private TitleAdapter yearMonthFormatter;

    /**
     * Read from XML with a default of 1 and passed to the adapter when it is created.
     */
    private int firstDayOfWeek;

    /**
     * Selection behaviour: 1 keeps one day, 2 allows up to two days shown as a range, and 0 clears
     * on each click. It starts at 1.
     */
    private int selectionMode = 0x00000001;

    private boolean pagingEnabled;

    private boolean titleVisible;

    /**
     * Both stay null until setDateRange is called; setupViews passes these nulls to the adapter.
     */
    private CalendarDay minimumDate;

    private CalendarDay maximumDate;

    /**
     * Passed to the adapter at setup and also checked again in onDayClick.
     */
    private boolean afterTodayEnabled;

    /**
     * Date of the page shown, used for the title. It is set in setupViews and onPageSelected,
     * whereas getCurrentDate asks the adapter instead.
     */
    private CalendarDay currentDate;

    public HuiHorizontalCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(attrs);
    }

    public HuiHorizontalCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(attrs);
    }

    /**
     * Delegates with null attributes, so readAttributes falls back to every default.
     */
    public HuiHorizontalCalendarView(Context context) {
        this(context, null);
    }

    private void initialize(AttributeSet attrs) {
        this.yearMonthFormatter = new DateFormatter(getResources().getString(R.string.hui_calendar_month_title));
        readAttributes(attrs);
        setupViews();
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.HuiHorizontalCalendarView);
        // Defaults: first day 1, with paging, the title and clicks after today all enabled.
        this.firstDayOfWeek = a.getInt(R.styleable.HuiHorizontalCalendarView_hui_calendar_firstweekday, 1);
        this.pagingEnabled = a.getBoolean(R.styleable.HuiHorizontalCalendarView_hui_calendar_paging_enabled, true);
        this.titleVisible = a.getBoolean(R.styleable.HuiHorizontalCalendarView_hui_calendar_title_visible, true);
        this.afterTodayEnabled = a.getBoolean(R.styleable.HuiHorizontalCalendarView_hui_calendar_aftertoday_enable,
                true);
        a.recycle();
    }

    private void setupViews() {
        setBackgroundColor(ThemeColors.getBackgroundColor(getContext()));
        ViewGroup.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT);
        setLayoutParams(params);
        // Inflates into this view (attachToRoot true), so the findViewById calls below search the
        // inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.hui_calendar_viewpager_layout, this, true);
        forwardButton = (ImageView) findViewById(R.id.hui_calendar_go_forward);
        // The arrows share the title's visibility flag.
        forwardButton.setVisibility(this.titleVisible ? View.VISIBLE : View.GONE);
        backButton = (ImageView) findViewById(R.id.hui_calendar_go_back);
        backButton.setVisibility(this.titleVisible ? View.VISIBLE : View.GONE);
        titleView = (TextView) findViewById(R.id.hui_calendar_date_textview);
        titleView.setVisibility(this.titleVisible ? View.VISIBLE : View.GONE);
        titleView.setTextColor(ThemeColors.getTextColor(getContext()));
        findViewById(R.id.hui_calendar_viewpager_divide_line).setBackgroundColor(ThemeColors.getDividerColor(getContext()));
        viewPager = (HuiCalendarViewPager) findViewById(R.id.hui_calendar_viewpager);
        viewPager.setPagingEnabled(pagingEnabled);
        // The adapter is created with values read by readAttributes, so that step must run first.
        adapter = new WeekPagerAdapter(getContext(), this.firstDayOfWeek, this.afterTodayEnabled);
        adapter.setRange(this.minimumDate, this.maximumDate);
        viewPager.setAdapter(adapter);
        // Today is both shown and selected; selectDate does not call notifyDateSelected, and no
        // listener is set yet in any case.
        this.currentDate = CalendarDay.today();
        // The page listener is not attached yet, so onPageSelected does not fire here; showDate
        // updates the title itself from the currentDate set just above.
        setCurrentDate(this.currentDate);
        selectDate(this.currentDate, true);
        setupListeners();
    }

    private void setupListeners() {
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // ViewPager clamps the index, so pressing back on page 0 stays on page 0.
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
            }
        });
        forwardButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            }
        });
        // Registers this view so that day clicks reach onDayClick.
        adapter.setDecorator(this);
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * Hands the list to the adapter's setDisabledDays.
     */
    public void setDatesEnabled(@NonNull List<CalendarDay> items) {
        adapter.setDisabledDays(items);
    }

    /**
     * Stored here for getMinimumDate, getMaximumDate and saved state, and passed to the adapter.
     */
    public void setDateRange(CalendarDay min, CalendarDay max) {
        this.minimumDate = min;
        this.maximumDate = max;
        adapter.setRange(min, max);
    }

    /**
     * Going from mode 2 to mode 1 re-selects the last date in the selected list, and mode 2 clears
     * everything. Any other value becomes 0 and clears the selection if a mode was active. Clicks
     * stay enabled unless the argument is 0.
     */
    private void setSelectionMode(int mode) {
        int oldMode = this.selectionMode;
        this.selectionMode = mode;
        switch (mode) {
            case 0x00000001:
                if (oldMode == 0x00000002 && !getSelectedDates().isEmpty()) {
                    setSelectedDate(getSelectedDate());
                }
                break;
            case 0x00000002:
                clearSelection();
                break;
            default:
                this.selectionMode = 0x00000000;
                if (oldMode != 0x00000000) {
                    clearSelection();
                }
                break;
        }
        adapter.setClickable(mode != 0x00000000);
    }

    /**
     * A null formatter is ignored and the current one is kept.
     */
    public void setDateFormatYMFormatter(TitleAdapter formatter) {
        if (formatter != null) {
            this.yearMonthFormatter = formatter;
            updateTitle();
        }
    }

    /**
     * Returns the last entry of the adapter's list, or null when nothing is selected.
     */
    public CalendarDay getSelectedDate() {
        List<CalendarDay> days = adapter.getSelectedDays();
        if (days.isEmpty()) {
            return null;
        }
        return days.get(days.size() - 1);
    }

    /**
     * The selected list is fetched before the adapter clears its selection;
     * notifyDateSelected(date, false) then runs for each entry that list still holds.
     */
    public void clearSelection() {
        List<CalendarDay> dates = getSelectedDates();
        adapter.clearSelectedDays();
        for (CalendarDay date : dates) {
            notifyDateSelected(date, false);
        }
    }

    /**
     * Null clears the selection. Otherwise the date is added through selectDate, without clearing
     * other dates or notifying the listener.
     */
    public void setSelectedDate(@Nullable CalendarDay date) {
        if (date != null) {
            selectDate(date, true);
        } else {
            clearSelection();
        }
    }

    public void setSelectedDate(@Nullable Calendar calendar) {
        setSelectedDate(CalendarDay.from(calendar));
    }

    public int getFirstDayOfWeek() {
        return this.firstDayOfWeek;
    }

    public CalendarDay getMinimumDate() {
        return minimumDate;
    }

    public CalendarDay getMaximumDate() {
        return maximumDate;
    }

    /**
     * Null is ignored; this goes straight to the adapter, bypassing the selection mode and the
     * date listener.
     */
    public void selectDate(@Nullable CalendarDay date, boolean selected) {
        if (date == null) {
            return;
        }
        adapter.setDaySelected(date, selected);
    }

    @NonNull
    public List<CalendarDay> getSelectedDates() {
        return adapter.getSelectedDays();
    }

    public void setCurrentDate(@Nullable Calendar calendar) {
        setCurrentDate(CalendarDay.from(calendar));
    }

    public void setCurrentDate(@Nullable CalendarDay day) {
        showDate(day, true);
    }

    /**
     * Read from the pager position on each call, so it can differ from the currentDate field until
     * onPageSelected runs.
     */
    public CalendarDay getCurrentDate() {
        return adapter.getDayAt(viewPager.getCurrentItem());
    }

    /**
     * Null is ignored. The title uses currentDate, which onPageSelected refreshes only when the
     * pager actually changes page.
     */
    public void showDate(@Nullable CalendarDay date, boolean animate) {
        if (date == null) {
            return;
        }
        int index = adapter.getPositionOf(date);
        viewPager.setCurrentItem(index, animate);
        updateTitle();
    }

    protected void notifyDateSelected(CalendarDay date, boolean selected) {
        if (dateSelectedListener != null) {
            dateSelectedListener.onDateSelected(date, selected);
        }
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.dateSelectedListener = listener;
    }

    protected void notifyMonthChanged(CalendarDay date) {
        if (monthChangedListener != null) {
            monthChangedListener.onMonthChanged(date);
        }
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        this.monthChangedListener = listener;
    }

    public void setOnTitleClickListener(OnClickListener listener) {
        this.titleView.setOnClickListener(listener);
    }

    /**
     * Scroll offsets are not used; only page selection matters here.
     */
    @Override
    public void onPageScrolled(int i, float v, int i2) {
    }

    /**
     * ViewPager calls this when the page changes, including during setCurrentItem while this
     * listener is registered.
     */
    @Override
    public void onPageSelected(int i) {
        this.currentDate = adapter.getDayAt(i);
        updateTitle();
        notifyMonthChanged(this.currentDate);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    /**
     * Formats currentDate and enables each arrow only if a page exists on that side.
     */
    private void updateTitle() {
        titleView.setText(this.yearMonthFormatter.format(this.currentDate));
        backButton.setEnabled(canGoBack());
        forwardButton.setEnabled(canGoForward());
    }

    private boolean canGoBack() {
        return viewPager.getCurrentItem() > 0;
    }

    /**
     * For example, with 10 pages, position 9 disables forward and position 0 disables back.
     */
    private boolean canGoForward() {
        return viewPager.getCurrentItem() < adapter.getCount() - 1;
    }

    @Override
    public void onDayClick(View view) {
        if (view instanceof DayView) {
            DayView dayView = (DayView) view;
            CalendarDay day = dayView.getDay();
            // When afterTodayEnabled is false, clicks on days whose view reports isAfterToday() are
            // ignored.
            if (dayView.isAfterToday() && !this.afterTodayEnabled) {
                return;
            }
            // The new state is the opposite of the view's current selected flag, so each click
            // toggles the day.
            applySelection(day, !view.isSelected());
        }
    }

    @Nullable
    @Override
    protected Parcelable onSaveInstanceState() {
        // Stores the page date, the range and the selected days alongside the superclass state.
        SavedState ss = new SavedState(super.onSaveInstanceState());
        ss.currentDate = getCurrentDate();
        ss.maximumDate = getMaximumDate();
        ss.minimumDate = getMinimumDate();
        ss.selectedDates = getSelectedDates();
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast relies on the state having come from onSaveInstanceState above.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // The range goes to the adapter first, before the selection is rebuilt and getPositionOf
        // is asked for the saved page.
        setDateRange(ss.minimumDate, ss.maximumDate);
        // Clears whatever was selected during construction, such as today, and reports each
        // cleared date before the saved dates are re-applied.
        clearSelection();
        for (CalendarDay date : ss.selectedDates) {
            selectDate(date, true);
        }
        setCurrentDate(ss.currentDate);
    }

    private static class SavedState extends View.BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {

            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        CalendarDay minimumDate = null;

        CalendarDay maximumDate = null;

        List<CalendarDay> selectedDates = new ArrayList<>();

        CalendarDay currentDate = null;

        /**
         * Fields are read in the order writeToParcel writes them: minimum, maximum, selected list,
         * current. Changing one order without the other misreads the parcel.
         */
        private SavedState(Parcel source) {
            super(source);
            minimumDate = source.readParcelable(CalendarDay.class.getClassLoader());
            maximumDate = source.readParcelable(CalendarDay.class.getClassLoader());
            // createTypedArrayList pairs with writeTypedList and uses CalendarDay.CREATOR for each
            // entry.
            selectedDates = source.createTypedArrayList(CalendarDay.CREATOR);
            currentDate = source.readParcelable(CalendarDay.class.getClassLoader());
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeParcelable(minimumDate, 0);
            out.writeParcelable(maximumDate, 0);
            out.writeTypedList(selectedDates);
            out.writeParcelable(currentDate, 0);
        }
    }

    /**
     * In single mode (1) only selecting has an effect: clicking an already selected day does
     * nothing, and any other click clears, selects the day and notifies.
     */
    private void applySelection(final CalendarDay day, final boolean selected) {
        switch (selectionMode) {
            // Mode 0 only clears the selection, and setSelectionMode also makes the adapter
            // unclickable when it is given 0.
            case 0x00000000:
                adapter.clearSelectedDays();
                break;
            case 0x00000001:
                if (selected) {
                    this.adapter.clearSelectedDays();
                    this.adapter.setDaySelected(day, true);
                    this.notifyDateSelected(day, true);
                }
                break;
            // Mode 2 starts over on a third day. For example, clicking A then B gives two days, so
            // the range runs from the earlier to the later without notifying. Clicking C then
            // gives three, so the list is cleared and C alone is selected and reported.
            // Unselecting one of two leaves one, so the range is cleared and the unselection
            // reported.
            case 0x00000002:
                this.adapter.setDaySelected(day, selected);
                if (this.adapter.getSelectedDays().size() > 2) {
                    this.adapter.clearSelectedDays();
                    this.adapter.setDaySelected(day, selected);
                    this.notifyDateSelected(day, selected);
                } else if (this.adapter.getSelectedDays().size() == 2) {
                    List<CalendarDay> days = this.adapter.getSelectedDays();
                    // Orders the pair so that the range start is never after its end.
                    if (days.get(0).isAfter(days.get(1))) {
                        this.adapter.setDecorationRange(days.get(1), days.get(0));
                    } else {
                        this.adapter.setDecorationRange(days.get(0), days.get(1));
                    }
                } else {
                    this.adapter.clearRangeSelection();
                    this.notifyDateSelected(day, selected);
                }
                break;
            default:
                break;
        }
    }
}
