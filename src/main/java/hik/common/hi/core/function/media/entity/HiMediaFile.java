/*
 * Holds one media item: its kind, name, file, thumbnail and video cover paths, a date string, a
 * last-modified time and a log tag. The shorter constructors chain into the full one, supplying
 * empty thumbnail and cover paths, a null date and zero time. The full constructor replaces an
 * empty tag and a null date. No setters exist, so values stay as constructed. copy rebuilds
 * through the full constructor, and compareToByLastModified orders items by time.
 */
package hik.common.hi.core.function.media.entity;

import android.text.TextUtils;

import java.util.Calendar;
import java.util.Locale;

/**
 * 媒体文件的实体类
 */
public class HiMediaFile {
    private String mTag = "HiFrame";
    /**
     * 类型
     */
    private int mType;
    /**
     * 媒体文件路径
     */
    private String mMediaFilePath = "";
    /**
     * 缩略图路径
     */
    private String mThumbnailFilePath = "";
    /**
     * 视频封面路径
     */
    private String mVideoCoverFilePath = "";
    /**
     * 时间，yyyy-MM-dd格式
     */
    private String mDate = "";
    /**
     * 文件名称
     */
    private String mFileName = "";
    /**
     * 最后更新时间
     */
    private long mLastModified;

    public HiMediaFile(String tag, int type, String fileName, String path) {
        this(tag, type, fileName, path, "");
    }

    public HiMediaFile(String tag, int type, String fileName, String path, String posterPath) {
        this(tag, type, fileName, path, posterPath, "");
    }

    public HiMediaFile(String tag, int type, String fileName, String path, String posterPath, String videoCoverPath) {
        this(tag, type, fileName, path, posterPath, videoCoverPath, null, 0);
    }

    public HiMediaFile(String tag, int type, String fileName, String path, String posterPath, String videoCoverPath,
                       String date, long lastModified) {
        // TextUtils.isEmpty treats both null and "" as empty, so either becomes HiFrame.
        if (TextUtils.isEmpty(tag)) {
            mTag = "HiFrame";
        } else {
            mTag = tag;
        }
        mType = type;
        // The name and paths are stored as given, with no null or empty check.
        mFileName = fileName;
        mMediaFilePath = path;
        mThumbnailFilePath = posterPath;
        mVideoCoverFilePath = videoCoverPath;
        // Only null triggers today's date; an empty string is kept as it is. The shorter
        // constructors pass null, so they always get the current date.
        if (date == null) {
            // %tF formats the Calendar as year-month-day with zero-padded month and day, the shape
            // noted on mDate.
            date = String.format(Locale.getDefault(), "%tF", Calendar.getInstance());
        }
        mDate = date;
        mLastModified = lastModified;
    }

    /**
     * Returns -1, 0 or 1 instead of a subtraction, which avoids long-to-int overflow. For example,
     * 100 against 250 gives -1. As the body of a Comparator it sorts in ascending time order. A
     * null argument throws NullPointerException.
     */
    public int compareToByLastModified(HiMediaFile another) {
        if (mLastModified < another.mLastModified) {
            return -1;
        } else if (mLastModified > another.mLastModified) {
            return 1;
        }
        return 0;
    }

    /**
     * mTag is already non-empty and mDate is already set, so the constructor's replacements never
     * change them here.
     */
    public HiMediaFile copy() {
        return new HiMediaFile(mTag, mType, mFileName, mMediaFilePath, mThumbnailFilePath, mVideoCoverFilePath, mDate,
                mLastModified);
    }

    public String getDate() {
        return mDate;
    }

    public String getFileName() {
        return mFileName;
    }

    public long getLastModified() {
        return mLastModified;
    }

    public String getMediaFilePath() {
        return mMediaFilePath;
    }

    public String getTag() {
        return mTag;
    }

    public String getThumbnailFilePath() {
        return mThumbnailFilePath;
    }

    public int getType() {
        return mType;
    }

    public String getVideoCoverFilePath() {
        return mVideoCoverFilePath;
    }
}
