/*
 * Reads the hardware address of the network interface named "wlan0" as colon-separated uppercase
 * hex, and computes an MD5 digest of a string as lowercase hex. Both methods return an empty
 * string instead of throwing on failure or empty input.
 */
package hik.common.hi.core.function.utils;

import android.text.TextUtils;

import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;

public class MacUtils {
    public static String getMacAddr() {
        try {
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (intf.getName().equalsIgnoreCase("wlan0")) {
                    byte[] mac = intf.getHardwareAddress();
                    if (mac == null) {
                        return "";
                    } else {
                        StringBuilder buf = new StringBuilder();
                        int length = mac.length;
                        for (int i = 0; i < length; i++) {
                            byte aMac = mac[i];
                            // Each byte becomes two uppercase hex digits plus a colon, e.g. bytes
                            // 0x0A and 0x1B give "0A:1B:"; the trailing colon is removed below.
                            buf.append(String.format("%02X:", Byte.valueOf(aMac)));
                        }
                        if (buf.length() > 0) {
                            buf.deleteCharAt(buf.length() - 1);
                        }
                        return buf.toString();
                    }
                }
            }
            // Also reached when no interface is named wlan0.
            return "";
        } catch (Exception e) {
            return "";
        }
    }

    public static String md5(String input) {
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input hashes according to
            // that charset.
            byte[] cipherData = messageDigest.digest(input.getBytes());
            String md5Str = "";
            for (byte aCipherData : cipherData) {
                // Masking with 255 makes the byte unsigned, and single-digit results are
                // zero-padded, e.g. 0x05 becomes "05", so a 16-byte digest yields 32 characters.
                String readhex = Integer.toHexString(aCipherData & 255);
                if (readhex.length() == 1) {
                    readhex = '0' + readhex;
                }
                md5Str = md5Str + readhex;
            }
            return md5Str;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }
}
