/*
 * Draws a horizontal line with two thumbs that mark an interval, and lets a touch drag whichever
 * thumb is nearer. thumbX holds the last clamped touch x, while leftX and rightX hold the left
 * edges of the two thumb bitmaps, and selectedPoint says which of them follows thumbX. When
 * enabled, onDraw paints grey, red and grey segments, then drawPoints copies thumbX into the
 * selected thumb's edge and draws both bitmaps. ACTION_DOWN goes to touchDown, ACTION_MOVE to
 * touchMove, and both report thumbX to ProcessCallBack and invalidate. ACTION_UP ends with
 * onTouchEnd. Because leftX and rightX change only during a draw, the selected thumb's stored edge
 * trails thumbX until the next onDraw.
 */
package hik.com.hui.huiseekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import hik.com.hui.huiseekbar.log.LogUtil;

/**
 * 区间范围 SeekBar
 */
public class HuiIntervalSeekBar extends View {

    int measuredWidth; // 测量出来的宽
    int measuredHeight; // 测量出来的高

    private int lineEdges = 30; // 横线 X 轴边距
    protected int lineHeight = 6; // 背景横线高度
    int minWidth = 24; // 背景图宽度
    int maxWidth = 208; // 背景图宽度
    int minHeight = 24; // 背景图高度
    int maxHeight = 208; // 背景图高度
    int extraHeight = 10;
    /**
     * Holds -1 until the first enabled draw, which sets it once; later measures do not move the
     * thumbs vertically.
     */
    int pointTop = -1;

    /**
     * The thumb's centre in pixels, clamped between lineEdges and measuredWidth - lineEdges.
     */
    int thumbX = lineEdges; // 滑块X轴坐标
    /**
     * These are bitmap left edges, not centres; a centre is edge + intrinsic width / 2.
     */
    int leftX;
    int rightX;
    /**
     * Identifiers compared with selectedPoint; because the right thumb starts selected, a draw
     * before any touch moves the right thumb.
     */
    int leftPoint = 0;
    int rightPoint = 1;
    int selectedPoint = rightPoint; // 默认右边是选中点

    private Paint linePaint; // 横线背景画笔
    private Paint overlayPaint; // 覆盖物背景画笔
    private ProcessCallBack callBack = null; // 进度回调

    private Context context;
    private Drawable progressDrawable;
    private Bitmap progressBitmap;// 左边选择点
    private Bitmap redPointBitmap;// 右边选择点

    private Drawable disabledPointDrawable;
    private Bitmap disabledPointBitmap;// 禁用状态下的点

    /** 用于在直接 new 对象时调用 */
    public HuiIntervalSeekBar(Context context) {
        this(context, null);
    }

