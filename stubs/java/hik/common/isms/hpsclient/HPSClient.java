/*
 * Stand-in for the platform's stream client library (HPS client, the maker's native SDK, which
 * can't be had); the stream server and the camera behind it are stand-ins too. For a stream URL
 * (scheme://host[:port]/.../<camera>) a session delivers, on a clock, the header packet and then a
 * data packet a frame (25 a second, 1 Mbit/s) in the stand-in stream format the decoder stand-in
 * reads (org.MediaPlayer.PlayM4.Player): "STAND-IN STREAM <camera>", then packets that begin with
 * their frame's time. A live stream's frames bear the time they are sent; a playback range's run
 * from its start at the rate asked (changeRate), and the end packet follows its end. Pause and
 * resume stop and restart the clock. A talk session delivers the device's audio (G.711, silence,
 * 20 ms frames) and takes the client's. Nothing is sent over a network; the token is not checked.
 * Sessions are refused until initLib.
 */
package hik.common.isms.hpsclient;

import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class HPSClient {
    /** The audio encoding of the stand-in's devices (getAudioInfo). */
    public static final int AUDIO_G711 = 0xC002;

    static final int TYPE_HEADER = 1;
    static final int TYPE_DATA = 2;
    static final int TYPE_END = 100;

    /** Error codes of this stand-in, read with getLastError. */
    static final int ERROR_NOT_INIT = 1;
    static final int ERROR_HANDLE = 2;
    static final int ERROR_URL = 3;
    static final int ERROR_ORDER = 4;
    static final int ERROR_PARA = 5;

    private static final int FRAME_MS = 40;
    private static final int PACKET_BYTES = 128 * 1024 / 25;
    private static final int VOICE_MS = 20;
    private static final int VOICE_BYTES = 160;
    private static final float MIN_RATE = 1 / 16f;
    private static final float MAX_RATE = 32;

    private static final HPSClient INSTANCE = new HPSClient();

    private boolean initialised;
    private int nextHandle;
    private final Map<Integer, Session> sessions = new HashMap<>();
    private final Map<Integer, Integer> lastErrors = new HashMap<>();
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "HPS stand-in clock");
                    thread.setDaemon(true);
                    return thread;
                }
            });

    private static class Session {
        HPSDataCallback stream;
        HPSVoiceDataCallBack voice;
        byte[] header;
        boolean headerSent;
        boolean live;
        /** The time of the next frame of a playback range, and the range's end. */
        long time;
        long end;
        float rate = 1;
        boolean paused;
        ScheduledFuture<?> ticks;

        boolean started() {
            return stream != null || voice != null;
        }
    }

    private HPSClient() {
    }

    public static HPSClient getIns() {
        return INSTANCE;
    }

    public synchronized boolean initLib(boolean print) {
        initialised = true;
        return true;
    }

    /** A new session's handle, -1 before initLib. */
    public synchronized int createSession() {
        if (!initialised) {
            lastErrors.put(-1, ERROR_NOT_INIT);
            return -1;
        }
        int handle = nextHandle++;
        sessions.put(handle, new Session());
        lastErrors.put(handle, 0);
        return handle;
    }

    public synchronized boolean destroySession(int handle) {
        Session session = sessions.remove(handle);
        if (session == null) {
            return fail(handle, ERROR_HANDLE);
        }
        if (session.ticks != null) {
            session.ticks.cancel(false);
        }
        return true;
    }

    public synchronized int getLastError(int handle) {
        Integer error = lastErrors.get(handle);
        return error == null ? ERROR_HANDLE : error;
    }

    public synchronized boolean startRealPlay(int handle, HPSDataCallback callback, String url, String token) {
        Session session = fresh(handle, callback, url);
        if (session == null) {
            return false;
        }
        session.live = true;
        return startStream(handle, session, callback);
    }

    public synchronized boolean playbackByTime(int handle, HPSDataCallback callback, String url, String token,
                                               AbsTime start, AbsTime end) {
        return playback(handle, callback, url, millis(start), millis(end));
    }

    /** The times as the platform writes them, e.g. 2024-05-02T08:00:00.000+08:00. */
    public synchronized boolean playbackByTimeEx(int handle, HPSDataCallback callback, String url, String token,
                                                 String start, String end) {
        return playback(handle, callback, url, millis(start), millis(end));
    }

    public synchronized boolean stop(int handle) {
        Session session = sessions.get(handle);
        if (session == null) {
            return fail(handle, ERROR_HANDLE);
        }
        if (!session.started()) {
            return fail(handle, ERROR_ORDER);
        }
        if (session.ticks != null) {
            session.ticks.cancel(false);
        }
        session.stream = null;
        session.voice = null;
        return true;
    }

    public synchronized boolean pause(int handle) {
        Session session = streaming(handle);
        if (session == null) {
            return false;
        }
        session.paused = true;
        return true;
    }

    public synchronized boolean resume(int handle) {
        Session session = streaming(handle);
        if (session == null) {
            return false;
        }
        session.paused = false;
        return true;
    }

    /** The rate of a playback range: 1 is real time, 2 twice as fast, 0.5 half as fast. */
    public synchronized boolean changeRate(int handle, float rate) {
        Session session = streaming(handle);
        if (session == null) {
            return false;
        }
        if (session.live || rate < MIN_RATE || rate > MAX_RATE) {
            return fail(handle, ERROR_PARA);
        }
        session.rate = rate;
        return true;
    }

    public synchronized boolean startVoiceTalk(final int handle, HPSVoiceDataCallBack callback, String url, String token) {
        final Session session = fresh(handle, callback, url);
        if (session == null) {
            return false;
        }
        session.voice = callback;
        session.ticks = clock.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                HPSVoiceDataCallBack voice;
                synchronized (HPSClient.this) {
                    voice = session.voice;
                }
                if (voice != null) {
                    byte[] silence = new byte[VOICE_BYTES];
                    Arrays.fill(silence, (byte) 0xD5);
                    voice.onHPSVoiceData(handle, TYPE_DATA, silence, VOICE_BYTES);
                }
            }
        }, 0, VOICE_MS, TimeUnit.MILLISECONDS);
        return true;
    }

    public synchronized boolean getAudioInfo(int handle, AudioParam param) {
        if (talking(handle) == null) {
            return false;
        }
        param.encodeType = AUDIO_G711;
        return true;
    }

    /** The client's audio, played by the device. */
    public synchronized boolean sendVoiceData(int handle, byte[] data, int size) {
        if (talking(handle) == null) {
            return false;
        }
        // Audio of a valid size is accepted and then dropped, so nothing reaches a device. The
        // real client passes it on for the device to play.
        return data != null && size > 0 && size <= data.length || fail(handle, ERROR_PARA);
    }

    private boolean playback(int handle, HPSDataCallback callback, String url, long start, long end) {
        Session session = fresh(handle, callback, url);
        if (session == null) {
            return false;
        }
        if (start < 0 || end <= start) {
            return fail(handle, ERROR_PARA);
        }
        session.time = start;
        session.end = end;
        return startStream(handle, session, callback);
    }

    private boolean startStream(final int handle, final Session session, HPSDataCallback callback) {
        session.stream = callback;
        session.ticks = clock.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                tick(handle, session);
            }
        }, 0, FRAME_MS, TimeUnit.MILLISECONDS);
        return true;
    }

    private void tick(int handle, Session session) {
        HPSDataCallback callback;
        int type;
        byte[] data;
        synchronized (this) {
            callback = session.stream;
            if (callback == null || session.paused) {
                return;
            }
            if (!session.headerSent) {
                session.headerSent = true;
                type = TYPE_HEADER;
                data = session.header;
            } else if (!session.live && session.time >= session.end) {
                session.ticks.cancel(false);
                session.stream = null;
                type = TYPE_END;
                data = new byte[0];
            } else {
                type = TYPE_DATA;
                data = new byte[PACKET_BYTES];
                // A data packet holds just the frame's time followed by zeros. The real client
                // delivers the camera's encoded video.
                ByteBuffer.wrap(data).putLong(session.live ? System.currentTimeMillis() : session.time);
                session.time += (long) (FRAME_MS * session.rate);
            }
        }
        // Callbacks run outside the lock, on the clock thread, as a client library's threads call them.
        callback.onHPSStreamData(handle, type, data, data.length);
    }

    /** The session of the handle, not yet started, and the camera of the URL as its header. */
    private Session fresh(int handle, Object callback, String url) {
        Session session = sessions.get(handle);
        if (session == null) {
            fail(handle, ERROR_HANDLE);
            return null;
        }
        if (session.started() || callback == null) {
            fail(handle, session.started() ? ERROR_ORDER : ERROR_PARA);
            return null;
        }
        String camera = camera(url);
        if (camera == null) {
            fail(handle, ERROR_URL);
            return null;
        }
        session.header = ("STAND-IN STREAM " + camera).getBytes(StandardCharsets.UTF_8);
        return session;
    }

    private Session streaming(int handle) {
        Session session = sessions.get(handle);
        if (session == null || session.stream == null) {
            fail(handle, session == null ? ERROR_HANDLE : ERROR_ORDER);
            return null;
        }
        return session;
    }

    private Session talking(int handle) {
        Session session = sessions.get(handle);
        if (session == null || session.voice == null) {
            fail(handle, session == null ? ERROR_HANDLE : ERROR_ORDER);
            return null;
        }
        return session;
    }

    /** The last segment of the URL's path, or null when the URL has no scheme, host or path. */
    private static String camera(String url) {
        try {
            URI uri = new URI(url);
            String path = uri.getPath();
            if (uri.getScheme() == null || uri.getHost() == null || path == null) {
                return null;
            }
            String[] segments = path.split("/");
            for (int i = segments.length - 1; i >= 0; i--) {
                if (!segments[i].isEmpty()) {
                    return segments[i];
                }
            }
        } catch (Exception e) {
            // not a URL
        }
        return null;
    }

    private static long millis(AbsTime time) {
        if (time == null || time.month < 1 || time.month > 12 || time.day < 1) {
            return -1;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(time.year, time.month - 1, time.day, time.hour, time.minute, time.second);
        return calendar.getTimeInMillis();
    }

    private static long millis(String time) {
        try {
            return OffsetDateTime.parse(time).toInstant().toEpochMilli();
        } catch (DateTimeParseException | NullPointerException e) {
            try {
                return LocalDateTime.parse(time).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            } catch (DateTimeParseException | NullPointerException e2) {
                return -1;
            }
        }
    }

    private boolean fail(int handle, int error) {
        lastErrors.put(handle, error);
        return false;
    }
}
