/*
 * Mutable description of one discovered device: its address (ip, port), its identity (name, type,
 * serialNo) and its setup state. Every field starts null or zero except state, so a fresh object
 * reads as an unconfigured device until setState is called.
 */
package com.hikvision.wifi.configuration;

/**
 * A device found on the LAN. Its service name reads "name&type&serialNo&state".
 */
public class DeviceInfo {

    /**
     * NOTH nothing configured yet, WIFI on the Wi-Fi, PLAT on the platform, REPORT reporting alarms.
     */
    public enum DevceState {
        NOTH, WIFI, PLAT, REPORT
    }

    private String name;
    private int port;
    private String ip;
    private String type;
    private String serialNo;
    /**
     * Starts at NOTH, so getState returns null only after setState(null).
     */
    private DevceState state = DevceState.NOTH;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public DevceState getState() {
        return state;
    }

    public void setState(DevceState state) {
        this.state = state;
    }
}
