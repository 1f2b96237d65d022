/*
 * Implements ISMSPlayer over three back ends: HPSClient sessions and HCNetSDK logins, whose stream
 * callbacks feed the Player decoding library, and EZOpenSDK EZPlayer instances that report through
 * a main-looper Handler. Header data opens and configures a Player port in handleHeaderData, and
 * later packets go through inputStreamData to that port. The handles sessionHandle, realHandle,
 * hcUserId and playerPort are shared state where -1 means none, and most start, seek and stop
 * methods are synchronized over them. Snapshot, zoom and audio calls prefer the EZPlayer's port
 * when one exists. Otherwise they, like recording, fisheye and speed calls, need playerPort, which
 * is set only once a header has been decoded.
 */
package hik.common.isms.player;

import android.graphics.SurfaceTexture;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.altelor.GLog;
import com.hikvision.audio.AudioCodecParam;
import com.hikvision.audio.AudioEngine;
import com.hikvision.audio.AudioEngineCallBack;
import com.hikvision.netsdk.ExceptionCallBack;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_COMPRESSION_AUDIO;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;
import com.hikvision.netsdk.NET_DVR_POINT_FRAME;
import com.hikvision.netsdk.NET_DVR_PREVIEWINFO;
import com.hikvision.netsdk.RealPlayCallBack;
import com.hikvision.netsdk.VoiceDataCallBack;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZOpenSDKListener;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZAccessToken;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import hik.common.isms.hpsclient.AbsTime;
import hik.common.isms.hpsclient.AudioParam;
import hik.common.isms.hpsclient.HPSClient;
import hik.common.isms.hpsclient.HPSDataCallback;
import hik.common.isms.hpsclient.HPSVoiceDataCallBack;
import hik.common.isms.player.ISMSPlayerCallback.IVSDrawCallback;
import hik.common.isms.player.ISMSPlayerCallback.OperationCallback;
import hik.common.isms.player.ISMSPlayerCallback.PlayStatusCallback;
import hik.common.isms.player.ISMSPlayerCallback.Status;
import hik.common.isms.player.bean.CorrectType;
import hik.common.isms.player.bean.CustomRect;
import hik.common.isms.player.bean.EZDeviceInfo;
import hik.common.isms.player.bean.HC_DeviceInfo;
import hik.common.isms.player.bean.JPEGData;
import hik.common.isms.player.bean.PTZCmd;
import hik.common.isms.player.bean.PlaceType;
import hik.common.isms.player.bean.PlaybackSpeed;
import hik.common.isms.player.bean.StreamType;
import hik.common.isms.player.util.FileHelper;
import hik.common.isms.player.util.PlayerUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.Player.CYCLE_PARAM;
import org.MediaPlayer.PlayM4.Player.FISHEYE_PARAM;
import org.MediaPlayer.PlayM4.Player.MPFloat;
import org.MediaPlayer.PlayM4.Player.MPInteger;
import org.MediaPlayer.PlayM4.Player.MPRect;
import org.MediaPlayer.PlayM4.Player.MPSystemTime;
import org.MediaPlayer.PlayM4.Player.PTZ_PARAM;
import org.MediaPlayer.PlayM4.Player.SRTRANS_ELEMENT;
import org.MediaPlayer.PlayM4.Player.SRTRANS_PARAM;
import org.MediaPlayer.PlayM4.PlayerCallBack;
import org.MediaPlayer.PlayM4.PlayerCallBack.PlayerDisplayCB;
import org.MediaPlayer.PlayM4.PlayerCallBack.PlayerIVSDrawFunCB;
import org.MediaPlayer.PlayM4.PlayerCallBack.PlayerPreRecordCB;

/**
 * <pre>
 *     desc   : ISMSNetPlayer 实现类
 * </pre>
 */
final class SdkStreamPlayer implements ISMSPlayer {

    private static final String TAG = "ISMSNetPlayer";

    /**
     * 最后一次错误码
     */
    private int lastErrorCode = -1;

    /**
     * HPSClient返回的会话句柄
     */
    private volatile int sessionHandle = -1;

    /**
     * HCNet返回的PlayHandle
     */
    private volatile int realHandle = -1;

    /**
     * HCNet返回的会话ID
     */
    private volatile int hcUserId = -1;

    /**
     * SDK返回的播放端口号
     */
    private volatile int playerPort = -1;

    /**
     * HCNet语音对讲句柄
     */
    private volatile int voiceComHandle = -1;

    /**
     * HPS语音对讲会话句柄
     */
    private volatile int voiceTalkSession = -1;

    /**
     * Player返回的鱼眼矫正端口号
     */
    private int fishEyePort = -1;

    /**
     * 标识录音数据的发送方式：33 通过HPS会话发送，34 通过HCNet发送
     */
    private int voiceDataType = 33;

    /**
     * 保存视频头数据
     */
    private byte[] lastHeaderData = null;

    /**
     * 智能渲染开关
     */
    private boolean smartDetectEnabled = false;

    /**
     * 硬解码开关
     */
    private boolean hardDecodeEnabled = false;

    /**
     * 视频容器
     */
    private SurfaceTexture surfaceTexture = null;

    /**
     * 录像输出流
     */
    private FileOutputStream fileOutputStream = null;
    /**
     * 录像路径
     */
    private File recordFile = null;
    /**
     * 开启本地录像后，则为true
     */
    private boolean recording = false;
    /**
     * OSD时间查询时使用的
     */
    private Calendar osdCalendar = null;
    /**
     * 获取系统时间的结构体
     */
    private Player.MPSystemTime osdTime = null;
    /**
     * 码流解密秘钥
     */
    private String secretKey;
    /**
     * 鱼眼标识
     */
    private boolean fishEyeEnabled;
    /**
     * 鱼眼矫正参数
     */
    private Player.FISHEYE_PARAM fishEyeParam;
    /**
     * 矫正方式
     */
    @CorrectType
    private int fishEyeType;

    /**
     * 用于AudioEngineSDK计算出来的，用于扬声器播放的声音
     */
    private AudioEngine audioEngine;
    /**
     * 保存播放地址，用户seek时使用
     */
    private String playbackUrl;
    /**
     * 保存回放结束时间，用户seek时使用
     */
    private String playbackEndTime;
    /**
     * 保存回放结束时间，用户seek时使用
     */
    private AbsTime endTime;
    /**
     * 回放结束回调标识
     */
    private boolean finishCallbackFlag = false;

    /**
     * 获取画面方向的 时候需要传入
     */
    private PTZ_PARAM ptzParamOrg = null;
    /**
     * 获取画面方向的 时候需要传入
     */
    private PTZ_PARAM ptzParamNew = null;
    /**
     * 获取画面方向的 时候需要传入
     */
    private MPFloat ptzZoomValue = null;
    /**
     * 获取画面方向的 时候需要传入
     */
    private MPFloat ptzWideValue = null;

    /**
     * 当前回放速度
     */
    @PlaybackSpeed
    private int playbackSpeed = 0;

    /**
     * 当前萤石回放速度
     */
    private int ezPlaybackSpeed;

    /**
     * 当前屏幕的宽，高(鱼眼PTZ用)
     */
    private int screenWidth = 0;
    private int screenHeight = 0;

    /**
     * 是否显示第一帧的回调标识
     */
    private boolean displayReported;

    /**
     * Running byte count of every packet passed to inputStreamData, across all sessions and
     * devices. It is only ever increased, nothing in this class resets it, and getTotalTraffic
     * returns it unchanged.
     */
    private long totalTraffic;

    /**
     * Main-looper Handler built by createEzHandler on the first EZ start and reused until
     * stopRealPlayEZ or stopPlaybackEZ clears it. The callbacks captured when it was created keep
     * receiving events even if a later start passes different ones.
     */
    private Handler ezHandler = null;
    /**
     * The single EZPlayer in use. While it is non-null, enableAudio, the digital zoom calls,
     * getJPEGData and the capture calls use its play port instead of playerPort.
     */
    private EZPlayer ezPlayer = null;
    /**
     * Cleared when an EZ start failure, playback failure or exception message arrives. The delayed
     * SUCCESS reports check it when they run, so a failure inside the 500 ms delay suppresses the
     * success report. Each EZ start and stop sets it back to true.
     */
    private boolean ezReady = true;
    /**
     * 萤石回放结束回调标识
     */
    private boolean ezPlaybackEnd = false;

    /**
     * Single worker thread for feedVoiceData, so received voice buffers reach
     * AudioEngine.inputData one at a time, in the order they were submitted, away from the
     * callback that delivered them.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();

    @Override
    public int getLastError() {
        // Returns whatever the last failing step stored: an HPSClient error, a Player or HCNet
        // error passed through ErrorCodeConverter, a raw AudioEngine return value, or -1 when
        // createSession failed.
        return lastErrorCode;
    }

    ///////////////////////////////////共用接口////////////////////////////////

    @Override
    public void setSurfaceTexture(SurfaceTexture surface) {
        // Stored for later playEx, fisheye and zoom calls and for EZPlayer.setSurfaceEx. A null
        // surface throws NullPointerException here rather than failing later inside the decoder.
        this.surfaceTexture = requireNonNull(surface, "SurfaceTexture is null");
    }

    @Override
    public void setSecretKey(String secretKey) {
        // Read only when a header is handled, where a non-empty key is applied to the new port.
        // stopPlay clears it, so it has to be set again before each HPS start that needs
        // decryption.
        this.secretKey = secretKey;
    }

    @Override
    public void setHardDecodePlay(boolean enableHardDecode) {
        // Takes effect on the next port opened by handleHeaderData. releasePlayerPort turns hard
        // decoding off on the old port but keeps this flag for the next one.
        hardDecodeEnabled = enableHardDecode;
    }

    @Override
    public void setSmartDetect(boolean smartDetectEnabled) {
        // handleHeaderData reads this to switch private-data rendering on or off. A change
        // therefore applies to the next header and not to a port that is already running.
        this.smartDetectEnabled = smartDetectEnabled;
    }

    @Override
    public void setIVSDrawCallback(IVSDrawCallback ivsDrawCallback) {
        // Forwarded to the decoder only when smart detection is on and this was set before the
        // header arrived.
        this.ivsDrawCallback = ivsDrawCallback;
    }

    @Override
    public synchronized boolean startRealPlay(@NonNull String rtspUrl, @Nullable String rtspToken, @Nullable PlayStatusCallback playStatusCallback) {
        // A null or empty URL throws NullPointerException from requireNonEmpty instead of
        // returning false.
        requireNonEmpty(rtspUrl, "startRealPlay failed! liveRtspUrl is null");

        //当前存在视频播放时，先释放此视频
        if (-1 != sessionHandle) {
            GLog.i(TAG, "Current SessionHandle :" + sessionHandle + "--->Release this SessionHandle that is previewing........................");
            // stopPlay also ends local recording, frees the decode port and clears lastHeaderData,
            // so the new session's first header is never skipped as a duplicate.
            stopPlay();
        }

        //请求码流，返回SessionHandle(SDK返回的会话ID)
        sessionHandle = HPSClient.getIns().createSession();
        // createSession reports failure only as -1, so the stored error is -1 rather than an SDK
        // code.
        if (-1 == sessionHandle) {
            lastErrorCode = -1;
            GLog.e(TAG, "startRealPlay failed! createSession() ErrorCode=" + lastErrorCode);
            return false;
        }

        //通过会话ID，调用SDK提供的方法startRealPlay初始化
        if (!startHpsRealPlay(sessionHandle, rtspUrl, rtspToken, 0, playStatusCallback)) {
            // Live play passes stream mode 0 through to handleHeaderData. On failure the SDK error
            // is read before destroySession, and sessionHandle goes back to -1 so later calls see
            // no session.
            lastErrorCode = HPSClient.getIns().getLastError(sessionHandle);
            GLog.e(TAG, "startRealPlay failed! SessionHandle=" + sessionHandle + "," + "startRealPlay() ErrorCode=" + Integer.toHexString(lastErrorCode));
            HPSClient.getIns().destroySession(sessionHandle);
            sessionHandle = -1;
            return false;
        }

        // Success only means the request was accepted. Video appears after the header callback
        // opens a port, and SUCCESS reaches playStatusCallback on the first displayed frame.
        GLog.i(TAG, "startRealPlay success! SessionHandle=" + sessionHandle);
        return true;
    }

    @Override
    public synchronized boolean changeStream(@NonNull String liveUrl, @Nullable String secretToken, @Nullable PlayStatusCallback playStatusCallback) {
        requireNonEmpty(liveUrl, "changeStream failed! liveRtspUrl is null");

        //当前没有预览时，视频切换无效
        int curPort = playerPort;
        // The current port is kept and the new session feeds the same decoder, so switching needs
        // a port already opened by an earlier header.
        if (-1 == curPort) {
            GLog.i(TAG, "Current PlayerPort is -1, changeStream invalid!");
            return false;
        }

        //生成新的会话
        int newSessionHandle = HPSClient.getIns().createSession();
        // The new session starts before the old one is released, so the old stream keeps playing
        // until the new one is accepted. If the new session's header equals lastHeaderData it is
        // skipped and its packets go straight into the current port; a different header reopens
        // the port.
        if (-1 == newSessionHandle) {
            lastErrorCode = -1;
            GLog.e(TAG, "startPlaybackEx failed! createSession() ErrorCode=" + lastErrorCode);
            return false;
        }
        // 使用新会话继续播放现在的视频
        if (!startHpsRealPlay(newSessionHandle, liveUrl, secretToken, 0, playStatusCallback)) {
            // On failure only the new session is destroyed; the old session and port go on
            // playing.
            lastErrorCode = HPSClient.getIns().getLastError(newSessionHandle);
            GLog.e(TAG, "startRealPlay failed! SessionHandle=" + newSessionHandle + "," + "startRealPlay() ErrorCode=" + Integer.toHexString(lastErrorCode));
            HPSClient.getIns().destroySession(newSessionHandle);
            return false;
        }
        //需要重新设置DisP_CB
        if (!setDisplayCallback(curPort, playStatusCallback)) {
            // Re-registering the display callback resets displayReported, so SUCCESS fires again
            // on the first frame after the switch. If registration fails, the new session is
            // dropped and stopPlay tears down the old session and the port.
            lastErrorCode = Player.getInstance().getLastError(curPort);
            lastErrorCode = ErrorCodeConverter.toNetErrorCode(lastErrorCode);
            GLog.e(TAG, "handleHeaderData failed! Port=" + curPort + " ,setDisplayCB() ErrorCode is = " + lastErrorCode);
            HPSClient.getIns().stop(newSessionHandle);
            HPSClient.getIns().destroySession(newSessionHandle);
            stopPlay();
            return false;
        }

        // 切换视频结束,释放原会话
        releaseSession();

        // releaseSession acts on the field, so the old handle is released before the field takes
        // the new one. releaseSession also clears finishCallbackFlag, letting the new session
        // report FINISH once.
        sessionHandle = newSessionHandle;

        GLog.i(TAG, "changeStream success! SessionHandle=" + sessionHandle);
        return true;
    }

    /**
     * 返回节点：createSession()-->playbackByTime()
     *
     * @return boolean
     */
    @Override
    public synchronized boolean startPlayback(@NonNull String playbackUrl, @Nullable String playbackToken, @NonNull AbsTime startTime, @NonNull AbsTime endTime, PlayStatusCallback playStatusCallback) {
        requireNonEmpty(playbackUrl, "startPlayback failed!  playbackUrl is null");
        requireNonNull(startTime, "startPlayback failed!  start time is null");

        //当前存在视频播放时，先释放此视频
        if (-1 != sessionHandle) {
            GLog.i(TAG, "Current SessionHandle :" + sessionHandle + "--->Stop this SessionHandle that is playbacking........................");
            // Any running session, port and recording are torn down first, which also resets speed
            // and clears the decryption key.
            stopPlay();
        }

        //请求码流，返回SessionHandle(SDK返回的会话ID)
        sessionHandle = HPSClient.getIns().createSession();
        if (-1 == sessionHandle) {
            lastErrorCode = -1;
            GLog.e(TAG, "startPlayback failed! createSession() ErrorCode=" + lastErrorCode);
            return false;
        }

        //通过会话ID，调用SDK提供的方法playbackByTime
        if (!startHpsPlaybackByTime(sessionHandle, playbackUrl, playbackToken, startTime, endTime, 1, playStatusCallback)) {
            // Playback passes stream mode 1 to the decoder port, where live play uses mode 0. On
            // failure the session is destroyed and sessionHandle returns to -1.
            lastErrorCode = HPSClient.getIns().getLastError(sessionHandle);
            GLog.e(TAG, "startPlayback failed! SessionHandle=" + sessionHandle + "," + "playbackByTime() ErrorCode=" + Integer.toHexString(lastErrorCode));
            HPSClient.getIns().destroySession(sessionHandle);
            sessionHandle = -1;
            return false;
        }
        //保存地址，用于 seek的时候 使用
        this.playbackUrl = playbackUrl;
        // seekAbsPlayback reopens playbackUrl from a new start up to this endTime, so both are
        // saved only after the session has started. stopPlay clears them.
        this.endTime = endTime;
        GLog.i(TAG, "startPlayback success! SessionHandle=" + sessionHandle);
        return true;
    }

