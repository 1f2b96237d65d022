/*
 * Base for DNS-SD discovery backends that turns records from either Android NsdManager or JmDNS
 * into DeviceInfo objects. Subclasses implement start and stop and can choose a backend with
 * isSupportNSD. Both parseServiceEvent overloads read device fields from the service name split on
 * '&': the second field is the type, the third the serial number and the fourth a state keyword
 * mapped by getState, while the first field is ignored. The address comes from the NSD host or,
 * for JmDNS, from parseServiceInfo.
 */
package com.hikvision.wifi.configuration;

import android.annotation.SuppressLint;
import android.net.nsd.NsdServiceInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;

import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;

@SuppressLint("NewApi")
public abstract class BonjorBase {

    private static final String TAG = "BonjorBase";

    /**
     * Matches case-insensitively; any unrecognised keyword falls back to NOTH, and "ALARMREPORT"
     * maps to REPORT.
     */
    private DeviceInfo.DevceState getState(String string){
        DeviceInfo.DevceState devceState = DeviceInfo.DevceState.NOTH;
        if (string.equalsIgnoreCase("NOTH")) {
            devceState = DeviceInfo.DevceState.NOTH;
        }else if(string.equalsIgnoreCase("WIFI")){
            devceState = DeviceInfo.DevceState.WIFI;
        }else if(string.equalsIgnoreCase("PLAT")){
            devceState = DeviceInfo.DevceState.PLAT;
        }else if(string.equalsIgnoreCase("ALARMREPORT")){
            devceState = DeviceInfo.DevceState.REPORT;
        }
        return devceState;
    }
    
	abstract boolean start();
	
	abstract boolean stop();

	protected boolean isSupportNSD(){
		// NsdManager is available from API 16, so earlier devices must use the JmDNS path.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	/**
	 * Returns null for an unnamed service, and the IP is set only when a host is present. Example:
	 * name "cam&IPC&123456&WIFI" gives type "IPC", serial "123456" and state WIFI; a name with no
	 * '&' yields only name and port.
	 */
	protected DeviceInfo parseServiceEvent(NsdServiceInfo serviceInfo){
		Log.d(TAG, "parseServiceEvent NsdServiceInfo:"+serviceInfo.toString());
		if(TextUtils.isEmpty(serviceInfo.getServiceName())){
			return null;
		}

		DeviceInfo deviceInfo = new DeviceInfo();
		deviceInfo.setName(serviceInfo.getServiceName());
		deviceInfo.setPort(serviceInfo.getPort());
		InetAddress host = serviceInfo.getHost();
		if(host!=null){
			deviceInfo.setIp(host.getHostAddress());
			Log.d(TAG, "parseServiceEvent setIp:"+host.getHostAddress());
		}

		String[] split = serviceInfo.getServiceName().split("&");
		if(split.length >= 2){
			deviceInfo.setType(split[1]);
		}
		if(split.length >= 3){
			deviceInfo.setSerialNo(split[2]);
		}

        if (split.length >= 4) {
            deviceInfo.setState(getState(split[3]));
        }
		return deviceInfo;
	}

	/**
	 * Does nothing if either argument is null. Otherwise it always copies the port, then takes the
	 * IP from the first non-empty source in a fixed order: IPv4 list, IPv6 list, general list,
	 * getInetAddress, then getAddress. An IPv4 address therefore wins whenever one is known.
	 */
	protected void parseServiceInfo(ServiceInfo serviceInfo, DeviceInfo deviceInfo) {
		if(serviceInfo!= null&&deviceInfo!= null){
			deviceInfo.setPort(serviceInfo.getPort());
			InetAddress address = serviceInfo.getAddress();
			InetAddress inetAddress = serviceInfo.getInetAddress();
			InetAddress[] inetAddresses = serviceInfo.getInetAddresses();
			Inet4Address[] inet4Addresses = serviceInfo.getInet4Addresses();
			Inet6Address[] inet6Addresses = serviceInfo.getInet6Addresses();
			if (inet4Addresses != null && inet4Addresses.length>0) {
				deviceInfo.setIp(inet4Addresses[0].getHostAddress());
				Log.i(TAG, "inet4Address:"+inet4Addresses[0].getHostAddress());
			} else if(inet6Addresses != null&& inet6Addresses.length>0){
				deviceInfo.setIp(inet6Addresses[0].getHostAddress());
				Log.i(TAG, "inet6Address:"+inet6Addresses[0].getHostAddress());
			}else if(inetAddresses != null && inetAddresses.length>0){
				deviceInfo.setIp(inetAddresses[0].getHostAddress());
				Log.i(TAG, "inetAddresses:"+inetAddresses[0].getHostAddress());
			}else if(inetAddress!=null){
				deviceInfo.setIp(inetAddress.getHostAddress());
				Log.i(TAG, "inetAddress:"+inetAddress.getHostAddress());
			}else if(address!= null){
				deviceInfo.setIp(address.getHostAddress());
				Log.i(TAG, "address:"+address.getHostAddress());
			}
		}
	}

	/**
	 * Unlike the NSD overload this never returns null and does not check for an empty name; the
	 * log line dereferences getInfo() and getTextBytes(), so both must be non-null here.
	 */
	protected DeviceInfo parseServiceEvent(ServiceEvent serviceEvent){
		ServiceInfo serviceInfo = serviceEvent.getInfo();
		Log.i(TAG, "bonjour find"+serviceEvent.getName()+"\n"+
				serviceInfo.getApplication()+"\n"+
				serviceInfo.getDomain()+"\n"+
				serviceInfo.getNiceTextString()+"\n"+
				serviceInfo.getPort()+"\n"+
				serviceInfo.getPriority()+"\n"+
				serviceInfo.getProtocol()+"\n"+
				serviceInfo.getQualifiedName()+"\n"+
				new String(serviceInfo.getTextBytes())+"\n");

		DeviceInfo deviceInfo = new DeviceInfo();
		deviceInfo.setName(serviceEvent.getName());

		parseServiceInfo(serviceInfo,deviceInfo);

		String[] split = serviceEvent.getName().split("&");
		if(split.length >= 2){
			deviceInfo.setType(split[1]);
		}
		if(split.length >= 3){
			deviceInfo.setSerialNo(split[2]);
		}

        if (split.length >= 4) {
            deviceInfo.setState(getState(split[3]));
        }
		return deviceInfo;
	}
}
