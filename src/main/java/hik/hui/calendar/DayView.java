/*
 * Draws one day cell as a text view showing the day number. Behind the number it draws a range
 * band when highlighted, a filled accent circle when selected and enabled, or otherwise an
 * outlined circle when the day is today. Text color comes from getTextColor, which ranks disabled,
 * then selected, then today, then normal. setDayState makes the cell visible and enabled only when
 * both of its flags hold. onLayout precomputes the rectangles the drawables are bounded by, and
 * onMeasure fixes the height.
 */
package hik.hui.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import hik.hui.calendar.theme.ThemeColors;
import hik.hui.calendar.data.CalendarDay;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Locale;

@SuppressLint("ViewConstructor")
class DayView extends AppCompatTextView {
  @ColorInt
  private final int selectedColor;
  /**
   * Radius of the selection and today circles: half of the 32dp dimension, in pixels.
   */
  private final int circleSize;
  private final Rect centerBounds = new Rect();
  private final Rect startBounds = new Rect();
  private final Rect endBounds = new Rect();
  private final Rect rowStartBounds = new Rect();
  private final Rect rowEndBounds = new Rect();

  private Drawable selectedDrawable;
  private Drawable todayDrawable;
  private Format dateFormat = new SimpleDateFormat("d", Locale.getDefault());
  private int todayColor;
  private boolean highlighted;
  /**
   * Shape code for the range band; createRangeDrawable lists what each value draws.
   */
  private int rangeType = 0;
  private CalendarDay day;
  private boolean inMonth = true;
  private boolean valid = true;
  /**
   * When false, a day after today gets the disabled text color whenever the cell is enabled.
   */
  private boolean afterTodayEnabled = true;

  public DayView(Context context) {
    super(context);
    selectedColor = ThemeColors.getAccentColor(getContext());
    todayColor = ThemeColors.getAccentColor(getContext());
    circleSize = (getResources().getDimensionPixelSize(R.dimen.hui_calendar_32dp)) / 2;
    setGravity(Gravity.CENTER);
    int sdk = Build.VERSION.SDK_INT;
    if (sdk >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      setTextAlignment(TEXT_ALIGNMENT_CENTER);
    }
    setTextSize(14);
    this.day = CalendarDay.today();
  }

  public void setDay(CalendarDay day) {
    this.day = day;
  }

  public void setAfterTodayEnabled(boolean enabled) {
    this.afterTodayEnabled = enabled;
  }

  public CalendarDay getDay() {
    return day;
  }

  public void setRangeType(int rangeType) {
    this.rangeType = rangeType;
  }

  public void setDayState(boolean inMonth, boolean valid) {
    this.valid = valid;
    this.inMonth = inMonth;
    updateVisibility();
  }

  /**
   * Returns early when neither the flag nor the shape changed, which avoids a redraw.
   */
  public void setHighlight(boolean highlighted, int rangeType) {
    if (this.rangeType == rangeType && highlighted == this.highlighted) {
      return;
    }
    this.highlighted = highlighted;
    this.rangeType = rangeType;
    postInvalidate();
  }

  @Override
  public void setSelected(boolean selected) {
    if (selected == isSelected()) {
      return;
    }
    // The text color is recomputed after super.setSelected, so getTextColor sees the new selected
    // state.
    super.setSelected(selected);
    setTextColor(getTextColor());
  }

  private void updateVisibility() {
    boolean visible = valid && inMonth;
    int vis = visible ? View.VISIBLE : View.INVISIBLE;
    setVisibility(vis);
    setEnabled(visible);
  }

  @Override
  public void setEnabled(boolean enabled) {
    // The color logic runs only on a real change. Disabled cells, and days after today when
    // afterTodayEnabled is false, get the disabled color. An enabled but invalid in-month cell
    // also gets the disabled color, and a valid one gets its normal color.
    if (enabled == isEnabled()) {
      return;
    }
    super.setEnabled(enabled);
    if (!enabled || (isAfterToday() && !afterTodayEnabled)) {
      setTextColor(ThemeColors.getDisabledTextColor(getContext()));
    } else {
      if (!valid && inMonth) {
        setTextColor(ThemeColors.getDisabledTextColor(getContext()));
      } else if (valid) {
        setTextColor(getTextColor());
      }
    }
  }

  private void drawSelected(Canvas canvas) {
    if (isSelected() && isEnabled()) {
      // The filled circle is created lazily on the first selected draw, with its bounds taken from
      // centerBounds.
      if (selectedDrawable == null) {
        selectedDrawable = createCircleDrawable(selectedColor);
        selectedDrawable.setBounds(centerBounds);
      }
      selectedDrawable.draw(canvas);
    } else {
      // The today outline is drawn only when the cell is not showing the filled selection circle.
      drawToday(canvas);
    }
  }

  @ColorInt
  public int getTextColor() {
    // Priority: disabled beats selected, selected beats today (accent color), and anything else
    // uses the normal day color.
    if (!isEnabled()) {
      return ThemeColors.getDisabledTextColor(getContext());
    }
    return isSelected() ? ThemeColors.getSelectedTextColor(getContext())
        : (isToday() ? ThemeColors.getAccentColor(getContext()) : ThemeColors.getDayTextColor(getContext()));
  }

  public boolean isAfterToday() {
    if (day == null) {
      return false;
    }
    return day.isAfter(CalendarDay.today());
  }

