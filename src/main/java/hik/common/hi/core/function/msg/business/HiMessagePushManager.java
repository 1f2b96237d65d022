/*
 * Keeps one shared instance that receives push messages, either through a third-party push
 * platform or through a WebSocket fallback. Set the push attribute first, then call open(). open()
 * checks the attribute, registers a connectivity receiver, starts a HandlerThread for delayed
 * retries and a one-thread executor, and queues a connect task. Each connect task first calls
 * closePushService(), which tears down any live channel once mIsOpen is false; otherwise it calls
 * openPushService(). That method probes the platform URL, registers, and on any failure posts
 * another task after mWaitingTime seconds. The open and connected flags are shared by the caller,
 * executor, handler and WebSocket callback threads.
 */
package hik.common.hi.core.function.msg.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.altelor.GLog;

import hik.common.hi.core.function.msg.callback.OnHiMessagePushManagerCallback;
import hik.common.hi.core.function.msg.callback.OnHiWebSocketCallback;
import hik.common.hi.core.function.msg.entity.HiPushAttribute;
import hik.common.hi.core.function.msg.entity.HiPushType;
import hik.common.hi.core.function.msg.protocol.IHiMessagePushProtocol;
import hik.common.hi.core.function.msg.protocol.IHiMessageWebSocketProtocol;
import hik.common.hi.core.function.utils.NetStatusUtil;
import hik.common.hi.framework.manager.HiErrorManager;
import hik.common.hi.framework.manager.HiModuleManager;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 消息推送功能
 */
public class HiMessagePushManager {
    private static final String TAG = "HiMessagePushManager";

    /**
     * 轮询等待时间
     */
    private final static int WAITING_TIME_DEFAULT = 10;

    /**
     * 轮询等待时间，-1表示无限的等待时间
     */
    private final static int WAITING_TIME_FOREVER = -1;

    /**
     * 友盟推送网址
     */
    private final static String UM_URL = "https://push.umeng.com";

    /**
     * FCM推送网址
     */
    private static String FCM_URL = "https://console.firebase.google.com";

    /**
     * 单例
     */
    private volatile static HiMessagePushManager mSingleInstance = null;

    /**
     * 推送协议类
     */
    private IHiMessagePushProtocol mMessagePushProtocol = null;

    /**
     * 消息推送通道websocket协议类
     */
    private IHiMessageWebSocketProtocol mMessageWebSocketProtocol = null;

    /**
     * 等待时间,单位为S s
     */
    private int mWaitingTime = WAITING_TIME_DEFAULT;

    /**
     * 设备需要注册的推送类型
     */
    private HiPushAttribute mPushAttribute = null;

    /**
     * 连接的线程
     */
    private Thread mConnectMessageServiceThread = null;

    /**
     * 是否已经打开
     */
    private boolean mIsOpen = false;

    /**
     * 是否已连接推送平台
     */
    private boolean mIsPushPlatformConnected = false;

    /**
     * 是否连接websocket
     */
    private boolean mIsWebSocketConnected = false;

    /**
     * 网络状态改变广播接收
     */
    private NetBroadcastReceiver mNetBroadcastReceiver = null;

    /**
     * One-thread executor created in open() and cleared in close(). Every connect attempt runs on
     * it, so attempts never overlap and run in submission order.
     */
    private ExecutorService mSingleThreadPool = null;

    /**
     * Looper thread behind mHandler. It only holds delayed retry posts and is quit in close().
     */
    private HandlerThread mLoopThread = null;

    /**
     * Holds at most one pending retry, because every poster calls removeCallbacksAndMessages(null)
     * before posting. It is null while closed, so retry paths check it first.
     */
    private Handler mHandler = null;

    /**
     * true表示在推送通道故障时，允许由系统切换其它通道
     */
    private boolean mAllowAlternateConnect = true;

    /**
     * 回调
     */
    private OnHiMessagePushManagerCallback mHiMessagePushManagerCallback = null;

    /**
     * 当前推送类型
     */
    private HiPushType mCurrentPushType = null;

