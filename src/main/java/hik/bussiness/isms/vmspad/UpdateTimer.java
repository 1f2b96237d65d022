/*
 * Runs a task on a view's Handler: start posts it at once, and each later run is queued only by
 * scheduleUpdate or scheduleUpdateDelayed. pause blocks further scheduling, resume removes any
 * pending post and schedules again, and stop removes pending posts and drops the handler, after
 * which the scheduling calls do nothing until start runs again.
 */
package hik.bussiness.isms.vmspad;

import android.os.Handler;
import android.util.Log;
import android.view.View;

public class UpdateTimer {

    private Handler handler = null;
    private Runnable task = null;
    private int delay = 0;
    private boolean running = false;
    private boolean paused = false;

    public UpdateTimer(View view) {
        // getHandler returns null while the view is detached; start then falls back to a Handler
        // on the calling thread's looper.
        handler = view.getHandler();
    }

    public void start(Runnable task) {
        if (task == null) {
            return;
        }
        if (handler == null) {
            handler = new Handler();
        }
        this.task = task;
        this.running = true;
        this.paused = false;
        this.handler.postDelayed(this.task, 0);
        Log.d("ISMSTimer", "ISMSTimer startTime !");
    }

    public boolean isStopped() {
        return !this.running;
    }

    public void scheduleUpdate() {
        if (handler == null) {
            return;
        }
        if (this.running) {
            if (!paused) {
                this.handler.postDelayed(this.task, this.delay);
            }
        } else {
            this.handler.postDelayed(null, 0);
        }
    }

    public void scheduleUpdateDelayed(int delay) {
        if (handler == null) {
            return;
        }
        if (this.running) {
            if (!paused) {
                this.handler.postDelayed(this.task, delay);
            }
        } else {
            this.handler.postDelayed(null, 0);
        }
    }

    public void pause() {
        paused = true;
        Log.d("ISMSTimer", "ISMSTimer pauseUpdateTime !");
    }

    public void resume() {
        // Calling resume without a prior pause only logs.
        if (paused) {
            paused = false;
            if (handler != null) {
                handler.removeCallbacks(this.task);
            }
            scheduleUpdate();
        }
        Log.d("ISMSTimer", "ISMSTimer resumeUpdateTime !");
    }

    public void stop() {
        this.running = false;
        if (this.handler != null) {
            this.handler.removeCallbacks(this.task);
            this.handler = null;
        }
        Log.d("ISMSTimer", "ISMSTimer stopTime !");
    }
}
