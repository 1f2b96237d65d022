/*
 * Repeats a Runnable on a Handler, with the task itself calling scheduleNext or
 * scheduleNextDelayed to queue its next run. start posts the first run at once. pause makes those
 * calls do nothing, and resume removes any queued run and reschedules. stop drops the handler, so
 * later scheduling does nothing until start is called again.
 */
package hik.bussiness.isms.elspad.widgets;

import android.os.Handler;
import android.util.Log;
import android.view.View;

/**
 * 支持回调的定时器类
 */
public class UpdateTimer {
    private Handler handler = null;
    private Runnable task = null;
    private int intervalMs = 0;
    private boolean isRunning = false;
    private boolean isPaused = false;

    public UpdateTimer(View owner) {
        // View.getHandler returns null when the view is not attached, which is why start falls
        // back to creating its own handler.
        this.handler = owner.getHandler();
    }

    public void start(Runnable task) {
        if(task == null) {
            return;
        }
        if(this.handler == null) {
            // new Handler() binds to the calling thread's Looper, so start must be called on a
            // thread that has one, such as the main thread.
            this.handler = new Handler();
        }
        this.task = task;
        isRunning = true;
        isPaused = false;
        // 立即触发第一次定时器
        handler.postDelayed(this.task, 0);
        Log.d("ISMSTimer", "ISMSTimer startTime !");

    }

    public void scheduleNext() {
        if(handler == null) {
            return;
        }

        if(isRunning) {
            if(!isPaused) {
                handler.postDelayed(task, intervalMs);
            }
        } else {
            //定时器未运行
            handler.postDelayed(null, 0);
        }
    }
    public void scheduleNextDelayed(int  millis) {
        if(handler == null) {
            return;
        }

        if(isRunning) {
            if(!isPaused) {
                handler.postDelayed(task, millis);
            }
        } else {
            //定时器未运行
            handler.postDelayed(null, 0);
        }
    }
    public void pause() {
        isPaused = true;
        Log.d("ISMSTimer", "ISMSTimer pauseUpdateTime !");
    }
    public void resume() {
        if(isPaused) {
            isPaused = false;
            if(handler != null) {
                // Removing the queued run first prevents resume from leaving two copies of the
                // task scheduled.
                handler.removeCallbacks(task);
            }
            scheduleNext();
        }
        Log.d("ISMSTimer", "ISMSTimer resumeUpdateTime !");
    }

    public void stop() {
        isRunning = false;
        if(handler != null){
            handler.removeCallbacks(task);
            handler = null;
        }
        Log.d("ISMSTimer", "ISMSTimer stopTime !");

    }


}
