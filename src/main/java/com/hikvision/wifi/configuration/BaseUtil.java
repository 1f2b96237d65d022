/*
 * Helpers for Wi-Fi provisioning. getDataLength encodes a password into a list of numbers and is
 * pure computation. getMaskIpAddress and getWifiSSID read live gateway and SSID data from
 * WifiManager through the given Context, and long2ip formats the DHCP integer address as dotted
 * text.
 */
package com.hikvision.wifi.configuration;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class BaseUtil {

    /**
     * Returns null for a null or empty password; otherwise each character yields two values, so
     * the list is twice the password length. Only the low 8 bits of each char are used. Example
     * with both offsets 0 and password "AB": 'A' (0x41) gives (0^0)*16+4=4 and (1^4)*16+1=81; 'B'
     * (0x42) then gives (1^2)*16+4=52 and (3^4)*16+2=114, so the result is [4, 81, 52, 114].
     */
    public static List<Integer>  getDataLength(String apssword, int firstDataOffSet, int secondDataOffset) {
        int tmp = 0, seq = 0, prevLow = 0;
        int ch = 0, high = 0, low = 0;
        int password_length = 0;
        int i = 0;

        if (apssword == null || apssword.length() == 0)
            return null;

        List<Integer> ipStarts = new ArrayList<Integer>();
        password_length = apssword.length();
        for (i = 0; i < password_length; ++i) {

            // Characters 0–15 use the first offset and every later character uses the second, so
            // the two ranges of values stay apart.
            if (i < 16) {
                tmp = firstDataOffSet;
            } else {
                tmp = secondDataOffset;
            }
            ch = (int) apssword.charAt(i);
            high = ((ch & 0xf0) / 16);
            low = (ch & 0x0f);
            // 高4位与前一字符低4位和序号异或后编码
            ipStarts.add((prevLow ^ seq) * 16 + high + tmp);// ip1
            // The counter wraps at 16, so every XOR stays within 4 bits and each value is 0–255
            // before the offset is added.
            seq = (seq + 1) % 16;
            ipStarts.add((seq ^ high) * 16 + low + tmp);// ip2
            seq = (seq + 1) % 16;
            prevLow = low;
        }
        return ipStarts;
    }

    public static String getMaskIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(context.WIFI_SERVICE);
        DhcpInfo dhcpinfo = wifiManager.getDhcpInfo();
        // DhcpInfo stores the IPv4 address as an int with the first octet in the lowest byte,
        // which is the order long2ip expects.
        String mask_ip = long2ip(dhcpinfo.gateway);
        return mask_ip;
    }

    public static String getWifiSSID(Context context) {
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(context.WIFI_SERVICE);
        String ssid = wifiManager.getConnectionInfo().getSSID();

        /**
         * 在4.2及以上，SSID两端带引号，需去掉
         */
        if (Build.VERSION.SDK_INT >= 17) {
            // Only a pair of quotes at both ends is removed; a name with a single quote character
            // is left unchanged.
            if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
        }

        return ssid;
    }

    public static String long2ip(long ip) {
        int[] b = new int[4];
        b[0] = (int) ((ip >> 24) & 0xff);
        b[1] = (int) ((ip >> 16) & 0xff);
        b[2] = (int) ((ip >> 8) & 0xff);
        b[3] = (int) (ip & 0xff);
        return Integer.toString(b[3]) + "." + Integer.toString(b[2]) + "."
                + Integer.toString(b[1]) + "." + Integer.toString(b[0]);
    }
}
