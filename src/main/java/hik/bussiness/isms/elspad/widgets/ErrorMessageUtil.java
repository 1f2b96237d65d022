/*
 * Builds localized error text for video windows from numeric serial numbers and error codes, and
 * defines the three event severity levels. getErrorMessage switches on the serial number. Query
 * failures go through buildErrorMessage or buildErrorMessageWithFlag, which turn special codes
 * into text and hand the rest to formatErrorCode. Empty-result and privilege cases return a fixed
 * string. Each message that carries a code is filled into the isms_elspad_window_view_error_tip
 * pattern with MessageFormat, module text first and code text second. getMessageLevels does not
 * use the other methods.
 */
package hik.bussiness.isms.elspad.widgets;

import androidx.annotation.StringRes;

import com.blankj.utilcode.util.Utils;

import hik.bussiness.isms.elspad.R;
import hik.bussiness.isms.elspad.data.bean.MessageLevelBean;
import hik.bussiness.isms.elspad.data.bean.MessageLevelListBean;
import hik.common.isms.basic.utils.ISMSUtils;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;

/**
 * 异常错误码信息提示拼装工具类
 */
public class ErrorMessageUtil {

    /**
     * 通过错误码获取对应的错误提示信息
     * Serial_Error_Code（序列号）：Error_Code（错误码）
     *
     * @param hexFlag   为true时错误码以十进制显示，否则以十六进制显示
     * @param serialNo  错误序列号
     * @param errorCode 错误码
     * @return 错误提示信息
     */
    public static String getErrorMessage(boolean hexFlag, int serialNo, int errorCode) {
        String errorMessage;
        // Only the record-segments query failure passes hexFlag on; the other query failures
        // always show unlisted codes in hex, whatever hexFlag is.
        switch (serialNo) {
            case 63963143:
                errorMessage = buildErrorMessage(R.string.isms_elspad_query_preview_params_fail, errorCode);
                break;
            case 63963144:
                errorMessage = buildErrorMessageWithFlag(R.string.isms_elspad_query_record_segments_fail, errorCode, hexFlag);
                break;
            case 63963145:
                errorMessage = buildErrorMessage(R.string.isms_elspad_query_voice_talk_params_fail, errorCode);
                break;
            case 63963142:
                errorMessage = buildErrorMessage(R.string.isms_elspad_query_device_info_fail, errorCode);
                break;
            case 63963141:
                errorMessage = buildErrorMessage(R.string.isms_elspad_query_camera_info_fail, errorCode);
                break;
            // From here to the default, errorCode is ignored and only a fixed resource string is
            // returned.
            case 63963156:
                errorMessage = ISMSUtils.getString(R.string.isms_elspad_talk_channel_empty);
                break;
            case 63963155:
                errorMessage = ISMSUtils.getString(R.string.isms_elspad_playback_rec_location_empty);
                break;
            case 63963154:
                errorMessage = ISMSUtils.getString(R.string.isms_elspad_record_segments_url_empty);
                break;
            case 63963153:
                errorMessage = ISMSUtils.getString(R.string.isms_elspad_record_segments_empty);
                break;
            case 63963152:
                errorMessage = ISMSUtils.getString(R.string.isms_elspad_query_device_info_empty);
                break;
            case 63963151:
                errorMessage = ISMSUtils.getString(R.string.isms_elspad_query_camera_info_empty);
                break;
            case 63963162:
                errorMessage = ISMSUtils.getString(R.string.isms_elspad_playback_privilege_null);
                break;
            case 63963161:
                errorMessage = ISMSUtils.getString(R.string.isms_elspad_preview_privilege_null);
                break;
            // For an unlisted serial it is the serial number that gets formatted, not errorCode.
            // For example, hexFlag false and serial 255 give "0x000000ff" after the
            // device-connect-fail text.
            default:
                errorMessage =
                        MessageFormat.format(
                                ISMSUtils.getString(R.string.isms_elspad_window_view_error_tip),
                                ISMSUtils.getString(R.string.isms_elspad_device_connect_fail),
                                formatErrorCode(hexFlag, serialNo));
                break;
        }
        return errorMessage;
    }


