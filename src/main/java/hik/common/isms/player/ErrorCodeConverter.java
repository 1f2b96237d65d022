/*
 * Converts integer error codes into two separate numeric ranges by adding a fixed offset:
 * toPlayErrorCode maps onto a base of 64094208 and toNetErrorCode onto a base of 64159744. Both
 * methods are static lookups with no shared state, so they can be called in any order. Every
 * explicit switch case returns exactly errorCode plus its method's base, the same sum its default
 * branch computes, so each method's whole mapping is one uniform shift. normalizeErrorCode returns
 * its argument unchanged for every input, including 320020.
 */
package hik.common.isms.player;

/**
 * 错误码
 */
public class ErrorCodeConverter {

    /**
     * player错误码
     */
    public static int toPlayErrorCode(int errorCode) {
        // Exactly one branch of the switch below assigns this, default included, so it is always
        // set before the return.
        int ret;
        // Worked example: input 7 hits case 7 and gives 64094215, which is 7 + 64094208. The
        // listed cases cover 1 through 98 and then scattered values up to 446.
        switch (errorCode) {
            // Cases 1 through 98 run consecutively, each producing the input plus 64094208. Keep
            // that sum if a value here is edited, or the mapping stops being a single shift.
            case 1:
                ret = 64094209;
                break;
            case 2:
                ret = 64094210;
                break;
            case 3:
                ret = 64094211;
                break;
            case 4:
                ret = 64094212;
                break;
            case 5:
                ret = 64094213;
                break;
            case 6:
                ret = 64094214;
                break;
            case 7:
                ret = 64094215;
                break;
            case 8:
                ret = 64094216;
                break;
            case 9:
                ret = 64094217;
                break;
            case 10:
                ret = 64094218;
                break;
            case 11:
                ret = 64094219;
                break;
            case 12:
                ret = 64094220;
                break;
            case 13:
                ret = 64094221;
                break;
            case 14:
                ret = 64094222;
                break;
            case 15:
                ret = 64094223;
                break;
            case 16:
                ret = 64094224;
                break;
            case 17:
                ret = 64094225;
                break;
            case 18:
                ret = 64094226;
                break;
            case 19:
                ret = 64094227;
                break;
            case 20:
                ret = 64094228;
                break;
            case 21:
                ret = 64094229;
                break;
            case 22:
                ret = 64094230;
                break;
            case 23:
                ret = 64094231;
                break;
            case 24:
                ret = 64094232;
                break;
            case 25:
                ret = 64094233;
                break;
            case 26:
                ret = 64094234;
                break;
            case 27:
                ret = 64094235;
                break;
            case 28:
                ret = 64094236;
                break;
            case 29:
                ret = 64094237;
                break;
            case 30:
                ret = 64094238;
                break;
            case 31:
                ret = 64094239;
                break;
            case 32:
                ret = 64094240;
                break;
            case 33:
                ret = 64094241;
                break;
            case 34:
                ret = 64094242;
                break;
            case 35:
                ret = 64094243;
                break;
            case 36:
                ret = 64094244;
                break;
            case 37:
                ret = 64094245;
                break;
            case 38:
                ret = 64094246;
                break;
            case 39:
                ret = 64094247;
                break;
            case 40:
                ret = 64094248;
                break;
            case 41:
                ret = 64094249;
                break;
            case 42:
                ret = 64094250;
                break;
            case 43:
                ret = 64094251;
                break;
            case 44:
                ret = 64094252;
                break;
            case 45:
                ret = 64094253;
                break;
            case 46:
                ret = 64094254;
                break;
            case 47:
                ret = 64094255;
                break;
            case 48:
                ret = 64094256;
                break;
            case 49:
                ret = 64094257;
                break;
            case 50:
                ret = 64094258;
                break;
            case 51:
                ret = 64094259;
                break;
            case 52:
                ret = 64094260;
                break;
            case 53:
                ret = 64094261;
                break;
            case 54:
                ret = 64094262;
                break;
            case 55:
                ret = 64094263;
                break;
            case 56:
                ret = 64094264;
                break;
            case 57:
                ret = 64094265;
                break;
            case 58:
                ret = 64094266;
                break;
            case 59:
                ret = 64094267;
                break;
            case 60:
                ret = 64094268;
                break;
            case 61:
                ret = 64094269;
                break;
            case 62:
                ret = 64094270;
                break;
            case 63:
                ret = 64094271;
                break;
            case 64:
                ret = 64094272;
                break;
            case 65:
                ret = 64094273;
                break;
            case 66:
                ret = 64094274;
                break;
            case 67:
                ret = 64094275;
                break;
            case 68:
                ret = 64094276;
                break;
            case 69:
                ret = 64094277;
                break;
            case 70:
                ret = 64094278;
                break;
            case 71:
                ret = 64094279;
                break;
            case 72:
                ret = 64094280;
                break;
            case 73:
                ret = 64094281;
                break;
            case 74:
                ret = 64094282;
                break;
            case 75:
                ret = 64094283;
                break;
            case 76:
                ret = 64094284;
                break;
            case 77:
                ret = 64094285;
                break;
            case 78:
                ret = 64094286;
                break;
            case 79:
                ret = 64094287;
                break;
            case 80:
                ret = 64094288;
                break;
            case 81:
                ret = 64094289;
                break;
            case 82:
                ret = 64094290;
                break;
            case 83:
                ret = 64094291;
                break;
            case 84:
                ret = 64094292;
                break;
            case 85:
                ret = 64094293;
                break;
            case 86:
                ret = 64094294;
                break;
            case 87:
                ret = 64094295;
                break;
            case 88:
                ret = 64094296;
                break;
            case 89:
                ret = 64094297;
                break;
            case 90:
                ret = 64094298;
                break;
            case 91:
                ret = 64094299;
                break;
            case 92:
                ret = 64094300;
                break;
            case 93:
                ret = 64094301;
                break;
            case 94:
                ret = 64094302;
                break;
            case 95:
                ret = 64094303;
                break;
            case 96:
                ret = 64094304;
                break;
            case 97:
                ret = 64094305;
                break;
            case 98:
                ret = 64094306;
                break;
            // After 98 the listed inputs jump to 150, 153 and 164. An unlisted value such as 120
            // reaches default and still yields 120 + 64094208 = 64094328.
            case 150:
                ret = 64094358;
                break;
            case 153:
                ret = 64094361;
                break;
            case 164:
                ret = 64094372;
                break;
            // Inputs 250, 251 and 252 map to 64094458, 64094459 and 64094460, again the input plus
            // the base.
            case 250:
                ret = 64094458;
                break;
            case 251:
                ret = 64094459;
                break;
            case 252:
                ret = 64094460;
                break;
            // From 401 the cases come in runs with gaps. 405 is not listed, so default gives
            // 64094613, the same value a case for it would need.
            case 401:
                ret = 64094609;
                break;
            case 402:
                ret = 64094610;
                break;
            case 403:
                ret = 64094611;
                break;
            case 404:
                ret = 64094612;
                break;
            case 406:
                ret = 64094614;
                break;
            case 407:
                ret = 64094615;
                break;
            case 410:
                ret = 64094618;
                break;
            case 411:
                ret = 64094619;
                break;
            case 412:
                ret = 64094620;
                break;
            case 413:
                ret = 64094621;
                break;
            case 414:
                ret = 64094622;
                break;
            case 415:
                ret = 64094623;
                break;
            case 416:
                ret = 64094624;
                break;
            // The runs 421 to 426, 431 to 436 and 441 to 446 follow the same rule; for example 433
            // gives 64094641.
            case 421:
                ret = 64094629;
                break;
            case 422:
                ret = 64094630;
                break;
            case 423:
                ret = 64094631;
                break;
            case 424:
                ret = 64094632;
                break;
            case 425:
                ret = 64094633;
                break;
            case 426:
                ret = 64094634;
                break;
            case 431:
                ret = 64094639;
                break;
            case 432:
                ret = 64094640;
                break;
            case 433:
                ret = 64094641;
                break;
            case 434:
                ret = 64094642;
                break;
            case 435:
                ret = 64094643;
                break;
            case 436:
                ret = 64094644;
                break;
            case 441:
                ret = 64094649;
                break;
            case 442:
                ret = 64094650;
                break;
            case 443:
                ret = 64094651;
                break;
            case 444:
                ret = 64094652;
                break;
            case 445:
                ret = 64094653;
                break;
            case 446:
                ret = 64094654;
                break;
            // Catches every input not listed, including 0, negatives and anything above 446: 0
            // becomes 64094208 and -1 becomes 64094207.
            default:
                // Plain int addition wraps silently, so an input above Integer.MAX_VALUE minus
                // 64094208, which is 2083389439, comes back negative.
                ret = errorCode + 64094208;
        }
        // Inputs from 0 to 65535 land below 64159744, the base toNetErrorCode uses, because the
        // two bases differ by exactly 65536.
        return ret;
    }

