/*
 * Reads its attributes in the constructor; init then builds a WindowGroupAdapter, which makes the
 * windows through a reflective factory, adds them here and decides which are on the page.
 * onMeasure and onLayout size the visible windows to equal cells and place each by its serial.
 * onInterceptTouchEvent watches for a long press or a horizontal swipe, onTouchEvent carries out
 * the drag or the page turn, and the results go to the adapter and its group listeners. Until init
 * is called, measuring, layout and touch handling do nothing.
 */
package hik.bussiness.isms.vmspad.widget.window;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hik.bussiness.isms.vmspad.R;

import java.lang.reflect.Constructor;

/**
 * The wall of video windows: shows one page of its windows in an m x m grid (see
 * WindowGroupAdapter), turns the page on a horizontal swipe, and lets a window be picked up with a
 * long press and dragged (onto another window to swap them, or up out of the wall to close it).
 * Attributes: window_item, the class of the windows; window_count, how many windows the pages hold;
 * window_mode, the split to start with.
 */
public class WindowGroup extends FrameLayout {

    /** Windows a side in the mode that groups start with: 2 shows four windows. */
    public static int DEFAULT_WINDOW_MODE = 2;
    /** Windows a side of the page most recently laid out. */
    public static int splitCount = DEFAULT_WINDOW_MODE;

    /**
     * Must name a WindowItemView subclass with a public constructor taking a Context; it is
     * resolved only when init makes the windows.
     */
    private final String windowClassName;
    private final int windowCount;
    private final int startMode;
    private WindowGroupAdapter adapter;

    /**
     * Pixels a finger must move before the gesture counts as a move: the move cancels the long
     * press and may start a swipe.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean swiping;
    /**
     * downWindow is the window under the finger at the last ACTION_DOWN; dragWindow is set only
     * between a pick-up and the drop.
     */
    private WindowItemView downWindow;
    private WindowItemView dragWindow;
    /**
     * Posted on ACTION_DOWN and removed on a move past the slop, on a second finger or on a lift;
     * if it runs, the press has lasted the long-press timeout.
     */
    private final Runnable pickUp = new Runnable() {
        @Override
        public void run() {
            startDrag();
        }
    };

    public WindowGroup(@NonNull Context context) {
        this(context, null);
    }