    /**
     * 返回节点：createSession()-->playbackByTimeEx()
     *
     * @return boolean
     */
    @Override
    public synchronized boolean startPlaybackEx(@NonNull String playbackUrl, @Nullable String playbackToken, @NonNull String startTime, @NonNull String endTime, PlayStatusCallback playStatusCallback) {
        requireNonEmpty(playbackUrl, "startPlaybackEx failed!  playbackUrl is null");
        requireNonNull(startTime, "startPlaybackEx failed!  start time is null");

        //当前存在视频播放时，先释放此视频
        if (-1 != sessionHandle) {
            GLog.i(TAG, "Current SessionHandle :" + sessionHandle + "--->Stop this SessionHandle that is playbacking........................");
            stopPlay();
        }

        //请求码流，返回SessionHandle(SDK返回的会话ID)
        sessionHandle = HPSClient.getIns().createSession();
        if (-1 == sessionHandle) {
            lastErrorCode = -1;
            GLog.e(TAG, "startPlaybackEx failed! createSession() ErrorCode=" + lastErrorCode);
            return false;
        }
        //通过会话ID，调用SDK提供的方法playbackByTimeEx
        if (!startHpsPlaybackByTimeEx(sessionHandle, playbackUrl, playbackToken, startTime, endTime, 1, playStatusCallback)) {
            // Same flow as startPlayback but with time strings and playbackByTimeEx. The end
            // string goes into playbackEndTime, which seekAbsPlaybackEx reads instead of endTime.
            lastErrorCode = HPSClient.getIns().getLastError(sessionHandle);
            GLog.e(TAG, "startPlaybackEx failed! SessionHandle=" + sessionHandle + "," + "playbackByTimeEx() ErrorCode=" + Integer.toHexString(lastErrorCode));
            HPSClient.getIns().destroySession(sessionHandle);
            sessionHandle = -1;
            return false;
        }

        this.playbackUrl = playbackUrl;
        this.playbackEndTime = endTime;
        GLog.i(TAG, "startPlayback success! SessionHandle=" + sessionHandle);
        return true;
    }

    /**
     * * 返回节点：NET_DVR_SetExceptionCallBack-->NET_DVR_Login_V30-->NET_DVR_RealPlay_V40
     *
     * @return boolean
     */
    @Override
    public synchronized boolean startRealPlayDE(@NonNull HC_DeviceInfo deviceInfo, PlayStatusCallback playStatusCallback, OperationCallback operationCallback) {
        requireNonNull(deviceInfo, "startRealPlayDE fail! HC_DeviceInfo is null");

        //当前存在视频播放时，先释放此视频
        if (-1 != realHandle) {
            GLog.i(TAG, "Current SessionHandle :" + sessionHandle + "--->Release this SessionHandle that is previewing........................");
            // Only realHandle decides whether an earlier device preview is stopped. stopPlayDE
            // stops it, logs out and frees the decode port.
            stopPlayDE();
        }
        //设备异常回调
        if (!setHcExceptionCallback(playStatusCallback, operationCallback)) {
            // The exception callback is registered with HCNetSDK on every start. It compares
            // against the hcUserId and realHandle fields at delivery time, so it follows whichever
            // login and preview are current.
            lastErrorCode = HCNetSDK.getInstance().NET_DVR_GetLastError();
            lastErrorCode = ErrorCodeConverter.toPlayErrorCode(lastErrorCode);

            GLog.e(TAG, "startRealPlayDE fail! NET_DVR_SetExceptionCallBack() ErrorCode=" + lastErrorCode);
            return false;
        }
        //用户登入
        NET_DVR_DEVICEINFO_V30 deviceInfo_v30 = new NET_DVR_DEVICEINFO_V30();
        // HCNet errors here go through toPlayErrorCode, while Player errors elsewhere in this
        // class go through toNetErrorCode.
        hcUserId = HCNetSDK.getInstance().NET_DVR_Login_V30(deviceInfo.deviceIp, deviceInfo.devicePort, deviceInfo.deviceUsername, deviceInfo.devicePassword, deviceInfo_v30);
        if (-1 == hcUserId) {
            lastErrorCode = HCNetSDK.getInstance().NET_DVR_GetLastError();
            lastErrorCode = ErrorCodeConverter.toPlayErrorCode(lastErrorCode);
            GLog.e(TAG, "startRealPlayDE fail! NET_DVR_Login_V30() ErrorCode=" + lastErrorCode);
            return false;
        }
        //创建通道
        NET_DVR_PREVIEWINFO previewinfo = new NET_DVR_PREVIEWINFO();
        // Besides the channel, only blocking mode and stream type are set. MAIN_STREAM_HIGH maps
        // to 0, both sub streams map to 1, and any other StreamType leaves dwStreamType at its
        // default.
        previewinfo.bBlocked = 0;
        previewinfo.lChannel = deviceInfo.channelNum;
        switch (deviceInfo.streamType) {
            case MAIN_STREAM_HIGH:
                previewinfo.dwStreamType = 0;
                break;
            case SUB_STREAM_STANDARD:
                previewinfo.dwStreamType = 1;
                break;
            case SUB_STREAM_LOW:
                previewinfo.dwStreamType = 1;
                break;
            default:
        }
        // The data callback compares against the realHandle field, which is still -1 until this
        // assignment, so packets delivered before NET_DVR_RealPlay_V40 returns are ignored.
        realHandle = startHcRealPlay(playStatusCallback, previewinfo);
        if (-1 == realHandle) {
            lastErrorCode = HCNetSDK.getInstance().NET_DVR_GetLastError();
            lastErrorCode = ErrorCodeConverter.toPlayErrorCode(lastErrorCode);
            GLog.e(TAG, "startRealPlayDE fail! NET_DVR_RealPlay_V40() ErrorCode=" + lastErrorCode);
            // The login is undone on failure so hcUserId is not left holding a session with no
            // preview.
            HCNetSDK.getInstance().NET_DVR_Logout_V30(hcUserId);
            hcUserId = -1;
            return false;
        }

        GLog.i(TAG, "startRealPlayDE success! HC_NET_UserId=" + hcUserId + "<----->RealHandle=" + realHandle);
        return true;
    }

    @Override
    public synchronized void startRealPlayEZ(EZDeviceInfo ezDeviceInfo, final PlayStatusCallback playStatusCallback, OperationCallback operationCallback) {
        //必须的参数是否为空
        requireNonNull(EZOpenSDK.getInstance(), "EZOpenSDK is not init");
        // A missing SDK, token or device info throws NullPointerException. An ezPlayer from an
        // earlier start is overwritten without being released here, so callers stop it first.
        requireNonNull(EZOpenSDK.getInstance().getEZAccessToken(), "EZOpenSDK do not have AccessToken");
        requireNonNull(ezDeviceInfo, "ezDeviceInfo is null ");

        // The handler is built only when none exists, so the callbacks passed to the first start
        // are kept until a stop clears ezHandler.
        if (null == ezHandler) {
            ezHandler = createEzHandler(playStatusCallback, operationCallback);
        }

        ezPlayer = EZOpenSDK.getInstance().createPlayer(ezDeviceInfo.deviceSerial, ezDeviceInfo.channelNum);
        // A null player is reported synchronously as FAILED with code 400001, and the method
        // returns without starting anything.
        if (null == ezPlayer) {
            if (null != playStatusCallback) {
                playStatusCallback.onPlayStatus(Status.FAILED, 400001);
            }
            return;
        }
        // Reset before starting so a failure flag from an earlier session cannot suppress this
        // session's delayed SUCCESS.
        ezReady = true;
        //预览加密需要的密钥
        ezPlayer.setPlayVerifyCode(ezDeviceInfo.verifyCode);
        //设置消息回调句柄
        ezPlayer.setHandler(ezHandler);
        //设置预览界面
        ezPlayer.setSurfaceEx(surfaceTexture);
        //开始预览
        ezPlayer.startRealPlay();
    }

    @Override
    public boolean changeStreamEZ(EZDeviceInfo ezDeviceInfo) throws BaseException {
        //必须的参数是否为空
        requireNonNull(EZOpenSDK.getInstance(), "EZOpenSDK is not init");
        // Does not touch ezPlayer; it asks EZOpenSDK by serial and channel, mapping the StreamType
        // through toVideoLevel, and lets any BaseException from the SDK propagate.
        requireNonNull(EZOpenSDK.getInstance().getEZAccessToken(), "EZOpenSDK do not have AccessToken");
        requireNonNull(ezDeviceInfo, "ezDeviceInfo is null ");

        //设置码流
        return EZOpenSDK.getInstance().setVideoLevel(ezDeviceInfo.deviceSerial, ezDeviceInfo.channelNum, toVideoLevel(ezDeviceInfo.streamType));
    }

    @Override
    public synchronized boolean stopPlay() {
        // Recording is stopped first, while playerPort is still valid, because stopRecord needs
        // the port to unregister the pre-record callback.
        if (recording) {
            GLog.i(TAG, "Current SessionHandle :" + sessionHandle + "--->This player stopping record........................");
            stopRecord();
        }
        // 释放会话
        releaseSession();
        // 关闭流，释放解码端口
        releasePlayerPort();
        // Speed, key, URL, end times and the cached header are reset, so the next start neither
        // inherits the old speed nor skips its first header as a duplicate.
        playbackSpeed = 0;
        ezPlaybackSpeed = 0;
        secretKey = null;
        playbackUrl = "";
        playbackEndTime = null;
        endTime = null;
        lastHeaderData = null;
        return true;
    }

    @Override
    public synchronized boolean stopPlayDE() {
        if (recording) {
            GLog.i(TAG, "Current SessionHandle :" + sessionHandle + "--->This player stopping record........................");
            stopRecord();
        }
        // 释放通道
        releaseHcRealPlay();
        // 关闭流，释放解码端口
        releasePlayerPort();

        // Returns true even when no preview or port existed, since both release helpers just log
        // and return false. Unlike stopPlay, speed, key and cached header stay as they were.
        return true;
    }

    @Override
    public synchronized boolean stopRealPlayEZ() {
        //当前没有预览时，EZPlayer 为空
        if (null == ezPlayer) {
            GLog.i(TAG, "Current EZPlayer is null, stopRealPlay invalid!");
            return false;
        }
        // Local recording is ended before the player is stopped and released, so the EZPlayer
        // still exists when stopLocalRecord runs.
        if (recording) {
            GLog.i(TAG, "This EZPlayer stopping record........................");
            stopRecordEZ();
            recording = false;
        }
        // 停止预览
        ezPlayer.stopRealPlay();
        //清除预览界面
        ezPlayer.setSurfaceEx(null);
        //释放播放资源
        ezPlayer.release();
        //释放player
        EZOpenSDK.getInstance().releasePlayer(ezPlayer);

        // Clearing ezHandler makes the next start build a fresh Handler with its own callbacks,
        // and ezReady returns to true for that start.
        ezPlayer = null;
        ezHandler = null;
        ezReady = true;

        return true;
    }

    @Override
    public boolean startPlaybackEZ(EZDeviceInfo ezDeviceInfo, Calendar startTime, Calendar endTime, boolean isDeviceRecord, PlayStatusCallback playStatusCallback) {
        //必须的参数是否为空
        requireNonNull(EZOpenSDK.getInstance(), "EZOpenSDK is not init");
        requireNonNull(EZOpenSDK.getInstance().getEZAccessToken(), "EZOpenSDK do not have AccessToken");
        requireNonNull(ezDeviceInfo, "ezDeviceInfo is null ");

        if (null == ezHandler) {
            ezHandler = createEzHandler(playStatusCallback, null);
        }

        // As in startRealPlayEZ, an earlier ezPlayer is overwritten without release. A handler
        // built here has no OperationCallback, so stream-level result messages are not reported
        // through it.
        ezPlayer = EZOpenSDK.getInstance().createPlayer(ezDeviceInfo.deviceSerial, ezDeviceInfo.channelNum);
        if (null == ezPlayer) {
            if (null != playStatusCallback) {
                playStatusCallback.onPlayStatus(Status.FAILED, 400001);
            }
            return false;
        }
        // Cleared failure flag for the new playback, so its delayed SUCCESS can run.
        ezReady = true;
        //回放加密需要的密钥
        ezPlayer.setPlayVerifyCode(ezDeviceInfo.verifyCode);
        //设置回调句柄
        ezPlayer.setHandler(ezHandler);
        //设置预览界面
        ezPlayer.setSurfaceEx(surfaceTexture);
        //开始回放
        if (isDeviceRecord) {
            //设备回放
            EZDeviceRecordFile timeInfo = new EZDeviceRecordFile();
            // Device playback wraps the time range in an EZDeviceRecordFile and cloud playback in
            // an EZCloudRecordFile. Returning true only means startPlayback was called; success or
            // failure arrives later as handler messages.
            timeInfo.setStartTime(startTime);
            timeInfo.setStopTime(endTime);
            ezPlayer.startPlayback(timeInfo);
        } else {
            //云端回放
            EZCloudRecordFile cloudRecordFile = new EZCloudRecordFile();
            cloudRecordFile.setStartTime(startTime);
            cloudRecordFile.setStopTime(endTime);
            cloudRecordFile.setEncryption("");
            ezPlayer.startPlayback(cloudRecordFile);
        }
        return true;
    }

    @Override
    public synchronized boolean stopPlaybackEZ() {
        //当前没有预览时，EZPlayer 为空
        if (null == ezPlayer) {
            GLog.i(TAG, "Current EZPlayer is null, stopPlayback invalid!");
            return false;
        }
        // 如果正在录像中,先停止录像,再停止播放
        if (recording) {
            GLog.i(TAG, "This EZPlayer stopping record........................");
            stopRecordEZ();
            recording = false;
        }
        // 停止回放
        ezPlayer.stopPlayback();
        //清除预览界面
        ezPlayer.setSurfaceEx(null);
        //释放播放资源
        ezPlayer.release();
        //释放player
        EZOpenSDK.getInstance().releasePlayer(ezPlayer);

        // Same teardown as stopRealPlayEZ but ending playback; the next EZ start builds a new
        // handler.
        ezPlayer = null;
        ezHandler = null;
        ezReady = true;
        return true;
    }

    @Override
    @PlaybackSpeed
    public int getPlaybackSpeedEZ() {
        // Returns 0 with no player, otherwise the last speed accepted by either EZ speed setter,
        // since both share ezPlaybackSpeed.
        if (null == ezPlayer) {
            return 0;
        }
        return ezPlaybackSpeed;
    }

    @Override
    public boolean setPlaybackSpeedEZ(@PlaybackSpeed int speed) {
        //当前没有预览时，EZPlayer 为空
        if (null == ezPlayer) {
            GLog.i(TAG, "Current EZPlayer is null, stopPlayback invalid!");
            return false;
        }
        // An unchanged speed returns true without calling the SDK. The comparison uses the value
        // stored by either setter.
        if (speed == ezPlaybackSpeed) {
            return true;
        }
        boolean result = false;
        // Each level doubles the rate: 0 maps to RATE_1, 1 to RATE_2, 2 to RATE_4, 3 to RATE_8 and
        // 4 to RATE_16. Any other value leaves result false.
        switch (speed) {
            case 0:
                result = ezPlayer.setPlaybackRate(EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_1);
                break;
            case 1:
                result = ezPlayer.setPlaybackRate(EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_2);
                break;
            case 2:
                result = ezPlayer.setPlaybackRate(EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_4);
                break;
            case 3:
                result = ezPlayer.setPlaybackRate(EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_8);
                break;
            case 4:
                result = ezPlayer.setPlaybackRate(EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_16);
                break;
            default:
                break;
        }
        // The speed is stored only when the SDK accepted it, so a rejected call leaves
        // getPlaybackSpeedEZ on the old value.
        if (result) {
            ezPlaybackSpeed = speed;
        }
        return result;
    }

    @Override
    public boolean setCloudPlaybackSpeedEZ(int speed) {
        //当前没有预览时，EZPlayer 为空
        if (null == ezPlayer) {
            GLog.i(TAG, "Current EZPlayer is null, stopPlayback invalid!");
            return false;
        }
        // Shares ezPlaybackSpeed with setPlaybackSpeedEZ, so a level set by one counts as
        // unchanged for the other.
        if (speed == ezPlaybackSpeed) {
            return true;
        }
        boolean result = false;
        // Cloud rates have no case for 1, so speed 1 returns false. 0 maps to RATE_1, and 2, 3, 4
        // and 5 map to RATE_4, RATE_8, RATE_16 and RATE_32.
        switch (speed) {
            case 0:
                result = ezPlayer.setCloudPlaybackRate(EZConstants.EZCloudPlaybackRate.EZ_CLOUD_PLAYBACK_RATE_1);
                break;
            case 2:
                result = ezPlayer.setCloudPlaybackRate(EZConstants.EZCloudPlaybackRate.EZ_CLOUD_PLAYBACK_RATE_4);
                break;
            case 3:
                result = ezPlayer.setCloudPlaybackRate(EZConstants.EZCloudPlaybackRate.EZ_CLOUD_PLAYBACK_RATE_8);
                break;
            case 4:
                result = ezPlayer.setCloudPlaybackRate(EZConstants.EZCloudPlaybackRate.EZ_CLOUD_PLAYBACK_RATE_16);
                break;
            case 5:
                result = ezPlayer.setCloudPlaybackRate(EZConstants.EZCloudPlaybackRate.EZ_CLOUD_PLAYBACK_RATE_32);
                break;
            default:
                break;
        }
        if (result) {
            ezPlaybackSpeed = speed;
        }
        return result;
    }

