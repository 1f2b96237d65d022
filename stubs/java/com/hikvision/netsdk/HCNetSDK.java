/*
 * Stand-in for the device network SDK (the maker's native SDK that talks to cameras and
 * recorders, which can't be had); the devices are stand-ins too. A login is checked against the
 * devices of the stand-in platform's data file (stubs/platform/platform-data.json, or the file
 * named by -Dstand-in.data): its "devices" list, each with ip, port, userName and password. A real
 * play delivers, on a clock, the header packet and then a data packet a frame (25 a second,
 * 1 Mbit/s) in the stand-in stream format the decoder stand-in reads (org.MediaPlayer.PlayM4.Player),
 * the frames bearing the time they are sent. PTZ commands and cruises are checked and taken,
 * presets are kept per device channel, and a voice talk delivers the device's audio (G.711,
 * silence, 20 ms frames) and takes the client's. Nothing is sent over a network. Logins are
 * refused until NET_DVR_Init.
 */
package com.hikvision.netsdk;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class HCNetSDK {
    /** The audio encoding of the stand-in's devices (NET_DVR_GetCurrentAudioCompress). */
    public static final byte AUDIO_G711 = 2;

    /** Error codes of this stand-in, read with NET_DVR_GetLastError. */
    static final int ERROR_NOT_INIT = 1;
    static final int ERROR_NO_DEVICE = 2;
    static final int ERROR_PASSWORD = 3;
    static final int ERROR_HANDLE = 4;
    static final int ERROR_PARA = 5;
    static final int ERROR_ORDER = 6;

    private static final int FRAME_MS = 40;
    private static final int PACKET_BYTES = 128 * 1024 / 25;
    private static final int VOICE_MS = 20;
    private static final int VOICE_BYTES = 160;
    private static final Set<Integer> PTZ_COMMANDS = new HashSet<>(Arrays.asList(
            11, 12, 13, 14, 15, 16, 21, 22, 23, 24, 25, 26, 27, 28, 29));
    private static final Set<Integer> CRUISE_COMMANDS = new HashSet<>(Arrays.asList(30, 31, 32, 33, 37, 38));
    private static final int PRESET_SET = 8;
    private static final int PRESET_CLEAR = 9;
    private static final int PRESET_GOTO = 39;
    private static final int MAX_PRESET = 255;

    private static final HCNetSDK INSTANCE = new HCNetSDK();

    private boolean initialised;
    private int lastError;
    private int nextHandle;
    /** Logged-in users: the device (ip:port) of each user id. */
    private final Map<Integer, String> users = new HashMap<>();
    private final Map<Integer, Play> plays = new HashMap<>();
    private final Map<Integer, Play> talks = new HashMap<>();
    /** The presets set on each device channel (ip:port/channel). */
    private final Map<String, Set<Integer>> presets = new HashMap<>();
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "Device SDK stand-in clock");
                    thread.setDaemon(true);
                    return thread;
                }
            });

    /** A real play or a voice talk of a user on a channel. */
    private static class Play {
        int userId;
        String channel;
        RealPlayCallBack stream;
        VoiceDataCallBack voice;
        boolean headerSent;
        ScheduledFuture<?> ticks;
    }

    private HCNetSDK() {
    }

    public static HCNetSDK getInstance() {
        return INSTANCE;
    }

    public synchronized boolean NET_DVR_Init() {
        initialised = true;
        return true;
    }

    /**
     * Ignores its arguments and writes no log, where the SDK writes its log files to dir.
     */
    public synchronized boolean NET_DVR_SetLogToFile(int level, String dir, boolean autoDelete) {
        return true;
    }

    public synchronized int NET_DVR_GetLastError() {
        return lastError;
    }

    /** The callback for the connection exceptions of every user; the stand-in's devices raise none. */
    public synchronized boolean NET_DVR_SetExceptionCallBack(ExceptionCallBack callback) {
        return initialised || fail(ERROR_NOT_INIT);
    }

    /** A user id, or -1 when the device is unknown or the user name or password is wrong. */
    public synchronized int NET_DVR_Login_V30(String ip, int port, String userName, String password,
                                              NET_DVR_DEVICEINFO_V30 deviceInfo) {
        if (!initialised) {
            fail(ERROR_NOT_INIT);
            return -1;
        }
        JsonObject device = device(ip, port);
        if (device == null) {
            fail(ERROR_NO_DEVICE);
            return -1;
        }
        if (!text(device, "userName").equals(userName) || !text(device, "password").equals(password)) {
            fail(ERROR_PASSWORD);
            return -1;
        }
        // deviceInfo is never filled here, where the SDK fills it with the device's description,
        // such as its serial number and channel count.
        int userId = nextHandle++;
        users.put(userId, ip + ":" + port);
        return userId;
    }

    public synchronized boolean NET_DVR_Logout_V30(int userId) {
        if (users.remove(userId) == null) {
            return fail(ERROR_HANDLE);
        }
        for (Map<Integer, Play> handles : Arrays.asList(plays, talks)) {
            for (Play play : handles.values().toArray(new Play[0])) {
                if (play.userId == userId) {
                    play.ticks.cancel(false);
                    handles.values().remove(play);
                }
            }
        }
        return true;
    }

    /** A real play's handle, or -1. */
    public synchronized int NET_DVR_RealPlay_V40(int userId, NET_DVR_PREVIEWINFO info, RealPlayCallBack callback) {
        final Play play = play(userId, info == null ? 0 : info.lChannel);
        // bBlocked is not read: the call always returns before the stream starts, where the SDK
        // waits for the connection when bBlocked is not 0.
        if (play == null || callback == null || info.dwStreamType < 0 || info.dwStreamType > 1) {
            fail(play == null ? lastError : ERROR_PARA);
            return -1;
        }
        play.stream = callback;
        final int handle = nextHandle++;
        final byte[] header = ("STAND-IN STREAM " + play.channel + (info.dwStreamType == 0 ? " main" : " sub"))
                .getBytes(StandardCharsets.UTF_8);
        play.ticks = clock.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                RealPlayCallBack stream;
                boolean first;
                synchronized (HCNetSDK.this) {
                    stream = play.stream;
                    first = !play.headerSent;
                    play.headerSent = true;
                }
                if (stream == null) {
                    return;
                }
                byte[] data = first ? header : new byte[PACKET_BYTES];
                if (!first) {
                    ByteBuffer.wrap(data).putLong(System.currentTimeMillis());
                }
                stream.fRealDataCallBack(handle, first ? 1 : 2, data, data.length);
            }
            // The stream starts a frame after the handle is handed back.
        }, FRAME_MS, FRAME_MS, TimeUnit.MILLISECONDS);
        plays.put(handle, play);
        return handle;
    }

    public synchronized boolean NET_DVR_StopRealPlay(int realHandle) {
        return stop(plays, realHandle);
    }

    /** A PTZ move (stop 0 starts it, 1 stops it) at a speed from 1 to 7. */
    public synchronized boolean NET_DVR_PTZControlWithSpeed(int realHandle, int command, int stop, int speed) {
        if (!plays.containsKey(realHandle)) {
            return fail(ERROR_HANDLE);
        }
        return PTZ_COMMANDS.contains(command) && (stop == 0 || stop == 1) && speed >= 1 && speed <= 7
                || fail(ERROR_PARA);
    }

    /** Zooms in on an area of the picture. */
    public synchronized boolean NET_DVR_PTZSelZoomIn(int realHandle, NET_DVR_POINT_FRAME frame) {
        if (!plays.containsKey(realHandle)) {
            return fail(ERROR_HANDLE);
        }
        return frame != null && frame.xTop < frame.xBottom && frame.yTop < frame.yBottom || fail(ERROR_PARA);
    }

    /** Sets (8), clears (9) or goes to (39) a preset from 1 to 255; only a set preset can be gone to. */
    public synchronized boolean NET_DVR_PTZPreset(int realHandle, int command, int index) {
        Play play = plays.get(realHandle);
        if (play == null) {
            return fail(ERROR_HANDLE);
        }
        if (index < 1 || index > MAX_PRESET) {
            return fail(ERROR_PARA);
        }
        // Presets live only in this object's memory and are lost when the process ends, where a
        // real device keeps its own.
        Set<Integer> set = presets.get(play.channel);
        if (set == null) {
            set = new HashSet<>();
            presets.put(play.channel, set);
        }
        switch (command) {
            case PRESET_SET:
                set.add(index);
                return true;
            case PRESET_CLEAR:
                set.remove(index);
                return true;
            case PRESET_GOTO:
                return set.contains(index) || fail(ERROR_ORDER);
            default:
                return fail(ERROR_PARA);
        }
    }

    public synchronized boolean NET_DVR_PTZCruise(int realHandle, int command, byte route, byte point, short input) {
        if (!plays.containsKey(realHandle)) {
            return fail(ERROR_HANDLE);
        }
        return CRUISE_COMMANDS.contains(command) && route >= 1 && point >= 1 || fail(ERROR_PARA);
    }

    public synchronized boolean NET_DVR_GetCurrentAudioCompress(int userId, NET_DVR_COMPRESSION_AUDIO audio) {
        if (!users.containsKey(userId)) {
            return fail(ERROR_HANDLE);
        }
        audio.byAudioEncType = AUDIO_G711;
        return true;
    }

    /** A voice talk's handle, or -1; the device's audio comes to the callback. */
    public synchronized int NET_DVR_StartVoiceCom_MR_V30(int userId, int channel, VoiceDataCallBack callback) {
        final Play talk = play(userId, channel);
        if (talk == null || callback == null) {
            fail(talk == null ? lastError : ERROR_PARA);
            return -1;
        }
        talk.voice = callback;
        final int handle = nextHandle++;
        talk.ticks = clock.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                VoiceDataCallBack voice;
                synchronized (HCNetSDK.this) {
                    voice = talk.voice;
                }
                if (voice != null) {
                    byte[] silence = new byte[VOICE_BYTES];
                    Arrays.fill(silence, (byte) 0xD5);
                    voice.fVoiceDataCallBack(handle, silence, VOICE_BYTES, 1);
                }
            }
        }, 0, VOICE_MS, TimeUnit.MILLISECONDS);
        talks.put(handle, talk);
        return handle;
    }

    /** The client's audio, played by the device. */
    public synchronized boolean NET_DVR_VoiceComSendData(int voiceHandle, byte[] data, int size) {
        if (!talks.containsKey(voiceHandle)) {
            return fail(ERROR_HANDLE);
        }
        return data != null && size > 0 && size <= data.length || fail(ERROR_PARA);
    }

    public synchronized boolean NET_DVR_StopVoiceCom(int voiceHandle) {
        return stop(talks, voiceHandle);
    }

    /** A new play of a logged-in user's channel (from 1). */
    private Play play(int userId, int channel) {
        String device = users.get(userId);
        if (device == null) {
            fail(ERROR_HANDLE);
            return null;
        }
        if (channel < 1) {
            fail(ERROR_PARA);
            return null;
        }
        Play play = new Play();
        play.userId = userId;
        play.channel = device + "/" + channel;
        return play;
    }

    private boolean stop(Map<Integer, Play> handles, int handle) {
        Play play = handles.remove(handle);
        if (play == null) {
            return fail(ERROR_HANDLE);
        }
        play.ticks.cancel(false);
        play.stream = null;
        play.voice = null;
        return true;
    }

    /** The device at ip:port in the data file, or null. */
    private static JsonObject device(String ip, int port) {
        try (Reader reader = new FileReader(System.getProperty("stand-in.data", "stubs/platform/platform-data.json"))) {
            JsonElement devices = JsonParser.parseReader(reader).getAsJsonObject().get("devices");
            for (JsonElement element : devices == null ? new JsonArray() : devices.getAsJsonArray()) {
                JsonObject device = element.getAsJsonObject();
                if (text(device, "ip").equals(ip) && device.has("port") && device.get("port").getAsInt() == port) {
                    return device;
                }
            }
        } catch (Exception e) {
            // no data file: no devices
        }
        return null;
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) ? object.get(name).getAsString() : "";
    }

    private boolean fail(int error) {
        lastError = error;
        return false;
    }
}
