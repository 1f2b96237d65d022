/*
 * Stand-in for the wheel picker (com.cf.androidpickerlibrary.wheelview.WheelView, no public
 * artifact): a vertical wheel of text items. The current item sits in the middle between two
 * divider lines, a drag turns the wheel a whole item per item height (around the ends when it
 * loops) and the item it settles on is reported. Only the members the app calls.
 */
package com.cf.androidpickerlibrary.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {

    /** WRAP draws the dividers as wide as the current item's text, FILL across the wheel. */
    public enum DividerType {
        FILL, WRAP
    }

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private List<String> items = new ArrayList<>();
    private boolean loop;
    private int visibleItemCount = 7;
    private int currentItem;
    private DividerType dividerType = DividerType.FILL;
    private OnItemSelectedListener listener;
    private float downY;
    private float dragOffset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setTextSize(textSize * 1.1f);
        centerPaint.setColor(Color.BLACK);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        dividerPaint.setColor(Color.LTGRAY);
    }

    public void setItems(List<String> items) {
        this.items = items == null ? new ArrayList<String>() : items;
        currentItem = clamp(currentItem);
        invalidate();
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setVisibleItemCount(int count) {
        visibleItemCount = Math.max(1, count);
        requestLayout();
    }

    public void setDividerType(DividerType type) {
        dividerType = type;
        invalidate();
    }

    public void setCurrentItem(int index) {
        currentItem = clamp(index);
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private int clamp(int index) {
        int size = items.size();
        if (size == 0) {
            return 0;
        }
        if (loop) {
            return ((index % size) + size) % size;
        }
        return Math.max(0, Math.min(size - 1, index));
    }

    private float itemHeight() {
        return textPaint.getTextSize() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * visibleItemCount) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) {
            return;
        }
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        int half = visibleItemCount / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (!loop && (index < 0 || index >= items.size())) {
                continue;
            }
            float y = centerY + i * itemHeight + dragOffset;
            Paint paint = i == 0 && dragOffset == 0 ? centerPaint : textPaint;
            canvas.drawText(items.get(clamp(index)), x, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
        float dividerHalf = dividerType == DividerType.WRAP
                ? centerPaint.measureText(items.get(currentItem)) / 2 + itemHeight / 4 : x;
        canvas.drawLine(x - dividerHalf, centerY - itemHeight / 2, x + dividerHalf, centerY - itemHeight / 2, dividerPaint);
        canvas.drawLine(x - dividerHalf, centerY + itemHeight / 2, x + dividerHalf, centerY + itemHeight / 2, dividerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset = event.getY() - downY;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int steps = Math.round(-(event.getY() - downY) / itemHeight());
                dragOffset = 0;
                if (steps != 0 && !items.isEmpty()) {
                    currentItem = clamp(currentItem + steps);
                    if (listener != null) {
                        listener.onItemSelected(currentItem);
                    }
                }
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
