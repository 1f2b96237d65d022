/*
 * Saves each uncaught Java exception to its own file under <root>/<package>/crashs/. init records
 * the earlier default handler and installs this instance for the whole process. On a crash,
 * handleException fills infos with the app version and Build fields, logCrash joins them with the
 * stack trace, and saveCrashInfo2File writes the text as a LogBean into the file that checkFile
 * creates. After a saved crash, or whenever there is no earlier handler, the process is killed;
 * otherwise the earlier handler receives the exception.
 */
package com.altelor.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.altelor.send.other.LogBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 捕获程序异常崩溃信息的支撑类
 *
 */

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = CrashHandler.class.getSimpleName();
    private static final int SLEEP_TIME = 500;
    private static final String ENCODE_TYPE = "utf-8";

    public String crashFilePath;//总日志路径
    /**
     * This map is kept between calls, so repeated collections overwrite entries by key instead of
     * adding new ones.
     */
    private Map<String, String> infos = new HashMap<>();
    private Thread.UncaughtExceptionHandler defaultHandler;//系统默认的UncaughtException处理类
    /**
     * The pattern gives 17 digits down to the millisecond; it is used both for the LogBean time
     * and for the file name.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA);
    private Context context;


    public CrashHandler(Context context) {
        this.context = context;
    }
    /**
     * 初始化
     */
    public void init(String totalPath) {
         //获取系统默认的UncaughtException处理器
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
         //设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
        // This is the root path, not the crash folder; checkFile adds the package and crashs
        // levels.
        this.crashFilePath = totalPath;
    }
    /**
     * 反初始化
     */
    public void unInit(){
        // The previous default handler is put back, so later uncaught exceptions go to it.
        if (Thread.getDefaultUncaughtExceptionHandler() == this) {
            // The earlier handler is restored only while this instance is still the default, so a
            // handler that other code installed later is not replaced.
            Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
        }
        defaultHandler = null;
        crashFilePath = null;
    }

    /**
     * 当UncaughtException发生时会转入该重写的方法来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Because of short-circuit evaluation, when no earlier handler was recorded
        // handleException is skipped, nothing is written, and the process is killed.
        if (defaultHandler != null && !handleException(ex)) {
            //如果用户没有处理则让系统默认的异常处理器来处理
            defaultHandler.uncaughtException (thread, ex);
        } else {
            try {
                android.os.Process.killProcess(android.os.Process.myPid());
            } catch (RuntimeException localRuntimeException) {
                localRuntimeException.printStackTrace();
            }
        }
    }

    /**
     * 自定义错误处理,收集错误信息,保存错误信息
     *
     * @param ex
     * @return true:如果处理了该异常信息;否则返回false.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        // After unInit, crashFilePath is null, so the exception is passed on to the earlier
        // handler if one is still set.
        if (crashFilePath == null){
            return false;
        }
        // 收集设备参数信息
        collectDeviceInfo(context);
        // 保存日志文件
        saveCrashInfo2File(ex);
        return true;
    }

    /**
     * 收集设备参数信息
     *
     * @param ctx
     */
    private void collectDeviceInfo(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            if (pm == null){
                return;
            }
            // If the package lookup fails, the error is only logged and the Build fields below are
            // still collected.
            PackageInfo packageInfo = pm.getPackageInfo (ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (packageInfo != null){
                String versionName = packageInfo.versionName == null ? "null" : packageInfo.versionName;
                String versionCode = String.valueOf (packageInfo.versionCode);
                infos.put ("VersionName", versionName);
                infos.put ("VersionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.e("AlteLor","Error occured when collect package information." + e.getMessage ());
        }
        //使用反射来收集设备信息.在Build类中包含各种设备信息
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible (true);
                // Each field is read as static with get(null); any field that throws, for example
                // a null value meeting toString, is skipped on its own without ending the loop.
                infos.put (field.getName (), field.get (null).toString ());
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("AlteLor","Error occured when collect crash information." + e.getMessage ());
            }
        }
    }

    /**
     * 拼接设备信息和异常堆栈
     *
     * @param ex
     * @return 返回崩溃信息文本
     */
    private String logCrash(Throwable ex) {
        StringBuilder sb = new StringBuilder ();
        if (infos != null) {
            for (Map.Entry<String, String> entry : infos.entrySet ()) {
                sb.append (entry.getKey ()).append ('=').append (entry.getValue ()).append('\n');
            }
        }
        StringWriter writer = new StringWriter ();
        PrintWriter printWriter = new PrintWriter (writer);
        // The top-level trace is printed first, then every cause in the chain is printed again in
        // turn until getCause returns null.
        ex.printStackTrace (printWriter);
        Throwable cause = ex.getCause ();
        while (cause != null) {
            cause.printStackTrace (printWriter);
            cause = cause.getCause ();
        }
        printWriter.close ();
        sb.append (writer.toString ());
        Log.e("AlteLor",sb.toString());//显示在控制台中，防止自动崩溃的文件不创建无法看到crash log
        return sb.toString();
    }
    private void saveCrashInfo2File(Throwable ex) {
        LogBean logBean = new LogBean();
        // Crash entries are written with level 6.
        logBean.level = 6;
        logBean.tag = TAG;
        logBean.msg = logCrash (ex);
        Date now = new Date ();
        logBean.timeStr = dateFormat.format (now);
        StackTraceElement[] traces = Thread.currentThread ().getStackTrace ();
        // The frame at index 2 of the current thread's stack supplies className, func and line.
        StackTraceElement trace = traces[2];
        logBean.className = trace.getClassName ();
        logBean.func = trace.getMethodName ();
        logBean.line = trace.getLineNumber ();
        FileOutputStream fos = null;
        try {
            File file = checkFile(crashFilePath);
            if (file == null) {
                return;
            }
            // The stream is opened without append, so it overwrites; each crash gets its own
            // millisecond-stamped name.
            fos = new FileOutputStream (file);
            fos.write (logBean.toString().getBytes(ENCODE_TYPE));
            fos.flush ();
        } catch (Exception ec) {
            ec.printStackTrace();
            Log.e("AlteLor","saveCatchInfo2File() an error occured while writing file... Exception:e = " + ec.getMessage ());
        } finally {
            if (fos != null) {
                try {
                    fos.close ();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Returns null on an empty path or on any directory or file that cannot be created.
     */
    private File checkFile(String totalPath){
        if (totalPath == null || "".equals(totalPath)) {
            return null;
        }
        File totalFolder = new File(totalPath);
        if (!totalFolder.exists()) {
            // mkdir creates one level only, so the parent of totalPath must already exist.
            if (!totalFolder.mkdir()) {
                return null;
            }
        }
        String localPath = totalPath.endsWith("/") ? totalPath : (totalPath + "/");
        localPath += context.getPackageName();//再加上每个应用程序特定的子目录。
        File localPathFile = new File(localPath);
        if (!localPathFile.exists()) {
            if (!localPathFile.mkdir()) {
                return null;
            }
        }
        localPath += "/crashs/";
        File crashFolder = new File(localPath);
        if (!crashFolder.exists()) {
            if (!crashFolder.mkdir()) {
                return null;
            }
        }
        String localFileName = localPath + getSingleCrashName();
        File updownFile = new File (localFileName);
        if (!updownFile.exists()) {
            try {
                if (!updownFile.createNewFile()) {
                    return null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // An IOException from createNewFile is only printed; whether the file exists afterwards
        // decides the result.
        if (updownFile.exists()){
            return updownFile;
        }else{
            return null;
        }
    }
    private String getSingleCrashName(){
        Date now = new Date ();
        String timeStr = dateFormat.format (now);
        // The name has the form crash_<17 digits>.crash.
        return "crash_" + timeStr + ".crash";
    }
}