    public WindowGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WindowGroup);
        String itemClass = a.getString(R.styleable.WindowGroup_window_item);
        windowClassName = itemClass != null ? itemClass : WindowItemView.class.getName();
        windowCount = a.getInt(R.styleable.WindowGroup_window_count, 16);
        startMode = a.getInt(R.styleable.WindowGroup_window_mode, DEFAULT_WINDOW_MODE);
        a.recycle();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The static value is shared by every group, so whichever group was last constructed or
        // last changed its page sets it.
        splitCount = startMode;
    }

    /** Makes the windows and shows the first page; later calls keep the windows as they are. */
    public void init() {
        if (adapter != null) {
            return;
        }
        adapter = new WindowGroupAdapter(this, new WindowGroupAdapter.WindowFactory() {
            @Override
            public WindowItemView create() {
                try {
                    // The cast needs a WindowItemView subclass; a missing class or constructor
                    // surfaces as an IllegalStateException from init.
                    Constructor<?> constructor = Class.forName(windowClassName).getConstructor(Context.class);
                    return (WindowItemView) constructor.newInstance(getContext());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("No window class " + windowClassName, e);
                }
            }
        }, windowCount, startMode);
        // The adapter already holds startMode and page 0, so this lays the page out without any
        // mode or page callbacks.
        adapter.restoreWindowState(0, startMode);
    }

    public WindowGroupAdapter getWindowGroupAdapter() {
        return adapter;
    }

    void addWindow(WindowItemView window) {
        // Zero-sized placeholder params; onMeasure gives each visible window its real size.
        addView(window, new LayoutParams(0, 0));
    }

    void layoutPage() {
        for (WindowItemView window : adapter.getAllWindows()) {
            // Windows off the page are GONE, so measuring, layout and windowAt skip them.
            window.setVisibility(adapter.isOnPage(window) ? VISIBLE : GONE);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        if (adapter == null) {
            return;
        }
        int mode = adapter.getWindowMode();
        // Integer division: a 1000 px wide group in mode 3 gives 333 px cells and leaves 1 px
        // unused at the right.
        int cellWidth = width / mode;
        int cellHeight = height / mode;
        for (WindowItemView window : adapter.getAllWindows()) {
            if (window.getVisibility() != GONE) {
                window.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (adapter == null) {
            return;
        }
        int mode = adapter.getWindowMode();
        int cellWidth = (right - left) / mode;
        int cellHeight = (bottom - top) / mode;
        for (WindowItemView window : adapter.getAllWindows()) {
            if (window.getVisibility() == GONE) {
                continue;
            }
            // Place on the page from the serial: in mode 3, serial 11 is place 2, so column 2, row
            // 0.
            int place = window.getWindowSerial() % WindowGroupAdapter.pageSize(mode);
            int x = place % mode * cellWidth;
            int y = place / mode * cellHeight;
            window.layout(x, y, x + cellWidth, y + cellHeight);
        }
    }

    /**
     * Hit test against layout bounds, which translation does not change; it never returns the
     * dragged window, so a drop finds the window beneath it.
     */
    private WindowItemView windowAt(float x, float y) {
        for (WindowItemView window : adapter.getAllWindows()) {
            if (window.getVisibility() == VISIBLE && window != dragWindow
                    && x >= window.getLeft() && x < window.getRight() && y >= window.getTop() && y < window.getBottom()) {
                return window;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (adapter == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                downWindow = windowAt(downX, downY);
                if (adapter.isDragEnabled() && downWindow != null) {
                    postDelayed(pickUp, ViewConfiguration.getLongPressTimeout());
                }
                // DOWN is never intercepted, so the window under the finger still gets the gesture
                // for its taps and pinches.
                return false;
            case MotionEvent.ACTION_MOVE:
                // Once a window is picked up, the group takes the rest of the gesture, so the
                // moves arrive in onTouchEvent.
                if (dragWindow != null) {
                    return true;
                }
                float dx = ev.getX() - downX;
                if (Math.abs(dx) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop) {
                    removeCallbacks(pickUp);
                    // Only a mostly horizontal move becomes a swipe: with a slop of 16, dx 30 and
                    // dy 10 start one, while dx 10 and dy 30 just cancel the long press and stay
                    // with the window.
                    if (adapter.isScrollEnabled() && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                        swiping = true;
                        return true;
                    }
                }
                return false;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger cancels the pick-up, so a pinch never starts a drag.
                removeCallbacks(pickUp);
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(pickUp);
                if (dragWindow != null) {
                    // Let go before it moved: the window is dropped where it was.
                    endDrag(ev.getX(), ev.getY());
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (adapter == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (dragWindow != null) {
                    moveDrag(ev.getX(), ev.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragWindow != null) {
                    endDrag(ev.getX(), ev.getY());
                } else if (swiping) {
                    // A swipe over a quarter of the wall turns the page: left for the next one.
                    float dx = ev.getX() - downX;
                    if (Math.abs(dx) > getWidth() / 4f) {
                        // On a 1000 px wall the threshold is 250 px, so dx -300 asks for the next
                        // page; turnPage ignores steps past either end.
                        adapter.turnPage(dx < 0 ? 1 : -1);
                    }
                }
                swiping = false;
                return true;
            default:
                return true;
        }
    }

    private void startDrag() {
        // The delayed pick-up can run after dragging was turned off, so this checks again.
        if (downWindow == null || !adapter.isDragEnabled()) {
            return;
        }
        dragWindow = downWindow;
        // The picked window becomes the selected one before any listener hears of the drag.
        dragWindow.selectWindow();
        // Draws it over the others while it is translated; layout goes by serial, so the change in
        // child order moves no window.
        dragWindow.bringToFront();
        // The parents are kept from taking the drag; this group goes on intercepting it from the
        // window under the finger.
        getParent().requestDisallowInterceptTouchEvent(true);
        for (WindowGroupAdapter.WindowGroupListener listener : adapter.getGroupListeners()) {
            listener.onWindowFocused(dragWindow);
            listener.onDragStart(dragWindow.getWindowSerial(), dragWindow, null);
        }
    }

    private void moveDrag(float x, float y) {
        // Offsets from the down point, so the window follows the finger from where it was grabbed
        // while its layout bounds stay in its cell.
        dragWindow.setTranslationX(x - downX);
        dragWindow.setTranslationY(y - downY);
        WindowItemView target = windowAt(x, y);
        for (WindowGroupAdapter.WindowGroupListener listener : adapter.getGroupListeners()) {
            listener.onWindowMoved(dragWindow.getWindowSerial(), dragWindow, (int) x, (int) y);
            listener.onDragStart(dragWindow.getWindowSerial(), dragWindow, target);
        }
    }

    private void endDrag(float x, float y) {
        WindowItemView dropped = dragWindow;
        WindowItemView target = windowAt(x, y);
        for (WindowGroupAdapter.WindowGroupListener listener : adapter.getGroupListeners()) {
            // Listeners hear of the drop before the translation is reset and before any swap is
            // made.
            listener.onDragEnd(dropped.getWindowSerial(), dropped, target);
        }
        dropped.setTranslationX(0);
        dropped.setTranslationY(0);
        dragWindow = null;
        if (target != null && adapter.isSwapEnabled()) {
            adapter.swapWindows(dropped, target, (int) x, (int) y);
        } else {
            // With no target or with swapping off, a relayout puts the window back in its own
            // cell.
            requestLayout();
        }
    }
}
