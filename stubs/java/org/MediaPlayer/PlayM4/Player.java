/*
 * Stand-in for the maker's native decoder and renderer (PlayM4 "Player", which can't be had).
 * Plain: it decodes and renders nothing. It opens the file on a port, takes its length from the
 * file's size at a nominal stream rate (BYTES_PER_SECOND), runs a clock while the port plays
 * (pause, resume and seek move it; each tick reports a frame to the display callback, and the end
 * of the file is reported to the end callback), and for a snapshot hands back a JPEG picture of
 * the frame size with the file's name and the position on it. It plays no sound. Only the members the local video
 * player calls.
 */
package org.MediaPlayer.PlayM4;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class Player {
    /** An int the player writes its answer into. */
    public static class MPInteger {
        public int value;
    }

    /** The stream rate the length of a file is taken at: 1 Mbit/s. */
    static final long BYTES_PER_SECOND = 128 * 1024;
    static final int FRAME_RATE = 25;
    static final int FRAME_WIDTH = 640;
    static final int FRAME_HEIGHT = 360;
    private static final int MAX_PORTS = 16;

    /** Error codes of this stand-in, read with getLastError. */
    static final int ERROR_NONE = 0;
    static final int ERROR_PORT = 1;
    static final int ERROR_ORDER = 2;
    static final int ERROR_OPEN_FILE = 3;
    static final int ERROR_BUFFER = 4;

    private static final Player INSTANCE = new Player();

    private final Port[] ports = new Port[MAX_PORTS];
    private final int[] lastErrors = new int[MAX_PORTS];
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "PlayM4 stand-in clock");
                    thread.setDaemon(true);
                    return thread;
                }
            });

    private static class Port {
        PlayerCallBack.PlayerDisplayCB displayCB;
        PlayerCallBack.PlayerPlayEndCB endCB;
        PlayerCallBack.PlayerFileRefCB fileRefCB;
        File file;
        long lengthMs;
        /** Position when the clock last stopped or was set; runningSince is -1 while stopped. */
        long positionMs;
        long runningSince = -1;
        boolean playing;
        ScheduledFuture<?> ticks;

        long position() {
            long position = positionMs;
            if (runningSince >= 0) {
                position += now() - runningSince;
            }
            return Math.min(position, lengthMs);
        }

        void run(boolean running) {
            positionMs = position();
            runningSince = running ? now() : -1;
        }
    }

    private Player() {
    }

    public static Player getInstance() {
        return INSTANCE;
    }

    private static long now() {
        return System.nanoTime() / 1000000;
    }

    /** A free port, or -1 when all are taken. */
    public synchronized int getPort() {
        for (int i = 0; i < MAX_PORTS; i++) {
            if (ports[i] == null) {
                ports[i] = new Port();
                lastErrors[i] = ERROR_NONE;
                return i;
            }
        }
        return -1;
    }

    public synchronized boolean freePort(int port) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        stop(port);
        ports[port] = null;
        return true;
    }

    public synchronized int getLastError(int port) {
        return port >= 0 && port < MAX_PORTS ? lastErrors[port] : ERROR_PORT;
    }

    public synchronized boolean setFileRefCB(int port, PlayerCallBack.PlayerFileRefCB callback) {
        Port p = port(port);
        if (p != null) {
            p.fileRefCB = callback;
        }
        return p != null;
    }

    public synchronized boolean setFileEndCB(int port, PlayerCallBack.PlayerPlayEndCB callback) {
        Port p = port(port);
        if (p != null) {
            p.endCB = callback;
        }
        return p != null;
    }

    public synchronized boolean setDisplayCB(int port, PlayerCallBack.PlayerDisplayCB callback) {
        Port p = port(port);
        if (p != null) {
            p.displayCB = callback;
        }
        return p != null;
    }

    public synchronized boolean openFile(final int port, String path) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        File file = path == null ? null : new File(path);
        if (p.file != null || file == null || !file.isFile() || !file.canRead() || file.length() == 0) {
            return fail(port, p.file != null ? ERROR_ORDER : ERROR_OPEN_FILE);
        }
        p.file = file;
        p.lengthMs = Math.max(1000, file.length() * 1000 / BYTES_PER_SECOND);
        p.positionMs = 0;
        final PlayerCallBack.PlayerFileRefCB callback = p.fileRefCB;
        if (callback != null) {
            clock.execute(new Runnable() {
                @Override
                public void run() {
                    callback.onFileRefDone(port);
                }
            });
        }
        return true;
    }

    public synchronized boolean closeFile(int port) {
        Port p = opened(port);
        if (p == null) {
            return false;
        }
        stop(port);
        p.file = null;
        return true;
    }

    public synchronized boolean closeStream(int port) {
        return closeFile(port);
    }

    /** Overlay switches: accepted on an open port; this stand-in draws no overlay. */
    public synchronized boolean renderPrivateData(int port, int type, int enable) {
        return opened(port) != null;
    }

    public synchronized boolean renderPrivateDataEx(int port, int type, int subType, int enable) {
        return opened(port) != null;
    }

    public synchronized boolean setOverlayPriInfoFlag(int port, int type, int enable, String fontPath) {
        return opened(port) != null;
    }

    /** Starts the clock; the surface is not drawn on. */
    public synchronized boolean playEx(final int port, SurfaceTexture surface) {
        Port p = opened(port);
        if (p == null) {
            return false;
        }
        if (surface == null) {
            return fail(port, ERROR_PORT);
        }
        if (!p.playing) {
            p.playing = true;
            p.run(true);
            p.ticks = clock.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    tick(port);
                }
            }, 0, 1000 / FRAME_RATE, TimeUnit.MILLISECONDS);
        }
        return true;
    }

    public synchronized boolean setVideoWindowEx(int port, int region, SurfaceTexture surface) {
        return opened(port) != null;
    }

    /** pause 1 stops the clock, 0 lets it run again. */
    public synchronized boolean pause(int port, int pause) {
        Port p = opened(port);
        if (p == null) {
            return false;
        }
        if (!p.playing) {
            return fail(port, ERROR_ORDER);
        }
        p.run(pause == 0);
        return true;
    }

    public synchronized boolean stop(int port) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (p.ticks != null) {
            p.ticks.cancel(false);
            p.ticks = null;
        }
        p.run(false);
        p.playing = false;
        return true;
    }

    /** The file's length in seconds, -1 when no file is open. */
    public synchronized long getFileTime(int port) {
        Port p = opened(port);
        return p == null ? -1 : p.lengthMs / 1000;
    }

    public synchronized long getFileTotalFrames(int port) {
        Port p = opened(port);
        return p == null ? -1 : p.lengthMs * FRAME_RATE / 1000;
    }

    /** The played time in seconds, -1 when no file is open. */
    public synchronized int getPlayedTime(int port) {
        Port p = opened(port);
        return p == null ? -1 : (int) (p.position() / 1000);
    }

    public synchronized boolean setCurrentFrameNum(int port, int frame) {
        Port p = opened(port);
        if (p == null) {
            return false;
        }
        long position = (long) frame * 1000 / FRAME_RATE;
        if (frame < 0 || position > p.lengthMs) {
            return fail(port, ERROR_PORT);
        }
        boolean running = p.runningSince >= 0;
        p.positionMs = position;
        p.runningSince = running ? now() : -1;
        return true;
    }

    /** Sound on and off: accepted on an open port; this stand-in plays no sound. */
    public synchronized boolean playSound(int port) {
        return opened(port) != null;
    }

    public synchronized boolean stopSound() {
        return true;
    }

    public synchronized boolean getPictureSize(int port, MPInteger width, MPInteger height) {
        Port p = opened(port);
        if (p == null) {
            return false;
        }
        if (!p.playing) {
            return fail(port, ERROR_ORDER);
        }
        width.value = FRAME_WIDTH;
        height.value = FRAME_HEIGHT;
        return true;
    }

    /** A JPEG picture of the frame at the current position, written into buffer. */
    public synchronized boolean getJPEG(int port, byte[] buffer, int bufferSize, MPInteger jpegSize) {
        Port p = opened(port);
        if (p == null) {
            return false;
        }
        if (!p.playing) {
            return fail(port, ERROR_ORDER);
        }
        Bitmap frame = Bitmap.createBitmap(FRAME_WIDTH, FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(Color.rgb(0x2A, 0x3B, 0x4C));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(28);
        long seconds = p.position() / 1000;
        canvas.drawText(p.file.getName(), 32, FRAME_HEIGHT / 2f, paint);
        canvas.drawText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60,
                seconds % 60), 32, FRAME_HEIGHT / 2f + 40, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 85, out);
        frame.recycle();
        byte[] jpeg = out.toByteArray();
        if (jpeg.length > Math.min(bufferSize, buffer.length)) {
            return fail(port, ERROR_BUFFER);
        }
        System.arraycopy(jpeg, 0, buffer, 0, jpeg.length);
        jpegSize.value = jpeg.length;
        return true;
    }

    private void tick(int port) {
        PlayerCallBack.PlayerDisplayCB display = null;
        PlayerCallBack.PlayerPlayEndCB end = null;
        synchronized (this) {
            Port p = port(port);
            if (p == null || !p.playing || p.runningSince < 0) {
                return;
            }
            if (p.position() >= p.lengthMs) {
                stop(port);
                end = p.endCB;
            } else {
                display = p.displayCB;
            }
        }
        // Callbacks run outside the lock, on the clock thread, as a decoder's threads call them.
        if (display != null) {
            display.onDisplay(port, null, 0, 0, FRAME_WIDTH, FRAME_HEIGHT, 0, 0);
        }
        if (end != null) {
            end.onPlayEnd(port);
        }
    }

    private Port port(int port) {
        if (port < 0 || port >= MAX_PORTS || ports[port] == null) {
            if (port >= 0 && port < MAX_PORTS) {
                lastErrors[port] = ERROR_PORT;
            }
            return null;
        }
        return ports[port];
    }

    private Port opened(int port) {
        Port p = port(port);
        if (p != null && p.file == null) {
            lastErrors[port] = ERROR_ORDER;
            return null;
        }
        return p;
    }

    private boolean fail(int port, int error) {
        lastErrors[port] = error;
        return false;
    }
}
