/*
 * Runs the application-level startup and push handling. onCreate sets up, in order, the utility
 * library, file logging with crash capture, the LitePal database, the player library and
 * preference values. It then styles toasts, starts Firebase and Umeng, and logs one statistics
 * event. Each push service stores its device token in PortalPreferences, or an empty string when
 * it fails. receiveRemoteNotification checks the push switch, reads the payload and posts a dot
 * event on EventBus. Only when the app is in the background does it also build a system
 * notification whose tap opens PushJumpActivity with the event id and time.
 */
package com.hikvision.isms.dolphin.pad;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.altelor.GLog;
import com.hikvision.isms.dolphin.pad.push.ISCUmengMessageService;
import com.hikvision.isms.dolphin.pad.push.PushJumpActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import hik.bussiness.isms.portalpad.PortalPreferences;
import hik.common.hi.core.function.datastatistics.HiDataStatistics;
import hik.common.hi.framework.manager.HiFrameworkApplication;
import hik.common.hi.framework.module.interfaces.IHiApplicationDelegate;
import hik.common.hi.framework.modulecompiler.annotation.HiApplicationDelegateAnnotation;
import hik.common.hi.framework.modulecompiler.annotation.HiModuleAnnotation;
import hik.common.isms.basic.event.NotificationDotEvent;
import hik.common.isms.basic.utils.EventTypeDataUtil;
import hik.common.isms.basic.utils.ISMSUtils;
import hik.common.isms.player.ISMSPlayerLib;

import java.io.File;
import java.security.SecureRandom;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

@Keep
@HiApplicationDelegateAnnotation
@HiModuleAnnotation(moduleName = "AppDelegate")
public class AppDelegate implements IHiApplicationDelegate {

	private static final String TAG = "AppDelegate";

	/**
	 * Created lazily on the first notification and reused afterwards; only showNotification reads
	 * it.
	 */
	private NotificationManager notificationManager;

	@Override
	public void onCreate() {
		// Comes first because the toast setup below and Utils.getApp in showNotification both
		// depend on the utility library holding the application.
		Utils.init(HiFrameworkApplication.getInstance());
		// File log and crash capture under the app's external files; the log level follows the
		// log switch of the settings.
		File logRoot = HiFrameworkApplication.getInstance().getExternalFilesDir(null);
		// getExternalFilesDir returns null when shared storage is unavailable, so the internal
		// files directory is used instead.
		GLog.getInstance().init(HiFrameworkApplication.getInstance(), (logRoot != null ? logRoot
				: HiFrameworkApplication.getInstance().getFilesDir()).getAbsolutePath());
		GLog.getInstance().initWriteLogger("isms", false);
		GLog.getInstance().startCrashMonitoring();
		LitePal.initialize(HiFrameworkApplication.getInstance());
		GLog.getInstance().setLogLevel(PortalPreferences.getInstance().isLogSwitcher() ? 0 : 3);
		ISMSPlayerLib.init(com.blankj.utilcode.util.AppUtils.isAppDebug());
		PortalPreferences.getInstance().setAppSecretKey("YOUR_APP_SECRET_KEY");
		PortalPreferences.getInstance().setUmengAppKey("YOUR_UMENG_APP_KEY");
		// The login flag is cleared on every process start, so a fresh launch never begins as
		// logged in.
		PortalPreferences.getInstance().setLoginSuccess(false);

		// Every toast made through the default maker becomes semi-transparent black with white
		// text, centred on screen.
		ToastUtils.getDefaultMaker().setBgColor(Color.parseColor("#99000000"))
				.setTextColor(Color.parseColor("#ffffffff")).setGravity(Gravity.CENTER, 0, 0);
		initFireBase();
		initUmeng();

		// Records one statistics event per start, with a single parameter that joins two fixed
		// labels with a plus sign.
		Map<String, String> params = new HashMap<>();
		params.put("ProjectInfo", MessageFormat.format("{0}+{1}", "iSecure Center HD", "PJ03PD20190806086"));
		HiDataStatistics.getInstance().logEvent(HiFrameworkApplication.getInstance(),
				"ProjectInfo", params);
	}

