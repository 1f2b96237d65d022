/*
 * Horizontal timeline view that draws 10-minute ticks with HH:mm labels, a coloured bar of
 * recorded segments and a centre pointer for currentTime. One-finger drags move currentTime and
 * report it through TimeBarCallback. Two-finger pinches step the scale between 30 and 480 px per
 * 10-minute cell and switch to minute sub-ticks from 160 px. Segments are rendered once on a
 * computation thread into a bitmap at the 30 px scale, which onDraw then stretches to the current
 * scale. A per-resource cache of a daylight-saving flag makes setCurrentTime shift incoming times
 * back one hour while that flag holds.
 */
package hik.bussiness.isms.elspad.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.blankj.utilcode.util.SizeUtils;
import com.altelor.GLog;

import hik.bussiness.isms.elspad.R;
import hik.common.isms.corewrapper.util.DstUtils;
import hik.common.isms.corewrapper.util.TimeUtils;
import hik.common.isms.vmslogic.data.bean.RecordSegment;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间条View
 */
public class TimeBarView extends View {
    //默认的缩放级别为：分钟
    private static final int DEFAULT_SCALE_LEVEL = 1;

    //10分钟为一大格，对应的毫秒数
    private static final long MIN_10 = 10 * 60 * 1000L;
    //最小缩放刻度，以及切换到细分刻度的阈值
    private static final float[] MIN_PIXELS_PER_HOUR = {30,160};
    //最大缩放刻度
    private static final float MAX_PIXELS_PER_HOUR = 480;

    //缩放刻度间隔，一次缩放多少个像素
    private static final float SCALE_INTERVAL = 30;


    private int viewWidth;
    private int viewHeight;

    private int scaleColor;//大小格颜色
    private int textSize = SizeUtils.dp2px(10);//字体大小
    private int textColor;//字体颜色
    private TextPaint textPaint;
    private Paint linePaint;

    //中间线
    private Drawable centerLineDrawable;

    //小格子的高度
    private int tickHeight;
    //线宽
    private int lineWidth;
    //刻度线宽度
    private int scaleStrokeWidth = SizeUtils.dp2px(1);

    //当前时间指针时间，即中间指示线指示时间。此时间可能与任何时间表示一样，不必为播放时间
    private long currentTime;


    //记录条相关
    //记录条图片
    private Bitmap segmentBitmap;
    private Disposable preDrawDisposable;
    //处理图片，初始化一次可重复利用
    private Matrix drawMatrix;
    private Paint bitmapPaint;
    // 当前录像片段信息
    private List<RecordSegment> recordSegments;

    //可见区域起始时间，通过此时间，绘制录像片段图片
    private long visibleStartTime;

    /**
     * Kept between 30 and 480 in steps of SCALE_INTERVAL, starting at 30. MIN_10 /
     * pixelsPerTenMinutes is the number of milliseconds per pixel, for example 20000 at 30 px.
     */
    private float pixelsPerTenMinutes;
    //刻度缩放级别：1 每10分钟一格，2 每10分钟再细分为10小格
    private int scaleLevel;
    private float lastTouchX = 0f;
    private boolean isDragging = false; // 拖动标志
    private boolean isTouching = false;
    private boolean ignoreNextTouch = false ;

    private boolean isScaling ;// 是否正在缩放
    private float lastSpan;
    private float currentSpan;
    private float scaleFactor; // 缩放比例

    // 屏幕宽度的一半所代表的毫秒数
    private long halfVisibleSpan;

    /**
     * Maps resourceIndexCode to its crossesDayBoundary value, so switching back to a resource
     * reuses the flag instead of recomputing it from new segments. A null code is a valid HashMap
     * key.
     */
    private HashMap<String,Boolean> recordFlagCache;

    /**
     * 当前通道夏令时，即轨道从存在夏令时变为不存在夏令时
     */
    private boolean crossesDayBoundary;

    private String resourceIndexCode;


    //回调
    private TimeBarCallback callback;

