/*
 * Holds the constants for login logging, along with helpers that format server addresses and the
 * current time. init, finit, log and setTransInfo do no work and always return true, so any caller
 * that checks their result always sees success.
 */
package hik.common.hi.core.server.client.main.utils;

import hik.common.hi.core.server.client.main.entity.HiAccount;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LoginBussinessLog {

    private static final String TAG = "LoginBussinessLog";
    public static final String COMPONENT_ID_CAS = "@bic";
    public static final String SERVER_ID_CAS = "cas";
    private static final String MODULE_ID_LOGIN = "loginMgr";
    private static final String OBJECT_TYPE_USER = "user";
    private static boolean isInited = false;
    private static String userId = "";
    private static String userName = "";
    public static final String ACTION_LOGIN = "login";
    public static final String ACTION_LOGOUT = "logout";
    private static final String DATA_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSz";
    public static final String SERVER_ID_AUTH = "ump";
    public static final String COMPONENT_ID_AUTH = "ump";

    /**
     * 初始化（空实现）
     */
    public static boolean init() {
        return true;
    }

    /**
     * 反初始化（空实现）
     */
    public static boolean finit() {
        return true;
    }

    /**
     * 记录日志（空实现，始终返回true）
     *
     * @param action     动作类型
     * @param instanceId 登录服务器地址
     * @param affected   结果
     * @param fail       是否失败
     * @return 始终为true
     */
    public static boolean log(String action, String instanceId, String affected, boolean fail) {

        return true;

    }

    public static String getServerAddressWithoutHttp(String instanceId) {
        if (instanceId.startsWith("http://")) {
            instanceId = instanceId.substring("http://".length());
        } else if (instanceId.startsWith("https://")) {
            instanceId = instanceId.substring("https://".length());
        }
        int port = instanceId.lastIndexOf(":");
        if (port < 0) {
            port = instanceId.indexOf("/");
            if (port < 0) {
                return instanceId;
            }
        }
        return instanceId.substring(0, port);
    }

    public static String getCurrentFormatDate() {
        // A new formatter is built on each call, so no SimpleDateFormat instance, which is not
        // thread-safe, is shared. It uses the default locale and time zone, and the z pattern
        // prints the zone name.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATA_FORMAT);
        Date date = new Date();
        return simpleDateFormat.format(date);
    }


    /**
     * 设置账户信息（空实现，始终返回true）
     *
     * @param account 登录账户
     * @return 始终为true
     */
    public static boolean setTransInfo(HiAccount account) {
        return true;
    }

}
