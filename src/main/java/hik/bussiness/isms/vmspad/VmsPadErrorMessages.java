/*
 * Turns stream quality enums and numeric error codes into localized display strings, read through
 * ISMSUtils.getString. getErrorMessage switches on the top-level errorCode. Query failures go
 * through getConnectErrorMessage or its WithFormat variant, which pick a detail text from
 * streamErrCode and fill the shared window_view_error_tip pattern with a title and that detail.
 * Empty-result and missing-privilege codes return one fixed string. formatErrorCode renders raw
 * codes as decimal or as 0x-prefixed eight-digit hex. Every member is static, and the only shared
 * state is the _350_NOTFOUND field.
 */
package hik.bussiness.isms.vmspad;

import androidx.annotation.StringRes;

import hik.common.isms.basic.utils.ISMSUtils;
import hik.common.isms.player.bean.StreamType;

import java.text.MessageFormat;

/**
 * 根据错误码生成提示信息
 */
public class VmsPadErrorMessages {

    /**
     * Not final; it is read only in the 63963143 branch of getErrorMessage, where it is compared
     * against streamErrCode.
     */
    private static int _350_NOTFOUND = 28316417;

    /**
     * MAIN_STREAM_HIGH maps to the high label, SUB_STREAM_LOW to the fluent label, and every other
     * value to the standard label. A null type throws NullPointerException at the enum switch.
     */
    public static String getStreamQualityText(StreamType type) {
        String qualityText = ISMSUtils.getString(R.string.isms_vmspad_quality_standard);
        switch (type) {
            case MAIN_STREAM_HIGH:
                qualityText = ISMSUtils.getString(R.string.isms_vmspad_quality_high);
                break;
            case SUB_STREAM_STANDARD:
                qualityText = ISMSUtils.getString(R.string.isms_vmspad_quality_standard);
                break;
            case SUB_STREAM_LOW:
                qualityText = ISMSUtils.getString(R.string.isms_vmspad_quality_fluent);
                break;
            default:
                //如果默认是其他类型的码流
                qualityText = ISMSUtils.getString(R.string.isms_vmspad_quality_standard);
                break;

        }
        return qualityText;
    }

    /**
     * 根据错误码生成错误信息
     *
     * @param isDecimal     错误码是否以10进制展示，否则以16进制展示
     * @param errorCode     错误码
     * @param streamErrCode 播放错误码
     * @return 错误信息
     */
    public static String getErrorMessage(boolean isDecimal, int errorCode, int streamErrCode) {
        String errorStr;
        switch (errorCode) {
            case 63963141:
                errorStr = getConnectErrorMessage(R.string.isms_vmspad_query_camera_info_fail, streamErrCode);
                break;
            case 63963142:
                errorStr = getConnectErrorMessage(R.string.isms_vmspad_query_device_info_fail, streamErrCode);
                break;
            case 63963143:
                // A match keeps the camera-not-found title, but streamErrCode still goes to
                // getConnectErrorMessage and still chooses the detail text.
                if (streamErrCode == _350_NOTFOUND) {
                    errorStr = getConnectErrorMessage(R.string.isms_vmspad_camera_not_found_error, streamErrCode);
                } else {
                    errorStr = getConnectErrorMessage(R.string.isms_vmspad_query_preview_params_fail, streamErrCode);
                }
                break;
            case 63963144:
                // This is the only case that passes isDecimal through for streamErrCode. The other
                // query cases show an unmatched streamErrCode as hex, because
                // getConnectErrorMessage formats its default with false.
                errorStr = getConnectErrorMessageWithFormat(R.string.isms_vmspad_query_record_segments_fail, streamErrCode, isDecimal);
                break;
            case 63963145:
                errorStr = getConnectErrorMessage(R.string.isms_vmspad_query_voice_talk_params_fail, streamErrCode);
                break;
            case 63963151:
                // These empty-result and privilege codes return a fixed string that ignores both
                // errorCode and streamErrCode.
                errorStr = ISMSUtils.getString(R.string.isms_vmspad_query_camera_info_empty);
                break;
            case 63963152:
                errorStr = ISMSUtils.getString(R.string.isms_vmspad_query_device_info_empty);
                break;
            case 63963153:
                errorStr = ISMSUtils.getString(R.string.isms_vmspad_record_segments_empty);
                break;
            case 63963154:
                errorStr = ISMSUtils.getString(R.string.isms_vmspad_record_segments_url_empty);
                break;
            case 63963155:
                errorStr = ISMSUtils.getString(R.string.isms_vmspad_playback_rec_location_empty);
                break;
            case 63963156:
                errorStr = ISMSUtils.getString(R.string.isms_vmspad_talk_channel_empty);
                break;
            case 63963161:
                errorStr = ISMSUtils.getString(R.string.isms_vmspad_preview_privilege_null);
                break;
            case 63963162:
                errorStr = ISMSUtils.getString(R.string.isms_vmspad_playback_privilege_null);
                break;
            default:
                // Unknown codes use the connect-fail title as argument 0 and errorCode, formatted
                // per isDecimal, as argument 1.
                errorStr = MessageFormat.format(ISMSUtils.getString(R.string.isms_vmspad_window_view_error_tip)
                        , ISMSUtils.getString(R.string.isms_vmspad_device_connect_fail)
                        , formatErrorCode(isDecimal, errorCode));
                break;
        }
        return errorStr;
    }

