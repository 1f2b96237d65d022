/*
 * Annotation restricting an int to the fisheye correction modes. @Keep stops code shrinking from
 * removing it, and CLASS retention keeps it out of runtime reflection.
 */
package hik.common.isms.player.bean;

import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 鱼眼矫正类型，见常量 FEC_CORRECT_XXX。
 */

@Keep
@PlayerIntDef({
    CorrectType.FEC_CORRECT_PTZ,
    CorrectType.FEC_CORRECT_180,
    CorrectType.FEC_CORRECT_360,
    CorrectType.FEC_CORRECT_LAT,
    CorrectType.FEC_CORRECT_SEM,
    CorrectType.FEC_CORRECT_CYC,
    CorrectType.FEC_CORRECT_PLA,
    CorrectType.FEC_CORRECT_CYC_SPL,
})
@Retention(RetentionPolicy.CLASS)
public @interface CorrectType {
    // Codes run from 0 to 7 with no gaps, in the same order as listed above.
    int FEC_CORRECT_PTZ = 0;
    int FEC_CORRECT_180 = 1;
    int FEC_CORRECT_360 = 2;
    int FEC_CORRECT_LAT = 3;
    int FEC_CORRECT_SEM = 4;
    int FEC_CORRECT_CYC = 5;
    int FEC_CORRECT_PLA = 6;
    int FEC_CORRECT_CYC_SPL = 7;
}
