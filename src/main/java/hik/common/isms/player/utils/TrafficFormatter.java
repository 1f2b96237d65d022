/*
 * Turns byte counts into short strings, and formatSpeed reuses formatTotal and appends a
 * per-second suffix.
 */
package hik.common.isms.player.utils;

import java.util.Locale;

/**
 * 流量显示格式：B、KB、MB、GB（1024进制，保留一位小数）
 */
public class TrafficFormatter {
    private static final String[] UNITS = {"B", "KB", "MB", "GB"};

    /**
     * 每秒流量，如 1.5KB/s
     */
    public static String formatSpeed(long bytesPerSecond) {
        return formatTotal(bytesPerSecond) + "/s";
    }

    /**
     * 总流量，如 12.3MB
     */
    public static String formatTotal(long bytes) {
        double value = bytes;
        int unit = 0;
        // 1536 divides once to 1.5 and gives "1.5KB", while 500 stays a whole "500B". Past GB the
        // value keeps growing, for example "2048.0GB", and Math.abs lets negative counts scale
        // too.
        while (Math.abs(value) >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return unit == 0 ? bytes + UNITS[0] : String.format(Locale.US, "%.1f%s", value, UNITS[unit]);
    }
}
