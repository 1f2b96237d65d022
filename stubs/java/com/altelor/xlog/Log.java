package com.altelor.xlog;

/**
 * Stand-in for the log front end of the maker's native logger (xlog, not available outside its
 * app). Lines go to the Xlog appender set by GLog, or to android.util.Log while none is set.
 * Levels follow GLog.setLogLevel: 1 verbose to 5 error, 0 prints all, 6 prints nothing.
 */
public class Log {
    private static Xlog logImp;
    private static int level = 0;

    public static void setLogImp(Xlog imp) {
        logImp = imp;
    }

    public static void setLevel(int newLevel, boolean jni) {
        level = newLevel;
    }

    public static void appenderFlush(boolean isSync) {
        Xlog.flush();
    }

    public static void appenderClose() {
        Xlog.close();
    }

    public static void v(String tag, String msg) {
        log(1, tag, msg);
    }

    public static void d(String tag, String msg) {
        log(2, tag, msg);
    }

    public static void i(String tag, String msg) {
        log(3, tag, msg);
    }

    public static void w(String tag, String msg) {
        log(4, tag, msg);
    }

    public static void e(String tag, String msg) {
        log(5, tag, msg);
    }

    public static void f(String tag, String msg) {
        log(6, tag, msg);
    }

    private static void log(int msgLevel, String tag, String msg) {
        if (level > 5 || msgLevel < level) {
            return;
        }
        Xlog imp = logImp;
        if (imp != null) {
            imp.write(msgLevel, tag, msg);
        } else {
            android.util.Log.println(Math.min(msgLevel + 1, android.util.Log.ASSERT), tag, String.valueOf(msg));
        }
    }
}
