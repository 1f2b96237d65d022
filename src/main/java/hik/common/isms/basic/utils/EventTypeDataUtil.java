/*
 * Turns an event type code, given as a decimal string, into a display name read from the app's
 * string resources, so the text follows the device language. One static method holds all the
 * logic. A string switch picks a resource id for each listed code and resolves it through the
 * Application returned by Utils.getApp(). Codes with no case fall to the default branch, which
 * returns the caller's fallback name, or the code itself when that fallback is null or empty. The
 * class keeps no state, so calls need no set-up or order, but each lookup dereferences
 * Utils.getApp() directly and needs it to return a non-null Application.
 */
package hik.common.isms.basic.utils;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.blankj.utilcode.util.Utils;

import hik.common.isms.basic.R;

/**
 *  将事件名称的语言化提供给 APP 使用
 */
@Keep
public class EventTypeDataUtil {

    /**
     * Returns the localized name for type, or a fallback when type has no case. The choice has two
     * paths. A listed code returns getString on its resource id, and defaultEventName is ignored
     * even when it is set. An unlisted code returns defaultEventName when it is non-empty and
     * otherwise returns type unchanged. For a non-null type the result is never null, because
     * getString returns a non-null String and each fallback is checked first. Example: ("131329",
     * "x") gives the localized text for 131329, while ("42", null) gives "42".
     */
    public static String getEventTypeName(String type, String defaultEventName) {
        // Switching on a String calls hashCode and then equals, so a null type throws
        // NullPointerException before any branch runs, default included; callers must pass a
        // non-null code. Matching is exact text comparison with no trimming or numeric parsing, so
        // "0131329", " 131329" or "131329.0" all miss their case and reach default. The lookup is
        // a hash dispatch rather than a scan from the top, so the order of the cases affects
        // neither the result nor, in any meaningful way, the cost.
        switch (type) {
            // Each branch returns at once, so no case falls through into the next. Supporting a
            // new code needs two things: a case here and a matching string entry in the module's
            // resources. The id comes from the generated R class, so a misspelt resource name
            // fails the build instead of failing when the method runs.
            case "131329":

                // The Resources object is fetched again on every call and not cached, so the text
                // comes from the Application's resources as they stand at that moment. A caller
                // that stores the returned String keeps that text, and must call this method again
                // to get a name in a different current language.
                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_131329);
            case "131330":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_131330);
            case "131331":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_131331);
            // This ten-digit label sits among the six-digit 1313xx labels. The cases are grouped
            // loosely and not sorted, so find a code by searching for its text, not by its numeric
            // position.
            case "889196545":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_889196545);
            // The labels 131585 through 131598 form fourteen consecutive cases. The switch has no
            // range test, so any code near this block that is not listed, such as 131599, still
            // goes to default.
            case "131585":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_131585);
            case "131586":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_131586);
            case "131587":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_131587);
            case "131588":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_131588);
            case "131589":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_131589);
            case "131590":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_131590);
            case "131591":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_131591);
            case "131592":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_131592);
            case "131593":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_131593);
            case "131594":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_131594);
            case "131595":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_131595);
            case "131596":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_131596);
            case "131597":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_131597);
            case "131598":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_131598);
            case "131611":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_131611);
            case "131612":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_131612);
            case "131613":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_131613);
            // 131606 comes after 131611 through 131613, one of many places where neighbouring
            // labels are out of numeric order. Java rejects a repeated case label at compile time,
            // so adding a code that already exists elsewhere fails the build instead of shadowing
            // the earlier branch.
            case "131606":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_131606);
            case "131623":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_131623);
            case "192513":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_192513);
            case "192514":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_192514);
            case "192515":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_192515);
            case "192516":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_192516);
            case "192517":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_192517);
            case "192518":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_192518);
            // In this block 327681 sits between 327940 and 327941, and 327687 appears only near
            // the end of the switch. Related-looking codes can be far apart, so search the whole
            // switch before adding one.
            case "327939":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_327939);
            case "327940":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_327940);
            case "327681":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_327681);
            case "327941":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_327941);
            case "327937":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_327937);
            case "327938":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_327938);
            case "589825":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_459309);
            // The labels 199708 through 199715 are eight consecutive cases. A caller holding the
            // code as an int must build the label with String.valueOf or Integer.toString. Those
            // give plain decimal digits with no leading zeros or plus sign, which is the form
            // these labels use.
            case "199708":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_199708);
            case "199709":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_199709);
            case "199710":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_199710);
            case "199711":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_199711);
            case "199712":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_199712);
            case "199713":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_199713);
            case "199714":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_199714);
            case "199715":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_199715);
            case "262403":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_262403);
            case "262404":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_262404);
            // getString resolves the id against the current locale's resource qualifiers. If a
            // locale-specific folder lacks this key, Android falls back to the default values
            // folder. If the key exists only in some qualified folder and not in the default one,
            // the lookup throws Resources.NotFoundException in a language without it. New keys
            // therefore belong in the default strings file as well as in the translations.
            case "197390":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_197390);
            case "197391":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_197391);
            case "198148":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_198148);
            case "198150":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_198150);
            case "198400":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_198400);
            case "198401":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_198401);
            case "198402":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_198402);
            case "198403":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_198403);
            case "198404":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_198404);
            case "198405":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_198405);
            case "198657":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_198657);
            // 198913, 198916, 198919 and 198922 are listed here, while 198914, 198915, 198918 and
            // 198921 appear further down. Nearby codes can be split across the switch, and 198917
            // and 198920 are not listed at all, so they reach default.
            case "198913":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_198913);
            case "198916":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_198916);
            case "198919":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_198919);
            case "198922":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_198922);
            case "199172":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_199172);
            case "199169":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_199169);
            case "199171":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_199171);
            case "199942":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_199942);
            case "199941":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_199941);
            case "200453":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_200453);
            case "200454":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_200454);
            case "200455":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_200455);
            case "200456":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_200456);
            case "196885":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_196885);
            case "196887":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_196887);
            case "198914":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_198914);
            case "198915":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_198915);
            case "197121":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_197121);
            case "197122":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_197122);
            case "197123":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_197123);
            case "197124":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_197124);
            case "197125":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_197125);
            case "197634":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_197634);
            case "197633":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_197633);
            // 197382 is handled here, but 197383 and 197384 appear much later. The position of a
            // case tells nothing about which codes near it are covered.
            case "197382":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_197382);
            case "198145":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_198145);
            case "197635":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_197635);
            case "196886":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_196886);
            case "196897":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_196897);
            case "197127":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_197127);
            case "197128":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_197128);
            case "197136":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_197136);
            case "197137":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_197137);
            case "197138":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_197138);
            case "197134":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_197134);
            case "197140":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_197140);
            // 197158 sits between the 197140 and 196888 cases. Because dispatch is by hash and
            // then equality, moving a case anywhere in the switch leaves behaviour unchanged, so
            // cases can be reordered or regrouped for readability without any effect.
            case "197158":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_197158);
            case "196888":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_196888);
            case "197141":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_197141);
            case "197142":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_197142);
            case "196889":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_196889);
            case "197143":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_197143);
            case "197144":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_197144);
            case "196890":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_196890);
            case "197145":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_197145);
            case "197146":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_197146);
            case "196891":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_196891);
            case "197147":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_197147);
            case "197148":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_197148);
            case "196892":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_196892);
            case "197149":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_197149);
            case "197150":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_197150);
            case "196893":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_196893);
            case "197151":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_197151);
            // 197160 through 197163 are four consecutive cases. 197159 is not among the labels, so
            // it goes to default and returns the caller's fallback or the text "197159" itself.
            case "197160":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_197160);
            case "197161":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_197161);
            case "197162":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_197162);
            case "197163":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_197163);
            case "196874":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_196874);
            case "196875":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_196875);
            case "196883":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_196883);
            case "196884":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_196884);
            case "198918":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_198918);
            case "198921":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_198921);
            case "199425":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_199425);
            case "197383":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_197383);
            // 197392 through 197397 are consecutive, then 197400 and 197401 follow, and 197399
            // appears later. 197398 has no case. A call ("197398", null) therefore skips every
            // branch and returns "197398".
            case "197392":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_197392);
            case "197393":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_197393);
            case "197394":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_197394);
            case "197395":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_197395);
            case "197396":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_197396);
            case "197397":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_197397);
            case "197400":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_197400);
            case "197401":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_197401);
            // 198146 and 198149 are here, while 198145, 198148 and 198150 are handled earlier.
            // 198147 has no case, so it ends at default.
            case "198146":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_198146);
            case "198149":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_198149);
            case "197399":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_197399);
            case "197889":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_197889);
            case "198658":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_198658);
            case "199428":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_199428);
            case "199429":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_199429);
            case "199681":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_199681);
            case "262407":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_262407);
            case "262408":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_262408);
            case "262409":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_262409);
            case "197377":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_197377);
            case "197378":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_197378);
            case "197384":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_197384);
            // The nine-digit labels starting with 7717 are compared as text like the rest. A value
            // with extra leading zeros, such as "0771756034", differs in length and content, so it
            // does not match and reaches default.
            case "771756034":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_771756034);
            case "771760130":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_771760130);
            case "771760133":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_771760133);
            case "771764225":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_771764225);
            case "771764226":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_771764226);
            case "771764227":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_771764227);
            // 1157632001 through 1157632005 are five consecutive cases. "1157632006" has no case
            // and returns the fallback or itself, even though it is numerically adjacent.
            case "1157632001":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_1157632001);
            case "1157632002":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_1157632002);
            case "1157632003":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_1157632003);
            case "1157632004":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_1157632004);
            case "1157632005":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_1157632005);
            // 983553 through 983565 are thirteen consecutive cases. A nearby block follows with
            // 983297 to 983300 and 983302 to 983310 in mixed order. 983301 is not listed, so it
            // reaches default even though codes on both sides of it resolve to resources.
            case "983553":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_983553);
            case "983554":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_983554);
            case "983555":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_983555);
            case "983556":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_983556);
            case "983557":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_983557);
            case "983558":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_983558);
            case "983559":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_983559);
            case "983560":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_983560);
            case "983561":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_983561);
            case "983562":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_983562);
            case "983563":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_983563);
            case "983564":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_983564);
            case "983565":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_983565);
            case "983302":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_983302);
            case "983303":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_983303);
            case "983304":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_983304);
            case "983305":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_983305);
            case "983306":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_983306);
            case "983297":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_983297);
            case "983298":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_983298);
            case "983299":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_983299);
            case "983300":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_983300);
            case "983307":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_983307);
            case "983308":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_983308);
            case "983309":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_983309);
            case "983310":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_983310);
            // These ten-digit labels come in small runs: one single value, then pairs such as
            // 1191248385 and 1191248386. Each run is matched only by its exact text, with no
            // prefix or range handling.
            case "1191248129":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_1191248129);
            case "1191248385":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_1191248385);
            case "1191248386":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_1191248386);
            case "1191313665":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_1191313665);
            case "1191313666":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_1191313666);
            case "1191313921":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_1191313921);
            case "1191313922":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_1191313922);
            // 131841 is a six-digit label placed after the ten-digit ones, apart from the other
            // 1313xx and 1315xx cases at the top. This is one more reason to search by text when
            // checking whether a code is already covered.
            case "131841":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_131841);
            // The block of labels from 721681 to 724231 is in no numeric order. For example,
            // 723999 sits between 721691 and 721708, and 724231 appears near the block's end after
            // 723717. Codes in the gaps, such as 721682, go to default.
            case "721681":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_721681);
            case "721696":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_721696);
            case "721698":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_721698);
            case "721697":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_721697);
            case "721704":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_721704);
            case "721691":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_721691);
            case "723999":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_723999);
            case "721708":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_721708);
            case "724001":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_724001);
            case "723979":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_723979);
            case "723980":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_723980);
            case "723971":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_723971);
            case "723972":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_723972);
            case "723973":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_723973);
            case "723974":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_723974);
            case "723975":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_723975);
            case "723976":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_723976);
            case "721748":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_721748);
            case "721749":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_721749);
            case "724227":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_724227);
            case "724228":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_724228);
            case "724229":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_724229);
            case "724230":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_724230);
            // 724225 and 724226 follow 724227 through 724230 here, and 724231 appears later in the
            // same block. Together these cover 724225 through 724231 with no gaps, though not in
            // one place.
            case "724225":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_724225);
            case "724226":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_724226);
            case "722436":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_722436);
            case "722438":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_722438);
            case "722689":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_722689);
            case "722690":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_722690);
            case "723977":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_723977);
            case "723978":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_723978);
            case "722183":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_722183);
            case "722184":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_722184);
            case "723969":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_723969);
            case "723970":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_723970);
            case "723202":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_723202);
            case "721922":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_721922);
            case "721921":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_721921);
            case "721923":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_721923);
            case "723982":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_723982);
            case "722177":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_722177);
            case "724004":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_724004);
            case "723717":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_723717);
            case "724231":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_724231);
            // 459265 through 459298 are thirty-four consecutive cases, the longest unbroken run in
            // the switch. Adding 459299 would need both a new case and a new string resource.
            case "459265":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_459265);
            case "459266":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_459266);
            case "459267":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_459267);
            case "459268":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_459268);
            case "459269":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_459269);
            case "459270":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_459270);
            case "459271":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_459271);
            case "459272":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_459272);
            case "459273":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_459273);
            case "459274":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_459274);
            case "459275":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_459275);
            case "459276":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_459276);
            case "459277":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_459277);
            case "459278":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_459278);
            case "459279":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_459279);
            case "459280":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_459280);
            case "459281":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_459281);
            case "459282":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_459282);
            case "459283":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_459283);
            case "459284":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_459284);
            case "459285":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_459285);
            case "459286":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_459286);
            case "459287":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_459287);
            case "459288":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_459288);
            case "459289":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_459289);
            case "459290":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_459290);
            case "459291":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_459291);
            case "459292":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_459292);
            case "459293":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_459293);
            case "459294":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_459294);
            case "459295":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_459295);
            case "459296":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_459296);
            case "459297":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_459297);
            case "459298":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_459298);
            // 459537 stands alone after the long run. Every code from 459299 to 459536 has no
            // case, so those codes return the caller's fallback or their own text.
            case "459537":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_459537);
            // 1644175361 is the largest label in the switch and is still below Integer.MAX_VALUE,
            // 2147483647. So every label here can come from String.valueOf on an int without
            // overflow or a different textual form.
            case "1644175361":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_1644175361);
            case "1644171265":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_1644171265);
            case "1644171266":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_1644171266);
            // The 2540xx labels, along with 253999 and 253956, are listed in no fixed order.
            // 254011 comes first and 254083 last, with 253956 in the middle. Scan the whole group
            // before adding a code from this range.
            case "254011":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_254011);
            case "254014":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_254014);
            case "254022":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_254022);
            case "254023":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_254023);
            case "253999":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_253999);
            case "254046":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_254046);
            case "254069":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_254069);
            case "253956":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_253956);
            case "254057":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_254057);
            case "254043":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_254043);
            case "254002":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_254002);
            case "254005":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_254005);
            case "254080":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_254080);
            case "254075":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_254075);
            case "254083":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_254083);
            // The five-digit labels start here. 66305, 66306, 66308, 66310, 66311, 66315 and 66320
            // are matched, while 66307, 66309 and the others in the gaps reach default. "066305"
            // does not match "66305", because the comparison is on the string and not on the
            // number.
            case "66305":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_66305);
            case "66306":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_66306);
            case "66308":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_66308);
            case "66310":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_66310);
            case "66311":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_66311);
            case "66315":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_66315);
            case "66320":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_66320);
            case "261901":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_261901);
            // 327687 is handled here, well away from the 3276xx and 3279xx cases near the top. If
            // it were also added up there, the build would fail with a duplicate label instead of
            // picking one branch.
            case "327687":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_327687);
            case "131702":

                return Utils.getApp().getResources().getString(R.string.isms_isecure_event_131702);
            // Any non-null type without a case ends here, and this is the only branch that reads
            // defaultEventName. A caller that wants its own text for codes already listed cannot
            // get it through this method, because those codes always return the resource string.
            default:

                // TextUtils.isEmpty is true for null or a zero-length string, and then the code
                // itself becomes the display name. Worked cases: ("999", null) gives "999", and
                // ("999", "Door") gives "Door". A fallback made of spaces, such as " ", has length
                // 1, so it is not empty and is returned unchanged rather than replaced by type.
                return TextUtils.isEmpty(defaultEventName) ? type : defaultEventName;
        }
    }
}
