/*
 * config and stop share one static lock and flag across all instances, so a stop from any thread
 * releases a blocked config. awaitSending polls that flag every 50 ms.
 */
package com.hikvision.wifi.UdpClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native UDP configuration library (libUdpClient.so) for runs on the host: config
 * sends nothing; it keeps the target, SSID and key it was given and blocks, as the library does
 * while sending, until stop is called.
 */
@Implements(UdpClient.class)
public class ShadowUdpClient {
    private static final Object lock = new Object();
    private static boolean sending;
    private static String[] lastConfig;

    @Implementation
    protected int config(String maskip, int maskPort, String ssid, String key,
                         int separator, int frequency, int packInterval,
                         int datapackgapLevel0, int datapackgapLevel1, int datapackgapLevel2, int datapackgapLevel3,
                         int datapackgapIntervalLevel0, int datapackgapIntervalLevel1, int datapackgapIntervalLevel2,
                         int datapackgapIntervalLevel3) throws InterruptedException {
        synchronized (lock) {
            lastConfig = new String[]{maskip + ":" + maskPort, ssid, key};
            sending = true;
            lock.notifyAll();
            while (sending) {
                lock.wait();
            }
        }
        return 0;
    }

    @Implementation
    protected int stop() {
        synchronized (lock) {
            sending = false;
            lock.notifyAll();
        }
        return 0;
    }

    /**
     * Waits up to timeoutMs for config to be sending; returns its target, SSID and key, or null.
     */
    public static String[] awaitSending(long timeoutMs) throws InterruptedException {
        synchronized (lock) {
            for (long waited = 0; !sending && waited < timeoutMs; waited += 50) {
                lock.wait(50);
            }
            return sending ? lastConfig : null;
        }
    }

    public static boolean isSending() {
        synchronized (lock) {
            return sending;
        }
    }
}
