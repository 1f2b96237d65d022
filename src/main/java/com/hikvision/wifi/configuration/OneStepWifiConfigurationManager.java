/*
 * Entry point for one-step Wi-Fi provisioning. startConfig hands the SSID, password and timing
 * parameters to the native UdpClient on a new background thread, targeting the address given at
 * construction, and stopConfig halts the send. startBonjour and startSmartBonjour replace any
 * running BonjorManage with a new one and differ only in whether cached NSD results are dropped.
 * The stop flag records whether a send was started, so a new startConfig first stops the previous
 * one.
 */
package com.hikvision.wifi.configuration;

import android.content.Context;
import android.util.Log;

import com.hikvision.wifi.UdpClient.UdpClient;

public class OneStepWifiConfigurationManager {

    public final static int HAS_SENDING = 1;
    public final static int START_SUCESS = 2;
    public final static int PARAM_ERROR = 3;
    private final static String TAG = "OneStepWifiConfigurationManager";

    private Context context = null;
    private BonjorManage bonjorManage;
    private String maskIpAddress = null;
    private UdpClient udpClient = null;
    private boolean stop = true;

    public OneStepWifiConfigurationManager(Context context, String maskIpAddress) {
        this.context = context;
        this.maskIpAddress = maskIpAddress;
    }

    /**
     * 开始解析列表<br/>
     * */
    private void startBonjor(DeviceDiscoveryListener onDisCoveyLis, boolean isNsdAbandon) {
        // Stopping the previous manager first keeps only one discovery backend and callback
        // listener alive.
        stopBonjour();
        bonjorManage = new BonjorManage(context, onDisCoveyLis);
        bonjorManage.setAbandonCache(isNsdAbandon);
        bonjorManage.start();
    }

    public void startBonjour(DeviceDiscoveryListener onDisCoveyLis) {
    	/**
    	 * bonjour 默认抛弃NSD API的缓存
    	 */
        startBonjor(onDisCoveyLis, true);
    }

	/**
	 * 启动配网<br/>
	 * @param ssidStr 路由ssid
	 * @param keyStr 路由热点密码
	 * @param separator 数据包间隔
	 * @param frequency 发送的频率
	 * @param time1 SSID16进制数据发送次数
	 * @param time2 IP地址拼接偏移量16~32次发送次数
	 * @param time3 IP地址拼接偏移量32以上发送次数
	 * @param time4 空的UDP的发送次数
	 * @param waitTime1 SSID的16进制数据发送完毕到发IP数据的等待时间 毫秒ms
	 * @param waitTime2 不同IP地址段切换发送的等待时间 毫秒ms
	 * @param waitTime3 发送IP数据完毕等待发送空 UDP数据的时间 毫秒ms
	 * @param waitTime4 发送一次空UDP包到下一次发送空UDP包的等待时间 毫秒ms
	 */
    public int startConfig(final String ssidStr,
                           final String keyStr,
                           final int separator,
                           final int frequency,
                           final int packInterval,
                           final int time1,
                           final int time2,
                           final int time3,
                           final int time4,
                           final int waitTime1,
                           final int waitTime2,
                           final int waitTime3,
                           final int waitTime4){
        // The flag goes back to true only in stopConfig, not when the native send finishes on its
        // own, so a finished send is still stopped here before the next one.
        if (!stop) {
            stopConfig();
        }
        
        Log.d(TAG, "startSendConfigData : ssidStr:" + ssidStr);

        /**
         * 参数不合法处理
         */
        if (null == ssidStr || ssidStr.length() <= 0)
            return PARAM_ERROR;

        if (udpClient == null) {
            // The first call loads the native library, so any custom library path must be set
            // before this point.
            udpClient = UdpClient.getInstance();
        }

        // 未提供密码时以SSID代替
        final String key = (null == keyStr || keyStr.isEmpty()) ? new String(
                ssidStr) : keyStr;

        stop = false;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                /**
                 * 正式启动配网，过程是阻塞的，需另开线程执行
                 */
                udpClient.config(maskIpAddress, 15000, ssidStr,
                        key, separator, frequency, packInterval, time1, time2,
                        time3, time4, waitTime1, waitTime2, waitTime3, waitTime4);
            }
        };
        // Returns START_SUCESS at once without waiting for the send or checking the native result
        // code.
        new Thread(task).start();
        return START_SUCESS;
    }

    public int startConfig(final String ssidStr,
                           final String keyStr) {
        // Defaults: separator 5, frequency 200, packInterval 0, send counts 10/20/10/20 and waits
        // of 200/1000/200/1000 ms.
        return startConfig(ssidStr, keyStr, 5, 200, 0, 10, 20, 10, 20,200,1000,200,1000);
    }
    
    public void startSmartBonjour(DeviceDiscoveryListener onDisCoveyLis) {
    	/**
    	 * 	smartbonjour 默认不抛弃NSD API的缓存
    	 */
        startBonjor(onDisCoveyLis, false);
    }

    /**
     * 停止解析列表<br/>
     * */
    public void stopBonjour() {
        if (bonjorManage != null) {
            bonjorManage.stop();
            bonjorManage = null;
        }
    }

    /**
     * 停止发送配置数据<br/>
     * */
    synchronized public void stopConfig() {
        Log.d(TAG, "stopSendConfigData");
        if (stop == true) {
            return;
        }
        // The flag is set before the native stop so that repeated calls return early without
        // calling it again.
        stop = true;

        /**
         * 停止发送数据
         */
        if (udpClient != null) {
            udpClient.stop();
        }
    }
    public void stopSmartBonjour() {
    	stopBonjour();
    }
}
