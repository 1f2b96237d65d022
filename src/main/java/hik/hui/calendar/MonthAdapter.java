/*
 * Serves one RecyclerView item per month: a bold title TextView above a subclass-made
 * CalendarGridLayout holding the days. The adapter owns all selection state: selected days in
 * click order, the highlight range, enabled days, the selectable flag and the min/max bounds. It
 * pushes this state into every row each time the row is bound. Subclasses supply the MonthProvider
 * that maps positions to months, the title formatter and the row view. setDateRange must be called
 * before counts or positions mean anything, since the item count is 0 until a provider exists.
 */
package hik.hui.calendar;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import hik.hui.calendar.format.TitleAdapter;
import hik.hui.calendar.theme.ThemeColors;
import hik.hui.calendar.data.CalendarDay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

abstract class MonthAdapter extends RecyclerView.Adapter<MonthAdapter.MonthViewHolder> {
    @NonNull
    private final Context context;
    private final CalendarDay today;
    private final int firstDayOfWeek;
    /**
     * Keeps the order in which days were selected and never holds duplicates; callers read it
     * through getSelectedDays.
     */
    private final ArrayList<CalendarDay> selectedDays;
    private List<CalendarDay> enabledDays;
    private boolean selectable = true;
    private MonthProvider monthProvider;
    private CalendarViewListener clickListener;
    private CalendarDay minDay;
    private CalendarDay maxDay;
    private CalendarDay highlightStart;
    private CalendarDay highlightEnd;

    MonthAdapter(Context context, int firstDayOfWeek) {
        this.context = context;
        today = CalendarDay.today();
        this.firstDayOfWeek = firstDayOfWeek;
        this.selectedDays = new ArrayList<>();
        this.enabledDays = new ArrayList<>();
    }

    /**
     * A null bound defaults relative to today. If today is in year Y, the minimum is the first of
     * the same month in Y-200, and the maximum is the same month and day in Y+200.
     */
    void setDateRange(CalendarDay min, CalendarDay max) {
        if (min == null) {
            min = CalendarDay.from(today.getYear() - 200, today.getMonth(), 1);
        }

        if (max == null) {
            max = CalendarDay.from(today.getYear() + 200, today.getMonth(), today.getDayOfMonth());
        }

        minDay = min;
        maxDay = max;

        // A new provider is built for every call, and notifyDataSetChanged makes every row rebind
        // with the new bounds.
        monthProvider = createMonthProvider(min, max);
        notifyDataSetChanged();
    }

    public void setSelectable(boolean enabled) {
        selectable = enabled;
        notifyDataSetChanged();
    }

    void setEnabledDays(List<CalendarDay> enabledDays) {
        // Keeps the caller's list object itself rather than copying it.
        this.enabledDays = enabledDays;
        notifyDataSetChanged();
    }

    /**
     * Stores the two ends as given. Callers pass the earlier date first.
     */
    void setHighlightRange(CalendarDay start, CalendarDay end) {
        highlightStart = start;
        highlightEnd = end;
        notifyDataSetChanged();
    }

    void setClickListener(CalendarViewListener listener) {
        clickListener = listener;
    }

    /**
     * Adding an existing day or removing an absent one changes nothing and triggers no redraw.
     */
    void setDaySelected(final CalendarDay day, final boolean selected) {
        if (selected) {
            if (!selectedDays.contains(day)) {
                selectedDays.add(day);
                notifyDataSetChanged();
            }
        } else {
            if (selectedDays.contains(day)) {
                selectedDays.remove(day);
                notifyDataSetChanged();
            }
        }
    }

    protected Context getContext() {
        return context;
    }

    int getFirstDayOfWeek() {
        return firstDayOfWeek;
    }

    /**
     * A null day maps to the middle position. Days outside the bounds are clamped to the first or
     * last item. Other days go through the month provider.
     */
    int getPosition(CalendarDay day) {
        if (day == null) {
            return getItemCount() / 2;
        }

        if (minDay != null && day.isBefore(minDay)) {
            return 0;
        }

        if (maxDay != null && day.isAfter(maxDay)) {
            return getItemCount() - 1;
        }

        return monthProvider.getPosition(day);
    }

    CalendarDay getDay(int position) {
        return monthProvider.getDay(position);

    }

    @NonNull
    @Override
    public MonthViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        // The view type is ignored, and each holder gets a new vertical LinearLayout.
        return new MonthViewHolder(new LinearLayout(context));
    }

    @Override
    public void onBindViewHolder(@NonNull MonthViewHolder holder, int position) {
        holder.setDay(getDay(position));
    }

    @Override
    public int getItemCount() {
        return monthProvider == null ? 0 : monthProvider.getCount();
    }

    /**
     * Also drops the highlight range, so no highlight remains without its selected ends.
     */
    void clearSelection() {
        selectedDays.clear();
        clearHighlight();
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged itself, so rows show the change only on the next notify.
     */
    void clearHighlight() {
        highlightStart = null;
        highlightEnd = null;
    }

    /**
     * The returned list is a live, read-only view, so it changes when the selection changes.
     */
    @NonNull
    List<CalendarDay> getSelectedDays() {
        return Collections.unmodifiableList(selectedDays);
    }

    private int getMargin() {
        return context.getResources().getDimensionPixelSize(R.dimen.hui_margin);
    }

    protected abstract MonthProvider createMonthProvider(@NonNull CalendarDay firstDay,
                                                         @NonNull CalendarDay lastDay);

    protected abstract TitleAdapter createTitleFormatter();

    protected abstract CalendarGridLayout createRowView();

    class MonthViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout container;
        private final TextView titleView;
        private final CalendarGridLayout rowView;
        private CalendarDay day;

        MonthViewHolder(LinearLayout itemView) {
            super(itemView);
            container = itemView;
            container.setOrientation(LinearLayout.VERTICAL);
            container.setBackgroundColor(ThemeColors.getBackgroundColor(context));
            container.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            titleView = createTitleView();
            container.addView(titleView);
            rowView = createRowView();
            // Bounds are set once here and again on every bind, because setDateRange can change
            // them after the holder is created.
            rowView.setBounds(minDay, maxDay);
            container.addView(rowView);
        }

        void setDay(CalendarDay day) {
            rowView.setBounds(minDay, maxDay);
            // Title and day are replaced only when the holder moves to a different month. The
            // selection state below is pushed on every bind, because it may have changed since
            // this row was last bound.
            if (!day.equals(this.day)) {
                this.day = day;
                titleView.setText(createTitleFormatter().format(day));
                rowView.setDay(day);
            }
            rowView.setSelectedDays(selectedDays);
            rowView.setSelectedRange(highlightStart, highlightEnd);
            rowView.setEnabledDays(enabledDays);
            rowView.setSelectable(selectable);
            rowView.setClickListener(clickListener);
        }

        private TextView createTitleView() {
            final TextView titleView = new TextView(context);
            // Left padding is derived from the shared margin dimension and top padding is 24dp.
            // Right and bottom padding are zero.
            titleView.setPadding((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,getMargin(), context.getResources().getDisplayMetrics()), (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, context.getResources().getDisplayMetrics()),0,0);
            titleView.setTextColor(ThemeColors.getTextColor(context));
            titleView.getPaint().setFakeBoldText(true);
            return titleView;
        }
    }
}
