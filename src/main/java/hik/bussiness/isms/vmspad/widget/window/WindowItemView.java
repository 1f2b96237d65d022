/*
 * A FrameLayout that feeds its whole touch stream to a scale detector and a gesture detector
 * before passing it on to its children. A confirmed single tap selects it in its adapter and
 * reports the previous and new serials. A double tap goes to the adapter's onWindowDoubleTapped,
 * and a pinch that ends spreading calls the zoom listener. The adapter attaches it with its
 * serial; until then, taps select nothing and double taps are ignored. A selected window draws a
 * border over its children.
 */
package hik.bussiness.isms.vmspad.widget.window;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import hik.bussiness.isms.vmspad.R;

/**
 * One window of a WindowGroup: selected with a tap (outlined in the selection colour), enlarged with
 * a double tap, digital zoom asked for with a pinch. Only the windows of the page on screen have
 * the user-visible hint.
 */
public class WindowItemView extends FrameLayout {

    public interface OnWindowSelectedListener {
        void onWindowSelected(WindowItemView windowItemView, boolean isSelected);
    }

    /** Tells the serial of the window selected before the tap and the serial of this one. */
    public interface OnSingleClickListener {
        void onSingleClick(int previousSerial, int serial);
    }

    public interface OnOpenDigitalZoomListener {
        void onOpenDigitalZoom();
    }

    private WindowGroupAdapter adapter;
    private int windowSerial;
    /**
     * Only stored and read back here; the adapter keeps it in step with the page on screen.
     */
    private boolean userVisibleHint = false;
    private boolean selected = false;
    private final Paint borderPaint = new Paint();
    private OnWindowSelectedListener windowSelectedListener;
    private OnSingleClickListener singleClickListener;
    private OnOpenDigitalZoomListener openDigitalZoomListener;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    public WindowItemView(@NonNull Context context) {
        this(context, null);
    }

    public WindowItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        borderPaint.setStyle(Paint.Style.STROKE);
        // 2 dp wide: 4 px at a density of 2.
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(ContextCompat.getColor(context, R.color.isms_vmspad_window_selected));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only once the double-tap timeout has passed without a second tap, so a
                // double tap never also counts as a single tap.
                performWindowTap();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (adapter != null) {
                    adapter.onWindowDoubleTapped(WindowItemView.this);
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                // Spreading two fingers asks for digital zoom.
                if (detector.getCurrentSpan() > detector.getPreviousSpan() && openDigitalZoomListener != null) {
                    // Only the spans of the last step are compared, so a pinch that spreads and
                    // then closes a little does not count.
                    openDigitalZoomListener.onOpenDigitalZoom();
                }
            }
        });
    }

    void attach(WindowGroupAdapter adapter, int windowSerial) {
        // Called once by the adapter as it makes the window; the serial is the window's index in
        // the adapter's list.
        this.adapter = adapter;
        this.windowSerial = windowSerial;
    }

    /** The window's place among all windows of its group, counted from 0. */
    public int getWindowSerial() {
        return windowSerial;
    }

    void setWindowSerial(int windowSerial) {
        // Only the adapter's swap changes it, which keeps it equal to the list index.
        this.windowSerial = windowSerial;
    }

    public boolean getUserVisibleHint() {
        return userVisibleHint;
    }

    /** Whether the window is on the page shown; windows take it to play only while shown. */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        userVisibleHint = isVisibleToUser;
    }

    public boolean isWindowSelected() {
        return selected;
    }

    /** Makes this the group's selected window. */
    public void selectWindow() {
        if (adapter != null) {
            adapter.selectWindow(this);
        }
    }

    void setWindowSelected(boolean isSelected) {
        // Unchanged state returns early, so the listener hears only real changes.
        if (selected == isSelected) {
            return;
        }
        selected = isSelected;
        invalidate();
        if (windowSelectedListener != null) {
            windowSelectedListener.onWindowSelected(this, isSelected);
        }
    }

    private void performWindowTap() {
        // Read before selectWindow changes the selection: with window 2 selected, a tap on window
        // 5 reports (2, 5) and a second tap reports (5, 5); an unattached window reports its own
        // serial twice.
        int previous = adapter != null && adapter.getSelectedWindow() != null
                ? adapter.getSelectedWindow().getWindowSerial() : windowSerial;
        selectWindow();
        if (singleClickListener != null) {
            singleClickListener.onSingleClick(previous, windowSerial);
        }
    }

    public void setWindowSelectedColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    /** Lays the window out again, as after a change of its single-window flag. */
    public void updateLayout() {
        requestLayout();
        invalidate();
    }

    public void setOnWindowSelectedListener(OnWindowSelectedListener listener) {
        windowSelectedListener = listener;
    }

    public void setOnSingleClickListener(OnSingleClickListener listener) {
        singleClickListener = listener;
    }

    public void setOnOpenDigitalZoomListener(OnOpenDigitalZoomListener listener) {
        openDigitalZoomListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The gestures are watched here so that buttons inside the window still get their taps.
        scaleDetector.onTouchEvent(ev);
        // The gesture detector is not fed while a pinch is in progress, so the pinch fingers are
        // not taken for taps.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(ev);
        }
        // The event still goes through the normal dispatch to the children and to onTouchEvent.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Taking the touch keeps DOWN from being refused when no child wants it, so the rest of
        // the gesture keeps coming through dispatchTouchEvent to the detectors.
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The border is drawn after the children so it stays on top.
        super.dispatchDraw(canvas);
        if (selected) {
            // Inset by half the stroke so the whole stroke lies inside the view: 2 px for a 4 px
            // stroke.
            float inset = borderPaint.getStrokeWidth() / 2;
            canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, borderPaint);
        }
    }
}