    @Override
    public synchronized boolean seekAbsPlayback(@NonNull final AbsTime seekTime, String playbackToken, @NonNull final PlayStatusCallback playStatusCallback) {

        requireNonNull(seekTime, "seekTime is null");
        //没有播放时，设置播放位置无效
        int curPort = playerPort;
        // Seeking needs a decode port, because the new session is fed into the same port rather
        // than opening a fresh one.
        if (-1 == curPort) {
            GLog.i(TAG, "Current PlayerPort is -1, setPlaybackPos invalid!");
            return false;
        }

        //生成新的会话
        int newSessionHandle = HPSClient.getIns().createSession();
        if (-1 == newSessionHandle) {
            lastErrorCode = -1;
            GLog.e(TAG, "seekAbsPlayback failed! createSession() ErrorCode=" + lastErrorCode);
            return false;
        }
        // 根据新的播放地址重新申请
        if (!startHpsPlaybackByTime(newSessionHandle, playbackUrl, playbackToken, seekTime, endTime, 1, playStatusCallback)) {
            // The seek reopens playbackUrl from seekTime to the stored endTime, both fields saved
            // by startPlayback. On failure only the new session is destroyed and the old one keeps
            // playing.
            lastErrorCode = HPSClient.getIns().getLastError(newSessionHandle);
            GLog.e(TAG, "seekAbsPlayback failed! SessionHandle=" + newSessionHandle + "," + "playbackByTimeEx() ErrorCode=" + Integer.toHexString(lastErrorCode));
            HPSClient.getIns().destroySession(newSessionHandle);
            return false;
        }
        //需要重新设置DisP_CB
        if (!setDisplayCallback(curPort, playStatusCallback)) {
            // As in changeStream, re-registering resets displayReported so SUCCESS is reported
            // again on the first frame after the seek. If it fails, everything is torn down.
            lastErrorCode = Player.getInstance().getLastError(curPort);
            lastErrorCode = ErrorCodeConverter.toNetErrorCode(lastErrorCode);
            GLog.e(TAG, "handleHeaderData failed! Port=" + curPort + " ,setDisplayCB() ErrorCode is = " + lastErrorCode);
            HPSClient.getIns().stop(newSessionHandle);
            HPSClient.getIns().destroySession(newSessionHandle);
            stopPlay();
            return false;
        }

        // 释放原会话
        releaseSession();
        // 重置端口
        Player.getInstance().resetSourceBuffer(curPort);

        // The old session is released and resetSourceBuffer drops whatever the port had buffered
        // before the field switches to the new handle.
        sessionHandle = newSessionHandle;

        GLog.i(TAG, "seekAbsPlayback success! SessionHandle=" + sessionHandle + ", PlayerPort=" + playerPort);
        return true;
    }

    @Override
    public synchronized boolean seekAbsPlaybackEx(@NonNull String seekTime, String playbackToken, @NonNull final PlayStatusCallback playStatusCallback) {

        requireNonNull(seekTime, "seekTime is null");
        //没有播放时，设置播放位置无效
        int curPort = playerPort;
        if (-1 == curPort) {
            GLog.i(TAG, "Current PlayerPort is -1, setPlaybackPos invalid!");
            return false;
        }
        // 释放原会话
        releaseSession();
        // 重置端口
        Player.getInstance().resetSourceBuffer(curPort);

        //生成新的会话
        sessionHandle = HPSClient.getIns().createSession();
        // Here the old session is released and the buffer reset before the new session exists, the
        // reverse of seekAbsPlayback. If creating or starting the new one fails, sessionHandle is
        // -1 while playerPort stays open.
        if (-1 == sessionHandle) {
            lastErrorCode = -1;
            GLog.e(TAG, "seekAbsPlayback failed! createSession() ErrorCode=" + lastErrorCode);
            return false;
        }
        // 根据新的播放地址重新申请
        if (!startHpsPlaybackByTimeEx(sessionHandle, playbackUrl, playbackToken, seekTime, playbackEndTime, 1, playStatusCallback)) {
            // Uses playbackUrl and playbackEndTime saved by startPlaybackEx; the new session is
            // destroyed and sessionHandle reset on failure.
            lastErrorCode = HPSClient.getIns().getLastError(sessionHandle);
            GLog.e(TAG, "seekAbsPlayback failed! SessionHandle=" + sessionHandle + "," + "playbackByTimeEx() ErrorCode=" + Integer.toHexString(lastErrorCode));
            HPSClient.getIns().destroySession(sessionHandle);
            sessionHandle = -1;
            return false;
        }
        //需要重新设置DisP_CB
        if (!setDisplayCallback(curPort, playStatusCallback)) {
            // stopPlay releases the new session and the port together, since sessionHandle already
            // holds the new handle.
            lastErrorCode = Player.getInstance().getLastError(curPort);
            lastErrorCode = ErrorCodeConverter.toNetErrorCode(lastErrorCode);
            GLog.e(TAG, "handleHeaderData failed! Port=" + curPort + " ,setDisplayCB() ErrorCode is = " + lastErrorCode);
            stopPlay();
            return false;
        }

        GLog.i(TAG, "seekAbsPlayback success! SessionHandle=" + sessionHandle + ", PlayerPort=" + playerPort);
        return true;
    }

    @Override
    public synchronized boolean seekPlaybackEZ(Calendar calendar) {
        if (null == ezPlayer) {
            GLog.e(TAG, "EZPlayer seekPlayback failed, mEZPlayer is null");
            return false;
        }
        // The Calendar is passed to the EZPlayer as given; with no player the call logs and
        // returns false.
        return ezPlayer.seekPlayback(calendar);
    }

    @Override
    public boolean pause() {
        //当前处于非播放状态时，暂停播放无效
        int curPort = playerPort;
        // Both a session and a port are required, since pausing acts on the server stream and on
        // the local decoder.
        if (-1 == sessionHandle || -1 == curPort) {
            GLog.i(TAG, "Current SessionHandle or PlayerPort is -1, pause invalid!");
            return false;
        }

        //通知服务器，暂停发流
        if (!HPSClient.getIns().pause(sessionHandle)) {
            // A server-side pause failure is only logged and stored; the local decoder is still
            // paused.
            lastErrorCode = HPSClient.getIns().getLastError(sessionHandle);
            GLog.e(TAG, "pause fail!" + " SessionHandle=" + sessionHandle + ",playerPort=" + curPort + "pause() ErrorCode=" + Integer.toHexString(lastErrorCode));
        }

        //本地暂停解码
        if (!Player.getInstance().pause(curPort, 1)) {
            // Player.pause with 1 pauses decoding; resume makes the same call with 0.
            lastErrorCode = Player.getInstance().getLastError(curPort);
            lastErrorCode = ErrorCodeConverter.toNetErrorCode(lastErrorCode);
            GLog.e(TAG, "pause fail!" + " SessionHandle=" + sessionHandle + ",playerPort=" + curPort + "pause() ErrorCode=" + lastErrorCode);
        }

        GLog.i(TAG, "Player pausing play! SessionHandle=" + sessionHandle + "----playerPort=" + curPort);
        // Returns true whenever both handles exist, even if either pause call failed; getLastError
        // then holds the last failing code.
        return true;
    }

    @Override
    public boolean pauseEZ() {
        if (ezPlayer == null) {
            GLog.e(TAG, "EZPlayer pause failed ,EZPlayer is null");
            return false;
        }
        return ezPlayer.pausePlayback();
    }

    @Override
    public boolean resume() {
        //当前处于非播放状态时，恢复播放无效
        int curPort = playerPort;
        if (-1 == sessionHandle || -1 == curPort) {
            GLog.i(TAG, "Current SessionHandle or PlayerPort is -1, resume invalid!");
            return false;
        }

        //继续播放
        if (!HPSClient.getIns().resume(sessionHandle)) {
            // Mirrors pause: each failure is logged and stored in lastErrorCode, but the method
            // still returns true.
            lastErrorCode = HPSClient.getIns().getLastError(sessionHandle);
            GLog.e(TAG, "Player resume fail!" + " SessionHandle=" + sessionHandle + ",playerPort=" + curPort + "resume() ErrorCode=" + Integer.toHexString(lastErrorCode));
        }

        //解码器继续播放
        if (!Player.getInstance().pause(curPort, 0)) {
            // The same Player.pause call with 0 lets the decoder continue.
            lastErrorCode = Player.getInstance().getLastError(curPort);
            lastErrorCode = ErrorCodeConverter.toNetErrorCode(lastErrorCode);
            GLog.e(TAG, "Player resume fail!" + " SessionHandle=" + sessionHandle + ",playerPort=" + curPort + "resume() ErrorCode=" + lastErrorCode);
        }

        GLog.i(TAG, "Player resume play! SessionHandle=" + sessionHandle + "----playerPort=" + curPort);
        return true;
    }

    @Override
    public boolean resumeEZ() {
        if (ezPlayer == null) {
            GLog.e(TAG, "EZPlayer resume failed ,EZPlayer is null");
            return false;
        }
        return ezPlayer.resumePlayback();
    }

    /**
     * 返回节点：释放HPS客户端
     *
     * @return boolean
     */
    private boolean releaseSession() {
        // Returns false only when there is no session. A failing stop or destroySession is logged,
        // and the handle is cleared anyway.
        if (-1 == sessionHandle) {
            GLog.i(TAG, "Current SessionHandle is -1, releaseSessionHandle invalid!");
            return false;
        }

        //发送停流请求
        if (!HPSClient.getIns().stop(sessionHandle)) {
            // stop is called before destroySession, and each failure only overwrites
            // lastErrorCode, so the release always runs to completion.
            lastErrorCode = HPSClient.getIns().getLastError(sessionHandle);
            GLog.e(TAG, "HPSClient stop() failed! SessionHandle=" + sessionHandle + ",mErrorCode is " + Integer.toHexString(lastErrorCode));
        }

        //释放客户端之前，释放SDK分配的资源
        if (!HPSClient.getIns().destroySession(sessionHandle)) {
            lastErrorCode = HPSClient.getIns().getLastError(sessionHandle);
            GLog.e(TAG, "HPSClient destroySession() failed! SessionHandle=" + sessionHandle + ",mErrorCode is " + Integer.toHexString(lastErrorCode));
        }

        GLog.i(TAG, "Current SessionHandle ：" + sessionHandle + "，releaseSessionHandle success!");

        sessionHandle = -1;
        // Clearing finishCallbackFlag lets the next session report FINISH once again.
        finishCallbackFlag = false;

        return true;
    }

    ///////////////////////////////////云台控制接口////////////////////////////////

    @Override
    public boolean ptzControlDE(@PTZCmd.Action int action, @PTZCmd.Control int command, int speed) {
        // Device PTZ needs an active preview because commands go against realHandle, not hcUserId.
        if (-1 == realHandle) {
            GLog.i(TAG, "Current RealHandle is -1, ptzControlDE invalid!");
            return false;
        }
        // The SDK takes command before action, the reverse of this method's parameter order.
        if (!HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(realHandle, command, action, speed)) {
            lastErrorCode = HCNetSDK.getInstance().NET_DVR_GetLastError();
            lastErrorCode = ErrorCodeConverter.toPlayErrorCode(lastErrorCode);
            GLog.e(TAG, "Player ptzControlDE fail! mErrorCode is " + lastErrorCode);
            return false;
        }
        GLog.d(TAG, "Player ptzControlDE success! command is " + command);
        return true;
    }

    @Override
    public boolean ptzSelZoomDE(int xTop, int yTop, int xBottom, int yBottom) {
        if (-1 == realHandle) {
            GLog.i(TAG, "Current RealHandle is -1, ptzControlDE invalid!");
            return false;
        }
        // The frame corners are passed unchanged; no scaling to the device's coordinate space
        // happens here.
        NET_DVR_POINT_FRAME pointFrame = new NET_DVR_POINT_FRAME();
        pointFrame.xTop = xTop;
        pointFrame.yTop = yTop;
        pointFrame.xBottom = xBottom;
        pointFrame.yBottom = yBottom;
        if (!HCNetSDK.getInstance().NET_DVR_PTZSelZoomIn(realHandle, pointFrame)) {
            lastErrorCode = HCNetSDK.getInstance().NET_DVR_GetLastError();
            lastErrorCode = ErrorCodeConverter.toPlayErrorCode(lastErrorCode);
            GLog.e(TAG, "Player ptzSelZoomDe fail! mErrorCode is " + lastErrorCode);
            return false;
        }
        GLog.d(TAG, "Player ptzSelZoomDe success!");
        return true;
    }

    @Override
    public boolean ptzPresetDE(@PTZCmd.Preset int presetCmd, int presetIndex) {
        if (-1 == realHandle) {
            GLog.i(TAG, "Current RealHandle is -1, ptzControlDE invalid!");
            return false;
        }
        // presetCmd and presetIndex go to the SDK as given, with no range check on the index here.
        if (!HCNetSDK.getInstance().NET_DVR_PTZPreset(realHandle, presetCmd, presetIndex)) {
            lastErrorCode = HCNetSDK.getInstance().NET_DVR_GetLastError();
            lastErrorCode = ErrorCodeConverter.toPlayErrorCode(lastErrorCode);
            GLog.e(TAG, "Player ptzPresetDE fail! mErrorCode is " + lastErrorCode);
            return false;
        }
        GLog.d(TAG, "Player ptzPresetDE success! presetCmd is " + presetCmd);
        return true;
    }

    @Override
    public boolean ptzCruiseDE(@PTZCmd.Cruise int cruiseCmd, int cruiseRoute) {
        if (-1 == realHandle) {
            GLog.e(TAG, "Current RealHandle is -1, ptzControlDE invalid!");
            return false;
        }
        // cruiseRoute is narrowed to a byte, so values above 127 wrap, for example 200 becomes
        // -56. The last two arguments are fixed at 1.
        if (!HCNetSDK.getInstance().NET_DVR_PTZCruise(realHandle, cruiseCmd, (byte) cruiseRoute, (byte) 1, (short) 1)) {
            lastErrorCode = HCNetSDK.getInstance().NET_DVR_GetLastError();
            lastErrorCode = ErrorCodeConverter.toPlayErrorCode(lastErrorCode);
            GLog.e(TAG, "Player ptzCruiseDE fail! mErrorCode is " + lastErrorCode);
            return false;
        }
        GLog.d(TAG, "Player ptzCruiseDE success! cruiseCmd is " + cruiseCmd);
        return true;
    }

    @Override
    public boolean ptzControlEZ(EZDeviceInfo ezDeviceInfo, int action, int command) throws BaseException {
        requireNonNull(getEZOpenSDK(), "EZOpenSDK is not init");
        requireNonNull(ezDeviceInfo, "ezDeviceInfo is null ");
        // action and command are translated by toEzPtzAction and toEzPtzCommand, where unknown
        // values become START and Left. The final argument is fixed at 1.
        return EZOpenSDK.getInstance().controlPTZ(ezDeviceInfo.deviceSerial, ezDeviceInfo.channelNum, toEzPtzCommand(command), toEzPtzAction(action), 1);
    }

    ///////////////////////////////////回放速度////////////////////////////////

    @Override
    @PlaybackSpeed
    public int getPlaybackSpeed() {
        // Reports 0 whenever there is no port, even if a level was stored; stopPlay also resets
        // the stored level to 0.
        if (-1 == playerPort) {
            GLog.i(TAG, "Current PlayerPort is -1, getPlaybackSpeed invalid!");
            return 0;
        }
        return playbackSpeed;
    }

    @Override
    public boolean setPlaybackSpeed(@PlaybackSpeed int speed) {
        if (-1 == playerPort) {
            GLog.i(TAG, "Current PlayerPort is -1, setPlaybackSpeed invalid!");
            return false;
        }
        // The level is stepped one at a time from the current one, and each step doubles or halves
        // the rate sent to HPSClient and calls fast or slow once on the port. From 0 to 3,
        // fastForward(3, 1.0) sends 2, 4 and 8. From 2 to -1, slowForward(3, 4.0) sends 2, 1 and
        // 0.5.
        int curSpeed = playbackSpeed;
        if (speed > curSpeed) {
            fastForward(speed - curSpeed, speedToRate(curSpeed));
        } else if (speed < curSpeed) {
            slowForward(curSpeed - speed, speedToRate(curSpeed));
        }
        // The new level is stored unconditionally, since neither changeRate nor fast or slow
        // results are checked.
        playbackSpeed = speed;
        return true;
    }

