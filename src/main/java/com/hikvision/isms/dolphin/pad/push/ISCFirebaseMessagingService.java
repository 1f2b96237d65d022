/*
 * Receives Firebase Cloud Messaging data messages and logs each entry. When the user is logged in
 * with push enabled, it parses the "body" entry's JSON into a PushMessage and forwards four event
 * fields to HiModuleManager. The Umeng service builds the same four-key map, so both push paths
 * give the module manager the same shape.
 */
package com.hikvision.isms.dolphin.pad.push;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import hik.bussiness.isms.portalpad.PortalPreferences;
import hik.common.hi.framework.manager.HiModuleManager;

import java.util.HashMap;
import java.util.Map;

public class ISCFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "ISCFirebaseMsgService";


    @Override
    public void onCreate() {
        Log.e(TAG, "ISCFirebaseMessagingService onCreate");
    }

    @Override
    public void onDeletedMessages() {

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Messages with no data payload are dropped before anything is logged.
        if (remoteMessage.getData().isEmpty()) {
            return;
        }
        for (String key : remoteMessage.getData().keySet()) {
            Log.e(TAG, "Key: " + key + " Value: " + remoteMessage.getData().get(key));
        }
        // Both preferences must be true. The data is logged before this check, so even ignored
        // messages appear in the log.
        if (!PortalPreferences.getInstance().isLoginSuccess()
                || !PortalPreferences.getInstance().isMessagePushOpen()) {
            return;
        }
        String body = remoteMessage.getData().get("body");
        // Gson maps JSON keys to field names, so {"customBean":{"eventId":"e1","eventType":3}}
        // yields eventId "e1", eventType 3, and null happenTime and eventName. A missing "body"
        // gives a null string, for which Gson returns null, and the check below skips dispatch.
        PushMessage pushMessage = new Gson().fromJson(body, PushMessage.class);
        if (pushMessage != null && pushMessage.getCustomBean() != null) {
            String eventId = pushMessage.getCustomBean().getEventId();
            String happenTime = pushMessage.getCustomBean().getHappenTime();
            String eventName = pushMessage.getCustomBean().getEventName();
            int eventType = pushMessage.getCustomBean().getEventType();

            Map<String, Object> customParams = new HashMap<>();
            customParams.put("eventId", eventId);
            customParams.put("happenTime", happenTime);
            customParams.put("eventName", eventName);
            customParams.put("eventType", eventType);

            HiModuleManager.getInstance().receiveRemoteNotification(true, customParams);
        }
    }

    @Override
    public void onNewToken(String s) {
        // The new token is only logged; nothing here stores or sends it.
        Log.e(TAG, "Refreshed token");
    }
}
