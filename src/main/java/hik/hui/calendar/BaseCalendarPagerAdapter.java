/*
 * Adapts a calendar for a ViewPager. It holds the shared calendar state (bounds, selected days,
 * disabled days, highlighted range, click listener and clickability) and pushes that state onto
 * every page view. Subclasses build the page views and the MonthProvider that maps pager positions
 * to days. setRange must run before pages can exist, because getCount is 0 while dayRange is null.
 * Pages made in instantiateItem stay in activeViews until destroyItem, so each setter stores its
 * value for future pages and also applies it to the live ones. getItemPosition asks the subclass
 * for a view's current index, so notifyDataSetChanged can keep or recreate each page.
 */
package hik.hui.calendar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import hik.hui.calendar.data.CalendarDay;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

abstract class BaseCalendarPagerAdapter<V extends CalendarGridLayout> extends PagerAdapter {
  private final Context context;
  private final CalendarDay today;
  private List<CalendarDay> selectedDays;
  private List<CalendarDay> disabledDays;
  private CalendarDay startDay;
  private CalendarDay endDay;
  private CalendarDay rangeStart;
  private CalendarDay rangeEnd;
  private CalendarViewListener decorator;
  /**
   * Pages currently attached to the pager; the setters walk this deque to update the live pages.
   */
  private final ArrayDeque<V> activeViews;
  private MonthProvider dayRange;
  private int firstDayOfWeek;
  private boolean clickable = true;

  BaseCalendarPagerAdapter(Context context, int firstDayOfWeek) {
    this.context = context;
    today = CalendarDay.today();
    this.firstDayOfWeek = firstDayOfWeek;
    activeViews = new ArrayDeque<>();
    selectedDays = new ArrayList<>();
    activeViews.iterator();
  }

  /**
   * A null bound defaults to today's month and day, 200 years before or after today's year. The
   * resolved bounds replace the provider, and then selections outside them are pruned.
   */
  void setRange(final CalendarDay minDate, final CalendarDay maxDate) {
    CalendarDay min = minDate;
    CalendarDay max = maxDate;
    if (min == null) {
      min = CalendarDay.from(today.getYear() - 200, today.getMonth(), today.getDayOfMonth());
    }

    if (max == null) {
      max = CalendarDay.from(today.getYear() + 200, today.getMonth(), today.getDayOfMonth());
    }

    startDay = min;
    endDay = max;
    dayRange = createDayRange(min, max);
    notifyDataSetChanged();
    // Runs after the provider is rebuilt, so selected days outside the new startDay/endDay are
    // removed before the live views are updated.
    refreshSelection();
  }

  protected Context getContext() {
    return context;
  }

  int getFirstDayOfWeek() {
    return firstDayOfWeek;
  }

  /**
   * A null day maps to the middle page. Days before startDay clamp to page 0, days after endDay
   * clamp to the last page, and every other day is resolved by the provider.
   */
  int getPositionOf(CalendarDay day) {
    if (day == null) {
      return getCount() / 2;
    }
    if (startDay != null && day.isBefore(startDay)) {
      return 0;
    }
    if (endDay != null && day.isAfter(endDay)) {
      return getCount() - 1;
    }
    return dayRange.getPosition(day);
  }

  MonthProvider getDayRange() {
    return dayRange;
  }

  CalendarDay getDayAt(int index) {
    return dayRange.getDay(index);
  }

  /**
   * Empties the selection and the stored range fields; refreshSelection then pushes the empty list
   * to the live pages.
   */
  void clearSelectedDays() {
    selectedDays.clear();
    clearRangeSelection();
    refreshSelection();
  }

  void clearRangeSelection() {
    rangeStart = null;
    rangeEnd = null;
  }

  /**
   * Adding a day that is already present, or removing one that is absent, does nothing, so the
   * views are refreshed only when the list changes.
   */
  void setDaySelected(CalendarDay day, boolean selected) {
    if (selected) {
      if (!selectedDays.contains(day)) {
        selectedDays.add(day);
        refreshSelection();
      }
    } else {
      if (selectedDays.contains(day)) {
        selectedDays.remove(day);
        refreshSelection();
      }
    }
  }

  /**
   * The list is stored for pages created later and is passed to each live page's setEnabledDays.
   */
  void setDisabledDays(List<CalendarDay> disabledDays) {
    this.disabledDays = disabledDays;
    for (V view : activeViews) {
      view.setEnabledDays(disabledDays);
    }

  }

  /**
   * Only the decoration range changes here; selectedDays is left as it is.
   */
  void setDecorationRange(CalendarDay start, CalendarDay end) {
    rangeStart = start;
    rangeEnd = end;
    for (V view : activeViews) {
      view.setSelectedRange(start, end);
    }
  }

  /**
   * Return an unmodifiable version of the selected days
   *
   * @return an unmodifiable version of the the selected days
   */
  @NonNull
  List<CalendarDay> getSelectedDays() {
    return Collections.unmodifiableList(selectedDays);
  }

  private void refreshSelection() {
    removeOutOfRangeDays();
    for (V view : activeViews) {
      view.setSelectedDays(selectedDays);
    }
  }

  /**
   * After a removal the index steps back, so the element that shifted into slot i is checked too;
   * days are dropped when they fall strictly before startDay or after endDay.
   */
  private void removeOutOfRangeDays() {
    for (int i = 0; i < selectedDays.size(); i++) {
      CalendarDay day = selectedDays.get(i);
      if (startDay != null && startDay.isAfter(day) ||
          endDay != null && endDay.isBefore(day)) {
        selectedDays.remove(i);
        i--;
      }
    }
  }

  @Override
  @NonNull
  public Object instantiateItem(@NonNull ViewGroup container, int position) {
    // A new page receives all current adapter state before it is added to the container and
    // tracked for later updates.
    V view = createView(position);
    view.setBounds(startDay, endDay);
    view.setSelectedDays(selectedDays);
    view.setClickListener(decorator);
    view.setSelectedDays(selectedDays);
    view.setSelectedRange(rangeStart, rangeEnd);
    view.setEnabledDays(disabledDays);
    view.setSelectable(clickable);
    container.addView(view);
    activeViews.add(view);
    return view;
  }

  @Override
  public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    V view = (V) object;
    activeViews.remove(view);
    container.removeView(view);
  }

  @Override
  public boolean isViewFromObject(@NonNull View view, @NonNull Object obj) {
    return view == obj;
  }

  /**
   * Objects that are not page views, views without a day, or views the subclass cannot place
   * (negative index) report POSITION_NONE, so the pager recreates them.
   */
  @Override
  public int getItemPosition(@NonNull Object object) {
    if (!isPageView(object)) {
      return POSITION_NONE;
    }
    V view = (V) object;
    if (view.getDay() == null) {
      return POSITION_NONE;
    }
    int index = getPositionOfView(view);
    return index >= 0 ? index : POSITION_NONE;
  }

  @Override
  public int getCount() {
    // Zero until setRange has built the provider.
    return dayRange == null ? 0 : dayRange.getCount();
  }

  void setDecorator(CalendarViewListener decorator) {
    this.decorator = decorator;
  }

  void setClickable(boolean clickable) {
    this.clickable = clickable;
    for (V view : activeViews) {
      view.setSelectable(this.clickable);
    }
  }

  protected abstract int getPositionOfView(V object);

  protected abstract boolean isPageView(Object obj);

  @NonNull
  protected abstract V createView(int position);

  protected abstract MonthProvider createDayRange(CalendarDay from, CalendarDay end);
}
