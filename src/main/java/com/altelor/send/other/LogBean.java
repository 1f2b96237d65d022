/*
 * Holds the fields of one log record and formats them as a single text line, adding the current
 * process and thread ids at formatting time.
 */
package com.altelor.send.other;

import android.util.Log;

public class LogBean {
    public String timeStr = "";    // 时间
    public int level = 0;        // log 优先级
    public String className = "";    // 类名
    public String func = "";    // 方法名
    public int line; // 行
    public String tag = "";   // 标签
    public String msg = "";    // 内容

    @Override
    public String toString() {
        // Produces, for example, "timeStr pid-tid/className E/L(42)/func/tag:msg" ending in a
        // newline.
        StringBuffer sb = new StringBuffer(timeStr).append(' ').append(android.os.Process.myPid() + "-" + android.os.Process.myTid()).append('/').append(className).append(' ').append(getLevel(level)).append('/').append("L(" + line + ")").append('/').append(func)
                .append('/').append(tag).append(':').append(msg).append("\n");
        return sb.toString();
    }

    private String getLevel(int level) {
        // Any level not listed, such as Log.ASSERT, is shown as "D".
        String l = "D";
        switch (level) {
            case Log.ERROR:
                l = "E";
                break;
            case Log.WARN:
                l = "W";
                break;
            case Log.INFO:
                l = "I";
                break;
            case Log.DEBUG:
                l = "D";
                break;
            case Log.VERBOSE:
                l = "V";
                break;
        }
        return l;
    }
}
