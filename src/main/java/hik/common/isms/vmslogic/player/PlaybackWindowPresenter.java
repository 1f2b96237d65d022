/*
 * Drives one recorded-video playback window: it resolves a camera's record segments for a time
 * range, opens the stream, and exposes playback controls and state to the view. Start requests
 * store the camera fields and time range, then fetchStream picks a path: a platform record query
 * that yields a URL prefix and token, or a direct path through the player's EZ calls that first
 * needs SDK configuration and device details. Results return on the main thread, where they
 * publish to LiveData and call the player. Player callbacks arrive in onPlayStatus, which moves
 * playerStatus on. Playback controls act only once the first SUCCESS has set playerStatus to 3,
 * and releaseWindow resets every field for reuse.
 */
package hik.common.isms.vmslogic.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.FileUtils;
import com.altelor.GLog;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;

import hik.common.hi.core.function.media.entity.HiMediaFile;
import hik.common.hi.core.function.media.entity.HiPictureData;
import hik.common.hi.core.function.media.manager.HiMediaManager;
import hik.common.hi.framework.manager.HiFrameworkApplication;
import hik.common.hi.framework.manager.HiModuleManager;
import hik.common.isms.corewrapper.ISMSErrorConsumer;
import hik.common.isms.corewrapper.api.BusinessLogUtil;
import hik.common.isms.corewrapper.api.ServiceUrlProvider;
import hik.common.isms.corewrapper.util.AppUtils2;
import hik.common.isms.corewrapper.util.TimeUtils;
import hik.common.isms.hpsclient.AbsTime;
import hik.common.isms.player.ISMSPlayer;
import hik.common.isms.player.ISMSPlayerCallback;
import hik.common.isms.player.ISMSPlayerCallback.Status;
import hik.common.isms.player.ISMSPlayerInjection;
import hik.common.isms.player.ISMSPlayerLib;
import hik.common.isms.player.util.PlayerUtils;
import hik.common.isms.player.bean.CustomRect;
import hik.common.isms.player.bean.EZDeviceInfo;
import hik.common.isms.player.bean.JPEGData;
import hik.common.isms.player.bean.PlaybackSpeed;
import hik.common.isms.vmslogic.data.RemoteDataSource;
import hik.common.isms.vmslogic.data.RemoteVideoDataResource;
import hik.common.isms.vmslogic.data.bean.CameraPlayCondition;
import hik.common.isms.vmslogic.data.bean.ControlType;
import hik.common.isms.vmslogic.data.bean.DeviceInfo;
import hik.common.isms.vmslogic.data.bean.DeviceInfoList;
import hik.common.isms.vmslogic.data.bean.EzvizConfig;
import hik.common.isms.vmslogic.data.bean.FetchStreamType;
import hik.common.isms.vmslogic.data.bean.ISMSState;
import hik.common.isms.vmslogic.data.bean.PlayerStatus;
import hik.common.isms.vmslogic.data.bean.RecordParam;
import hik.common.isms.vmslogic.data.bean.RecordQueryCondition;
import hik.common.isms.vmslogic.data.bean.ResourceBean;
import hik.common.isms.vmslogic.data.bean.ResourceList;
import hik.common.isms.vmslogic.data.bean.StringDataType;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 回放的播放窗口的实现类
 */
public final class PlaybackWindowPresenter implements ISMSPlayerCallback.PlayStatusCallback, PlaybackWindowContract.PlaybackPresenter {

    private final static String TAG = "PlaybackWindowPresenter";

    /**
     * Location codes put into the query condition whenever the direct path is active, in place of
     * the resource's own recLocations; updateRecordPos pairs them with recordPos 1.
     */
    private final static String[] defaultRecLocations = {"1", "6"};

    @NonNull
    private final PlaybackWindowContract.PlaybackView view;
    @NonNull
    private final CompositeDisposable disposables;
    @NonNull
    private final RemoteDataSource dataSource;

    /**
     * One player instance serves both families of calls, the plain ones for the platform stream
     * and the EZ-suffixed ones for the direct stream; fetchStreamType decides which family each
     * control uses.
     */
    private final ISMSPlayer player;

    @PlayerStatus
    private int playerStatus = 1;

    @FetchStreamType
    private int fetchStreamType = 0;

    /**
     * 播放解码器的标签,该值与资源的解码标签相关
     */
    private String decodeTag = "hikvision";

    /**
     * 传输模式
     */
    private int transType = 1;

    /**
     * Storage position code sent with record queries. It stays 0 until a start sets it: from the
     * first entry of recLocations, from a parsed string, or forced to 1 on the direct path. It
     * also selects the intelligent flag in startEzvizPlayback and the log message in
     * capturePicture.
     */
    private int recordPos = 0;

    /**
     * 资源点的唯一索引标示
     */
    private String indexCode;

    private String cameraName;

    /**
     * 父资源的编码
     */
    private String parentIndexCode;

    /**
     * 通道号
     */
    private int channelNo;

    /**
     * 资源支持的录像存储方式，多种录像存储通过_连接
     */
    private String[] recLocations;

    /**
     * startCalendar and endCalendar bound the record query sent to either path; they are mutated
     * in place by setRecordQuery and setQueryTimeRange and replaced only by releaseWindow.
     */
    private Calendar startCalendar = Calendar.getInstance();

    private Calendar endCalendar = Calendar.getInstance();

    /**
     * Position at which playback opens or seeks. getOsdTime and stopFetchStream write the current
     * OSD time here, so a later refetch resumes where the picture stopped.
     */
    private Calendar seekCalendar = Calendar.getInstance();

    private RecordQueryCondition queryCondition;

    /**
     * Latest record query result; set to null after any failed or empty query, at the start of
     * setRecordQuery and on release.
     */
    private MutableLiveData<RecordParam> recordParamLive = new MutableLiveData<>();

    /**
     * Republished at the start of every fetch so observers see the condition used for that
     * request, including the location and position changes made by refreshRecordCondition.
     */
    private MutableLiveData<RecordQueryCondition> queryConditionLive = new MutableLiveData<>();

    /***
     * 请求成功的播放流地址前缀
     */
    private String playbackPrefix;

    private boolean openHardDecode = false;

    private boolean showSmartDetect = false;

    /**
     * Seek time captured whenever a range is set; the FINISH callback moves seekCalendar back to
     * it, so replaying after the end starts again from the requested play time.
     */
    private long finishTime;

    private String pendingKey;
    private boolean checkResourcePrivilege = false;

    /**
     * A single ISMSState object, created on first callback, that is mutated and posted again for
     * every status change.
     */
    private ISMSState playerState;

    private MutableLiveData<ISMSState> stateLive = new MutableLiveData<>();

    private ThumbnailCallback thumbnailCallback;

    private RecordParamCallback recordParamCallback;

    private long recordStartTime;
    private HiMediaFile recordingFile;

    /**
     * Privilege names taken from the last record result that carried them; both stream openers and
     * hasControlPrivilege read them.
     */
    private String[] resourcePrivileges;

    private ISMSPlayerCallback.IVSDrawCallback ivsDrawCallback;

    /**
     * 萤石直连专用*
     */
    private boolean ezvizDirectPlayback = false;

    /**
     * Cached device identity for the direct path; once set, fetchStream skips the device lookup.
     * Failed lookups and releaseWindow clear it.
     */
    private EZDeviceInfo ezDeviceInfo;

    /**
     * Server-side error code from the latest failed request, copied into every FAILED state;
     * nothing here resets it between attempts.
     */
    private int questErrorCode;

    /**
     * Regenerated by each platform fetch, appended to the stream URL with a span id, and exposed
     * through getStringData type 5.
     */
    private String traceId;

