/*
 * Declares both sides of the live-preview window. The view gets its presenter through setPresenter
 * and supplies a SurfaceTexture and an isActive flag. The presenter exposes stream fetching and
 * switching, capture, recording, PTZ and presets, audio, digital zoom, fish-eye correction and
 * voice talk, with separate LiveData for play state and talk state.
 */
package hik.common.isms.vmslogic.player;

import android.content.Context;
import android.graphics.SurfaceTexture;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import java.util.HashMap;

import hik.common.hi.core.function.media.entity.HiMediaFile;
import hik.common.isms.player.bean.CustomRect;
import hik.common.isms.player.bean.StreamType;
import hik.common.isms.vmslogic.data.Callback;
import hik.common.isms.vmslogic.data.bean.CameraPlayCondition;
import hik.common.isms.vmslogic.data.bean.ISMSState;
import hik.common.isms.vmslogic.data.bean.PtzPresets;
import hik.common.isms.vmslogic.data.bean.ResourceBean;

/**
 * The live-preview window: what its view offers the presenter and what the presenter offers the view.
 */
public interface PreviewWindowContract {

    interface Presenter {

        /** Hands on the map of camera index code to the path of its new thumbnail. */
        interface ThumbnailCallback {
            void onCaptured(HashMap<String, String> thumbnails);
        }

        void applyPlayCondition(@NonNull CameraPlayCondition condition);

        void applyResourceBean(@NonNull ResourceBean data);

        void restartFetch();

        void stopFetch();

        void releaseWindow();

        void switchStream(@NonNull StreamType streamType);

        HiMediaFile capturePicture(Context context);

        boolean startRecord(Context context);

        HiMediaFile stopRecord();

        void ptzControl(int action, int control, int speedValue);

        void ptzPreset(int presetCommand, int presetNum);

        /**
         * The preset query, update and delete report back through a Callback rather than a return
         * value, unlike the methods around them.
         */
        void getPresetPoints(Callback<PtzPresets> callback);

        void updatePresetPoint(String name, int presetIndex, Callback<Boolean> callback);

        void deletePresetPoint(int index, Callback<Boolean> callback);

        boolean enableAudio(boolean enable);

        /**
         * Here the zoom rectangle comes first and the display rectangle second, the reverse of the
         * playback contract's rectangle order.
         */
        boolean openDigitalZoom(CustomRect zoomRect, CustomRect displayRect);

        boolean closeDigitalZoom();

        boolean openFishEyeMode(int correctType);

        boolean closeFishEyeMode();

        void setOriginalFECParam(float a1, float b1, int width, int height);

        boolean handleFishEyeCorrect(boolean isUp, float xViewMovePos, float yViewMovePos, float xViewStretchPos, float yViewStretchPos);

        long getTotalTraffic();

        void checkTalkPrivilege();

        void stopVoiceTalk();

        int getPlayerStatus();

        int getFetchStreamType();

        int getPlaceType();

        StreamType getStreamType();

        boolean hasControlPrivilege(String controlType);

        String getStringData(int dataType);

        void setThumbnailCallback(ThumbnailCallback callback);

        LiveData<ISMSState> getPlayStateLiveData();

        /**
         * Talk state has its own LiveData, separate from play state, so voice talk can be followed
         * without watching the video state.
         */
        LiveData<ISMSState> getTalkStateLiveData();
    }

    interface PreviewView {

        void setPresenter(Presenter presenter);

        boolean isActive();

        SurfaceTexture getSurfaceTexture();
    }
}
