/*
 * Contract that HiDataStatistics forwards calls to, resolved by HiModuleManager from this
 * interface type. Arguments, including null Contexts or maps, arrive exactly as callers passed
 * them.
 */
package hik.common.hi.core.function.datastatistics;

import android.content.Context;

import java.util.Map;

public interface IHiDataStatisticsDelegate {
    void logEvent(Context context, String eventId);

    void logEvent(Context context, String eventId, Map<String, String> acc);

    void onEventEnd(Context context, String eventId, Map<String, String> acc);

    void onEventStart(Context context, String eventId, Map<String, String> acc, boolean page);

    void setChannelId(Context context, String channelId);

    void startWithAppKey(Context context, String appKey);
}
