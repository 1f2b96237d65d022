/*
 * Batches commands that arrive in quick succession and runs at most one of them once the shared
 * CustomTimer expires. Each add appends under mActionListLock and restarts the timer. On time-out
 * the listener takes the same lock, calls onTimeEnded and then empties the batch, so the next add
 * starts a new one.
 */
package hik.common.hi.core.function.utils.Action;

import com.altelor.GLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件管理器
 */
public class ActionManager {
    private static String TAG = ActionManager.class.getSimpleName();

    /**
     * 指令集锁
     */
    private final Object mActionListLock = new Object();
    /**
     * 指令集
     */
    protected List<Command> mActions = new ArrayList<>();
    /**
     * 计时时间间隔
     */
    private final double SPAN = 0.3;
    private Command mStartCommand;
    /**
     * 计时器
     */
    private CustomTimer mTimer;

    public ActionManager() {
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // The threshold is 0.3 × 10 = 3 ticks of 100 ms, so the batch closes about 300 ms after
        // the latest add.
        mTimer = new CustomTimer(SPAN);
        mTimer.setTimeOutListener(new CustomTimer.OnTimeOutListener() {
            @Override
            public void timeOut() {
                synchronized (mActionListLock) {
                    onTimeEnded();
                    if (mActions.size() > 0) {
                        GLog.e(TAG, "Timer end，" +
                                " mStartCommand.getOperationType() == " + mStartCommand.getOperationType() +
                                "" + "mActions.get(mActions.size() - 1).getOperationType() == " + mActions.get(mActions.size() - 1).getOperationType());
                        mStartCommand = null;
                        mActions.clear();
                    }
                }
            }
        });
    }

    /**
     * 添加指令
     *
     * @param action 指令
     */
    public final void add(Command action) {
        // Restarting resets the running count, so each add pushes the time-out back.
        mTimer.start();
        synchronized (mActionListLock) {
            if (mStartCommand == null) {
                mStartCommand = action;
            }
            GLog.e(TAG, "start：  mStartCommand，value == " + mStartCommand.getOperationType());
            mActions.add(action);
            GLog.e(TAG, "add new action，value == " + action.getOperationType());
        }
    }

    /**
     * 结束时执行
     */
    protected void onTimeEnded() {
        // Runs the last command alone when the batch has one entry, or when its type matches the
        // first command's. For types 1, 2, 1 the third runs; for types 1, 2 nothing runs.
        if (mStartCommand == null) {
            return;
        }
        if (mActions.size() <= 0) {
            return;
        }
        if (mActions.size() != 1) {
            if (mStartCommand.getOperationType() != mActions.get(mActions.size() - 1).getOperationType()) {
                GLog.e(TAG, "start end cancelling ");
                return;
            }
        }
        mActions.get(mActions.size() - 1).execute();
    }
}
