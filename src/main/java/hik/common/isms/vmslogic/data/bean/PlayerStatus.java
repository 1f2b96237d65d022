/*
 * Int constants 1 to 5 stand for the player states idle, loading, playing, fail and stop. CLASS
 * retention keeps the annotation out of run time.
 */
package hik.common.isms.vmslogic.data.bean;

import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
@Retention(RetentionPolicy.CLASS)
public @interface PlayerStatus  {
    /**
     * The values start at 1, so an unset int field (0) matches none of them.
     */
    int IDLE=1;
    int LOADING=2;
    int PLAYING=3;
    int FAIL=4;
    int STOP=5;
}
