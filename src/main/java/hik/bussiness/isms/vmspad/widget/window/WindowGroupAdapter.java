/*
 * Keeps the windows in a list whose index always equals each window's serial, along with the mode,
 * the page and the selected window. Every change of page or mode goes through restoreWindowState,
 * whether it comes from setWindowMode, turnPage, a double tap or a swap. That method clamps the
 * page, moves the selection onto it, sets the hints, has the group lay out and tells the
 * listeners. Listener lists are copied before each round of callbacks, so a listener may add
 * another while it is being called.
 */
package hik.bussiness.isms.vmspad.widget.window;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The windows of a WindowGroup and their state: the window mode (mode m shows m x m windows a page),
 * the page on screen, the selected window, and what the user may do (page by swiping, drag, swap,
 * double tap). With 16 windows a group, mode 3 has two pages of nine, so there are 18 windows.
 */
public class WindowGroupAdapter {

    public interface OnWindowSelectListener {
        void onWindowSelected(WindowItemView itemView);
    }

    public interface OnWindowModeChangeListener {
        void onModeChanged(int oldIndex, int newIndex, int oldMode, int windowMode);
    }

    public interface OnWindowIndexChangeListener {
        void onWindowIndexChanged(int newIndex, int windowMode, int windowSum);
    }

    /**
     * onDragStart comes when a window is picked up and again as it moves, with the window under the
     * finger (or null); onDragEnd when it is let go. onWindowMoved tells the finger's place on each
     * move, onWindowSwapped that the dragged window was dropped on another and they changed places,
     * onWindowFocused that a window was picked up.
     */
    public interface WindowGroupListener {
        void onDragStart(int fromIndex, WindowItemView fromItem, WindowItemView toItem);

        void onDragEnd(int fromIndex, WindowItemView fromItem, WindowItemView toItem);

        void onWindowSwapped(int fromIndex, int toIndex, WindowItemView fromItem, int x, int y);

        void onWindowMoved(int fromIndex, WindowItemView fromItem, int x, int y);

        void onWindowFocused(WindowItemView itemView);
    }

    /** Makes the windows of a group. */
    interface WindowFactory {
        WindowItemView create();
    }

    private final WindowGroup group;
    private final WindowFactory factory;
    private final int windowCount;
    private final List<WindowItemView> windows = new ArrayList<>();
    private int windowMode;
    private int currentIndex = 0;
    private WindowItemView selectedWindow;
    /**
     * The mode to go back to after a double-tap enlargement; 0 when there is none.
     */
    private int modeBeforeEnlarge = 0;
    private boolean scrollEnabled = true;
    private boolean dragEnabled = true;
    private boolean swapEnabled = true;
    private boolean doubleClickEnabled = true;
    private final List<OnWindowSelectListener> selectListeners = new ArrayList<>();
    private final List<OnWindowModeChangeListener> modeListeners = new ArrayList<>();
    private final List<OnWindowIndexChangeListener> indexListeners = new ArrayList<>();
    private final List<WindowGroupListener> groupListeners = new ArrayList<>();

    WindowGroupAdapter(WindowGroup group, WindowFactory factory, int windowCount, int windowMode) {
        this.group = group;
        this.factory = factory;
        this.windowCount = windowCount;
        this.windowMode = windowMode;
        ensureWindows();
        // The first window starts selected; windowCount must be at least 1, since otherwise no
        // windows are made and get(0) throws.
        selectedWindow = windows.get(0);
        selectedWindow.setWindowSelected(true);
    }

    /** Windows a page holds in mode m. */
    static int pageSize(int mode) {
        return mode * mode;
    }

    /** Pages that mode m needs for the group's windows: 16 windows give 16, 4, 2 and 1 pages. */
    int pageCount(int mode) {
        // Ceiling division: 16 windows in mode 5 need (16 + 24) / 25 = 1 page.
        return (windowCount + pageSize(mode) - 1) / pageSize(mode);
    }

    /** Makes the windows the fullest page layout needs, for modes up to the one that shows all at once. */
    private void ensureWindows() {
        int needed = 0;
        // The loop stops after the smallest mode whose single page holds every window, since
        // larger modes need no more.
        for (int mode = 1; pageSize(mode - 1) < windowCount; mode++) {
            needed = Math.max(needed, pageCount(mode) * pageSize(mode));
        }
        while (windows.size() < needed) {
            WindowItemView window = factory.create();
            window.attach(this, windows.size());
            windows.add(window);
            // Each window gets its list index as its serial before it joins the group.
            group.addWindow(window);
        }
    }

    public List<WindowItemView> getAllWindows() {
        // A read-only view of the live list, so later swaps show through it.
        return Collections.unmodifiableList(windows);
    }

    public WindowItemView getSelectedWindow() {
        return selectedWindow;
    }

    /** The page on screen, counted from 0. */
    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getWindowMode() {
        return windowMode;
    }

    /** Changes the mode and shows the page of the selected window in it. */
    public void setWindowMode(int mode) {
        modeBeforeEnlarge = 0;
        // The page is the selected window's serial divided by the new page size: serial 10 goes to
        // page 1 in mode 3 and to page 2 in mode 2. Clearing modeBeforeEnlarge means a direct mode
        // change ends any enlargement.
        restoreWindowState(selectedWindow.getWindowSerial() / pageSize(mode), mode);
    }

