/*
 * Declares both sides of the playback window. The view gets its presenter through setPresenter and
 * supplies a SurfaceTexture and an isActive flag. The presenter exposes playback control, seeking,
 * capture, local recording, audio, digital zoom, and LiveData for state, query condition and
 * record results. Thumbnails and record results can also arrive through the nested callbacks.
 */
package hik.common.isms.vmslogic.player;

import android.content.Context;
import android.graphics.SurfaceTexture;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import java.util.HashMap;

import hik.common.hi.core.function.media.entity.HiMediaFile;
import hik.common.isms.player.bean.CustomRect;
import hik.common.isms.vmslogic.data.bean.CameraPlayCondition;
import hik.common.isms.vmslogic.data.bean.ISMSState;
import hik.common.isms.vmslogic.data.bean.RecordParam;
import hik.common.isms.vmslogic.data.bean.RecordQueryCondition;
import hik.common.isms.vmslogic.data.bean.ResourceBean;

/**
 * The playback window: what its view offers the presenter and what the presenter offers the view.
 */
public interface PlaybackWindowContract {

    interface PlaybackPresenter {

        /** Hands on the map of camera index code to the path of its new thumbnail. */
        interface ThumbnailCallback {
            void onThumbnailCaptured(HashMap<String, String> thumbnails);
        }

        /** Hands on the records found for the queried time. */
        interface RecordParamCallback {
            void onRecordParam(RecordParam recordParam);
        }

        void applyPlayCondition(@NonNull CameraPlayCondition condition);

        void startFromResource(@NonNull ResourceBean playParam);

        void startFromCameraCode(String indexCodes);

        /**
         * Times are boxed Longs. recordPos is the only argument marked nullable, while startTime
         * and endTime are marked non-null.
         */
        void startPlayback(@NonNull String indexCode, @NonNull String decodeTag, int transType, @Nullable String recordPos,
                           @NonNull Long startTime, @NonNull Long endTime, Long playTime);

        /**
         * Takes the same record position and time range as startPlayback, without the index code,
         * decode tag or transport type.
         */
        void setRecordQuery(String recordPos, @NonNull Long startTime, @NonNull Long endTime, Long playTime);

        void refetchStream();

        void stopFetchStream();

        void releaseWindow();

        boolean seekTo(Long playTime);

        long getOsdTime();

        boolean pausePlayback();

        boolean resumePlayback();

        HiMediaFile capturePicture(Context context);

        boolean startRecordLocal(Context context);

        HiMediaFile stopRecordLocal();

        boolean enableAudio(boolean enable);

        /**
         * The argument order is the raw rectangle and then the zoom rectangle. The preview
         * contract's openDigitalZoom takes its zoom rectangle first.
         */
        boolean openDigitalZoom(CustomRect rawRect, CustomRect zoomRect);

        boolean closeDigitalZoom();

        int getPlaybackSpeed();

        int getPlayerStatus();

        /**
         * Returned as LiveData, so the view observes the query condition, record results and state
         * with a lifecycle owner.
         */
        LiveData<RecordQueryCondition> getQueryConditionLive();

        String getStringData(int type);

        int getFetchStreamType();

        LiveData<RecordParam> getRecordParamLive();

        long getTotalTraffic();

        boolean hasControlPrivilege(String privilege);

        void setThumbnailCallback(ThumbnailCallback thumbnailCallback);

        LiveData<ISMSState> getStateLive();
    }

    interface PlaybackView {

        void setPresenter(PlaybackPresenter presenter);

        boolean isActive();

        SurfaceTexture getSurfaceTexture();
    }
}
