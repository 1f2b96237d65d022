/*
 * A thin layer over the media library's picture and file helpers. It writes capture and thumbnail
 * JPEGs, creates recording files and builds a file-name stem from a camera index code and the
 * current time. The two JPEG writers return false without calling the library when they get no
 * data.
 */
package hik.common.isms.player.util;

import hik.common.hi.core.function.media.entity.HiPictureData;
import hik.common.hi.core.function.media.utils.MediaFileUtils;
import hik.common.hi.core.function.media.utils.PictureUtils;
import hik.common.isms.player.bean.JPEGData;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 播放器文件工具：抓图、缩略图、录像文件及文件名
 */
public class PlayerUtils {

    /**
     * 写抓图文件
     */
    public static boolean createPictureFile(String path, JPEGData jpegData) {
        return jpegData != null && PictureUtils.createPictureFile(path, jpegData.mJpegBuffer, jpegData.mJpegSize);
    }

    /**
     * 写缩略图文件
     */
    public static boolean createThumbnailFile(String path, JPEGData jpegData) {
        // The thumbnail writer also passes the picture's original width and height from JPEGData
        // along with the buffer.
        return jpegData != null && PictureUtils.createThumbnailFile(path, new HiPictureData(jpegData.mJpegBuffer,
                jpegData.mJpegSize, jpegData.mOriginalWidth, jpegData.mOriginalHeight));
    }

    /**
     * 创建录像文件（含其目录），失败返回null
     */
    public static File createMediaFile(String path) {
        return MediaFileUtils.createNewFile(path);
    }

    /**
     * 文件名（不含后缀）：资源编号加毫秒时间，每次抓图各不相同，旧缩略图可删而不误删新图
     */
    public static String toFileStem(String indexCode) {
        // Characters other than ASCII letters, digits, underscore and hyphen become underscores,
        // and a null code becomes empty. So "cam:01" gives "cam_01_" followed by 17 time digits
        // down to milliseconds; Locale.US keeps those digits ASCII.
        return (indexCode == null ? "" : indexCode.replaceAll("[^A-Za-z0-9_-]", "_")) + "_"
                + new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
    }

    /**
     * 同 toFileStem
     */
    public static String generateFileName(String indexCode) {
        return toFileStem(indexCode);
    }
}
