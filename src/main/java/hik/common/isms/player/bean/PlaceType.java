/*
 * Annotation restricting an int to a fisheye mounting mode; the allowed set includes FEC_NULL
 * alongside the three placements.
 */
package hik.common.isms.player.bean;

import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 鱼眼安装方式，见常量 FEC_PLACE_XXX。
 * 支持的安装类型：壁装(FEC_PLACE_WALL)、地装(FEC_PLACE_FLOOR)、吸顶(FEC_PLACE_CEILING)。
 */
@Keep
@PlayerIntDef({
    PlaceType.FEC_NULL,
    PlaceType.FEC_PLACE_WALL,
    PlaceType.FEC_PLACE_FLOOR,
    PlaceType.FEC_PLACE_CEILING,
})
@Retention(RetentionPolicy.CLASS)
public @interface PlaceType {
    // Zero is FEC_NULL and not a placement; the placements start at 1.
    int FEC_NULL = 0;
    int FEC_PLACE_WALL = 1;
    int FEC_PLACE_FLOOR = 2;
    int FEC_PLACE_CEILING = 3;
}
