/*
 * Supplies the player implementation, building a new SdkStreamPlayer on each call.
 */
package hik.common.isms.player;

import androidx.annotation.Keep;

/**
 * 注入
 */
@Keep
public class ISMSPlayerInjection {

    /**
     * 播放工厂
     */
    public static ISMSPlayer provideNetPlayerFactory() {
        return new SdkStreamPlayer();
    }
}
