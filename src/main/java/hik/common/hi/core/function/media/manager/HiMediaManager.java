/*
 * Keeps an in-memory catalogue of the picture, video and audio files stored on disk, keyed by tag
 * and then by date-folder name, and creates, saves, moves and deletes those files. One lazily
 * created instance holds the shared cache. The no-argument loadMediaFiles scans the date-named
 * subfolders of each media type's root folder into the cache. The generate and save methods create
 * files under the default tag and add them to the cache, and deleteMediaFile removes the files,
 * empty folders and the cache entry together. Date keys are held newest first, and each date's
 * files are ordered newest first.
 */
package hik.common.hi.core.function.media.manager;

import android.content.Context;
import android.text.TextUtils;

import com.altelor.GLog;

import hik.common.hi.core.function.media.entity.HiMediaFile;
import hik.common.hi.core.function.media.entity.HiPictureData;
import hik.common.hi.core.function.media.utils.AudioFileUtils;
import hik.common.hi.core.function.media.utils.MediaFileUtils;
import hik.common.hi.core.function.media.utils.PictureFileUtils;
import hik.common.hi.core.function.media.utils.PictureUtils;
import hik.common.hi.core.function.media.utils.ThumbnailFileUtils;
import hik.common.hi.core.function.media.utils.VideoFileUtils;
import hik.common.hi.core.function.utils.FileUtil;
import hik.common.hi.framework.manager.HiErrorManager;

import java.io.File;
import java.io.FilenameFilter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Description: 视频中心管理类
 */
public class HiMediaManager {
    private static final String TAG = "HiMediaManager";

    /**
     * Tag used by every public create, load, query and move method; deleteMediaFile instead uses
     * the tag stored in the file object.
     */
    public static final String DEFAULT_MEDIA_TAG = "HiFrame";

    /**
     * volatile is needed by the double-checked locking in getInstance so that another thread never
     * sees a partly constructed instance.
     */
    private static volatile HiMediaManager INSTANCE = null;

    /**
     * Reverses natural string order. Date keys are yyyy-MM-dd, so descending string order is also
     * descending date order: a later year or month sorts first.
     */
    private static Comparator<String> mTreeComparator = new Comparator<String>() {
        @Override
        public int compare(String lhs, String rhs) {
            //逆序排列，即最新的在最上面
            return rhs.compareTo(lhs);
        }
    };

    /**
     * Swaps the arguments of compareToByLastModified so that the most recently modified file sorts
     * first.
     */
    private static Comparator<HiMediaFile> mMediaComparator = new Comparator<HiMediaFile>() {
        @Override
        public int compare(HiMediaFile o1, HiMediaFile o2) {
            //逆序排列，即最新的在最上面
            return o2.compareToByLastModified(o1);
        }
    };

