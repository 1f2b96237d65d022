/*
 * Drives a LocalVideoPlayer for one local video and relays its status to the play view. The
 * prepared flag is set only when the player reports SUCCESS. It is cleared on stop, finish or
 * failure. Most controls check it first: before preparation, duration and position return -1,
 * pause, resume, mute and snapshot return false, and surface changes are ignored. seekTo is passed
 * straight through. A snapshot takes the current frame as JPEG, plays a shutter sound, flashes the
 * mask view and saves it through HiMediaManager.
 */
package hik.bussiness.isms.mediafilepad.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import hik.bussiness.isms.mediafilepad.R;
import hik.bussiness.isms.mediafilepad.data.bean.LocalPicture;
import hik.common.hi.core.function.media.entity.HiPictureData;
import hik.common.hi.core.function.media.manager.HiMediaManager;
import hik.common.isms.basic.utils.FlashUtils;
import hik.common.isms.basic.utils.ISMSUtils;
import hik.common.isms.basic.utils.SoundPlayer;
import hik.common.isms.player.ISMSPlayerCallback;
import hik.common.isms.player.LocalVideoPlayer;
import hik.common.isms.player.bean.JPEGData;

import java.text.MessageFormat;

public class PlayPresenterImpl implements PlayContract.PlayPresenter,
        ISMSPlayerCallback.PlayStatusCallback {

    private PlayContract.PlayView view;
    private LocalPicture picture;

    private LocalVideoPlayer player;
    /**
     * State of playback.
     */
    private boolean prepared = false;

    /**
     * Registers itself on the view last, after the player exists.
     */
    public PlayPresenterImpl(PlayContract.PlayView view, LocalPicture picture) {
        this.view = view;
        this.picture = picture;
        player = new LocalVideoPlayer();
        view.setPresenter(this);
    }


    @Override
    public void startPlayback() {
        SurfaceTexture surfaceTexture = view.getSurfaceView().getSurfaceTexture();
        // Any missing piece shows the not-exist message instead of starting: no picture, an empty
        // video path, or a SurfaceTexture that is not yet available.
        if (picture == null || TextUtils.isEmpty(picture.getVideoPath()) || surfaceTexture == null) {
            view.showError(ISMSUtils.getString(R.string.isms_mediafile_not_exist));
            return;
        }
        // Passes itself as the status callback; prepared stays false until onPlayStatus receives
        // SUCCESS.
        player.playVideo(this, picture.getVideoPath(), surfaceTexture);
    }
    @Override
    public void stopPlayback() {
        // Clears prepared before stopping so later calls take the not-ready paths.
        prepared = false;
        player.stopVideo();
    }

    @Override
    public void seekTo(double factor) {
        // Not gated by prepared; the fraction goes to the player as given.
        player.seekToFraction(factor);

    }
    @Override
    public long getDuration() {
        if (!prepared) {
            return -1;
        }
        return player.getTotalTime();

    }

    @Override
    public boolean canPause() {
        if (!prepared) {
            return false;
        }
        return player.pauseVideo();
    }

    @Override
    public boolean canResume() {
        if (!prepared) {
            return false;
        }
        return player.resumeVideo();
    }


    @Override
    public void setSurface(SurfaceTexture surfaceTexture) {
        if (!prepared) {
            return;
        }
        player.setVideoWindow2(surfaceTexture);

    }

    @Override
    public boolean takeSnapshot(Context context, ImageView maskView) {
        if (!prepared) {
            return false;
        }
        JPEGData jpegData = player.getJpegData();
        // With no frame buffer there is nothing to save, and neither the sound nor the flash
        // plays.
        if (jpegData == null || jpegData.mJpegBuffer == null) {
            return false;
        }
        HiPictureData pictureData = new HiPictureData(jpegData.mJpegBuffer, jpegData.mJpegSize, jpegData.mOriginalWidth, jpegData.mOriginalHeight);

        // The sound and flash happen before the save, so they still play when savePicture returns
        // false.
        SoundPlayer.playSound(context, R.raw.isms_file_paizhao);
        if (maskView != null) {
            FlashUtils.showFlash(maskView);
        }
        return HiMediaManager.getInstance().savePicture(pictureData);

    }

    @Override
    public boolean setMuted(boolean muted) {
        // Always false before playback is prepared; muting turns the audio off.
        return prepared && player.setAudioEnabled(!muted);
    }

    @Override
    public int getCurrentPosition() {
        if (!prepared) {
            return -1;
        }
        return player.getPlayedTime2();
    }

    @Override
    public void onPlayStatus(@NonNull ISMSPlayerCallback.Status status, int errorCode) {
        // A status that arrives after the view is detached is ignored and leaves prepared
        // unchanged.
        if (!view.isAttached()) {
            return;
        }
        switch (status) {
            case SUCCESS:
                prepared = true;
                view.showPlaybackReady();
                break;
            case FINISH:
                prepared = false;
                // Reaching the end closes the screen without a message.
                view.exit();
                break;
            case FAILED:
            case EXCEPTION:
                prepared = false;
                view.exit();
                // exit only posts the finish, so this toast still runs. MessageFormat puts the
                // error code into the message's first placeholder.
                view.showError(MessageFormat.format(ISMSUtils.getString(R.string.isms_mediafile_play_fail), errorCode));
                break;
            default:
                break;
        }
    }
}
