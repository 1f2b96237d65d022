/*
 * Single-thumb bar that maps an integer value between minValue and maxValue onto a horizontal line
 * inset lineEdges pixels from each side. progress holds the value. updateThumbPosition turns it
 * into thumbX on setProcess and on every onMeasure, and computeValue turns a touched thumbX back
 * into progress. onDraw calls the protected hooks drawBackground and drawForeground around the
 * line so that subclasses can add decoration. During a touch, SeekBarListener receives both the
 * pixel offset and the value.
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

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

/**
 * 进度条 SeekBar
 */
public class HuiSeekBar extends View {

    protected int measuredWidth; // 测量出来的宽
    protected int measuredHeight; // 测量出来的高
    /**
     * The current value, in the minValue..maxValue range; thumbX is recomputed from it whenever
     * the view is measured.
     */
    protected int progress = 0; // 进度

    protected int lineEdges = 30; // 横线 X 轴边距
    protected int lineHeight = 6; // 背景横线高度

    protected int minValue = 0;
    protected int maxValue = 100;

    protected int minWidth = 24; // 背景图宽度
    protected int maxWidth = 208; // 背景图宽度

    protected int minHeight = 24; // 背景图高度
    protected int maxHeight = 208; // 背景图高度
    protected int extraHeight = 10;

    protected int thumbX = lineEdges; // 滑块X轴坐标
    protected SeekBarListener callBack = null; // 进度回调
    /**
     * The line's span in pixels, set only by updateThumbPosition; computeValue divides by it, so
     * it needs a measure with a width above 60 first.
     */
    int lineLength = 0;

    protected Context context;
    protected Drawable progressDrawable;
    protected Bitmap progressBitmap;

    protected Drawable pointDrawable;
    protected Bitmap pointBitmap;

    private Paint overlayPaint; // 覆盖画笔
    private Paint linePaint; // 背景线画笔

    /** 用于在直接 new 对象时调用 */
    public HuiSeekBar(Context context) {
        this(context, null);
    }

    /** XML 里使用时才会调用（系统调用） */
    public HuiSeekBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HuiSeekBar(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs);
        this.context = context;
        TypedArray typedArray = context.
                obtainStyledAttributes(attrs, R.styleable.HuiSeekBar, defStyle, 0);
        progressDrawable = typedArray.getDrawable(R.styleable.HuiSeekBar_progressDrawable);
        // Unlike the interval bar, there is no fallback, so without the attribute no enabled thumb
        // is drawn and the desired size is 0.
        progressBitmap = progressDrawable != null ? drawableToBitmap(progressDrawable) : null;

        // The disabled thumb always uses the grey point image.
        pointDrawable = context.getResources().getDrawable(R.mipmap.hui_seek_point_disable);
        pointBitmap = drawableToBitmap(pointDrawable);
        typedArray.recycle();

