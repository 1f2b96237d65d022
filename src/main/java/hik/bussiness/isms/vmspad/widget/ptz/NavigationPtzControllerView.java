/*
 * Draws a round pan-tilt joystick: an outer disc, a highlight for the active one of eight 45°
 * sectors, and a draggable inner stick. Radii and rotated arrow bitmaps are built in onSizeChanged
 * and rebuilt on reattach, because detaching releases them. A drag that starts on the stick moves
 * it inside a clamped circle, and each time the stick enters a new sector, selectOrientation posts
 * onActionMove once. Bringing the stick back inside its own circle, or lifting the finger after a
 * move, posts onActionUp 500 ms later; entering a sector before then cancels that pending call.
 */
package hik.bussiness.isms.vmspad.widget.ptz;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.altelor.GLog;

import hik.bussiness.isms.vmspad.R;

import java.util.HashMap;

/**
 * Description :方向摇动view
 */

public class NavigationPtzControllerView extends View {

    //一般角度是顺时针旋转的
    //目前的角度:上下左右对齐
    //右正：0 ，顺时针（转的角度=减去旋转的角度）

    private int outerCircleBgId;
    /**
     * Drawable ids read in init, 0 when the attribute is missing; loadBitmap then returns null and
     * onDraw draws coloured circles or black sectors instead.
     */
    private int innerCircleBgId;
    private int arrowCircleBgId;

    private Paint basePaint;
    private Paint innerPaint;
    private Paint overlayPaint;
    private Paint arrowPaint;

    /**
     * width and height are the view's own size (see onSizeChanged); width / 2 and height / 2 give
     * the centre.
     */
    private int width, defaultWidth, height, defaultHeight;
    /**
     * 80% of the view's width and height; outerRadius is derived from these rather than from the
     * full size.
     */
    private int scaledWidth, scaledHeight;


    /**
     * Subtracted from each sector's angles so that {@link NavArrowOrientation#UP} is centred at the top
     */
    private int angleOffset = 90;
    private float centerX;
    private float centerY;
    /**
     * Where the stick is drawn: it follows the finger, is held on a limit circle when the finger
     * goes further out, and returns to the centre on release.
     */
    private float pointerX, pointerY;
    private float innerRadius;//内部摇杆
    /**
     * Radius of the outer disc and of every sector path used for hit-testing and fallback
     * highlighting.
     */
    private float outerRadius;
    /**
     * Sector highlighted and reported to the listener; null while the stick sits within its own
     * circle or after release.
     */
    private NavArrowOrientation currentOrientation;
    /**
     * Sector that last fired an event; selectOrientation skips it, so staying in one sector posts
     * onActionMove only once.
     */
    private NavArrowOrientation lastOrientation;
    private OrientationChangeListener orientationListener;
    /**
     * Whether the gesture began on the stick; only such gestures move it, and handleTouch returns
     * this value.
     */
    private boolean pressedInside = false;
    private Bitmap outerBitmap;
    private Bitmap innerBitmap;
    private final RectF outerRect = new RectF();
    private final RectF innerRect = new RectF();
    /**
     * One rotated arrow bitmap per direction, filled in onSizeChanged; when empty, drawHighlight
     * draws the sector instead.
     */
    private final HashMap<NavArrowOrientation, Bitmap> arrowBitmaps = new HashMap<>();
    /**
     * Set when a sector event is posted and cleared when the stick comes back or is released; only
     * then is onActionUp scheduled, so a tap without a drag sends nothing.
     */
    private boolean isMoving;

    public NavigationPtzControllerView(Context context, AttributeSet attrs,
                                       int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public NavigationPtzControllerView(Context context) {
        this(context, null);
    }

    public NavigationPtzControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the three image ids, creates the paints and fixes the default size and sector offset;
     * bitmaps are loaded later, in onSizeChanged.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.navigation_ptz_view);
        outerCircleBgId = a.getResourceId(
                R.styleable.navigation_ptz_view_navigation_ptz_outer_circle_bg, 0);
        innerCircleBgId = a.getResourceId(
                R.styleable.navigation_ptz_view_navigation_ptz_inter_circle_bg, 0);
        arrowCircleBgId = a.getResourceId(
                R.styleable.navigation_ptz_view_navigation_ptz_arrow_circle_bg, 0);
        a.recycle();
        basePaint = createPaint();
        innerPaint = createPaint();
        overlayPaint = createPaint();
        arrowPaint = createPaint();

