/*
 * Counts down on a background thread in 100 ms sleeps and reports the outcome through a Handler.
 * start launches a TimeThread, or resets the live one's count so that repeated starts extend the
 * wait. The thread posts TIME_OUT_MSG when the count reaches the threshold, or TIME_CANCEL_MSG
 * once cancel has set its flag. The handler calls the listener only on time-out, and in both cases
 * it drops the runnable so the next start spawns a fresh thread.
 */
package hik.common.hi.core.function.utils.Action;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 自定义计时器
 */
public class CustomTimer {
    /**
     * Ticks per span unit. With 100 ms ticks, a span of 0.3 gives a threshold of 3 ticks, about
     * 300 ms.
     */
    private final int mTimes = 10;
    private OnTimeOutListener mListener;
    private TimeHandler mHandler;
    private TimeThread mRunnable;
    private double mTimeThreshold = 20;

    public CustomTimer(double mSpan) {
        mTimeThreshold = mSpan * mTimes;
        // The no-argument Handler binds to the calling thread's Looper. The listener therefore
        // runs on the thread that built the timer, and that thread must have a Looper.
        mHandler = new TimeHandler(this);
    }

    /**
     * Only sets the flag. The thread sees it before its next sleep and posts the cancel message,
     * which skips the listener.
     */
    public void cancel() {
        if (mRunnable != null) {
            mRunnable.cancel();
        }
    }

    public TimeHandler getHandler() {
        return mHandler;
    }

    public OnTimeOutListener getListener() {
        return mListener;
    }

    public TimeThread getRunnable() {
        return mRunnable;
    }

    public double getTimeThreshold() {
        return mTimeThreshold;
    }

    public void setRunnable(TimeThread mRunnable) {
        this.mRunnable = mRunnable;
    }

    public void setTimeOutListener(OnTimeOutListener listener) {
        mListener = listener;
    }

    public void start() {
        if (mRunnable == null) {
            mRunnable = new TimeThread(this);
            new Thread(mRunnable).start();
        } else {
            mRunnable.restart();
        }
    }

    /**
     * 计时器线程
     */
    private class TimeThread implements Runnable {
        /**
         * 当前计时时间
         */
        public volatile int mTime;
        /**
         * 是否取消计时
         */
        private volatile boolean mIsCancel = false;
        private WeakReference<CustomTimer> mTimer;

        TimeThread(CustomTimer timer) {
            mTimer = new WeakReference<>(timer);
        }

        public synchronized void cancel() {
            mIsCancel = true;
        }

        /**
         * Also clears a pending cancel, so a thread that is still looping carries on from zero.
         */
        public synchronized void restart() {
            mTime = 0;
            this.mIsCancel = false;
        }

        @Override
        public void run() {
            CustomTimer timer = mTimer.get();
            TimeHandler timerHandler = timer.getHandler();
            if (timerHandler == null) {
                return;
            }

            Message timeOut;
            if (!mIsCancel) {
                // The cancel check comes before each sleep. The finally block counts a tick even
                // when the sleep is interrupted, so an interruption shortens the wait instead of
                // stalling it.
                while (mTime < timer.getTimeThreshold()) {
                    if (mIsCancel) {
                        timeOut = timerHandler.obtainMessage(TimeHandler.TIME_CANCEL_MSG);
                        timerHandler.sendMessage(timeOut);
                        return;
                    }
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        this.mTime++;
                    }
                }
                timeOut = timerHandler.obtainMessage(TimeHandler.TIME_OUT_MSG);
                timerHandler.sendMessage(timeOut);
            } else {
                timeOut = timerHandler.obtainMessage(TimeHandler.TIME_CANCEL_MSG);
                timerHandler.sendMessage(timeOut);
            }
        }
    }

    /**
     * 超时监听
     */
    public interface OnTimeOutListener {
        /**
         * 定时器超时执行方法
         */
        void timeOut();
    }

    /**
     * 计时消息处理
     */
    private static class TimeHandler extends Handler {
        /**
         * 取消计时消息
         */
        public static final int TIME_CANCEL_MSG = 2;
        /**
         * 超时消息
         */
        public static final int TIME_OUT_MSG = 1;
        /**
         * 计时器
         */
        private WeakReference<CustomTimer> mTimer;

        TimeHandler(CustomTimer timer) {
            mTimer = new WeakReference<>(timer);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mTimer == null) {
                return;
            }
            CustomTimer timer = mTimer.get();
            if (timer == null) {
                return;
            }
            switch (msg.what) {
                case TIME_CANCEL_MSG:
                    break;
                case TIME_OUT_MSG:
                    if (timer.getListener() != null) {
                        timer.getListener().timeOut();
                    }
                    break;
                default:
                    break;
            }
            // Clearing the runnable makes the next start create a new thread, and any queued
            // messages are discarded.
            timer.setRunnable(null);
            if (timer.getHandler() != null) {
                timer.getHandler().removeCallbacksAndMessages(null);
            }
        }
    }
}
