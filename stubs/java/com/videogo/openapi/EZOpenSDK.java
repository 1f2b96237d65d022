/*
 * Stand-in for the cloud-camera SDK (a device cloud service and its cameras, which can't be had).
 * initLib makes the instance; every call to the cloud needs the access token set on it. Its
 * players (EZPlayer) play a camera's live picture or its video, PTZ commands and video levels are
 * checked and taken, and the cameras record all the time: a search of the camera's or the cloud's
 * video finds one file from the start asked for to the end asked for or now, whichever comes
 * first. Errors come as BaseException or, from a player, as handler messages carrying an
 * ErrorInfo with the codes below. Nothing is sent over a network.
 */
package com.videogo.openapi;

import android.app.Application;
import android.text.TextUtils;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZAccessToken;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EZOpenSDK {
    /** Error codes of this stand-in. */
    public static final int ERROR_NO_TOKEN = 1;
    /**
     * The real SDK reports failures with its own, much larger error codes, so code that matches 1,
     * 2 or 3 only holds for this stub.
     */
    public static final int ERROR_PARA = 2;
    public static final int ERROR_ORDER = 3;

    private static EZOpenSDK instance;

    private String accessToken;
    private final List<EZPlayer> players = new ArrayList<>();

    private EZOpenSDK() {
    }

    /** Makes the instance; false without an application or an app key. */
    public static synchronized boolean initLib(Application application, String appKey) {
        if (application == null || TextUtils.isEmpty(appKey)) {
            return false;
        }
        if (instance == null) {
            instance = new EZOpenSDK();
        }
        return true;
    }

    /**
     * The empty body here ignores the flag, whereas the real SDK turns its own log output on or
     * off.
     */
    public static void showSDKLog(boolean show) {
    }

    /** Null before initLib. */
    public static synchronized EZOpenSDK getInstance() {
        return instance;
    }

    /** An empty token signs out of the cloud. */
    public synchronized void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /** Null while no token is set. */
    public synchronized EZAccessToken getEZAccessToken() {
        return TextUtils.isEmpty(accessToken) ? null : new EZAccessToken(accessToken);
    }

    /** A player of the camera's channel (from 1), or null. */
    public synchronized EZPlayer createPlayer(String deviceSerial, int channel) {
        if (TextUtils.isEmpty(deviceSerial) || channel < 1) {
            return null;
        }
        EZPlayer player = new EZPlayer(this, deviceSerial, channel);
        players.add(player);
        return player;
    }

    public synchronized void releasePlayer(EZPlayer player) {
        players.remove(player);
    }

    /** The camera's picture quality (EZVideoLevel); its players playing live are told. */
    public boolean setVideoLevel(String deviceSerial, int channel, int level) throws BaseException {
        List<EZPlayer> all;
        synchronized (this) {
            check(deviceSerial, channel, level >= 0 && level <= 3);
            all = new ArrayList<>(players);
        }
        for (EZPlayer player : all) {
            if (player.plays(deviceSerial, channel)) {
                player.levelChanged();
            }
        }
        return true;
    }

    /**
     * Only the arguments and the token are checked before returning true; the real SDK sends the
     * command to the camera, which turns or zooms it.
     */
    public synchronized boolean controlPTZ(String deviceSerial, int channel, EZConstants.EZPTZCommand command,
                                           EZConstants.EZPTZAction action, int speed) throws BaseException {
        check(deviceSerial, channel, command != null && action != null && speed >= 0 && speed <= 2);
        return true;
    }

    /**
     * One continuous file always covers the recorded part of the range here, while the real SDK
     * lists the files the camera actually stored, which may be several or none.
     */
    public synchronized List<EZDeviceRecordFile> searchRecordFileFromDevice(String deviceSerial, int channel,
            Calendar start, Calendar end) throws BaseException {
        List<EZDeviceRecordFile> files = new ArrayList<>();
        Calendar[] range = recorded(deviceSerial, channel, start, end);
        if (range != null) {
            EZDeviceRecordFile file = new EZDeviceRecordFile();
            file.setStartTime(range[0]);
            file.setStopTime(range[1]);
            files.add(file);
        }
        return files;
    }

    public synchronized List<EZCloudRecordFile> searchRecordFileFromCloud(String deviceSerial, int channel,
            Calendar start, Calendar end) throws BaseException {
        List<EZCloudRecordFile> files = new ArrayList<>();
        Calendar[] range = recorded(deviceSerial, channel, start, end);
        if (range != null) {
            EZCloudRecordFile file = new EZCloudRecordFile();
            file.setStartTime(range[0]);
            file.setStopTime(range[1]);
            files.add(file);
        }
        return files;
    }

    synchronized boolean signedIn() {
        return !TextUtils.isEmpty(accessToken);
    }

    /** The recorded part of the range: from its start to its end or now; null when none. */
    private Calendar[] recorded(String deviceSerial, int channel, Calendar start, Calendar end) throws BaseException {
        check(deviceSerial, channel, start != null && end != null);
        Calendar stop = (Calendar) (end.getTimeInMillis() < System.currentTimeMillis() ? end : Calendar.getInstance()).clone();
        return start.before(stop) ? new Calendar[]{(Calendar) start.clone(), stop} : null;
    }

    private void check(String deviceSerial, int channel, boolean valid) throws BaseException {
        if (!signedIn()) {
            throw new BaseException(new ErrorInfo(ERROR_NO_TOKEN, "no access token"));
        }
        if (TextUtils.isEmpty(deviceSerial) || channel < 1 || !valid) {
            throw new BaseException(new ErrorInfo(ERROR_PARA, "bad parameter"));
        }
    }
}