        // The default side is a fifth of the longer screen side; for example, 1920 × 1200 gives
        // 384.
        defaultHeight = defaultWidth = Math.max(getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels) / 5;

        // Integer division: 360 / 8 = 45, 45 / 2 = 22, plus 90 gives 112. Canvas angles start at
        // the right and grow clockwise, so UP spans −112° to −67°, centred near −90°, straight up.
        angleOffset = 360 / NavArrowOrientation.values().length / 2 + 90;
    }

    private Paint createPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        return paint;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureWidth(widthMeasureSpec),
                measureHeight(heightMeasureSpec));
    }

    /**
     * EXACTLY gives the spec size plus padding; any other mode, including AT_MOST, gives the
     * default size plus padding.
     */
    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = 0;
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize + getPaddingLeft() + getPaddingRight();
        } else {
            result = defaultWidth + getPaddingLeft() + getPaddingRight();
        }
        return result;
    }

    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = 0;
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize + getPaddingTop() + getPaddingBottom();
        } else {
            result = defaultHeight + getPaddingTop() + getPaddingBottom();
        }
        return result;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Keeps the view's own width and height so the centre lies in the middle of both sides.
        this.width = w;
        this.height = h;

        // 0.79999995 rounds down: a 400-pixel side gives 319.99998, which the cast turns into 319.
        scaledWidth = (int) (width * Math.abs(0.79999995f));
        scaledHeight = (int) (height * Math.abs(0.79999995f));

        pointerX = width / 2;
        pointerY = height / 2;

        centerX = width / 2;
        centerY = height / 2;


        // Half the scaled size minus the largest padding, on the smaller axis; a 400 × 400 view
        // without padding gives 319 / 2 = 159.
        outerRadius = Math.min(Math.min(scaledWidth / 2 - getPaddingLeft(),
                scaledWidth / 2 - getPaddingRight()), Math.min(scaledHeight / 2
                - getPaddingTop(), scaledHeight / 2 - getPaddingBottom()));
        // The stick is 38% of the outer radius: 159 gives about 60.4.
        innerRadius = outerRadius * 0.38f;

        outerBitmap = loadBitmap(outerCircleBgId);
        outerRect.set((int) (centerX - outerRadius),
                (int) (centerY - outerRadius), (int) (centerX + outerRadius),
                (int) (centerY + outerRadius));

        innerBitmap = loadBitmap(innerCircleBgId);

        for (NavArrowOrientation orientation : NavArrowOrientation.values()) {
            // UP keeps the image unturned, and each later direction turns 45° further clockwise,
            // matching the enum order.
            int rotate = 360 * orientation.ordinal() / NavArrowOrientation.values().length;
            Bitmap arrowBitmap = rotateBitmap(loadBitmap(arrowCircleBgId), rotate);
            // With no arrow image every result is null, so the map stays empty and drawHighlight
            // draws sectors.
            if (arrowBitmap != null) {
                arrowBitmaps.put(orientation, arrowBitmap);
            }
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        outerBitmap = null;
        innerBitmap = null;
        if (arrowBitmaps != null && !arrowBitmaps.isEmpty()) {
            // The bitmap that loadBitmap returns for the arrow resource is skipped, since
            // createBitmap can hand back its source unchanged for a 0° turn; only the other copies
            // are recycled.
            Bitmap source = loadBitmap(arrowCircleBgId);
            for (Bitmap bitmap : arrowBitmaps.values()) {
                if (bitmap != null && bitmap != source && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            arrowBitmaps.clear();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onSizeChanged does not run again when a reattached view keeps its size, so it is called
        // here to rebuild the bitmaps released on detach.
        if (getWidth() > 0 && getHeight() > 0) {
            onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制外部背景
        if (outerBitmap != null) {
            canvas.drawBitmap(outerBitmap, null, outerRect, basePaint);
        } else {
            basePaint.setColor(Color.BLUE);
            basePaint.setStyle(Style.FILL_AND_STROKE);
            canvas.drawCircle(centerX, centerY, outerRadius, basePaint);
        }
        //绘制点击方向
        drawHighlight(canvas);
        //绘制内部摇杆
        if (innerBitmap != null) {
            // The stick image is stretched to a square of side 2 × innerRadius around the pointer,
            // with edges rounded up to whole pixels.
            final int halfWidth = (int) Math.ceil(pointerX - innerRadius);
            final int halfHeight = (int) Math.ceil(pointerY - innerRadius);
            final int spanX = (int) Math.ceil(pointerX + innerRadius);
            final int spanY = (int) Math.ceil(pointerY + innerRadius);
            innerRect.set(halfWidth, halfHeight, spanX, spanY);
            canvas.drawBitmap(innerBitmap, null, innerRect, innerPaint);
        } else {
            innerPaint.setColor(Color.YELLOW);
            innerPaint.setStyle(Style.FILL_AND_STROKE);
            canvas.drawCircle(pointerX, pointerY, innerRadius, innerPaint);
        }
    }

    private void drawHighlight(Canvas canvas) {
        // Fallback when no arrow images exist: the active sector is filled black.
        if (arrowBitmaps == null || arrowBitmaps.isEmpty()) {
            arrowPaint.setColor(Color.BLACK);
            arrowPaint.setStyle(Style.FILL_AND_STROKE);
            for (NavArrowOrientation orientation : NavArrowOrientation
                    .values()) {
                if (currentOrientation != null
                        && orientation == currentOrientation) {
                    // For RIGHT (ordinal 2): start 90 − 112 = −22 and end 135 − 112 = 23, a 45°
                    // wedge centred just right of horizontal.
                    int stratAngle = orientation.ordinal() * 360
                            / NavArrowOrientation.values().length
                            - angleOffset;
                    int sweepAngle = (orientation.ordinal() + 1) * 360
                            / NavArrowOrientation.values().length
                            - angleOffset;
                    Path path = createSectorPath(width / 2, height / 2,
                            outerRadius, stratAngle, sweepAngle);
                    canvas.drawPath(path, arrowPaint);
                    // Returning here skips the grey centre disc, so in this mode that disc is
                    // drawn only while no sector is active.
                    return;
                }
            }
        } else {
            if (currentOrientation != null) {
                Bitmap bitmap = arrowBitmaps.get(currentOrientation);
                switch (currentOrientation) {
                    case UP:
                    case DOWN:
                    case LEFT:
                    case RIGHT:
                        canvas.drawBitmap(bitmap, null, outerRect, basePaint);
                        break;
                    case UP_RIGHT:
                    case RIGHT_DOWN:
                    case LEFT_UP:
                    case DOWN_LEFT:
                        // A 45° turn widens a square image's bounds by √2, so diagonal arrows go
                        // into a square of half-side √2 × outerRadius to keep the same scale as
                        // the straight ones.
                        double radius = Math.sqrt(Math.pow(outerRadius, 2) + Math.pow(outerRadius, 2));
                        RectF rect = new RectF((int) (centerX - radius),
                                (int) (centerY - radius), (int) (centerX + radius),
                                (int) (centerY + radius));
                        canvas.drawBitmap(bitmap, null, rect, basePaint);
                        break;
                }

            }
        }
        // Half-transparent grey disc at the fixed centre, 90% of the stick radius, drawn before
        // the stick so it shows once the stick is pulled away.
        overlayPaint.setColor(Color.GRAY);
        overlayPaint.setAlpha(125);
        overlayPaint.setStyle(Style.FILL_AND_STROKE);
        canvas.drawCircle(centerX, centerY, innerRadius * 0.9f, overlayPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return handleTouch(event);
    }

    private boolean handleTouch(MotionEvent event) {
        boolean isInsideInnerCircle = false;
        float x = event.getX();
        float y = event.getY();

        // This is the squared distance from the centre, compared with innerRadius² so no square
        // root is needed.
        double distanceFromCenter = Math.pow(x - width / 2, 2)
                + Math.pow(y - height / 2, 2);
        if (distanceFromCenter <= Math.pow(innerRadius, 2)) {
            isInsideInnerCircle = true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down only counts when it lands on the stick; elsewhere pressedInside becomes
                // false and the rest of the gesture is ignored.
                if (isInsideInnerCircle) {
                    pointerX = x;
                    pointerY = y;
                }
                pressedInside = isInsideInnerCircle;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressedInside) {

                    // Back inside the stick's circle, the stick follows freely and the orientation
                    // clears; if a move had been reported, onActionUp is scheduled 500 ms later.
                    if (isInsideInnerCircle) {
                        pointerX = x;
                        pointerY = y;
                        currentOrientation = null;
                        lastOrientation = null;
                        if (isMoving) {
                            isMoving = false;
                            this.removeCallbacks(moveRunnable);
                            this.postDelayed(actionUpRunnable, 500);
                        }
                    } else {
                        // dx / ds and dy / ds are the direction's cosine and sine, so the offsets
                        // mark a point 1.2 × (outerRadius − innerRadius) from the centre toward
                        // the finger.
                        float dx = Math.abs(width / 2 - x);
                        float dy = Math.abs(height / 2 - y);
                        float ds = (float) Math.sqrt(Math.pow(dx, 2)
                                + Math.pow(dy, 2));
                        // 1.2 lets the stick move slightly past the border
                        final float offsetY = (outerRadius - innerRadius)
                                * (dy / ds) * 1.2f;
                        final float offsetX = (outerRadius - innerRadius)
                                * (dx / ds) * 1.2f;
                        // Both offsets share one factor, so the finger passes the limit in x
                        // whenever it does in y (up to rounding), and these branches clamp the
                        // stick onto the limit circle in the finger's quadrant. With outer 159 and
                        // inner 60.4 the limit is 118.3, so a touch 150 right of centre puts the
                        // stick 118.3 right.
                        if (x >= width / 2 + offsetX && y >= height / 2 + offsetY) {
                            pointerX = width / 2 + offsetX;
                            pointerY = height / 2 + offsetY;
                        } else if (x <= width / 2 - offsetX && y >= height / 2 + offsetY) {
                            pointerX = width / 2 - offsetX;
                            pointerY = height / 2 + offsetY;
                        } else if (x >= width / 2 + offsetX && y <= height / 2 - offsetY) {
                            pointerX = width / 2 + offsetX;
                            // height / 2 is the vertical centre.
                            pointerY = height / 2 - offsetY;
                        } else if (x <= width / 2 - offsetX && y <= height / 2 - offsetY) {
                            pointerX = width / 2 - offsetX;
                            pointerY = height / 2 - offsetY;
                        } else {
                            pointerX = x;
                            pointerY = y;
                        }
                        // The limit is 0.744 × outerRadius, so the stick centre always lies within
                        // the sector paths of radius outerRadius.
                        selectOrientation(pointerX, pointerY, ds);
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release or cancel of a stick gesture recentres the stick and, after a reported
                // move, schedules onActionUp 500 ms later.
                if (pressedInside) {
                    pointerX = width / 2;
                    pointerY = height / 2;
                    lastOrientation = null;
                    currentOrientation = null;
                    if (isMoving) {
                        isMoving = false;
                        this.removeCallbacks(moveRunnable);
                        this.postDelayed(actionUpRunnable, 500);
                    }

                    invalidate();
                }
                break;

            default:
                break;
        }
        // Returning false on a down outside the stick makes the framework stop sending this
        // gesture's later events here.
        return pressedInside;
    }

    /**
     * Tests the stick position against each sector in enum order and stops at the first one that
     * contains it.
     */
    private void selectOrientation(final float pX, final float pY, float ds) {
        for (NavArrowOrientation orientation : NavArrowOrientation.values()) {
            int stratAngle = orientation.ordinal() * 360
                    / NavArrowOrientation.values().length - angleOffset;
            int sweepAngle = (orientation.ordinal() + 1) * 360
                    / NavArrowOrientation.values().length - angleOffset;
            Path path = createSectorPath(width / 2, height / 2,
                    outerRadius, stratAngle, sweepAngle);
            // Region.setPath needs a clip; the full view bounds enclose every sector, since
            // outerRadius is under half the view.
            final Region clip = new Region();
            clip.set(0, 0, this.width, this.height);

            //判断点是否再扇形区域
            Region region = new Region();
            boolean evaultValue = region.setPath(path, clip);
            // contains takes whole pixels, so the pointer is truncated; a point that more than one
            // sector contains goes to the first in enum order.
            if (evaultValue && region.contains((int) pX, (int) (pY))
                    && lastOrientation != orientation) {
                isMoving = true;
                currentOrientation = orientation;
                this.removeCallbacks(moveRunnable);
                // Entering a sector cancels a pending onActionUp and any unrun move event, then
                // posts one move event for the new sector.
                this.removeCallbacks(actionUpRunnable);
                this.post(moveRunnable);
                lastOrientation = orientation;
                break;
            }
        }
    }

    /**
     * Runs on the UI thread after the touch handler returns and reads currentOrientation then;
     * each path that clears it while isMoving also removes this callback.
     */
    private Runnable moveRunnable = new Runnable() {
        @Override
        public void run() {
            if (orientationListener != null) {
                GLog.d("NavigationPtzControllerView", "onActionMove::" + currentOrientation);
                // Velocity is always passed as 0.
                orientationListener.onActionMove(currentOrientation, 0);
            }
        }
    };

    /**
     * Posted 500 ms after the stick returns or is released following a move; a new sector entry
     * within that time removes it.
     */
    private final Runnable actionUpRunnable = new Runnable() {
        @Override
        public void run() {
            if (orientationListener != null) {
                GLog.d("NavigationPtzControllerView", "onActionUp::");
                orientationListener.onActionUp();
            }
        }
    };

    /**
     * Builds a wedge: the two lines form a triangle that closes implicitly when filled, and addArc
     * adds the circular segment as its own contour, so the filled path covers the sector. The last
     * argument is an end angle, and addArc gets the difference as its sweep; all angles are in
     * degrees.
     */
    private Path createSectorPath(final float sX, final float sY,
                                  final float radius, final float sAngle, final float sSweep) {
        final RectF oval = new RectF(sX - radius, sY - radius, sX + radius,
                sY + radius);
        final Path sPath = new Path();
        sPath.moveTo(sX, sY);
        sPath.lineTo((float) (sX + radius * Math.cos(sAngle * Math.PI / 180)),
                (float) (sY + radius * Math.sin(sAngle * Math.PI / 180)));
        sPath.lineTo((float) (sX + radius * Math.cos(sSweep * Math.PI / 180)),
                (float) (sY + radius * Math.sin(sSweep * Math.PI / 180)));
        sPath.addArc(oval, sAngle, sSweep - sAngle);

        return sPath;
    }

    private Bitmap loadBitmap(int resId) {
        // 0 is the default for an unset attribute, so a missing image yields null.
        if (resId <= 0) {
            return null;
        }
        // The drawable must be a BitmapDrawable, or the cast throws ClassCastException.
        BitmapDrawable bd = ((BitmapDrawable) getContext().getResources()
                .getDrawable(resId));
        if (bd == null) {
            return null;
        }
        return bd.getBitmap();
    }

    /**
     * 让 Bitmap 顺时针旋转
     *
     * @param b     需要旋转的 Bitmap
     * @param angle 旋转角度（顺时针x）
     * @return 旋转后的 Bitmap
     */
    private Bitmap rotateBitmap(Bitmap b, float angle) {
        if (b == null) {
            return null;
        }
        Matrix m = new Matrix();
        m.postRotate(angle);
        // With a rotation matrix, createBitmap sizes the result to the rotated bounds and filters
        // the pixels, so diagonal copies are larger than the source.
        return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
    }

    public void setOnChangeNavArrowOrientationListener(
            OrientationChangeListener listener) {
        this.orientationListener = listener;
    }

    /**
     * Gets one onActionMove per sector entry and, after a drag, one onActionUp; both arrive
     * through posted runnables, not from inside the touch handler.
     */
    public interface OrientationChangeListener {
        void onActionUp();

        /**
         * @param orientation 滚动的方向
         * @param velocity    摇动杆的速度
         */
        void onActionMove(NavArrowOrientation orientation, float velocity);
    }
}
