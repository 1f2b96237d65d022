/*
 * Stand-in for a player of the cloud-camera SDK (a device cloud service and its cameras, which
 * can't be had); see EZOpenSDK. It plays a camera's live picture or a range of its video on the
 * decoder stand-in (org.MediaPlayer.PlayM4.Player, its play port), feeding it a packet a frame on a
 * clock (25 a second, 1 Mbit/s) in the stand-in stream format; a range plays at the rate set and
 * ends at its end. It tells its handler what happens, by the message numbers below (failures carry
 * an ErrorInfo). It records the stream to a file, and takes a voice talk while it plays live.
 */
package com.videogo.openapi;

import android.graphics.SurfaceTexture;
import android.os.Handler;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.MediaPlayer.PlayM4.Player;

public class EZPlayer {
    /** Handler messages. */
    static final int MSG_REALPLAY_SUCCESS = 102;
    static final int MSG_REALPLAY_FAIL = 103;
    static final int MSG_VIDEO_LEVEL_CHANGED = 113;
    static final int MSG_REALPLAY_STOPPED = 133;
    static final int MSG_PLAYBACK_END = 201;
    static final int MSG_PLAYBACK_SUCCESS = 205;
    static final int MSG_PLAYBACK_FAIL = 206;
    static final int MSG_PLAYBACK_STOPPED = 221;

