package com.altelor.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the maker's native log appender (libmarsxlogC, not available outside its app):
 * writes plain text lines to "prefix_yyyyMMdd.xlog" files in the log directory given to
 * appenderOpen (no encryption with the public key, no mmap cache), starts a new numbered file
 * past the maximum size, deletes files older than the live time when opened, and copies lines
 * to android.util.Log while the console is open. Native crash capture has no JVM counterpart.
 */
public class Xlog {
    private static final String LEVELS = "AVDIWEF";
    private static String logDir;
    private static String prefix = "log";
    private static boolean consoleOpen;
    private static long maxFileSize = Long.MAX_VALUE;
    private static long maxAliveMillis = 10L * 24 * 3600 * 1000;
    private static Writer writer;
    private static File currentFile;

    public static synchronized void appenderOpen(int level, int mode, String cacheDir, String dir,
                                                 String namePrefix, String pubKey) {
        close();
        logDir = dir;
        prefix = namePrefix;
        File folder = new File(dir);
        folder.mkdirs();
        File[] files = folder.listFiles();
        long oldest = System.currentTimeMillis() - maxAliveMillis;
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isFile() && files[i].lastModified() < oldest) {
                files[i].delete();
            }
        }
    }

    public static void setConsoleLogOpen(boolean open) {
        consoleOpen = open;
    }

    public static void setMaxFileSize(long size) {
        maxFileSize = size;
    }

    public static void setKMaxLogLiveTime(long seconds) {
        maxAliveMillis = seconds * 1000;
    }

    public static void openCppCrush(boolean open, String path, String packageName) {
    }

    static synchronized void flush() {
        try {
            if (writer != null) {
                writer.flush();
            }
        } catch (IOException e) {
            android.util.Log.e("Xlog", "flush failed", e);
        }
    }

    static synchronized void close() {
        flush();
        try {
            if (writer != null) {
                writer.close();
            }
        } catch (IOException e) {
            android.util.Log.e("Xlog", "close failed", e);
        }
        writer = null;
        currentFile = null;
        logDir = null;
    }

    void write(int level, String tag, String msg) {
        writeLine(level, tag, msg);
    }

    private static synchronized void writeLine(int level, String tag, String msg) {
        if (consoleOpen) {
            android.util.Log.println(Math.min(level + 1, android.util.Log.ASSERT), tag, String.valueOf(msg));
        }
        if (logDir == null) {
            return;
        }
        Date now = new Date();
        try {
            if (writer == null || currentFile.length() >= maxFileSize
                    || !currentFile.getName().startsWith(fileBase(now))) {
                openFile(now);
            }
            writer.write("[" + LEVELS.charAt(level) + "]["
                    + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now) + "]["
                    + android.os.Process.myPid() + ", " + Thread.currentThread().getId() + "]["
                    + tag + "] " + msg + "\n");
            writer.flush();
        } catch (IOException e) {
            android.util.Log.e("Xlog", "write failed", e);
        }
    }

    private static String fileBase(Date date) {
        return prefix + "_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
    }

    private static void openFile(Date date) throws IOException {
        if (writer != null) {
            writer.close();
        }
        String base = fileBase(date);
        File file = new File(logDir, base + ".xlog");
        for (int index = 1; file.length() >= maxFileSize; index++) {
            file = new File(logDir, base + "_" + index + ".xlog");
        }
        currentFile = file;
        writer = new FileWriter(file, true);
    }
}
