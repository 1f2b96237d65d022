/*
 * Annotation restricting an int to the playback speed codes, where each value is a power-of-two
 * exponent: speed is 2^value, so QUARTER -2 gives 1/4 and EIGHT 3 gives 8.
 */
package hik.common.isms.player.bean;

import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
@PlayerIntDef({
    PlaybackSpeed.NORMAL,
    PlaybackSpeed.QUARTER,
    PlaybackSpeed.HALF,
    PlaybackSpeed.DOUBLE,
    PlaybackSpeed.FOUR,
    PlaybackSpeed.EIGHT,
    PlaybackSpeed.SIXTEEN,
    PlaybackSpeed.THIRTY_TWO
})
@Retention(RetentionPolicy.CLASS)
public @interface PlaybackSpeed {
    int NORMAL = 0;
    int QUARTER = -2;
    int HALF = -1;
    int DOUBLE = 1;
    int FOUR = 2;
    int EIGHT = 3;
    int SIXTEEN = 4;
    int THIRTY_TWO = 5;
}
