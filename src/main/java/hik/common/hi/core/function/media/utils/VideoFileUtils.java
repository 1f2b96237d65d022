package hik.common.hi.core.function.media.utils;

import java.io.File;
import java.util.Calendar;

/**
 * 视频和视频封面处理工具类。主要负责构建和创建视频和视频封面对应本地存储路径的文件夹
 *
 */
public class VideoFileUtils extends MediaFileUtils {
    /**
     * 视屏封面根文件夹名称
     */
    private static final String VIDEO_COVER_FOLDER_NAME = "cover";

    /**
     * 视频根文件夹名称
     */
    private static final String VIDEO_FOLDER_NAME = "video";

    /**
     * 视频文件后缀
     */
    public static final String VIDEO_FILE_SUFFIX = ".mp4";

    /**
     * 获取视频文件绝对路径
     * 1、获取视频目录
     * 2、根据年月日构建文件夹名称
     * 3、根据年月日判断文件夹是否存在，如果不存在再创建该文件夹
     * 4、构建完存储文件路径
     *
     * @param mediaPath 媒体存储路径。用于生成文件夹路径和创建文件夹
     * @param uniqueID 视频唯一ID名称
     * @return 视频文件全路径
     */
    public static String getVideoFilePath(String mediaPath, String uniqueID) {
        // A null ID becomes an empty name, so the file name is just ".mp4".
        if (uniqueID == null) {
            uniqueID = "";
        }
        //获取视频所在文件夹路径
        String videoFolderPath = getVideoFolderPath(mediaPath);

        //获取日期文件夹路径
        //格式为yyyy-MM-dd
        String dirDate = String.format("%tF", Calendar.getInstance());
        // The video date folder comes from the local date at call time, so recordings made across
        // midnight are split across two folders.
        String currentDateFolderPath = videoFolderPath + File.separator + dirDate;
        //判断当前日期文件夹是否被创建
        //如果没有创建，则创建
        if (createDirectory(currentDateFolderPath)) {
            //存储文件全路径
            String filePath = currentDateFolderPath + File.separator + uniqueID + VIDEO_FILE_SUFFIX;
            return filePath;
        }
        // Null means the date folder could not be created.
        return null;
    }

    /**
     * 获取视频文件夹路径
     *
     * @param mediaPath 媒体存储路径
     * @return 视频文件夹路径
     */
    public static String getVideoFolderPath(String mediaPath) {
        // Video files and covers live in sibling folders, "video" and "cover", under the same
        // mediaPath.
        return MEDIA_PATH + File.separator + mediaPath + File.separator + VIDEO_FOLDER_NAME;
    }

    /**
     * 获取指定日期的视频文件夹路径
     *
     * @param mediaPath 媒体存储路径
     * @param date 日期文件夹名称
     * @return 日期对应的视频文件夹路径
     */
    public static String getVideoFolderPathWithDate(String mediaPath, String date) {
        // The date should match the yyyy-MM-dd form used when saving.
        return getVideoFolderPath(mediaPath) + File.separator + date;
    }

    /**
     * 获取视频封面文件绝对路径<br>
     * 1、获取视频封面目录<br>
     * 2、根据年月日构建文件夹名称<br>
     * 3、根据年月日判断文件夹是否存在，如果不存在再创建该文件夹<br>
     * 4、构建完存储文件路径<br>
     *
     * @param mediaPath 媒体存储路径。用于生成文件夹路径和创建文件夹
     * @param uniqueID 视频封面唯一ID名称
     * @return 视频封面文件全路径
     */
    public static String getVideoCoverFilePath(String mediaPath, String uniqueID) {
        // A null ID becomes an empty name, so the cover file is just ".jpg".
        if (uniqueID == null) {
            uniqueID = "";
        }
        //获取视频封面所在文件夹名称
        String videoCoverFolderPath = getVideoCoverFolderPath(mediaPath);

        //获取日期文件夹路径
        //格式为yyyy-MM-dd
        String dirDate = String.format("%tF", Calendar.getInstance());
        String currentDateFolderPath = videoCoverFolderPath + File.separator + dirDate;
        //判断当前日期文件夹是否被创建
        //如果没有创建，则创建
        if (createDirectory((currentDateFolderPath))) {
            //存储文件全路径
            String filePath = currentDateFolderPath + File.separator + uniqueID + PictureFileUtils.PICTURE_JPG_SUFFIX;
            return filePath;
        }
        // Null means the cover date folder could not be created.
        return null;
    }

    /**
     * 获取视频封面文件夹路径
     *
     * @param mediaPath 媒体存储路径
     * @return 视频封面文件夹路径
     */
    public static String getVideoCoverFolderPath(String mediaPath) {
        // Covers are kept apart from the video folder, so a listing of the video folder does not
        // include cover images.
        return MEDIA_PATH + File.separator + mediaPath + File.separator + VIDEO_COVER_FOLDER_NAME;
    }

    /**
     * 获取指定日期的视频封面文件夹路径
     *
     * @param mediaPath 媒体存储路径
     * @param date 日期文件夹名称
     * @return 日期对应的视频封面文件夹路径
     */
    public static String getVideoCoverFolderPathWithDate(String mediaPath, String date) {
        // The date should match the yyyy-MM-dd form used when saving.
        return getVideoCoverFolderPath(mediaPath) + File.separator + date;
    }
}
