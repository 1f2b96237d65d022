/*
 * Discovers devices advertising "_http._tcp." and "_smart._tcp." and forwards them to a
 * DeviceDiscoveryListener. On API 16 and later, start uses NsdManager with one discovery listener
 * per type and resolves services found without an IP. Below that, it creates a JmDNS instance with
 * one ServiceListener per type. stop tears down whichever backend was started and clears the
 * callback listener, so a stopped instance delivers nothing even if started again. abandonCache
 * must be set before start to drop NSD results that arrive within 2 seconds of discovery starting.
 */
package com.hikvision.wifi.configuration;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

@SuppressLint("NewApi")
public class BonjorManage extends BonjorBase{
    protected static final String TAG = "BonjorManage";

    private static final String TYPE = "_http._tcp.";
    private static final String SMART_TYPE = "_smart._tcp.";
    
    private NsdManager mNsdManager;
    private NsdManager.DiscoveryListener mNsdDiscoveryListener;
    private NsdManager.DiscoveryListener mSmartNsdDiscoveryListener;
    private Context mContext;
    
    private JmDNS jmdns;
    private ServiceListener myJmdnsDisCoveryLitener;
    private ServiceListener myJmdnsSmartDisCoveryLitener;

    private DeviceDiscoveryListener myDevDiscoveryListener;

    /**
     * Read by the NSD listeners on every found service; the JmDNS path ignores it.
     */
    private boolean abandonCache = false;

    public BonjorManage(Context context,DeviceDiscoveryListener myDevDiscoveryListener) {
    	this.myDevDiscoveryListener=myDevDiscoveryListener;
        this.mContext = context;
    }
    
    /**
     * Each call returns a fresh listener with its own startTime, so the two service types measure
     * their cache windows independently.
     */
    private NsdManager.DiscoveryListener getDiscoveryListener() {
        return new NsdManager.DiscoveryListener() {
			long startTime = 0l;
            @Override
            public void onDiscoveryStarted(String serviceType) {
                Log.d(TAG, "NSD Service discovery started……");
            	// Until this runs startTime is 0, so the elapsed time is huge and nothing is
            	// dropped as cache.
            	startTime = System.currentTimeMillis();
            }
 
            @Override
            public void onDiscoveryStopped(String serviceType) {
                    Log.d(TAG, "NSD Discovery stopped: " +serviceType);
            }

            @Override
            public void onServiceFound(final NsdServiceInfo serviceInfo) {
                Log.d(TAG, "NSD 找到新的设备！name:"+serviceInfo.getServiceName());
                // 启动后2秒内发现的设备视为NSD缓存数据
                if (abandonCache && (System.currentTimeMillis() - startTime) <= 2000) {
                    Log.d(TAG, "抛弃缓存数据 (" + (System.currentTimeMillis() - startTime) + "ms):" + serviceInfo.getServiceName());
                    return;
                }
				DeviceInfo parseServiceEvent = parseServiceEvent(serviceInfo);
				if(parseServiceEvent!=null&&myDevDiscoveryListener!=null){
				    // The device is reported even without an IP; when resolution is started below,
				    // the resolve listener reports it again, so the callback can see the same
				    // device twice, first without and then with an address.
				    myDevDiscoveryListener.onDeviceFound(parseServiceEvent);
				}
				if (parseServiceEvent!=null && TextUtils.isEmpty(parseServiceEvent.getIp())) {
					resolveServices(serviceInfo);
				}
            }
 
            @Override
            public void onServiceLost(NsdServiceInfo serviceInfo) {
                Log.d(TAG, "NSD 设备已注销 name:"+ serviceInfo.getServiceName()+"设备已注销！");
				DeviceInfo parseServiceEvent = parseServiceEvent(serviceInfo);
				if(parseServiceEvent!=null&&myDevDiscoveryListener!=null){
				    myDevDiscoveryListener.onDeviceLost(parseServiceEvent);
				}
            }
 
            @Override
            public void onStartDiscoveryFailed(String serviceType, int errorCode) {
                    Log.d(TAG, "NSD onStartDiscoveryFailed."+ errorCode);
					if (myDevDiscoveryListener != null) {
					    myDevDiscoveryListener.onError("NSD onStartDiscoveryFailed.", errorCode);
					}
            }
 
            @Override
            public void onStopDiscoveryFailed(String serviceType, int errorCode) {
                    Log.d(TAG, "NSD Discovery failed: Error code:" +errorCode);
					if (myDevDiscoveryListener != null) {
					    myDevDiscoveryListener.onError("NSD onStopDiscoveryFailed.", errorCode);
					}
            }
        };
    }
    