    /**
     * 以10进制、16进制的形式格式化错误码，两种格式：
     * 10进制：10101302
     * 16进制：0x0060002e
     *
     * @param hexFlag   为true时输出十进制，否则输出十六进制
     * @param errorCode 错误码的十进制值
     * @return 格式化后的错误码字符串
     */
    public static String formatErrorCode(boolean hexFlag, int errorCode) {
        //十进制错误码
        if (hexFlag) {
            // String.valueOf keeps the digits plain, whereas passing an Integer to MessageFormat
            // would add locale grouping (10101302 would become 10,101,302).
            return String.valueOf(errorCode);
        }
        //十六进制错误码
        StringBuilder ss = new StringBuilder(Integer.toHexString(errorCode));
        // Left-pads to eight hex digits, so 46 gives "2e" and then "0x0000002e". A negative code
        // already has eight two's-complement digits (-5 gives "fffffffb"), so it gets no padding.
        if (ss.length() < 8) {
            int index = 8 - ss.length();
            for (int i = 0; i < index; i++) {
                ss.insert(0, "0");
            }
        }

        return MessageFormat.format("{0}{1}", "0x", ss.toString());
    }

    /**
     * 构建错误提示信息
     *
     * @param errorModule 模块，如：设备信息
     * @param errorCode   错误码
     * @return errorMessage 错误信息
     */
    private static String buildErrorMessage(@StringRes int errorModule, int errorCode) {
        String buildErrorCode;
        // The stream-password code also swaps the module text for device-connect-fail, so that
        // message reads the same whichever query failed. Any other code is always shown in hex.
        switch (errorCode) {
            case -2:
                // 超时
                buildErrorCode = ISMSUtils.getString(R.string.isms_elspad_time_out_error);
                break;
            case -1:
            case -3:
            case -4:
                // 连接异常
                buildErrorCode = ISMSUtils.getString(R.string.isms_elspad_connect_error);
                break;
            case 63963157:
                // 取流密码错误
                errorModule = R.string.isms_elspad_device_connect_fail;
                buildErrorCode = ISMSUtils.getString(R.string.isms_elspad_stream_psw_error);
                break;
            default:
                buildErrorCode = formatErrorCode(false, errorCode);
                break;
        }
        return MessageFormat.format(ISMSUtils.getString(R.string.isms_elspad_window_view_error_tip),
                ISMSUtils.getString(errorModule),
                buildErrorCode);
    }

    /**
     * 构建错误提示信息
     *
     * @param errorModule       模块，如：设备信息
     * @param errorCode         错误码
     * @param hexFlag           错误码进制
     * @return                  错误信息
     */
    private static String buildErrorMessageWithFlag(@StringRes int errorModule, int errorCode, boolean hexFlag) {
        String buildErrorCode;
        switch (errorCode) {
            case -2:
                // 超时
                buildErrorCode = ISMSUtils.getString(R.string.isms_elspad_time_out_error);
                break;
            case -1:
            case -3:
            case -4:
                // 连接异常
                buildErrorCode = ISMSUtils.getString(R.string.isms_elspad_connect_error);
                break;
            case 63963157:
                // 取流密码错误
                errorModule = R.string.isms_elspad_device_connect_fail;
                buildErrorCode = ISMSUtils.getString(R.string.isms_elspad_stream_psw_error);
                break;
            default:
                buildErrorCode = formatErrorCode(hexFlag, errorCode);
                break;
        }
        return MessageFormat.format(ISMSUtils.getString(R.string.isms_elspad_window_view_error_tip),
                ISMSUtils.getString(errorModule),
                buildErrorCode);
    }

    /**
     * 事件级别定义
     *
     * @return 级别列表
     */
    public static MessageLevelListBean getMessageLevels() {
        // Keys run 3, 2, 1 from high to low, and the list keeps that order. Arrays.asList returns
        // a fixed-size list, so callers cannot add or remove levels; trying throws
        // UnsupportedOperationException.
        MessageLevelBean high = new MessageLevelBean();
        high.setKey(Integer.valueOf("3"));
        high.setColor("#FF5353");
        high.setValue(Utils.getApp().getResources().getString(R.string.isms_elspad_event_level_high));

        MessageLevelBean middle = new MessageLevelBean();
        middle.setKey(Integer.valueOf("2"));
        middle.setColor("#FF9E40");
        middle.setValue(Utils.getApp().getResources().getString(R.string.isms_elspad_event_level_middle));

        MessageLevelBean low = new MessageLevelBean();
        low.setKey(Integer.valueOf("1"));
        low.setColor("#7070FB");
        low.setValue(Utils.getApp().getResources().getString(R.string.isms_elspad_event_level_low));

        List<MessageLevelBean> levels = Arrays.asList(high, middle, low);
        MessageLevelListBean messageLevel = new MessageLevelListBean();
        messageLevel.setList(levels);
        return messageLevel;
    }
}