	private void initFireBase() {
		FirebaseApp.initializeApp(HiFrameworkApplication.getInstance().getApplicationContext());
		FirebaseInstanceId.getInstance().getInstanceId()
				.addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
					@Override
					public void onComplete(@NonNull Task<InstanceIdResult> task) {
						// Failure and a null result both store an empty string. This overwrites
						// any token kept from an earlier run, so readers see empty rather than
						// stale.
						if (!task.isSuccessful()) {
							Log.e(TAG, "getInstanceId failed", task.getException());
							PortalPreferences.getInstance().setFcmDeviceKey("");
							return;
						}
						if (null == task.getResult()) {
							PortalPreferences.getInstance().setFcmDeviceKey("");
						} else {
							String token = task.getResult().getToken();
							Log.d(TAG, "fcm_token = " + token);
							PortalPreferences.getInstance().setFcmDeviceKey(token);
						}
					}
				});
	}

	private void initUmeng() {
		UMConfigure.init(HiFrameworkApplication.getInstance(),
				UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");
		MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
		MobclickAgent.setCatchUncaughtExceptions(true); // 自动收集崩溃日志
		MobclickAgent.setDebugMode(false);
		UMConfigure.setLogEnabled(false);

		PushAgent mPushAgent = PushAgent.getInstance(HiFrameworkApplication.getInstance());
		mPushAgent.onAppStart();
		// Registration is asynchronous, so the device token reaches preferences only when
		// onSuccess runs; onFailure stores an empty string in its place.
		mPushAgent.register(new IUmengRegisterCallback() {
			@Override
			public void onSuccess(String deviceToken) {
				Log.d(TAG, "umeng deviceToken is " + deviceToken);
				PortalPreferences.getInstance().setUmengDeviceKey(deviceToken);
			}

			@Override
			public void onFailure(String s, String s1) {
				Log.d(TAG, "onfailure " + s);
				PortalPreferences.getInstance().setUmengDeviceKey("");
			}
		});
		mPushAgent.setNotificationPlaySound(1);
		// Incoming push messages are handed to ISCUmengMessageService.
		mPushAgent.setPushIntentServiceClass(ISCUmengMessageService.class);
	}

	@Override
	public void onTerminate() {
		// Tells the analytics library that the process is ending.
		MobclickAgent.onKillProcess(HiFrameworkApplication.getInstance());
	}

	@Override
	public void onLowMemory() {

	}

	@Override
	public void onTrimMemory(int level) {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}

	@Override
	public void receiveRemoteNotification(boolean appIsBackground, Map<String, Object> dic) {
		GLog.d(TAG, "receiveRemoteNotification :" + dic.toString());
		// While the push switch is off, nothing happens at all, not even the dot event.
		if (!PortalPreferences.getInstance().isMessagePushOpen()) {
			return;
		}
		String id = (String) dic.get("eventId");
		String title = (String) dic.get("eventName");
		// eventType may arrive as a number, so it is turned into text and cut at the first dot: a
		// value read as 131329.0 becomes "131329". A missing key gives the text "null", which has
		// no dot and is kept.
		String eventType = String.valueOf(dic.get("eventType"));
		if (eventType.contains(".")) {
			eventType = eventType.substring(0, eventType.indexOf("."));
		}
		String time = (String) dic.get("happenTime");
		// The id is what the notification hands to PushJumpActivity, so a payload without one is
		// dropped before any dot or notification.
		if (TextUtils.isEmpty(id)) {
			return;
		}
		NotificationDotEvent notificationDotEvent = new NotificationDotEvent();
		notificationDotEvent.setShowDot(true);
		notificationDotEvent.setEventId(4100);
		// The dot event is posted whether the app is in the foreground or the background; only the
		// system notification depends on being in the background.
		EventBus.getDefault().post(notificationDotEvent);
		if (HiFrameworkApplication.getInstance().isAppRunningBackground()) {
			showNotification(id, time, title, eventType);
		}
	}

	@Override
	public void enterForeground() {

	}

	@Override
	public void enterBackground() {

	}

	private void showNotification(String id, String time, String title, String eventType) {
		if (notificationManager == null) {
			notificationManager = (NotificationManager)
					Utils.getApp().getSystemService(Context.NOTIFICATION_SERVICE);
		}
		// One random value is the PendingIntent request code and another is the notification id.
		// Each event therefore gets its own notification and keeps its own extras, instead of
		// replacing an earlier one under FLAG_UPDATE_CURRENT.
		SecureRandom random = new SecureRandom();
		Intent notificationIntent = new Intent(Utils.getApp(), PushJumpActivity.class);
		notificationIntent.putExtra("eventId", id);
		notificationIntent.putExtra("happenTime", time);
		PendingIntent intent = PendingIntent.getActivity(Utils.getApp(), random.nextInt(),
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		Bitmap largeBitmap = BitmapFactory.decodeResource(Utils.getApp().getResources(),
				R.mipmap.isms_portal_notify_icon);

		// The content text comes from EventTypeDataUtil, given the trimmed eventType and the
		// payload title.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(Utils.getApp(),
				"elspad_event")
				.setContentIntent(intent)
				.setContentTitle(Utils.getApp().getString(R.string.app_name))
				.setContentText(EventTypeDataUtil.getEventTypeName(eventType, title))
				.setDefaults(Notification.DEFAULT_ALL)
				.setWhen(System.currentTimeMillis())
				.setSmallIcon(R.mipmap.isms_portal_notify_bw_icon)
				.setLargeIcon(largeBitmap)
				.setColor(ContextCompat.getColor(Utils.getApp(), R.color.isms_portal_red_df3234))
				.setAutoCancel(true);
		Notification notification;
		// From Android O a notification needs an existing channel. The channel is created with the
		// same id as the builder's before notify. Creating it again on later calls keeps the
		// user's channel settings.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel("elspad_event",
					ISMSUtils.getString(R.string.isms_portal_notification_channel_name),
					NotificationManager.IMPORTANCE_HIGH);
			notificationManager.createNotificationChannel(channel);
		}
		notification = builder.build();
		notificationManager.notify(random.nextInt(), notification);
	}
}
