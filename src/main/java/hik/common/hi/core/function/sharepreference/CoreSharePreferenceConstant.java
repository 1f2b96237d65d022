/*
 * Holds the string keys under which the core module's settings live in SharedPreferences.
 * CoreSharePreference reads and writes through these constants, so each getter and setter pair
 * uses the same key. The string values, not the constant names, are what gets persisted. Changing
 * a value leaves earlier data under the old key, and the getter then falls back to its default.
 */
package hik.common.hi.core.function.sharepreference;

public class CoreSharePreferenceConstant {
    /**
     * 缓存数据名称
     */
    public static final String PREFERENCE_NAME = "c-hi-core";

    public static final String PREFERENCE_SHARE_NO ="action_no";
    public static final String PREFERENCE_SHARE_1 ="action_play";
   public static final  String PREFERENCE_SHARE_2 ="action_speak";
    public static final String PREFERENCE_SHARE_3 ="action_call";
   public static final String PREFERENCE_SHARE_4="action_down";
    /**
     * 自动登陆
     */
    public static final String PREFERENCE_AUTO_LOGIN_TICKET = "auto_login_ticket";

    /**
     * 硬解码标识
     */
    public static final String PREFERENCE_HARD_DECODE = "hard_decode";

    /**
     * 消息推送标识
     */
    public static final String PREFERENCE_MESSAGE_PUSH = "message_push";

    /**
     * 忽略升级版本
     */
    public static final String PREFERENCE_SKIP_VERSION = "skip_version";

    /**
     * 日期计数
     */
    public static final String PREFERENCE_CURRENT_TIME ="current_time";
    /**
     * 流量统计标识
     */
    public static final String PREFERENCE_MOBILE_TODAY_TRAFFIC ="mobile_today_traffic";

    /**
     * saveTrafficData writes the six traffic keys together, and the matching getters read them one
     * by one.
     */
    public static final String PREFERENCE_MOBILE_MONTH_TRAFFIC ="mobile_month_traffic";

    public static final String PREFERENCE_MOBILE_HISTORY_TRAFFIC ="mobile_history_traffic";

    public static final String PREFERENCE_WIFI_TODAY_TRAFFIC ="wifi_today_traffic";

    public static final String PREFERENCE_WIFI_MONTH_TRAFFIC="wifi_month_traffic";

    public static final String PREFERENCE_WIFI_HISTORY_TRAFFIC ="wifi_history_traffic";

    /**
     * 时区切换记录
     */
    public static final String PREFERENCE_TIME_DIFF_SWITCH = "time_zone_switch";

    public static final String PREFERENCE_MAC = "01:02:03:04:05:06";
    public static final String PREFERENCE_MD5_DEFAULT = "0123456789abcdef";
}
