/*
 * Turns numeric error codes into localized messages taken from the module's string resources. Each
 * of the three static mappers works on its own and shares no state. getLoginErrorDesc handles the
 * most codes: negative codes, a few small codes such as 400 and 404, and nine-digit server codes.
 * A few login cases build their message with MessageFormat from a remaining retry count or a lock
 * duration. A code with no case of its own gets a generic connection message, and the login and
 * HTTP mappers also log it.
 */
package hik.bussiness.isms.portalpad.data;

import android.text.TextUtils;

import com.altelor.GLog;

import hik.bussiness.isms.portalpad.R;
import hik.common.isms.basic.utils.ISMSUtils;

import java.text.MessageFormat;

public class ErrorDescUtils {

    /**
     * retryCount is read only for the verify-code-error and wrong-credential cases, and only when
     * it is above zero. lockedTime is read only for the locked case and is taken in milliseconds.
     * For example, code 112201749 with retryCount 3 gives the retry message filled with 3, while
     * retryCount 0 gives the plain wrong-credentials message.
     */
    public static String getLoginErrorDesc(int errorCode, String error, int retryCount, long lockedTime) {
        String errorDescription;
        switch (errorCode) {
            case -2:// 超时
                errorDescription = ISMSUtils.getString(R.string.isms_portal_request_timeout);
                break;
            case -1:// 连接失败
                // Every branch here, including empty text, yields the same check-address message,
                // so the error text never changes the result for -1. The contains checks run only
                // after the emptiness test, so error is never dereferenced when it is null.
                if (TextUtils.isEmpty(error)) {
                    errorDescription = ISMSUtils.getString(R.string.isms_portal_connect_failed_check_ip);
                } else {
                    if (TextUtils.equals("connect timed out", error) || error.contains("time")) {
                        errorDescription = ISMSUtils.getString(R.string.isms_portal_connect_failed_check_ip);
                    } else if (error.contains("Failed to connect to")) {
                        errorDescription = ISMSUtils.getString(R.string.isms_portal_connect_failed_check_ip);
                    } else if (error.contains("Unable to resolve host")) {
                        errorDescription = ISMSUtils.getString(R.string.isms_portal_connect_failed_check_ip);
                    } else {
                        errorDescription = ISMSUtils.getString(R.string.isms_portal_connect_failed_check_ip);
                    }
                }
                break;
            // -4, -3 and 404 all fall through to the bad-request message.
            case -4:
            case -3:
            case 404:
                errorDescription = ISMSUtils.getString(R.string.isms_portal_error_bad_request);
                break;
            case 112201756://需要验证码
            case 112201757:
                errorDescription = ISMSUtils.getString(R.string.isms_portal_error_need_verifyCode);
                break;
            case 112201758://验证码错误
                if (retryCount > 0) {
                    // MessageFormat fills the resource's placeholder with the count. For example,
                    // retryCount 2 yields the retry string with 2 in it.
                    errorDescription = MessageFormat.format(ISMSUtils.getString(R.string.isms_portal_verify_code_error_how_retry), retryCount);
                } else {
                    errorDescription = ISMSUtils.getString(R.string.isms_portal_error_verify_code_error);
                }
                break;
            case 112201759://验证码为空
                errorDescription = ISMSUtils.getString(R.string.isms_portal_error_verify_code_empty);
                break;
            case 112201741: //弱密码
                errorDescription = ISMSUtils.getString(R.string.isms_portal_error_password_not_strong_msg);
                break;
            case 112201743:
                errorDescription = ISMSUtils.getString(R.string.isms_portal_error_password_expired_msg);
                break;
            case 112201749:
            case 112201751:
                // This branch is the same as the one for 112201735 and 112201731 below, so both
                // code pairs read the same to the user.
                if (retryCount > 0) {
                    errorDescription = MessageFormat.format(ISMSUtils.getString(R.string.isms_portal_user_psd_wrong_how_retry), retryCount);
                } else {
                    errorDescription = ISMSUtils.getString(R.string.isms_portal_error_user_or_pwd_wrong);
                }
                break;
            case 112201740:// 用户被禁用
                errorDescription = ISMSUtils.getString(R.string.isms_portal_error_user_forbidden);
                break;
            case 112201736:// AD认证失败
                errorDescription = ISMSUtils.getString(R.string.isms_portal_ad_auth_fail);
                break;
            case 112201734:// 用户不存在
                errorDescription = ISMSUtils.getString(R.string.isms_portal_error_user_not_exist);
                break;
            case 112201735:
            case 112201731:
                if (retryCount > 0) {
                    errorDescription = MessageFormat.format(ISMSUtils.getString(R.string.isms_portal_user_psd_wrong_how_retry), retryCount);
                } else {
                    errorDescription = ISMSUtils.getString(R.string.isms_portal_error_user_or_pwd_wrong);
                }
                break;
            case 112201730://IP地址或Mac地址超过限制
                errorDescription = ISMSUtils.getString(R.string.isms_portal_ip_or_mac_limit);
                break;
            case 400:
            case 112201729:
            case 112201732:
            case 112201738:
            case 112201747:
            case 112201753:
            case 112201750:
            case 112201748:
            case 112201745:
            case 112201746:
            case 112201737:
            case 112201733:
            case 112201744:
            case 112201752:
            case 112201739:
                // these codes share the generic message and are not logged
                errorDescription = ISMSUtils.getString(R.string.isms_portal_connect_failed_check_ip);
                break;
            case 112197635: // 服务器未知错误
                errorDescription = ISMSUtils.getString(R.string.isms_portal_unknown_error);
                break;
            case 112201755:// 用户锁定
                // A positive lock time is shown through formatDuration. Zero or a negative value
                // falls back to the plain locked message.
                if (lockedTime > 0) {
                    errorDescription = MessageFormat.format(ISMSUtils.getString(R.string.isms_portal_user_locked_how_retry), formatDuration(lockedTime));
                } else {
                    errorDescription = ISMSUtils.getString(R.string.isms_portal_error_user_blocked);
                }
                break;
            case 112201761://core服务未配置
                errorDescription = ISMSUtils.getString(R.string.isms_portal_core_service_not_config);
                break;
            case 112201760: //自动登录凭证无效
                errorDescription = ISMSUtils.getString(R.string.isms_portal_error_auto_login_ticket_invalid);
                break;
            case 112201762: //在线数超出限制
                errorDescription = ISMSUtils.getString(R.string.isms_portal_online_user_exceeded_limit);
                break;
            case 112201754: //系统第一次登录，提示修改初始密码后登录
                errorDescription = ISMSUtils.getString(R.string.isms_portal_error_first_login_tip);
                break;
            default:
                errorDescription = ISMSUtils.getString(R.string.isms_portal_connect_failed_check_ip);
                // Only unmapped codes reach this log, which records the code and the raw error
                // text.
                GLog.e("ErrorDescUtils", "[ " + errorCode + " ]login error : " + error);
                break;
        }
        return errorDescription;
    }