        overlayPaint = new Paint(); // 进度画笔
        overlayPaint.setColor(Color.parseColor("#ff0000"));
        overlayPaint.setStyle(Paint.Style.FILL);
        linePaint = new Paint(); // 背景画笔
        linePaint.setColor(Color.parseColor("#CCCCCC"));
        linePaint.setStyle(Paint.Style.FILL);
        lineHeight = (int) context.getResources().getDimension(R.dimen.hui_seek_bar_line_height);
    }

    public int getLineEdges() {
        return lineEdges;
    }

    /**
     * Neither colour setter invalidates, so a new colour shows at the next draw.
     */
    public void setDefaultColor(@ColorInt int progressBackground) {
        linePaint.setColor(progressBackground);
    }

    public void setOverlayColor(@ColorInt int progressOverlay) {
        overlayPaint.setColor(progressOverlay);
    }

    /**
     * Changing the range does not move the thumb until the next setProcess or measure; maxValue
     * must differ from minValue, because the span is a divisor.
     */
    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * The argument is stored as a value in the min..max range without clamping, so a value outside
     * the range puts the thumb past the line ends.
     */
    public void setProcess(int percent) {
        progress = percent;
        // 通过 progress 重新计算 x 轴坐标，并重绘
        updateThumbPosition();
        invalidate();
    }

    // 将Drawable对象转化为Bitmap对象
    protected Bitmap drawableToBitmap(Drawable drawable) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // ARGB_8888 keeps the alpha of a translucent drawable, while opaque drawables use the
        // smaller RGB_565.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ?
                Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 首先通过设置成员变量
     * 然后通过 resolveSizeAndState 重新计算高度
     * 用于测量自定义 view 宽高，
     * widthMeasureSpec， heightMeasureSpec 由 view 父容器根据子 view 的布局参数计算出来
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The desired size is the intrinsic size clamped to 24..208, and the extra 10 pixels of
        // height are added after the spec is resolved.
        int dw = 0;
        int dh = 0;
        if (progressDrawable != null) {
            // 得到最终布局宽 = Math.max(view mininum width, view background image width)
            dw = Math.max(minWidth, Math.min(maxWidth, progressDrawable.getIntrinsicWidth()));
            // 得到最终布局高 = Math.max(view mininum height, view background image height)
            dh = Math.max(minHeight, Math.min(maxHeight, progressDrawable.getIntrinsicHeight()));
        }

        // 根据 child view 的宽度设定确定最后宽度
        measuredWidth = resolveSizeAndState(dw, widthMeasureSpec, 0);
        // 根据 child view 的高度设定确定最后高度
        measuredHeight = resolveSizeAndState(dh, heightMeasureSpec, 0);
        measuredHeight += extraHeight;
        setMeasuredDimension(measuredWidth, measuredHeight);

        // 在修改 view 大小后要重新计算滑块 X 轴坐标
        updateThumbPosition();
    }

    /**
     * 根据进度计算滑块 X 轴坐标
     */
    private void updateThumbPosition() {
        lineLength = measuredWidth - lineEdges * 2;//减去左右两边的边距
        // The multiply comes before the divide to keep precision; with width 260, lineLength is
        // 200, and progress 25 of 0..100 gives 30 + 200 * 25 / 100 = 80.
        thumbX = lineEdges + lineLength * (progress - minValue) / (maxValue - minValue);
    }

    /**
     * onMeasure 后调用，对象自定义的 view 进行绘制，
     * 提供了一个画布。通过invalidate 或者 postInvalidate 会导致 onDraw 的调用
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Decoration hooks wrap the line so that subclass drawing sits under and over it, and the
        // thumb is always drawn last.
        super.onDraw(canvas);
        // 如果 SeekBar 不可用
        if (!isEnabled()) {
            // 绘制刻度线这一类修饰
            drawBackground(canvas);

            // 绘制背景
            RectF lineRect = new RectF(lineEdges, getLineTop(), measuredWidth - lineEdges, getLineBottom());
            canvas.drawRoundRect(lineRect, lineHeight / 2.0f, lineHeight / 2.0f, linePaint);

            // 绘制禁用本身修饰，例如扭曲效果
            drawForeground(canvas);

            // 绘制灰色圆点
            drawDisabledPoint(canvas);
        } else {
            // 绘制刻度线这一类修饰
            drawBackground(canvas);

            // 绘制进度条
            drawProgressLines(canvas);

            // 绘制进度本身修饰，例如扭曲效果
            drawForeground(canvas);

            // 绘制红点
            drawPoint(canvas);
        }
    }

    // 绘制圆点顶部
    protected int getPointTop() {
        // Falls back to the disabled image's height so that both thumb states centre the same way
        // vertically.
        Drawable drawable = progressDrawable != null ? progressDrawable : pointDrawable;
        return (measuredHeight - drawable.getIntrinsicHeight()) / 2;
    }

    // 背景直线两端的圆角的高度
    protected int getLineTop() {
        return (measuredHeight - lineHeight) / 2;
    }

    // 顶部往下加入高度，就是底部 y 轴高度
    protected int getLineBottom() {
        return (measuredHeight + lineHeight) / 2;
    }

    // 绘制可用状态下的进度条
    private void drawProgressLines(Canvas canvas) {
        // 绘制进度条：左侧已选中部分
        RectF lineRect = new RectF(lineEdges, getLineTop(), thumbX, getLineBottom());
        // Red fills from the line start to the thumb centre, and grey fills from there to the
        // right inset.
        canvas.drawRoundRect(lineRect, lineHeight / 2.0f, lineHeight / 2.0f, overlayPaint);

        // 绘制进度条：右侧背景
        lineRect = new RectF(thumbX, getLineTop(), measuredWidth - lineEdges, getLineBottom());
        canvas.drawRoundRect(lineRect, lineHeight / 2.0f, lineHeight / 2.0f, linePaint);
    }

    // 绘制滑动进动的滑块
    private void drawPoint(Canvas canvas) {
        if (progressDrawable != null) {
            // Centres the bitmap on thumbX by shifting it left by half its width.
            int currentX = thumbX - progressDrawable.getIntrinsicWidth() / 2;
            canvas.save();
            canvas.drawBitmap(progressBitmap, currentX, getPointTop(), new Paint());
            canvas.restore();
        }
    }

    // 绘制禁用状态下的滑块
    private void drawDisabledPoint(Canvas canvas) {
        if (pointDrawable != null) {
            int currentX = thumbX - pointDrawable.getIntrinsicWidth() / 2;
            canvas.save();
            canvas.drawBitmap(pointBitmap, currentX, getPointTop(), new Paint());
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
        // 如果进度条不可用，则直接返回，不处理触摸事件
        if (!isEnabled()) {
            return true;
        }
        int x = (int) event.getX();
        // 纵坐标
        int y = (int) event.getY();

        // DOWN and MOVE both jump the thumb to the finger with no hit test, so tapping anywhere on
        // the line sets the value.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                moveThumb(x);
                break;
            case MotionEvent.ACTION_UP:
                notifyTouchEnd();
                break;
            case MotionEvent.ACTION_MOVE:
                moveThumb(x);
                break;
        }
        return true;
    }

    // 通知监听器，停止拖动
    protected void notifyTouchEnd() {
        if (callBack != null) {
            callBack.onTouchEnd();
        }
    }

    /**
     * 设置进度回调
     */
    public void setProcessCallBack(SeekBarListener callBack) {
        this.callBack = callBack;
    }

    // 按下拖动到 x 坐标
    protected void moveThumb(int x) {
        // Clamps to the line ends so that computeValue stays within min..max.
        thumbX = x;
        if (thumbX < lineEdges) {
            thumbX = lineEdges;
        }
        if (thumbX > measuredWidth - lineEdges) {
            thumbX = measuredWidth - lineEdges;
        }
        // Kept as the progress, so a later measure leaves the thumb where it was moved.
        progress = computeValue();
        if (null != callBack) {
            // For thumbX 130 with edges of 30 and a line of 200, this sends (100, 200), and
            // onValueChanged gets 100 * 100 / 200 = 50 for 0..100.
            callBack.onProgressChanged(thumbX - lineEdges, lineLength);
            callBack.onValueChanged(computeValue());
        }
        invalidate();
    }

    private int computeValue() {
        // Inverts updateThumbPosition with truncation; thumbX 81 gives 51 * 100 / 200 = 25, so a
        // round trip can lose a pixel.
        return (thumbX - lineEdges) * (maxValue - minValue) / lineLength + minValue;
    }

    /**
     * Empty hooks for subclasses; the background hook runs before the line, and the foreground
     * hook runs after it but before the thumb.
     */
    protected void drawBackground(Canvas canvas) {
    }

    protected void drawForeground(Canvas canvas) {
    }

    //监听器
    public interface SeekBarListener {

        /**
         * Receives the value in min..max computed from the clamped thumb.
         */
        void onValueChanged(int progress);

        void onTouchEnd();

        //进度变化回调(进度,长度)
        void onProgressChanged(int progress, int length);
    }
}
