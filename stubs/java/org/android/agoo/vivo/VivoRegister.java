/*
 * Stand-in for the vivo push-channel registrar of the push SDK's vendor channels (not served
 * by the registries here). The vendor's push service is a device service that can't be had on
 * this host: registering does nothing.
 */
package org.android.agoo.vivo;

import android.content.Context;

public class VivoRegister {
    private VivoRegister() {
    }

    public static void register(Context context) {
    }
}
