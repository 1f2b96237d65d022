/*
 * Draws a row of equal-width bars, one per PasswordLevel constant, and colours each bar up to the
 * current level with that bar's level colour while the rest get a default colour. onMeasure lays
 * out the bar rectangles once the size is known, onDraw paints them, and setLevel stores the level
 * and invalidates so the bars repaint. With no level set, no bar is coloured, getCurrentLevel
 * reports 0 like DANGEROUS, and getCurrentLevelString falls back to the dangerous-level text.
 */
package hik.bussiness.isms.portalpad.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import hik.bussiness.isms.portalpad.R;

import java.util.ArrayList;

/**
 * 密码强度指示条
 */
public class PasswordLevelView extends View {

    /**
     * Each constant pairs a numeric rank with a string and a colour resource; onDraw compares
     * ranks, so ranks must rise in declaration order for the bars to fill from left to right.
     */
    public enum PasswordLevel {
        DANGEROUS(0, R.string.isms_portal_password_level_dangerous,
                R.color.isms_portal_password_level_dangerous), LOW(1,
                R.string.isms_portal_password_level_low,
                R.color.isms_portal_password_level_low), MID(2,
                R.string.isms_portal_password_level_mid,
                R.color.isms_portal_password_level_mid), HIGH(3,
                R.string.isms_portal_password_level_high,
                R.color.isms_portal_password_level_high);
        public int mLevel;
        public int mLevelStringId;
        public int mColorResId;

        PasswordLevel(int level, int levelStringId, int colorResId) {
            this.mLevel = level;
            this.mLevelStringId = levelStringId;
            this.mColorResId = colorResId;
        }
    }

    /**
     * The bar count equals the number of constants, four here, so adding a constant adds a bar.
     */
    private static final int levelCount = PasswordLevel.values().length;
    private PasswordLevel level = null;
    private ArrayList<Rect> levelRects = new ArrayList<>();
    private Paint paint = new Paint();

    public PasswordLevelView(Context context) {
        this(context, null, -1);
    }

    public PasswordLevelView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PasswordLevelView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // One rectangle per bar is created up front so onMeasure only has to reposition them with
        // set().
        for (int i = 0; i < levelCount; i++) {
            levelRects.add(new Rect(0, 0, 0, 0));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        PasswordLevel[] levels = PasswordLevel.values();
        int level = 0;
        for (int i = 0; i < levelCount; i++) {
            // Bar i is lit when the current rank is at least bar i's rank; for example MID (2)
            // lights bars 0, 1 and 2 and leaves bar 3 in the default colour.
            if (this.level != null && this.level.mLevel >= levels[i].mLevel) {
                level = levels[i].mColorResId;
            } else {
                level = R.color.isms_portal_password_level_default;
            }
            paint.setColor(getResources().getColor(level));
            canvas.drawRect(levelRects.get(i), paint);
            paint.reset();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int margin = 10;
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        // Example: a 400 px inner width with 4 bars and 10 px gaps gives (400 - 30) / 4 = 92 px
        // per bar; integer division leaves any remainder unused at the right end.
        int rectWidth = (width - (levelCount - 1) * margin) / levelCount;
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int sum = top + height;
        int width1 = left + rectWidth;
        for (int i = 0; i < levelCount; i++) {
            levelRects.get(i).set(left, top, width1, sum);
            left += rectWidth + margin;
            width1 += rectWidth + margin;
        }
    }

    public void setLevel(PasswordLevel level) {
        this.level = level;
        invalidate();
    }

    public int getCurrentLevel() {
        return (level == null) ? 0 : level.mLevel;
    }

    public String getCurrentLevelString() {
        return (level == null) ? getResources()
                .getString(R.string.isms_portal_password_level_dangerous)
                : getResources().getString(level.mLevelStringId);
    }

}