  private void drawToday(Canvas canvas) {
    if (!isToday()) {
      return;
    }
    if (todayDrawable == null) {
      todayDrawable = createTodayDrawable(todayColor);
      todayDrawable.setBounds(centerBounds);
    }
    todayDrawable.draw(canvas);
  }

  @NonNull
  public String formatDayNumber(CalendarDay day) {
    return dateFormat.format(day.getDate());
  }

  private boolean isToday() {
    // Compares against a fresh CalendarDay.today() on every call.
    return CalendarDay.today().equals(day);
  }

  // 0: none, 1: rounded left, 2: rounded right, 3: square middle, 4: rounded both sides
  private Drawable createRangeDrawable(int rangeType) {
    // Each band is bounded by its own rectangle from onLayout. Type 3 spans the full width; 1 runs
    // from the circle's left edge to the right edge; 2 runs from the left edge to the circle's
    // right edge; 4 is the circle's square with all corners at radius 90.
    Drawable drawable = null;
    if (rangeType == 0) {
      return null;
    }
    if (rangeType == 3) {
      drawable = createRoundedBackground(ThemeColors.getRangeColor(getContext()), 0, 0, 0, 0);
      drawable.setBounds(rowStartBounds);
    } else if (rangeType == 2) {
      drawable = createRoundedBackground(ThemeColors.getRangeColor(getContext()), 0, 90, 0, 90);
      drawable.setBounds(endBounds);
    } else if (rangeType == 1) {
      drawable = createRoundedBackground(ThemeColors.getRangeColor(getContext()), 90, 0, 90, 0);
      drawable.setBounds(startBounds);
    } else if (rangeType == 4) {
      drawable = createRoundedBackground(ThemeColors.getRangeColor(getContext()), 90, 90, 90, 90);
      drawable.setBounds(rowEndBounds);
    }
    return drawable;
  }

  private Drawable createTodayDrawable(int todayColor) {
    GradientDrawable gradientDrawable = new GradientDrawable();
    gradientDrawable.setStroke((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
        getResources().getDisplayMetrics()), todayColor);
    gradientDrawable.setShape(GradientDrawable.OVAL);
    gradientDrawable.setBounds(centerBounds);
    return gradientDrawable;
  }

  private Drawable createRoundedBackground(int rangeColor, int topLeft, int topRight, int bottomLeft, int bottomRight) {
    GradientDrawable gradientDrawable = new GradientDrawable();
    gradientDrawable.setColor(rangeColor);
    // GradientDrawable takes x/y radius pairs in the order top-left, top-right, bottom-right,
    // bottom-left, so each parameter is written twice and bottomLeft comes last.
    gradientDrawable.setCornerRadii(new float[]{
        topLeft,
        topLeft,
        topRight,
        topRight,
        bottomRight,
        bottomRight,
        bottomLeft,
        bottomLeft
    });
    gradientDrawable.setShape(GradientDrawable.RECTANGLE);
    return gradientDrawable;
  }

  private static Drawable createCircleDrawable(int color) {
    GradientDrawable gradientDrawable = new GradientDrawable();
    gradientDrawable.setShape(GradientDrawable.OVAL);
    gradientDrawable.setColor(color);
    return gradientDrawable;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Width is the exact spec size, or the 32dp dimension when the spec is not exact, but never
    // less than 32dp. If 32dp were 64 px, an exact spec of 50 px would give 64. Height is always
    // the 48dp dimension.
    int size = MeasureSpec.getSize(widthMeasureSpec);
    int defaultWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
        ? size : getResources().getDimensionPixelSize(R.dimen.hui_calendar_32dp);
    int width = Math.max(defaultWidth,
        getResources().getDimensionPixelSize(R.dimen.hui_calendar_32dp));
    super.onMeasure(
        MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(getResources().getDimensionPixelSize(R.dimen.hui_calendar_48dp),
            MeasureSpec.EXACTLY));
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    int width = Math.abs(right - left);
    int height = Math.abs(bottom - top);
    // All rectangles share a vertical band of 2×circleSize around the center. For width 100,
    // height 96 and circleSize 32, centerBounds is (18,16,82,80), startBounds is (18,16,100,80),
    // endBounds is (0,16,82,80) and rowStartBounds is (0,16,100,80).
    centerBounds.set(width / 2 - circleSize,
        height / 2 - circleSize,
        width / 2 + circleSize,
        height / 2 + circleSize);
    startBounds.set(width / 2 - circleSize,
        height / 2 - circleSize,
        width,
        height / 2 + circleSize);
    endBounds.set(0,
        height / 2 - circleSize,
        width / 2 + circleSize,
        height / 2 + circleSize);
    rowStartBounds.set(0,
        height / 2 - circleSize,
        width,
        height / 2 + circleSize);
    rowEndBounds.set(width / 2 - circleSize,
        height / 2 - circleSize,
        width / 2 + circleSize,
        height / 2 + circleSize);
  }

  @SuppressLint("DrawAllocation")
  @Override
  protected void onDraw(@NonNull Canvas canvas) {
    // Turns on anti-aliasing and bitmap filtering for everything drawn on this canvas.
    canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
    // Drawing order matters: the range band first, then the selection or today circle, then super
    // draws the text on top.
    if (highlighted && isEnabled()) {
      Drawable drawable = createRangeDrawable(rangeType);
      if (drawable != null) {
        drawable.draw(canvas);
      }
    }
    drawSelected(canvas);
    super.onDraw(canvas);
  }

}
