/*
 * Plays a sound resource through one shared MediaPlayer guarded by the class lock, and releases it
 * when playback completes.
 */
package hik.common.isms.basic.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;

/**
 * 声音播放
 */

public final class SoundPlayer {
    @SuppressWarnings("unused")
    private static SoundPool soundPool;
    private static int soundId = -1;

    private SoundPlayer() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    private static MediaPlayer mediaPlayer = null;

    public synchronized static void playSound(Context context, int resource) {
        //创建音效
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(context, resource);
        }
        // While an earlier player is still held, that player is started again and resource is not
        // used. If create failed, it returns null and nothing plays.
        if (null != mediaPlayer) {
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Release and null-out take the same class lock as playSound, so a new call
                    // cannot start a player while it is being released.
                    synchronized (SoundPlayer.class) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                }
            });
            mediaPlayer.start();
        }
    }
}
