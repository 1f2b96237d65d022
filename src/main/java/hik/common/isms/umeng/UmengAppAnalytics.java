/*
 * Forwards the framework's data-statistics callbacks to Umeng's MobclickAgent, writing each event
 * name to logcat first. An event start maps to page start plus resume, and an event end maps to
 * page end plus pause, so a matching pair brackets a timed page. When parameters are present, the
 * event is also counted with them. The app-key and channel methods do nothing.
 */
package hik.common.isms.umeng;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.umeng.analytics.MobclickAgent;

import hik.common.hi.core.function.datastatistics.IHiDataStatisticsDelegate;
import hik.common.hi.framework.modulecompiler.annotation.HiModuleAnnotation;

import java.util.Map;

@HiModuleAnnotation(moduleName = "c-isms-umeng")
@Keep
public class UmengAppAnalytics implements IHiDataStatisticsDelegate {
    @Override
    public void startWithAppKey(Context context, String appKey) {
    }

    @Override
    public void setChannelId(Context context, String channelId) {
    }

    @Override
    public void onEventStart(Context context, String eventName, Map<String, String> params, boolean flag) {
        Log.d("UmengAppAnalytics", "onEventStart : " + eventName);
        // Pair this with an onEventEnd that uses the same name, so the page start and page end
        // match.
        MobclickAgent.onPageStart(eventName);
        MobclickAgent.onResume(context);
        if (params != null && !params.isEmpty()) {
            MobclickAgent.onEvent(context, eventName, params);
        }
    }

    @Override
    public void onEventEnd(Context context, String eventName, Map<String, String> params) {
        Log.d("UmengAppAnalytics", "onEventEnd : " + eventName);
        MobclickAgent.onPageEnd(eventName);
        MobclickAgent.onPause(context);
        // With non-empty params the event is counted here and again in onEventStart, so one
        // start/end pair counts it twice.
        if (params != null && !params.isEmpty()) {
            MobclickAgent.onEvent(context, eventName, params);
        }
    }

    @Override
    public void logEvent(Context context, String eventName) {
        Log.d("UmengAppAnalytics", "onEvent : " + eventName);
        // The names onResume and onPause become session signals instead of events;
        // TextUtils.equals also accepts a null name.
        if (TextUtils.equals(eventName, "onResume")) {
            MobclickAgent.onResume(context);
        } else if (TextUtils.equals(eventName, "onPause")) {
            MobclickAgent.onPause(context);
        } else {
            MobclickAgent.onEvent(context, eventName);
        }
    }

    @Override
    public void logEvent(Context context, String eventName, Map<String, String> params) {
        // Null or empty params send nothing at all; use the two-argument overload to count a bare
        // event.
        if (params != null && !params.isEmpty()) {
            MobclickAgent.onEvent(context, eventName, params);
        }
    }
}