    /**
     * 设置回调
     *
     * @param listener listener
     */
    public void setHiMessagePushManagerCallback(OnHiMessagePushManagerCallback listener) {
        mHiMessagePushManagerCallback = listener;
    }

    /**
     * 获取FCM推送网址
     * @return FCM
     */
    public static String getFcmUrl(){
        // Static, so the value set through SetFcmUrl applies to the next FCM probe in
        // openPushService() for every caller.
        return FCM_URL;
    }

    /**
     * 设置FCM推送网址
     * @param url url
     */
    public static void SetFcmUrl(String url){
        FCM_URL = url;
    }

    /**
     * 获取单例
     *
     * @return 消息推送对象
     */
    public static HiMessagePushManager getInstance() {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // threads that skip the synchronized block.
        if (mSingleInstance == null) {
            synchronized (HiMessagePushManager.class) {
                if (mSingleInstance == null) {
                    mSingleInstance = new HiMessagePushManager();
                }
            }
        }
        return mSingleInstance;
    }

    /**
     * 设置推送属性
     *
     * @param pushAttribute push属性
     */
    public void setPushAttribute(HiPushAttribute pushAttribute) {
        // A null attribute is stored, but mCurrentPushType keeps its old value. open() then fails
        // validation until a valid attribute is set.
        mPushAttribute = pushAttribute;
        if (mPushAttribute == null) {
            return;
        }
        // This is only the requested type; openPushService() may later change mCurrentPushType to
        // WEBSOCKET when it falls back.
        mCurrentPushType = mPushAttribute.getPushType();
    }