    /**
     * Decimal mode is plain String.valueOf, so 255 gives "255" and -1 gives "-1". In hex mode, 255
     * gives "ff" and six leading zeros make "0x000000ff". Negative codes already give eight hex
     * digits, so -1 becomes "0xffffffff" with no padding.
     */
    public static String formatErrorCode(boolean isDecimal, int errorCode) {
        if (isDecimal) return String.valueOf(errorCode);
        // 16进制展示时补足8位
        StringBuilder hexStrBuilder = new StringBuilder(Integer.toHexString(errorCode));
        if (hexStrBuilder.length() < 8) {
            for (int i = hexStrBuilder.length(); i < 8; i++) {
                hexStrBuilder.insert(0, "0");
            }
        }
        return MessageFormat.format("{0}{1}", "0x", hexStrBuilder.toString());
    }

    /**
     * Detail texts: -2 gives a timeout text, and -1, -3 and -4 share the connect-error text. Any
     * other value shows as eight-digit hex. The chosen detail and the title from resourceId fill
     * the window_view_error_tip pattern.
     */
    private static String getConnectErrorMessage(@StringRes int resourceId, int streamErrCode) {
        String message;
        switch (streamErrCode) {
            case -2:
                message = ISMSUtils.getString(R.string.isms_vmspad_time_out_error);
                break;
            case -1:
            case -3:
            case -4:
                message = ISMSUtils.getString(R.string.isms_vmspad_connect_error);
                break;
            case 63963157:
                message = ISMSUtils.getString(R.string.isms_vmspad_stream_psw_error);
                // For a password error the caller's query-specific title is replaced, so the
                // message reads as a device connection failure.
                resourceId = R.string.isms_vmspad_device_connect_fail;
                break;
            default:
                message = formatErrorCode(false, streamErrCode);
                break;
        }
        return MessageFormat.format(ISMSUtils.getString(R.string.isms_vmspad_window_view_error_tip)
                , ISMSUtils.getString(resourceId)
                , message);
    }

    /**
     * Uses the same detail mapping as getConnectErrorMessage, except that the default branch
     * honours isDecimal.
     */
    private static String getConnectErrorMessageWithFormat(@StringRes int resourceId, int streamErrCode, boolean isDecimal) {
        String message;
        switch (streamErrCode) {
            case -2:
                message = ISMSUtils.getString(R.string.isms_vmspad_time_out_error);
                break;
            case -1:
            case -3:
            case -4:
                message = ISMSUtils.getString(R.string.isms_vmspad_connect_error);
                break;
            case 63963157:
                message = ISMSUtils.getString(R.string.isms_vmspad_stream_psw_error);
                resourceId = R.string.isms_vmspad_device_connect_fail;
                break;
            default:
                message = formatErrorCode(isDecimal, streamErrCode);
                break;
        }
        return MessageFormat.format(ISMSUtils.getString(R.string.isms_vmspad_window_view_error_tip)
                , ISMSUtils.getString(resourceId)
                , message);
    }
}
