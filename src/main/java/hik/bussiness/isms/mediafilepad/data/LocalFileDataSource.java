/*
 * Loads stored media through the HiMediaManager singleton as date-grouped picture lists, and
 * deletes chosen pictures through the same manager. Loading reloads the manager's date-keyed map
 * and converts it on an RxJava io thread, then reports on the Android main thread. Deletion runs
 * on the caller's thread. toPictureGroups and toMediaFile mirror each other: code 0 is PICTURE and
 * 1 is VIDEO, and a video's cover and playable file swap between the image and video paths.
 */
package hik.bussiness.isms.mediafilepad.data;

import com.altelor.GLog;

import hik.bussiness.isms.mediafilepad.data.bean.LocalPicture;
import hik.bussiness.isms.mediafilepad.data.bean.PictureGroup;
import hik.common.hi.core.function.media.entity.HiMediaFile;
import hik.common.hi.core.function.media.manager.HiMediaManager;
import hik.common.hi.framework.manager.HiError;
import hik.common.hi.framework.manager.HiErrorManager;
import hik.common.isms.corewrapper.util.TimeUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 图片数据源
 */
public class LocalFileDataSource implements PictureDataSource {
    private static final String TAG = "LocalFileDataSource";


    @Override
    public void loadPictureGroups(final PictureDataSource.LoadCallback loadCallback) {

        Observable
                .create(new ObservableOnSubscribe<TreeMap<String, List<HiMediaFile>>>() {

                    @Override
                    public void subscribe(ObservableEmitter<TreeMap<String, List<HiMediaFile>>> e) throws Exception {
                        HiMediaManager.getInstance().loadMediaFiles();
                        e.onNext(HiMediaManager.getInstance().getMediaFiles());
                        e.onComplete();
                    }
                }).map(new Function<TreeMap<String, List<HiMediaFile>>, List<PictureGroup>>() {
            @Override
            public List<PictureGroup> apply(TreeMap<String, List<HiMediaFile>> stringListTreeMap) throws Exception {
                // toPictureGroups returns null when no files are found. RxJava 2 does not let map
                // emit null and signals a NullPointerException instead, so an empty library ends
                // in onLoadFailed.
                List<PictureGroup> pictureGroupList = toPictureGroups(stringListTreeMap);
                return pictureGroupList;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<PictureGroup>>() {
                    @Override
                    public void accept(List<PictureGroup> pictureGroups) throws Exception {
                        loadCallback.onLoadSuccess(pictureGroups);
                        GLog.i(TAG, "get mediaFile list success");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadCallback.onLoadFailed();
                        GLog.e(TAG, throwable.getMessage());
                    }
                });


    }

    /**
     * Works synchronously on the calling thread, trying every picture in order. A failed delete is
     * only logged and does not stop the loop. onDeleteComplete fires exactly once afterwards, even
     * for an empty list.
     */
    @Override
    public void deletePictures(List<LocalPicture> localPictureList, DeleteCallback deleteCallback) {
        for (LocalPicture localPicture : localPictureList) {
            HiMediaFile mediaFile = toMediaFile(localPicture);
            boolean isOk = HiMediaManager.getInstance().deleteMediaFile(mediaFile);
            if (isOk) {
                GLog.i(TAG, "deleteImage success");
            } else {
                // The manager's last error, if any, supplies the logged text; otherwise a fixed
                // message is used.
                HiError error = HiErrorManager.getLastError();
                GLog.e(TAG, "[0]" + (error == null ? "deleteImage failed" : error.getErrorMessage()));
            }
        }
        deleteCallback.onDeleteComplete();
    }

    /**
     * Converts each map entry into a group keyed by the entry's date text. Returns null rather
     * than an empty list when the map is empty or every entry was skipped.
     */
    private List<PictureGroup> toPictureGroups(TreeMap<String, List<HiMediaFile>> stringListTreeMap) {
        if (stringListTreeMap.isEmpty()) {
            return null;
        }

        List<PictureGroup> pictureGroupList = new ArrayList<>();
        for (Map.Entry<String, List<HiMediaFile>> entry : stringListTreeMap.entrySet()) {
            String dateInfo = entry.getKey();
            List<HiMediaFile> mediaFileList = entry.getValue();

            // Empty entries make no group: for {dayA: [], dayB: [file]} only dayB's group is
            // produced.
            if (mediaFileList.isEmpty()) {
                continue;
            }

            List<LocalPicture> localPictureList = new ArrayList<>();
            for (HiMediaFile mediaFile : mediaFileList) {
                LocalPicture localPicture = new LocalPicture();

                localPicture.setTag(mediaFile.getTag());
                localPicture.setName(mediaFile.getFileName());
                localPicture.setDate(mediaFile.getDate());
                localPicture.setLastModified(mediaFile.getLastModified());
                localPicture.setThumbnailsPath(mediaFile.getThumbnailFilePath());

                // 0: 图片, 1: 视频
                switch (mediaFile.getType()) {
                    case 0:
                        localPicture.setType(LocalPicture.ImageType.PICTURE);
                        localPicture.setImagePath(mediaFile.getMediaFilePath());
                        break;
                    // For videos, the cover image fills the image path and the playable file fills
                    // the video path; toMediaFile reverses this split.
                    case 1:
                        localPicture.setType(LocalPicture.ImageType.VIDEO);
                        localPicture.setImagePath(mediaFile.getVideoCoverFilePath());
                        localPicture.setVideoPath(mediaFile.getMediaFilePath());
                        break;
                }

                // A file whose type code is neither 0 nor 1 is still added, with its type, image
                // path and video path left null.
                localPictureList.add(localPicture);
            }

            pictureGroupList.add(new PictureGroup(dateInfo, localPictureList));
        }

        if (pictureGroupList.isEmpty()) {
            return null;
        }

        // 按日期倒序排序
        Collections.sort(pictureGroupList, new Comparator<PictureGroup>() {
            @Override
            public int compare(PictureGroup pictureGroup1, PictureGroup pictureGroup2) {
                String dateInfo1 = pictureGroup1.getDateInfo();
                String dateInfo2 = pictureGroup2.getDateInfo();
                try {
                    Date date1 = TimeUtils.parseDate(dateInfo1);
                    Date date2 = TimeUtils.parseDate(dateInfo2);

                    if(date1 != null && date2 != null) {
                        // Example: if group1's date is the day before group2's,
                        // Long.compare(date2, date1) is positive, so group1 sorts after group2.
                        return Long.compare(date2.getTime(), date1.getTime());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return 0;
            }
        });

        return pictureGroupList;
    }

    /**
     * Inverts the toPictureGroups mapping so the manager can delete the file. A video's video path
     * becomes the media path and its image path becomes the cover. A picture keeps its image path
     * and gets an empty cover.
     */
    private HiMediaFile toMediaFile(LocalPicture localPicture) {
        String tag = localPicture.getTag();
        String date = localPicture.getDate();
        String imagePath = localPicture.getImagePath();
        long lastModifyTime = localPicture.getLastModified();
        String name = localPicture.getName();
        String thumbnailPath = localPicture.getThumbnailsPath();
        String videoPath = localPicture.getVideoPath();

        int type;
        LocalPicture.ImageType imageType = localPicture.getType();
        String mediaFilePath;
        String videoCoverPath;
        // The type must not be null: switching on a null enum throws NullPointerException before
        // any field is used.
        switch (imageType) {
            case PICTURE:
                type = 0;
                mediaFilePath = imagePath;
                videoCoverPath = "";
                break;
            case VIDEO:
                type = 1;
                mediaFilePath = videoPath;
                videoCoverPath = imagePath;
                break;
            default:
                type = 0;
                mediaFilePath = imagePath;
                videoCoverPath = "";
        }

        HiMediaFile mediaFile = new HiMediaFile(
                tag,
                type,
                name,
                mediaFilePath,
                thumbnailPath,
                videoCoverPath,
                date,
                lastModifyTime);

        return mediaFile;
    }
}