    /**
     * sdk错误码
     */
    public static int toNetErrorCode(int errorCode) {
        // Same single-assignment pattern as toPlayErrorCode, with 64159744 as the base.
        int ret;
        // Worked example: input 20 hits case 20 and gives 64159764, which is 20 + 64159744.
        switch (errorCode) {
            // Cases 1 through 8 map consecutively. 9 and 10 are not listed and fall to default,
            // which yields 64159753 and 64159754 by the same sum.
            case 1:
                ret = 64159745;
                break;
            case 2:
                ret = 64159746;
                break;
            case 3:
                ret = 64159747;
                break;
            case 4:
                ret = 64159748;
                break;
            case 5:
                ret = 64159749;
                break;
            case 6:
                ret = 64159750;
                break;
            case 7:
                ret = 64159751;
                break;
            case 8:
                ret = 64159752;
                break;
            case 11:
                ret = 64159755;
                break;
            case 12:
                ret = 64159756;
                break;
            case 13:
                ret = 64159757;
                break;
            case 14:
                ret = 64159758;
                break;
            case 15:
                ret = 64159759;
                break;
            case 16:
                ret = 64159760;
                break;
            case 17:
                ret = 64159761;
                break;
            case 18:
                ret = 64159762;
                break;
            case 19:
                ret = 64159763;
                break;
            case 20:
                ret = 64159764;
                break;
            case 21:
                ret = 64159765;
                break;
            case 22:
                ret = 64159766;
                break;
            // Input 23 has no case between 22 and 24, so default supplies 64159767 and keeps the
            // sequence unbroken.
            case 24:
                ret = 64159768;
                break;
            case 25:
                ret = 64159769;
                break;
            case 26:
                ret = 64159770;
                break;
            case 27:
                ret = 64159771;
                break;
            case 28:
                ret = 64159772;
                break;
            case 29:
                ret = 64159773;
                break;
            case 30:
                ret = 64159774;
                break;
            case 31:
                ret = 64159775;
                break;
            case 32:
                ret = 64159776;
                break;
            // Nothing from 33 to 98 is listed. Those inputs go through default, so 50 becomes
            // 64159794.
            case 99:
                ret = 64159843;
                break;
            case 100:
                ret = 64159844;
                break;
            case 101:
                ret = 64159845;
                break;
            case 102:
                ret = 64159846;
                break;
            case 103:
                ret = 64159847;
                break;
            case 104:
                ret = 64159848;
                break;
            case 105:
                ret = 64159849;
                break;
            case 106:
                ret = 64159850;
                break;
            case 107:
                ret = 64159851;
                break;
            case 108:
                ret = 64159852;
                break;
            case 109:
                ret = 64159853;
                break;
            case 110:
                ret = 64159854;
                break;
            case 111:
                ret = 64159855;
                break;
            case 112:
                ret = 64159856;
                break;
            case 113:
                ret = 64159857;
                break;
            case 114:
                ret = 64159858;
                break;
            // 115 is the highest listed input, giving 64159859; anything larger goes to default.
            case 115:
                ret = 64159859;
                break;
            // Handles 0, negatives and every unlisted input: 0 becomes 64159744, and -65536
            // becomes 64094208, which is the play base.
            default:
                // Int addition wraps for inputs above Integer.MAX_VALUE minus 64159744, which is
                // 2083323903, and produces a negative result.
                ret = errorCode + 64159744;
        }
        return ret;
    }

    /**
     * 标准化错误码
     */
    public static int normalizeErrorCode(int errorCode) {
        // Both branches return the input: 320020 maps to itself, and any other value plus 0 is
        // that same value. For example, 5 returns 5 and 64094209 returns 64094209.
        return errorCode != 320020 ? errorCode + 0 : 320020;
    }

}