    /**
     * Registers itself with the view before anything else, so the view can call back at once; the
     * player comes from the injection factory and is kept for the presenter's whole life.
     */
    public PlaybackWindowPresenter(@NonNull PlaybackWindowContract.PlaybackView view) {
        this.view = view;
        this.view.setPresenter(this);

        this.dataSource = new RemoteVideoDataResource();
        this.disposables = new CompositeDisposable();
        player = ISMSPlayerInjection.provideNetPlayerFactory();
    }

    /**
     * Copies the window options that later fetches read. It must run before a start call:
     * fetchStream reads ezvizDirectPlayback through isEzvizNetDirect, and startPlaybackStream
     * reads the decode and detection flags. releaseWindow clears these flags, so a reused window
     * needs this call again.
     */
    @Override
    public void applyPlayCondition(@NonNull CameraPlayCondition condition) {
        AppUtils2.checkNotNull(condition, "CameraPlayCondition is empty!");
        showSmartDetect = condition.showSmartDetect;
        ivsDrawCallback = condition.ivsDrawCallback;
        openHardDecode = condition.openHardDecode;
        ezvizDirectPlayback = condition.ezvizDirectPlayback;
        checkResourcePrivilege = condition.checkResourcePrivilege;
    }

    /**
     * 从资源播放
     */
    @Override
    public void startFromResource(@NonNull ResourceBean playParam) {
        // Resets the range to today via initRecordQueryCondition, so any earlier range on this
        // window is replaced.
        AppUtils2.checkNotNull(playParam, "ResourceBean is not empty!");
        playerStatus = 2;
        cameraName = playParam.getName();
        indexCode = playParam.getIndexCode();
        decodeTag = playParam.getDecodeTag();
        transType = playParam.getTransType();

        channelNo = playParam.getChannelNo();
        parentIndexCode = playParam.getParentIndexCode();

        // recLocations must be stored before initRecordQueryCondition, because updateRecordPos
        // reads its first entry; for example "1_6" splits to {"1","6"} and gives recordPos 1.
        recLocations = splitRecLocations(playParam.getRecLocations());
        initRecordQueryCondition();
        fetchStream();
    }

