package hik.common.isms.vmslogic.data;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import hik.common.isms.player.bean.PTZCmd;
import hik.common.isms.vmslogic.data.bean.CameraOnlineListBean;
import hik.common.isms.vmslogic.data.bean.CapturePictureList;
import hik.common.isms.vmslogic.data.bean.CaptureResourceList;
import hik.common.isms.vmslogic.data.bean.CascadeType;
import hik.common.isms.vmslogic.data.bean.CurrentPlatformTime;
import hik.common.isms.vmslogic.data.bean.DeviceInfoList;
import hik.common.isms.vmslogic.data.bean.EzvizConfig;
import hik.common.isms.vmslogic.data.bean.MonthRecordBean;
import hik.common.isms.vmslogic.data.bean.PreviewParam;
import hik.common.isms.vmslogic.data.bean.PtzPresets;
import hik.common.isms.vmslogic.data.bean.RecordParam;
import hik.common.isms.vmslogic.data.bean.RegionList;
import hik.common.isms.vmslogic.data.bean.ResourceList;
import hik.common.isms.vmslogic.data.bean.ResourcePrivilege;
import hik.common.isms.vmslogic.data.bean.SortType;
import hik.common.isms.vmslogic.data.bean.TalkParam;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import java.util.Calendar;

/**
 * Two call styles exist here: Single-returning methods run only when subscribed, while Callback
 * methods start at once and report through onSuccess or onError. Methods returning Disposable hand
 * back the running request so the caller can cancel it.
 */
@Keep
public interface RemoteDataSource {

    /**
     * 查询指定监控点的设备详情
     */
    Single<DeviceInfoList> getDeviceDetails(@NonNull String cameraIndexCode);

    /**
     * 查询指定监控点的设备详情，final版本
     *
     * @param cameraIndexCode 监控点编号
     * @param type            类型
     * @return DeviceInfoList
     */
    Single<DeviceInfoList> getFullDeviceDetails(@NonNull String cameraIndexCode, @NonNull String type);

    /**
     * 根据监控点编号获取通话参数信息<br>
     * <p>
     * 语音对讲
     *
     * @param appSessionId 应用会话唯一标识
     */
    Single<TalkParam> getTalkParams(@NonNull String cameraIndexCode, @NonNull String channelNo,
                                    int type, String appSessionId, String appKey);

    /**
     * 获取预览取流参数<br>
     *
     * @param cameraIndexCode 摄像机唯一标识
     * @param streamType      码流类型
     * @param protocol        传输协议
     * @param transMode       传输方式
     * @param appSessionId    应用会话唯一标识
     * @param appKey          appKey
     */
    Single<PreviewParam> getPreviewParam(String cameraIndexCode, int streamType, int protocol, String transMode, String appSessionId, String appKey);

    /**
     * final版本的预览获取
     *
     * @param cameraIndexCode 摄像机唯一标识
     * @param streamType      码流类型
     * @param protocol        传输协议
     * @param transMode       传输方式
     * @param appSessionId    应用会话唯一标识
     * @param appKey          appKey
     */
    Single<PreviewParam> getFullPreviewParam(String cameraIndexCode, int streamType,
                                             int protocol, String transMode,
                                             String appSessionId, String appKey);

    /**
     * 远程录像回放<br>
     *
     * @param indexCode    监控点编号
     * @param recordType   录像类型
     * @param protocol     传输协议
     * @param transType    传输类型
     * @param beginTime    开始时间
     * @param endTime      结束时间
     * @param appSessionId 应用会话唯一标识
     * @param accesstoken  萤石云的accesstoken
     * @return RecordParam
     */
    Single<RecordParam> getRecordParam(String indexCode, int recordType, int protocol, String transType, String beginTime, String endTime, String appSessionId, String accesstoken);

    /**
     * 远程录像回放，final版本<br>
     *
     * @param indexCode    监控点编号
     * @param recordType   录像类型
     * @param protocol     传输协议
     * @param transType    传输类型
     * @param beginTime    开始时间
     * @param endTime      结束时间
     * @param appSessionId 应用会话唯一标识
     * @param accesstoken  萤石云的accesstoken
     * @return RecordParam
     */
    Single<RecordParam> getFullRecordParam(String indexCode, int recordType, int protocol, String transType, String beginTime, String endTime, String appSessionId, String accesstoken);

