/*
 * Wraps the native Xlog appender in one process-wide instance. init stores the context and root
 * path and creates the upload helper; after that, initWriteLogger opens the file appender and
 * startCrashMonitoring installs Java and native crash capture. Setup methods return int codes: 400
 * for success or already done, 401 for a missing context, 402 for an empty path, 403 when external
 * storage is not mounted, and 404 for a log lifetime out of range. Log files go under
 * <root>/<package>/logs and crash files under <root>/<package>/crashs. terminate and
 * removeAllLogFiles undo the setup.
 */
package com.altelor;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.altelor.crash.CrashHandler;
import com.altelor.send.FileUtils;
import com.altelor.send.SendLogCallback;
import com.altelor.send.UploadServer;
import com.altelor.util.ToolUtils;
import com.altelor.xlog.Log;
import com.altelor.xlog.Xlog;

import java.io.File;

/**
 * GLog日志管理类
 * 提供日志的写入、写入日志的格式化和崩溃捕获功能
 *
 */
@SuppressWarnings("JniMissingFunction")
public final class GLog {

    private static final String TAG = "GLogConfig";

    /**
     * 1024 * 1024 * 10 = 10,485,760 B; this is both the upper limit and the fallback value in
     * setMaxFileSize, and both init overloads apply it.
     */
    private static final long MAX_FILE_SIZE = (1024 * 1024 * 10);//日志目录最大存储内存的限制单位为：B

    private boolean isInitWrite;//写入日志工具的初始化标志位
    private boolean isInitCrash;//崩溃捕获的初始化标志位
    /**
     * Only the init overloads set this, and nothing clears it, terminate included; so after
     * terminate a new init call returns 400 and keeps the old context and path.
     */
    private boolean isInit;//所有的初始化都成功了才提示方法可以再调用

    private InnerGLog mInnerGLog;//内部日志管理类提供网络请求
    private String logFilePath;//日志总文件地址（用户需要输入的）
    private Context mContext;//上下文

    /**
     * Only setLogLevel stores this and passes it to Log; the initial 0 is never pushed to Log on
     * its own.
     */
    private int mLogLevel = 0;//日志打印等级 0全部打印，1是verbose，2是debug，3是info，4是warning，5是error，可自定义除了fatal之外的

    private String cachePath = null;//日志写入后然后压缩后的存储地址由于写入为底层操作需要本地地址存在而且要文件系统真实的绝对路劲
    private boolean appenderModeBoolean = false;//日志写入模式为同步还是异步，默认是异步模式false，开发过程调为同步true，线上调试为异步false
    private CrashHandler mCrashHandler = null;
    /**
     * Kept so that initWriteLogger can apply a console setting that enableConsoleLogger made
     * before the appender was opened.
     */
    private boolean enableLogcat;

    /**
     * The JVM creates mInstance on the first getInstance call, when the holder class is
     * initialized, and class initialization is thread-safe, so no locking is needed.
     */
    private static class singletonHolder {
        public static GLog mInstance = new GLog();
    }

    private GLog() {
    }

    public static GLog getInstance() {
        return GLog.singletonHolder.mInstance;
    }

    static {
        // The libraries load in this order when GLog is first initialized; if one fails, the
        // UnsatisfiedLinkError makes GLog itself unusable.
        System.loadLibrary("stlport_shared");
        System.loadLibrary("altelor");
        System.loadLibrary("marsxlogC");
    }

    public void terminate() {
        //主要调用flush方法写入缓存
        if (isInitWrite) {
            // Flushing before close writes any buffered entries to the file first; the flag
            // selects the same sync or async mode the appender was opened with.
            Log.appenderFlush(appenderModeBoolean);
            com.altelor.xlog.Log.appenderClose();
            isInitWrite = false;
        }
        if (isInitCrash) {
            if (mCrashHandler != null) {
                mCrashHandler.unInit();
            }
            if (mContext != null) {
                Xlog.openCppCrush(false, logFilePath, mContext.getPackageName());
            }
            isInitCrash = false;
        }
        // This runs whatever the flags were, so console output is switched off and enableLogcat is
        // reset even if nothing was initialized.
        enableConsoleLogger(false);
    }

    /**
     * 设置日志写入文件的大小
     *
     * @param max 单位为：B
     */
    public void setMaxFileSize(long max) {
        // For example, 5,000,000 is passed as is, while 0, -1 or 20 MB all become 10,485,760.
        if (max > 0 && max <= MAX_FILE_SIZE) {
            Xlog.setMaxFileSize(max);
        } else {
            Xlog.setMaxFileSize(MAX_FILE_SIZE);
        }
    }

    /**
     * 设置日志的生命周期，超过生命周期的日志文件将被删除
     *
     * @param maxLiveTimeKHours 单位为：小时单位,必须大于0且不超过240小时(10days)，否则返回404
     */
    private int setKMaxLogLiveTime(long maxLiveTimeKHours) {
        // Hours are converted to seconds before the native call, for example 24 → 86,400; 0 or 241
        // change nothing and return 404.
        if (maxLiveTimeKHours > 0 && maxLiveTimeKHours <= 240) {
            Xlog.setKMaxLogLiveTime(maxLiveTimeKHours * 60 * 60);
            return 400;
        } else {//超出范围则返回404
            return 404;
        }
    }

