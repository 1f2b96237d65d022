package hik.common.isms.player;

import android.graphics.SurfaceTexture;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZOpenSDKListener;
import com.videogo.openapi.bean.EZAccessToken;

import hik.common.isms.hpsclient.AbsTime;
import hik.common.isms.player.bean.CorrectType;
import hik.common.isms.player.bean.CustomRect;
import hik.common.isms.player.bean.EZDeviceInfo;
import hik.common.isms.player.bean.HC_DeviceInfo;
import hik.common.isms.player.bean.JPEGData;
import hik.common.isms.player.bean.PTZCmd;
import hik.common.isms.player.bean.PlaceType;
import hik.common.isms.player.bean.PlaybackSpeed;

import java.util.Calendar;

/**
 * 监控播放库接口
 */
@Keep
public interface ISMSPlayer {

    /**
     * DE: 开始预览
     */
    boolean startRealPlayDE(@NonNull HC_DeviceInfo deviceInfo, ISMSPlayerCallback.PlayStatusCallback playCallback, ISMSPlayerCallback.OperationCallback exceptionCallback);

    /**
     * DE: 停止预览
     */
    boolean stopPlayDE();

    /**
     * DE: 云台控制
     */
    boolean ptzControlDE(@PTZCmd.Action int action, @PTZCmd.Control int control, int speed);

    /**
     * DE: 预置点
     *
     * @param preset 预置点命令
     * @param index  预置点号码
     */
    boolean ptzPresetDE(@PTZCmd.Preset int preset, int index);

    /**
     * DE: 巡航点
     */
    boolean ptzCruiseDE(@PTZCmd.Cruise int cmd, int param);

    /**
     * DE: 选择区域放大
     */
    boolean ptzSelZoomDE(int x1, int y1, int x2, int y2);

    /**
     * DE: 开启对讲
     */
    boolean startVoiceTalkDE(int channel);

    /**
     * 停止对讲
     */
    boolean stopVoiceTalkDE();

    /**
     * 源窗口参数设置
     */
    void setOriginalFECParam(float originalCenterX, float originalCenterY, int originalRadiusX, int originalRadiusY);

    /**
     * 开启鱼眼模式
     */
    boolean openFishEyeMode(@CorrectType int correctType, @PlaceType int place);

    /**
     * 关闭鱼眼模式
     */
    boolean closeFishEyeMode();

    /**
     * 鱼眼矫正处理
     */
    boolean handleFishEyeCorrect(boolean ePTZ, float pitch, float yaw, float viewPercent, float ePTZRotate);

    /**
     * 开启数字放大
     */
    boolean openDigitalZoom(@NonNull CustomRect dest, @NonNull CustomRect view);

    /**
     * 关闭数字放大
     */
    boolean closeDigitalZoom();


    /**
     * EZ: 开始预览
     */
    void startRealPlayEZ(EZDeviceInfo deviceInfo, ISMSPlayerCallback.PlayStatusCallback playCallback, ISMSPlayerCallback.OperationCallback exceptionCallback);

    /**
     * EZ: 停止预览
     */
    boolean stopRealPlayEZ();

    /**
     * EZ: 云台控制
     */
    boolean ptzControlEZ(EZDeviceInfo deviceInfo, @PTZCmd.Action int action, @PTZCmd.Control int control) throws BaseException;

    /**
     * EZ: 开启对讲
     */
    boolean startVoiceTalkEZ();

    /**
     * 停止对讲
     */
    boolean stopVoiceTalkEZ();

    /**
     * EZ: 开始录像
     */
    boolean startRecordEZ(@NonNull String filePath);

    /**
     * EZ: 停止录像
     */
    boolean stopRecordEZ();

    /**
     * 设置/改变流地址
     */
    boolean changeStream(@NonNull String url, @Nullable String options, @Nullable ISMSPlayerCallback.PlayStatusCallback callback);

    /**
     * 启动实时
     */
    boolean startRealPlay(@NonNull String url, @Nullable String options, @Nullable ISMSPlayerCallback.PlayStatusCallback callback);

    /**
     * 暂停播放
     */
    boolean pause();

    /**
     * 恢复播放
     */
    boolean resume();

    /**
     * EZ: 暂停播放
     */
    boolean pauseEZ();

    /**
     * EZ: 恢复播放
     */
    boolean resumeEZ();

    /**
     * 关闭播放
     */
    boolean stopPlay();

    /**
     * 启动回放
     */
    boolean startPlayback(@NonNull String url, @Nullable String options, @NonNull AbsTime beginTime, @NonNull AbsTime endTime, ISMSPlayerCallback.PlayStatusCallback callback);