    @Override
    public synchronized boolean startVoiceTalk(@NonNull String talkbackUrl, @Nullable String talkbackToken, OperationCallback operationCallback) {
        //录音数据通过HPS会话发送
        voiceDataType = 33;

        //必须参数不能为空
        requireNonEmpty(talkbackUrl, "talkUrl is null");

        //生成新的会话，用于语音对讲
        voiceTalkSession = HPSClient.getIns().createSession();
        // Talk uses its own HPS session, independent of sessionHandle, so voice can run alongside
        // video. voiceDataType has just been set to 33, routing captured audio to this session.
        if (-1 == voiceTalkSession) {
            lastErrorCode = -1;
            GLog.e(TAG, "startVoiceTalk createSession fail! createSession ErrorCode=" + lastErrorCode);
            return false;
        }
        //通过HPS客户端回调数据
        if (!HPSClient.getIns().startVoiceTalk(voiceTalkSession, new HPSVoiceDataCallBack() {
            @Override
            public void onHPSVoiceData(int sessionId, int i, byte[] buffer, int bufSize) {
                // Only data for the current voiceTalkSession is played; buffers go to
                // feedVoiceData so engine input runs on the executor thread.
                if (voiceTalkSession == sessionId) {
                    feedVoiceData(buffer, bufSize);
                }
            }

            @Override
            public void onHPSVoiceException(int sessionId, int i, int exceptionCode) {
                GLog.e(TAG, "HPSClient startVoiceTalk occur an exception ," + "SessionHandle=" + sessionId + "，ErrorCode=" + Integer.toHexString(exceptionCode));
                // Exceptions go to operationCallback, not playStatusCallback, and only for the
                // current talk session.
                if (null != operationCallback && voiceTalkSession == sessionId) {
                    operationCallback.onResult(Status.EXCEPTION, exceptionCode);
                }
            }
        }, talkbackUrl, talkbackToken)) {
            // The SDK error is read first, then the session is destroyed and the handle cleared.
            lastErrorCode = HPSClient.getIns().getLastError(voiceTalkSession);
            HPSClient.getIns().destroySession(voiceTalkSession);
            voiceTalkSession = -1;
            GLog.e(TAG, "startVoiceTalk failed, startVoiceTalk ErrorCode:" + Integer.toHexString(lastErrorCode));
            return false;
        }

        //生成 AudioEngine 需要的 AudioCodecParam 对象
        AudioParam hpsAudioParamJni = new AudioParam();
        //调用 HPSClient的 get 方法，获取关于音频编码的一些信息
        if (!(HPSClient.getIns().getAudioInfo(voiceTalkSession, hpsAudioParamJni))) {
            // The codec is queried from the session after startVoiceTalk succeeded; a failure here
            // stops and destroys the session.
            lastErrorCode = HPSClient.getIns().getLastError(voiceTalkSession);
            HPSClient.getIns().stop(voiceTalkSession);
            HPSClient.getIns().destroySession(voiceTalkSession);
            voiceTalkSession = -1;
            GLog.e(TAG, "startVoiceTalk failed, getAudioInfo ErrorCode:" + Integer.toHexString(lastErrorCode));
            return false;
        }

        // An encode type outside the four mapped values yields null, with lastErrorCode already
        // set by toHpsAudioParam.
        AudioCodecParam audioParamJava = toHpsAudioParam(hpsAudioParamJni.encodeType);
        if (null == audioParamJava) {
            HPSClient.getIns().stop(voiceTalkSession);
            HPSClient.getIns().destroySession(voiceTalkSession);
            voiceTalkSession = -1;
            return false;
        }
        //打开AudioEngine 构建操作扬声器 的对象
        if (!openAudioEngine(audioParamJava)) {
            // openAudioEngine has already stored the engine's return value and closed the engine,
            // so only the session is torn down here.
            HPSClient.getIns().stop(voiceTalkSession);
            HPSClient.getIns().destroySession(voiceTalkSession);
            voiceTalkSession = -1;
            return false;
        }

        // From here captured audio goes through the engine callback to HPSClient.sendVoiceData,
        // and received audio goes to the engine through feedVoiceData.
        return true;
    }

    @Override
    public synchronized boolean stopVoiceTalk() {
        //关闭对讲时，扬声器还未打开，或未播放任何声音
        if (-1 == voiceTalkSession) {
            GLog.i(TAG, "Current PlayerPort is -1, stopVoiceTalk invalid!");
            return false;
        }
        // Both a talk session and an engine are needed. The engine stops capturing, stops playing
        // and is closed before the session is stopped and destroyed.
        if (null == audioEngine) {
            GLog.i(TAG, "Current AudioEngine is null, stopVoiceTalk invalid!");
            return false;
        }

        //停止采集
        audioEngine.stopRecord();
        //停止播放
        audioEngine.stopPlay();
        //释放 audioEngine
        audioEngine.close();

        //停止语音会话
        HPSClient.getIns().stop(voiceTalkSession);
        HPSClient.getIns().destroySession(voiceTalkSession);

        // audioEngine stays allocated after close, and the next openAudioEngine reopens the same
        // object.
        voiceTalkSession = -1;

        GLog.d(TAG, "stopVoiceTalk success!");
        return true;
    }

    @Override
    public synchronized boolean startVoiceTalkDE(int channelNum) {
        //入参校验，hcUserId==-1时，提示语音对讲异常
        if (-1 == hcUserId) {
            // Device talk needs a login from startRealPlayDE; hcUserId is valid only while that
            // preview runs.
            GLog.i(TAG, "Current PlayerPort is -1, startVoiceTalkDE invalid!");
            return false;
        }
        //录音数据通过HCNet发送
        voiceDataType = 34;
        //判断音频类型
        NET_DVR_COMPRESSION_AUDIO compressionAudio = new NET_DVR_COMPRESSION_AUDIO();
        // The device's current audio compression decides the AudioEngine codec through
        // toHcAudioParam.
        if (!(HCNetSDK.getInstance().NET_DVR_GetCurrentAudioCompress(hcUserId, compressionAudio))) {
            lastErrorCode = HCNetSDK.getInstance().NET_DVR_GetLastError();
            lastErrorCode = ErrorCodeConverter.toPlayErrorCode(lastErrorCode);
            GLog.e(TAG, "NET_DVR_GetCurrentAudioCompress failed, error:" + lastErrorCode);
            return false;
        }
        //生成 AudioEngine 需要的 AudioCodecParam 对象
        AudioCodecParam audioParamJava = toHcAudioParam(compressionAudio.byAudioEncType);
        // Unknown types return false, and unlike the HPS path toHcAudioParam stores no error code.
        if (null == audioParamJava) {
            return false;
        }
        //打开AudioEngine 构建操作扬声器 的对象
        if (!openAudioEngine(audioParamJava)) {
            // The engine is opened and capturing before the voice channel exists. Its callback
            // reads voiceComHandle on each delivery, so it uses the handle once it is assigned
            // below.
            return false;
        }
        //开启语音转发，回调设备音频数据
        voiceComHandle = HCNetSDK.getInstance().NET_DVR_StartVoiceCom_MR_V30(hcUserId, channelNum, new VoiceDataCallBack() {
            @Override
            public void fVoiceDataCallBack(int streamHandle, byte[] voiceBuffer, int dateSize, int i) {
                // Device audio is matched against the field, so buffers arriving before the
                // assignment completes are dropped.
                if (voiceComHandle == streamHandle) {
                    feedVoiceData(voiceBuffer, dateSize);
                }
            }
        });

        if (-1 == voiceComHandle) {
            lastErrorCode = HCNetSDK.getInstance().NET_DVR_GetLastError();
            lastErrorCode = ErrorCodeConverter.toPlayErrorCode(lastErrorCode);
            GLog.e(TAG, "NET_DVR_StartVoiceCom_MR_V30 failed,error:" + lastErrorCode);
            // On failure the engine is stopped and closed here, and lastErrorCode holds the
            // converted HCNet error.
            audioEngine.stopRecord();
            audioEngine.stopPlay();
            audioEngine.close();
            stopVoiceTalkDE();
            return false;
        }

        return true;
    }