    /**
     * Accepts a folder name only if it parses as yyyy-MM-dd. A fresh formatter is built on each
     * call, so this shared static filter keeps no SimpleDateFormat state between calls. A rejected
     * name prints a stack trace and returns false.
     */
    private static FilenameFilter mDateFolderFilter = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String filename) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                sdf.parse(filename);
            } catch (ParseException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
    };

    /**
     * The suffix match is case-sensitive, so a name such as "x.JPG" is not listed.
     */
    private static FilenameFilter mPictureFilter = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String filename) {
            return filename.endsWith(".jpg") || filename.endsWith(".bmp");
        }
    };

    private static FilenameFilter mVideoFilter = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String filename) {
            return filename.endsWith(".mp4");
        }
    };

    private static FilenameFilter mAudioFilter = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String filename) {
            return filename.endsWith(".mp3");
        }
    };

    /**
     * Maps tag to a TreeMap that maps date-folder name to that day's files. Hashtable synchronizes
     * each single get or put; the inner maps and lists have no locking of their own.
     */
    private final Map<String, TreeMap<String, List<HiMediaFile>>> mMediaCacheMap = new Hashtable<>();
    private final List<String> mTags = new ArrayList<>();
    private final Object mTagLock = new Object();

    private HiMediaManager() {
    }

    /**
     * Refuses a null file or one without a date and returns false. Otherwise it creates the tag's
     * map if it is missing, using the descending comparator, and then the date's list. The return
     * value is ignored by every caller here.
     */
    private boolean addMedia(HiMediaFile mediaFile) {
        if (mediaFile == null || TextUtils.isEmpty(mediaFile.getDate())) {
            return false;
        }
        final String tag = mediaFile.getTag();
        final String date = mediaFile.getDate();
        TreeMap<String, List<HiMediaFile>> tagMap = mMediaCacheMap.get(tag);
        if (tagMap == null) {
            tagMap = new TreeMap<>(mTreeComparator);
            mMediaCacheMap.put(tag, tagMap);
        }
        List<HiMediaFile> dateFiles = tagMap.get(date);
        if (dateFiles == null) {
            dateFiles = new LinkedList<>();
            dateFiles.add(mediaFile);
            tagMap.put(date, dateFiles);
        } else {
            // A just-created file is the newest, so putting it at the front keeps the newest-first
            // order without sorting again.
            dateFiles.add(0, mediaFile);
        }
        return true;
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each building an instance.
     */
    public static HiMediaManager getInstance() {
        if (INSTANCE == null) {
            synchronized (HiMediaManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new HiMediaManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Returns the live key set of the cached map, in descending date order, so later cache changes
     * show through it. An empty or unknown tag gets a new empty set.
     */
    private Set<String> getMediaDatesWithTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return new HashSet<>();
        }
        TreeMap<String, List<HiMediaFile>> tagMap = mMediaCacheMap.get(tag);
        if (tagMap == null) {
            return new HashSet<>();
        }
        return mMediaCacheMap.get(tag).keySet();
    }

    /**
     * Returns a new TreeMap copied from the sorted cache map, so it keeps the descending
     * comparator. Adding or removing dates in the copy leaves the cache alone, but the file lists
     * inside are the same objects as in the cache.
     */
    private TreeMap<String, List<HiMediaFile>> getMediaFiles(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return new TreeMap<>();
        }
        TreeMap<String, List<HiMediaFile>> tagMap = mMediaCacheMap.get(tag);
        if (tagMap == null) {
            return new TreeMap<>();
        }
        return new TreeMap<>(tagMap);
    }

    /**
     * Derives a thumbnail name. "a.bmp" stays "a.bmp", "b.jpg" stays "b.jpg", "c.mp4" becomes
     * "c.jpg", "d.mp3" becomes "d.mp3.jpg", and an empty name gives "".
     */
    private String getThumbnailsName(String mediaFileName) {
        String thumbnailSuffix;
        if (TextUtils.isEmpty(mediaFileName)) {
            return "";
        }
        if (mediaFileName.endsWith(".bmp")) {
            thumbnailSuffix = ".bmp";
        } else {
            thumbnailSuffix = ".jpg";
        }
        if (mediaFileName.endsWith(".jpg") || mediaFileName.endsWith(".bmp") || mediaFileName.endsWith(".mp4")) {
            int tmpPos = mediaFileName.lastIndexOf(".");
            // Each suffix accepted above contains a dot, so this check cannot be true for those
            // names.
            if (-1 == tmpPos) {
                return "";
            }
            return mediaFileName.substring(0, tmpPos) + thumbnailSuffix;

        }
        return mediaFileName + ".jpg";
    }

    /**
     * Drops the tag's cached map before rescanning, so files that have disappeared from disk also
     * leave the cache. If none of the three root folders exists, the tag ends up with no entry at
     * all.
     */
    private void loadMediaFiles(String tag) {
        TreeMap<String, List<HiMediaFile>> tagMap = mMediaCacheMap.get(tag);
        if (tagMap != null) {
            mMediaCacheMap.remove(tag);
        }
        // 0: picture, 1: video, 2: audio
        loadMediaFiles(tag, 0);
        loadMediaFiles(tag, 1);
        loadMediaFiles(tag, 2);

    }

    /**
     * Any mediaType other than 0, 1 or 2 leaves rootPath empty. new File("") does not exist, so
     * the method returns at the directory check below.
     */
    private void loadMediaFiles(String tag, int mediaType) {
        String rootPath = "";
        FilenameFilter mediaFilenameFilter = null;
        switch (mediaType) {
            case 0:
                rootPath = PictureFileUtils.getPictureFolderPath(tag);
                mediaFilenameFilter = mPictureFilter;
                break;
            case 1:
                rootPath = VideoFileUtils.getVideoFolderPath(tag);
                mediaFilenameFilter = mVideoFilter;
                break;
            case 2:
                rootPath = AudioFileUtils.getAudioFolderPath(tag);
                mediaFilenameFilter = mAudioFilter;
                break;
        }

        File rootDir = new File(rootPath);
        if (!rootDir.exists() || !rootDir.isDirectory()) {
            GLog.i(TAG, "rootDir not exist or is not directory: " + rootPath);
            return;
        }

        // The tag's map is created only after the root folder is confirmed. Later passes for the
        // other media types reuse the map built by earlier passes.
        TreeMap<String, List<HiMediaFile>> tagMap = mMediaCacheMap.get(tag);
        if (tagMap == null) {
            tagMap = new TreeMap<>(mTreeComparator);
            mMediaCacheMap.put(tag, tagMap);
        }

        // listFiles returns null if the folder cannot be read.
        File[] dateDirs = rootDir.listFiles(mDateFolderFilter);

        if (dateDirs == null) {
            GLog.i(TAG, "dateDirs is null: " + tag);
            return;
        }

        for (File dateDir : dateDirs) {
            if (!dateDir.isDirectory()) {
                continue;
            }

            File[] pictureFiles = dateDir.listFiles(mediaFilenameFilter);

            if (pictureFiles == null || pictureFiles.length == 0) {
                continue;
            }
            final String date = dateDir.getName();
            // Reusing an existing list merges pictures, videos and audio of the same date into one
            // list.
            List<HiMediaFile> mediaList = tagMap.get(date);
            if (mediaList == null) {
                mediaList = new LinkedList<>();
                tagMap.put(date, mediaList);
            }

            for (File picFile : pictureFiles) {
                if (!picFile.isFile()) {
                    continue;
                }
                final String fileName = picFile.getName();
                String thumbnailPath = "";
                String videoCoverPath = "";
                // Audio files get neither a thumbnail path nor a cover path; both stay empty.
                switch (mediaType) {
                    case 0:
                        thumbnailPath = ThumbnailFileUtils.getThumbnailFolderPathWithDate(tag, date)
                                + File.separator + getThumbnailsName(fileName);
                        break;
                    case 1:
                        final String videoName = getThumbnailsName(fileName);
                        thumbnailPath = ThumbnailFileUtils.getThumbnailFolderPathWithDate(tag, date)
                                + File.separator + videoName;
                        // The cover shares the thumbnail's file name, so "x.mp4" maps to "x.jpg"
                        // in both the thumbnail folder and the cover folder.
                        videoCoverPath = VideoFileUtils.getVideoCoverFolderPathWithDate(tag, date)
                                + File.separator + videoName;
                        break;
                }
                // File.length returns 0 both for an empty file and for a file that cannot be read.
                // Such files are deleted together with their thumbnail and cover and are left out
                // of the cache.
                if (picFile.length() > 0) {
                    final String filePath = picFile.getAbsolutePath();
                    final long lastModifiedTime = picFile.lastModified();
                    mediaList.add(new HiMediaFile(tag, mediaType, fileName, filePath, thumbnailPath,
                            videoCoverPath, date, lastModifiedTime));
                } else if (picFile.length() == 0) {
                    // 空文件连同其缩略图和封面一起删除
                    File tmpThumbnails = new File(thumbnailPath);
                    // For audio, thumbnailPath is "", and new File("").isFile() is false, so
                    // nothing extra is deleted.
                    if (tmpThumbnails.isFile()) {
                        tmpThumbnails.delete();
                    }

                    if (!TextUtils.isEmpty(videoCoverPath)) {
                        File tmpVideoCover = new File(videoCoverPath);
                        if (tmpVideoCover.isFile()) {
                            tmpVideoCover.delete();
                        }
                    }

                    picFile.delete();
                }
            }
            // The list is sorted again after each media-type pass, so a date that holds several
            // types ends up ordered by modification time across all of them.
            Collections.sort(mediaList, mMediaComparator);
        }
    }

    /**
     * Empties only the in-memory cache; no file on disk is touched.
     */
    public void clear() {
        mMediaCacheMap.clear();
    }

    /**
     * Error 101 is recorded when the argument is null or its tag or date is not cached. Otherwise
     * the file, its thumbnail and its cover are deleted, folders are pruned and the entry is
     * removed, and the method returns true even if some file deletion failed.
     */
    public boolean deleteMediaFile(HiMediaFile mediaFile) {
        if (null == mediaFile) {
            HiErrorManager.setLastError("hi.core.media", 101, "param is null");
            return false;
        }

        final String tag = mediaFile.getTag();
        final String date = mediaFile.getDate();
        final int type = mediaFile.getType();
        TreeMap<String, List<HiMediaFile>> tagMap = mMediaCacheMap.get(tag);
        if (tagMap == null) {
            HiErrorManager.setLastError("hi.core.media", 101, "param is invalid");
            return false;
        }

        List<HiMediaFile> dateFiles = tagMap.get(date);
        if (dateFiles == null) {
            HiErrorManager.setLastError("hi.core.media", 101, "param is invalid");
            return false;
        }

        String mediaPath = mediaFile.getMediaFilePath();
        String thumbnailPath = null;
        String dateFolderPath = null;
        String tagPath = null;
        String videoCoverPath = null;
        switch (type) {
            case 0:
                thumbnailPath = mediaFile.getThumbnailFilePath();
                dateFolderPath = PictureFileUtils.getPictureFolderPathWithDate(tag, date);
                tagPath = PictureFileUtils.getPictureFolderPath(tag);
                break;
            case 1:
                thumbnailPath = mediaFile.getThumbnailFilePath();
                videoCoverPath = mediaFile.getVideoCoverFilePath();
                dateFolderPath = VideoFileUtils.getVideoFolderPathWithDate(tag, date);
                tagPath = VideoFileUtils.getVideoFolderPath(tag);
                break;
            case 2:
                dateFolderPath = AudioFileUtils.getAudioFolderPathWithDate(tag, date);
                tagPath = AudioFileUtils.getAudioFolderPath(tag);
                break;
        }

        if (!TextUtils.isEmpty(mediaPath)) {
            final File mediaFilePath = new File(mediaPath);
            mediaFilePath.delete();
        }

        if (!TextUtils.isEmpty(thumbnailPath)) {
            final File mediaFilePath = new File(thumbnailPath);
            mediaFilePath.delete();
        }

        if (!TextUtils.isEmpty(videoCoverPath)) {
            final File mediaFilePath = new File(videoCoverPath);
            mediaFilePath.delete();
        }

        // 日期目录删除成功（已为空）时再尝试删除上级目录
        boolean ret = false;
        // File.delete removes a directory only when it is empty. The date folder therefore goes
        // only once its last file is gone, and only then is the type's tag folder tried.
        if (!TextUtils.isEmpty(dateFolderPath)) {
            ret = new File(dateFolderPath).delete();
        }
        if (ret && !TextUtils.isEmpty(tagPath)) {
            new File(tagPath).delete();
        }

        // List.remove matches by equals, so the file object must equal the cached one. Once a date
        // has no files left, its key is dropped so the date no longer appears in getMediaDates.
        dateFiles.remove(mediaFile);
        if (dateFiles.isEmpty()) {
            tagMap.remove(date);
        }
        return true;
    }

    /**
     * Creates an empty audio file named from the current calendar string under the default tag. On
     * failure it records error 200 and returns null; otherwise it caches the file and returns it.
     */
    public HiMediaFile generateAudioFile() {
        String codeFileName = MediaFileUtils.getCalendarString();
        String mediaFilePath = AudioFileUtils.getAudioFilePath(DEFAULT_MEDIA_TAG, codeFileName);
        if (null == MediaFileUtils.createNewFile(mediaFilePath)) {
            GLog.e(TAG, "audio file create failed --->filePath:" + mediaFilePath);
            HiErrorManager.setLastError("hi.core.media", 200, "create audio file failed");
            return null;
        }
        HiMediaFile mediaFile = new HiMediaFile(DEFAULT_MEDIA_TAG, 2, codeFileName, mediaFilePath);
        addMedia(mediaFile);
        return mediaFile;
    }

    /**
     * Uses JPEG as the default format.
     */
    public HiMediaFile generatePictureFile() {
        return generatePictureFile(PICTURE_FORMAT.JPEG);
    }

    /**
     * Creates empty picture and thumbnail files. A failed picture creation returns null with error
     * 200. A failed thumbnail only clears its path and records error 200, and the picture is still
     * returned.
     */
    public HiMediaFile generatePictureFile(PICTURE_FORMAT picFormat) {
        String codeFileName = MediaFileUtils.getCalendarString();
        String picturePath;
        if (picFormat == PICTURE_FORMAT.BMP) {
            picturePath = PictureFileUtils.getBmpPictureFilePath(DEFAULT_MEDIA_TAG, codeFileName);
        } else {
            picturePath = PictureFileUtils.getJpegPictureFilePath(DEFAULT_MEDIA_TAG, codeFileName);
        }
        String thumbnailPath = ThumbnailFileUtils.getThumbnailFilePath(DEFAULT_MEDIA_TAG, codeFileName, picFormat);

        if (null == MediaFileUtils.createNewFile(picturePath)) {
            GLog.e(TAG, "picture file create failed --->filePath:" + picturePath);
            HiErrorManager.setLastError("hi.core.media", 200, "create picture file failed");
            return null;
        }

        if (null == MediaFileUtils.createNewFile(thumbnailPath)) {
            GLog.e(TAG, "Thumbnail picture create failed --->thumbnailPath:" + thumbnailPath);
            thumbnailPath = "";
            HiErrorManager.setLastError("hi.core.media", 200, "create picture thumbnail failed");
        }

        HiMediaFile mediaFile = new HiMediaFile(DEFAULT_MEDIA_TAG, 0, codeFileName, picturePath, thumbnailPath);
        addMedia(mediaFile);
        return mediaFile;
    }

    /**
     * Without picture data the thumbnail format falls back to JPEG. The video file must be created
     * for anything to be returned.
     */
    public HiMediaFile generateVideoFile(HiPictureData pictureData) {
        PICTURE_FORMAT picFormat = PICTURE_FORMAT.JPEG;
        if (null != pictureData) {
            picFormat = pictureData.getPicFormat();
        }

        String codeFileName = MediaFileUtils.getCalendarString();
        String videoPath = VideoFileUtils.getVideoFilePath(DEFAULT_MEDIA_TAG, codeFileName);
        String videoCoverPath = VideoFileUtils.getVideoCoverFilePath(DEFAULT_MEDIA_TAG, codeFileName);
        String thumbnailPath = ThumbnailFileUtils.getThumbnailFilePath(DEFAULT_MEDIA_TAG, codeFileName, picFormat);
        if (null == MediaFileUtils.createNewFile(videoPath)) {
            GLog.e(TAG, "video file create failed --->filePath:" + videoPath);
            HiErrorManager.setLastError("hi.core.media", 200, "create video file failed");
            return null;
        }

        // Missing picture data records error 101 and clears the thumbnail path, but the video file
        // is still cached and returned.
        if (null == pictureData || null == pictureData.getPicBuffer()) {
            GLog.e(TAG, "video picture date is null");
            HiErrorManager.setLastError("hi.core.media", 101, "video capture failed");
            thumbnailPath = "";
        } else {
            // Each failed image write clears only its own path, so the cover and the thumbnail can
            // succeed or fail on their own.
            if (!PictureUtils.createPictureFile(videoCoverPath, pictureData.getPicBuffer(),
                    pictureData.getPicSize())) {
                videoCoverPath = "";
            }

            if (!PictureUtils.createThumbnailFile(thumbnailPath, pictureData)) {
                thumbnailPath = "";
            }
        }

        HiMediaFile mediaFile = new HiMediaFile(DEFAULT_MEDIA_TAG,
                1, codeFileName, videoPath, thumbnailPath, videoCoverPath);
        addMedia(mediaFile);
        return mediaFile;
    }

    public Set<String> getMediaDates() {
        return getMediaDatesWithTag(DEFAULT_MEDIA_TAG);
    }

    /**
     * Returns a copy of the default tag's map; see the private overload for what is shared.
     */
    public TreeMap<String, List<HiMediaFile>> getMediaFiles() {
        return getMediaFiles(DEFAULT_MEDIA_TAG);
    }

    /**
     * Passes the context to MediaFileUtils, which the path helpers used here depend on.
     */
    public void init(Context context) {
        MediaFileUtils.init(context);
    }

    /**
     * Like init(Context), but also passes a root path to MediaFileUtils.
     */
    public void init(Context context, String mfcRootPath) {
        MediaFileUtils.init(context, mfcRootPath);
    }

    /**
     * Rebuilds the default tag's cache from disk.
     */
    public void loadMediaFiles() {
        loadMediaFiles(DEFAULT_MEDIA_TAG);
    }

    /**
     * The media file is moved first; if that fails, false is returned and the thumbnail is left in
     * place. Audio, or a picture or video with an empty thumbnail path, returns true once the
     * media file is moved. The cache is not changed here.
     */
    public boolean moveMedia(String srcMediaPath, String srcThumbnailPath,
                             int mediaType, Calendar calendar) {
        // %tF formats the calendar as yyyy-MM-dd, the same form the date-folder filter accepts.
        final String date = String.format("%tF", calendar);

        String targetMediaFolderPath = null;
        String targetThumbnailFolderPath = null;
        switch (mediaType) {
            case 0:
                targetThumbnailFolderPath = ThumbnailFileUtils.getThumbnailFolderPathWithDate(DEFAULT_MEDIA_TAG, date);
                targetMediaFolderPath = PictureFileUtils.getPictureFolderPathWithDate(DEFAULT_MEDIA_TAG, date);
                break;
            case 1:
                // For a video, the second source file goes into the cover folder, not the
                // thumbnail folder.
                targetThumbnailFolderPath = VideoFileUtils.getVideoCoverFolderPathWithDate(DEFAULT_MEDIA_TAG, date);
                targetMediaFolderPath = VideoFileUtils.getVideoFolderPathWithDate(DEFAULT_MEDIA_TAG, date);
                break;
            case 2:
                targetMediaFolderPath = AudioFileUtils.getAudioFolderPathWithDate(DEFAULT_MEDIA_TAG, date);
                break;
        }

        if (!FileUtil.moveFile(srcMediaPath, targetMediaFolderPath)) {
            return false;
        }

        if (mediaType == 2) {
            return true;
        }

        if (TextUtils.isEmpty(srcThumbnailPath)) {
            return true;
        }
        return FileUtil.moveFile(srcThumbnailPath, targetThumbnailFolderPath);
    }


    /**
     * 保存图片
     *
     * @param pictureData 图片数据
     * @return 是否保存成功
     */
    public boolean savePicture(HiPictureData pictureData) {
        // Rejects missing data or a missing buffer with error 101 before any path is built.
        if (pictureData == null || pictureData.getPicBuffer() == null) {
            HiErrorManager.setLastError("hi.core.media", 101, "param is null");
            return false;
        }
        String codeFileName = MediaFileUtils.getCalendarString();
        // The picture path and the thumbnail both follow the format of the picture data.
        String picturePath;
        if (pictureData.getPicFormat() == PICTURE_FORMAT.BMP) {
            picturePath = PictureFileUtils.getBmpPictureFilePath(DEFAULT_MEDIA_TAG, codeFileName);
        } else {
            picturePath = PictureFileUtils.getJpegPictureFilePath(DEFAULT_MEDIA_TAG, codeFileName);
        }
        String thumbnailPath = ThumbnailFileUtils.getThumbnailFilePath(DEFAULT_MEDIA_TAG, codeFileName, pictureData.getPicFormat());

        // A failed picture write returns false and nothing is cached.
        if (!PictureUtils.createPictureFile(picturePath, pictureData.getPicBuffer(), pictureData.getPicSize())) {
            GLog.e(TAG, "picture create failed --->filePath:" + picturePath);
            HiErrorManager.setLastError("hi.core.media", 200, "create picture file failed");
            return false;
        }

        // A failed thumbnail still lets the picture be saved and cached, with an empty thumbnail
        // path and error 200 recorded.
        if (!PictureUtils.createThumbnailFile(thumbnailPath, pictureData)) {
            GLog.e(TAG, "Thumbnail picture create failed --->thumbnailPath:" + thumbnailPath);
            thumbnailPath = "";
            HiErrorManager.setLastError("hi.core.media", 200, "create picture thumbnail failed");
        }

        HiMediaFile mediaFile = new HiMediaFile(DEFAULT_MEDIA_TAG,
                0, codeFileName, picturePath, thumbnailPath);
        addMedia(mediaFile);
        return true;
    }

}
