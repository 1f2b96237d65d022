/*
 * Compares dotted version strings segment by segment. One-character segments first get a leading
 * zero. Segments are then compared by length and then as text, which orders digit-only segments
 * numerically.
 */
package hik.common.hi.core.server.client.main.utils;

import androidx.annotation.NonNull;

public class VersionCompareUtils {

    /**
     * 版本号比较
     *
     * @param version1 当前版本号
     * @param version2 申请版本号
     * @return 大于0表示version1较大，小于0表示version2较大，0表示相等
     */
    public static int compareVersion(@NonNull String version1, @NonNull String version2) {
        String[] item1 = version1.split("\\.");
        for (int i = 0; i < item1.length; i++) {
            if (item1[i].length() == 1) {
                item1[i] = "0" + item1[i];
            }
        }
        String[] item2 = version2.split("\\.");
        for (int i = 0; i < item2.length; i++) {
            if (item2[i].length() == 1) {
                item2[i] = "0" + item2[i];
            }
        }
        int sub = 0;
        int length = Math.min(item1.length, item2.length);
        for (int i = 0; i < length; i++) {
            sub = item1[i].length() - item2[i].length();
            if (sub != 0) {
                break;
            }
            sub = item1[i].compareTo(item2[i]);
            if (sub != 0) {
                break;
            }
        }
        // When a segment differs, its raw difference is returned, not just ±1: "1.10" against
        // "1.9" compares "10" with "09" and returns a positive number. Only when one version is a
        // prefix of the other are the segment counts compared, so "1.2" against "1.2.0" gives -1.
        if (sub != 0) {
            return sub;
        } else {
            sub = item1.length - item2.length;
            return sub == 0 ? 0 : (sub > 0 ? 1 : -1);
        }
    }
}
