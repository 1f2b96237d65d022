package hik.common.isms.vmslogic.data;

import c.c.i;
import c.c.j;
import c.c.k;
import c.c.o;
import c.c.s;
import c.c.t;
import c.c.u;
import c.c.x;

import hik.common.isms.corewrapper.api.ApiResponse;
import hik.common.isms.vmslogic.data.bean.CameraOnlineListBean;
import hik.common.isms.vmslogic.data.bean.CapturePictureList;
import hik.common.isms.vmslogic.data.bean.CaptureResourceList;
import hik.common.isms.vmslogic.data.bean.CurrentPlatformTime;
import hik.common.isms.vmslogic.data.bean.DeviceInfoList;
import hik.common.isms.vmslogic.data.bean.EzvizConfig;
import hik.common.isms.vmslogic.data.bean.EzvizValidateCode;
import hik.common.isms.vmslogic.data.bean.MonthRecordBean;
import hik.common.isms.vmslogic.data.bean.NegotiateResult;
import hik.common.isms.vmslogic.data.bean.PreviewParam;
import hik.common.isms.vmslogic.data.bean.PtzPresets;
import hik.common.isms.vmslogic.data.bean.QueryDASService;
import hik.common.isms.vmslogic.data.bean.QueryNCGService;
import hik.common.isms.vmslogic.data.bean.RecordParam;
import hik.common.isms.vmslogic.data.bean.RegionList;
import hik.common.isms.vmslogic.data.bean.ResourceList;
import hik.common.isms.vmslogic.data.bean.ResourcePrivilege;
import hik.common.isms.vmslogic.data.bean.TalkParam;

import io.reactivex.Single;

import java.util.Map;

import okhttp3.RequestBody;

/**
 * HTTP endpoints of the platform's video management services.
 */
public interface PlatformApi {
    @c.c.f(a = "api/v1/currentTime")
    Single<ApiResponse<CurrentPlatformTime>> getCurrentTime(@i(a = "token") String token);

    /**
     * The preview, playback and talk parameter calls all take token, trace_id and span_id. The
     * trace values link one request to others in the same chain.
     */
    @o(a = "service/rs/v1/talk/mobile/getTalkParam")
    Single<ApiResponse<TalkParam>> getTalkParam(@i(a = "token") String token, @i(a = "trace_id") String traceId, @i(a = "span_id") String spanId, @c.c.a_2 RequestBody body);

    /**
     * This path appears twice: here with params from a map, and in searchRegionsByBody with a
     * body. Keep both in step if the path ever changes.
     */
    @c.c.f(a = "api/v1/regions/searches")
    Single<ApiResponse<RegionList>> searchRegions(@i(a = "token") String token, @u Map<String, Object> params);

    @o(a = "api/v1/regions/searches")
    Single<ApiResponse<RegionList>> searchRegionsByBody(@i(a = "token") String token, @c.c.a_2 RequestBody body);

    /**
     * This method takes a whole headers map instead of a single token. The caller must put the
     * token and any other required entries into that map itself.
     */
    @c.c.f(a = "api/privilegeService/v1/resources/privilegecodes")
    Single<ApiResponse<ResourcePrivilege>> queryPrivilegeCodes(@j Map<String, Object> headers, @u Map<String, Object> params);

    @o(a = "api/v1/regions/onlineCameras")
    Single<ApiResponse<CameraOnlineListBean>> queryOnlineCameras(@j Map<String, Object> headers, @c.c.a_2 RequestBody body);

    /**
     * This method returns c.b_2 rather than a Single, so callers handle it differently from the
     * Single-based methods. A Single emits exactly one value or one error.
     */
    @o(a = "api/v1/devices/searches")
    c.b_2<ApiResponse<DeviceInfoList>> searchDevices(@j Map<String, Object> headers, @c.c.a_2 RequestBody body);

    @o(a = "service/rs/v1/preview/mobile/getPreviewParam")
    Single<ApiResponse<PreviewParam>> getPreviewParam(@i(a = "token") String token, @i(a = "trace_id") String traceId, @i(a = "span_id") String spanId, @c.c.a_2 RequestBody body);

    /**
     * This path is shared with searchChannelsByBody; the two differ only in how the query
     * arguments are carried.
     */
    @c.c.f(a = "api/v1/channels/searches")
    Single<ApiResponse<ResourceList>> searchChannels(@i(a = "token") String token, @u Map<String, Object> params);