    /**
     * 启动回放（时间以字符串传入）
     */
    boolean startPlaybackEx(@NonNull String url, @Nullable String options, @NonNull String beginTime, @NonNull String endTime, ISMSPlayerCallback.PlayStatusCallback callback);

    /**
     * 回放: 定位播放
     */
    boolean seekAbsPlayback(@NonNull AbsTime relativeTime, String previewUrl, @NonNull ISMSPlayerCallback.PlayStatusCallback callback);

    /**
     * 回放: 定位播放（时间以字符串传入）
     */
    boolean seekAbsPlaybackEx(@NonNull String dateAndTime, String previewUrl, @NonNull ISMSPlayerCallback.PlayStatusCallback callback);

    /**
     * SDK: 设置回放速度
     */
    boolean setPlaybackSpeed(@PlaybackSpeed int speed);

    /**
     * SDK: 返回播放速度
     */
    @PlaybackSpeed
    int getPlaybackSpeed();

    /**
     * EZ: 启动云回放
     */
    boolean startPlaybackEZ(EZDeviceInfo deviceInfo, Calendar beginTime, Calendar endTime, boolean isEncrypt, ISMSPlayerCallback.PlayStatusCallback callback);

    /**
     * EZ: 停止云回放
     */
    boolean stopPlaybackEZ();

    /**
     * EZ: 设置云回放速度
     */
    boolean setCloudPlaybackSpeedEZ(@PlaybackSpeed int speed);

    /**
     * EZ: 回放定位
     */
    boolean seekPlaybackEZ(Calendar calendar);

    /**
     * EZ: 媒体面板回放速度
     */
    @PlaybackSpeed
    int getPlaybackSpeedEZ();

    /**
     * EZ: 媒体面板设置回放速度
     */
    boolean setPlaybackSpeedEZ(@PlaybackSpeed int speed);


    /**
     * SDK: 关闭或开启音频
     */
    boolean enableAudio(boolean enable);

    /**
     * SDK: 开始[声音采集+编码]对讲
     */
    boolean startVoiceTalk(@NonNull String url, @Nullable String options, ISMSPlayerCallback.OperationCallback callback);

    /**
     * 停止[声音采集+编码]对讲
     */
    boolean stopVoiceTalk();

    /**
     * 截图
     */
    boolean captureBitmap(@NonNull String filePath, @NonNull String format);

    /**
     * 截图缩略图
     */
    boolean captureThumb(@NonNull String filePath);

    /**
     * 设置窗口
     *
     * @param surfaceTexture 用来渲染视频的视图，可以为空
     */
    boolean setVideoWindow(@Nullable SurfaceTexture surfaceTexture);

    /**
     * 开始录像
     */
    boolean startRecord(@NonNull String filePath);

    /**
     * 停止录像
     */
    boolean stopRecord();

    /**
     * 获取最后错误
     */
    int getLastError();

    /**
     * 获取JPEG数据
     */
    JPEGData getJPEGData();

    /**
     * EZ: 设置AccessToken
     */
    void setEZAccessToken(String token);

    /**
     * EZ: 获取AccessToken
     */
    EZAccessToken getEZAccessToken();

    /**
     * EZ: 获取EZOpenSDK
     */
    EZOpenSDK getEZOpenSDK();

    /**
     * EZ: 设置秘钥
     */
    void setSecretKey(String key);

    /**
     * 获取OSD时间
     */
    long getOSDTime();

    /**
     * 获取EZOSD时间
     */
    long getOSDTimeEZ();

    /**
     * 获取收到流量
     */
    long getTotalTraffic();

    /**
     * 获取收到流量EZ
     */
    long getTotalTrafficEZ();

    /**
     * EZ: 切换码流
     */
    boolean changeStreamEZ(EZDeviceInfo deviceInfo) throws BaseException;

    /**
     * 开启硬解
     */
    void setHardDecodePlay(boolean hardDecodePlay);

    /**
     * IVS回调
     */
    void setIVSDrawCallback(ISMSPlayerCallback.IVSDrawCallback IVSDrawcallback);

    /**
     * EZOP订阅流的回调
     *
     * @param mEZStreamDownloadCallback 流下载回调
     */
    void setStreamDownloadCallback(EZOpenSDKListener.EZStreamDownloadCallback mEZStreamDownloadCallback);

    /**
     * 对讲状态同步
     *
     * @param voiceTalkState 对讲可用状态
     */
    void setVoiceTalkStatus(boolean voiceTalkState);

    /**
     * 是否打开智能检测开关
     *
     * @param status 是否开启
     */
    void setSmartDetect(boolean status);

    /**
     * 设置SurfaceTexture
     */
    void setSurfaceTexture(SurfaceTexture surfaceTexture);

}