    /**
     * Shows page index in the mode: lays the windows out, gives the user-visible hint to the page's
     * windows only, keeps the selected window on the page and tells the listeners.
     */
    public void restoreWindowState(int index, int mode) {
        int oldMode = windowMode;
        int oldIndex = currentIndex;
        windowMode = mode;
        // Out-of-range pages are clamped: page 5 in mode 3, which has two pages, becomes page 1.
        currentIndex = Math.max(0, Math.min(index, pageCount(mode) - 1));
        WindowGroup.splitCount = mode;
        int first = currentIndex * pageSize(mode);
        // When the selection falls off the new page, the page's first window takes it and the
        // select listeners hear of it.
        if (!isOnPage(selectedWindow)) {
            selectWindow(windows.get(first));
        }
        for (WindowItemView window : windows) {
            boolean shown = isOnPage(window);
            // Only changed hints are set.
            if (window.getUserVisibleHint() != shown) {
                window.setUserVisibleHint(shown);
            }
        }
        // Laid out after the new mode and page are stored, since layoutPage reads them through
        // isOnPage.
        group.layoutPage();
        // A mode change reports only to the mode listeners, even if the page changed too; a call
        // that changes neither, as after a swap, reports nothing.
        if (oldMode != mode) {
            for (OnWindowModeChangeListener listener : new ArrayList<>(modeListeners)) {
                listener.onModeChanged(oldIndex, currentIndex, oldMode, mode);
            }
        } else if (oldIndex != currentIndex) {
            for (OnWindowIndexChangeListener listener : new ArrayList<>(indexListeners)) {
                listener.onWindowIndexChanged(currentIndex, mode, pageCount(mode));
            }
        }
    }

    boolean isOnPage(WindowItemView window) {
        return window.getWindowSerial() / pageSize(windowMode) == currentIndex
                && window.getWindowSerial() < pageCount(windowMode) * pageSize(windowMode);
    }

    /** Goes to the next (+1) or previous (-1) page, if there is one. */
    void turnPage(int step) {
        int index = currentIndex + step;
        // No wrap-around: steps before the first page or past the last do nothing, and nothing
        // happens while scrolling is off.
        if (scrollEnabled && index >= 0 && index < pageCount(windowMode)) {
            restoreWindowState(index, windowMode);
        }
    }

    void selectWindow(WindowItemView window) {
        // Selecting the selected window again fires nothing.
        if (window == selectedWindow) {
            return;
        }
        WindowItemView old = selectedWindow;
        selectedWindow = window;
        // The old window is cleared before the new one is marked, so window listeners see the
        // deselection first.
        old.setWindowSelected(false);
        window.setWindowSelected(true);
        for (OnWindowSelectListener listener : new ArrayList<>(selectListeners)) {
            listener.onWindowSelected(window);
        }
    }

    /** A double tap shows the window alone, and the next double tap goes back to the mode before. */
    void onWindowDoubleTapped(WindowItemView window) {
        // Turning scrolling off also stops double taps.
        if (!doubleClickEnabled || !scrollEnabled) {
            return;
        }
        // The window is selected even when the enlargement below is refused.
        selectWindow(window);
        if (windowMode != 1) {
            // Only serials below windowCount exist in mode 1; with 16 windows, the extra serials
            // 16 and 17 that mode 3 uses cannot be enlarged.
            if (window.getWindowSerial() >= pageCount(1)) {
                return;
            }
            int mode = windowMode;
            setWindowMode(1);
            // Stored after setWindowMode, which clears it.
            modeBeforeEnlarge = mode;
        } else if (modeBeforeEnlarge != 0) {
            // Going back clears the stored mode through setWindowMode, so the next double tap
            // enlarges again; in mode 1 with nothing stored, a double tap only selects.
            setWindowMode(modeBeforeEnlarge);
        }
    }

    /** Lets two windows change places; their serials follow their new places. */
    void swapWindows(WindowItemView from, WindowItemView to, int x, int y) {
        // Serials equal list indexes, so dropping serial 1 on serial 3 swaps list entries 1 and 3,
        // giving the dragged window serial 3 and the target serial 1.
        int fromIndex = windows.indexOf(from);
        int toIndex = windows.indexOf(to);
        Collections.swap(windows, fromIndex, toIndex);
        from.setWindowSerial(toIndex);
        to.setWindowSerial(fromIndex);
        // Same page and mode, so this lays out again without mode or page callbacks.
        restoreWindowState(currentIndex, windowMode);
        for (WindowGroupListener listener : new ArrayList<>(groupListeners)) {
            listener.onWindowSwapped(fromIndex, toIndex, from, x, y);
        }
    }

    List<WindowGroupListener> getGroupListeners() {
        // A copy, so listeners added during WindowGroup's loops do not disturb those loops.
        return new ArrayList<>(groupListeners);
    }

    public boolean isScrollEnabled() {
        return scrollEnabled;
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public boolean isSwapEnabled() {
        return swapEnabled;
    }

    public void setSwapEnabled(boolean enabled) {
        swapEnabled = enabled;
    }

    public void setDoubleClickEnabled(boolean enabled) {
        doubleClickEnabled = enabled;
    }

    public void addOnWindowSelectListener(OnWindowSelectListener listener) {
        selectListeners.add(listener);
    }

    public void addOnWindowModeChangeListener(OnWindowModeChangeListener listener) {
        modeListeners.add(listener);
    }

    public void addOnWindowIndexChangeListener(OnWindowIndexChangeListener listener) {
        indexListeners.add(listener);
    }

    public void addWindowGroupListener(WindowGroupListener listener) {
        groupListeners.add(listener);
    }
}
