package hik.common.hi.core.function.media.utils;

import hik.common.hi.core.function.media.manager.PICTURE_FORMAT;

import java.io.File;
import java.util.Calendar;

/**
 * 缩略图处理工具类。主要负责构建和创建缩略图对应本地存储路径的文件夹
 */
public class ThumbnailFileUtils extends MediaFileUtils {

    /**
     * 缩略图根文件夹名称
     */
    private static final String THUMBNAIL_FOLDER_NAME = "thumbnail";

    /*** JPG图片文件后缀*/
    public static final String THUMBNAIL_JPG_SUFFIX = ".jpg";

    /*** BMP图片文件后缀*/
    public static final String THUMBNAIL_BMP_SUFFIX = ".bmp";

    /**
     * 获取缩略图文件绝对路径<br>
     * 1、获取缩略图目录<br>
     * 2、根据年月日构建文件夹名称<br>
     * 3、根据年月日判断文件夹是否存在，如果不存在再创建该文件夹<br>
     * 4、构建完存储文件路径<br>
     *
     * @param mediaPath   媒体存储路径。用于生成文件夹路径和创建文件夹
     * @param uniqueID    缩略图唯一ID名称
     * @param pictureType 图片格式
     * @return 缩略图文件全路径
     */
    public static String getThumbnailFilePath(String mediaPath, String uniqueID, PICTURE_FORMAT pictureType) {
        // A null ID becomes an empty name, leaving only the suffix as the file name.
        if (uniqueID == null) {
            uniqueID = "";
        }
        // Only BMP picks the .bmp suffix; every other format value, including null, falls back to
        // .jpg.
        String suffix = ((pictureType == PICTURE_FORMAT.BMP) ? THUMBNAIL_BMP_SUFFIX : THUMBNAIL_JPG_SUFFIX);

        //获取缩略图所在文件夹路径
        String thumbnailFolderPath = getThumbnailFolderPath(mediaPath);

        //获取日期文件夹路径
        //格式为yyyy-MM-dd
        String dirDate = String.format("%tF", Calendar.getInstance());
        // The folder comes from the local date at call time, e.g. thumbnail/2024-05-31.
        String currentDateFolderPath = thumbnailFolderPath + File.separator + dirDate;
        //判断当前日期文件夹是否被创建
        //如果没有创建，则创建
        if (createDirectory(currentDateFolderPath)) {
            //存储文件全路径
            String filePath = currentDateFolderPath + File.separator + uniqueID + suffix;
            return filePath;
        }
        // Null means the date folder could not be created, so callers must check the result.
        return null;
    }

    /**
     * 获取缩略图文件夹路径
     *
     * @param mediaPath 媒体存储路径
     * @return 缩略图文件夹路径
     */
    public static String getThumbnailFolderPath(String mediaPath) {
        return MEDIA_PATH + File.separator + mediaPath + File.separator + THUMBNAIL_FOLDER_NAME;
    }

    /**
     * 获取指定日期的缩略图文件夹路径
     *
     * @param mediaPath 媒体存储路径
     * @param date 日期文件夹名称
     * @return 日期对应的缩略图文件夹路径
     */
    public static String getThumbnailFolderPathWithDate(String mediaPath, String date) {
        // The date has to use the yyyy-MM-dd form that the save path uses.
        return getThumbnailFolderPath(mediaPath) + File.separator + date;
    }
}
