/*
 * Holds shared settings for the verification-code image: the character count, the text size and a
 * colour array for noise lines, read once from app resources when the class loads.
 */
package hik.bussiness.isms.portalpad.widget.verifyCode;

import hik.bussiness.isms.portalpad.R;
import hik.common.hi.framework.manager.HiFrameworkApplication;

public class VerifyCodeConfig {
    public static int charCount = 4;
    public static int textSize = 36;

    private static int[] lineColors = HiFrameworkApplication.getInstance()
            .getResources()
            .getIntArray(R.array.verify_code_line_color_arr);

    public static int[] getLineColors(){
        return lineColors;
    }
}
