/*
 * Wraps a native library that sends Wi-Fi provisioning data over UDP, exposed as a lazily created
 * singleton. The library is loaded once, in the private constructor. It is loaded either by name
 * or from the directory set beforehand through setLoadLibraryAbsPath, and changing the path after
 * the instance exists has no effect. A failed load is only printed and construction still
 * completes; the native methods then throw UnsatisfiedLinkError when called.
 */
package com.hikvision.wifi.UdpClient;

import android.text.TextUtils;

public class UdpClient {
    /** 进行动态so加载使用，一般为当前应用的lib文件夹路径，格式eg:"/data/data/packageName/lib/"*/
    private static String mLoadLibraryAbsPath = null;

    private static UdpClient mInstance = null;
    /**
     * Synchronized so that concurrent first calls create one instance and load the library only
     * once.
     */
    public static synchronized UdpClient getInstance() {
        if(mInstance == null)
            mInstance = new UdpClient();
        return mInstance;
    }

    private UdpClient() {
        // 未设置路径时按库名加载，否则从指定目录加载so
        if(TextUtils.isEmpty(mLoadLibraryAbsPath)) {
            try {
                System.loadLibrary("UdpClient");
            } catch(UnsatisfiedLinkError e) {
                e.printStackTrace();
            } catch(SecurityException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // The directory is concatenated as is, so it must end with a path separator, as in
                // the example path on the field.
                System.load(mLoadLibraryAbsPath + "libUdpClient.so");
            } catch(UnsatisfiedLinkError e) {
                e.printStackTrace();
            } catch(SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置动态加载so的目录，需在首次getInstance()前调用。
     */
    public static void setLoadLibraryAbsPath(String loadLibraryAbsPath) {
        mLoadLibraryAbsPath = loadLibraryAbsPath;
    }

    /**引导码发送配网*/
    public native int config(String maskip, int maskPort, String ssid, String key,
                             int separator, int frequency, int packInterval,
                             int datapackgapLevel0, int datapackgapLevel1, int datapackgapLevel2, int datapackgapLevel3,
                             int datapackgapIntervalLevel0, int datapackgapIntervalLevel1, int datapackgapIntervalLevel2, int datapackgapIntervalLevel3);

    /**停止配网*/
    public native int stop();
}