    /** XML 里使用时才会调用（系统调用） */
    public HuiIntervalSeekBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HuiIntervalSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        this.context = context;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HuiSeekBar, defStyleAttr, 0);
        progressDrawable = ta.getDrawable(R.styleable.HuiSeekBar_progressDrawable);
        // Without the progressDrawable attribute the red point image is used, so progressDrawable
        // is never null after this.
        if (progressDrawable == null) {
            progressDrawable = context.getResources().getDrawable(R.mipmap.hui_seek_point_red);
        }
        progressBitmap = drawableToBitmap(progressDrawable);
        // The right thumb always uses the red point image, whatever progressDrawable the layout
        // gives.
        redPointBitmap = drawableToBitmap(context.getResources().getDrawable(
                R.mipmap.hui_seek_point_red));
        disabledPointDrawable = context.getResources().getDrawable(R.mipmap.hui_seek_point_disable);
        disabledPointBitmap = drawableToBitmap(disabledPointDrawable);
        // Both thumbs start stacked at the line start; with a 40 px drawable, leftX = rightX = 30
        // - 20 = 10.
        leftX = thumbX - progressDrawable.getIntrinsicWidth() / 2;
        rightX = thumbX - progressDrawable.getIntrinsicWidth() / 2;
        ta.recycle();

        overlayPaint = new Paint(); // 进度画笔
        overlayPaint.setColor(Color.parseColor("#ff0000"));
        overlayPaint.setStyle(Paint.Style.FILL);
        linePaint = new Paint(); // 背景画笔
        linePaint.setColor(Color.parseColor("#CCCCCC"));
        linePaint.setStyle(Paint.Style.FILL);
        // Replaces the default of 6 with the dimension resource, so the field value is this
        // resource from here on.
        lineHeight = (int) context.getResources().getDimension(R.dimen.hui_seek_bar_line_height);
    }

    // 将Drawable对象转化为Bitmap对象
    private static Bitmap drawableToBitmap(Drawable drawable) {
        // The bitmap takes the drawable's intrinsic size, and Bitmap.createBitmap throws if either
        // size is zero or negative.
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // A non-opaque drawable gets ARGB_8888 so its alpha is kept; an opaque one gets the
        // smaller RGB_565.
        Bitmap.Config config =
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Replaces only the disabled-state thumb image and does not invalidate, so the change shows at
     * the next draw.
     */
    public void setDrawableRes(int drawableRes) {
        disabledPointDrawable = context.getResources().getDrawable(drawableRes);
        disabledPointBitmap = drawableToBitmap(disabledPointDrawable);
        LogUtil.debug(" " + disabledPointDrawable);
    }

    /**
     * 用于测量自定义 view 宽高，
     * widthMeasureSpec， heightMeasureSpec 由 view 父容器根据子 view 的布局参数计算出来
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The desired size is the drawable's intrinsic size clamped to 24..208; for example 40
        // stays 40, 300 becomes 208 and 10 becomes 24.
        int dw = 0;
        int dh = 0;
        if (progressDrawable != null) {
            // 得到最终布局宽 = Math.max(view mininum width, view background image width)
            dw = Math.max(minWidth, Math.min(maxWidth, progressDrawable.getIntrinsicWidth()));
            // 得到最终布局高 = Math.max(view mininum height, view background image height)
            dh = Math.max(minHeight, Math.min(maxHeight, progressDrawable.getIntrinsicHeight()));
        }

        measuredWidth = resolveSizeAndState(dw, widthMeasureSpec, 0);
        measuredHeight = resolveSizeAndState(dh, heightMeasureSpec, 0);
        LogUtil.debug("measuredWidth " + measuredWidth + " , widthMeasureSpec" + widthMeasureSpec);
        // The 10 extra pixels are added after the spec is resolved, so an EXACTLY 60 height
        // measures as 70.
        measuredHeight += extraHeight;
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    protected int getLineTop() {
        // Centres the line vertically with integer division; for height 50 and lineHeight 6, the
        // top is 22 and the bottom is 28.
        return (measuredHeight - lineHeight) / 2; // 背景直线两端的圆角的高度
    }

    protected int getLineBottom() {
        return (measuredHeight + lineHeight) / 2; // 背景直线两端的圆角的高度
    }

    /**
     * 对自定义的 view 进行绘制，
     * 提供了一个画布。通过invalidate 或者 postInvalidate 会导致 onDraw 的调用
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 如果 SeekBar 不可用
        if (!isEnabled()) { 
            // 绘制背景
            RectF lineRect = new RectF(lineEdges, getLineTop(), measuredWidth - lineEdges, getLineBottom());
            // When disabled, the whole line from lineEdges to the right inset is drawn grey with
            // no red interval.
            canvas.drawRoundRect(lineRect, lineHeight / 2.0f, lineHeight / 2.0f, linePaint);

            // 绘制两个圆点
            drawDisabledPoints(canvas);
        } else {
            // 绘制进度条
            drawSelectedLines(canvas);

            // 绘制两个圆点
            drawPoints(canvas);
        }
    }

    private void drawSelectedLines(Canvas canvas) {
        // Converts both stored edges to centres. The centre nearer to thumbX is then replaced by
        // thumbX, so the segment follows the finger before drawPoints updates the edges.
        int mLeftCenterX = leftX + progressDrawable.getIntrinsicWidth() / 2;
        int mRightCenterX = rightX + progressDrawable.getIntrinsicWidth() / 2;
        // A tie goes to the right thumb. For example, with edges 90 and 190, width 40 and thumbX
        // 200, the centres are 110 and 210, the right centre becomes 200, and red spans 110..200.
        if (Math.abs(thumbX - mLeftCenterX) < Math.abs(thumbX - mRightCenterX)) {
            mLeftCenterX = thumbX;
        } else {
            mRightCenterX = thumbX;
        }

        // 绘制进度条：左侧背景
        RectF lineRect = new RectF(lineEdges, getLineTop(), mLeftCenterX, getLineBottom());
        canvas.drawRoundRect(lineRect, lineHeight / 2.0f, lineHeight / 2.0f, linePaint);

        // 绘制进度条：选中状态高亮
        lineRect = new RectF(mLeftCenterX, getLineTop(), mRightCenterX, getLineBottom());
        canvas.drawRoundRect(lineRect, lineHeight / 2.0f, lineHeight / 2.0f, overlayPaint);

        // 绘制进度条：右侧背景
        lineRect = new RectF(mRightCenterX, getLineTop(), measuredWidth - lineEdges, getLineBottom());
        canvas.drawRoundRect(lineRect, lineHeight / 2.0f, lineHeight / 2.0f, linePaint);
    }

    private void drawPoints(Canvas canvas) {
        if (pointTop == -1) {
            // Centres the thumb bitmaps vertically in the measured height, including the extra
            // height.
            pointTop = (measuredHeight - progressDrawable.getIntrinsicHeight()) / 2;
        }
        if (progressDrawable != null) {
            // Turns the centre thumbX into a left edge and stores it only for the selected thumb;
            // the other keeps its last edge.
            int currentX = thumbX - progressDrawable.getIntrinsicWidth() / 2;
            canvas.save();
            if (selectedPoint == leftPoint) {
                leftX = currentX;
                canvas.drawBitmap(progressBitmap, leftX, pointTop, new Paint());
                canvas.drawBitmap(redPointBitmap, rightX, pointTop, new Paint());
            } else {
                rightX = currentX;
                canvas.drawBitmap(progressBitmap, leftX, pointTop, new Paint());
                canvas.drawBitmap(redPointBitmap, rightX, pointTop, new Paint());
            }
            canvas.restore();
        }
    }

    private void drawDisabledPoints(Canvas canvas) {
        if (disabledPointDrawable != null) {
            canvas.save();
            // When disabled, both thumbs are drawn at their last edges with a fixed top of
            // extraHeight / 2 rather than pointTop.
            canvas.drawBitmap(disabledPointBitmap, leftX, extraHeight / 2, new Paint());
            canvas.drawBitmap(disabledPointBitmap, rightX, extraHeight / 2, new Paint());
            canvas.restore();
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        return super.onCreateDrawableState(extraSpace);
    }

    // 触摸响应
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view still returns true, so it consumes touches without moving anything.
        if (!isEnabled()) {
            return true;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        LogUtil.debug(String.format("(x, y) = (%d, %d)", x, y));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(x);
                break;
            case MotionEvent.ACTION_UP:
                if (callBack != null) {
                    callBack.onTouchEnd();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                touchMove(x);
                break;
        }
        // Returning true for every action keeps the MOVE and UP events coming after a DOWN.
        return true;
    }

    /**
     * 设置进度回调
     */
    public void setProcessCallBack(ProcessCallBack callBack) {
        this.callBack = callBack;
    }

    // 按下位置
    protected void touchDown(int x) {
        // Clamps the touch to the line ends, the same range that drawSelectedLines and touchMove
        // assume.
        thumbX = x;
        if (thumbX < lineEdges) {
            thumbX = lineEdges;
        }
        if (thumbX > measuredWidth - lineEdges) {
            thumbX = measuredWidth - lineEdges;
        }
        // 判断按下哪个滑块
        int mLeftCenterX = leftX + progressDrawable.getIntrinsicWidth() / 2;
        int mRightCenterX = rightX + progressDrawable.getIntrinsicWidth() / 2;
        // Picks the thumb with the nearer centre, and ties go right; since both thumbs start
        // stacked, the first touch always selects the right one.
        if (Math.abs(thumbX - mLeftCenterX) < Math.abs(thumbX - mRightCenterX)) {
            selectedPoint = leftPoint;
        } else {
            selectedPoint = rightPoint;
        }
        if (null != callBack) {
            // The value reported is the pixel x of the thumb centre, not a position in a value
            // range.
            callBack.onValueChanged(thumbX);
        }
        invalidate();
    }

    // 按下移动
    private void touchMove(int x) {
        LogUtil.debug("curPoint=" + selectedPoint + ", mLeftX=" + leftX + ", mRightX=" + rightX);
        thumbX = x;
        // The left thumb may not pass the right thumb's stored edge, and the right thumb may not
        // pass the left thumb's edge; the outer limits stay at the line ends.
        int mMaxX = measuredWidth - lineEdges;
        int mMinX = lineEdges;
        if (selectedPoint == leftPoint) {
            mMaxX = rightX;
        }
        if (selectedPoint == rightPoint) {
            mMinX = leftX;
        }
        if (thumbX < mMinX) {
            // When the other thumb is the limit, the thumb is placed one pixel past its center. For
            // example, with a width of 40 and leftX 100, thumbX becomes 121.
            this.thumbX = selectedPoint == rightPoint
                    ? mMinX + progressDrawable.getIntrinsicWidth() / 2 + 1 : mMinX;
        }
        // When the left thumb passes the limit, it stops one pixel before the right centre; for
        // example, width 40 and rightX 200 give thumbX 219.
        if (thumbX > mMaxX) {
            this.thumbX = selectedPoint == leftPoint
                    ? mMaxX + progressDrawable.getIntrinsicWidth() / 2 - 1 : mMaxX;
        }
        if (null != callBack) {
            callBack.onValueChanged(thumbX);
        }
        invalidate();
    }

    /**
     * 拖动进度回调
     */
    public interface ProcessCallBack {
        /**
         * Receives the clamped thumb centre in view pixels on every DOWN and MOVE.
         */
        void onValueChanged(int progress);

        /**
         * Called on ACTION_UP, and only while the view is enabled.
         */
        void onTouchEnd();
    }
}
