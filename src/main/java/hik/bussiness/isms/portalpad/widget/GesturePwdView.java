/*
 * Draws a 3x3 grid of dots centred in the view's largest square and records one touch stroke as an
 * ordered list of dot indices. onTouchEvent fills that list and the touch point; onDraw reads the
 * list, mode, showPath and the touch point to draw the dots, the joining lines and a trailing line
 * to the finger. After onGestureFinished the owner calls setMode: 1 to show the stroke as wrong, 0
 * to clear it. A new ACTION_DOWN also sets mode 0 and clears the stroke, but without calling
 * onGestureReset.
 */
package hik.bussiness.isms.portalpad.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 gesture pad. The user joins dots with one stroke; the dots joined, as their indices 0-8
 * in order (for example "0125"), go to the listener when the finger lifts. Mode 0 is the normal
 * look and clears the stroke, mode 1 shows the stroke as wrong.
 */
public class GesturePwdView extends View {

    private static final int NORMAL_COLOR = Color.parseColor("#b3b3b3");
    private static final int SELECTED_COLOR = Color.parseColor("#2080f7");
    private static final int ERROR_COLOR = Color.parseColor("#fa3239");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot indices in the order they were joined. A dot is added only if absent, so there are no
     * repeats and a password has at most 9 digits.
     */
    private final List<Integer> selected = new ArrayList<>();
    private GestureListener listener;
    /**
     * When false, dots and lines stay NORMAL_COLOR during a stroke, hiding the pattern; mode 1
     * shows it anyway.
     */
    private boolean showPath = true;
    private int mode;
    /**
     * -1 means no finger is down, and onDraw then skips the trailing line. Only touchX is tested
     * and reset.
     */
    private float touchX = -1;
    private float touchY = -1;

    public interface GestureListener {
        void onGestureFinished(String pwd);

        void onGestureReset();
    }

    public GesturePwdView(Context context) {
        this(context, null);
    }

    public GesturePwdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Line width of 6 dp, turned into pixels by the screen density.
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public void setCallBack(GestureListener listener) {
        this.listener = listener;
    }

    public void setShowPath(boolean showPath) {
        this.showPath = showPath;
        invalidate();
    }

    public void setMode(int mode) {
        this.mode = mode;
        // Only mode 0 clears the stroke and reports a reset. Mode 1 keeps the stroke so onDraw can
        // draw it in ERROR_COLOR.
        if (mode == 0) {
            selected.clear();
            if (listener != null) {
                listener.onGestureReset();
            }
        }
        invalidate();
    }

    private float cell() {
        // One cell is a third of the shorter side, so the grid is square. A 900x600 view gives a
        // 200 px cell.
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int index) {
        // Centres the grid across the width. For 900x600 the left offset is (900-600)/2 = 150, so
        // index 4 (column 1) sits at 150 + 1.5*200 = 450.
        return (getWidth() - 3 * cell()) / 2 + (index % 3 + 0.5f) * cell();
    }

    private float centerY(int index) {
        // The row is index / 3. For 900x600 the top offset is 0, so index 7 (row 2) sits at
        // 2.5*200 = 500.
        return (getHeight() - 3 * cell()) / 2 + (index / 3 + 0.5f) * cell();
    }

    private int dotAt(float x, float y) {
        // The hit radius is a quarter cell, twice the drawn radius of cell/8. Centres are a whole
        // cell apart, so at most one dot can match a point.
        float radius = cell() / 4;
        for (int i = 0; i < 9; i++) {
            if (Math.hypot(x - centerX(i), y - centerY(i)) <= radius) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking drops the pointer index bits. Other pointer actions reach default and change
        // nothing.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = 0;
                selected.clear();
                // fall through: the first dot may be under the finger
            case MotionEvent.ACTION_MOVE:
                int dot = dotAt(event.getX(), event.getY());
                // A stroke that passes over a dot without coming within the radius skips it; no
                // in-between dot is ever filled in.
                if (dot >= 0 && !selected.contains(dot)) {
                    selected.add(dot);
                }
                touchX = event.getX();
                touchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                touchX = -1;
                // A stroke that joined no dot is not reported. The stroke stays on screen until
                // setMode(0) or the next ACTION_DOWN.
                if (!selected.isEmpty() && listener != null) {
                    StringBuilder pwd = new StringBuilder();
                    for (int index : selected) {
                        pwd.append(index);
                    }
                    listener.onGestureFinished(pwd.toString());
                }
                break;
            default:
                break;
        }
        invalidate();
        // Returning true for every event, including ACTION_DOWN, keeps the move and up events of
        // the stroke coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Mode 1 shows the stroke in ERROR_COLOR even when showPath is false.
        int activeColor = mode == 1 ? ERROR_COLOR : SELECTED_COLOR;
        boolean visible = showPath || mode == 1;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < 9; i++) {
            paint.setColor(visible && selected.contains(i) ? activeColor : NORMAL_COLOR);
            canvas.drawCircle(centerX(i), centerY(i), cell() / 8, paint);
        }
        if (!visible || selected.isEmpty()) {
            return;
        }
        paint.setColor(activeColor);
        // One segment per pair of neighbours in the list, so a single dot draws no line.
        for (int i = 1; i < selected.size(); i++) {
            canvas.drawLine(centerX(selected.get(i - 1)), centerY(selected.get(i - 1)),
                    centerX(selected.get(i)), centerY(selected.get(i)), paint);
        }
        // Trailing line from the last dot to the finger while it is down; ACTION_UP sets touchX to
        // -1, which ends it.
        if (touchX >= 0) {
            int last = selected.get(selected.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, paint);
        }
    }
}