    /**
     * 构造函数
     */
    private HiMessagePushManager() {
        mIsOpen = false;
        mIsWebSocketConnected = false;
        mIsPushPlatformConnected = false;
        mAllowAlternateConnect = true;
        // Either protocol may come back null when no module provides it. open() decides which null
        // protocol is fatal from mAllowAlternateConnect.
        mMessagePushProtocol = HiModuleManager.getInstance().
                getNewObjectWithInterface(IHiMessagePushProtocol.class);

        mMessageWebSocketProtocol = HiModuleManager.getInstance().
                getNewObjectWithInterface(IHiMessageWebSocketProtocol.class);
        // 没有实现websocket通道协议时，不设置回调
        if (mMessageWebSocketProtocol == null) {
            return;
        }

        // The callbacks may arrive on a thread owned by the WebSocket implementation, so each one
        // reads the shared flags instead of assuming a state.
        mMessageWebSocketProtocol.setHiWebSocketCallback(new OnHiWebSocketCallback() {
            @Override
            public void connectFailed() {
                if (!mIsOpen) {
                    return;
                }
                // A failure after close() is ignored above, so a closed manager never schedules a
                // retry.
                GLog.d(TAG, "WebSocket connectFailed failed");
                // websocket通道连接失败，默认每隔10秒尝试连接一次
                // 现在不允许外部设置轮询的间隔时间
                if (mHandler != null) {
                    // Pending retries are cleared first so only one remains. With the default
                    // mWaitingTime of 10 the next connect task runs after 10 * 1000 = 10000 ms.
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mSingleThreadPool == null) {
                                return;
                            }
                            mSingleThreadPool.execute(getConnectRunnable());
                        }
                    }, mWaitingTime * 1000);
                }
            }

            @Override
            public void receivedMessage(Map<String, Object> param) {
                // Incoming WebSocket messages go straight to the module manager, with no check of
                // mIsOpen.
                GLog.d(TAG, " WebSocket receivedMessage = " + param.toString());
                HiModuleManager.getInstance().receiveRemoteNotification(false, param);
            }
        });
    }

    /**
     * 判断接收是否可用
     *
     * @return 可用
     */
    public boolean isReceivedAvaliable() {
        // True when either channel reports a successful registration. Both flags are cleared by
        // closePushService() and by failed attempts.
        return (mIsPushPlatformConnected || mIsWebSocketConnected);
    }

    /**
     * 检查推送属性是否有效
     *
     * @return 是否可用
     */
    private boolean isPushAttributeValid() {
        if (mPushAttribute == null) {
            GLog.d(TAG, "PushAttribute is null");
            return false;
        }

        // WebSocket mode needs only the push URL used later in connect(), so the appId, token and
        // mipush checks below are skipped.
        if (mPushAttribute.getPushType() == HiPushType.WEBSOCKET) {
            return true;
        }

        if (TextUtils.isEmpty(mPushAttribute.getAppId())) {
            GLog.d(TAG, "appId can not be null");
            HiErrorManager.setLastError("hi.core.msg", 101, "appId can not be null");
            return false;
        }

        if (TextUtils.isEmpty(mPushAttribute.getDeviceToken())) {
            GLog.d(TAG, "deviceToken can not be null");
            HiErrorManager.setLastError("hi.core.msg", 101, "deviceToken can not be null");
            return false;
        }
        // miActivity is required only when the mipush flag is set; each failure records error 101
        // under "hi.core.msg" and is also logged.
        if (mPushAttribute.isMipush()) {
            if (TextUtils.isEmpty(mPushAttribute.getMiActivity())) {
                GLog.d(TAG, "mipush is true, miActivity can not be null");
                HiErrorManager.setLastError("hi.core.msg", 101, "mipush is true, miActivity can not be null");
                return false;
            }
        }
        return true;
    }

    /**
     * 打开推送服务
     */
    private void openPushService() {
        // Runs only on the executor thread, because the probes below make blocking network calls.
        boolean isNetCanUse = false;
        // 设置消息推送第三方平台(比如友盟、FCM等)协议类不空，默认先使用第三方平台来推送消息
        // 如果第三方平台故障，再切换websocket方式
        if (mMessagePushProtocol != null) {
            try {
                // A WEBSOCKET attribute matches neither branch, so isNetCanUse stays false and
                // control falls through to the WebSocket path.
                if (mPushAttribute.getPushType() == HiPushType.UMENG) {
                    // 判断友盟网址是否可以访问
                    Request request = new Request.Builder().url(UM_URL).build();
                    Call call = OkHttpHelper.create()
                            .newCall(request);
                    // Any response, whatever its HTTP status, counts as reachable; only an
                    // IOException, including a timeout, leaves isNetCanUse false.
                    call.execute();
                    GLog.d(TAG, "network can connect UMENG push website");
                    isNetCanUse = true;
                } else if (mPushAttribute.getPushType() == HiPushType.FCM) {
                    // 判断FCM网址是否可以访问
                    OkHttpClient client = new OkHttpClient.Builder()
                            .connectTimeout(5, TimeUnit.SECONDS)
                            .build();
                    // The FCM probe builds its own client with a 5-second connect timeout, so an
                    // unreachable host fails fast and the WebSocket fallback is tried.
                    Request request = new Request.Builder()
                            .url(FCM_URL)
                            .build();
                    Call call = client.newCall(request);
                    call.execute();
                    GLog.d(TAG, "network can connect FCM push website");
                    isNetCanUse = true;
                }
            } catch (IOException e) {
                if (mPushAttribute.getPushType() == HiPushType.UMENG) {
                    GLog.d(TAG, "network can not connect UMENG push website");
                } else if (mPushAttribute.getPushType() == HiPushType.FCM) {
                    GLog.d(TAG, "network can not connect FCM push website");
                }
                e.printStackTrace();
            }
            // Once the site is reachable, a failed registration does not fall back to WebSocket;
            // it retries the same platform after mWaitingTime seconds.
            if (isNetCanUse == true) {
                mCurrentPushType = mPushAttribute.getPushType();
                mIsPushPlatformConnected = false;
                GLog.d(TAG, "current push type is " + mCurrentPushType);
                GLog.d(TAG, "start register message push");
                // registerPush is synchronous; its boolean result alone decides success. The
                // callback is told which type opened, here the platform type.
                if (mMessagePushProtocol.registerPush(mPushAttribute)) {
                    GLog.d(TAG, "register message push success");
                    mIsPushPlatformConnected = true;
                    if (mHiMessagePushManagerCallback == null) {
                        return;
                    }
                    mHiMessagePushManagerCallback.messagePushOpen(mCurrentPushType);
                    return;
                }

                GLog.d(TAG, "register message push failed");
                mIsPushPlatformConnected = false;
                // Same retry pattern as the WebSocket connectFailed callback: drop any pending
                // post, then queue a new connect task after mWaitingTime * 1000 ms.
                if (mHandler != null) {
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mSingleThreadPool == null) {
                                return;
                            }
                            mSingleThreadPool.execute(getConnectRunnable());
                        }
                    }, mWaitingTime * 1000);
                }
                // Returning here keeps the WebSocket branch unreached while the platform site
                // answers.
                return;
            }
        }

        // 第三方推送不可用时，使用websocket方式
        mIsWebSocketConnected = false;
        // When switching is disabled and the platform is unreachable, no retry is scheduled here;
        // a later network change event or open() starts a new attempt.
        if (!mAllowAlternateConnect) {
            GLog.d(TAG, "can not change to websocket push");
            return;
        }

        mCurrentPushType = HiPushType.WEBSOCKET;
        GLog.d(TAG, "current push type is " + mCurrentPushType);
        GLog.d(TAG, "start register websocket message push");
        // Runs only when mAllowAlternateConnect is true, and open() refused to start in that mode
        // without a WebSocket protocol. The URL comes from the push attribute.
        if (mMessageWebSocketProtocol.connect(mPushAttribute.getPushUrl())) {
            GLog.d(TAG, "register websocket message push success");
            mIsWebSocketConnected = true;
            if (mHiMessagePushManagerCallback == null) {
                return;
            }
            mHiMessagePushManagerCallback.messagePushOpen(mCurrentPushType);
            return;
        }

        GLog.d(TAG, "register websocket message push failed");
        mIsWebSocketConnected = false;
        // Without a handler (closed) no retry is posted. A connectFailed callback from the
        // protocol may also post one; removeCallbacksAndMessages keeps the count at one.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mSingleThreadPool == null) {
                        return;
                    }
                    mSingleThreadPool.execute(getConnectRunnable());
                }
            }, mWaitingTime * 1000);
        }
    }

    /**
     * 获取连接任务
     * @return 连接任务
     */
    @NonNull
    private Runnable getConnectRunnable() {
        // A fresh task each time; it decides between teardown and connect when it runs, not when
        // it is queued, so a task queued before close() becomes a teardown.
        return new Runnable() {
            @Override
            public void run() {
                GLog.d(TAG, "ConnectThread  start");
                // 如果不想继续连接，则直接跳出
                if (closePushService()) {
                    return;
                }
                // Reached only while mIsOpen is true; closePushService() returns false exactly
                // then.
                openPushService();
            }
        };
    }

    /**
     * 关闭推送服务
     */
    private boolean closePushService() {
        // Runs only after close(). A registered platform is unregistered and reported closed, and
        // the flag is cleared so a second call does nothing.
        if (!mIsOpen && mIsPushPlatformConnected) {
            GLog.d(TAG, "unregister message push");
            if (mMessagePushProtocol != null) {
                mMessagePushProtocol.unRegisterPush(mPushAttribute);
                if (mHiMessagePushManagerCallback == null) {
                    // With no callback it clears mIsPushPlatformConnected and returns early.
                    mIsPushPlatformConnected = false;
                    return true;
                }
                mHiMessagePushManagerCallback.messagePushClose();
            }
            mIsPushPlatformConnected = false;
            return true;
        }

        // Checked after the platform branch, so when both flags are set only the platform is torn
        // down in this call.
        if (!mIsOpen && mIsWebSocketConnected) {
            GLog.d(TAG, "unregister websocket message push");
            if (mMessageWebSocketProtocol != null) {
                mMessageWebSocketProtocol.close();
                if (mHiMessagePushManagerCallback == null) {
                    // With no callback it clears mIsWebSocketConnected and returns early.
                    mIsWebSocketConnected = false;
                    return true;
                }
                mHiMessagePushManagerCallback.messagePushClose();
            }

            mIsWebSocketConnected = false;
            return true;
        }

        // Example: closed with neither channel connected gives true (stop); open gives false, so
        // the caller goes on to openPushService().
        return !mIsOpen;
    }

    /**
     * 网络状态改变回调接口
     */
    private interface OnNetConnectChangeEvent {
        /**
         * 网络改变
         *
         * @param isConnect 是否已连接网络
         */
        void onNetChange(boolean isConnect);
    }

    /**
     * 网络状态广播接收
     */
    private class NetBroadcastReceiver extends BroadcastReceiver {
        /**
         * 回调事件
         */
        private OnNetConnectChangeEvent mNetConnectChangeEvent = null;

        /**
         * 是否首次连接
         */
        public volatile boolean mIsFirstConnected = true;
        /**
         * Whether a connected state has already been reported. It stops repeated connected
         * broadcasts from queuing extra reconnects, and it is reset on each disconnect.
         */
        private boolean mIsUpdated = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Android delivers the current sticky CONNECTIVITY_ACTION when the receiver is
            // registered; the first-connected check below skips that initial event.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                GLog.d(TAG, "receive CONNECTIVITY_ACTION Broadcast");
                // 首次收到广播时网络已连接，则忽略该广播
                if (mIsFirstConnected && NetStatusUtil.isNetConnectivity()) {
                    // Example: connected at open gives an ignored first broadcast. A drop then
                    // reports false and clears mIsUpdated; the reconnect reports true and sets it,
                    // and later connected broadcasts report nothing.
                    mIsFirstConnected = false;
                    return;
                }

                mIsFirstConnected = false;

                // Runs both for the first report after a disconnect and for a second connected
                // broadcast after the ignored first one.
                if (!mIsUpdated && NetStatusUtil.isNetConnectivity()) {
                    mIsUpdated = true;
                    if (null != mNetConnectChangeEvent) {
                        mNetConnectChangeEvent.onNetChange(true);
                    }
                } else if (!NetStatusUtil.isNetConnectivity()) {
                    // Every disconnected broadcast is reported, not only the first.
                    mIsUpdated = false;
                    if (null != mNetConnectChangeEvent) {
                        mNetConnectChangeEvent.onNetChange(false);
                    }
                }
            }
        }

        /**
         * 设置网络改变回调
         *
         * @param netConnectChangeEvent 回调
         */
        public void setOnNetConnectChangeEvent(OnNetConnectChangeEvent netConnectChangeEvent) {
            // The event is wired in open() before registration, so no broadcast is handled without
            // it.
            mNetConnectChangeEvent = netConnectChangeEvent;
        }
    }

    /**
     * 打开消息推送
     *
     * @return 是否成功
     */
    public boolean open() {
        GLog.i(TAG, "open MessagePush");
        // Repeated open() calls are no-ops and create no second thread pool or receiver.
        if (mIsOpen) {
            GLog.d(TAG, "MessagePush has open");
            return true;
        }

        // Validation must pass before any thread or receiver is created, so a failed open() leaves
        // nothing to clean up.
        if (!isPushAttributeValid()) {
            GLog.e(TAG, "PushAttribute is invalid");
            return false;
        }

        // 如果允许切换异常推送通道，但是系统没有实现websocket协议接口
        if (mAllowAlternateConnect && (mMessageWebSocketProtocol == null)) {
            // With switching allowed, the WebSocket protocol is the required fallback; with
            // switching off, the platform protocol is the only channel and must exist.
            GLog.e(TAG, "websocket push protocol don't implemented");
            HiErrorManager.setLastError("hi.core.msg", 101,
                    "websocket push protocol don't implemented");
            return false;
        }

        // 如果不允许切换异常推送通道，但是系统没有实现第三方推送协议接口
        if (!mAllowAlternateConnect && (mMessagePushProtocol == null)) {
            GLog.e(TAG, "message push protocol don't implemented");
            HiErrorManager.setLastError("hi.core.msg", 101,
                    "message push protocol don't implemented");
            return false;
        }

        // The receiver is created and registered once per open cycle; close() unregisters it and
        // sets it to null so the next open() builds a new one.
        if (mNetBroadcastReceiver == null) {
            mNetBroadcastReceiver = new NetBroadcastReceiver();
            // 记录打开时的网络状态
            if (NetStatusUtil.isNetConnectivity()) {
                mNetBroadcastReceiver.mIsFirstConnected = true;
            } else {
                GLog.e(TAG, "can not connect network");
            }

            // 处理网络断开和网络连接的逻辑---网络状态改变回调
            mNetBroadcastReceiver.setOnNetConnectChangeEvent(new OnNetConnectChangeEvent() {
                @Override
                public void onNetChange(boolean isConnect) {
                    // Events arriving after close() are dropped, because the receiver may still be
                    // delivering while close() runs.
                    if (!mIsOpen) {
                        return;
                    }
                    GLog.d(TAG, "onNetChange --->current connect status is " + isConnect);
                    // Both connected and disconnected events cancel the pending retry and start an
                    // immediate attempt, which re-probes the chosen platform.
                    if (mSingleThreadPool != null) {
                        if (mHandler != null) {
                            mHandler.removeCallbacksAndMessages(null);
                        }
                        mSingleThreadPool.execute(getConnectRunnable());
                    }
                }
            });

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Registered on the application context so the receiver does not depend on any
            // activity's lifetime.
            HiModuleManager.getInstance().getApplicationContext().registerReceiver(mNetBroadcastReceiver, intentFilter);
        }

        // mIsOpen is set before the first task is queued; otherwise that task's closePushService()
        // would return true and skip connecting.
        mIsOpen = true;
        mLoopThread = new HandlerThread("LoopThread");
        mLoopThread.start();
        mHandler = new Handler(mLoopThread.getLooper());
        // One worker with a 1024-slot queue; AbortPolicy makes execute() throw
        // RejectedExecutionException once the queue is full or the pool is shut down.
        mSingleThreadPool = new ThreadPoolExecutor(1, 1, 0L,
                TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(1024),
                new ThreadPoolExecutor.AbortPolicy());

        // Connecting happens off the caller's thread, so open() returns true before any channel is
        // registered; messagePushOpen reports success later.
        mSingleThreadPool.execute(getConnectRunnable());

        GLog.i(TAG, "open MessagePush success");
        return true;
    }

    /**
     * 关闭消息推送
     */
    public void close() {
        GLog.i(TAG, "close MessagePush");
        // Calling close() twice, or before open(), does nothing.
        if (!mIsOpen) {
            return;
        }

        // Unregistering may throw if the receiver was never registered; the finally still drops
        // the reference so open() creates a new one.
        if (mNetBroadcastReceiver != null) {
            try {
                HiModuleManager.getInstance().getApplicationContext().unregisterReceiver(mNetBroadcastReceiver);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                mNetBroadcastReceiver = null;
            }
        }

        // Cleared before the threads stop so callbacks, network events and any running task see
        // the closed state.
        mIsOpen = false;
        // The handler is emptied and its thread quit before the pool is discarded, so no queued
        // retry reaches a null pool; shutdownNow interrupts a running attempt.
        if (mSingleThreadPool != null) {
            mHandler.removeCallbacksAndMessages(null);
            mLoopThread.quit();
            mHandler = null;
            mLoopThread = null;
            mSingleThreadPool.shutdownNow();
            mSingleThreadPool = null;
        }
        // Runs on the caller's thread; the pool is gone, so this teardown must happen here, using
        // the connected flags left by the last attempt.
        closePushService();
    }

    /**
     * 设置是否允许推送通道切换
     *
     * @param enable false表示当前推送通道故障了，禁止系统自动切换到其它通道；
     *               true表示当前推送通道故障后，允许切换到其它通道
     */
    public void setAllowAlternateConnect(boolean enable) {
        // Read by open() for its protocol checks and by every later openPushService() call, so
        // changing it while open affects the next attempt.
        mAllowAlternateConnect = enable;
    }

    /**
     * 返回是否允许切换异常推送通道
     *
     * @return 是
     */
    public boolean isAllowAlternateConnect() {
        return mAllowAlternateConnect;
    }
}
