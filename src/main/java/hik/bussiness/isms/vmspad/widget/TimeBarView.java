package hik.bussiness.isms.vmspad.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.annotation.Nullable;

import hik.common.isms.corewrapper.util.TimeUtils;
import hik.common.isms.vmslogic.data.bean.RecordSegment;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;

/**
 * The playback time bar of one day: the recorded spans as bars, the hours as ticks, and the time
 * under the middle line. Dragging moves the time (start, changing, end), pinching changes how many
 * hours the bar shows.
 */
public class TimeBarView extends View {

    public interface TimeBarCallback {
        void onTimeChangeStart(long time);

        void onTimeChanging(long time);

        void onTimeChangeEnd(long time);

        void onScaleStart();

        void onScaleEnd();
    }

    private static final long HOUR = 3600 * 1000L;
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint recordPaint = new Paint();
    private final Paint cursorPaint = new Paint();
    private final ScaleGestureDetector scaleDetector;
    private TimeBarCallback callback;
    private LinkedList<RecordSegment> segments = new LinkedList<>();
    private long dayStart;
    private long currentTime;
    /** Hours across the bar's width. */
    private float hoursShown = 6;
    private float lastX;
    private boolean dragging;
    private String resourceIndexCode;

    public TimeBarView(Context context) {
        this(context, null);
    }

    public TimeBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        tickPaint.setColor(Color.LTGRAY);
        tickPaint.setTextSize(10 * density);
        tickPaint.setStrokeWidth(density);
        recordPaint.setColor(0xFF2080F7);
        cursorPaint.setColor(0xFFE62428);
        cursorPaint.setStrokeWidth(2 * density);
        showDate(new Date());
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                if (callback != null) {
                    callback.onScaleStart();
                }
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                hoursShown = Math.max(1, Math.min(24, hoursShown / detector.getScaleFactor()));
                invalidate();
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (callback != null) {
                    callback.onScaleEnd();
                }
            }
        });
    }

    public void setTimeBarCallback(TimeBarCallback callback) {
        this.callback = callback;
    }

    /** Forgets the recordings. */
    public void clear() {
        segments = new LinkedList<>();
        invalidate();
    }

    /** Shows the day of date, from its start. */
    public void showDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        dayStart = calendar.getTimeInMillis();
        currentTime = date.getTime();
        invalidate();
    }

    public void setResourceIndexCode(String resourceIndexCode) {
        this.resourceIndexCode = resourceIndexCode;
    }

    public void setRecordSegments(LinkedList<RecordSegment> segments) {
        this.segments = segments == null ? new LinkedList<RecordSegment>() : segments;
        invalidate();
    }

    /** The time played; ignored while the user drags. */
    public void setCurrentTime(long time) {
        if (!dragging) {
            currentTime = time;
            invalidate();
        }
    }

    /** The time the user chose. */
    public void setSelectTime(long time) {
        currentTime = time;
        invalidate();
    }

    private float pixelsPerMilli() {
        return getWidth() / (hoursShown * HOUR);
    }

    private float xOf(long time) {
        return getWidth() / 2f + (time - currentTime) * pixelsPerMilli();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        for (RecordSegment segment : segments) {
            float left = xOf(TimeUtils.parseToMillis(segment.getBeginTime()));
            float right = xOf(TimeUtils.parseToMillis(segment.getEndTime()));
            canvas.drawRect(Math.max(0, left), height / 2, Math.min(getWidth(), right), height, recordPaint);
        }
        for (int hour = 0; hour <= 24; hour++) {
            float x = xOf(dayStart + hour * HOUR);
            if (x >= 0 && x <= getWidth()) {
                canvas.drawLine(x, height / 2, x, height, tickPaint);
                canvas.drawText(String.format("%02d:00", hour), x + 2, height / 2 - 4, tickPaint);
            }
        }
        canvas.drawLine(getWidth() / 2f, 0, getWidth() / 2f, height, cursorPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (scaleDetector.isInProgress() || event.getPointerCount() > 1) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX;
                if (!dragging && Math.abs(dx) < 4) {
                    return true;
                }
                if (!dragging) {
                    dragging = true;
                    if (callback != null) {
                        callback.onTimeChangeStart(currentTime);
                    }
                }
                lastX = event.getX();
                // Dragging right goes back in time; the day's bounds hold the time.
                currentTime = Math.max(dayStart, Math.min(dayStart + 24 * HOUR - 1, currentTime - (long) (dx / pixelsPerMilli())));
                invalidate();
                if (callback != null) {
                    callback.onTimeChanging(currentTime);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (callback != null) {
                        callback.onTimeChangeEnd(currentTime);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
