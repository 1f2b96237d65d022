/*
 * Writes debug lines to logcat, tagged with the caller's file, line and method taken from the
 * current stack trace, and only when logLevel lets debug level through.
 */
package hik.com.hui.huiseekbar.log;

import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * LogUtil, 包装的Log工具类
 *
 *
 * 在工程里面调用log，尽量用该类的debug方法，这里调用统一有助于开关的整体控制，
 *
 */
public class LogUtil {
    //是否打印Debug日志的方式
    private static boolean debugEnabled;
    //保存日志文件的文件夹
    private static String logDir = Environment.getExternalStorageDirectory()
            .getPath() + File.separator + "LogUitlReport";
    //在未指定路径情况下，默认日志路径
    private static String defaultLogDir = logDir;
    private static String tagPrefix = "";
    private static String tagSuffix = "";
    private static int maxLogLength = 300;
    private static int logChunkSize = maxLogLength / 5;
    protected static int logLevel = Log.VERBOSE;
    //最大日志文件保存的个数，是7天哦
    private static int maxFileCount = 7;
    //是否打印Log的开关,默认关闭
    private static boolean logEnabled;
    //是否开启文件日志的输出
    private static boolean fileLogEnabled = false;


    public static void debug(String nOte) {
        // Log.DEBUG is 3, so the default VERBOSE level (2) lets this log, while INFO (4) or higher
        // drops it.
        if (Log.DEBUG < logLevel) {
            return;
        }
        Log.d(callerLocation(), nOte);
    }

    protected static String callerLocation() {
        // Index 0 is callerLocation, 1 is debug and 2 is the method that called debug, so this
        // method must be called directly from debug for the tag to name the real caller.
        StackTraceElement caller = new Throwable().fillInStackTrace()
                .getStackTrace()[2];
        return new StringBuilder("(").append(caller.getFileName())
                .append(":")
                .append(caller.getLineNumber())
                .append(").")
                .append(caller.getMethodName())
                .append("(): ")
                .toString();
    }
}
