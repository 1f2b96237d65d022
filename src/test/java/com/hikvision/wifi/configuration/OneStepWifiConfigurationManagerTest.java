/*
 * Exercises the two jobs of the one-step Wi-Fi manager. The first is sending the network name and
 * key over UDP until stopped. The second is reporting devices that network service discovery
 * announces. Announcements are injected by calling the discovery listeners the manager registered
 * with the shadowed NsdManager, and the test listener only collects found devices.
 */
package com.hikvision.wifi.configuration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Looper;

import com.hikvision.wifi.UdpClient.ShadowUdpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OneStepWifiConfigurationManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The host string given here shows up later as the send target and as the discovered device's
     * IP.
     */
    private final OneStepWifiConfigurationManager manager = new OneStepWifiConfigurationManager(context, "127.0.0.1");
    private final List<DeviceInfo> found = new ArrayList<>();
    private final DeviceDiscoveryListener listener = new DeviceDiscoveryListener() {
        @Override
        public void onDeviceFound(DeviceInfo deviceInfo) {
            found.add(deviceInfo);
        }

        @Override
        public void onDeviceLost(DeviceInfo deviceInfo) {
        }

        @Override
        public void onError(String message, int errorCode) {
        }
    };

    @Test
    public void configurationSendsUntilStoppedWithTheSsidAsKeyWhenNoneIsGiven() throws Exception {
        // An empty network name is refused; an empty key is accepted.
        assertEquals(OneStepWifiConfigurationManager.PARAM_ERROR, manager.startConfig("", "secret"));
        assertEquals(OneStepWifiConfigurationManager.START_SUCESS, manager.startConfig("home", ""));
        // The sender reports its target and the two strings it repeats. With no key given, the
        // SSID fills the key slot as well.
        assertArrayEquals(new String[]{"127.0.0.1:15000", "home", "home"}, ShadowUdpClient.awaitSending(2000));
        manager.stopConfig();
        // stopConfig ends the repeated sending at once.
        assertFalse(ShadowUdpClient.isSending());
    }

    @Test
    public void aDiscoveredDeviceReachesTheListenerWithItsNameFields() throws Exception {
        manager.startSmartBonjour(listener);
        // The service name splits on '&' into four fields: the third becomes the serial number and
        // the fourth the state. The IP comes from the announced host.
        announce("_smart._tcp.", "Cam&DS-2CD&C12345&WIFI");
        assertEquals(1, found.size());
        DeviceInfo device = found.get(0);
        assertEquals("C12345", device.getSerialNo());
        assertEquals(DeviceInfo.DevceState.WIFI, device.getState());
        assertEquals("127.0.0.1", device.getIp());
        manager.stopSmartBonjour();
    }

    @Test
    public void bonjourDropsWhatTheServiceCachedBeforeItStarted() throws Exception {
        manager.startBonjour(listener);
        // An announcement right after startBonjour is dropped. After the main looper idles for 3
        // seconds, a new announcement is passed on.
        announce("_http._tcp.", "Cam&DS-2CD&A1&NOTH");
        assertTrue(found.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        announce("_http._tcp.", "Cam&DS-2CD&A2&PLAT");
        assertEquals(1, found.size());
        assertEquals("A2", found.get(0).getSerialNo());
    }

    /**
     * Builds a service record and hands it to every discovery listener registered for that type,
     * as the system would on finding a service. If no listener is registered, nothing is
     * delivered.
     */
    private void announce(String type, String name) throws Exception {
        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceName(name);
        info.setServiceType(type);
        info.setHost(InetAddress.getByName("127.0.0.1"));
        info.setPort(8000);
        NsdManager nsd = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
        for (NsdManager.DiscoveryListener discovery : shadowOf(nsd).getDiscoveryListeners(type)) {
            discovery.onServiceFound(info);
        }
    }
}
