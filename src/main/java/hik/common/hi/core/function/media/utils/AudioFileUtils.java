package hik.common.hi.core.function.media.utils;

import java.io.File;
import java.util.Calendar;

/**
 * 音频处理工具类。主要负责构建和创建音频对应本地存储路径的文件夹
 *
 */
public class AudioFileUtils extends MediaFileUtils {

    /**
     * 音频根文件夹名称
     */
    private static final String AUDIO_FOLDER_NAME = "audio";

    /**
     * 音频文件后缀
     */
    public static final String AUDIO_FILE_SUFFIX = ".mp3";

    /**
     * 获取音频文件绝对路径
     * 1、获取音频目录
     * 2、根据年月日构建文件夹名称
     * 3、根据年月日判断文件夹是否存在，如果不存在再创建该文件夹
     * 4、构建完存储文件路径
     *
     * @param mediaPath 媒体存储路径。用于生成文件夹路径和创建文件夹
     * @param uniqueID 音频唯一ID名称
     * @return 音频文件全路径
     */
    public static String getAudioFilePath(String mediaPath, String uniqueID) {
        // A null ID becomes an empty name, so the returned path then ends in just the suffix, a
        // hidden file inside the date folder.
        if (uniqueID == null) {
            uniqueID = "";
        }
        //获取音频所在文件夹路径
        String audioFolderPath = getAudioFolderPath(mediaPath);

        //获取日期文件夹路径
        //格式为yyyy-MM-dd
        String dirDate = String.format("%tF", Calendar.getInstance());
        // The date folder uses the current local date, so files saved before and after midnight
        // land in different folders, e.g. audio/2024-05-31 and audio/2024-06-01.
        String currentDateFolderPath = audioFolderPath + File.separator + dirDate;
        //判断当前日期文件夹是否被创建
        //如果没有创建，则创建
        if (createDirectory(currentDateFolderPath)) {
            //存储文件全路径

            String filePath = currentDateFolderPath + File.separator + uniqueID + AUDIO_FILE_SUFFIX;
            return filePath;
        }
        // Returns null when the date folder could not be created, so callers must check before
        // writing.
        return null;
    }

    /**
     * 获取音频文件夹路径
     *
     * @param mediaPath 媒体存储路径
     * @return 音频文件夹路径
     */
    public static String getAudioFolderPath(String mediaPath) {
        // The mediaPath is concatenated as is; a null value would appear as the text "null" in the
        // path.
        return MEDIA_PATH + File.separator + mediaPath + File.separator + AUDIO_FOLDER_NAME;
    }

    /**
     * 获取指定日期的音频文件夹路径
     *
     * @param mediaPath 媒体存储路径
     * @param date 日期文件夹名称
     * @return 日期对应的音频文件夹路径
     */
    public static String getAudioFolderPathWithDate(String mediaPath, String date) {
        // The date is used as given and is not checked against the yyyy-MM-dd format used when
        // saving files.
        return getAudioFolderPath(mediaPath) + File.separator + date;
    }
}
