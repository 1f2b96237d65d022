/*
 * Queries Android's ConnectivityManager, reached through the application context from
 * HiModuleManager, to classify the active connection. It can also resolve a host name and find a
 * non-loopback local IP address. getConnectionType maps mobile networks to CMNET or CMWAP using
 * the network's extra info, maps Wi-Fi to WIFI and everything else to NO_NETWORK.
 */
package hik.common.hi.core.function.utils;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import hik.common.hi.framework.manager.HiModuleManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Enumeration;

public class NetStatusUtil {
    /**
     * Codes returned by getConnectionType; WIFI (3) is the value the traffic statistics compare
     * against.
     */
    public static final int CMNET = 1;
    public static final int CMWAP = 2;
    public static final int NO_NETWORK = -1;
    private static final String TAG = "NetStatusUtil";
    public static final int WIFI = 3;

    /**
     * Type 0 is mobile and type 1 is Wi-Fi in ConnectivityManager. A mobile network whose extra
     * info equals "cmnet", ignoring case, gives CMNET; any other extra info gives CMWAP; none
     * gives -1. Every other network type also gives -1.
     */
    public static int getConnectionType() {
        ConnectivityManager cm = getConnectivityManager();
        if (cm != null) {
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni == null) {
                return -1;
            }
            switch (ni.getType()) {
                case 0:
                    if (ni.getExtraInfo() != null) {
                        return ni.getExtraInfo().toLowerCase().equals("cmnet") ? 1 : 2;
                    }
                    return -1;
                case 1:
                    return 3;
            }
        }
        return -1;
    }

    private static ConnectivityManager getConnectivityManager() {
        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
        return (ConnectivityManager) HiModuleManager.getInstance().getApplicationContext().getSystemService("connectivity");
    }

    public static String getInetAddress(String url) {
        if (url == null) {
            return null;
        }
        String ip = null;
        try {
            InetAddress ia = InetAddress.getByName(url.replace("http://", ""));
            if (ia != null) {
                ip = ia.getHostAddress();
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return ip;
    }

    public static String getLocalIpAddress() {
        // The fallback is the four-character string "null", not a null reference.
        String localIpAddress = "null";
        // Only the part of the release string before the first dot is inspected; a value other
        // than "M" that is not a number makes Integer.valueOf throw, which is caught.
        String v = Build.VERSION.RELEASE.split("\\.")[0];
        if (v.equals("M")) {
            return localIpAddress;
        }
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // On release 4 or later only a non-loopback IPv4 address is returned; below 4
                    // the first non-loopback address of either family is.
                    if (Integer.valueOf(v).intValue() >= 4) {
                        if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                            return inetAddress.getHostAddress();
                        }
                    } else if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
            return localIpAddress;
        } catch (Exception ex) {
            ex.printStackTrace();
            return localIpAddress;
        }
    }

    /**
     * Only a connected, available Wi-Fi (1) or mobile (0) network counts as connectivity.
     */
    public static boolean isNetConnectivity() {
        NetworkInfo activeNetworkInfo = getConnectivityManager().getActiveNetworkInfo();
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected() || !activeNetworkInfo.isAvailable()) {
            return false;
        }
        if (activeNetworkInfo.getType() == 1 || activeNetworkInfo.getType() == 0) {
            return true;
        }
        return false;
    }

    public static boolean isWifiConnect() {
        // Asks specifically for the Wi-Fi network (type 1), whether or not it is the active one.
        NetworkInfo wifiInfo = getConnectivityManager().getNetworkInfo(1);
        return wifiInfo != null && NetworkInfo.State.CONNECTED == wifiInfo.getState();
    }
}
