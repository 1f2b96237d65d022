/*
 * Stand-in for the maker's native decoder and renderer (PlayM4 "Player", which can't be had).
 * Plain: it decodes and renders nothing. It opens the file on a port, takes its length from the
 * file's size at a nominal stream rate (BYTES_PER_SECOND), runs a clock while the port plays
 * (pause, resume and seek move it; each tick reports a frame to the display callback, and the end
 * of the file is reported to the end callback), and for a snapshot hands back a JPEG picture of
 * the frame size with the file's name and the position on it. It plays no sound.
 * Stream mode (the network player): a port opened on a stream's header packet takes the data
 * packets given to inputData and shows each as a frame while it plays (the display callback), keeps
 * the shown frame's time for the OSD time, hands the data to a pre-record callback while recording,
 * and for a capture (getBMP) hands back a JPEG picture naming the camera and the frame's time. It
 * keeps the zoomed display region and the fisheye correction ports and their parameters, and
 * draws nothing. The stand-in stream format: a header packet "STAND-IN STREAM <camera>" (UTF-8);
 * a data packet begins with its frame's time (8 bytes, milliseconds since the epoch, big-endian).
 * Only the members the local and the network player call.
 */
package org.MediaPlayer.PlayM4;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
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

    public static class MPFloat {
        public float fValue;
    }

    public static class MPRect {
        public int left;
        public int top;
        public int right;
        public int bottom;
    }

    public static class MPSystemTime {
        public int year;
        public int month;
        public int day;
        public int hour;
        public int min;
        public int sec;
    }

    /** A point of the fisheye picture, 0 to 1 on each axis. */
    public static class PTZ_PARAM {
        public float ptzPositionX;
        public float ptzPositionY;
    }

    public static class CYCLE_PARAM {
        public float radiusLeft;
        public float radiusRight;
        public float radiusTop;
        public float radiusBottom;
    }

    /** Fisheye correction; updateType says which fields setParamFEC takes (FEC_UPDATE_*). */
    public static class FISHEYE_PARAM {
        public int updateType;
        public float zoom;
        public float wideScanOffset;
        public PTZ_PARAM ptzParam;
        public CYCLE_PARAM cycleParam;
    }

    public static class SRTRANS_ELEMENT {
        public float fAxisX;
        public float fAxisY;
        public float fAxisZ;
        public float fValue;
    }

    /** A rotation of a 3D fisheye view. */
    public static class SRTRANS_PARAM {
        public SRTRANS_ELEMENT srtransElement;
        public int nTransCount;
    }

    /** The stream rate the length of a file is taken at: 1 Mbit/s. */
    static final long BYTES_PER_SECOND = 128 * 1024;
    static final int FRAME_RATE = 25;
    static final int FRAME_WIDTH = 640;
    static final int FRAME_HEIGHT = 360;
    private static final int MAX_PORTS = 500;

    /** Error codes of this stand-in, read with getLastError. */
    static final int ERROR_NONE = 0;
    static final int ERROR_PORT = 1;
    static final int ERROR_ORDER = 2;
    static final int ERROR_OPEN_FILE = 3;
    static final int ERROR_BUFFER = 4;
    static final int ERROR_HEADER = 5;
    static final int ERROR_PARA = 6;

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
        Stream stream;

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
        // The length is worked out from the file's size at 1 Mbit/s, while the real decoder takes
        // it from the recorded stream: a 3,145,728-byte file gives 3,145,728 × 1000 / 131,072 =
        // 24,000 ms, and any file shorter than one second's worth still counts as 1,000 ms.
        p.lengthMs = Math.max(1000, file.length() * 1000 / BYTES_PER_SECOND);
        p.positionMs = 0;
        final PlayerCallBack.PlayerFileRefCB callback = p.fileRefCB;
        if (callback != null) {
            // No file is indexed here, so the index callback is posted to the clock thread at
            // once. The real decoder calls it when it has finished indexing the file.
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
        p.stream = null;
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
        if (p.stream != null) {
            // A stream's frames are shown as its data comes in (inputData).
            p.playing = true;
            p.run(true);
            return true;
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

    /**
     * This checks that the port is open and then drops both the region and the surface. The real
     * decoder renders the region into the surface it is given.
     */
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
        // The picture size is always 640 by 360, whatever the file or stream holds. The real
        // decoder reports the size of the decoded picture.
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
            // The display callback gets null where the real decoder hands over the decoded frame,
            // since nothing is decoded here.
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
        if (p != null && p.file == null && p.stream == null) {
            lastErrors[port] = ERROR_ORDER;
            return null;
        }
        return p;
    }

    private boolean fail(int port, int error) {
        lastErrors[port] = error;
        return false;
    }

    // Stream mode (the network player)

    static final String STREAM_HEADER = "STAND-IN STREAM ";
    /** Fisheye parameters setParamFEC takes: the cycle, the zoom, the scan offset, the PTZ point. */
    static final int FEC_UPDATE_CYCLE = 1;
    static final int FEC_UPDATE_ZOOM = 2;
    static final int FEC_UPDATE_OFFSET = 4;
    static final int FEC_UPDATE_PTZ = 8;
    /** Soft-decoded fisheye views get their own ports, 2 to 5. */
    private static final int FIRST_FEC_PORT = 2;
    private static final int LAST_FEC_PORT = 5;

    private static class Stream {
        final String camera;
        boolean skipErrors;
        boolean hardDecode;
        /** The time of the frame shown last, -1 before the first. */
        long frameTime = -1;
        MPRect region;
        boolean fec;
        final Map<Integer, FISHEYE_PARAM> fecViews = new HashMap<>();
        final Map<Integer, Integer> fecTypes = new HashMap<>();
        boolean preRecord;
        PlayerCallBack.PlayerPreRecordCB preRecordCB;
        final byte[] header;

        Stream(String camera, byte[] header) {
            this.camera = camera;
            this.header = header;
        }
    }

    /** Mode 0 shows frames as they come (real time), 1 keeps every frame (playback). */
    public synchronized boolean setStreamOpenMode(int port, int mode) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (p.file != null || p.stream != null) {
            return fail(port, ERROR_ORDER);
        }
        // The mode is checked and then dropped. Both modes therefore behave alike here: inputData
        // shows packets as they come, and mode 1 keeps no frames.
        return mode == 0 || mode == 1 || fail(port, ERROR_PARA);
    }

    /** The stand-in's streams are not encrypted: a 128-bit key is accepted and not needed. */
    public synchronized boolean setSecretKey(int port, int type, byte[] key, int keyBits) {
        return port(port) != null && (key != null && keyBits == 128 || fail(port, ERROR_PARA));
    }

    public synchronized boolean openStream(int port, byte[] header, int headerSize, int bufferSize) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (p.file != null || p.stream != null) {
            return fail(port, ERROR_ORDER);
        }
        String text = header == null || headerSize > header.length ? ""
                : new String(header, 0, headerSize, StandardCharsets.UTF_8);
        if (!text.startsWith(STREAM_HEADER) || bufferSize <= 0) {
            return fail(port, ERROR_HEADER);
        }
        p.stream = new Stream(text.substring(STREAM_HEADER.length()), Arrays.copyOf(header, headerSize));
        return true;
    }

    public synchronized boolean skipErrorData(int port, int skip) {
        Stream s = stream(port);
        if (s != null) {
            // Here the flag covers only packets shorter than 8 bytes or longer than their array.
            // inputData then accepts such packets instead of failing; it does not skip corrupt
            // data inside a packet.
            s.skipErrors = skip != 0;
        }
        return s != null;
    }

    public synchronized boolean setHardDecode(int port, int hardDecode) {
        Stream s = stream(port);
        if (s != null) {
            // This is only a flag, and nothing is decoded either way. It decides getDecoderType's
            // answer and whether enableFEC and getPortFEC treat the port as hard-decoded.
            s.hardDecode = hardDecode == 1;
        }
        return s != null;
    }

    /** 1 when the port decodes in hardware, 0 in software, -1 on no stream. */
    public synchronized int getDecoderType(int port) {
        Stream s = stream(port);
        return s == null ? -1 : s.hardDecode ? 1 : 0;
    }

    /** The stand-in's streams carry no intelligent data, so the callback is never called. */
    public synchronized boolean setIVSDrawFunCallback(int port, PlayerCallBack.PlayerIVSDrawFunCB callback) {
        return stream(port) != null;
    }

    /** The speed is the stream's: the server sends it faster or slower. */
    public synchronized boolean fast(int port) {
        return stream(port) != null;
    }

    public synchronized boolean slow(int port) {
        return stream(port) != null;
    }

    /** Nothing is buffered: each packet is shown when it comes. */
    public synchronized boolean resetSourceBuffer(int port) {
        return stream(port) != null;
    }

    /** Shows the packet's frame while the port plays, and hands it on while recording. */
    public boolean inputData(final int port, final byte[] data, final int size) {
        final PlayerCallBack.PlayerDisplayCB display;
        final PlayerCallBack.PlayerPreRecordCB record;
        synchronized (this) {
            Stream s = stream(port);
            if (s == null) {
                return false;
            }
            if (data == null || size < 8 || size > data.length) {
                return s.skipErrors || fail(port, ERROR_PARA);
            }
            Port p = ports[port];
            // A packet that comes while the port is paused or not yet playing is dropped rather
            // than kept for later. Its time is not recorded for getSystemTime or getBMP.
            boolean shown = p.playing && p.runningSince >= 0;
            if (shown) {
                s.frameTime = ByteBuffer.wrap(data).getLong();
            }
            display = shown ? p.displayCB : null;
            record = s.preRecord ? s.preRecordCB : null;
        }
        // Callbacks run outside the lock, on the clock thread, as a decoder's threads call them.
        clock.execute(new Runnable() {
            @Override
            public void run() {
                if (display != null) {
                    // As in tick, the display callback gets null in place of decoded frame data.
                    display.onDisplay(port, null, 0, 0, FRAME_WIDTH, FRAME_HEIGHT, 0, 0);
                }
                if (record != null) {
                    record.onPreRecord(port, data, size);
                }
            }
        });
        return true;
    }

    /** The time of the frame shown last, in the device's zone. */
    public synchronized boolean getSystemTime(int port, MPSystemTime time) {
        Stream s = stream(port);
        if (s == null) {
            return false;
        }
        if (s.frameTime < 0) {
            return fail(port, ERROR_ORDER);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(s.frameTime);
        time.year = calendar.get(Calendar.YEAR);
        time.month = calendar.get(Calendar.MONTH) + 1;
        time.day = calendar.get(Calendar.DAY_OF_MONTH);
        time.hour = calendar.get(Calendar.HOUR_OF_DAY);
        time.min = calendar.get(Calendar.MINUTE);
        time.sec = calendar.get(Calendar.SECOND);
        return true;
    }

    /**
     * The frame shown last as a JPEG picture naming the camera and the frame's time; with no
     * buffer, only its size.
     */
    public synchronized boolean getBMP(int port, byte[] buffer, int bufferSize, MPInteger pictureSize) {
        Stream s = stream(port);
        if (s == null) {
            return false;
        }
        if (s.frameTime < 0) {
            return fail(port, ERROR_ORDER);
        }
        Bitmap frame = Bitmap.createBitmap(FRAME_WIDTH, FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(Color.rgb(0x2A, 0x3B, 0x4C));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(28);
        canvas.drawText(s.camera, 32, FRAME_HEIGHT / 2f, paint);
        canvas.drawText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(s.frameTime)),
                32, FRAME_HEIGHT / 2f + 40, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 85, out);
        frame.recycle();
        byte[] jpeg = out.toByteArray();
        pictureSize.value = jpeg.length;
        if (buffer == null) {
            return true;
        }
        if (jpeg.length > Math.min(bufferSize, buffer.length)) {
            return fail(port, ERROR_BUFFER);
        }
        System.arraycopy(jpeg, 0, buffer, 0, jpeg.length);
        return true;
    }

    /** Shows the region of the picture (a digital zoom); no region, or enable 0, the whole. */
    public synchronized boolean setDisplayRegionEx(int port, int region, MPRect rect, SurfaceTexture surface, int enable) {
        Stream s = stream(port);
        if (s == null) {
            return false;
        }
        if (rect != null && enable != 0 && (region != 0 || rect.left < 0 || rect.top < 0
                || rect.left >= rect.right || rect.top >= rect.bottom
                || rect.right > FRAME_WIDTH || rect.bottom > FRAME_HEIGHT)) {
            return fail(port, ERROR_PARA);
        }
        s.region = enable != 0 ? rect : null;
        return true;
    }

    public synchronized boolean setPreRecordFlag(int port, boolean record) {
        Stream s = stream(port);
        if (s != null) {
            s.preRecord = record;
        }
        return s != null;
    }

    /** While the flag is set the callback gets the stream's header, then each packet. */
    public synchronized boolean setPreRecordCallBack(final int port, final PlayerCallBack.PlayerPreRecordCB callback) {
        final Stream s = stream(port);
        if (s == null) {
            return false;
        }
        s.preRecordCB = callback;
        if (callback != null && s.preRecord) {
            clock.execute(new Runnable() {
                @Override
                public void run() {
                    callback.onPreRecord(port, s.header, s.header.length);
                }
            });
        }
        return true;
    }

    /** Soft-decoded fisheye correction: views on their own ports (getPortFEC). */
    public synchronized boolean enableFEC(int port) {
        Stream s = stream(port);
        if (s == null) {
            return false;
        }
        if (s.hardDecode) {
            return fail(port, ERROR_ORDER);
        }
        s.fec = true;
        return true;
    }

    public synchronized boolean disableFEC(int port) {
        Stream s = stream(port);
        if (s == null) {
            return false;
        }
        s.fec = false;
        s.fecViews.clear();
        s.fecTypes.clear();
        return true;
    }

    /**
     * A corrected view of the mounting (1 wall, 2 floor, 3 ceiling) and correction type (0 to 7):
     * soft-decoded, a new view port from 2 to 5; hard-decoded, the port's own picture (0), and
     * place and type 0 turn it off. -1 on an error.
     */
    public synchronized int getPortFEC(int port, int place, int correctType) {
        Stream s = stream(port);
        if (s == null) {
            return -1;
        }
        if (s.hardDecode && place == 0 && correctType == 0) {
            return 0;
        }
        if (place < 1 || place > 3 || correctType < 0 || correctType > 7) {
            fail(port, ERROR_PARA);
            return -1;
        }
        if (s.hardDecode) {
            return 0;
        }
        for (int view = FIRST_FEC_PORT; s.fec && view <= LAST_FEC_PORT; view++) {
            if (!s.fecViews.containsKey(view)) {
                FISHEYE_PARAM param = new FISHEYE_PARAM();
                param.zoom = 1;
                param.ptzParam = new PTZ_PARAM();
                param.ptzParam.ptzPositionX = 0.5f;
                param.ptzParam.ptzPositionY = 0.5f;
                param.cycleParam = new CYCLE_PARAM();
                s.fecViews.put(view, param);
                s.fecTypes.put(view, correctType);
                return view;
            }
        }
        fail(port, s.fec ? ERROR_PORT : ERROR_ORDER);
        return -1;
    }

    public synchronized boolean delPortFEC(int port, int view) {
        Stream s = stream(port);
        if (s == null) {
            return false;
        }
        s.fecTypes.remove(view);
        return s.fecViews.remove(view) != null || fail(port, ERROR_PORT);
    }

    public synchronized boolean setWndEx(int port, int view, SurfaceTexture surface) {
        // The surface is checked for null and not kept. The real decoder draws the corrected view
        // into it.
        return fecView(port, view) != null && (surface != null || fail(port, ERROR_PARA));
    }

    public synchronized boolean setParamFEC(int port, int view, FISHEYE_PARAM param) {
        FISHEYE_PARAM kept = fecView(port, view);
        if (kept == null) {
            return false;
        }
        if ((param.updateType & FEC_UPDATE_CYCLE) != 0) {
            kept.cycleParam.radiusLeft = param.cycleParam.radiusLeft;
            kept.cycleParam.radiusRight = param.cycleParam.radiusRight;
            kept.cycleParam.radiusTop = param.cycleParam.radiusTop;
            kept.cycleParam.radiusBottom = param.cycleParam.radiusBottom;
        }
        if ((param.updateType & FEC_UPDATE_ZOOM) != 0) {
            kept.zoom = param.zoom;
        }
        if ((param.updateType & FEC_UPDATE_OFFSET) != 0) {
            kept.wideScanOffset = param.wideScanOffset;
        }
        if ((param.updateType & FEC_UPDATE_PTZ) != 0) {
            kept.ptzParam.ptzPositionX = param.ptzParam.ptzPositionX;
            kept.ptzParam.ptzPositionY = param.ptzParam.ptzPositionY;
        }
        return true;
    }

    public synchronized boolean getParamFEC(int port, int view, FISHEYE_PARAM param) {
        FISHEYE_PARAM kept = fecView(port, view);
        if (kept == null) {
            return false;
        }
        param.zoom = kept.zoom;
        param.wideScanOffset = kept.wideScanOffset;
        param.ptzParam.ptzPositionX = kept.ptzParam.ptzPositionX;
        param.ptzParam.ptzPositionY = kept.ptzParam.ptzPositionY;
        param.cycleParam.radiusLeft = kept.cycleParam.radiusLeft;
        param.cycleParam.radiusRight = kept.cycleParam.radiusRight;
        param.cycleParam.radiusTop = kept.cycleParam.radiusTop;
        param.cycleParam.radiusBottom = kept.cycleParam.radiusBottom;
        return true;
    }

    /**
     * The PTZ point of a drag in a PTZ-corrected view: the point moves against the drag from
     * start to end, kept within the picture.
     */
    public synchronized boolean setPTZ2Window(int port, int view, PTZ_PARAM point, PTZ_PARAM start,
                                              PTZ_PARAM end, MPFloat x, MPFloat y) {
        if (fecView(port, view) == null) {
            return false;
        }
        if (stream(port).fecTypes.get(view) != 0) {
            return fail(port, ERROR_ORDER);
        }
        x.fValue = Math.max(0, Math.min(1, point.ptzPositionX + start.ptzPositionX - end.ptzPositionX));
        y.fValue = Math.max(0, Math.min(1, point.ptzPositionY + start.ptzPositionY - end.ptzPositionY));
        return true;
    }

    /** Rotates a 3D view (correction types 4 to 7). */
    public synchronized boolean setFish3DRotate(int port, int view, SRTRANS_PARAM param) {
        if (fecView(port, view) == null) {
            return false;
        }
        // The rotation is checked here but neither kept nor applied. The real decoder turns the
        // rendered 3D view.
        return stream(port).fecTypes.get(view) >= 4 && param.srtransElement != null || fail(port, ERROR_ORDER);
    }

    private Stream stream(int port) {
        Port p = port(port);
        if (p != null && p.stream == null) {
            lastErrors[port] = ERROR_ORDER;
            return null;
        }
        return p == null ? null : p.stream;
    }

    private FISHEYE_PARAM fecView(int port, int view) {
        Stream s = stream(port);
        FISHEYE_PARAM param = s == null ? null : s.fecViews.get(view);
        if (s != null && param == null) {
            fail(port, ERROR_PORT);
        }
        return param;
    }
}