    /**
     * 萤石设备的远程录像回放<br>
     *
     * @param recordType   录像类型
     * @param dsId         监控点ID
     * @param netType      传输协议类型
     * @param startTime    开始时间日历对象
     * @param endTime      结束时间日历对象
     * @return RecordParam
     */
    Single<RecordParam> getEZRecordParam(int recordType, String dsId, int netType, Calendar startTime, Calendar endTime);

    /**
     * 萤石设备的远程录像回放，final版本<br>
     *
     * @param recordType   录像类型
     * @param dsId         监控点ID
     * @param deviceId     设备ID
     * @param netType      传输协议类型
     * @param startTime    开始时间日历对象
     * @param endTime      结束时间日历对象
     * @return RecordParam
     */
    Single<RecordParam> getFullEZRecordParam(int recordType, String dsId, String deviceId, int netType, Calendar startTime, Calendar endTime);

    /**
     * 设置云台预置点
     */

    Single<Boolean> updatePresetPoint(String dsId, String presetName, int presetPos);

    /**
     * 删除预置点
     */
    Single<Boolean> deletePresetPoint(String dsId, int presetPos);

    /**
     * 获取当前平台时间
     */
    Disposable getCurrentPlatformTime(Callback<CurrentPlatformTime> callback);

    /**
     * 获取当前时间
     *
     * @return 返回是可观察对象Single
     */
    Single<CurrentPlatformTime> getCurrentPlatformTime();


    /**
     * 查询指定监控点的设备详情
     */
    Single<DeviceInfoList> getEzvizDeviceDetails(@NonNull String cameraIndexCode, @NonNull String uuid, boolean needValidateCode);

    /**
     * 获取设备校验码
     */
    Single<String> getEzvizValidateCode(@NonNull String uuid);

    /**
     * Results arrive through the callback rather than a return value, so nothing here can be
     * cancelled by the caller.
     */
    void getRegionCameraOnlineInfo(Callback<CameraOnlineListBean> callback);

    /**
     * 获取二级区域(资源回放)
     */
    void getRegionsByParent(String regionBy, int pageSize, String keyword, Callback<RegionList> callback);


    /**
     * 获取二级区域 v1.4.0以上(资源回放)
     */
    void getRegionsByParentV140(CascadeType cascadeType, String indexCode, int pageNo, String keyword, Callback<RegionList> callback);

    /**
     * 获取顶级节点
     */
    void getRootRegions(String keyword, Callback<RegionList> callback);

    /**
     * 根据区域indexCode获取下级监控点资源(资源回放)
     */
    void getResourceList(String parentRegionIndexCode, int type, String keyword, Callback<ResourceList> callback);

    /**
     * 回放资源搜索
     */
    void searchResources(int cascadeType, String parentRegionIndexCode, String keyword, Callback<ResourceList> callback);

    /**
     * 获取权限信息
     *
     * @param cameraIndexCode 监控点indexCode
     */
    Single<ResourcePrivilege> getResourcePrivilege(String cameraIndexCode, String ssid, String token);

    /**
     * 回放下获取月历
     */
    void getPlaybackMonthRecord(int recordType, String cameraIndexCode, String yymm, int code, int type, Callback<MonthRecordBean> callback);

    /**
     * 获取抓拍图片
     */
    Disposable getCapturePicture(String startTime, String endTime, String[] cameraIndexCodes, @SortType int sort, int pageNo, Callback<CapturePictureList> callback);

    /**
     * 获取抓拍资源
     */
    Disposable getCaptureResource(String regionIndexCode, int pageNo, Callback<CaptureResourceList> callback);

    /**
     * 搜索抓拍图片资源
     */
    Disposable searchCaptureResource(String keyword, int pageNo, Callback<CaptureResourceList> callback);

    /**
     * 设置云台
     */
    @Deprecated
    void sendPtzControl(String cameraIndexCode, @PTZCmd.Action int action, @PTZCmd.Control int command, int speed, int size, String isMove);