    /**
     * Looks up the single camera code first, then continues through startFromResource on the main
     * thread; on success it never calls fetchStream itself.
     */
    @Override
    public void startFromCameraCode(String indexCodes) {
        String[] indexCodeArray = {indexCodes};
        disposables.add(dataSource.getPlaybackCamsByCodes(indexCodeArray, "playback")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResourceList>() {
                    @Override
                    public void accept(@NonNull ResourceList resourceList) throws Exception {
                        if (!view.isActive()) {
                            return;
                        }
                        // A null or empty list and a camera with no storage locations both fail
                        // with the same code, before any record request is sent.
                        List<ResourceBean> resBeans = resourceList.getList();
                        if (resBeans == null || resBeans.isEmpty()) {
                            onPlayStatus(Status.FAILED, 63963155);
                        } else {
                            // Only the first resource is used; any other entries in the list are
                            // ignored.
                            ResourceBean resBean = resBeans.get(0);
                            String[] locations = splitRecLocations(resBean.getRecLocations());
                            if (locations.length == 0) {
                                onPlayStatus(Status.FAILED, 63963155);
                            } else {
                                // This path sets today's time range, so callers that need another
                                // range follow up with setRecordQuery.
                                startFromResource(resBean);
                            }
                        }
                    }
                }, new ISMSErrorConsumer() {
                    @Override
                    public void accept(@NonNull Throwable error) throws Exception {
                        super.accept(error);
                        if (!view.isActive()) {
                            return;
                        }
                        // The server-side error code is kept in questErrorCode so onPlayStatus can
                        // attach it to the FAILED state.
                        questErrorCode = this.error.getErrorCode();
                        onPlayStatus(Status.FAILED, 63963141);
                    }
                }));
    }

    /**
     * 从摄像头播放，indexCode -摄像头视图库索引，deviceIndexCode - 设备视图库索引，channelNo-摄像头通道号
     * {@link PlaybackWindowContract.PlaybackPresenter#startPlayback(String, String, int, String, Long, Long, Long)}
     */
    public void startPlaybackWithDevice(@NonNull String indexCode, @NonNull String deviceIndexCode, int channelNo,
                                        @NonNull String decodeTag, int transType, @Nullable String recordPos,
                                        @NonNull Long startTime, @NonNull Long endTime, Long playTime) {
        // Also used by fetchResourceByIndexCode after it resolves the parent device code, which
        // re-enters fetchStream with parentIndexCode set. recLocations is left as it was.
        AppUtils2.checkNotNull(indexCode, "Resource indexCode is not empty!");
        AppUtils2.checkNotNull(deviceIndexCode, "Resource deviceIndexCode is not empty!");
        AppUtils2.checkNotNull(startTime, "startPlay startTime is not empty!");
        AppUtils2.checkNotNull(endTime, "startPlay endTime is not empty!");

        playerStatus = 2;
        this.indexCode = indexCode;
        this.parentIndexCode = deviceIndexCode;
        this.channelNo = channelNo;
        this.decodeTag = decodeTag;
        this.transType = transType;
        // A null or empty string keeps the current recordPos; a non-numeric string throws
        // NumberFormatException from Integer.valueOf.
        this.recordPos = TextUtils.isEmpty(recordPos) ? this.recordPos : Integer.valueOf(recordPos);

        setQueryTimeRange(startTime, endTime, playTime);
        fetchStream();
    }

    /**
     * 从编码设备播放，indexCode -资源的视图库索引，decodeTag -解码标签，recordPos-录像存储位置
     */
    @Override
    public void startPlayback(@NonNull String indexCode, @NonNull String decodeTag, int transType, @Nullable String recordPos,
                              @NonNull Long startTime, @NonNull Long endTime, Long playTime) {
        // Leaves parentIndexCode and recLocations as they were; on the direct path an empty parent
        // sends fetchEzvizDeviceDetails through fetchResourceByIndexCode to resolve it.
        AppUtils2.checkNotNull(indexCode, "Resource indexCode is not empty!");
        AppUtils2.checkNotNull(startTime, "startPlay startTime is not empty!");
        AppUtils2.checkNotNull(endTime, "startPlay endTime is not empty!");

        playerStatus = 2;
        this.indexCode = indexCode;
        this.decodeTag = decodeTag;
        this.transType = transType;
        this.recordPos = TextUtils.isEmpty(recordPos) ? this.recordPos : Integer.valueOf(recordPos);

        setQueryTimeRange(startTime, endTime, playTime);
        fetchStream();
    }

    /**
     * 初始化录像查询条件：萤石直连时录像位置为1，否则取资源的第一个录像存储位置
     */
    private void initRecordQueryCondition() {
        GLog.i(TAG, cameraName + "[" + indexCode + "]-->>Playback init query condition of record");
        // On the direct path recordPos becomes 1 whatever the resource's locations are.
        updateRecordPos(isEzvizNetDirect());

        // 默认只查从今天的第一秒开始到最后一秒结束的录像
        long startTime = TimeUtils.getStartOfToday().getTimeInMillis();
        // 默认从当天开始时间播放
        long playTime = startTime;
        // The end of the range is the last moment of today.
        setQueryTimeRange(startTime, normalizeCalendar(TimeUtils.getStartOfToday()).getTimeInMillis(), playTime);
    }

    /**
     * Example: recLocations {"6","1"} off the direct path gives recordPos 6. A null or empty array
     * keeps the current value, and Integer.valueOf throws on a non-numeric entry.
     */
    private void updateRecordPos(boolean isEzvizDirect) {
        if (isEzvizDirect) {
            recordPos = 1;
        } else {
            recordPos = recLocations == null || recLocations.length == 0 ? recordPos : Integer.valueOf(recLocations[0]);
        }
    }

    /**
     * Brings recordPos and the condition's locations in line with the path about to be used; the
     * fallbacks to the platform pass false and refetchStream passes the current direct setting.
     */
    private void refreshRecordCondition(boolean isEzvizDirect) {
        updateRecordPos(isEzvizDirect);
        if (queryCondition != null) {
            queryCondition.setRecordPos(recordPos);
            queryCondition.setRecLocation(isEzvizDirect ? defaultRecLocations : recLocations);
        }
    }

    /**
     * A null playTime starts at the range start. For example start 08:00, end 18:00 and null play
     * time give seekCalendar and finishTime 08:00.
     */
    private void setQueryTimeRange(long startTime, long endTime, Long playTime) {
        startCalendar.setTimeInMillis(startTime);
        endCalendar.setTimeInMillis(endTime);
        seekCalendar.setTimeInMillis(playTime != null ? playTime : startTime);
        finishTime = seekCalendar.getTimeInMillis();

        // Created once and then mutated, so each publish to queryConditionLive hands observers the
        // same instance.
        if (queryCondition == null) {
            queryCondition = new RecordQueryCondition();
        }
        queryCondition.setCurrCalendar(startCalendar);
        queryCondition.setRecLocation(isEzvizNetDirect() ? defaultRecLocations : recLocations);
        queryCondition.setRecordPos(recordPos);
    }

    @Override
    public void setRecordQuery(String recordPos, @NonNull Long startTime, @NonNull Long endTime, Long playTime) {
        GLog.i(TAG, cameraName + "[" + indexCode + "]-->>Playback set query condition of record");
        playerStatus = 2;
        // Cleared first so observers drop the old segments while the new query runs.
        recordParamLive.setValue(null);

        startCalendar.setTimeInMillis(startTime);
        endCalendar.setTimeInMillis(endTime);
        seekCalendar.setTimeInMillis(playTime == null ? startTime : playTime);
        finishTime = seekCalendar.getTimeInMillis();

        //在播放的时候，允许指定播放的录像文件的存储类型
        if (!TextUtils.isEmpty(recordPos)) {
            try {
                this.recordPos = Integer.parseInt(recordPos);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                // A string that fails to parse falls back to position 1 rather than keeping the
                // old value.
                this.recordPos = 1;
            }
        }

        // Only an existing condition is updated, and only its calendar and position; its locations
        // keep their earlier value.
        if (queryCondition != null) {
            queryCondition.setCurrCalendar(startCalendar);
            queryCondition.setRecordPos(this.recordPos);
        }

        // The direct stream is stopped on the caller's thread before the new fetch, since
        // fetchStream does not stop a running stream itself.
        if (fetchStreamType == 2) {
            player.stopPlaybackEZ();
        }
        fetchStream();
    }

    /**
     * Routing: off the direct path, one decode tag asks for a verify code along with the record
     * parameters and every other tag uses the plain platform query. On the direct path it
     * initializes the SDK if needed, resolves the device if not cached, and finally queries EZ
     * records.
     */
    private void fetchStream() {
        if (!isEzvizNetDirect()) {
            if (TextUtils.equals(decodeTag, "ezviz_net")) {
                fetchRecordParamAndVerifyCode();
            } else {
                fetchRecordParamFromPlatform();
            }
        } else {
            if (isEzSdkNotReady()) {
                fetchEzvizConfig();
            } else {
                if (ezDeviceInfo == null) {
                    fetchEzvizDeviceDetails();
                } else {
                    fetchEzRecordParam();
                }
            }
        }
    }

    /**
     * Ready means the player has an SDK object that already holds an access token; either being
     * null sends the next fetch to fetchEzvizConfig.
     */
    private boolean isEzSdkNotReady() {
        return player.getEZOpenSDK() == null || player.getEZOpenSDK().getEZAccessToken() == null;
    }

    /**
     * Every failure here falls back to the platform query after refreshRecordCondition(false), so
     * the window still plays with the resource's own storage location instead of failing.
     */
    private void fetchEzvizConfig() {
        GLog.i(TAG, "start to get ezvizConfig");
        disposables.add(dataSource.getEzvizConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<EzvizConfig>() {
                            @Override
                            public void accept(EzvizConfig config) throws Exception {
                                if (!view.isActive()) {
                                    return;
                                }
                                if (config == null) {
                                    GLog.e(TAG, "get ezvizConfig failed! EzvizAppKey or EzvizToken is null ");
                                    // 直连重新设置参数
                                    refreshRecordCondition(false);
                                    fetchRecordParamFromPlatform();
                                    return;
                                }
                                String ezvizAppKey = config.getEzvizAppKey();
                                String ezvizToken = config.getEzvizToken();

                                // Both the key and the token must be non-empty to initialize the
                                // SDK.
                                if (!TextUtils.isEmpty(ezvizAppKey) && !TextUtils.isEmpty(ezvizToken)) {
                                    if (isEzSdkNotReady()) {
                                        // Initialization runs only while the SDK is not ready, so
                                        // a token set earlier is not replaced by this response.
                                        ISMSPlayerLib.initEZ(HiFrameworkApplication.getInstance(), ezvizAppKey);
                                        player.setEZAccessToken(ezvizToken);
                                        ISMSPlayerLib.setPrintEZ(true);
                                    }
                                    fetchEzvizDeviceDetails();
                                } else {
                                    // Missing keys are tolerated when an earlier window already
                                    // initialized the SDK; the direct path continues with that
                                    // state.
                                    if (isEzSdkNotReady()) {
                                        GLog.e(TAG, "get ezvizConfig failed! StreamType change to Platform");
                                        refreshRecordCondition(false);
                                        fetchRecordParamFromPlatform();
                                    } else {
                                        GLog.e(TAG, "get ezvizConfig failed but EzSDK has init! go to getEzvizDeviceDetails");
                                        fetchEzvizDeviceDetails();
                                    }
                                }
                            }
                        }, new ISMSErrorConsumer() {
                            @Override
                            public void accept(@NonNull Throwable error) throws Exception {
                                super.accept(error);
                                GLog.e(TAG, "get ezvizConfig failed! StreamType change to Platform");
                                // 直连重新设置参数
                                refreshRecordCondition(false);
                                fetchRecordParamFromPlatform();
                            }
                        }
                ));
    }

    /**
     * 获取设备详情
     */
    private void fetchEzvizDeviceDetails() {
        // Without a parent device code the device query cannot be made, so the resource is looked
        // up to fill it in, and the flow returns here later.
        if (TextUtils.isEmpty(parentIndexCode)) {
            fetchResourceByIndexCode(indexCode);
            return;
        }
        disposables.add(dataSource.getEzvizDeviceDetails(parentIndexCode, indexCode, false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<DeviceInfoList>() {
                            @Override
                            public void accept(DeviceInfoList deviceInfoList) throws Exception {
                                if (!view.isActive()) {
                                    return;
                                }
                                // An empty result or a device without a serial number falls back
                                // to the platform query, which sets fetchStreamType to 0; a later
                                // refetchStream then sees the mismatch and tries the direct path
                                // again.
                                if (deviceInfoList.getTotal() == 0 || deviceInfoList.getList().isEmpty()) {
                                    GLog.e(TAG, cameraName + "[" + indexCode + "]-->>No query of the device" +
                                            " of the camera!");
                                    fetchRecordParamFromPlatform();
                                    ezDeviceInfo = null;
                                    return;
                                }
                                DeviceInfo deviceInfo = deviceInfoList.getList().get(0);
                                if (deviceInfo == null || TextUtils.isEmpty(deviceInfo.getDevSerialNum())) {
                                    GLog.e(TAG, cameraName + "[" + indexCode + "]-->>The device" +
                                            " DevSerialNum is empty!");
                                    fetchRecordParamFromPlatform();
                                    ezDeviceInfo = null;
                                    return;
                                }
                                String deviceSerial = deviceInfo.getDevSerialNum();

                                // The device identity combines the serial from the first device,
                                // this window's channelNo, and the list-level validate code.
                                EZDeviceInfo info = new EZDeviceInfo();
                                info.deviceSerial = deviceSerial;
                                info.channelNum = channelNo;
                                info.verifyCode = deviceInfoList.getValidateCode();

                                ezDeviceInfo = info;
                                fetchEzRecordParam();
                            }
                        }, new ISMSErrorConsumer() {
                            @Override
                            public void accept(@NonNull Throwable error) throws Exception {
                                super.accept(error);
                                if (!view.isActive()) {
                                    return;
                                }
                                // A request error fails the window outright, unlike an empty
                                // result, which falls back to the platform.
                                questErrorCode = this.error.getErrorCode();
                                onPlayStatus(Status.FAILED, 63963142);
                                ezDeviceInfo = null;
                            }
                        }
                ));
    }

    /**
     * 获取资源信息
     */
    @SuppressLint("CheckResult")
    private void fetchResourceByIndexCode(String indexCode) {
        // Resolves the camera's parent device code and restarts through startPlaybackWithDevice.
        // It reports failure if nothing is found or the parent code is empty.
        String[] indexCodes = {indexCode};
        dataSource.getResListByIndexCodes(indexCodes, "playback")
                .subscribe(new Consumer<ResourceList>() {
                    @Override
                    public void accept(@NonNull ResourceList resourceList) throws Exception {
                        if (!view.isActive()) {
                            return;
                        }
                        if (resourceList.getTotal() == 0 || resourceList.getList().isEmpty()) {
                            GLog.e(TAG, cameraName + "[" + indexCode + "]-->>No query of the the camera!");
                            onPlayStatus(Status.FAILED, 63963151);
                            return;
                        }

                        ResourceBean resume = resourceList.getList().get(0);
                        if (TextUtils.isEmpty(resume.getParentIndexCode())) {
                            GLog.e(TAG, cameraName + "[" + indexCode + "]-->>DeviceIndexCode is empty!");
                            onPlayStatus(Status.FAILED, 63963152);
                        } else {
                            // Passes the current range and finishTime as the play time, so the
                            // restarted fetch keeps the requested window and start position;
                            // recordPos goes through String.valueOf and back to an int.
                            startPlaybackWithDevice(indexCode, resume.getParentIndexCode(), resume.getChannelNo(),
                                    resume.getDecodeTag(), resume.getTransType(), String.valueOf(recordPos),
                                    startCalendar.getTimeInMillis(), endCalendar.getTimeInMillis(), finishTime);
                        }
                    }
                }, new ISMSErrorConsumer() {
                    @Override
                    public void accept(@NonNull Throwable error) throws Exception {
                        super.accept(error);
                        if (!view.isActive()) {
                            return;
                        }
                        questErrorCode = this.error.getErrorCode();
                        onPlayStatus(Status.FAILED, 63963141);
                    }
                });
    }

    /**
     * 直连获取回放信息
     */
    private void fetchEzRecordParam() {
        // Set before the request so that a stop, seek or pause issued while it is pending already
        // targets the EZ calls.
        fetchStreamType = 2;
        queryConditionLive.setValue(queryCondition);

        Single<RecordParam> single;
        // The privilege variant also asks for this camera's privileges by indexCode, which the
        // gate in startEzvizPlayback needs.
        if (checkResourcePrivilege) {
            single = dataSource.getFullEZRecordParam(recordPos, indexCode, ezDeviceInfo.deviceSerial,
                    ezDeviceInfo.channelNum, startCalendar, endCalendar);
        } else {
            single = dataSource.getEZRecordParam(recordPos, ezDeviceInfo.deviceSerial,
                    ezDeviceInfo.channelNum, startCalendar, endCalendar);
        }
        disposables.add(single.observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<RecordParam>() {
                            @Override
                            public void accept(RecordParam recordParam) throws Exception {
                                if (!view.isActive()) {
                                    return;
                                }
                                // A result without segments counts as no recordings in the range
                                // and fails with its own code, distinct from a request error.
                                if (recordParam == null || recordParam.getSegmentList() == null || recordParam
                                        .getSegmentList().isEmpty()) {
                                    onPlayStatus(Status.FAILED, 63963153);
                                    recordParamLive.setValue(null);
                                    if (recordParamCallback != null) {
                                        recordParamCallback.onRecordParam(null);
                                    }
                                    return;
                                }
                                if (recordParam.getResourcePrivilege() != null) {
                                    resourcePrivileges = recordParam.getResourcePrivilege().getList();
                                }
                                recordParamLive.postValue(recordParam);
                                if (recordParamCallback != null) {
                                    recordParamCallback.onRecordParam(recordParam);
                                }
                                // The intelligent flag is true only when recordPos is 1, which
                                // includes every direct path start because updateRecordPos forces
                                // 1 there.
                                startEzvizPlayback(recordPos == 1);
                            }
                        }, new ISMSErrorConsumer() {
                            @Override
                            public void accept(@NonNull Throwable error) throws Exception {
                                // Errors of the BaseException type carry their code in ErrorInfo;
                                // any other error takes the code parsed by ISMSErrorConsumer.
                                if (error instanceof BaseException) {
                                    error.printStackTrace();
                                    ErrorInfo errorInfo = ((BaseException) error).getErrorInfo();
                                    questErrorCode = errorInfo.errorCode;
                                    GLog.e(TAG, "search file list failed. error " + errorInfo
                                            .toString());
                                } else {
                                    super.accept(error);
                                    questErrorCode = this.error.getErrorCode();
                                }
                                // The error code is recorded even when the view is gone, but no
                                // state is published then.
                                if (!view.isActive()) {
                                    return;
                                }
                                onPlayStatus(Status.FAILED, 63963144);
                                recordParamLive.setValue(null);
                                if (recordParamCallback != null) {
                                    recordParamCallback.onRecordParam(null);
                                }
                            }
                        }
                ));
    }

    /**
     * 平台取流
     */
    private void fetchRecordParamFromPlatform() {
        // A new trace id per fetch and a span id per request let this query and the later stream
        // open be correlated; the stream open adds its own span id.
        traceId = AppUtils2.generateUuid();
        String spanId = AppUtils2.generateUuid();
        fetchStreamType = 0;
        queryConditionLive.setValue(queryCondition);

        Single<RecordParam> single;
        // This branch is reached when the direct path falls back, since isEzvizNetDirect requires
        // the same decode tag, so a verify code is still requested.
        if (TextUtils.equals(decodeTag, "ezviz_net")) {
            single = dataSource.getRecordParamAndVerifyCode(indexCode, recordPos, transType, TimeUtils.formatCalendarWithOffset(startCalendar),
                    TimeUtils.formatCalendarWithOffset(endCalendar), getTranscodeParam(), traceId, spanId, checkResourcePrivilege);
        } else {
            if (checkResourcePrivilege) {
                single = dataSource.getFullRecordParam(indexCode, recordPos, transType, TimeUtils.formatCalendarWithOffset(startCalendar),
                        TimeUtils.formatCalendarWithOffset(endCalendar), getTranscodeParam(), traceId, spanId);
            } else {
                single = dataSource.getRecordParam(indexCode, recordPos, transType, TimeUtils.formatCalendarWithOffset(startCalendar),
                        TimeUtils.formatCalendarWithOffset(endCalendar), getTranscodeParam(), traceId, spanId);
            }
        }

        disposables.add(single.observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<RecordParam>() {
                            @Override
                            public void accept(RecordParam recordParam) throws Exception {
                                if (!view.isActive()) {
                                    return;
                                }
                                if (recordParam == null || recordParam.getSegmentList() == null || recordParam
                                        .getSegmentList().isEmpty()) {
                                    // The prefix is cleared so getStringData type 4 never returns
                                    // a URL from an earlier fetch after a failed one.
                                    playbackPrefix = null;
                                    onPlayStatus(Status.FAILED, 63963153);
                                    recordParamLive.setValue(null);
                                    if (recordParamCallback != null) {
                                        recordParamCallback.onRecordParam(null);
                                    }
                                    return;
                                }
                                if (recordParam.getResourcePrivilege() != null) {
                                    resourcePrivileges = recordParam.getResourcePrivilege().getList();
                                }
                                recordParamLive.setValue(recordParam);
                                if (recordParamCallback != null) {
                                    recordParamCallback.onRecordParam(recordParam);
                                }

                                // The stream window spans the first segment's begin to the last
                                // segment's end; segments 08:00–08:30 and 09:00–10:00 open 08:00
                                // to 10:00, gaps included.
                                String prefix = recordParam.getPrefix();
                                GLog.i(TAG, "PlaybackUrl=" + prefix);
                                String beginTime = recordParam.getSegmentList().getFirst().getBeginTime();
                                String endTime = recordParam.getSegmentList().getLast().getEndTime();
                                startPlaybackStream(recordParam.getToken(), prefix, recordParam.getValidateCode(), beginTime, endTime);
                            }
                        }, new ISMSErrorConsumer() {
                            @Override
                            public void accept(@NonNull Throwable error) throws Exception {
                                super.accept(error);
                                if (!view.isActive()) {
                                    return;
                                }
                                questErrorCode = this.error.getErrorCode();
                                playbackPrefix = null;
                                onPlayStatus(Status.FAILED, 63963144);
                                recordParamLive.setValue(null);
                                if (recordParamCallback != null) {
                                    recordParamCallback.onRecordParam(null);
                                }
                            }
                        }
                ));
    }

    /**
     * 获取 AccessToken 和资源的开流特征码
     */
    private void fetchRecordParamAndVerifyCode() {
        // Same handling as the verify-code branch of fetchRecordParamFromPlatform, but it always
        // uses that request and has no privilege-only variant.
        traceId = AppUtils2.generateUuid();
        String spanId = AppUtils2.generateUuid();
        fetchStreamType = 0;
        queryConditionLive.setValue(queryCondition);

        disposables.add(dataSource.getRecordParamAndVerifyCode(indexCode, recordPos, transType, TimeUtils.formatCalendarWithOffset(startCalendar),
                TimeUtils.formatCalendarWithOffset(endCalendar), getTranscodeParam(), traceId, spanId, checkResourcePrivilege).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RecordParam>() {
                    @Override
                    public void accept(RecordParam recordParam) throws Exception {
                        if (!view.isActive()) {
                            return;
                        }
                        if (recordParam == null || recordParam.getSegmentList() == null || recordParam
                                .getSegmentList().isEmpty()) {
                            playbackPrefix = null;
                            onPlayStatus(Status.FAILED, 63963153);
                            recordParamLive.setValue(null);
                            if (recordParamCallback != null) {
                                recordParamCallback.onRecordParam(null);
                            }
                            return;
                        }
                        if (recordParam.getResourcePrivilege() != null) {
                            resourcePrivileges = recordParam.getResourcePrivilege().getList();
                        }
                        recordParamLive.setValue(recordParam);
                        if (recordParamCallback != null) {
                            recordParamCallback.onRecordParam(recordParam);
                        }

                        String prefix = recordParam.getPrefix();
                        GLog.i(TAG, "PlaybackUrl=" + prefix);
                        String beginTime = recordParam.getSegmentList().getFirst().getBeginTime();
                        String endTime = recordParam.getSegmentList().getLast().getEndTime();
                        startPlaybackStream(recordParam.getToken(), prefix, recordParam.getValidateCode(), beginTime, endTime);
                    }
                }, new ISMSErrorConsumer() {
                    @Override
                    public void accept(@NonNull Throwable error) throws Exception {
                        super.accept(error);
                        if (!view.isActive()) {
                            return;
                        }
                        questErrorCode = this.error.getErrorCode();
                        playbackPrefix = null;
                        onPlayStatus(Status.FAILED, 63963144);
                        recordParamLive.setValue(null);
                        if (recordParamCallback != null) {
                            recordParamCallback.onRecordParam(null);
                        }
                    }
                }));
    }

    /**
     * 开启平台回放流，传入流地址以及播放的开始结束时间
     */
    private void startPlaybackStream(String token, String prefix, String verifyCode, String beginTime, String endTime) {
        // Checks run in order: the privilege gate, then an empty prefix, each failing with its own
        // code. Only then are the player options applied and the stream opened off the version
        // lookup.
        GLog.i(TAG, cameraName + "[" + indexCode + "]-->>Playback fetching stream from platform");
        // With privilege checking on, missing privilege data fails the same way as a list that
        // lacks the playback privilege.
        if (checkResourcePrivilege && (resourcePrivileges == null || !hasControlPrivilege("playback"))) {
            onPlayStatus(Status.FAILED, 63963162);
            return;
        }

        if (TextUtils.isEmpty(prefix)) {
            playbackPrefix = null;
            onPlayStatus(Status.FAILED, 63963154);
            recordParamLive.setValue(null);
            return;
        }
        playbackPrefix = prefix;

        // The verify code is set as the player's secret key only when one came back; an empty one
        // leaves any earlier key in place.
        if (!TextUtils.isEmpty(verifyCode)) {
            player.setSecretKey(verifyCode);
        }

        player.setSmartDetect(showSmartDetect);
        player.setIVSDrawCallback(ivsDrawCallback);
        player.setHardDecodePlay(openHardDecode);
        // Player options are applied before the open call, so the view's current surface and flags
        // take effect on this stream.
        player.setSurfaceTexture(view.getSurfaceTexture());

        String seekTimeStr = TimeUtils.formatCalendarWithOffset(seekCalendar);
        GLog.e(TAG, "startPlayback: seek time = " + TimeUtils.formatCalendarWithOffset(seekCalendar));

        disposables.add(dataSource
                .getMGCServiceVersion()
                .map(new Function<String, Boolean>() {
                    @Override
                    public Boolean apply(String version) throws Exception {
                        boolean isEndTime = false;
                        // These locals hold the parsed segment bounds and hide the fields of the
                        // same name, which stay as the query range.
                        Calendar endCalendar = TimeUtils.parseToCalendar(endTime);
                        Calendar startCalendar = TimeUtils.parseToCalendar(beginTime);
                        // 判断seekTime是否不在播放的时间片段内
                        if (seekCalendar.getTimeInMillis() > endCalendar.getTimeInMillis() ||
                                seekCalendar.getTimeInMillis() < startCalendar.getTimeInMillis()) {
                            isEndTime = true;
                        }

                        // Produces prefix?traceId=<trace>&spanId=<new span>, so each open gets its
                        // own span id while sharing the fetch's trace id.
                        String prefixUrl = prefix + "?traceId=" + traceId + "&spanId=" + AppUtils2.generateUuid();
                        boolean isOpen;
                        // When compareVersionsSafe returns zero or more against "5.6.0", the
                        // string-time call is used; otherwise the times go through AbsTime.
                        if (AppUtils2.compareVersionsSafe(version, "5.6.0") >= 0) {
                            // Example: segments 08:00–10:00 with seek 09:15 open at 09:15; a seek
                            // of 11:00 is outside, so playback opens at 08:00.
                            String playTimeStr = !TextUtils.isEmpty(seekTimeStr) && !isEndTime ? seekTimeStr : beginTime;
                            isOpen = player.startPlaybackEx(prefixUrl, token, playTimeStr, endTime, PlaybackWindowPresenter.this);
                        } else {
                            // 旧版本，判断seek时间点如果不在本段录像时间内，那么播放时使用该段录像的开始时间，否则使用seektime
                            AbsTime start = toAbsTime(beginTime);
                            AbsTime end = toAbsTime(endTime);
                            AbsTime absSeekTime = calendarToAbsTime(seekCalendar);
                            // A seek that could not be converted is treated the same as one
                            // outside the segments.
                            if (absSeekTime == null || isEndTime) {
                                absSeekTime = start;
                            }
                            isOpen = player.startPlayback(prefixUrl, token, absSeekTime, end, PlaybackWindowPresenter.this);
                        }
                        return isOpen;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                               @Override
                               public void accept(@NonNull Boolean isOpen) throws Exception {
                                   // A false from the open call fails with the player's own last
                                   // error code instead of a code from this class.
                                   if (!isOpen) {
                                       onPlayStatus(Status.FAILED, player.getLastError());
                                   }
                               }
                           }, new ISMSErrorConsumer() {
                               @Override
                               public void accept(@NonNull Throwable error) throws Exception {
                                   super.accept(error);
                                   onPlayStatus(Status.FAILED, this.error.getErrorCode());
                               }
                           }
                ));
    }

    /**
     * 开启直连萤石回放
     */
    private void startEzvizPlayback(final boolean intelligent) {
        // Passes the seek position, the query end and the intelligent flag, and runs the blocking
        // start on the io scheduler; the presenter passes itself as the status callback, and the
        // returned Boolean is not inspected.
        GLog.i(TAG, cameraName + "[" + indexCode + "]-->>Playback fetching stream from ezviz");
        if (checkResourcePrivilege && (resourcePrivileges == null || !hasControlPrivilege("playback"))) {
            onPlayStatus(Status.FAILED, 63963162);
            return;
        }
        player.setSurfaceTexture(view.getSurfaceTexture());
        disposables.add(
                Single.create(new SingleOnSubscribe<Boolean>() {
                          @Override
                          public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                              emitter.onSuccess(player.startPlaybackEZ(ezDeviceInfo, (seekCalendar == null ? startCalendar : seekCalendar), endCalendar, intelligent, PlaybackWindowPresenter.this));
                          }
                      }
                ).subscribeOn(Schedulers.io())
                        .subscribe()
        );
    }

    @Override
    public void refetchStream() {
        // Does nothing on a released window; in any other state it fetches again from the stored
        // camera, range and seek position.
        if (playerStatus == 1) {
            return;
        }
        GLog.i(TAG, cameraName + "[" + indexCode + "]-->>Playback again fetch stream");
        playerStatus = 2;

        boolean isNetDirect = fetchStreamType == 2;
        // The condition is refreshed when the last path and the current direct setting disagree.
        // Example: a direct window that fell back to the platform has type 0 while
        // isEzvizNetDirect is true, so false ^ true refreshes with true and the direct path is
        // tried again.
        if (isNetDirect ^ isEzvizNetDirect()) {
            refreshRecordCondition(isEzvizNetDirect());
        }
        this.fetchStream();
    }

    @Override
    public void stopFetchStream() {
        if (playerStatus == 1) {
            return;
        }
        GLog.i(TAG, cameraName + "[" + indexCode + "]-->>Playback stop fetch stream");
        // The OSD time must be read before playerStatus changes, because getOsdTime returns -1
        // unless the status is 3.
        if (playerStatus == 3) {
            seekCalendar.setTimeInMillis(getOsdTime());
        }
        playerStatus = 5;
        // clear cancels every pending request and stream open while keeping the container usable
        // for the next fetch.
        this.disposables.clear();
        final int stopStreamType = fetchStreamType;
        Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                // Only types 2 and 0 are handled. For any other value the emitter never signals,
                // and no player stop is issued. The type is read when the stop is requested, as
                // releaseWindow resets it right after.
                switch (stopStreamType) {
                    case 2:
                        emitter.onSuccess(player.stopPlaybackEZ());
                        break;
                    case 0:
                        emitter.onSuccess(player.stopPlay());
                        break;
                }
            }
        }).subscribeOn(Schedulers.io())
                .subscribe();
    }

    @Override
    public void releaseWindow() {
        // Releasing twice is a no-op. This method neither cancels requests nor stops the player;
        // stopFetchStream does that.
        if (playerStatus == 1) {
            return;
        }
        GLog.i(TAG, cameraName + "[" + indexCode + "]-->>Playback release current window");

        playerStatus = 1;
        // Each field returns to the value it has after construction, so the window can take a new
        // camera.
        fetchStreamType = 0;

        recordPos = 0;
        decodeTag = "hikvision";
        transType = 1;

        parentIndexCode = null;
        channelNo = 0;
        indexCode = null;
        recordParamLive.setValue(null);
        recLocations = null;
        resourcePrivileges = null;

        playbackPrefix = null;

        queryCondition = null;
        queryConditionLive.setValue(null);
        // Fresh Calendar instances replace the old ones instead of being reset in place.
        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();
        seekCalendar = Calendar.getInstance();
        finishTime = seekCalendar.getTimeInMillis();
        recordingFile = null;
        checkResourcePrivilege = false;
        openHardDecode = false;
        showSmartDetect = false;
        ezvizDirectPlayback = false;
        ezDeviceInfo = null;
        pendingKey = null;
        // Empty rather than null, so getStringData type 5 returns an empty string after release.
        traceId = "";
    }

    @Override
    public boolean seekTo(Long playTime) {
        if (playerStatus == 1) {
            return false;
        }

        // With fetchStreamType 0, the call below does not subscribeOn a scheduler, so the version
        // lookup and seek run on the thread where the version Single emits. The method returns
        // true before the seek finishes. Errors arrive through onPlayStatus.
        seekCalendar.setTimeInMillis(playTime);
        GLog.i(TAG, cameraName + "[" + indexCode + "]-->>Playback seek to " + TimeUtils.formatCalendarWithOffset(seekCalendar));

        final String seekTimeStr = TimeUtils.formatCalendarWithOffset(seekCalendar);

        // Type 2 seeks through the EZ call on the io scheduler; any other type does nothing yet
        // still returns true.
        switch (fetchStreamType) {
            case 0:
                dataSource.getMGCServiceVersion()
                        .map(new Function<String, Boolean>() {
                            @Override
                            public Boolean apply(String version) throws Exception {
                                boolean isOpen;
                                if (AppUtils2.compareVersionsSafe(version, "5.6.0") >= 0) {
                                    // The seek authenticates with a token from ServiceUrlProvider
                                    // rather than the token of the record query.
                                    isOpen = player.seekAbsPlaybackEx(seekTimeStr, ServiceUrlProvider.requestClientToken2(), PlaybackWindowPresenter.this);
                                } else {
                                    AbsTime absSeekTime = calendarToAbsTime(seekCalendar);
                                    isOpen = player.seekAbsPlayback(absSeekTime, ServiceUrlProvider.requestClientToken2(), PlaybackWindowPresenter.this);
                                }
                                return isOpen;
                            }
                        })
                        .subscribe(
                                new Consumer<Boolean>() {
                                    @Override
                                    public void accept(@NonNull Boolean isOpen) throws Exception {
                                        if (!isOpen) {
                                            onPlayStatus(Status.FAILED, player.getLastError());
                                        }
                                    }
                                }, new ISMSErrorConsumer() {
                                    @Override
                                    public void accept(@NonNull Throwable error) throws Exception {
                                        super.accept(error);
                                        onPlayStatus(Status.FAILED, this.error.getErrorCode());
                                    }
                                }
                        );
                break;
            case 2:
                Single.create(new SingleOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                        emitter.onSuccess(player.seekPlaybackEZ(seekCalendar));
                    }
                }).subscribeOn(Schedulers.io()).subscribe();
                break;
        }
        return true;
    }

    @Override
    public long getOsdTime() {
        // Returns -1 unless playing. It also writes the time into seekCalendar, so reading the OSD
        // time sets the resume point for a later stop or refetch.
        if (playerStatus != 3) {
            return -1;
        }

        long playTime;
        if (fetchStreamType == 2) {
            playTime = player.getOSDTimeEZ();
        } else {
            playTime = player.getOSDTime();
        }
        seekCalendar.setTimeInMillis(playTime);
        return playTime;
    }

    @Override
    public boolean pausePlayback() {
        // Both pause and resume return false without touching the player unless playback has
        // reached status 3.
        if (playerStatus != 3) {
            return false;
        }
        boolean isSuccess;
        if (fetchStreamType == 2) {
            isSuccess = player.pauseEZ();
        } else {
            isSuccess = player.pause();
        }
        return isSuccess;
    }

    @Override
    public boolean resumePlayback() {
        if (playerStatus != 3) {
            return false;
        }

        boolean isSuccess;
        if (fetchStreamType == 2) {
            isSuccess = player.resumeEZ();
        } else {
            isSuccess = player.resume();
        }
        return isSuccess;
    }

    /**
     * 本地抓图
     *
     * @param context 上下文
     */
    @Nullable
    @Override
    public HiMediaFile capturePicture(Context context) {
        // Returns null when not playing, when no file can be created, or when the capture fails;
        // the business log is written only after a capture succeeds.
        if (playerStatus != 3) {
            return null;
        }

        HiMediaFile mediaFile = HiMediaManager.getInstance().generatePictureFile();
        if (mediaFile == null) {
            GLog.e(TAG, "HiMediaManager generatePictureFile failed !");
            return null;
        }

        // One call writes both the full picture and its thumbnail to the paths the media manager
        // generated.
        boolean capturePictureWithThumbnail = player.captureBitmap(mediaFile.getMediaFilePath(), mediaFile.getThumbnailFilePath());
        if (!capturePictureWithThumbnail) {
            GLog.e(TAG, "captureBitmap failed !");
            return null;
        }

        // 如果需要写入业务日志，则可使用回放OSDTime
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(player.getOSDTime());
        String capTimeStr = TimeUtils.formatCalendarWithOffset(calendar);
        String actionMessageId;
        // Position 1 logs the device-storage message; every other position logs the
        // central-storage one.
        if (recordPos == 1) {
            actionMessageId = "log.actionMessageId.vms_playback_device_storage_detail_2.message";
        } else {
            actionMessageId = "log.actionMessageId.vms_playback_central_storage_detail_2.message";
        }
        BusinessLogUtil.getInstance().writeVmsLogAsync("log.moduleid.playback.displayName", "log.objectType.camera.displayName",
                cameraName, indexCode, "log.action.localCapturePicture.displayName", capTimeStr, actionMessageId, true, "");
        return mediaFile;
    }

    @Override
    public boolean startRecordLocal(Context context) {
        if (playerStatus != 3) {
            return false;
        }
        // Cleared first so a failed start leaves no file for stopRecordLocal to report.
        recordingFile = null;

        JPEGData jpegData = player.getJPEGData();
        if (jpegData == null) {
            GLog.e(TAG, "Player getJPEGData failed !");
            return false;
        }

        // The current frame, as JPEG data, is passed along with the new video file; without a
        // frame the recording does not start.
        HiMediaFile mediaFile = HiMediaManager.getInstance().generateVideoFile(new HiPictureData(jpegData.mJpegBuffer, jpegData.mJpegSize, jpegData.mOriginalWidth, jpegData.mOriginalHeight));
        if (mediaFile == null) {
            GLog.e(TAG, "HiMediaManager generate VideoFile failed !");
            return false;
        }
        recordingFile = mediaFile;
        // Wall-clock start time, used only to compute the duration logged by stopRecordLocal.
        recordStartTime = System.currentTimeMillis();

        boolean isSuccess;
        if (fetchStreamType == 2) {
            isSuccess = player.startRecordEZ(mediaFile.getMediaFilePath());
        } else {
            isSuccess = player.startRecord(mediaFile.getMediaFilePath());
        }
        return isSuccess;
    }

    @Nullable
    @Override
    public HiMediaFile stopRecordLocal() {
        // Stops with the call that matches the stream type, then logs only if a file was recorded,
        // returning that file or null.
        if (playerStatus != 3) {
            return null;
        }
        if (fetchStreamType == 2) {
            player.stopRecordEZ();
        } else {
            player.stopRecord();
        }
        long stopTime = System.currentTimeMillis();

        if (recordingFile != null) {
            // Whole seconds, truncated: 65,400 ms of recording logs 65.
            long recDuration = (stopTime - recordStartTime) / 1000;
            BusinessLogUtil.getInstance().writeVmsLogAsync("log.moduleid.preview.displayName", "log.objectType.camera.displayName", cameraName,
                    indexCode, "log.action.stopLocalRecord.displayName", String.valueOf(recDuration) + "," +
                            recordingFile.getMediaFilePath() + "," + recordingFile.getFileName() + ".mp4",
                    "log.actionMessageId.vms_preview_stop_local_record_detail.message", true, "");
        }
        return recordingFile;
    }

    @Override
    public boolean enableAudio(boolean enable) {
        if (playerStatus != 3) {
            return false;
        }
        return player.enableAudio(enable);
    }

    @Override
    public boolean openDigitalZoom(CustomRect rawRect, CustomRect zoomRect) {
        if (playerStatus != 3) {
            return false;
        }
        return player.openDigitalZoom(rawRect, zoomRect);
    }

    @Override
    public boolean closeDigitalZoom() {
        if (playerStatus != 3) {
            return false;
        }
        return player.closeDigitalZoom();
    }

    @Override
    @PlaybackSpeed
    public int getPlaybackSpeed() {
        // A stopped or loading window reports speed 0 rather than asking the player.
        if (playerStatus != 3) {
            return 0;
        }
        return player.getPlaybackSpeed();
    }

    @Override
    @PlayerStatus
    public int getPlayerStatus() {
        return playerStatus;
    }

    @Override
    public LiveData<RecordQueryCondition> getQueryConditionLive() {
        return queryConditionLive;
    }

    @Override
    public String getStringData(@StringDataType int type) {
        // Type 1 returns indexCode, 3 the decode tag, 4 the last stream prefix and 5 the trace id;
        // any other type returns an empty string, while the fields themselves may be null.
        String data = "";
        switch (type) {
            case 1:
                data = indexCode;
                break;
            case 3:
                data = decodeTag;
                break;
            case 4:
                data = playbackPrefix;
                break;
            case 5:
                data = traceId;
                break;
        }
        return data;
    }

    @Override
    @FetchStreamType
    public int getFetchStreamType() {
        return fetchStreamType;
    }

    @Override
    public LiveData<RecordParam> getRecordParamLive() {
        return recordParamLive;
    }

    @Override
    public long getTotalTraffic() {
        // Returns 0 unless playing, so the count is read only from a running stream.
        if (playerStatus != 3) {
            return 0;
        }
        return player.getTotalTraffic();
    }

    @Override
    public boolean hasControlPrivilege(@ControlType String privilege) {
        // An exact match against the stored list: {"view","playback"} with "playback" gives true;
        // an empty name, a null list or an empty list always gives false.
        if (TextUtils.isEmpty(privilege) || resourcePrivileges == null
                || resourcePrivileges.length == 0) {
            return false;
        }
        for (String typeItem : resourcePrivileges) {
            if (TextUtils.equals(typeItem, privilege)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setThumbnailCallback(ThumbnailCallback thumbnailCallback) {
        this.thumbnailCallback = thumbnailCallback;
    }

    @Override
    public LiveData<ISMSState> getStateLive() {
        return stateLive;
    }

    @Override
    public void onPlayStatus(@NonNull Status playStatus, int exceptionCode) {
        // Callbacks after the view becomes inactive are dropped, so no state is posted to a closed
        // window.
        if (!view.isActive()) {
            return;
        }
        if (playerState == null) {
            playerState = new ISMSState();
        }

        switch (playStatus) {
            case SUCCESS:
                // The first SUCCESS moves to status 3, posts extra code 0 and captures a
                // thumbnail; later SUCCESS calls while playing are seek results and post extra
                // code 1.
                if (playerStatus != 3) {
                    GLog.i(TAG, cameraName + "[" + indexCode + "]-->>Playback window is playing");

                    playerStatus = 3;
                    playerState.setStatus(Status.SUCCESS);
                    playerState.setExtraCode(0);
                    stateLive.postValue(playerState);
                    captureRecentThumbnail();
                } else {
                    GLog.i(TAG, cameraName + "[" + indexCode + "]-->>Playback seek play success");
                    playerState.setStatus(Status.SUCCESS);
                    playerState.setExtraCode(1);
                    stateLive.postValue(playerState);
                }
                break;
            case FAILED:
                // stopFetchStream runs first and sets status 5, which is then overwritten with 4;
                // it must run while the status still shows playing so the OSD position is saved.
                stopFetchStream();
                playerStatus = 4;
                playerState.setStatus(Status.FAILED);
                playerState.setErrorCode(exceptionCode);
                playerState.setQuestErrorCode(questErrorCode);
                stateLive.postValue(playerState);
                break;
            case EXCEPTION:
                GLog.i(TAG, cameraName + "[" + indexCode + "]-->>an exception occurs from Playback playing ");
                stopFetchStream();
                playerStatus = 4;
                playerState.setStatus(Status.EXCEPTION);
                playerState.setErrorCode(exceptionCode);
                stateLive.postValue(playerState);
                break;
            case FINISH:
                GLog.i(TAG, cameraName + "[" + indexCode + "]-->>Playback playing finish");
                stopFetchStream();
                playerStatus = 5;
                // After the stop the seek position goes back to finishTime, so a refetch replays
                // from the requested play time instead of the end.
                seekCalendar.setTimeInMillis(finishTime);
                playerState.setStatus(Status.FINISH);
                stateLive.postValue(playerState);
                break;
        }
    }

    @SuppressLint("CheckResult")
    private void captureRecentThumbnail() {
        // Runs only when a callback is registered, and again on every first SUCCESS, so each new
        // stream refreshes the recent thumbnail.
        if (thumbnailCallback == null) {
            return;
        }

        Single.create(new SingleOnSubscribe<HashMap<String, String>> () {
            @Override
            public void subscribe(SingleEmitter<HashMap<String, String>> emitter) throws Exception {
                HashMap<String, String> thumbnailMap = new HashMap<>();
                // The directory path is built from the module's external private directory plus
                // "recent.thumbnail" and "playback", and is created if missing.
                String thumbnailDirectoryPath = HiModuleManager.getInstance().getCurrentModuleExternalPrivateDirectory(HiFrameworkApplication.getInstance().getApplicationContext()) +
                        "recent.thumbnail" + File.separator + "playback";
                String uuid = PlayerUtils.generateFileName(indexCode);
                String thumbName = uuid + ".jpg";

                if (FileUtils.createOrExistsDir(thumbnailDirectoryPath)) {
                    String recentThumbPath = thumbnailDirectoryPath + File.separator + thumbName;
                    boolean captureThumb = player.captureThumb(recentThumbPath);
                    // The map, keyed by indexCode, is emitted only when both the directory and the
                    // capture succeed; otherwise nothing is emitted and the callback is not
                    // called.
                    if (captureThumb) {
                        GLog.i(TAG, "captureThumb recent thumbnail success ," + recentThumbPath);
                        thumbnailMap.put(indexCode, recentThumbPath);
                        emitter.onSuccess(thumbnailMap);
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HashMap<String, String>>() {
                    @Override
                    public void accept(HashMap<String, String> map) throws Exception {
                        if (thumbnailCallback != null) {
                            thumbnailCallback.onThumbnailCaptured(map);
                        }
                    }
                });
    }

    /**
     * "1_6" gives {"1","6"}; null or empty input gives an empty array, which startFromCameraCode
     * treats as a failure.
     */
    private String[] splitRecLocations(String locations) {
        if (TextUtils.isEmpty(locations)) {
            return new String[]{};
        } else {
            return locations.split("_");
        }
    }

    /**
     * Throws on null input; otherwise it returns a new Calendar set to TimeUtils.getDayEndTime of
     * the given instant, leaving the argument unchanged.
     */
    private Calendar normalizeCalendar(Calendar startTime) {
        if (startTime == null) {
            throw new NullPointerException("start Calendar is null");
        }
        long dayEndTime = TimeUtils.getDayEndTime(startTime.getTimeInMillis());
        Calendar nextTime = Calendar.getInstance();
        nextTime.setTimeInMillis(dayEndTime);
        return nextTime;
    }

    /**
     * Only one decode tag adds the transcode query suffix to record requests; every other tag
     * sends an empty string.
     */
    private String getTranscodeParam() {
        if (TextUtils.equals(decodeTag, "dahua")) {
            return "&transcode=1&videotype=h264";
        }
        return "";
    }

    /**
     * Both the window option and the matching decode tag are required; either alone keeps the
     * window on the platform path.
     */
    private boolean isEzvizNetDirect() {
        return ezvizDirectPlayback && TextUtils.equals(decodeTag, "ezviz_net");
    }

    private AbsTime toAbsTime(String time) {
        return calendarToAbsTime(TimeUtils.parseToCalendar(time));
    }

    /**
     * Calendar.MONTH is zero-based, so it is shifted by one: a March date has MONTH 2 and becomes
     * month 3. Milliseconds are dropped, and a null calendar gives null.
     */
    private AbsTime calendarToAbsTime(Calendar calendar) {
        if (calendar == null) {
            GLog.e(TAG, "calendarToABS：The calender time is null");
            return null;
        }
        AbsTime absTime = new AbsTime();
        absTime.setYear(calendar.get(Calendar.YEAR));
        absTime.setMonth(calendar.get(Calendar.MONTH) + 1);
        absTime.setDay(calendar.get(Calendar.DAY_OF_MONTH));
        absTime.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        absTime.setMinute(calendar.get(Calendar.MINUTE));
        absTime.setSecond(calendar.get(Calendar.SECOND));
        return absTime;
    }
}
