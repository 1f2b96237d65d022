/*
 * Handles Umeng push messages when the user is logged in with push enabled. It parses the "body"
 * extra into a UMessage, reports the previously handled message as dismissed, and forwards fields
 * from the message's custom JSON to HiModuleManager. The static lastMessage links successive
 * calls, so each new message closes out the one before it.
 */
package com.hikvision.isms.dolphin.pad.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.altelor.GLog;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import hik.bussiness.isms.portalpad.PortalPreferences;
import hik.common.hi.framework.manager.HiModuleManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ISCUmengMessageService extends UmengMessageService {

    /**
     * Static, so it outlives any single service instance within the process. It stays null until
     * the first body parses.
     */
    private static UMessage lastMessage;

    @Override
    public void onMessage(Context context, final Intent intent) {
        if (!PortalPreferences.getInstance().isLoginSuccess() ||
                !PortalPreferences.getInstance().isMessagePushOpen()) {
            return;
        }
        String body = intent.getStringExtra("body");
        GLog.d("ISCUmengMessageService", "umeng body :" + body);
        // Any exception, including bad JSON in body or custom, is caught and printed. A failure
        // while building uMessage leaves lastMessage unchanged, but a failure in dispatch happens
        // after lastMessage has already been replaced.
        try {
            UMessage uMessage = new UMessage(new JSONObject(body));
            if (lastMessage != null) {
                //更新被覆盖的推送消息的点击状态
                UTrack.getInstance(this.getApplicationContext()).setClearPrevMessage(true);
                UTrack.getInstance(this.getApplicationContext())
                        .trackMsgDismissed(lastMessage);
            }
            // Must come after the dismissal call, which still needs the old message.
            lastMessage = uMessage;
            GLog.d("ISCUmengMessageService", "umeng custom :" + uMessage.custom);
            dispatchCustomMessage(uMessage.custom);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //将自定义参数转发给模块管理器
    private void dispatchCustomMessage(String custom) throws JSONException {
        if (TextUtils.isEmpty(custom)) {
            return;
        }
        // optString and optInt return "" and 0 for missing keys. So {"eventId":"a1"} dispatches
        // eventName "", happenTime "" and eventType 0, unlike the Firebase path, where missing
        // strings stay null.
        JSONObject object = new JSONObject(custom);
        String eventId = object.optString("eventId");
        String eventName = object.optString("eventName");
        String happenTime = object.optString("happenTime");
        int eventType = object.optInt("eventType");
        Map<String, Object> customParams = new HashMap<>();
        customParams.put("eventId", eventId);
        customParams.put("happenTime", happenTime);
        customParams.put("eventName", eventName);
        customParams.put("eventType", eventType);

        HiModuleManager.getInstance().receiveRemoteNotification(true, customParams);
    }
}