    @o(a = "api/v1/channels/searches")
    Single<ApiResponse<ResourceList>> searchChannelsByBody(@i(a = "token") String token, @c.c.a_2 RequestBody body);

    /**
     * Both this method and the preset update and delete methods declare JSON content and accept
     * types explicitly.
     */
    @c.c.f(a = "api/v1/presetPoints")
    @k(a = {"Content-Type:application/json", "Accept:application/json"})
    c.b_2<ApiResponse<PtzPresets>> getPresetPoints(@i(a = "token") String token, @u Map<String, Object> params);

    @o(a = "api/v3/ezvizConfigs")
    c.b_2<ApiResponse<EzvizConfig>> saveEzvizConfigs(@j Map<String, Object> headers, @c.c.a_2 RequestBody body);

    @o(a = "service/rs/v1/playback/mobile/getPlaybackParam")
    Single<ApiResponse<RecordParam>> getPlaybackParam(@i(a = "token") String token, @i(a = "trace_id") String traceId, @i(a = "span_id") String spanId, @c.c.a_2 RequestBody body);

    @o(a = "api/v1/cameras/recLocations/searches")
    Single<ApiResponse<ResourceList>> searchRecLocations(@i(a = "token") String token, @c.c.a_2 RequestBody body);

    @o(a = "api/v1/cameras/ezvizSafeWatchKey")
    c.b_2<ApiResponse<EzvizValidateCode>> getEzvizSafeWatchKey(@j Map<String, Object> headers, @c.c.a_2 RequestBody body);

    @c.c.f(a = "service/rs/v1/record/monthRecord")
    Single<ApiResponse<MonthRecordBean>> getMonthRecord(@i(a = "token") String token, @u Map<String, Object> params);

    @o(a = "api/v2/channelExtInfo/searches")
    Single<ApiResponse<ResourceList>> searchChannelExtInfo(@i(a = "token") String token, @c.c.a_2 RequestBody body);

    @o(a = "api/v1/presetPoints/update")
    @k(a = {"Content-Type:application/json", "Accept:application/json"})
    c.b_2<ApiResponse<String>> updatePresetPoint(@i(a = "token") String token, @c.c.a_2 RequestBody body);

    @o(a = "api/v1/cameras/pictures/searches")
    Single<ApiResponse<CaptureResourceList>> searchCapturePictures(@j Map<String, Object> headers, @c.c.a_2 RequestBody body);

    @o(a = "api/v1/presetPoints/delete")
    @k(a = {"Content-Type:application/json", "Accept:application/json"})
    c.b_2<ApiResponse<String>> deletePresetPoint(@i(a = "token") String token, @c.c.a_2 RequestBody body);

    @o(a = "api/v1/pictureInfos")
    Single<ApiResponse<CapturePictureList>> searchPictureInfos(@j Map<String, Object> headers, @c.c.a_2 RequestBody body);

    @o(a = "api/v1/security/dataKey")
    c.b_2<ApiResponse<NegotiateResult>> getDataKey(@i(a = "token") String token, @c.c.a_2 RequestBody body);

    @o(a = "daf/v1/transparentchannel")
    c.b_2<ApiResponse<String>> transparentChannel(@j Map<String, Object> headers, @c.c.a_2 RequestBody body);

    /**
     * This method carries no fixed path of its own; the full target comes from the url argument at
     * each call. Its token value is named "Token" with a capital T, unlike every other method
     * here, so a rename would change what gets sent.
     */
    @o
    @k(a = {"Content-Type:application/json", "Accept:application/json"})
    c.b_2<ApiResponse<String>> postDynamicUrl(@i(a = "Token") String token, @x String url, @c.c.a_2 RequestBody body);

    /**
     * The indexCode argument fills the {indexCode} placeholder in the path, so it must not be null
     * or empty, or the path loses a segment.
     */
    @c.c.f(a = "service/rm/v1/{indexCode}/subService")
    c.b_2<ApiResponse<QueryNCGService>> querySubService(@i(a = "token") String token, @s(a = "indexCode") String indexCode, @t(a = "multiRouteId") String multiRouteId);

    /**
     * This method also has no fixed path, so every caller must supply url. Its params map is
     * attached to that caller-given target.
     */
    @c.c.f
    c.b_2<ApiResponse<QueryDASService>> queryDasService(@i(a = "token") String token, @x String url, @u Map<String, Object> params);
}
