/*
 * Callback set for LAN discovery: found and lost events carry a DeviceInfo, failures a message and
 * a code.
 */
package com.hikvision.wifi.configuration;

/**
 * Told of the devices that OneStepWifiConfigurationManager.startBonjour finds on the LAN.
 */
public interface DeviceDiscoveryListener {
    void onDeviceFound(DeviceInfo deviceInfo);

    void onDeviceLost(DeviceInfo deviceInfo);

    void onError(String message, int errorCode);
}