    private ServiceListener getJmdnsDiscoveryListener() {
        return new ServiceListener() {

            @Override
            public void serviceAdded(ServiceEvent serviceEvent) {
                Log.e(TAG, "bonjour find 收到消息 serviceAdded ");
                // Asks JmDNS to resolve with a 100 ms timeout before reading the info. deviceInfo
                // is never null here because the ServiceEvent overload always returns an object,
                // so onDeviceFound is always called.
                jmdns.requestServiceInfo(serviceEvent.getType(), serviceEvent.getName(), 100);
                DeviceInfo deviceInfo = parseServiceEvent(serviceEvent);
                if(deviceInfo!=null && TextUtils.isEmpty(deviceInfo.getIp()) ){
                    ServiceInfo serviceInfo = jmdns.getServiceInfo(serviceEvent.getType(), serviceEvent.getName());
                    Log.i(TAG, "getServiceInfo: " + serviceInfo);
                    parseServiceInfo(serviceInfo,deviceInfo);
                }
				if(myDevDiscoveryListener!=null){
				    myDevDiscoveryListener.onDeviceFound(deviceInfo);
				}
            }

            @Override
            public void serviceRemoved(ServiceEvent serviceEvent) {
                Log.e(TAG, "bonjour find 收到消息 Removed ");
				DeviceInfo parseServiceEvent = parseServiceEvent(serviceEvent);
				if(myDevDiscoveryListener!=null){
				    myDevDiscoveryListener.onDeviceLost(parseServiceEvent);
				}
            }

            @Override
            public void serviceResolved(ServiceEvent serviceEvent) {
                Log.e(TAG, "bonjour find 收到消息 Resolved ");
				// A resolved event is reported as a fresh onDeviceFound, giving a second report of
				// a device already announced by serviceAdded.
				DeviceInfo parseServiceEvent = parseServiceEvent(serviceEvent);
				if(myDevDiscoveryListener!=null){
				    myDevDiscoveryListener.onDeviceFound(parseServiceEvent);
				}
            }
        };
    }

