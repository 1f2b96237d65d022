/*
 * Defines media kind integers: picture 0, video 1, audio 2.
 */
package hik.common.hi.core.function.media;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 媒体相关常量
 */
public class HiMediaConstant {
    /**
     * 图片
     */
    public static final int PICTURE = 0;
    /**
     * 视频
     */
    public static final int VIDEO = 1;
    /**
     * 音频
     */
    public static final int AUDIO = 2;

    /**
     * Source retention drops this annotation from class files. Its body lists no values, so it
     * does not limit ints to these three.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MediaType {

    }
}