    /**
     * The task reads audioEngine when it runs, not when queued, and skips input only if the field
     * is null. Tasks run one at a time in submission order.
     */
    private void feedVoiceData(final byte[] data, final int len) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                if (audioEngine != null) {
                    audioEngine.inputData(data, len);
                }
            }
        });
    }

    @Override
    public synchronized boolean stopVoiceTalkDE() {
        //关闭对讲时，扬声器还未打开，或未播放任何声音
        if (-1 == voiceComHandle) {
            GLog.i(TAG, "Current PlayerPort is -1, stopVoiceTalkDE invalid!");
            return false;
        }
        // Requires an open voice channel and an engine. The teardown order matches stopVoiceTalk
        // but ends with NET_DVR_StopVoiceCom instead of an HPS stop.
        if (null == audioEngine) {
            GLog.i(TAG, "Current AudioEngine is null, stopVoiceTalkDE invalid!");
            return false;
        }
        //停止采集
        audioEngine.stopRecord();
        //停止播放
        audioEngine.stopPlay();
        //释放
        audioEngine.close();
        //停止语音会话
        HCNetSDK.getInstance().NET_DVR_StopVoiceCom(voiceComHandle);
        voiceComHandle = -1;

        GLog.d(TAG, "VoiceTalkHelper stopVoiceTalkDE success!");
        return true;
    }

    @Override
    public synchronized boolean startVoiceTalkEZ() {
        if (ezPlayer == null) {
            GLog.e(TAG, "EZPlayer resume failed ,EZPlayer is null");
            return false;
        }
        // Voice talk on the EZ path is handled entirely by the EZPlayer; no AudioEngine is used.
        return ezPlayer.startVoiceTalk();
    }

    @Override
    public void setVoiceTalkStatus(boolean isEnable) {
        if (ezPlayer == null) {
            GLog.e(TAG, "EZPlayer resume failed ,EZPlayer is null");
            return;
        }
        // Forwards the flag to the EZPlayer; with no player it only logs.
        ezPlayer.setVoiceTalkStatus(isEnable);
    }

    @Override
    public synchronized boolean stopVoiceTalkEZ() {
        if (ezPlayer == null) {
            GLog.e(TAG, "EZPlayer resume failed ,EZPlayer is null");
            return false;
        }
        return ezPlayer.stopVoiceTalk();
    }

    /**
     * 开启音频引擎，构建操作扬声器 的对象
     *
     * @param audioParam 音频参数，包含编码类型，采样率....
     * @return true 表示 成功，false表示失败
     */
    private boolean openAudioEngine(AudioCodecParam audioParam) {

        // The engine is created once and kept. Each talk start reopens it, and the stop paths
        // close it without discarding the object.
        if (null == audioEngine) {
            // 创建音频引擎
            audioEngine = new com.hikvision.audio.AudioEngine(3);
        }

        int ret = 0;

        //打开扬声器
        ret = audioEngine.open();
        // Every step returns 0 on success. Any other value is stored in lastErrorCode, and the
        // engine is closed before returning false.
        if (0 != ret) {
            lastErrorCode = ret;
            GLog.e(TAG, "audio engine open failed, error:" + ret);
            return false;
        }

        //设置扬声器为播放模式
        ret = audioEngine.setAudioParam(audioParam, 2);
        // The same codec parameters are applied for mode 2 and mode 1, so playing and capturing
        // use one format.
        if (0 != ret) {
            lastErrorCode = ret;
            GLog.e(TAG, "audio.setAudioParam PARAM_MODE_PLAY failed, error:" + ret);
            audioEngine.close();
            return false;
        }
        //设置扬声器为录音模式
        ret = audioEngine.setAudioParam(audioParam, 1);
        if (0 != ret) {
            lastErrorCode = ret;
            GLog.e(TAG, "audio.setAudioParam PARAM_MODE_RECORDE failed, error:" + ret);
            audioEngine.close();
            return false;
        }

        //设置扬声器需要采集的声音和对应的回调接口
        ret = audioEngine.setAudioCallBack(new AudioEngineCallBack.RecordDataCallBack() {
            @Override
            public void onRecordDataCallBack(byte[] audioData, int dataLenth) {
                // voiceDataType is read on each callback, so whichever talk start ran last decides
                // whether captured audio goes to HPSClient or HCNetSDK; other values drop it.
                switch (voiceDataType) {
                    case 33:
                        HPSClient.getIns().sendVoiceData(voiceTalkSession, audioData, dataLenth);
                        break;
                    case 34:
                        HCNetSDK.getInstance().NET_DVR_VoiceComSendData(voiceComHandle, audioData, dataLenth);
                        break;
                    default:
                        break;
                }
            }
        }, 2);

        if (0 != ret) {
            lastErrorCode = ret;
            GLog.e(TAG, "audio.setAudioCallBack RECORDE_DATA_CALLBACK failed, error:" + ret);
            audioEngine.close();
            return false;
        }

        // Playing starts before capturing; if capturing then fails, playing is stopped before the
        // engine is closed.
        ret = audioEngine.startPlay();
        if (0 != ret) {
            lastErrorCode = ret;
            GLog.e(TAG, "audio.startPlay failed, error:" + ret);
            audioEngine.close();
            return false;
        }

        ret = audioEngine.startRecord();
        if (0 != ret) {
            lastErrorCode = ret;
            GLog.e(TAG, "audio.startRecord failed, error:" + ret);
            audioEngine.stopPlay();
            audioEngine.close();
            return false;
        }

        GLog.e(TAG, "ISMSNetPlayer openAudioEngine success!");
        return true;
    }

    //将 HPS返回的payload类型转换为AudioEngine需要的参数
    private AudioCodecParam toHpsAudioParam(int audioEncodeType) {
        GLog.i(TAG, "current audioEncodeType is " + Integer.toHexString(audioEncodeType));

        // Volume 100, one channel and bit width 2 are fixed; only codec, sample rate and bit rate
        // depend on the type. For example 0xC001 gives codec 2 with sample rate 8000 and bit rate
        // 64000, while 0xC003 gives codec 3 with 16000 for both.
        AudioCodecParam audioCodecPar = new AudioCodecParam();
        audioCodecPar.nVolume = 100;
        audioCodecPar.nChannel = 1;
        audioCodecPar.nBitWidth = 2;

        if (audioEncodeType == 0xC003) {
            audioCodecPar.nCodecType = 3;
            audioCodecPar.nSampleRate = 16000;
            audioCodecPar.nBitRate = 16000;
        } else if (audioEncodeType == 0xC001) {
            audioCodecPar.nCodecType = 2;
            audioCodecPar.nSampleRate = 8000;
            audioCodecPar.nBitRate = 64000;
        } else if (audioEncodeType == 0xC002) {
            audioCodecPar.nCodecType = 1;
            audioCodecPar.nSampleRate = 8000;
            audioCodecPar.nBitRate = 64000;
        } else if (audioEncodeType == 0xC004) {
            audioCodecPar.nCodecType = 4;
            audioCodecPar.nSampleRate = 8000;
            audioCodecPar.nBitRate = 16000;
        } else {
            GLog.e(TAG, "the device audio type is not support by AudioEngineSDK for android ,type : " + audioEncodeType);
            // An unmapped type stores a fixed error code and returns null, which startVoiceTalk
            // treats as failure.
            lastErrorCode = 64028683;
            return null;
        }

        return audioCodecPar;
    }

    //海康库中的音频编码信息定义
    private AudioCodecParam toHcAudioParam(int audioEncodeType) {
        GLog.i(TAG, "current audioEncodeType is " + Integer.toHexString(audioEncodeType));

        AudioCodecParam audioCodecPar = new AudioCodecParam();
        audioCodecPar.nVolume = 100;
        audioCodecPar.nChannel = 1;
        audioCodecPar.nBitWidth = 2;

        // Device types 0, 1 and 2 map to codecs 3, 2 and 1, all with bit rate 16000; the sample
        // rate is 16000 for type 0 and 8000 for the other two. Other types return null.
        if (audioEncodeType == 0) {
            audioCodecPar.nCodecType = 3;
            audioCodecPar.nSampleRate = 16000;
            audioCodecPar.nBitRate = 16000;
        } else if (audioEncodeType == 1) {
            audioCodecPar.nCodecType = 2;
            audioCodecPar.nSampleRate = 8000;
            audioCodecPar.nBitRate = 16000;
        } else if (audioEncodeType == 2) {
            audioCodecPar.nCodecType = 1;
            audioCodecPar.nSampleRate = 8000;
            audioCodecPar.nBitRate = 16000;
        } else {
            GLog.e(TAG, "the device audio type is not support by AudioEngineSDK for android ,type : " + audioEncodeType);
            return null;
        }

        return audioCodecPar;
    }

    ///////////////////////////////////萤石SDK////////////////////////////////

    @Override
    public EZOpenSDK getEZOpenSDK() {
        return EZOpenSDK.getInstance();
    }

    @Override
    public void setEZAccessToken(String accessToken) {
        EZOpenSDK instance = EZOpenSDK.getInstance();
        // A missing SDK instance makes this a no-op rather than an exception.
        if (instance != null) {
            instance.setAccessToken(accessToken);
        }
    }

    @Override
    public EZAccessToken getEZAccessToken() {
        EZOpenSDK instance = EZOpenSDK.getInstance();
        // Returns null when the SDK instance is missing instead of throwing.
        return instance != null ? instance.getEZAccessToken() : null;
    }

    @Override
    public long getTotalTraffic() {
        return totalTraffic;
    }

    @Override
    public long getTotalTrafficEZ() {
        // Traffic for the EZ path comes from the player itself; with no player the result is 0.
        if (null != ezPlayer) {
            return ezPlayer.getStreamFlow();
        }
        return 0;
    }

    ///////////////////////////////////公有接口////////////////////////////////

    @Override
    public boolean setVideoWindow(@Nullable SurfaceTexture previewSurfaceTexture) {
        //若此时不存在播放端口时，视频预览无效
        int curPort = playerPort;
        // Needs a port, since the window is attached to the decoder opened by handleHeaderData.
        if (-1 == curPort) {
            GLog.i(TAG, "Current PlayerPort is -1, setVideoWindow invalid!");
            return false;
        }

        // Window index 0 is the main display. Passing null detaches it, as openFishEyeMode does
        // when it moves the picture to a fisheye port.
        if (!Player.getInstance().setVideoWindowEx(curPort, 0, previewSurfaceTexture)) {
            lastErrorCode = Player.getInstance().getLastError(curPort);
            lastErrorCode = ErrorCodeConverter.toNetErrorCode(lastErrorCode);

            GLog.i(TAG, "setVideoWindow fail!" + " playerPort=" + curPort + "setVideoWindow() ErrorCode=" + lastErrorCode);
            return false;
        }

        return true;
    }

    /**
     * 开启音频关闭音频
     *
     * @param enable true 开启，false 关闭
     * @return 是否操作成功
     */
    @Override
    public boolean enableAudio(boolean enable) {
        //若此时不存在播放端口，声音操作无效
        int curPort = playerPort;
        // An EZPlayer's port takes precedence over playerPort, so with both present the sound call
        // targets the EZ stream.
        if (null != ezPlayer) {
            curPort = ezPlayer.getPlayPort();
        }

        if (-1 == curPort) {
            GLog.e(TAG, "Current PlayerPort is -1, openAudio invalid!");
            return false;
        }
        if (enable) {
            if (!Player.getInstance().playSound(curPort)) {
                lastErrorCode = Player.getInstance().getLastError(curPort);
                lastErrorCode = ErrorCodeConverter.toNetErrorCode(lastErrorCode);

                GLog.e(TAG, "playSound failed! Port=" + curPort + "，ErrorCode = " + lastErrorCode);
                return false;
            }
        } else {
            // stopSound is called without a port; curPort is used only to look up the error.
            if (!Player.getInstance().stopSound()) {
                lastErrorCode = Player.getInstance().getLastError(curPort);
                lastErrorCode = ErrorCodeConverter.toNetErrorCode(lastErrorCode);

                GLog.e(TAG, "stopSound failed! Port=" + curPort + "，ErrorCode = " + lastErrorCode);
                return false;
            }
        }

        GLog.i(TAG, "声音操作 success! playerPort=" + curPort);
        return true;
    }


    @Override
    public boolean openDigitalZoom(@NonNull CustomRect customRegionRect, @NonNull CustomRect displayRegionRect) {
        requireNonNull(customRegionRect, "CustomRect is null");
        requireNonNull(displayRegionRect, "CustomRect is null");
        int curPort = playerPort;
        // 存在萤石播放器时，使用萤石播放器的播放端口
        if (null != ezPlayer) {
            curPort = ezPlayer.getPlayPort();
        }

        if (-1 == curPort) {
            GLog.i(TAG, "Current PlayerPort is -1, openDigitalZoom invalid!");
            return false;
        }

        // 先要获取画面的大小
        MPInteger pWidth = new MPInteger();
        MPInteger pHeight = new MPInteger();

        // Screen coordinates are mapped into picture pixels, so the decoded picture size is read
        // first.
        if (!Player.getInstance().getPictureSize(curPort, pWidth, pHeight)) {
            lastErrorCode = Player.getInstance().getLastError(curPort);
            lastErrorCode = ErrorCodeConverter.toNetErrorCode(lastErrorCode);
            GLog.e(TAG, "getPictureSize failed! Port=" + curPort + "，ErrorCode = " + lastErrorCode);
            return false;
        }

        // 获取放大倍数
        float fZoomRatio = (float) ((customRegionRect.getWidth() * 1.0) / displayRegionRect.getWidth());

        // 计算自定义的区域在画面中的实际大小
        float fZoomWidth = pWidth.value * fZoomRatio;
        // The width ratio scales both dimensions. Example: picture 1920x1080, display rect at 0,0
        // sized 1000x500, custom rect at 250,125 with width 500 gives ratio 0.5, zoom size
        // 960x540, origin x = 1920*250/1000 = 480 and y = 1080*125/500 = 270, so the target runs
        // from 480,270 to 1440,810.
        float fZoomHeight = pHeight.value * fZoomRatio;

        // 计算当前鼠标的位置在画面中对应的坐标点
        float fOrgX = (float) ((pWidth.value * (Math.abs(displayRegionRect.getLeft() - customRegionRect.getLeft()))) * 1.0
                / displayRegionRect.getWidth());
        // Offsets use absolute differences, so a custom rect left of or above the display rect
        // maps to the same positive offset as one to the right or below.
        float fOrgY = (float) ((pHeight.value * (Math.abs(displayRegionRect.getTop() - customRegionRect.getTop()))) * 1.0
                / displayRegionRect.getHeight());

        // 设置画面的实际大小
        final MPRect rcSrc = new MPRect();
        rcSrc.left = 0;
        rcSrc.top = 0;
        rcSrc.right = pWidth.value;
        rcSrc.bottom = pHeight.value;

        // 要放大的区域(当前载入的位图内的区域坐标的矩形范围)
        final MPRect rcDest = new MPRect();
        //左上角的坐标
        rcDest.left = (int) fOrgX;
        rcDest.top = (int) fOrgY;
        //右下角的坐标
        rcDest.right = (int) (fOrgX + fZoomWidth);
        rcDest.bottom = (int) (fOrgY + fZoomHeight);

        // Region index 0 with rcDest limits the main display to that pixel rectangle on
        // surfaceTexture; closeDigitalZoom undoes it.
        if (!Player.getInstance().setDisplayRegionEx(curPort, 0, rcDest, surfaceTexture, 1)) {
            lastErrorCode = Player.getInstance().getLastError(curPort);
            lastErrorCode = ErrorCodeConverter.toNetErrorCode(lastErrorCode);
            GLog.e(TAG, "setDisplayRegion failed! Port=" + curPort + "，ErrorCode = " + lastErrorCode + "，openDigitalZoom failed");
            return false;
        }

        GLog.i(TAG, "Player openDigitalZoom success! playerPort=" + curPort);
        return true;
    }

    @Override
    public boolean closeDigitalZoom() {
        int curPort = playerPort;
        // 存在萤石播放器时，使用萤石播放器的播放端口
        if (null != ezPlayer) {
            curPort = ezPlayer.getPlayPort();
        }

        if (-1 == curPort) {
            GLog.i(TAG, "Current PlayerPort is -1, closeDigitalZoom invalid!");
            return false;
        }
        // Passing null instead of a rectangle clears the region set by openDigitalZoom.
        if (!Player.getInstance().setDisplayRegionEx(curPort, 0, null, surfaceTexture, 1)) {
            lastErrorCode = Player.getInstance().getLastError(curPort);
            lastErrorCode = ErrorCodeConverter.toNetErrorCode(lastErrorCode);
            GLog.e(TAG, "setDisplayRegion failed! Port=" + curPort + "，ErrorCode = " + lastErrorCode + "，closeDigitalZoom failed");
            return false;
        }
        GLog.i(TAG, "Player closeDigitalZoom success! playerPort=" + curPort);
        return true;
    }

    @Override
    public JPEGData getJPEGData() {
        //若此时不存在播放端口，生成jpg文件失败
        int curPort = playerPort;
        // 存在萤石播放器时，使用萤石播放器的播放端口
        if (null != ezPlayer) {
            curPort = ezPlayer.getPlayPort();
        }
        if (-1 == curPort) {
            GLog.i(TAG, "Current PlayerPort is -1, getJPEGData invalid!");
            return null;
        }

        JPEGData jpegData = new JPEGData();
        MPInteger pWidth = new MPInteger();
        MPInteger pHeight = new MPInteger();

        //获取原始图像的大小
        if (!Player.getInstance().getPictureSize(curPort, pWidth, pHeight)) {
            lastErrorCode = Player.getInstance().getLastError(curPort);
            lastErrorCode = ErrorCodeConverter.toNetErrorCode(lastErrorCode);
            GLog.d(TAG, "Player getPictureSize fail!" + " playerPort=" + curPort);
            return null;
        }

        jpegData.mOriginalHeight = pHeight.value;
        jpegData.mOriginalWidth = pWidth.value;

        MPInteger jpgSize = new MPInteger();
        // For software decoding the buffer is sized as 4 bytes per pixel plus 54, so 1920x1080
        // gives 8294454 bytes.
        int lBuffSize = pWidth.value * pHeight.value * 4 + 54;      // RGB32

        //根据解码模式使用相应的jpg转换方法
        if (Player.getInstance().getDecoderType(curPort) == 1) {
            //对于硬解模式，先获取所需的缓存大小
            if (!Player.getInstance().getBMP(curPort, null, 0, jpgSize)) {
                lastErrorCode = Player.getInstance().getLastError(curPort);
                lastErrorCode = ErrorCodeConverter.toNetErrorCode(lastErrorCode);
                GLog.d(TAG, "Player getJPEG fail!" + " playerPort=" + curPort);
            }
            // With hardware decoding the size comes from a getBMP probe with a null buffer. A
            // failed probe is only logged, and a non-positive size is caught by the next check.
            lBuffSize = jpgSize.value;
        }

        if (lBuffSize <= 0) {
            lastErrorCode = Player.getInstance().getLastError(curPort);
            lastErrorCode = ErrorCodeConverter.toNetErrorCode(lastErrorCode);
            return null;
        }
        byte[] jpegBuf = new byte[lBuffSize];

        // The capture fills jpegBuf and reports the used length in jpgSize, which becomes
        // mJpegSize; the array can be longer than that length.
        if (!Player.getInstance().getBMP(curPort, jpegBuf, lBuffSize, jpgSize)) {
            lastErrorCode = Player.getInstance().getLastError(curPort);
            lastErrorCode = ErrorCodeConverter.toNetErrorCode(lastErrorCode);
            GLog.d(TAG, "Player getJPEG fail!" + " playerPort=" + curPort);
            return null;
        }
        if (jpgSize.value <= 0) {
            lastErrorCode = Player.getInstance().getLastError(curPort);
            lastErrorCode = ErrorCodeConverter.toNetErrorCode(lastErrorCode);
            return null;
        }

        jpegData.mJpegBuffer = jpegBuf;
        jpegData.mJpegSize = jpgSize.value;

        GLog.d(TAG, "Player getJPEGData success! playerPort=" + curPort);

        return jpegData;
    }

    @Override
    public boolean captureThumb(@NonNull String thumbnailPath) {
        //若此时还没有播放，本地抓拍播放无效
        int curPort = playerPort;
        // 存在萤石播放器时，使用萤石播放器的播放端口
        if (null != ezPlayer) {
            curPort = ezPlayer.getPlayPort();
        }
        if (-1 == curPort) {
            GLog.i(TAG, "Current PlayerPort is -1, capture invalid!");
            return false;
        }

        // The port check comes before the path check, and the result of getJPEGData, possibly
        // null, is passed to createThumbnailFile as is.
        if (TextUtils.isEmpty(thumbnailPath)) {
            GLog.e(TAG, "Player captureThumb failed, thumbnailPath is empty!");
            return false;
        }

        return PlayerUtils.createThumbnailFile(thumbnailPath, getJPEGData());
    }

    @Override
    public boolean captureBitmap(@NonNull String bitmapPath, @NonNull String thumbnailPath) {
        //若此时还没有播放，本地抓拍播放无效
        int curPort = playerPort;
        // 存在萤石播放器时，使用萤石播放器的播放端口
        if (null != ezPlayer) {
            curPort = ezPlayer.getPlayPort();
        }
        if (-1 == curPort) {
            GLog.i(TAG, "Current PlayerPort is -1, capture invalid!");
            return false;
        }

        if (TextUtils.isEmpty(bitmapPath) || TextUtils.isEmpty(thumbnailPath)) {
            GLog.e(TAG, "Player captureBitmap failed, path is empty!");
            return false;
        }

        JPEGData jpegData = getJPEGData();
        if (jpegData == null) {
            GLog.e(TAG, "Player captureBitmap getJPEGData failed !");
            return false;
        }

        if (!PlayerUtils.createPictureFile(bitmapPath, jpegData)) {
            GLog.e(TAG, "Player createPictureFile failed !");
            return false;
        }

        // If the thumbnail fails, the picture already written is deleted, so a failed call does
        // not leave a lone picture behind.
        if (!PlayerUtils.createThumbnailFile(thumbnailPath, jpegData)) {
            FileHelper.deleteFile(bitmapPath);
            GLog.e(TAG, "Player createThumbnailFile failed !");
            return false;
        }

        GLog.d(TAG, "Player createPictureFile success ! bitmapPath = " + bitmapPath);
        return true;
    }

    @Override
    public boolean startRecord(@NonNull String mediaFilePath) {
        //当前不存在播放窗口，视频预处理开启无效
        int curPort = playerPort;
        if (-1 == curPort) {
            GLog.i(TAG, "Current PlayerPort is -1, startRecord invalid!");
            return false;
        }
        if (TextUtils.isEmpty(mediaFilePath)) {
            GLog.e(TAG, "Player startRecord failed, mediaFilePath is empty!");
            return false;
        }

        // 创建媒体文件
        recordFile = PlayerUtils.createMediaFile(mediaFilePath);
        // The media file is created up front, while the output stream is opened lazily by
        // writeRecordData on the first pre-record block.
        if (recordFile == null) {
            GLog.e(TAG, "Player create mediaFile failed!");
            return false;
        }

        //添加预处理标志
        if (!Player.getInstance().setPreRecordFlag(curPort, true)) {

            // If the flag cannot be set, no callback is registered and recordFile is cleared.
            lastErrorCode = Player.getInstance().getLastError(curPort);
            lastErrorCode = ErrorCodeConverter.toNetErrorCode(lastErrorCode);
            GLog.e(TAG, "Player setPreRecordFlag fail!" + " mErrorCode is " + lastErrorCode);
            recordFile = null;
            return false;
        }

        //通过setPreCB注册预处理回调函数
        if (!Player.getInstance().setPreRecordCallBack(curPort, new PlayerPreRecordCB() {
            @Override
            public void onPreRecord(int preRecordPort, byte[] audioData, int lenth) {

                // Data is written only for the current playerPort and while recordFile exists.
                // recording becomes true only when the first block arrives, so stopPlay skips
                // stopRecord if no data came yet.
                if (preRecordPort == playerPort && recordFile != null) {
                    writeRecordData(audioData, lenth);
                    recording = true;
                }
            }
        })) {
            lastErrorCode = Player.getInstance().getLastError(curPort);
            lastErrorCode = ErrorCodeConverter.toNetErrorCode(lastErrorCode);
            GLog.e(TAG, "Player setPreRecordCallBack fail!" + " mErrorCode is " + lastErrorCode);
            // The flag set above is cleared again so the port is not left in pre-record mode
            // without a callback.
            Player.getInstance().setPreRecordFlag(curPort, false);
            recordFile = null;
            return false;
        }

        GLog.i(TAG, "Player start record! playerPort=" + curPort);
        return true;
    }

    @Override
    public boolean startRecordEZ(@NonNull String mediaFilePath) {
        if (TextUtils.isEmpty(mediaFilePath)) {
            GLog.e(TAG, "Player startRecord failed, mediaFilePath is empty!");
            return false;
        }

        if (null == ezPlayer) {
            GLog.e(TAG, "EZPlayer startRecord failed, EZPlayer is null!");
            return false;
        }

        if (!ezPlayer.startLocalRecordWithFile(mediaFilePath)) {
            GLog.e(TAG, "EZPlayer startLocalRecordWithFile failed!");
            return false;
        }

        // The EZPlayer writes the file itself; only the shared recording flag is kept here, and
        // recordFile and fileOutputStream are not touched.
        recording = true;

        return true;
    }

    @Override
    public void setStreamDownloadCallback(EZOpenSDKListener.EZStreamDownloadCallback streamDownloadCallback) {
        if (null == ezPlayer) {
            GLog.e(TAG, "EZPlayer setStreamDownloadCallback failed, EZPlayer is null!");
            return;
        }
        // The callback is handed straight to the current EZPlayer and is lost when that player is
        // released.
        ezPlayer.setStreamDownloadCallback(streamDownloadCallback);
    }

    @Override
    public boolean stopRecord() {
        int curPort = playerPort;
        if (-1 == curPort) {
            GLog.i(TAG, "Current PlayerPort is -1, stopRecord invalid!");
            return false;
        }
        //通过 SetPreCB 注销预处理回调函数
        Player.getInstance().setPreRecordCallBack(curPort, null);
        //重置预处理标志
        Player.getInstance().setPreRecordFlag(curPort, false);

        // The callback is removed and the flag reset before the file is closed, so the callback is
        // gone when closeRecordFile nulls the stream and file.
        recording = false;
        // 关闭文件
        closeRecordFile();

        GLog.i(TAG, "Player stop record! playerPort=" + curPort);
        return true;
    }

    @Override
    public boolean stopRecordEZ() {
        if (null == ezPlayer) {
            GLog.e(TAG, "EZPlayer stopRecord failed, EZPlayer is null!");
            return false;
        }

        // Stops the EZPlayer's own recording and clears the shared flag.
        ezPlayer.stopLocalRecord();
        recording = false;

        GLog.i(TAG, "EZPlayer stop record! ");
        return true;
    }

    @Override
    public long getOSDTime() {
        //没有播放，回调时间无效
        int curPort = playerPort;
        if (-1 == curPort) {
            GLog.i(TAG, "Current PlayerPort is -1, getOSDTime invalid!");
            return -1;
        }
        if (null == osdTime) {
            osdTime = new MPSystemTime();
        }
        //获取的时间,存在时间没有初始化的情况,所以在获取之前需要把时间置0
        osdTime.year = 0;
        osdTime.month = 0;
        osdTime.day = 0;
        osdTime.hour = 0;
        osdTime.min = 0;
        osdTime.sec = 0;
        // Fields are zeroed first, so a call that succeeds without filling the time leaves year 0,
        // which is treated as failure below.
        if (!Player.getInstance().getSystemTime(curPort, osdTime)) {
            lastErrorCode = Player.getInstance().getLastError(curPort);
            lastErrorCode = ErrorCodeConverter.toNetErrorCode(lastErrorCode);
            return -1;
        }
        int year = osdTime.year;
        int month = osdTime.month;
        int day = osdTime.day;
        int hour = osdTime.hour;
        int minute = osdTime.min;
        int second = osdTime.sec;

        if (year == 0) {
            lastErrorCode = Player.getInstance().getLastError(curPort);
            lastErrorCode = ErrorCodeConverter.toNetErrorCode(lastErrorCode);
            return -1;
        }
        if (null == osdCalendar) {
            osdCalendar = new GregorianCalendar();
        }
        // Calendar months start at 0, so player month 7 becomes index 6. set leaves the
        // millisecond field as it was when the calendar was created, and getTimeInMillis reads the
        // fields in the default time zone.
        osdCalendar.set(year, month - 1, day, hour, minute, second);
        return osdCalendar.getTimeInMillis();
    }

    @Override
    public long getOSDTimeEZ() {
        if (null == ezPlayer) {
            return -1;
        }
        // Returns -1 with no player or no OSD time, otherwise the EZPlayer's Calendar in
        // milliseconds.
        if (null == ezPlayer.getOSDTime()) {
            return -1;
        }
        return ezPlayer.getOSDTime().getTimeInMillis();
    }

    ///////////////////////////////////鱼眼控制接口//////////////////////////////////

    @Override
    public boolean openFishEyeMode(@CorrectType int correctType, @PlaceType int placeType) {
        //若此时不存在播放端口，打开鱼眼失败
        int curPort = playerPort;
        if (-1 == curPort) {
            GLog.i(TAG, "Current PlayerPort is -1, openFishEyeMode invalid!");
            return false;
        }

        // The FEC port is a sub-port of the decode port, and every later fisheye call passes it
        // together with playerPort.
        int videoFECPort = 0;

        // Hardware decoding only asks for an FEC port. Software decoding enables FEC, replaces any
        // previous FEC port and moves the picture from the main window to the FEC window.
        if (Player.getInstance().getDecoderType(curPort) == 1) {
            //硬解
            videoFECPort = Player.getInstance().getPortFEC(curPort, placeType, correctType);
            GLog.e(TAG, "openFishEyeMode Player getPortFEC=" + videoFECPort);
            // A negative port is followed by getPortFEC with zeros, the same call closeFishEyeMode
            // makes for hardware decoding.
            if (videoFECPort < 0) {
                Player.getInstance().getPortFEC(curPort, 0, 0);
                fishEyeEnabled = false;
                return false;
            }

        } else {
            //软解
            if (!fishEyeEnabled && !enableFishEye()) {
                // enableFEC runs only while fishEyeEnabled is false, so later mode changes on the
                // same port skip it.
                return false;
            }

            //如果当前FEC端口正在使用中，先删除
            if (-1 != fishEyePort) {
                GLog.i(TAG, "PortFEC:" + fishEyePort + "--->Current playing FEC ，deleting this port........................");
                // Changing the correction type deletes the old FEC port first, so only one is
                // active.
                Player.getInstance().delPortFEC(curPort, fishEyePort);
                fishEyePort = -1;
            }

            //FEC方式
            //第一个参数是解码通道号，第二个参数是显示位置，第三个参数是校正类型
            videoFECPort = Player.getInstance().getPortFEC(curPort, placeType, correctType);
            GLog.e(TAG, "openFishEyeMode Player getPortFEC=" + videoFECPort);

            //端口号异常时，关闭FEC解码
            if (videoFECPort > 5 || videoFECPort < 2) {
                // Only ports 2 through 5 are accepted; anything else, including a negative result,
                // disables FEC entirely.
                Player.getInstance().disableFEC(curPort);//关闭FEC解码
                fishEyeEnabled = false;
                return false;
            }

            //FEC开启后关闭主解码画面
            if (!Player.getInstance().setVideoWindowEx(curPort, 0, null)) {
                // The main window is detached before the FEC window gets the surface. On either
                // failure the FEC port is deleted and FEC disabled; after the second one the
                // surface also goes back to the main window.
                lastErrorCode = Player.getInstance().getLastError(curPort);
                lastErrorCode = ErrorCodeConverter.toNetErrorCode(lastErrorCode);
                GLog.e(TAG, "openFishEyeMode failed! Port=" + curPort + " ,setWnd() ErrorCode is = " + lastErrorCode);

                Player.getInstance().delPortFEC(curPort, videoFECPort);
                Player.getInstance().disableFEC(curPort);//关闭FEC解码
                fishEyeEnabled = false;
                return false;
            }

            //设置鱼眼解码显示画面
            if (!Player.getInstance().setWndEx(curPort, videoFECPort, surfaceTexture)) {
                lastErrorCode = Player.getInstance().getLastError(curPort);
                lastErrorCode = ErrorCodeConverter.toNetErrorCode(lastErrorCode);
                GLog.e(TAG, "openFishEyeMode failed! Port=" + curPort + " ,setWnd() ErrorCode is = " + lastErrorCode);

                Player.getInstance().delPortFEC(curPort, videoFECPort);
                Player.getInstance().disableFEC(curPort);//关闭FEC解码
                fishEyeEnabled = false;
                Player.getInstance().setVideoWindowEx(curPort, 0, surfaceTexture);//开启主解码画面
                return false;
            }
        }
        // Both paths record the port and the correction type here, and fishEyeType then selects
        // the branch in setOriginalFECParam and handleFishEyeCorrect.
        fishEyePort = videoFECPort;
        fishEyeType = correctType;
        GLog.i(TAG, "openFishEyeMode success! FishEyePort=" + fishEyePort);
        return true;
    }

    @Override
    public boolean closeFishEyeMode() {
        //若此时不存在播放端口，关闭鱼眼失败
        int curPort = playerPort;
        if (-1 == curPort) {
            GLog.e(TAG, "Current PlayerPort is -1, closeFishEyeMode invalid!");
            return false;
        }

        // Software teardown reverses openFishEyeMode: delete the FEC port, disable FEC, then
        // reattach the surface to the main window. Each failure is logged and the remaining steps
        // still run.
        if (Player.getInstance().getDecoderType(curPort) == 1) {
            //硬解
            Player.getInstance().getPortFEC(curPort, 0, 0);
        } else {
            //软解
            //删除FEC端口
            if (!Player.getInstance().delPortFEC(curPort, fishEyePort)) {
                lastErrorCode = Player.getInstance().getLastError(curPort);
                lastErrorCode = ErrorCodeConverter.toNetErrorCode(lastErrorCode);
                GLog.e(TAG, "closeFishEyeMode failed! Port=" + curPort + " ,delPortFEC() ErrorCode is = " + lastErrorCode);
            }

            //关闭鱼眼
            if (!Player.getInstance().disableFEC(curPort)) {
                lastErrorCode = Player.getInstance().getLastError(curPort);
                lastErrorCode = ErrorCodeConverter.toNetErrorCode(lastErrorCode);
                GLog.e(TAG, "closeFishEyeMode failed! Port=" + curPort + " ,disableFEC() ErrorCode is = " + lastErrorCode);
            }
            // 结束FEC时应恢复原始画面
            if (!Player.getInstance().setVideoWindowEx(curPort, 0, surfaceTexture)) {
                lastErrorCode = Player.getInstance().getLastError(curPort);
                lastErrorCode = ErrorCodeConverter.toNetErrorCode(lastErrorCode);
                GLog.e(TAG, "closeFishEyeMode failed! Port=" + curPort + " ,setVideoWindowEx() ErrorCode is = " + lastErrorCode);
            }
        }

        // The PTZ holders are dropped, so setOriginalFECParam has to run again before the next
        // drag correction.
        fishEyePort = -1;
        fishEyeEnabled = false;
        ptzParamOrg = null;
        ptzParamNew = null;
        ptzZoomValue = null;
        ptzWideValue = null;
        GLog.i(TAG, "closeFishEyeMode success！");
        return true;
    }

    @Override
    public void setOriginalFECParam(float ptzParamX, float ptzParamY, int screenW, int screenH) {

        // Must run before handleFishEyeCorrect, which reads ptzParamOrg, the screen size and
        // fishEyeParam without creating them. The holders are allocated once and reused until
        // closeFishEyeMode.
        if (null == ptzParamOrg) {
            ptzParamOrg = new PTZ_PARAM();
        }
        if (null == ptzParamNew) {
            ptzParamNew = new PTZ_PARAM();
        }
        if (null == ptzZoomValue) {
            ptzZoomValue = new MPFloat();
        }
        if (null == ptzWideValue) {
            ptzWideValue = new MPFloat();
        }

        screenWidth = screenW;
        screenHeight = screenH;
        // The current FEC parameters are read back each time, giving the starting offset that
        // handleFishEyeCorrect adds to.
        fishEyeParam = getFishEyeParam();

        // Types 1 and 2 keep only the raw X, type 0 stores the position as a fraction of the
        // screen, and types 4 to 7 keep raw X and Y for pixel deltas.
        switch (fishEyeType) {
            case 2:
            case 1:
                //360 鱼眼 和 180 鱼眼
                ptzParamOrg.ptzPositionX = ptzParamX;
                break;
            case 0:
                ptzParamOrg.ptzPositionX = ptzParamX / screenWidth;
                ptzParamOrg.ptzPositionY = ptzParamY / screenHeight;
                // When the stored PTZ position is exactly 0.5, 0.5, it is moved to 0.49, 0.49 with
                // update type 8 and read back before dragging starts.
                if (fishEyeParam.ptzParam.ptzPositionX == 0.5 && fishEyeParam.ptzParam.ptzPositionY == 0.5) {
                    setFishEyeParam(8, 0, 0, 0.49f, 0.49f, 0.0f, 0.0f, 0.0f, 0.0f);
                    fishEyeParam = getFishEyeParam();
                }
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                ptzParamOrg.ptzPositionX = ptzParamX;
                ptzParamOrg.ptzPositionY = ptzParamY;
                break;
            default:
                break;
        }
    }

    @Override
    public boolean handleFishEyeCorrect(boolean reset, float deltaZoom, float deltaWideScanOffset2, float ptzMidPositionX, float ptzMidPositionY) {
        int correctType = fishEyeType;
        switch (correctType) {
            case 2:
                if (fishEyeParam != null) {
                    float ox = ptzMidPositionX - ptzParamOrg.ptzPositionX;
                    // A horizontal drag maps onto a 0 to 360 range: with screenWidth 1080, a
                    // 108-pixel drag adds 36. Results outside the range wrap to the other end, so
                    // 386 becomes 0 and -10 becomes 360.
                    float offset = fishEyeParam.wideScanOffset + 360f / screenWidth * ox;
                    // 方向判定
                    if (offset < 0.0f) { //逆时针
                        offset = 360.0f;
                    } else if (offset > 360.0f) {//顺时针
                        offset = 0.0f;
                    }
                    // Update type 4 sends only the new wide-scan offset; every other field is
                    // zero.
                    if (!setFishEyeParam(4, 0.0f, offset, 0.0f,
                            0.0f, 0.0f, 0.0f, 0.0f, 0.0f)) {
                        GLog.e(TAG, "setParamFEC FEC_CORRECT_360 failed!");
                        return false;
                    }
                }
                break;
            case 0:
                if (fishEyeParam != null) {
                    // Positions are normalized by screen size, and setPTZ2Window converts the move
                    // from ptzParamOrg to ptzParamNew into zoom and wide values written into the
                    // MPFloat holders.
                    ptzParamNew.ptzPositionX = ptzMidPositionX / screenWidth;
                    ptzParamNew.ptzPositionY = ptzMidPositionY / screenHeight;
                    if (!Player.getInstance().setPTZ2Window(playerPort,
                            fishEyePort, fishEyeParam.ptzParam, ptzParamOrg,
                            ptzParamNew, ptzZoomValue, ptzWideValue)) {
                        lastErrorCode = Player.getInstance().getLastError(playerPort);
                        GLog.e(TAG, "handleFishEyePTZ FEC_CORRECT_PTZ failed!  setPTZ2Window() ErrorCode is = " + lastErrorCode);
                        return false;
                    }

                    // With reset, update type 2 is sent with deltaZoom; otherwise type 8 updates
                    // only the PTZ position. Both use the values just computed.
                    if (reset) {
                        if (!setFishEyeParam(2, deltaZoom, 0, ptzZoomValue.fValue, ptzWideValue.fValue, 0.0f, 0.0f, 0.0f, 0.0f)) {
                            GLog.e(TAG, "setParamFEC FEC_CORRECT_PTZ failed!");
                            return false;
                        }
                    } else {
                        if (!setFishEyeParam(8, 0.0f, 0, ptzZoomValue.fValue, ptzWideValue.fValue, 0.0f, 0.0f, 0.0f, 0.0f)) {
                            GLog.e(TAG, "setParamFEC FEC_CORRECT_PTZ failed!");
                            return false;
                        }
                    }
                }
                break;
            case 1:
                if (fishEyeParam != null) {
                    float ox = ptzMidPositionX - ptzParamOrg.ptzPositionX;
                    // The 180 case uses 180 over screen width and clamps instead of wrapping: a
                    // result of 200 becomes 180 and -5 becomes 0.
                    float offset = fishEyeParam.wideScanOffset + 180.0f / screenWidth * ox;
                    // 方向判定
                    if (offset < 0.0f) { //逆时针
                        offset = 0.0f;
                    } else if (offset > 180.0f) {// 顺时针
                        offset = 180.0f;
                    }
                    if (!setFishEyeParam(4, 0.0f, offset, 0.0f,
                            0.0f, 0.0f, 0.0f, 0.0f, 0.0f)) {
                        GLog.e(TAG, "setParamFEC FEC_CORRECT_180 failed!");
                        return false;
                    }
                }
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                // With reset the wide-scan delta becomes a scale factor: type 4 multiplies it by
                // 3, type 5 by 4 and type 6 by 2 before dividing by screenHeight, while type 7
                // passes it raw. For type 4, delta 100 and height 1000 give 0.3.
                if (reset) {
                    // 按矫正类型换算缩放值
                    float factor = correctType == 4 ? 3.0f * deltaWideScanOffset2 / screenHeight
                            : correctType == 5 ? 4.0f * deltaWideScanOffset2 / screenHeight
                            : correctType == 6 ? 2.0f * deltaWideScanOffset2 / screenHeight
                            : deltaWideScanOffset2;
                    if (!setFish3DParam(0.0f, 0.0f, 0.0f, factor, 0)) {
                        GLog.e(TAG, "setFish3DRotate FEC_CORRECT_PTZ failed!");
                        return false;
                    }
                    break;
                }
                // Drag deltas under 5 pixels are set to 0, then divided by three times the screen
                // size: a 300-pixel horizontal drag on a 1000-wide screen gives 0.1.
                float fFactorX = 3.0f;
                float fFactorY = 3.0f;
                float fTempX = ptzMidPositionX - ptzParamOrg.ptzPositionX;
                if (Math.abs(fTempX) < 5.0f) {
                    fTempX = 0.0f;
                }
                float fTempY = ptzMidPositionY - ptzParamOrg.ptzPositionY;
                if (Math.abs(fTempY) < 5.0f) {
                    fTempY = 0.0f;
                }
                fTempX = fTempX / (screenWidth * fFactorX);
                fTempY = fTempY / (screenHeight * fFactorY);
                // The vertical delta is passed first and lands in fAxisX, the horizontal one in
                // fAxisY.
                if (!setFish3DParam(fTempY, fTempX, 0.0f, 0.0f, 0)) {
                    GLog.e(TAG, "setFish3DRotate FEC_CORRECT_PTZ failed!");
                    return false;
                }
                break;
            default:
                break;
        }

        // Also returns true for unmatched types and when fishEyeParam is null in types 0 to 2,
        // since those branches then send nothing.
        return true;
    }

    /**
     * 启用FEC
     *
     * @return 是否启用成功
     */
    private boolean enableFishEye() {
        int curPort = playerPort;

        // Failure leaves fishEyeEnabled false so the next openFishEyeMode tries enableFEC again;
        // success makes later mode changes skip it.
        if (!Player.getInstance().enableFEC(curPort)) {
            fishEyeEnabled = false;
            lastErrorCode = Player.getInstance().getLastError(curPort);
            lastErrorCode = ErrorCodeConverter.toNetErrorCode(lastErrorCode);
            GLog.e(TAG, "setFishEyeMode failed! Port=" + curPort + " ,enableFEC() ErrorCode is = " + lastErrorCode);
            return false;
        }

        fishEyeEnabled = true;

        return true;
    }

    private boolean setFishEyeParam(int flag, float wideZoomDelta, float wideScanOffset2, float ptzPositionX2, float ptzPositionY2, float radiusLeft, float radiusTop, float radiusRight, float radiusBottom) {

        // A fresh FISHEYE_PARAM is built for each call, with flag stored as updateType and all
        // values sent as given.
        final PTZ_PARAM ptzParam = new PTZ_PARAM();
        ptzParam.ptzPositionX = ptzPositionX2;
        ptzParam.ptzPositionY = ptzPositionY2;

        final CYCLE_PARAM cycleParam = new CYCLE_PARAM();
        cycleParam.radiusLeft = radiusLeft;
        cycleParam.radiusRight = radiusRight;
        cycleParam.radiusTop = radiusTop;
        cycleParam.radiusBottom = radiusBottom;

        final FISHEYE_PARAM fishEyeParam = new FISHEYE_PARAM();
        fishEyeParam.updateType = flag;
        fishEyeParam.zoom = wideZoomDelta;
        fishEyeParam.wideScanOffset = wideScanOffset2;
        fishEyeParam.ptzParam = ptzParam;
        fishEyeParam.cycleParam = cycleParam;

        // The error is stored raw here, without toNetErrorCode, unlike most Player failures in
        // this class.
        if (!Player.getInstance().setParamFEC(playerPort, fishEyePort, fishEyeParam)) {
            lastErrorCode = Player.getInstance().getLastError(playerPort);
            GLog.e(TAG, "setParamFEC is failed! Port=" + playerPort + " , ErrorCode is = " + lastErrorCode);
            return false;
        }

        return true;
    }

    private FISHEYE_PARAM getFishEyeParam() {
        final FISHEYE_PARAM fishEyeParam = new FISHEYE_PARAM();
        fishEyeParam.cycleParam = new CYCLE_PARAM();
        fishEyeParam.ptzParam = new PTZ_PARAM();

        // getParamFEC fills the structure in place, and it is returned whether or not the read
        // succeeded; failures are only logged and stored.
        if (!Player.getInstance().getParamFEC(playerPort, fishEyePort, fishEyeParam)) {
            lastErrorCode = Player.getInstance().getLastError(playerPort);
            GLog.e(TAG, "getParamFEC is failed!" + "Port=" + playerPort + " , ErrorCode is = " + lastErrorCode);
            return fishEyeParam;
        }

        return fishEyeParam;
    }

    private boolean setFish3DParam(float shiftY, float shiftX, float shiftZ, float factor, int angle) {
        final SRTRANS_PARAM param = new SRTRANS_PARAM();
        param.srtransElement = new SRTRANS_ELEMENT();
        // 球面
        param.srtransElement.fAxisX = shiftY;
        param.srtransElement.fAxisY = shiftX;
        param.srtransElement.fAxisZ = shiftZ;
        param.srtransElement.fValue = factor;

        // angle goes into nTransCount, and both callers pass 0.
        param.nTransCount = angle;

        if (!Player.getInstance().setFish3DRotate(playerPort, fishEyePort, param)) {
            lastErrorCode = Player.getInstance().getLastError(playerPort);
            GLog.e(TAG, "setFish3DRotate is failed with: Port=" + playerPort + " , ErrorCode is = " + lastErrorCode);
            return false;
        }
        return true;
    }

    ///////////////////////////////////私有方法////////////////////////////////

    private boolean startHpsRealPlay(final int requestHandle, String url, String token, final int streamMode, @Nullable final PlayStatusCallback playStatusCallback) {
        // The callback filters by the handle it was created for, not by sessionHandle, so a new
        // session in changeStream or a seek can deliver data before the field is switched.
        return HPSClient.getIns().startRealPlay(requestHandle, new HPSDataCallback() {
            @Override
            public void onHPSStreamData(int streamHandle, int dataType, byte[] data, int dataSize) {
                if (streamHandle == requestHandle) {
                    handleStreamData(streamHandle, dataType, data, dataSize, streamMode, playStatusCallback);
                }
            }

            @Override
            public void onHPSException(int streamHandle, int responseType, int errorCode) {
                if (streamHandle == requestHandle) {
                    GLog.e(TAG, "HPSClient startRealPlay occur an exception ," + "StreamHandle=" + streamHandle + "，ErrorCode=" + Integer.toHexString(errorCode));
                    if (null != playStatusCallback) {
                        // Exceptions go to playStatusCallback as EXCEPTION with the raw HPS code;
                        // the session is not released here.
                        playStatusCallback.onPlayStatus(Status.EXCEPTION, errorCode);
                    }
                }
            }
        }, url, token);
    }

    private boolean startHpsPlaybackByTime(final int requestHandle, String url, String token, AbsTime startTime, AbsTime endTime, final int streamMode, final PlayStatusCallback playStatusCallback) {
        return HPSClient.getIns().playbackByTime(requestHandle, new HPSDataCallback() {
            @Override
            public void onHPSStreamData(int streamHandle, int dataType, byte[] data, int dataSize) {
                if (streamHandle == requestHandle) {
                    // Same filtering as startHpsRealPlay, but for playbackByTime, with streamMode
                    // passed through to handleHeaderData.
                    handleStreamData(streamHandle, dataType, data, dataSize, streamMode, playStatusCallback);
                }
            }

            @Override
            public void onHPSException(int streamHandle, int responseType, int errorCode) {
                if (streamHandle == requestHandle) {
                    GLog.e(TAG, "HPSClient playbackByTime occur an exception ," + "StreamHandle=" + streamHandle + "，ErrorCode=" + Integer.toHexString(errorCode));
                    if (null != playStatusCallback) {
                        playStatusCallback.onPlayStatus(Status.EXCEPTION, errorCode);
                    }
                }
            }
        }, url, token, startTime, endTime);
    }

    private boolean startHpsPlaybackByTimeEx(final int requestHandle, String url, String token, String startTime, String endTime, final int streamMode, final PlayStatusCallback playStatusCallback) {
        return HPSClient.getIns().playbackByTimeEx(requestHandle, new HPSDataCallback() {
            @Override
            public void onHPSStreamData(int streamHandle, int dataType, byte[] data, int dataSize) {
                if (streamHandle == requestHandle) {
                    // Same filtering for playbackByTimeEx, which takes the start and end as
                    // strings.
                    handleStreamData(streamHandle, dataType, data, dataSize, streamMode, playStatusCallback);
                }
            }

            @Override
            public void onHPSException(int streamHandle, int responseType, int errorCode) {
                if (streamHandle == requestHandle) {
                    GLog.e(TAG, "HPSClient playbackByTimeEx occur an exception ," + "StreamHandle=" + streamHandle + "，ErrorCode=" + Integer.toHexString(errorCode));
                    if (null != playStatusCallback) {
                        playStatusCallback.onPlayStatus(Status.EXCEPTION, errorCode);
                    }
                }
            }
        }, url, token, startTime, endTime);
    }

    // 处理streamHandle回调的视频数据信息
    private void handleStreamData(int streamHandle, int dataType, byte[] data, int dataSize, int streamMode, PlayStatusCallback playStatusCallback) {
        switch (dataType) {
            // Types 18 and 2 are packets for the decoder. Type 100 reports FINISH once per
            // session, because finishCallbackFlag is cleared only in releaseSession. Type 1 is
            // header data.
            case 18:
            case 2:
                inputStreamData(data, dataSize);
                break;
            case 100:
                if (!finishCallbackFlag) {
                    finishCallbackFlag = true;
                    if (null != playStatusCallback) {
                        playStatusCallback.onPlayStatus(Status.FINISH, -1);
                    }
                }
                break;

            case 1:
                //头数据与上次相同时不重复处理
                if (Arrays.equals(lastHeaderData, data)) {
                    break;
                }
                // A header equal to lastHeaderData is skipped, so a new session from changeStream
                // or a seek keeps the open port, while a different header reopens it. On failure
                // the session is released and FAILED is reported with the stored error.
                if (!handleHeaderData(streamHandle, data, dataSize, streamMode, playStatusCallback)) {
                    releaseSession();
                    if (null != playStatusCallback) {
                        playStatusCallback.onPlayStatus(Status.FAILED, getLastError());
                    }
                }
                break;
            default:
                GLog.e(TAG, dataType + " is no existing data type.");
                break;
        }
    }

    /////////////////////////////////分割线////////////////////////////////

    private boolean handleHeaderData(int streamHandle, byte[] headData, int headSize, int streamMode, final PlayStatusCallback playStatusCallback) {
        //若已存在播放端口，回收播放端口
        if (-1 != playerPort) {
            // An open port has its buffer reset and is fully released, closing fisheye if enabled,
            // so every header gets a fresh port.
            Player.getInstance().resetSourceBuffer(playerPort);
            releasePlayerPort();
        }
        //获取播放端口号
        int curPort = Player.getInstance().getPort();
        // getPort returns -1 when no port is available; nothing else is allocated yet at this
        // point.
        if (-1 == curPort) {
            GLog.e(TAG, "handleHeaderData fail! Player getPort is -1");
            return false;
        }
        // 设置位实时流的解码方式，流模式
        if (!Player.getInstance().setStreamOpenMode(curPort, streamMode)) {
            //设置一个播放库的解码模式和取流模式
            lastErrorCode = Player.getInstance().getLastError(curPort);
            // streamMode is 0 for live and device previews and 1 for playback. On failure the port
            // is freed without closeStream, since no stream was opened yet.
            lastErrorCode = ErrorCodeConverter.toNetErrorCode(lastErrorCode);
            GLog.e(TAG, "handleHeaderData failed! Port=" + curPort + " ,setStreamOpenMode() ErrorCode is = " + lastErrorCode);

            //释放播放端口
            Player.getInstance().freePort(curPort);
            return false;
        }
        // 设置解密秘钥(如果设备秘钥不存在，则设置密钥无效，因为数据不进行解密)
        if (!TextUtils.isEmpty(secretKey)) {
            // The key is applied only when non-empty; the key string is converted with the
            // platform default charset and the length argument is fixed at 128.
            Player.getInstance().setSecretKey(curPort, 1, secretKey.getBytes(), 128);
        }

        //打开视频流，视频流缓存为播放库提供数据
        if (!Player.getInstance().openStream(curPort, headData, headSize, 5 * 1024 * 1024)) {
            // openStream takes the header and a 5 * 1024 * 1024 = 5242880-byte source buffer; a
            // failure frees the port.
            lastErrorCode = Player.getInstance().getLastError(curPort);
            lastErrorCode = ErrorCodeConverter.toNetErrorCode(lastErrorCode);
            GLog.e(TAG, "handleHeaderData failed! Port=" + curPort + " ,openStream() ErrorCode is = " + lastErrorCode);

            //释放播放端口
            Player.getInstance().freePort(curPort);
            return false;
        }
        // 设置错误数据跳过标志
        Player.getInstance().skipErrorData(curPort, 1);

        //设置硬解码
        int isHardDecode = hardDecodeEnabled ? 1 : 0;
        // Hard decoding is chosen per port from the flag as it stands when the header arrives.
        Player.getInstance().setHardDecode(curPort, isHardDecode);
        GLog.i(TAG, "setHardDecode is " + (hardDecodeEnabled ? "Hard decode!" : "Soft decode！") + "Port=" + curPort);

        //关闭智能渲染
        if (!smartDetectEnabled) {
            // Without smart detection the six private-data types 1 to 32 are switched off. With it
            // they are switched on, together with the listed sub-flags under types 16 and 32.
            Player.getInstance().renderPrivateData(curPort, 1, 0);
            Player.getInstance().renderPrivateData(curPort, 2, 0);
            Player.getInstance().renderPrivateData(curPort, 4, 0);
            Player.getInstance().renderPrivateData(curPort, 8, 0);
            Player.getInstance().renderPrivateData(curPort, 16, 0);
            Player.getInstance().renderPrivateData(curPort, 32, 0);
        } else {
            //显示智能信息
            Player.getInstance().renderPrivateData(curPort, 1, 1);
            Player.getInstance().renderPrivateData(curPort, 2, 1);
            Player.getInstance().renderPrivateData(curPort, 4, 1);
            Player.getInstance().renderPrivateData(curPort, 8, 1);
            Player.getInstance().renderPrivateData(curPort, 16, 1);
            Player.getInstance().renderPrivateDataEx(curPort, 16, 1, 1);
            Player.getInstance().renderPrivateDataEx(curPort, 16, 2, 1);
            Player.getInstance().renderPrivateDataEx(curPort, 16, 4, 1);
            Player.getInstance().renderPrivateDataEx(curPort, 16, 8, 1);
            //智能规则层显示
            Player.getInstance().renderPrivateData(curPort, 32, 1);
            Player.getInstance().renderPrivateDataEx(curPort, 32, 1, 1);
            Player.getInstance().renderPrivateDataEx(curPort, 32, 2, 1);
            Player.getInstance().renderPrivateDataEx(curPort, 32, 4, 1);

            //字体选择
            Player.getInstance().setOverlayPriInfoFlag(curPort, 32, 1, Environment.getRootDirectory().getAbsolutePath() + File.separator + "fonts" + File.separator + "Roboto-Black.ttf");
            // The overlay font path is built from the system root directory. The IVS callback is
            // installed only when one was set and smart detection is on.
            if (ivsDrawCallback != null) {
                Player.getInstance().setIVSDrawFunCallback(curPort, new PlayerIVSDrawFunCB() {
                    @Override
                    public void onIVSDrawFun(int iDispNum, int width, int height, int left, int top, int bottom, int color, int type,
                                             int textLen, byte[] content) {
                        ivsDrawCallback.onDraw(iDispNum, width, height, left, top, bottom, color, type, textLen, content);
                    }
                });
            }
        }

        //设置显示回调函数
        if (!setDisplayCallback(curPort, playStatusCallback)) {
            // Failures after openStream close the stream before freeing the port.
            lastErrorCode = Player.getInstance().getLastError(curPort);
            lastErrorCode = ErrorCodeConverter.toNetErrorCode(lastErrorCode);
            GLog.e(TAG, "handleHeaderData failed! Port=" + curPort + " ,setDisplayCB() ErrorCode is = " + lastErrorCode);
            Player.getInstance().closeStream(curPort);
            Player.getInstance().freePort(curPort);
            return false;
        }
        //播放
        if (!Player.getInstance().playEx(curPort, surfaceTexture)) {
            // playEx attaches the port to surfaceTexture as set at this moment.
            lastErrorCode = Player.getInstance().getLastError(curPort);
            lastErrorCode = ErrorCodeConverter.toNetErrorCode(lastErrorCode);
            GLog.e(TAG, "handleHeaderData failed! Port=" + curPort + " ,playEx() ErrorCode is = " + lastErrorCode);

            Player.getInstance().closeStream(curPort);
            Player.getInstance().freePort(curPort);
            return false;
        }
        // playerPort and lastHeaderData are published only after playEx succeeds; packets arriving
        // earlier go to the previous playerPort value.
        playerPort = curPort;
        lastHeaderData = headData;

        GLog.i(TAG, "Hi boy！Next, StreamHandle=" + streamHandle + "<--with-->PlayerPort=" + playerPort + "   will decode and play video！");
        return true;
    }

    /////////////////////////////////分割线////////////////////////////////


    private boolean setDisplayCallback(final int displayPort, final PlayStatusCallback playStatusCallback) {
        // displayReported is reset for each registration and set by the first frame on
        // displayPort. SUCCESS is therefore reported once per header, stream switch or seek, and
        // never when no callback was given.
        displayReported = false;
        return Player.getInstance().setDisplayCB(displayPort, new PlayerDisplayCB() {
            @Override
            public void onDisplay(int port, byte[] bytes, int width, int height, int i3, int i4, int i5, int i6) {
                if (port == displayPort && null != playStatusCallback && !displayReported) {
                    GLog.i(TAG, "SessionHandle = " + sessionHandle + " <---> PlayerPort = " + port + " ,Player decode success, this player displaying\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7");
                    displayReported = true;
                    playStatusCallback.onPlayStatus(Status.SUCCESS, -1);
                }
            }
        });
    }

    private void inputStreamData(byte[] data, int dataSize) {
        //统计流量
        totalTraffic += dataSize;
        // Bytes are counted before feeding, so failed inputs still add to totalTraffic. Failures
        // are logged and stored raw and do not stop the stream.
        if (!Player.getInstance().inputData(playerPort, data, dataSize)) {
            lastErrorCode = Player.getInstance().getLastError(playerPort);
            GLog.e(TAG, "An exception occurs with Player inputData()," + " PlayerPort=" + playerPort + ",ErrorCode is = " + lastErrorCode);
        }
    }

    private int startHcRealPlay(final PlayStatusCallback playStatusCallback, NET_DVR_PREVIEWINFO previewinfo) {
        return HCNetSDK.getInstance().NET_DVR_RealPlay_V40(hcUserId, previewinfo, new RealPlayCallBack() {
            @Override
            public void fRealDataCallBack(int streamHandle, int dataType, byte[] data, int dataSize) {
                // Packets are matched against the realHandle field. Type 1 is header data opened
                // with stream mode 0, and types 2 to 5 and 112 are fed to the decoder.
                if (streamHandle == realHandle) {
                    switch (dataType) {
                        case 1:
                            if (!handleHeaderData(streamHandle, data, dataSize, 0, playStatusCallback)) {
                                // A header failure stops the preview and logs out, then reports
                                // FAILED with lastErrorCode; handleHeaderData has already freed
                                // the port it tried.
                                releaseHcRealPlay();
                                if (null != playStatusCallback) {
                                    playStatusCallback.onPlayStatus(Status.FAILED, lastErrorCode);
                                }
                            }
                            break;
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 112:
                            inputStreamData(data, dataSize);
                            break;
                        default:
                            GLog.e(TAG, dataType + " is no existing data type.");
                            break;
                    }
                }
            }
        });
    }

    private boolean setHcExceptionCallback(final PlayStatusCallback playStatusCallback, final OperationCallback operationCallback) {
        return HCNetSDK.getInstance().NET_DVR_SetExceptionCallBack(new ExceptionCallBack() {
            @Override
            public void fExceptionCallBack(int exceptionType, int iUserID, int handle) {
                // Exceptions count only when both the user ID and the handle match the current
                // login and preview. Types 32768, 32771 and 32772 go to playStatusCallback and
                // 32769 to operationCallback, each as EXCEPTION with the converted code; others
                // are only logged.
                if (iUserID == hcUserId && handle == realHandle) {
                    int errorCode = ErrorCodeConverter.toPlayErrorCode(exceptionType);
                    GLog.e(TAG, "HCNet occur an exception ," + "hcNet error type：" + exceptionType + ",isms errorCode:" + errorCode);
                    switch (exceptionType) {
                        case 32768:
                        case 32771:
                        case 32772:
                            if (null != playStatusCallback) {
                                playStatusCallback.onPlayStatus(Status.EXCEPTION, errorCode);
                            }
                            break;
                        case 32769:
                            if (null != operationCallback) {
                                operationCallback.onResult(Status.EXCEPTION, errorCode);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }


    private boolean releaseHcRealPlay() {
        // The preview is stopped before logout. Failures are logged, the logout error is not
        // stored, and both handles are cleared regardless.
        if (-1 == realHandle) {
            GLog.i(TAG, "Current RealHandle is -1, logoutHCNet invalid!");
            return false;
        }

        //停止预览
        if (!HCNetSDK.getInstance().NET_DVR_StopRealPlay(realHandle)) {
            lastErrorCode = HCNetSDK.getInstance().NET_DVR_GetLastError();
            lastErrorCode = ErrorCodeConverter.toPlayErrorCode(lastErrorCode);
            GLog.e(TAG, "NET_DVR_StopRealPlay is failed!" + "ErrorCode:" + lastErrorCode);
        }
        //登出设备
        if (!HCNetSDK.getInstance().NET_DVR_Logout_V30(hcUserId)) {
            GLog.e(TAG, "NET_DVR_Logout_V30 is failed!");
        }

        GLog.i(TAG, "Current HCRealHandle ：" + realHandle + "，logoutHCNet success!");

        realHandle = -1;
        hcUserId = -1;

        return true;
    }

    /**
     * 释放播放端口
     *
     * @return 当前无播放端口时返回false
     */
    private boolean releasePlayerPort() {
        int curPort = playerPort;
        if (-1 == curPort) {
            GLog.i(TAG, "Current PlayerPort is -1, releasePlayerPort invalid!");
            return false;
        }

        //鱼眼不为空，关闭鱼眼
        if (fishEyeEnabled) {
            // Fisheye is closed while the port is still set, since closeFishEyeMode reads
            // playerPort.
            closeFishEyeMode();
        }

        //停止播放
        if (!Player.getInstance().stop(curPort)) {
            lastErrorCode = Player.getInstance().getLastError(curPort);
            lastErrorCode = ErrorCodeConverter.toNetErrorCode(lastErrorCode);
            GLog.e(TAG, "Player stop() failed!" + " PlayerPort=" + curPort + ",mErrorCode is " + lastErrorCode);
        }

        //重置端口的硬解码（开关保留给下一个端口）
        if (hardDecodeEnabled) {
            // Hard decoding is switched off on the old port before it is closed, while
            // hardDecodeEnabled stays set for the next port.
            Player.getInstance().setHardDecode(curPort, 0);
        }
        //关闭流
        if (!Player.getInstance().closeStream(curPort)) {
            lastErrorCode = Player.getInstance().getLastError(curPort);
            lastErrorCode = ErrorCodeConverter.toNetErrorCode(lastErrorCode);
            GLog.e(TAG, "Player closeStream() failed!" + " PlayerPort=" + curPort + ",mErrorCode is " + lastErrorCode);
        }
        //释放播放端口
        if (!Player.getInstance().freePort(curPort)) {
            lastErrorCode = Player.getInstance().getLastError(curPort);
            lastErrorCode = ErrorCodeConverter.toNetErrorCode(lastErrorCode);
            GLog.e(TAG, "Player freePort() failed!" + " PlayerPort=" + curPort + ",mErrorCode is " + lastErrorCode);
        }

        GLog.i(TAG, "PlayerPort=" + curPort + "，releasePlayerPort success!");
        // playerPort goes to -1 whatever the outcome of stop, closeStream and freePort, whose
        // failures are only logged.
        playerPort = -1;
        return true;
    }

    /**
     * 释放录像文件流
     */
    private void closeRecordFile() {
        if (null == fileOutputStream) {
            return;
        }
        // flush and close failures are printed and ignored. The finally block still nulls the
        // stream and the file, so a later startRecord begins fresh.
        try {
            fileOutputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            fileOutputStream = null;
            recordFile = null;
        }
    }

    /**
     * 向录像文件流中写数据
     *
     * @param buffer 数据缓存区
     * @param len    长度
     * @return true 表示存入成功，false表示失败
     */
    private boolean writeRecordData(byte[] buffer, int len) {
        try {
            // The stream is opened on the first block and reused after that; a FileOutputStream
            // built from a File creates or truncates it.
            if (null == fileOutputStream) {
                fileOutputStream = new FileOutputStream(recordFile);
            }

            fileOutputStream.write(buffer, 0, len);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Failures print the stack trace and return false; the pre-record callback ignores the
            // result and keeps recording set.
            if (null == fileOutputStream) {
                return false;
            }

            try {
                fileOutputStream.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            GLog.e(TAG, "录像写流数据失败了");
            return false;
        }
    }

    //参数校验 成功后 返回对象本身 失败了 抛出空指针异常
    private static <T> T requireNonNull(T obj, @Nullable String tag) {
        // Returns the argument so checks can be used inline, as setSurfaceTexture does.
        if (obj == null)
            throw new NullPointerException(tag);
        return obj;
    }

    private static String requireNonEmpty(String obj, @Nullable String tag) {
        // Empty strings also throw NullPointerException, not IllegalArgumentException.
        if (TextUtils.isEmpty(obj))
            throw new NullPointerException(tag);
        return obj;
    }

    /**
     * 转换萤石SDK的码流等级
     *
     * @param type 码流
     * @return 萤石码流等级
     */
    private int toVideoLevel(StreamType type) {
        int level;
        // SUB_STREAM_LOW maps to FLUNET, SUB_STREAM_STANDARD and any other value to BALANCED,
        // MAIN_STREAM_HIGH to HD and STREAM_SUPER_CLEAR to SUPERCLEAR. A null type throws
        // NullPointerException at the switch.
        switch (type) {
            case SUB_STREAM_LOW:
                level = EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET.getVideoLevel();
                break;
            case SUB_STREAM_STANDARD:
                level = EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED.getVideoLevel();
                break;
            case MAIN_STREAM_HIGH:
                level = EZConstants.EZVideoLevel.VIDEO_LEVEL_HD.getVideoLevel();
                break;
            case STREAM_SUPER_CLEAR:
                level = EZConstants.EZVideoLevel.VIDEO_LEVEL_SUPERCLEAR.getVideoLevel();
                break;
            default:
                level = EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED.getVideoLevel();
                break;
        }
        return level;
    }

    private int toErrorCode(Object object) {
        // Expects msg.obj to be an ErrorInfo; a null obj makes the field read throw
        // NullPointerException. The code is passed through ErrorCodeConverter.normalizeErrorCode.
        ErrorInfo errorInfo = (ErrorInfo) object;
        int errorCode = errorInfo.errorCode;
        return ErrorCodeConverter.normalizeErrorCode(errorCode);
    }

    private EZConstants.EZPTZAction toEzPtzAction(int action) {
        // 0 maps to START and 1 to STOP; any other value stays START.
        EZConstants.EZPTZAction ezAction = EZConstants.EZPTZAction.EZPTZActionSTART;
        switch (action) {
            case 0:
                ezAction = EZConstants.EZPTZAction.EZPTZActionSTART;
                break;
            case 1:
                ezAction = EZConstants.EZPTZAction.EZPTZActionSTOP;
                break;
            default:
        }
        return ezAction;
    }

    private EZConstants.EZPTZCommand toEzPtzCommand(int command) {
        // 21 to 24 map to Up, Down, Left and Right, 11 to ZoomIn and 12 to ZoomOut; anything else
        // becomes Left.
        EZConstants.EZPTZCommand ezCommand = EZConstants.EZPTZCommand.EZPTZCommandLeft;
        switch (command) {
            case 21:
                ezCommand = EZConstants.EZPTZCommand.EZPTZCommandUp;
                break;
            case 22:
                ezCommand = EZConstants.EZPTZCommand.EZPTZCommandDown;
                break;
            case 23:
                ezCommand = EZConstants.EZPTZCommand.EZPTZCommandLeft;
                break;
            case 24:
                ezCommand = EZConstants.EZPTZCommand.EZPTZCommandRight;
                break;
            case 12:
                ezCommand = EZConstants.EZPTZCommand.EZPTZCommandZoomOut;
                break;
            case 11:
                ezCommand = EZConstants.EZPTZCommand.EZPTZCommandZoomIn;
                break;
            default:
                break;
        }
        return ezCommand;
    }

    private Handler createEzHandler(final PlayStatusCallback playStatusCallback, final OperationCallback operationCallback) {
        // Messages are handled on the main looper, and each returns true so none fall through to
        // the Handler's own handleMessage.
        return new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    // 播放成功
                    case 102:
                        // Success is posted 500 ms later and checked against ezReady when it runs,
                        // so a failure message inside that window suppresses it. If a stop has
                        // already cleared ezHandler, success is reported at once.
                        if (null != ezHandler) {
                            ezHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (null != playStatusCallback && ezReady) {
                                        playStatusCallback.onPlayStatus(Status.SUCCESS, -1);
                                    }
                                }
                            }, 500);
                        } else if (null != playStatusCallback && ezReady) {
                            playStatusCallback.onPlayStatus(Status.SUCCESS, -1);
                        }
                        break;
                    // 停止播放成功
                    case 133:
                        GLog.d(TAG, "EZPlayer stop RealPlay success!");
                        break;
                    // 开始播放失败
                    case 103:
                        // A start failure clears ezReady, reports FAILED with the normalized code
                        // and stops the player, which also clears ezHandler.
                        ezReady = false;
                        lastErrorCode = toErrorCode(msg.obj);
                        if (null != playStatusCallback) {
                            playStatusCallback.onPlayStatus(Status.FAILED, lastErrorCode);
                        }
                        stopRealPlayEZ();
                        break;
                    // 播放异常
                    case 208:
                        // An exception clears ezReady and is reported, but the player is left
                        // running.
                        ezReady = false;
                        lastErrorCode = toErrorCode(msg.obj);
                        if (null != playStatusCallback) {
                            playStatusCallback.onPlayStatus(Status.EXCEPTION, lastErrorCode);
                        }
                        break;
                    case 124:
                        final int level = msg.arg1;
                        break;
                    //修改码流成功
                    case 113:
                        // 113 and 114 report only through operationCallback, which is null when
                        // startPlaybackEZ built the handler.
                        if (null != operationCallback) {
                            operationCallback.onResult(Status.SUCCESS, -1);
                        }
                        break;
                    //修改码流失败
                    case 114:
                        lastErrorCode = toErrorCode(msg.obj);
                        if (null != operationCallback) {
                            operationCallback.onResult(Status.FAILED, lastErrorCode);
                        }
                        break;
                    case 205:
                        GLog.d(TAG, "EZPlayer playback success!");
                        // Playback success clears ezPlaybackEnd and is reported with the same 500
                        // ms delay as live success.
                        ezPlaybackEnd = false;
                        if (null != ezHandler) {
                            ezHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (null != playStatusCallback && ezReady) {
                                        playStatusCallback.onPlayStatus(Status.SUCCESS, -1);
                                    }

                                }
                            }, 500);
                        } else if (null != playStatusCallback && ezReady) {
                            playStatusCallback.onPlayStatus(Status.SUCCESS, -1);
                        }
                        break;
                    case 206:
                        GLog.d(TAG, "EZPlayer playback fail!");
                        // Code 380355 is reported as FINISH and marks the end. Once the end is
                        // marked, by this or an earlier 201, no FAILED is sent. The playback is
                        // then stopped, unless playStatusCallback is null, which breaks out before
                        // the stop.
                        ezReady = false;
                        lastErrorCode = toErrorCode(msg.obj);
                        if (null == playStatusCallback) {
                            break;
                        }
                        if (lastErrorCode == 380355) {
                            playStatusCallback.onPlayStatus(Status.FINISH, -1);
                            ezPlaybackEnd = true;
                        }
                        if (!ezPlaybackEnd) {
                            playStatusCallback.onPlayStatus(Status.FAILED, lastErrorCode);
                        }

                        stopPlaybackEZ();
                        break;
                    case 201:
                        // 201 marks the end and reports FINISH, so a later 206 failure is not
                        // reported as FAILED.
                        ezPlaybackEnd = true;
                        if (null != playStatusCallback) {
                            playStatusCallback.onPlayStatus(Status.FINISH, -1);
                        }
                        break;
                    case 221:
                        GLog.d(TAG, "EZPlayer stop playback success!");
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    /**
     * The mapping is -2→0.25, -1→0.5, 0→1, 1→2, 2→4, 3→8, 4→16 and 5→32; any other value is
     * treated as 1.0.
     */
    private float speedToRate(@PlaybackSpeed int speed) {
        float rate = 1.0f;
        // Level 0 falls to the default of 1.0. setPlaybackSpeed passes the current level here as
        // the starting rate for its stepping.
        switch (speed) {
            case -2:
                rate = 0.25f;
                break;
            case -1:
                rate = 0.5f;
                break;
            case 1:
                rate = 2.0f;
                break;
            case 2:
                rate = 4.0f;
                break;
            case 3:
                rate = 8.0f;
                break;
            case 4:
                rate = 16.0f;
                break;
            case 5:
                rate = 32.0f;
                break;
        }
        return rate;
    }

    private void fastForward(int num, float speed) {
        // Each of the num steps doubles the rate, sends it to HPSClient for sessionHandle and
        // calls Player.fast once; no result is checked.
        if (num <= 0) {
            return;
        }
        for (int i = 0; i < num; i++) {
            speed = speed * 2;// 每次加倍
            HPSClient.getIns().changeRate(sessionHandle, speed);
            Player.getInstance().fast(playerPort);
        }
    }

    private void slowForward(int num, float speed) {
        // Each step halves the rate, sends it to HPSClient and calls Player.slow once, so three
        // steps from 4.0 send 2, 1 and 0.5.
        if (num <= 0) {
            return;
        }
        for (int i = 0; i < num; i++) {
            speed = speed / 2f;// 每次减半
            HPSClient.getIns().changeRate(sessionHandle, speed);
            Player.getInstance().slow(playerPort);
        }
    }


    /**
     * Set by setIVSDrawCallback and read by handleHeaderData when it installs the decoder's IVS
     * draw callback.
     */
    private IVSDrawCallback ivsDrawCallback;
}
