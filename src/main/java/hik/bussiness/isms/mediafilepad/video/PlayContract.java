/*
 * Declares the contract between the local video playback screen and its presenter. The view
 * supplies the TextureView and reports surface and lifecycle events. The presenter drives the
 * player and reports readiness, errors and exit back. The view polls position and duration.
 */
package hik.bussiness.isms.mediafilepad.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.widget.ImageView;

import hik.common.isms.basic.base.PresenterView;

public interface PlayContract {

    interface PlayPresenter {

        /**
         * 开始本地文件播放
         */
        void startPlayback();

        /**
         * 跳转播放
         *
         * @param factor 跳转位置
         */
        void seekTo(double factor);

        /**
         * 视频截图
         *
         * @param context context
         * @param maskView maskView
         * @return whether the picture was saved
         */
        boolean takeSnapshot(Context context, ImageView maskView);

        /**
         * Called with null when the view's surface is destroyed.
         */
        void setSurface(SurfaceTexture surfaceTexture);

        /**
         * Returns whether the change was applied; the view flips its mute state only when this is
         * true.
         */
        boolean setMuted(boolean muted);

        void stopPlayback();

        /**
         * Pauses playback and returns whether that worked; the view changes its paused state only
         * on true.
         */
        boolean canPause();

        /**
         * Resumes playback and returns whether that worked; the view also calls it when a surface
         * becomes available.
         */
        boolean canResume();

        /**
         * Both time queries return -1 until playback is prepared.
         */
        long getDuration();

        int getCurrentPosition();
    }

    interface PlayView extends PresenterView<PlayPresenter> {

        void showError(String message);

        boolean isAttached();

        void exit();

        void showPlaybackReady();

        TextureView getSurfaceView();
    }
}