    //初始化，选择日志存储地址和日志生命周期
    public int init(Context context, String logFilePath, long maxLiveTime) {
        // The checks run in order and the first failure wins, so the lifetime is only applied once
        // context, storage and path are valid. A rejected lifetime still leaves init unfinished.
        if (isInit) {
            return 400;
        } else if (context == null) {
            return 401;
        } else if (!ExistSDCard()) {
            return 403;
        } else if (TextUtils.isEmpty(logFilePath)) {
            return 402;
        } else if (setKMaxLogLiveTime(maxLiveTime) == 404) {
            return 404;
        }

        // Fields are assigned only after every check passes, so a failed init leaves earlier state
        // untouched.
        this.mContext = context;
        this.logFilePath = logFilePath;

        mInnerGLog = new InnerGLog();
        mInnerGLog.init(mContext);//内部日志管理类提供网络请求

        setMaxFileSize(MAX_FILE_SIZE);

        isInit = true;
        return 400;
    }

    //初始化，选择日志日志文件存储地址
    public int init(Context context, String logFilePath) {
        // This is the same sequence as the overload above but skips the lifetime step, leaving
        // Xlog's lifetime unchanged.
        if (isInit) {
            return 400;
        } else if (context == null) {
            return 401;
        } else if (!ExistSDCard()) {
            return 403;
        } else if (TextUtils.isEmpty(logFilePath)) {
            return 402;
        }

        this.mContext = context;
        this.logFilePath = logFilePath;

        mInnerGLog = new InnerGLog();
        mInnerGLog.init(mContext);//内部日志管理类提供网络请求

        setMaxFileSize(MAX_FILE_SIZE);

        isInit = true;
        return 400;
    }

    //判断SdCard是否存在
    private boolean ExistSDCard() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 日志内容写入文件
     *
     * @param logNamePrefix      日志名称前缀
     * @param appenderModeBoolean 同步还是异步写入日志 false为异步模式，true为同步模式
     * @return 400成功，401无上下文，402无日志路径
     */
    public int initWriteLogger(String logNamePrefix, boolean appenderModeBoolean) {
        // mContext and logFilePath come only from init, so calling this before init returns 401.
        if (isInitWrite) {
            return 400;
        } else if (mContext == null) {
            return 401;
        } else if (TextUtils.isEmpty(logFilePath)) {
            return 402;
        }

        // An empty or null prefix falls back to "log".
        String logN = TextUtils.isEmpty(logNamePrefix) ? "log" : logNamePrefix;
        // The cache lives in the app's private files directory, for example <filesDir>/Glog.
        cachePath = mContext.getFilesDir() + "/Glog";
        this.appenderModeBoolean = appenderModeBoolean;
        // The second argument is 1 for synchronous and 0 for asynchronous writing. The log
        // directory for root "/sdcard/app" and package "com.x" is "/sdcard/app/com.x/logs".
        if (appenderModeBoolean) {//开发过程调为同步true，线上调试为异步false
            Xlog.appenderOpen(0, 1, cachePath,
                    logFilePath + File.separator + mContext.getPackageName() + File.separator + "logs", logN,
                    "60976bffe2f0115965fe018cd8af8aa6a9e791d40e422c17ce4c920b811e645c9bd91626e5a89cbdf8ab524367f67ec429599adc3fa842311ff10b23b835916f");//加密传递公钥之后解密查看
        } else {
            Xlog.appenderOpen(0, 0, cachePath,
                    logFilePath + File.separator + mContext.getPackageName() + File.separator + "logs", logN,
                    "60976bffe2f0115965fe018cd8af8aa6a9e791d40e422c17ce4c920b811e645c9bd91626e5a89cbdf8ab524367f67ec429599adc3fa842311ff10b23b835916f");//加密传递公钥之后解密查看
        }
        // Installs Xlog as the Log implementation and applies the console flag remembered from
        // enableConsoleLogger.
        com.altelor.xlog.Log.setLogImp(new Xlog());
        Xlog.setConsoleLogOpen(enableLogcat);
        isInitWrite = true;
        return 400;
    }

    //写入的内容
    public static void v(String TAG, String content) {
        // The static writers go straight to Log without checking isInitWrite.
        Log.v(TAG, content);
    }

    public static void d(String TAG, String content) {
        Log.d(TAG, content);
    }

    public static void i(String TAG, String content) {
        Log.i(TAG, content);
    }

    public static void w(String TAG, String content) {
        Log.w(TAG, content);
    }

    public static void e(String TAG, String content) {
        Log.e(TAG, content);
    }

    public static void f(String TAG, String content) {
        Log.f(TAG, content);
    }

    public void enableConsoleLogger(boolean enabled) {
        // Every call installs a new Xlog implementation in Log before setting console output.
        com.altelor.xlog.Log.setLogImp(new Xlog());
        Xlog.setConsoleLogOpen(enabled);
        this.enableLogcat = enabled;
    }