    /**
     * 从xml中创建自定义对象
     *
     * @param c     Context环境
     * @param attrs attrs标识
     */
    public TimeBarView(Context c, @Nullable AttributeSet attrs) {
        this(c, attrs, 0);
    }

    public TimeBarView(Context c, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(c, attrs, defStyleAttr);
        if (isInEditMode()) {
            return;
        }
        TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.isms_elspad_time_bar);
        scaleColor =
                a.getColor(
                        R.styleable.isms_elspad_time_bar_scaleColor, 0x4CFFFFFF); // #4cffffff
        textColor =
                a.getColor(
                        R.styleable.isms_elspad_time_bar_textColor, 0x9EFFFFFF); // #9effffff
        a.recycle();

        initPaints();
    }

    private void initPaints() {
        centerLineDrawable = ResourcesCompat.getDrawable(
                getContext().getResources(),
                R.drawable.isms_elspad_icon_time_bar_center_line,
                getContext().getTheme());

        lineWidth = SizeUtils.dp2px(1);
        tickHeight = SizeUtils.dp2px(8);
        scaleStrokeWidth = SizeUtils.dp2px(1);

        textSize = SizeUtils.dp2px(10);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);

        linePaint = new Paint();

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(false);

        recordSegments = new ArrayList<>();

        pixelsPerTenMinutes = MIN_PIXELS_PER_HOUR[0];
        scaleLevel = DEFAULT_SCALE_LEVEL;
        
        // The timeline starts at midnight of today in the device zone until setCurrentTime is
        // called.
        currentTime = startOfDay(Calendar.getInstance().getTimeInMillis());

        recordFlagCache = new HashMap<>();
        drawMatrix = new Matrix();
    }

    /**
     * 视图大小改变回调
     *
     * @param w    视图现在的宽
     * @param h    视图现在的高
     * @param oldw 视图原来的宽
     * @param oldh 视图原来的高
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // The bitmap height depends on viewHeight, so the segment bitmap is rebuilt only when the
        // height changes. This also covers a pre-draw started before layout, while viewHeight was
        // still 0.
        if (h != oldh) {
            preDrawRecords();
        }
    }

    /**
     * 实际绘制
     *
     * @param canvas canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        setupLinePaint(canvas);
        // drawTimeScale must run before drawRecordBitmap, because it recomputes visibleStartTime,
        // which the bitmap offset is measured from.
        drawTimeScale(canvas);//绘制时间刻度
        drawRecordBitmap(canvas);//绘制录像片段的图片
        drawCenterLine(canvas);//绘制中间的指示线
    }

    private void setupLinePaint(Canvas canvas) {
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(scaleStrokeWidth);
        linePaint.setColor(scaleColor);
    }

    /**
     * 绘制时间刻度线、文字
     * 从当前指针指示时间往前数，最早的一个大格子在可视范围左侧隐藏
     * 从当前指针指示时间往后数，最晚的一个大格子在可视范围右侧隐藏
     *
     * @param canvas
     */
    private void drawTimeScale(Canvas canvas) {
        linePaint.setStrokeWidth(lineWidth);

        //可视区域中刻度数量，多余两个，用于绘制时去掉最前、最后格子，避免绘制不完整一条线
        int scaleCount = (int) (viewWidth / pixelsPerTenMinutes) + 2;
        // 屏幕宽度的一半所代表的毫秒数
        halfVisibleSpan = (long) (viewWidth / 2f * (MIN_10 / pixelsPerTenMinutes));
        //设置可见开始时间
        visibleStartTime = currentTime - halfVisibleSpan;
        //可见时间最早值，对应10分钟的整数倍
        long minStart = (long) Math.ceil(visibleStartTime / MIN_10);
        //中间时间横坐标偏移值，即可见区域最早时间线到中间当前时间的像素距离
        float offset = (minStart * MIN_10 - visibleStartTime) * (pixelsPerTenMinutes / MIN_10);

        // Each step is one 10-minute cell; minStart counts cells since the epoch, and a cell that
        // starts a whole hour of the device zone gets a tall tick and an HH:mm label.
        // Example: 30 px per cell and 600 px wide gives 22 cells, 20 visible plus one spare at
        // each edge.
        for (int i = 0; i < scaleCount; i++) {
            if (scaleLevel == 1) {
                long cellStart = minStart * MIN_10;
                if ((cellStart + TimeZone.getDefault().getOffset(cellStart)) % (6 * MIN_10) == 0) {
                    canvas.drawLine(i * pixelsPerTenMinutes + offset, 0,
                            offset + i * pixelsPerTenMinutes, tickHeight * 2,
                            linePaint);
                    String hour = formatTime(minStart);
                    float width = textPaint.measureText(hour);
                    canvas.drawText(hour,
                            offset + i * pixelsPerTenMinutes - width / 2,
                            tickHeight * 2 + textSize, textPaint);
                } else {
                    canvas.drawLine(i * pixelsPerTenMinutes + offset, 0, offset + i * pixelsPerTenMinutes,
                            tickHeight, linePaint);
                }
            } else if (scaleLevel == 2) {
                // At level 2 every cell gets a tall tick and a label, not just whole hours, and
                // nine sub-ticks split the cell into minutes. At 160 px per cell that puts a
                // sub-tick every 16 px.
                for (int j = 0; j < 10; j++) {
                    float startX = offset + i * pixelsPerTenMinutes;
                    if (j == 0) {
                        canvas.drawLine(startX, 0, startX, tickHeight * 2, linePaint);
                        String hour = formatTime(minStart);
                        float width = textPaint.measureText(hour);
                        canvas.drawText(hour, startX - width / 2, tickHeight * 2 + textSize, textPaint);
                    } else {
                        canvas.drawLine(startX + j * pixelsPerTenMinutes * 0.1f, 0,
                                startX + j * pixelsPerTenMinutes * 0.1f,
                                tickHeight, linePaint);
                    }

                }
            }
            minStart++;
        }
    }

    private long firstSegmentBeginTime;

    /**
     * 绘制录像片段条
     *
     * @param canvas
     */
    private void drawRecordBitmap(Canvas canvas) {
        if (recordSegments.isEmpty() || segmentBitmap == null) {
            return;
        }
        canvas.save();

        // The bitmap is drawn at 30 px per cell and stretched about its left edge by
        // pixelsPerTenMinutes / 30, so it lines up with the ticks. At 90 px the factor is 3, so a
        // segment 30 px wide in the bitmap covers 90 px on screen.
        float offsetX = (firstSegmentBeginTime - visibleStartTime) * (pixelsPerTenMinutes / MIN_10);
        // This vertical start, together with the 8 dp taken off the bitmap height in
        // preDrawRecords, leaves a 4 dp gap above and below the bar.
        float offsetY = tickHeight * 2 + textSize + SizeUtils.dp2px(4);//绘制时向下偏移4个单位

        //实时根据缩放前后的刻度变化，动态调整放大倍数
        float dynamicScale = pixelsPerTenMinutes / MIN_PIXELS_PER_HOUR[0];

        drawMatrix.reset();
        drawMatrix.postTranslate(offsetX, offsetY);
        if (dynamicScale > 1) {
            drawMatrix.postScale(dynamicScale, 1f, offsetX, offsetY);
        }

        canvas.drawBitmap(segmentBitmap, drawMatrix, bitmapPaint);
        canvas.restore();

    }

    /**
     * 绘制中间指示线
     *
     * @param canvas
     */
    private void drawCenterLine(Canvas canvas) {
        int lineWidth = centerLineDrawable.getMinimumWidth();

        // The pointer is centred horizontally and spans the full view height. Its width is the
        // drawable's own minimum width.
        centerLineDrawable.setBounds(
                viewWidth / 2 - lineWidth / 2,
                0,
                viewWidth / 2 + lineWidth / 2,
                viewHeight);

        centerLineDrawable.draw(canvas);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
//        【1】刚开始按住屏幕，只有一个手指
//        【1.1】MotionEvent.ACTION_DOWN（手指点击屏幕触发）
//        【2】紧接着又按住一只手指，此时后面按下的手指的索引为1
//        【2.1】MotionEvent.ACTION_POINTER_DOWN（多手指操作屏幕触发）
//        【3】刚开始起来一只手指
//        【3.1】MotionEvent.ACTION_POINTER_UP（多手指操作屏幕触发）
//        【4】最后起来的手指
//        【4.1】MotionEvent.ACTION_UP（手指离开屏幕触发）
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // A new gesture clears isDragging, so a later ACTION_UP reports onTimeClick only if
            // this gesture actually moved the timeline.
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                isTouching = true;
                isDragging = false;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // A pinch can begin only before any drag has happened. ignoreNextTouch then blocks
                // the stray single-finger moves that follow when one finger is lifted.
                if (event.getPointerCount() == 2 && !isDragging) {
                    ignoreNextTouch = true;
                    //记录两指初始距离
                    lastSpan = spanBetweenPointers(event);
                    isScaling = true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 2 && isScaling) {
                    //缩放更新
                    currentSpan = spanBetweenPointers(event);
                    // Guards the division below against a zero starting span.
                    if (lastSpan == 0) {
                        lastSpan = currentSpan;
                    }
                    // Every span change above 5 px applies exactly one zoom step of 30 px,
                    // whatever the size of the change; only its direction is used.
                    if (Math.abs(currentSpan - lastSpan) > 5) {
                        scaleFactor = currentSpan / lastSpan;
                        lastSpan = currentSpan;

                        //缩放，时间轴得刻度会随之改变
                        applyZoom();
                    }

                } else if (event.getPointerCount() == 1) {
                    //拖动
                    handleDrag(event);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                isTouching = false;
                isScaling = false;
                ignoreNextTouch = false;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                break;

            case MotionEvent.ACTION_UP:

                // ignoreNextTouch is cleared 100 ms after the last finger lifts, so a stray move
                // right after a pinch cannot start a drag.
                if (isScaling) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ignoreNextTouch = false;
                        }
                    }, 100) ;
                }

                if (!isScaling && isDragging && callback != null) {
                    callback.onTimeClick(currentTime);
                }

                // 状态清理
                isDragging = false;
                isTouching = false;
                isScaling = false;
                break;
        }
        // All events are consumed, which keeps the parent from taking the gesture away mid-drag.
        return true;
    }


    /**
     * 应用缩放逻辑
     */
    private void applyZoom() {
        // Example: at 150 px a spread step gives 180, which is at least 160, so the scale switches
        // to level 2. At 30 px a pinch step gives 0, which is clamped back to 30 and fires
        // onMinZoom. Because steps are multiples of 30, 480 is reached exactly, and onMaxZoom
        // fires on every step that lands there.
        if (scaleFactor > 1) {
            pixelsPerTenMinutes =  pixelsPerTenMinutes + SCALE_INTERVAL;
        } else {
            pixelsPerTenMinutes = pixelsPerTenMinutes - SCALE_INTERVAL;
        }

        if (pixelsPerTenMinutes < MIN_PIXELS_PER_HOUR[1]) {//160f
            //最小缩放级别绘制，分钟
            scaleLevel = 1;
            if (Math.abs(pixelsPerTenMinutes) < MIN_PIXELS_PER_HOUR[0]) {
                pixelsPerTenMinutes = MIN_PIXELS_PER_HOUR[0];//最小缩放级别，30px
                if (callback != null) {
                    callback.onMinZoom();
                }
            }
        } else if (pixelsPerTenMinutes < MAX_PIXELS_PER_HOUR) {
            //细分刻度
            scaleLevel = 2;
        } else {
            scaleLevel = 2;
            pixelsPerTenMinutes = MAX_PIXELS_PER_HOUR; // 最大缩放级别，480px
            if (callback != null) {
                callback.onMaxZoom();
            }
        }

        invalidate();
    }

    /**
     * 处理拖动手势，收集 dx
     */
    private void handleDrag(MotionEvent event) {
        float dx = event.getX() - lastTouchX;
        // Moves under 1 px return before lastTouchX is updated, so small moves add up until they
        // pass the threshold.
        if (Math.abs(dx) < 1) {
            return;
        }
        // lastTouchX is updated even when the move is then ignored, so the first real drag after a
        // pinch does not jump by the distance moved during the pinch.
        lastTouchX = event.getX();

        //手指收起，刚松开时，还会收到一个ACTION_MOVE事件，此时忽略
        if (ignoreNextTouch) {
            return;
        }

        if (!isDragging && callback != null) {
            callback.onTimeChangeStart(currentTime);
        }
        isDragging = true;
        // 根据缩放计算时间偏移量
        long deltaTime = (long) (dx * (MIN_10 / pixelsPerTenMinutes));
        currentTime -= deltaTime;
        invalidate();

        if (callback != null) {
            callback.onScroll(currentTime);
        }
    }

    /**
     * 计算两个手指之间的距离
     * 勾股定理
     */
    private float spanBetweenPointers(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * 设置当前时刻
     *
     * @param time 当前时刻的具体时间
     */
    public void setCurrentTime(long time) {
        // Non-positive times are dropped. Outside updates are ignored while a finger is down, so
        // they cannot fight the drag.
        if (time <= 0 || isTouching) {
            // 触摸时不更新
            return;
        }

        TimeZone defaultZone = TimeZone.getDefault();
        // While the flag is set, a time whose one-hour-earlier value DstUtils.isDstEnding accepts
        // is shown one hour earlier. Once that check fails 1001 ms later, the flag is cleared and
        // the cleared value is cached for the current resource.
        if (crossesDayBoundary) {
            long par = time - 1000 * 60 * 60;//标准时间，和传入时间戳差一小时
            if (DstUtils.isDstEnding(defaultZone, par)) {
                currentTime = par;

                if (!DstUtils.isDstEnding(defaultZone, currentTime + 1001)) {
                    crossesDayBoundary = false;
                    recordFlagCache.put(resourceIndexCode, crossesDayBoundary);
                }
            } else {
                currentTime = time;
            }

        } else {
            currentTime = time;
        }

        if (callback != null) {
            callback.onTimeChanged(currentTime);
        }

        // postInvalidate rather than invalidate, so this setter also redraws when it is called off
        // the main thread.
        postInvalidate();
    }

    /**
     * 设置当前的录像片段
     *
     * @param segments 当前通道某天全部的的录像片段信息
     */
    public void setRecordSegments(List<RecordSegment> segments) {
        if (segments == null) {
            return;
        }

        // The segments are copied, so later changes to the caller's list do not affect drawing. An
        // empty list makes preDrawRecords return early, but drawRecordBitmap then skips drawing
        // because recordSegments is empty.
        recordSegments.clear();
        recordSegments.addAll(segments);

        // setResourceIndexCode must be called before this method, or the flag is read from and
        // stored under the previous resource's key.
        Boolean flag = recordFlagCache.get(resourceIndexCode);
        if (flag == null) {
            updateRecordFlag(segments);
        } else {
            crossesDayBoundary = flag;
        }

        //预绘制录像片段
        preDrawRecords();
    }

    @SuppressLint("CheckResult")
    private void preDrawRecords() {
        // A pending render is cancelled so that an older bitmap cannot arrive after a newer
        // segment list.
        if (preDrawDisposable != null) {
            preDrawDisposable.dispose();
        }
        if (recordSegments.isEmpty()) {
            return;
        }
        if (segmentBitmap != null) {
            segmentBitmap.recycle();
            segmentBitmap = null;
        }

        GLog.d("TimeBarView", "start preDraw recordSegments");
        long preDrawStart = System.currentTimeMillis();
        final List<RecordSegment> segments = new ArrayList<>(recordSegments);
        final long[] beginTime = new long[1];
        preDrawDisposable = Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                // Runs on a computation thread and reads a copy of the segments and viewHeight
                // from there; segments are assumed sorted, first to last.
                RecordSegment s1 = segments.get(0);
                RecordSegment s2 = segments.get(segments.size() - 1);

                Calendar startCalender = TimeUtils.parseToCalendar(s1.getBeginTime());
                long startMillis = startCalender.getTimeInMillis();
                beginTime[0] = startMillis;//最早一个录像片段的起始时间

                Calendar endCalender = TimeUtils.parseToCalendar(s2.getEndTime());
                long endMillis = endCalender.getTimeInMillis();
                // The value is the bitmap width in pixels at 30 px per 10 minutes. A 24-hour span
                // gives 144 cells times 30, which is 4320 px. If the width or height is not
                // positive, createBitmap throws and the error consumer below runs.
                float deltaSeconds = (endMillis - startMillis) *
                        (MIN_PIXELS_PER_HOUR[0]
                                / MIN_10);//每毫秒对应的像素，按最小缩放级别计算，后续不变
                float bitmapH = viewHeight - tickHeight * 2 - textSize - SizeUtils.dp2px(8);

                Bitmap bitmap = Bitmap.createBitmap((int) deltaSeconds,
                        (int) bitmapH,
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);

                float lastRecordEndX = -1;
                Paint paint = new Paint();

                for (RecordSegment segment : segments) {
                    paint.setColor(getRecordColor(segment.getRecordType()));

                    //当前段的起始时间
                    Calendar beginCal = TimeUtils.parseToCalendar(segment.getBeginTime());
                    long begin = beginCal.getTimeInMillis();
                    //当前段的结束时间
                    Calendar endCal = TimeUtils.parseToCalendar(segment.getEndTime());
                    long end = endCal.getTimeInMillis();
                    //当前段的起始时间x坐标
                    float startX = (begin - startMillis) * (MIN_PIXELS_PER_HOUR[0] / MIN_10);

                    // Exact float equality catches segments that share an end and a start time.
                    // The new segment starts one pixel left so no gap shows between them.
                    if (startX == lastRecordEndX) {
                        //挨着的记录，起始位置左移一个像素
                        startX--;
                    }

                    //更新前一条记录的结束位置
                    lastRecordEndX = (end - startMillis) * (MIN_PIXELS_PER_HOUR[0] / MIN_10);
                    canvas.drawRect(startX, 0, lastRecordEndX, bitmapH, paint);
                }
                emitter.onNext(bitmap);
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Exception {
                        GLog.d("TimeBarView", "end preDraw , cost time is:" + (System.currentTimeMillis() - preDrawStart) + " ms");
                        // The start time and bitmap are assigned together on the main thread, so
                        // offsetX in drawRecordBitmap always matches the bitmap it positions.
                        // beginTime is a one-element array because the worker lambda can only
                        // write through a final reference.
                        firstSegmentBeginTime = beginTime[0];
                        segmentBitmap = bitmap;
                        invalidate();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure segmentBitmap stays null, so only the ticks and the pointer
                        // are drawn.
                        GLog.d("TimeBarView", "preDraw  failed " + throwable.getMessage());
                        invalidate();
                    }
                });
    }


    private void updateRecordFlag(List<RecordSegment> records) {
        if (records.size() <= 0) {
            crossesDayBoundary = false;
            return;
        }

        RecordSegment s1 = records.get(0);
        RecordSegment s2 = records.get(records.size() - 1);

        Calendar startCalender = TimeUtils.parseToCalendar(s1.getBeginTime());
        long start = startCalender.getTimeInMillis();

        Calendar endCalender = TimeUtils.parseToCalendar(s2.getEndTime());
        long end = endCalender.getTimeInMillis();

        // The flag is true when the first segment starts in daylight time and the hour after the
        // last segment's end does not.
        boolean startFlag = DstUtils.isInDaylightTime(TimeZone.getDefault(), start);
        boolean endFlag = DstUtils.isInDaylightTime(TimeZone.getDefault(), end + 1000 * 60 * 60);

        crossesDayBoundary = startFlag && !endFlag;

        recordFlagCache.put(resourceIndexCode, crossesDayBoundary);

    }

    public void setSelectTime(long date) {
        // This uses the same check as updateRecordFlag but takes date as the start. recordSegments
        // must not be empty, or get throws IndexOutOfBoundsException.
        List<RecordSegment> records = recordSegments;
        RecordSegment s2 = records.get(records.size() - 1);

        Calendar endCalender = TimeUtils.parseToCalendar(s2.getEndTime());
        long end = endCalender.getTimeInMillis();

        boolean startFlag = DstUtils.isInDaylightTime(TimeZone.getDefault(), date);
        boolean endFlag = DstUtils.isInDaylightTime(TimeZone.getDefault(), end + 1000 * 60 * 60);

        crossesDayBoundary = startFlag && !endFlag;

        recordFlagCache.put(resourceIndexCode, crossesDayBoundary);
    }

    public void setResourceIndexCode(String resourceIndexCode) {
        this.resourceIndexCode = resourceIndexCode;
    }

    /**
     * 根据时间控件索引切换当前日期
     *
     * @param date 所切换的日期
     */
    public void setDate(Date date) {
        // Clearing first means a bitmap for the old day cannot be drawn against the new time.
        // setCurrentTime still skips the time while a finger is down.
        clear();

        setCurrentTime(date.getTime());
    }

    /** Forgets the record segments and their bitmap. */
    public void clear() {
        // The segment list and bitmap are dropped, but crossesDayBoundary and its cache are kept.
        if (preDrawDisposable != null) {
            preDrawDisposable.dispose();
        }
        recordSegments.clear();
        if (segmentBitmap != null) {
            segmentBitmap.recycle();
            segmentBitmap = null;
        }
        invalidate();
    }


    /**
     * Record types 0, 1, 4 and 6 each get their own colour, and every other type shares one.
     */
    private int getRecordColor(int type) {
        int color;
        switch (type) {
            case 0:
                //计划
                color = ContextCompat.getColor(getContext(), R.color.isms_elspad_playback_available_plan);
                break;
            case 1:
                //移动
                color = ContextCompat.getColor(getContext(), R.color.isms_elspad_playback_available_move);
                break;
            case 4:
                //告警
                color = ContextCompat.getColor(getContext(), R.color.isms_elspad_playback_available_alarm);
                break;
            case 6:
                //手动
                color = ContextCompat.getColor(getContext(), R.color.isms_elspad_playback_available_operate);
                break;
            default:
                color = ContextCompat.getColor(getContext(), R.color.isms_elspad_playback_available_other);
        }
        return color;
    }

    public long startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(time));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis();
    }

    public String formatTime(long minInterval) {
        // Converts a 10-minute cell index back to epoch milliseconds and formats it in the device
        // zone. For example, cell 6 is 3,600,000 ms, which is 01:00 UTC.
        long ms = minInterval * 10 * 60 * 1000;
        Date date = new Date(ms);
        return new SimpleDateFormat("HH:mm", Locale.getDefault())
                .format(date);
    }

    /**
     * 设置回调
     */
    public void setTimeBarCallback(TimeBarCallback callback) {
        this.callback = callback;
    }

    /**
     * Events arrive in this order: onTimeChangeStart once per drag, onScroll on every move, and
     * onTimeClick with the final time on release. setCurrentTime reports each accepted time
     * through onTimeChanged.
     */
    public interface TimeBarCallback {
        //拖动实时回调
        void onScroll(long scrollTime);

        void onTimeClick(long clickTime);

        void onMaxZoom();

        void onMinZoom();

        void onTimeChanged(long currentTime);

        /** A drag starts from this time, before its first onScroll. */
        default void onTimeChangeStart(long time) {
        }
    }
}
