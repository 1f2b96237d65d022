/*
 * Error codes returned by the UPM service, each named for the condition it reports, so a response
 * code can be compared with a constant.
 */
package hik.common.isms.upmservice;

import androidx.annotation.Keep;

/**
 * <p>
 * UPM服务错误码映射表
 */
@Keep
public interface UPMErrorCode {

    /**
     * The only code outside the 112201729–112201771 range that every other constant uses.
     */
    int UPM_UNKNOW_ERROR = 112197635;

    /**
     * Values within each group are out of numeric order (112201733 follows 112201735), so when
     * adding a code, search for the value rather than incrementing the last one.
     */
    int UPM_MAC_FORMAT_ERROR = 112201729;
    int UPM_IP_FORMAT_ERROR = 112201730;
    int UPM_PASSWORD_EMPTY = 112201731;
    int UPM_USER_ID_EMPTY = 112201734;
    int UPM_USER_PASSWORD_ERROR = 112201735;
    int UPM_GET_COEDID_FAIL = 112201733;
    int UPM_CODEID_EMPTY = 112201732;

    int UPM_AD_AUTH_FAIL = 112201736;
    int UPM_CODEID_EXPIRED = 112201738;
    int UPM_CODEID_INVALID = 112201739;
    int UPM_PASSWORD_DANGEROUS = 112201742;
    int UPM_PASSWORD_WEAK = 112201741;
    int UPM_USER_WAS_DISABLED = 112201740;
    int UPM_USERNAME_DUPLICATE = 112201737;

    int UPM_PASSWORD_EXPIRED = 112201743;
    int UPM_PASSWORD_MODIFY_TYPE_ERROR = 112201744;
    int UPM_PASSWORD_LENGTH_ERROR = 112201745;
    int UPM_PASSWORD_ID_EMPTY = 112201746;
    int UPM_PASSWORD_ID_LENGTH_OVER = 112201747;
    int UPM_SALT_VALUE_ERROR = 112201748;
    int UPM_OPERATOR_USERID_OR_PASSWORD_ERROR = 112201749;
    int UPM_AES_DECODE_FAIL = 112201750;
    int UPM_CODEID_OR_PASSWORD_ERROR = 112201751;
    int UPM_FIRST_LOGIN_MODI_PASSW = 112201754;
    int UPM_USER_GROUP_EMPTY = 112201753;
    int UPM_USER_MODI_NOTI_SEND_FAIL = 112201752;

    int UPM_USER_WAS_LOCKED = 112201755;
    int UPM_VERIFY_CODE_ID_EMPTY = 112201756;
    int UPM_VERIFY_CODE_VALUE_EMPTY = 112201757;
    int UPM_VERIFY_CODE_VALUE_ERROR = 112201758;
    int UPM_VERIFY_CODE_INFO_EMPTY = 112201759;
    int UPM_AUTO_LOGIN_TIKET_INVALID = 112201760;
    int UPM_CORE_OR_LOGIN_SEVICE_NOT_CONFIG = 112201761;
    int UPM_ONLINE_USER_EXCEEDED_LIMIT = 112201762;
    /**
     * 112201729 through 112201762 are each used once; this value jumps to 112201771, leaving
     * 112201763–112201770 unassigned here.
     */
    int UPM_USER_LOSE_EFFICACY = 112201771;

}