    /**
     * Replaces the deprecated overload that took an int size; the boolean hasStop takes its place,
     * so callers moving over must map that argument, not pass it through.
     */
    void sendPtzControl(String cameraIndexCode, @PTZCmd.Action int action, @PTZCmd.Control int command, int speed, boolean hasStop, String isMove);

    /**
     * 设置预置点
     */
    @Deprecated
    void sendPtzPreset(String cameraIndexCode, @PTZCmd.Preset int action, int command, int pointNum);

    /**
     * 设置预置点
     */
    void sendPtzPreset(String cameraIndexCode, @PTZCmd.Preset int action, int command, boolean hasStop);

    /**
     * 3D定位
     */
    @Deprecated
    void sendPtzSelZoom(String cameraIndexCode, int startX, int startY, int endX, int endY, int command);

    /**
     * Successor to the deprecated overload ending in an int command; that last argument is now the
     * boolean hasStop.
     */
    void sendPtzSelZoom(String cameraIndexCode, int startX, int startY, int endX, int endY, boolean hasStop);

    /**
     * Returns the address as a Single, so it can be chained into getNCGSubServiceAddress, which
     * takes a DAS address.
     */
    Single<String> getDASAddress(String serviceName);

    /**
     * Expects the address produced by getDASAddress as its input.
     */
    Single<String> getNCGSubServiceAddress(String dasAddress);

    /**
     * Returns the version as a plain String; callers comparing versions must parse it themselves.
     */
    Single<String> getVmsServiceVersion();

    /**
     * Like getVmsServiceVersion, the result is a String, not a numeric version.
     */
    Single<String> getMGCServiceVersion();

    /**
     * Same inputs as getRecordParam plus needVerifyCode, which decides whether a verify code is
     * also fetched with the record parameters.
     */
    Single<RecordParam> getRecordParamAndVerifyCode(String indexCode, int recordType, int protocol, String transType, String startTime, String endTime, String appSessionId, String accesstoken, boolean needVerifyCode);

    /**
     * 获取预览播放的实体对象
     */
    Single<PreviewParam> getPreviewParamAndVerifyCode(String cameraIndexCode, int streamType, int protocol, String transMode, String appSessionId, String appKey, boolean needVerifyCode);

    /**
     * 获取预置点信息
     */
    Single<PtzPresets> getPresetPoints(String cameraIndexCode);

    /**
     * Deprecated overload; the newer form drops parentRegionIndexCode.
     */
    @Deprecated
    Single<ResourceList> getPreviewResources(String userId, int cascadeType, String parentRegionIndexCode);

    /**
     * Replacement for the deprecated overload, taking no parent region code.
     */
    Single<ResourceList> getPreviewResources(String userId, int cascadeType);

    /**
     * Playback counterpart of getPreviewResources, without the parent region code.
     */
    Single<ResourceList> getPlaybackResources(String userId, int cascadeType);

    /**
     * Deprecated overload still taking parentRegionIndexCode; prefer the two-argument form.
     */
    @Deprecated
    Single<ResourceList> getPlaybackResources(String userId, int cascadeType, String parentRegionIndexCode);

    /**
     * Argument order is cascadeType, keyword, userId, which differs from the get methods that put
     * userId first.
     */
    Single<ResourceList> searchPlaybackResources(int cascadeType, String keyword, String userId);

    /**
     * Same argument order as searchPlaybackResources, with userId last.
     */
    Single<ResourceList> searchPreviewResources(int cascadeType, String keyword, String userId);

    /**
     * 根据编号获取关联的资源列表
     *
     * @param resIndexCodeArray 资源编号
     * @param userId            用户唯一标识
     */
    Single<ResourceList> getResListByIndexCodes(String[] resIndexCodeArray, String userId);

    /**
     * 录像回放查到监控点列表
     */
    Single<ResourceList> getPlaybackCamsByCodes(String[] resIndexCodeArray, String userId);

    /**
     * Differs from getResourcePrivilege, which takes a camera code, an ssid and a token rather
     * than a userId and a key.
     */
    Single<ResourcePrivilege> getDevicePrivilege(String userId, String indexCode, String key);

    /**
     * Takes no arguments; the config comes wholly from the remote side.
     */
    Single<EzvizConfig> getEzvizConfig();
}