    /**
     * A new listener is created for every resolve request; failures are only logged and produce no
     * callback.
     */
    private NsdManager.ResolveListener getResolveListener() {
		return new NsdManager.ResolveListener() {

			@Override
			public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
				Log.d(TAG, "Resolve failed:" + errorCode + ", serviceInfo = "+ serviceInfo);
			}

			@Override
			public void onServiceResolved(NsdServiceInfo serviceInfo) {
                Log.d(TAG, "onServiceResolved serviceInfo = " + serviceInfo);
				DeviceInfo deviceInfo = parseServiceEvent(serviceInfo);
				if(deviceInfo!=null&&myDevDiscoveryListener!=null){
				    myDevDiscoveryListener.onDeviceFound(deviceInfo);
				}

			}
		};
    }

	/**
	 * 是否抛弃NSD API的缓存。
     */
	public boolean isAbandonCache() {
		return abandonCache;
	}

	/**
	 * Returns false when no NsdManager is held (before start or after stop) or when the name or
	 * type is empty; true means only that the request was submitted.
	 */
	public boolean resolveServices(NsdServiceInfo serviceInfo){
		Log.i(TAG, "start resolve");
		if (mNsdManager!=null && serviceInfo != null) {
			if ((!TextUtils.isEmpty(serviceInfo.getServiceName())) && (!TextUtils.isEmpty(serviceInfo.getServiceType()))) {
				mNsdManager.resolveService(serviceInfo, getResolveListener());
				return true;
			}
		}
		return false;
	}

	/**
	 *  设置是否抛弃NSD API的缓存。
	 * @param abandonCache
	 */
	public void setAbandonCache(final boolean abandonCache) {
		this.abandonCache = abandonCache;
	}

	@Override
    boolean start() {
        if(isSupportNSD()){
			mNsdManager = (NsdManager) mContext.getSystemService(Context.NSD_SERVICE);
			if(mNsdManager==null) {
				Log.e(TAG, "mContext.getSystemService(Context.NSD_SERVICE) failed .bonjor start failed");
				return false;
			}
            // NsdManager rejects a listener that is already in use, so each service type needs its
            // own instance.
            mNsdDiscoveryListener = getDiscoveryListener();
            mSmartNsdDiscoveryListener = getDiscoveryListener();

            mNsdManager.discoverServices(TYPE, NsdManager.PROTOCOL_DNS_SD,mNsdDiscoveryListener);
            mNsdManager.discoverServices(SMART_TYPE, NsdManager.PROTOCOL_DNS_SD,mSmartNsdDiscoveryListener);
        }else{
			try {
		        // If creation fails, jmdns stays null, no listeners are added and start still
		        // returns true; false is returned only when NsdManager is unavailable.
		        jmdns = JmDNS.create();
		        Log.e(TAG, "bonjour find 启动bonjor成功");
			} catch (IOException e) {
		        e.printStackTrace();
		        Log.e("bonjour find", "bonjour find 启动bonjor失败 " + e.toString());
			}
			if(jmdns!=null){
				myJmdnsDisCoveryLitener = getJmdnsDiscoveryListener();
				myJmdnsSmartDisCoveryLitener = getJmdnsDiscoveryListener();
				jmdns.addServiceListener(TYPE, myJmdnsDisCoveryLitener);
				jmdns.addServiceListener(SMART_TYPE, myJmdnsSmartDisCoveryLitener);
			}
        }
        return true;
    }

	@Override
    boolean stop() {
		if(jmdns!=null){
			if(myJmdnsDisCoveryLitener!=null){
				jmdns.removeServiceListener(TYPE, myJmdnsDisCoveryLitener);
			}
			if(myJmdnsSmartDisCoveryLitener!=null){
				jmdns.removeServiceListener(SMART_TYPE, myJmdnsSmartDisCoveryLitener);
			}
			Log.e(TAG, "bonjour find 停止bonjor成功");
			try {
				jmdns.close();
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("bonjour find", "bonjour find 停止bonjor失败 " + e.toString());
			}
			jmdns=null;
		}

		if(mNsdManager!=null){
			// On API 16–18 the discovery listeners are not stopped here; only the manager
			// reference is cleared.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
				if(mNsdDiscoveryListener!=null){
					try {
						mNsdManager.stopServiceDiscovery(mNsdDiscoveryListener);
					} catch (IllegalArgumentException e) {
						Log.e(TAG, "NSD stopServiceDiscovery failed " + e.toString());
					}
				}
				if(mSmartNsdDiscoveryListener!=null){
					try {
						mNsdManager.stopServiceDiscovery(mSmartNsdDiscoveryListener);
					} catch (IllegalArgumentException e) {
						Log.e(TAG, "NSD stopServiceDiscovery failed " + e.toString());
					}
				}
			}
			mNsdManager = null;
		}
    	// After this no callbacks are delivered, including late NSD or JmDNS events, so discovery
    	// needs a new instance.
    	myDevDiscoveryListener = null;
        return true;
    }
}