    private static final int FRAME_MS = 40;
    private static final int PACKET_BYTES = 128 * 1024 / 25;
    private static final ScheduledExecutorService CLOCK = Executors.newSingleThreadScheduledExecutor(
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "Cloud SDK stand-in clock");
                    thread.setDaemon(true);
                    return thread;
                }
            });

    private final EZOpenSDK sdk;
    private final String deviceSerial;
    private final int channel;
    private Handler handler;
    private SurfaceTexture surface;
    private int port = -1;
    private byte[] header;
    private boolean live;
    /** The time of the next frame of a range, and the range's end. */
    private long time;
    private long end;
    private int rate = 1;
    private boolean paused;
    private long lastFrameTime = -1;
    private long streamFlow;
    private ScheduledFuture<?> ticks;
    private FileOutputStream record;
    private boolean talkEnabled = true;
    private boolean talking;

    EZPlayer(EZOpenSDK sdk, String deviceSerial, int channel) {
        this.sdk = sdk;
        this.deviceSerial = deviceSerial;
        this.channel = channel;
    }

    /** The key of an encrypted camera's video; the stand-in's cameras encrypt none. */
    public void setPlayVerifyCode(String verifyCode) {
    }

    public synchronized void setHandler(Handler handler) {
        this.handler = handler;
    }

    public synchronized void setSurfaceEx(SurfaceTexture surface) {
        this.surface = surface;
        if (port != -1) {
            Player.getInstance().setVideoWindowEx(port, 0, surface);
        }
    }

    /** Tells the handler 102 when the picture plays, or 103. */
    public synchronized boolean startRealPlay() {
        return start(true, 0, 0, MSG_REALPLAY_SUCCESS, MSG_REALPLAY_FAIL);
    }

    public synchronized boolean stopRealPlay() {
        return stop(MSG_REALPLAY_STOPPED);
    }

    /** Tells the handler 205 when the range plays, or 206; and 201 at its end. */
    public synchronized boolean startPlayback(EZDeviceRecordFile file) {
        return start(false, file.getStartTime().getTimeInMillis(), file.getStopTime().getTimeInMillis(),
                MSG_PLAYBACK_SUCCESS, MSG_PLAYBACK_FAIL);
    }

    public synchronized boolean startPlayback(EZCloudRecordFile file) {
        return start(false, file.getStartTime().getTimeInMillis(), file.getStopTime().getTimeInMillis(),
                MSG_PLAYBACK_SUCCESS, MSG_PLAYBACK_FAIL);
    }

    public synchronized boolean stopPlayback() {
        return stop(MSG_PLAYBACK_STOPPED);
    }

    public synchronized void release() {
        stop(0);
    }

    public synchronized boolean pausePlayback() {
        return pause(true);
    }

    public synchronized boolean resumePlayback() {
        return pause(false);
    }

    public synchronized boolean setPlaybackRate(EZConstants.EZPlaybackRate playbackRate) {
        return setRate(playbackRate == null ? 0 : playbackRate.rate);
    }

    public synchronized boolean setCloudPlaybackRate(EZConstants.EZCloudPlaybackRate playbackRate) {
        return setRate(playbackRate == null ? 0 : playbackRate.rate);
    }

    /** Goes to a time within the range being played. */
    public synchronized boolean seekPlayback(Calendar calendar) {
        if (ticks == null || live || calendar == null || calendar.getTimeInMillis() >= end) {
            return false;
        }
        // Only the timestamp of the next packet moves; no stored video is looked up, unlike the
        // real player, which seeks in the camera's or the cloud's stream.
        time = calendar.getTimeInMillis();
        return true;
    }

    /** The time of the frame shown last, null before the first. */
    public synchronized Calendar getOSDTime() {
        if (lastFrameTime < 0) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(lastFrameTime);
        return calendar;
    }

    /** The bytes received since the player was made. */
    public synchronized long getStreamFlow() {
        return streamFlow;
    }

    /** The decoder port the player plays on, -1 while it plays nothing. */
    public synchronized int getPlayPort() {
        return port;
    }

    public synchronized void setVoiceTalkStatus(boolean enabled) {
        talkEnabled = enabled;
    }

    /** A talk with the camera while it plays live and talk is enabled (setVoiceTalkStatus). */
    public synchronized boolean startVoiceTalk() {
        // Only a flag is set here; no microphone or speaker is opened and no audio goes to the
        // camera, unlike the real voice talk.
        talking = ticks != null && live && talkEnabled;
        return talking;
    }

    public synchronized boolean stopVoiceTalk() {
        boolean wasTalking = talking;
        talking = false;
        return wasTalking;
    }

    /** Writes the stream, from its header, to the file while it plays. */
    public synchronized boolean startLocalRecordWithFile(String path) {
        if (ticks == null || record != null) {
            return false;
        }
        try {
            record = new FileOutputStream(path);
            record.write(header);
            return true;
        } catch (IOException e) {
            closeRecord();
            return false;
        }
    }

    public synchronized void stopLocalRecord() {
        closeRecord();
    }

    public void setStreamDownloadCallback(EZOpenSDKListener.EZStreamDownloadCallback callback) {
    }

    synchronized boolean plays(String deviceSerial, int channel) {
        return ticks != null && live && this.deviceSerial.equals(deviceSerial) && this.channel == channel;
    }

    synchronized void levelChanged() {
        tell(MSG_VIDEO_LEVEL_CHANGED, null);
    }

    private boolean start(boolean live, long start, long end, int success, int failure) {
        ErrorInfo error = null;
        if (ticks != null) {
            error = new ErrorInfo(EZOpenSDK.ERROR_ORDER, "already playing");
        } else if (!sdk.signedIn()) {
            error = new ErrorInfo(EZOpenSDK.ERROR_NO_TOKEN, "no access token");
        } else if (surface == null || !live && start >= end) {
            error = new ErrorInfo(EZOpenSDK.ERROR_PARA, "bad parameter");
        }
        header = ("STAND-IN STREAM " + deviceSerial + "/" + channel).getBytes(StandardCharsets.UTF_8);
        Player decoder = Player.getInstance();
        if (error == null) {
            port = decoder.getPort();
            if (port == -1 || !decoder.setStreamOpenMode(port, live ? 0 : 1)
                    || !decoder.openStream(port, header, header.length, 2 * 1024 * 1024)
                    || !decoder.playEx(port, surface)) {
                error = new ErrorInfo(EZOpenSDK.ERROR_ORDER, "decoder error " + (port == -1 ? -1 : decoder.getLastError(port)));
                closePort();
            }
        }
        if (error != null) {
            tell(failure, error);
            return false;
        }
        this.live = live;
        this.time = start;
        this.end = end;
        rate = 1;
        paused = false;
        ticks = CLOCK.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                tick();
            }
        }, 0, FRAME_MS, TimeUnit.MILLISECONDS);
        tell(success, null);
        return true;
    }

    private synchronized void tick() {
        if (ticks == null || paused) {
            return;
        }
        if (!live && time >= end) {
            ticks.cancel(false);
            tell(MSG_PLAYBACK_END, null);
            return;
        }
        // Every packet is zeros except its first eight bytes, which hold the frame's time in
        // milliseconds; so the decoder gets no real picture.
        byte[] data = new byte[PACKET_BYTES];
        lastFrameTime = live ? System.currentTimeMillis() : time;
        ByteBuffer.wrap(data).putLong(lastFrameTime);
        time += (long) FRAME_MS * rate;
        streamFlow += data.length;
        Player.getInstance().inputData(port, data, data.length);
        if (record != null) {
            try {
                record.write(data);
            } catch (IOException e) {
                closeRecord();
            }
        }
    }

    private boolean stop(int stopped) {
        if (ticks == null) {
            return false;
        }
        ticks.cancel(false);
        ticks = null;
        talking = false;
        closeRecord();
        closePort();
        if (stopped != 0) {
            tell(stopped, null);
        }
        return true;
    }

    private boolean pause(boolean pause) {
        if (ticks == null || live || paused == pause) {
            return false;
        }
        paused = pause;
        Player.getInstance().pause(port, pause ? 1 : 0);
        return true;
    }

    private boolean setRate(int rate) {
        if (ticks == null || live || rate < 1) {
            return false;
        }
        // The clock still ticks every 40 ms, and a higher rate only moves each packet's timestamp
        // further. For example, at rate 4 the range advances 160 ms per packet, so a 10-second
        // range ends after 2.5 seconds.
        this.rate = rate;
        return true;
    }

    private void closePort() {
        if (port != -1) {
            Player.getInstance().stop(port);
            Player.getInstance().closeStream(port);
            Player.getInstance().freePort(port);
            port = -1;
        }
    }

    private void closeRecord() {
        if (record != null) {
            try {
                record.close();
            } catch (IOException e) {
                // the file is left as written
            }
            record = null;
        }
    }

    private void tell(int what, ErrorInfo error) {
        if (handler != null) {
            handler.obtainMessage(what, error).sendToTarget();
        }
    }
}