    /**
     * 日志打印的等级，全部打印，1是verbose，2是debug，3是info，4是warning，5是error，可自定义除了fatal之外的，默认为全部打印
     * 一般设置为error，只有在debug版本才设置为info，请不要过多打印日志
     *
     * @param logLevel 0到5之间的等级，其他值按6处理
     */
    public void setLogLevel(int logLevel) {
        // Values outside 0..5 are mapped to 6, for example 7 or -1 → 6, and 6 prints nothing.
        this.mLogLevel = ((logLevel >= 0) && (logLevel <= 5)) ? logLevel : 6;//6不打印日志
        com.altelor.xlog.Log.setLevel(mLogLevel, true);
    }

    public void setSecretKey(String key) {
        // Before init, mInnerGLog is null and the key is dropped without notice.
        if (mInnerGLog != null) {
            mInnerGLog.setSecretKey(key);
        }
    }

    public boolean isAppExistNewCrash() {
        if (mInnerGLog == null) {
            return false;
        }
        if (mContext == null) {
            return false;
        }
        if (TextUtils.isEmpty(logFilePath)) {
            return false;
        }
        // The trailing slash is normalized: both "/sdcard/app" and "/sdcard/app/" give
        // "/sdcard/app/<package>/crashs/", the same directory that CrashHandler.checkFile writes
        // to.
        String localPath = logFilePath.endsWith("/") ? logFilePath : (logFilePath + "/");
        localPath += mContext.getPackageName();//再加上每个应用程序特定的子目录。
        localPath += "/crashs/";
        File folder = new File(localPath);
        // Returns true only if the directory exists and listFiles returns at least one entry.
        if (folder.exists()) {
            if (folder.length() == 0) {
                return false;
            }
            File[] files = folder.listFiles();
            if (files != null && files.length > 0) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    public void upLoadCrashReport(String url, SendLogCallback callback) {
        if (mInnerGLog != null) {
            mInnerGLog.uploadAppCrash(url, callback);
        }
    }

    public void uploadLogFiles(String url, SendLogCallback callback) {
        // Flushes first so buffered entries reach the log files before the upload reads them.
        com.altelor.xlog.Log.appenderFlush(appenderModeBoolean);
        if (mInnerGLog != null) {
            mInnerGLog.uploadAppLog(url, callback);
        }
    }

    public int startCrashMonitoring() {
        if (isInitCrash) {
            return 400;
        } else if (mContext == null) {
            return 401;
        } else if (TextUtils.isEmpty(logFilePath)) {
            return 402;
        }

        // The CrashHandler receives the root path and adds the package and crashs folders itself.
        mCrashHandler = new CrashHandler(mContext);
        mCrashHandler.init(logFilePath);
        //创建C++ crash的地址
        String crashPath = logFilePath + File.separator + mContext.getPackageName() + File.separator + "crashs";
        File folder = new File(crashPath);
        if (!folder.exists()) {
            // A failed mkdirs is only logged, and the native crash capture is still opened with
            // this path.
            if (!folder.mkdirs()) {
                com.altelor.xlog.Log.d(TAG, "startCrashMonitoring file.mkdirs() is false");
            }
        }
        // The native capture is pointed at <root>/<package>/crashs, the same folder the Java
        // handler writes to.
        Xlog.openCppCrush(true, crashPath, mContext.getPackageName());
        isInitCrash = true;
        return 400;
    }

    public void flushCurrentLogFile() {
        com.altelor.xlog.Log.appenderFlush(appenderModeBoolean);
    }

    public boolean removeAllLogFiles() {
        // terminate runs first, so the appender and crash handlers stop before their files are
        // deleted.
        terminate();
        if (ToolUtils.isEmptyCharSequence(logFilePath)) {
            return true;
        }
        File file = new File(logFilePath);
        if (file.exists()) {
            // The whole root directory is deleted, not only this package's subfolder; an empty
            // path or a missing directory counts as success.
            return FileUtils.deleteDir(file);
        }
        return true;
    }

    /**
     * This is an inner, non-static class, so each upload reads the outer logFilePath at call time.
     */
    class InnerGLog {
        public UploadServer mUploadServer;

        public InnerGLog() {
            mUploadServer = null;
        }

        private void init(Context context) {
            mUploadServer = new UploadServer(context);
        }

        public void uploadAppCrash(String url, SendLogCallback callback) {
            if (mUploadServer != null) {
                // The two uploads differ only in the last argument: false for crash reports and
                // true for log files.
                mUploadServer.uploadAppLog(url, callback, logFilePath, false);
            }
        }

        public void uploadAppLog(String url, SendLogCallback callback) {
            if (mUploadServer != null) {
                mUploadServer.uploadAppLog(url, callback, logFilePath, true);
            }
        }

        public void setSecretKey(String key) {
            if (mUploadServer != null) {
                mUploadServer.setSecretKey(key);
            }
        }
    }

}
