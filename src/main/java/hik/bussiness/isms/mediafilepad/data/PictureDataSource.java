/*
 * Declares the storage contract. Loading answers through LoadCallback with date groups or a
 * failure. Deleting answers through DeleteCallback with one completion signal that carries no
 * per-file result.
 */
package hik.bussiness.isms.mediafilepad.data;

import hik.bussiness.isms.mediafilepad.data.bean.LocalPicture;
import hik.bussiness.isms.mediafilepad.data.bean.PictureGroup;

import java.util.List;

/**
 * 本地文件数据源
 */
public interface PictureDataSource {

    /**
     * @param loadCallback 加载回调
     * @description 加载所有的图片分组
     */
    void loadPictureGroups(LoadCallback loadCallback);

    /**
     * @param localPictureList 待删除本地图片列表
     * @param deleteCallback   删除回调
     * @description 删除图片列表
     */
    void deletePictures(List<LocalPicture> localPictureList, DeleteCallback deleteCallback);

    public interface LoadCallback {
        void onLoadSuccess(List<PictureGroup> pictureGroupList);

        void onLoadFailed();
    }

    public interface DeleteCallback {
        void onDeleteComplete();
    }

}
