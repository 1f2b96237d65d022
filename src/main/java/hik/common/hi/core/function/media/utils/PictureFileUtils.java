package hik.common.hi.core.function.media.utils;

import java.io.File;
import java.util.Calendar;

/**
 * 图片处理工具类。主要负责构建和创建图片对应本地存储路径的文件夹
 *
 */
public class PictureFileUtils extends MediaFileUtils {
    /**
     * 图片根文件夹名称
     */
    private static final String PICTURE_FOLDER_NAME = "picture";

    /**
     * BMP图片文件后缀
     */
    public static final String PICTURE_BMP_SUFFIX = ".bmp";

    /**
     * JPG图片文件后缀
     */
    public static final String PICTURE_JPG_SUFFIX = ".jpg";

    /**
     * 获取BMP图片文件绝对路径
     * 1、获取图片目录
     * 2、根据年月日构建文件夹名称
     * 3、根据年月日判断文件夹是否存在，如果不存在再创建该文件夹
     * 4、构建完存储文件路径
     *
     * @param mediaPath 媒体存储路径。用于生成文件夹路径和创建文件夹
     * @param uniqueID 图片唯一ID名称
     * @return 图片文件全路径
     */
    public static String getBmpPictureFilePath(String mediaPath, String uniqueID) {
        // BMP and JPG paths share one builder and differ only in the suffix passed.
        return getPictureFilePath(mediaPath, uniqueID, PICTURE_BMP_SUFFIX);
    }

    /**
     * 获取JPG图片文件绝对路径
     * 1、获取图片目录
     * 2、根据年月日构建文件夹名称
     * 3、根据年月日判断文件夹是否存在，如果不存在再创建该文件夹
     * 4、构建完存储文件路径
     *
     * @param mediaPath 媒体存储路径。用于生成文件夹路径和创建文件夹
     * @param uniqueID 图片唯一ID名称
     * @return 图片文件全路径
     */
    public static String getJpegPictureFilePath(String mediaPath, String uniqueID) {
        return getPictureFilePath(mediaPath, uniqueID, PICTURE_JPG_SUFFIX);
    }

    /**
     * 获取图片文件绝对路径
     * 1、获取图片目录
     * 2、根据年月日构建文件夹名称
     * 3、根据年月日判断文件夹是否存在，如果不存在再创建该文件夹
     * 4、构建完存储文件路径
     *
     * @param mediaPath 媒体存储路径。用于生成文件夹路径和创建文件夹
     * @param uniqueID 图片唯一ID名称
     * @param suffix 文件后缀
     * @return 图片文件全路径
     */
    public static String getPictureFilePath(String mediaPath, String uniqueID, String suffix) {
        // A null ID becomes an empty name, so the file name is then just the suffix.
        if (uniqueID == null) {
            uniqueID = "";
        }
        //获取图片所在文件夹路径
        String pictureFolderPath = getPictureFolderPath(mediaPath);

        //获取日期文件夹路径
        //格式为yyyy-MM-dd
        String dirDate = String.format("%tF", Calendar.getInstance());
        // The folder name comes from the local date at call time, e.g. picture/2024-05-31, so a
        // day change between two calls splits files across folders.
        String currentDateFolderPath = pictureFolderPath + File.separator + dirDate;
        //判断当前日期文件夹是否被创建
        //如果没有创建，则创建
        if (createDirectory(currentDateFolderPath)) {
            //存储文件全路径
            String filePath = currentDateFolderPath + File.separator + uniqueID + suffix;
            return filePath;
        }
        // Null means the date folder could not be created; no path is returned in that case.
        return null;
    }

    /**
     * 获取图片文件夹路径
     *
     * @param mediaPath 媒体存储路径
     * @return 图片文件夹路径
     */
    public static String getPictureFolderPath(String mediaPath) {
        // The mediaPath goes into the path unchecked, so a null value shows up as the text "null".
        return MEDIA_PATH + File.separator + mediaPath + File.separator + PICTURE_FOLDER_NAME;
    }

    /**
     * 获取指定日期的图片文件夹路径
     *
     * @param mediaPath 媒体存储路径
     * @param date 日期文件夹名称
     * @return 日期对应的图片文件夹路径
     */
    public static String getPictureFolderPathWithDate(String mediaPath, String date) {
        // The date should match the yyyy-MM-dd form used when saving, or the lookup points to a
        // folder that was never created.
        return getPictureFolderPath(mediaPath) + File.separator + date;
    }
}
