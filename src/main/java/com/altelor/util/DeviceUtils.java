/*
 * Assembles the string map of app and device facts sent with each upload, using three private
 * probes for the IPv4 address, the connection type and an su check. getIpAddress catches its own
 * errors and returns "", getNetworkType answers "none" without a connected network, and both
 * version branches write their keys, so the map normally carries the same fourteen keys.
 */
package com.altelor.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DeviceUtils {

    /**
     * The form fields that go with each uploaded zip: type 1 for logs and 2 for crash reports,
     * client type 1 for Android; logs are written unencrypted.
     */
    public static Map<String, String> collectInfo2Server(Context context, String key, boolean isLog) {
        Map<String, String> info = new HashMap<>();
        info.put("appID", context.getPackageName());
        info.put("type", isLog ? "1" : "2");
        info.put("client_type", "1");
        // ANDROID_ID can be null; HashMap stores the null value as is.
        info.put("device_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        info.put("device_type", Build.MODEL);
        info.put("system_version", Build.VERSION.RELEASE);
        info.put("name", String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager())));
        try {
            // Flags 0, as only the version fields are read; if the lookup throws, the catch writes
            // empty strings so both keys still exist.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.put("version_name", packageInfo.versionName);
            info.put("version_code", String.valueOf(packageInfo.versionCode));
        } catch (Exception e) {
            info.put("version_name", "");
            info.put("version_code", "");
        }
        info.put("ip", getIpAddress());
        info.put("secretkey", key);
        info.put("network_type", getNetworkType(context));
        info.put("root", isRooted() ? "1" : "0");
        info.put("encrypt", "0");
        return info;
    }

    private static String getIpAddress() {
        try {
            // The first non-loopback 4-byte (IPv4) address wins, in the order the system lists
            // interfaces and their addresses; 16-byte IPv6 addresses are passed over. A null
            // interface enumeration makes Collections.list throw, and the catch turns that into
            // "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service, no active network, or a network that is not connected all give
        // "none".
        NetworkInfo network = manager != null ? manager.getActiveNetworkInfo() : null;
        if (network == null || !network.isConnected()) {
            return "none";
        }
        return network.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    private static boolean isRooted() {
        return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
    }
}
