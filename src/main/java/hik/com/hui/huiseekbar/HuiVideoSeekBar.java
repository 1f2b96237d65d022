/*
 * Draws a horizontal seek track with two time labels and a thumb bitmap, and lets the user drag
 * the thumb. onMeasure caches the measured size, and updatePointPosition turns progress into the
 * thumb centre pointX. moveTo does the reverse, turning a touch x into pointX and then into
 * progress. onDraw reads pointX and the cached size: when enabled it draws a coloured part left of
 * the thumb and a grey part right of it, and when disabled it draws a full grey track with a
 * separate thumb image. Touch moves and lifts are reported through ProcessCallback.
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

import hik.com.hui.huiseekbar.log.LogUtil;

public class HuiVideoSeekBar extends View{

    /**
     * Horizontal inset of both track ends from the view edges; it is also the lowest and highest x
     * the thumb centre may take.
     */
    private int lineEdges = 150;  //直线线距手机边界的长度
    protected int lineHeight = 6;  //直线线框的高度
    protected int minValue = 0;   //最小刻度值
    protected int maxValue = 100;   //最大刻度值

    private int progress = 0;

    /**
     * Set in onMeasure and read by every drawing and mapping method, so they hold 0 until the
     * first measure pass.
     */
    int measuredWidth;
    int measuredHeight;

    int minWidth = 24;
    int maxWidth = 208;
    int minHeight = 24;
    int maxHeight = 208;

    /**
     * Added to the resolved height in onMeasure, so the view is 30 px taller than resolved; track,
     * thumb and text are centred in that enlarged height.
     */
    int bottomPadding = 30;  //爱点可移动的上下留出的间距

    int lineLength = 0;

    private String leftText = "21:00";
    private String rightText = "1:00:00";

    private int normalTextColor = Color.parseColor("#FFFFFF");
    private int disabledTextColor = Color.parseColor("#99FFFFFF");

    private Paint normalTextPaint;
    private Paint disabledTextPaint;
    /**
     * Computed once from the initial lineEdges (150 / 2 = 75); later setLineEdges calls leave it
     * unchanged.
     */
    private int rightTextOffset = lineEdges / 2;
    private int textBaselineOffset = 10;


    private Paint overlayPaint;
    private Paint linePaint;
    private Drawable progressDrawable;
    private Bitmap progressBitmap;

    private Drawable pointDrawableDisabled;
    private Bitmap pointBitmapDisabled;

    private Context context;
    /**
     * -1 means not yet computed; the first draw, enabled or disabled, fixes the thumb top and
     * later draws reuse it.
     */
    int pointTop = -1;
    int pointX = lineEdges;
    private ProcessCallback callback = null;

    public HuiVideoSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);

        this.context = context;
        // 获取自定义资源
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HuiSeekBar, defStyleAttr, 0);
        // drawableToBitmap reads this drawable's intrinsic size, so the layout must supply the
        // progressDrawable attribute; the bitmap is built once here and reused on every draw.
        progressDrawable = ta.getDrawable(R.styleable.HuiSeekBar_progressDrawable);
        progressBitmap = drawableToBitmap(progressDrawable);

        pointDrawableDisabled = context.getResources().getDrawable(R.mipmap.hui_seek_point_disable);
        pointBitmapDisabled = drawableToBitmap(pointDrawableDisabled);

        ta.recycle();

        // 设置背景画笔
        overlayPaint = new Paint();
        overlayPaint.setColor(Color.parseColor("#ff0000"));
        overlayPaint.setStyle(Paint.Style.FILL);

        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#555555"));
        linePaint.setStyle(Paint.Style.FILL);

        initTextPaints();

        // Replaces the field default of 6 with the dimension resource for views built from
        // attributes.
        lineHeight = (int) context.getResources().getDimension(R.dimen.hui_seek_bar_line_height);
    }

    public HuiVideoSeekBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HuiVideoSeekBar(Context context) {
        super(context);
        this.context = context;
    }

    public int getLineEdges() {
        return lineEdges;
    }

    public void setLineEdges(int lineEdges) {
        this.lineEdges = lineEdges;
    }

    /**
     * 刻度距离view左右两端的间距
     *
     * @param space
     */
    public void setTextWidthSpace(int space) {
        // Only lineEdges changes here; lineLength and pointX are recalculated at the next
        // updatePointPosition, which runs on setProcess or the next measure.
        setLineEdges(space);
        invalidate();
    }

    /**
     * 设置默认进度条进度颜色
     *
     * @param color color
     */
    public void setDefaultColor(@ColorInt int color) {
        linePaint.setColor(color);
    }

    /**
     * 设置进度条已拖动部分的颜色
     *
     * @param color color
     */
    public void setOverlayColor(@ColorInt int color) {
        overlayPaint.setColor(color);
    }

    /**
     * 设置最小刻度值
     *
     * @param minValue 最小刻度值
     */
    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    /**
     * 设置最大刻度值
     *
     * @param maxValue 最大刻度值
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * 设置进度
     *
     * @param progress 进度
     */
    public void setProcess(int progress) {
        // The thumb position is derived from the new progress right away, so the following draw
        // shows it.
        this.progress = progress;
        updatePointPosition();
        invalidate();
    }

    /**
     * 将可绘制的图像转换为位图
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        /* 取 drawable 的长宽 */
        int w = drawable.getIntrinsicWidth();
        // Drawables with any transparency get ARGB_8888 to keep alpha; opaque ones use RGB_565,
        // which takes two bytes per pixel.
        int h = drawable.getIntrinsicHeight();

        /* 取 drawable 的颜色格式 */
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        /* 建立对应 bitmap */
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        /* 建立对应 bitmap 的画布 */
        Canvas canvas = new Canvas(bitmap);
        // A drawable paints only inside its bounds, so they must cover the whole bitmap before
        // draw.
        drawable.setBounds(0, 0, w, h);
        /* 把 drawable 内容画到画布中 */
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 设置进度的宽高
        int width = 0;
        int height = 0;
        // 获取进度条
        Drawable progressDrawable = this.progressDrawable;
        // The desired size is the drawable size clamped to 24..208, e.g. an intrinsic width of 300
        // becomes min(208, 300) = 208, and 10 becomes max(24, 10) = 24; with no drawable it stays
        // 0.
        if (progressDrawable != null) {
            // 宽度
            width = Math.max(minWidth, Math.min(maxWidth, progressDrawable.getIntrinsicWidth()));
            // 高度
            height = Math.max(minHeight, Math.min(maxHeight, progressDrawable.getIntrinsicHeight()));
        }

        // 通过Measure 重新测量
        measuredWidth = View.resolveSizeAndState(width, widthMeasureSpec, 0);
        measuredHeight = View.resolveSizeAndState(height, heightMeasureSpec, 0);
        LogUtil.debug("measuredWidth " + measuredWidth + " , widthMeasureSpec" + widthMeasureSpec);

        // The padding is added after resolving, so it applies even when the parent gave an exact
        // size.
        measuredHeight += bottomPadding;
        setMeasuredDimension(measuredWidth, measuredHeight);  // 设置带进度条的宽高
        // Recalculated after each measure so pointX follows the new width for the stored progress.
        updatePointPosition();
    }

    private void updatePointPosition() {
        lineLength = measuredWidth - lineEdges * 2;
        // Multiplying before dividing keeps integer precision; e.g. width 1000, lineEdges 150
        // gives lineLength 700, and progress 50 of 0..100 gives 700 * 50 / 100 + 150 = 500.
        // maxValue must differ from minValue.
        pointX = lineLength * (progress - minValue) / (maxValue - minValue) + lineEdges;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The disabled path draws and returns early, so the coloured progress part is never drawn
        // while disabled.
        if (!isEnabled()) {
            // 绘制默认背景
            RectF defaultLine = new RectF(lineEdges, getLineTop(), measuredWidth - lineEdges, getLineBottom());
            canvas.drawRoundRect(defaultLine, lineHeight / 2f, lineHeight / 2f, linePaint);
            // 绘制禁用图片
            drawDisabledPoint(canvas);
            drawDisabledText(canvas);
            return;
        }

        // 绘制刻度文字
        drawNormalText(canvas);

        // 绘制进度
        drawProgressLine(canvas);
        // 绘制滑块
        drawPoint(canvas);
    }


    public void setTextColorNormal(int textColor) {
        // The paint is updated as well, so the new value reaches the drawn text.
        normalTextColor = textColor;
        if (normalTextPaint != null) {
            normalTextPaint.setColor(textColor);
        }
        invalidate();
    }

    public void setTextColorDisable(int textColor) {
        disabledTextColor = textColor;
        if (disabledTextPaint != null) {
            disabledTextPaint.setColor(textColor);
        }
        invalidate();
    }

    private void initTextPaints() {
        int textSize = context.getResources().getDimensionPixelSize(R.dimen.hui_seek_bar_text_size);

        normalTextPaint = new Paint();
        normalTextPaint.setAntiAlias(true);
        normalTextPaint.setTextSize(textSize);
        normalTextPaint.setColor(normalTextColor);

        disabledTextPaint = new Paint();
        disabledTextPaint.setAntiAlias(true);
        disabledTextPaint.setTextSize(textSize);
        disabledTextPaint.setColor(disabledTextColor);
    }

    private void drawNormalText(Canvas canvas) {
        // Left label starts 10 px from the left edge and right label 10 px left of rightTextOffset
        // from the right edge; the baseline sits textBaselineOffset / 2 = 5 px below the vertical
        // centre.
        canvas.drawText(leftText, 10, measuredHeight / 2 + textBaselineOffset / 2, normalTextPaint);
        canvas.drawText(rightText, measuredWidth - rightTextOffset - 10, measuredHeight / 2 + textBaselineOffset / 2, normalTextPaint);
    }

    private void drawDisabledText(Canvas canvas) {
        canvas.drawText(leftText, 10, measuredHeight / 2 + textBaselineOffset / 2, disabledTextPaint);
        canvas.drawText(rightText, measuredWidth - rightTextOffset - 10, measuredHeight / 2 + textBaselineOffset / 2, disabledTextPaint);
    }

    private void drawProgressLine(Canvas canvas) {
        // Both rectangles meet at pointX, so the coloured part grows and the grey part shrinks as
        // the thumb moves right.
        RectF overLine = new RectF(lineEdges, getLineTop(), pointX, getLineBottom());
        canvas.drawRoundRect(overLine, lineHeight / 2f, lineHeight / 2f, overlayPaint);
        RectF defaultLine = new RectF(pointX, getLineTop(), measuredWidth - lineEdges, getLineBottom());
        canvas.drawRoundRect(defaultLine, lineHeight / 2f, lineHeight / 2f, linePaint);
    }

    private void drawPoint(Canvas canvas) {
        // 获取Drawable
        Drawable drawable = this.progressDrawable;
        if (pointTop == -1) {
            // Centres the thumb vertically in the measured height, bottomPadding included.
            pointTop = measuredHeight / 2 - drawable.getIntrinsicHeight() / 2;
        }
        // 根据Drawable的大小显示对应的Drawable
        if (drawable != null) {
            // 滑块左边的横坐标
            int thumbX = pointX - drawable.getIntrinsicWidth() / 2;

            canvas.save();
            // The bitmap's left edge is half its width left of pointX, so the thumb centre lands
            // on pointX.
            canvas.drawBitmap(progressBitmap, thumbX, pointTop, new Paint());
            canvas.restore();
        }
    }

    private void drawDisabledPoint(Canvas canvas) {
        if (pointTop == -1) {
            pointTop = (measuredHeight - pointDrawableDisabled.getIntrinsicHeight()) / 2;
        }
        // 根据Drawable的大小显示对应的Drawable
        if (pointDrawableDisabled != null) {
            // 滑块左边的横坐标
            int thumbX = pointX - pointDrawableDisabled.getIntrinsicWidth() / 2;

            canvas.save();
            canvas.drawBitmap(pointBitmapDisabled, thumbX, pointTop, new Paint());
            canvas.restore();
        }
    }

    protected int getLineTop() {
        // With measuredHeight 100 and lineHeight 6 the track spans y 47 to 53 (getLineBottom).
        return (measuredHeight - lineHeight) / 2;
    }

    protected int getLineBottom() {
        return (measuredHeight + lineHeight) / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes touches without moving the thumb or calling the callback while disabled.
        if (!isEnabled()) {
            return true;
        }

        int x = (int) event.getX();
        int y = (int) event.getY();
        LogUtil.debug(String.format("(x, y) = (%d, %d)", x, y));
        // Down and move both jump the thumb to the finger x; returning true for ACTION_DOWN keeps
        // the rest of the gesture coming to this view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                moveTo(x);
                break;
            // Only the lift reports the end of dragging; a cancelled gesture sends no stop notice.
            case MotionEvent.ACTION_UP:
                if (callback != null) {
                    callback.onStopTrackingTouch();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                moveTo(x);
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                break;
        }
        return true;
    }

    public void setProcessCallBack(ProcessCallback callBack) {
        this.callback = callBack;
    }

    private void moveTo(int value) {
        // Sets pointX directly and stores the matching progress, so a later remeasure keeps the
        // thumb where it was dragged.
        pointX = value;

        // Clamps the thumb centre to the track, e.g. width 1000, lineEdges 150: a touch at 100
        // becomes 150 and one at 900 becomes 850.
        if (pointX < lineEdges) {
            pointX = lineEdges;
        }

        if (pointX > (measuredWidth - lineEdges)) {
            pointX = measuredWidth - lineEdges;
        }

        // lineLength is 0 before the first measure, which getCurrentValue would divide by.
        if (lineLength != 0) {
            progress = getCurrentValue();
        }

        if (callback != null) {
            // The offset runs from 0 at the left track end to lineLength at the right.
            callback.onPositionChanged(pointX - lineEdges, lineLength);
            callback.onValueChanged(getCurrentValue());
        }

        invalidate();
    }

    // 由滑块位置换算当前刻度值
    private int getCurrentValue() {
        // Reverses updatePointPosition with integer division, e.g. pointX 500, lineEdges 150,
        // lineLength 700, range 0..100 gives 350 * 100 / 700 + 0 = 50.
        return (pointX - lineEdges) * (maxValue - minValue) / lineLength + minValue;
    }


    /**
     * onValueChanged and onPositionChanged fire on each down and move, onStopTrackingTouch once on
     * lift.
     */
    public interface ProcessCallback {
        void onValueChanged(int value);

        void onStopTrackingTouch();

        void onPositionChanged(int offset, int length);
    }

}
