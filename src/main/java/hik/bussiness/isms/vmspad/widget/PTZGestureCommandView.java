/*
 * Turns touch input into directional and zoom commands and drives the arrow animations of the
 * parent view. onTouchEvent follows two tracks on each event. One is a per-pointer table of where
 * each finger went down and where it lifted, used to decide a two-finger zoom. The other is a
 * single-finger track that measures drag direction in raw screen coordinates and maps it to one of
 * eight sectors. Results go to OnArrowActionListener, OnZoomActionListener and
 * playGestureAnimation. multiMode decides which track reacts, and an optional GestureDetector sees
 * every event first.
 */
package hik.bussiness.isms.vmspad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class PTZGestureCommandView extends PTZGestureAnimationView {
    /**
     * Raw-screen anchor for single-finger direction checks, moved to currentPos after each step of
     * 30 pixels or more.
     */
    private float[] downPos = new float[2];
    private float[] currentPos = new float[2];
    /**
     * The first pointer lifted while two were tracked; its down and lift positions form one end of
     * the zoom distance.
     */
    private TouchPoint pointStart;
    /**
     * The pointer lifted while it was the only one tracked, forming the other end of the zoom
     * distance.
     */
    private TouchPoint pointEnd;
    /**
     * Sector of the arrow now animating, 0–7, or -1 after a fresh down.
     */
    private int currentSector = -1;
    /**
     * A press shorter than this many milliseconds counts as a quick action on release; the field
     * is static, so every instance shares it.
     */
    public static long clickTimeout = 200L;
    private long downTime = -1L;
    private GestureDetector gestureDetector;
    private OnArrowActionListener arrowListener;
    private OnZoomActionListener zoomListener;
    /**
     * Set when an event carries two or more pointers, and cleared on cancel or at the final lift
     * of a multi-finger gesture.
     */
    private boolean multiMode = false;
    /**
     * True from the first sector change of a single-finger drag until release, or until a second
     * finger stops the drag.
     */
    private boolean arrowActive = false;
    private boolean touchEnabled = true;
    /**
     * Maps each pointer id to its TouchPoint while that finger is down; an entry is added on down
     * or pointer-down and removed when the finger lifts.
     */
    private SparseArray<PTZGestureCommandView.TouchPoint> activePointers = new SparseArray<>();

    public PTZGestureCommandView(Context context) {
        super(context);
    }

    public PTZGestureCommandView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PTZGestureCommandView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns true for every event while touch is enabled, so the whole gesture keeps arriving
     * here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int pointerCount = event.getPointerCount();
        int actionIndex = event.getActionIndex();
        int pointId = event.getPointerId(actionIndex);
        // The detector is fed before the touchEnabled check, so it keeps receiving events while
        // touch handling is off.
        if (this.gestureDetector != null) {
            this.gestureDetector.onTouchEvent(event);
        }

        if (!this.touchEnabled) {
            // Returning false on ACTION_DOWN means the rest of that gesture is not delivered to
            // this view.
            return false;
        } else {
            // Masked actions: 0 down, 5 pointer down, 1 up, 3 cancel, 6 pointer up. Positions here
            // are the view-local coordinates of the acting pointer.
            switch (event.getAction() & 255) {
                case 0:
                case 5: {
                    PTZGestureCommandView.TouchPoint touchPoint = new PTZGestureCommandView.TouchPoint(pointId);
                    touchPoint.setDownPos(event.getX(actionIndex), event.getY(actionIndex));
                    this.activePointers.put(pointId, touchPoint);
                    break;
                }
                case 1:
                case 3:
                case 6: {
                    PTZGestureCommandView.TouchPoint touchPoint = this.activePointers.get(pointId);
                    touchPoint.setCurrentPos(event.getX(actionIndex), event.getY(actionIndex));
                    // Positions are captured only at lift, not during moves. Size is read before
                    // removal, so with two fingers the first lift sees 2 and becomes pointStart,
                    // and the last sees 1 and becomes pointEnd.
                    if (2 == this.activePointers.size()) {
                        this.pointStart = touchPoint;
                    } else if (1 == this.activePointers.size()) {
                        this.pointEnd = touchPoint;
                    }

                    this.activePointers.remove(pointId);
                    break;
                }
                default:
                    break;
            }

            // A second finger ends any single-finger arrow: the listener gets a stop that is not
            // quick, and the arrow animation is stopped before zoom handling takes over.
            if (pointerCount >= 2) {
                this.setMultiMode(true);
                if (this.arrowActive) {
                    if (this.arrowListener != null) {
                        this.arrowListener.onArrowAction(this.currentSector, 4, true, false);
                    }

                    this.playGestureAnimation(this.getArrowCommand(this.currentSector), true);
                    this.arrowActive = false;
                }
            }

            if (this.isMultiMode()) {
                int actionMasked = event.getAction() & 255;
                // Cancel leaves multi mode and forgets all pointers without reporting a zoom.
                if (3 == actionMasked) {
                    this.setMultiMode(false);
                    this.activePointers.clear();
                } else if (0 != actionMasked && 2 != actionMasked && 1 == event.getPointerCount()) {
                    this.setMultiMode(false);
                    double sdis = (double)this.getDistance(this.pointStart.getDownPos(), this.pointEnd.getDownPos());
                    double cdis = (double)this.getDistance(this.pointStart.getCurrentPos(), this.pointEnd.getCurrentPos());
                    boolean isEnlarement = cdis > sdis;
                    if (this.zoomListener != null) {
                        this.zoomListener.onZoomGesture(isEnlarement);
                    }

                    if (isEnlarement) {
                        this.playGestureAnimation(11, false);
                        // The corner arrows keep animating for 1000 ms, then they are stopped and
                        // onZoomAnimationEnd is reported.
                        this.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                PTZGestureCommandView.this.playGestureAnimation(11, true);
                                if (PTZGestureCommandView.this.zoomListener != null) {
                                    PTZGestureCommandView.this.zoomListener.onZoomAnimationEnd();
                                }

                            }
                        }, 1000L);
                    } else {
                        this.playGestureAnimation(12, false);
                        this.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                PTZGestureCommandView.this.playGestureAnimation(12, true);
                                if (PTZGestureCommandView.this.zoomListener != null) {
                                    PTZGestureCommandView.this.zoomListener.onZoomAnimationEnd();
                                }

                            }
                        }, 1000L);
                    }
                }
            } else {
                switch (event.getAction()) {
                    case 0:
                        this.downPos[0] = event.getRawX();
                        this.downPos[1] = event.getRawY();
                        this.currentPos[0] = event.getRawX();
                        this.currentPos[1] = event.getRawY();
                        this.currentSector = -1;
                        // Press time kept for the quick-action test on release.
                        this.downTime = System.currentTimeMillis();
                        break;
                    case 3:
                    case 1:
                        // Example: a release 150 ms after down, with the default 200, is a quick
                        // action.
                        boolean isQuickAction = System.currentTimeMillis() - this.downTime < clickTimeout;
                        if (this.arrowActive) {
                            if (this.arrowListener != null) {
                                this.arrowListener.onArrowAction(this.currentSector, 4, true, isQuickAction);
                            }

                            // On a quick release the arrow keeps animating for 1000 ms. The sector
                            // is copied first because a new down resets currentSector before the
                            // Runnable runs.
                            if (isQuickAction) {
                                final int releasedSector = this.currentSector;
                                this.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        PTZGestureCommandView.this.playGestureAnimation(PTZGestureCommandView.this.getArrowCommand(releasedSector), true);
                                    }
                                }, 1000L);
                            } else {
                                this.playGestureAnimation(this.getArrowCommand(this.currentSector), true);
                            }

                            this.arrowActive = false;
                        } else {
                            // A release with no sector change plays the view's click sound effect.
                            this.playSoundEffect(0);
                        }
                        break;
                    case 2:
                        this.currentPos[0] = event.getRawX();
                        this.currentPos[1] = event.getRawY();
                        float distance = this.getDistance(this.downPos, this.currentPos);
                        // Moves under 30 pixels from the anchor are ignored and leave the anchor
                        // in place, so slow drift adds up until it crosses the threshold.
                        if (distance >= 30.0) {
                            double angle = this.getAngle(this.downPos, this.currentPos);
                            // map the angle to one of eight 45-degree sectors, centred on the axes
                            int newSector = (int)((angle + 0.39269908169872414D) % 6.283185307179586D / 0.7853981633974483D);
                            // Only a change of sector notifies the listener and restarts the
                            // arrow, so a steady drag in one direction reports once.
                            if (this.currentSector != newSector) {
                                if (this.arrowListener != null) {
                                    this.arrowListener.onArrowAction(newSector, 4, false, false);
                                }

                                this.currentSector = newSector;
                                this.playGestureAnimation(this.getArrowCommand(this.currentSector), false);
                                this.arrowActive = true;
                            }

                            // The anchor moves here so the next direction is measured from this
                            // point, not from the first touch.
                            this.downPos[0] = this.currentPos[0];
                            this.downPos[1] = this.currentPos[1];
                        }
                }
            }

            return true;
        }
    }

    /**
     * Returns the direction from pos0 to pos1 in radians, 0 to 2π, with 0 pointing right and
     * angles growing toward screen-down because y grows downward. asin of |dy|/dis gives 0 to π/2,
     * and the branches place that in the right quadrant. Example: dx -3 and dy 4 give dis 5 and
     * asin(0.8) ≈ 0.927; the second branch makes this π - 0.927 ≈ 2.214, which is sector 3. dis
     * must be non-zero, and the only caller checks for a 30-pixel move first.
     */
    private double getAngle(float[] pos0, float[] pos1) {
        double dis = (double)this.getDistance(pos0, pos1);
        double sin = (double)Math.abs(pos1[1] - pos0[1]) / dis;
        double rad = Math.asin(sin);
        if (pos1[0] > pos0[0] && pos1[1] >= pos0[1]) {
            // first quadrant: angle stays as computed
        } else if (pos1[0] <= pos0[0] && pos1[1] > pos0[1]) {
            rad = 3.141592653589793D - rad;
        } else if (pos1[0] < pos0[0] && pos1[1] <= pos0[1]) {
            rad += 3.141592653589793D;
        } else if (pos1[0] >= pos0[0] && pos1[1] < pos0[1]) {
            rad = 6.283185307179586D - rad;
        }

        return rad;
    }

    /**
     * Euclidean distance between two [x, y] arrays, computed in float.
     */
    private float getDistance(float[] point0, float[] point1) {
        float x1 = point0[0];
        float y1 = point0[1];
        float x2 = point1[0];
        float y2 = point1[1];
        float x = x1 - x2;
        float y = y1 - y2;
        return (float)Math.sqrt(x * x + y * y);
    }

    public boolean isMultiMode() {
        return this.multiMode;
    }

    public void setMultiMode(boolean value) {
        this.multiMode = value;
    }

    public void setOnArrowActionListener(OnArrowActionListener arrowListener) {
        this.arrowListener = arrowListener;
    }

    public void setOnZoomActionListener(OnZoomActionListener zoomListener) {
        this.zoomListener = zoomListener;
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    public void setIsAllowTouch(boolean isAllow) {
        this.touchEnabled = isAllow;
    }

    /**
     * Down and lift position of one pointer in view coordinates; currentPos stays 0,0 until the
     * pointer lifts.
     */
    private class TouchPoint {
        private float[] downPos = new float[2];
        private float[] currentPos = new float[2];
        private int pointerId;

        private TouchPoint(int pointerId) {
            this.pointerId = pointerId;
        }

        private void setDownPos(float x, float y) {
            this.downPos[0] = x;
            this.downPos[1] = y;
        }

        public void setCurrentPos(float x, float y) {
            this.currentPos[0] = x;
            this.currentPos[1] = y;
        }

        public float[] getDownPos() {
            return this.downPos;
        }

        public float[] getCurrentPos() {
            return this.currentPos;
        }
    }

    /**
     * onZoomGesture fires at the final lift, with true when the fingers ended farther apart;
     * onZoomAnimationEnd follows 1000 ms later.
     */
    public interface OnZoomActionListener {
        void onZoomAnimationEnd();

        void onZoomGesture(boolean isEnlargement);
    }

    /**
     * isStop is false when a new sector starts, and true at release or when a second finger
     * arrives. isQuickAction is true only for a release within clickTimeout. Every call shown
     * passes 4 as value.
     */
    public interface OnArrowActionListener {
        void onArrowAction(int sector, int value, boolean isStop, boolean isQuickAction);
    }
}
