/*
 * Turns touches on the video surface into either digital-zoom reports or fish-eye PTZ gestures.
 * With FEC PTZ mode on and its listener set, every event goes to onFecPtzTouch, which tracks start
 * and last points or finger spans. Otherwise, with a zoom listener, the scale detector changes
 * scale and the gesture detector pans; both end in moveBy, which clamps the shared offsets and
 * reports the rectangles. With neither listener set, the view handles touches as a plain
 * TextureView.
 */
package hik.common.isms.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.TextureView;

import hik.common.isms.player.bean.CustomRect;

/**
 * 视频显示控件：数字放大（双指缩放、单指拖动）与鱼眼PTZ手势
 */
public class ISMSTextureView extends TextureView {

    /**
     * 数字放大区域：rect 为视图本身，maxRect 为放大后的整幅画面（相对视图的位置与大小）
     */
    public interface OnZoomListener {
        void onZoom(CustomRect rect, CustomRect maxRect);
    }

    /**
     * 缩放倍数，小于1表示缩小到原画面以下
     */
    public interface OnZoomScaleListener {
        void onZoomScale(float zoomScale);
    }

    /**
     * 鱼眼PTZ手势：按下的位置；移动（zoom 为 true 时是双指缩放：位置为双指中点，移动量为双指距离的变化）
     */
    public interface FECPTZActionListener {
        void onFecPtzClick(float x, float y);

        void onFecPtzMove(boolean zoom, float x, float y, float currentMove, float totalMove);
    }

    private static final float MIN_SCALE = 0.5f;
    private static final float MAX_SCALE = 8f;

    private OnZoomListener zoomListener;
    private OnZoomScaleListener zoomScaleListener;
    private FECPTZActionListener fecPtzActionListener;
    private boolean fecPtzMode;
    /**
     * Zoom factor, kept between MIN_SCALE and MAX_SCALE; it is 1 at start and after
     * setOnZoomListener.
     */
    private float scale = 1;
    /**
     * How far the enlarged picture is shifted left (offsetX) and up (offsetY), in view pixels;
     * moveBy keeps each between 0 and the view size times (zoom - 1).
     */
    private float offsetX;
    private float offsetY;
    /** 鱼眼手势的起点与上一点（单指为位置，双指为距离） */
    private float startX;
    private float startY;
    private float lastX;
    private float lastY;
    private float startSpan;
    private float lastSpan;

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ISMSTextureView(Context context) {
        this(context, null);
    }

    public ISMSTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ISMSTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The pinch factor multiplies the current scale and the result is clamped: 6 times
                // 1.5 would be 9, so it stops at 8.
                scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                if (zoomScaleListener != null) {
                    zoomScaleListener.onZoomScale(scale);
                }
                // Moving by zero re-clamps the offsets to the bounds of the new scale and reports
                // the new rectangles.
                moveBy(0, 0);
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // GestureDetector gives the previous position minus the current one. Dragging
                // right therefore makes distanceX negative, lowers offsetX and moves the picture
                // right.
                moveBy(distanceX, distanceY);
                return true;
            }
        });
    }

    public void setOnZoomListener(OnZoomListener listener) {
        zoomListener = listener;
        // Resets scale and offsets without notifying any listener.
        resetZoom();
    }

    public void setOnZoomScaleListener(OnZoomScaleListener listener) {
        zoomScaleListener = listener;
    }

    public void setOnFECPTZActionListener(FECPTZActionListener listener) {
        fecPtzActionListener = listener;
    }

    public void setFECPTZMode(boolean fecPtzMode) {
        this.fecPtzMode = fecPtzMode;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (fecPtzMode && fecPtzActionListener != null) {
            onFecPtzTouch(event);
            return true;
        }
        if (zoomListener == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        // Panning is skipped while a pinch is in progress, so two fingers don't also drag the
        // picture.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    private void onFecPtzTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = lastX = event.getX();
                startY = lastY = event.getY();
                fecPtzActionListener.onFecPtzClick(startX, startY);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startSpan = lastSpan = span(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerCount() == 2) {
                    // With exactly two fingers the indices are 0 and 1, so 1 minus the lifted
                    // index is the finger that stays. Its position becomes the new start and last
                    // point, so the next single-finger move doesn't jump.
                    int index = 1 - event.getActionIndex();
                    startX = lastX = event.getX(index);
                    startY = lastY = event.getY(index);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float span = span(event);
                    // Reports the midpoint of the first two pointers and signed span changes,
                    // positive as the fingers spread. The change is measured both since the last
                    // move and since the second finger went down.
                    fecPtzActionListener.onFecPtzMove(true, (event.getX(0) + event.getX(1)) / 2,
                            (event.getY(0) + event.getY(1)) / 2, span - lastSpan, span - startSpan);
                    lastSpan = span;
                } else {
                    float x = event.getX();
                    float y = event.getY();
                    // Reports unsigned distances: moving from (100, 100) to (103, 104) gives 5 for
                    // both the step and the total from the start.
                    fecPtzActionListener.onFecPtzMove(false, x, y, (float) Math.hypot(x - lastX, y - lastY),
                            (float) Math.hypot(x - startX, y - startY));
                    lastX = x;
                    lastY = y;
                }
                break;
            default:
                break;
        }
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    /**
     * 移动放大后的画面（不超出视图），并报告放大区域
     */
    private void moveBy(float distanceX, float distanceY) {
        // Below 1 the zoom counts as 1, so both offsets clamp to 0 and nothing is reported.
        float zoom = Math.max(1, scale);
        offsetX = Math.max(0, Math.min(getWidth() * (zoom - 1), offsetX + distanceX));
        offsetY = Math.max(0, Math.min(getHeight() * (zoom - 1), offsetY + distanceY));
        if (zoomListener != null && scale >= 1 && getWidth() > 0 && getHeight() > 0) {
            // For a 1000 by 500 view at scale 2 with offsetX 300, the picture is reported at left
            // -300 with size 2000 by 1000, so it always covers the view.
            zoomListener.onZoom(new CustomRect(0, 0, getWidth(), getHeight()),
                    new CustomRect(-offsetX, -offsetY, getWidth() * zoom, getHeight() * zoom));
        }
    }

    private void resetZoom() {
        scale = 1;
        offsetX = 0;
        offsetY = 0;
    }
}
