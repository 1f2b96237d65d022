/*
 * Stand-in for the Xiaomi push-channel registrar of the push SDK's vendor channels (not served
 * by the registries here). The vendor's push service is a device service that can't be had on
 * this host: registering does nothing.
 */
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {
    private MiPushRegistar() {
    }

    public static void register(Context context, String appId, String appKey) {
    }
}