    /**
     * Picks seconds, then minutes, then hours, whichever first gives a value under 60 (hours are
     * not capped), and truncates by integer division. The unit string is appended with no space.
     * For example, 90000 ms is 90 s, which is not under 60, so 90000/60000 gives 1 minute. 7200000
     * ms is 120 minutes, so it gives 2 hours. Anything under 1000 ms gives 0 seconds.
     */
    private static String formatDuration(long time) {
        String result;
        long mSecond = time / 1000;
        if (mSecond < 60) {
            result = mSecond + ISMSUtils.getString(R.string.isms_portal_seconds);
        } else {
            // mSecond is reused to hold minutes and then hours.
            mSecond = time / (1000 * 60);
            if (mSecond < 60) {
                result = mSecond + ISMSUtils.getString(R.string.isms_portal_minutes);
            } else {
                mSecond = time / (1000 * 60 * 60);
                result = mSecond + ISMSUtils.getString(R.string.isms_portal_hours);
            }
        }

        return result;
    }

    /**
     * A smaller table than the login mapper. 112201751 maps to the password-error string with no
     * retry count, and a locked user gets the plain locked message with no duration. The default
     * uses the plain connect-failed string and logs only the code.
     */
    public static String getHttpErrorDesc(int errorCode) {
        String errorDescription;
        switch (errorCode) {
            case 408:
                errorDescription = ISMSUtils.getString(R.string.isms_portal_request_timeout);
                break;
            case 404:
            case 502:
                errorDescription = ISMSUtils.getString(R.string.isms_portal_error_bad_request);
                break;
            case 400:
                errorDescription = ISMSUtils.getString(R.string.isms_portal_connect_failed_check_ip);
                break;
            case 112201751:
                errorDescription = ISMSUtils.getString(R.string.isms_portal_error_password_error);
                break;
            case 112201740:// 用户被禁用
                errorDescription = ISMSUtils.getString(R.string.isms_portal_error_user_forbidden);
                break;
            case 112201741: //弱密码
                errorDescription = ISMSUtils.getString(R.string.isms_portal_error_password_not_strong_msg);
                break;
            case 112201743:
                errorDescription = ISMSUtils.getString(R.string.isms_portal_error_password_expired_msg);
                break;
            case 112201755:// 用户锁定
                errorDescription = ISMSUtils.getString(R.string.isms_portal_error_user_blocked);
                break;
            default:
                errorDescription = ISMSUtils.getString(R.string.isms_portal_connect_failed);
                GLog.e("ErrorDescUtils", "[ " + errorCode + " ]login error : ");
                break;
        }
        return errorDescription;
    }

    /**
     * Logs nothing. Any code that is not listed gets the keep-failed message.
     */
    public static String getUserErrorDesc(int errorCode) {
        String errorDescription;
        switch (errorCode) {
            case 112201736:
                errorDescription = ISMSUtils.getString(R.string.isms_portal_ad_auth_fail);
                break;
            case 112201734:
                errorDescription = ISMSUtils.getString(R.string.isms_portal_error_user_not_exist);
                break;
            case 112201740:
                errorDescription = ISMSUtils.getString(R.string.isms_portal_error_user_forbidden);
                break;
            case 112201762:
                errorDescription = ISMSUtils.getString(R.string.isms_portal_online_user_exceeded_limit);
                break;
            case 112201755://用户锁定
                errorDescription = ISMSUtils.getString(R.string.isms_portal_error_user_blocked);
                break;
            default:
                errorDescription = ISMSUtils.getString(R.string.isms_portal_keep_failed_content);
                break;
        }
        return errorDescription;
    }
}
