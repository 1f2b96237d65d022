/*
 * Pairs a date text with its pictures. The list is stored as passed, not copied, so changes made
 * through getThumbnailList show in the group.
 */
package hik.bussiness.isms.mediafilepad.data.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Description: 图片组，包含了对应图片的信息和缩略图列表
 */
@Keep
public class PictureGroup {
    private String mDateInfo;
    private List<LocalPicture> mThumbnailList;

    public PictureGroup(String dateInfo, List<LocalPicture> thumbnailList) {
        mDateInfo = dateInfo;
        mThumbnailList = thumbnailList;
    }

    public String getDateInfo() {
        return mDateInfo;
    }

    public List<LocalPicture> getThumbnailList() {
        return mThumbnailList;
    }

    /**
     * Throws NullPointerException if the group was built with a null list.
     */
    public int getGroupSize() {
        return mThumbnailList.size();
    }
}
