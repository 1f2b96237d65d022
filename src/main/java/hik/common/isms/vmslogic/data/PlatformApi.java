/*
 * Declares the HTTP endpoints of the platform's video services, which Retrofit turns into requests
 * against its configured base URL. Methods returning Single defer the request until subscription
 * and then emit the parsed ApiResponse or an error. Methods returning Call leave execution,
 * enqueueing and cancelling to the caller. Credentials go with each request, either as a token
 * header or inside a caller-built header map, so every call must be given them.
 */
package hik.common.isms.vmslogic.data;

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

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * HTTP endpoints of the platform's video management services.
 */
public interface PlatformApi {
    /**
     * Sends only the token header, with no query or body.
     */
    @GET("api/v1/currentTime")
    Single<ApiResponse<CurrentPlatformTime>> getCurrentTime(@Header("token") String token);

    /**
     * Retrofit passes the trace_id and span_id values through unchanged and leaves out a header
     * whose value is null, so callers may omit tracing ids without failing the request.
     */
    @POST("service/rs/v1/talk/mobile/getTalkParam")
    Single<ApiResponse<TalkParam>> getTalkParam(@Header("token") String token, @Header("trace_id") String traceId, @Header("span_id") String spanId, @Body RequestBody body);

    /**
     * Each map entry becomes a query parameter built from the value's string form; Retrofit
     * rejects a null key or null value in a query map with an exception rather than skipping it.
     */
    @GET("api/v1/regions/searches")
    Single<ApiResponse<RegionList>> searchRegions(@Header("token") String token, @QueryMap Map<String, Object> params);

    /**
     * Same path as the GET search, but the filters travel in the request body, which allows nested
     * structures that a flat query map cannot express.
     */
    @POST("api/v1/regions/searches")
    Single<ApiResponse<RegionList>> searchRegionsByBody(@Header("token") String token, @Body RequestBody body);

    /**
     * Every header, including any token, must be in the map, because this method has no separate
     * token parameter.
     */
    @GET("api/privilegeService/v1/resources/privilegecodes")
    Single<ApiResponse<ResourcePrivilege>> queryPrivilegeCodes(@HeaderMap Map<String, Object> headers, @QueryMap Map<String, Object> params);

    /**
     * Uses the same header-map convention as the privilege query, so both can share one
     * caller-built header set.
     */
    @POST("api/v1/regions/onlineCameras")
    Single<ApiResponse<CameraOnlineListBean>> queryOnlineCameras(@HeaderMap Map<String, Object> headers, @Body RequestBody body);

    /**
     * This method returns a Call rather than a Single, so callers handle it differently from the
     * Single-based methods. A Single emits exactly one value or one error.
     */
    @POST("api/v1/devices/searches")
    Call<ApiResponse<DeviceInfoList>> searchDevices(@HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @POST("service/rs/v1/preview/mobile/getPreviewParam")
    Single<ApiResponse<PreviewParam>> getPreviewParam(@Header("token") String token, @Header("trace_id") String traceId, @Header("span_id") String spanId, @Body RequestBody body);

    @GET("api/v1/channels/searches")
    Single<ApiResponse<ResourceList>> searchChannels(@Header("token") String token, @QueryMap Map<String, Object> params);

    @POST("api/v1/channels/searches")
    Single<ApiResponse<ResourceList>> searchChannelsByBody(@Header("token") String token, @Body RequestBody body);

    /**
     * The fixed JSON Content-Type and Accept headers are sent even though this GET carries no
     * body.
     */
    @GET("api/v1/presetPoints")
    @Headers({"Content-Type:application/json", "Accept:application/json"})
    Call<ApiResponse<PtzPresets>> getPresetPoints(@Header("token") String token, @QueryMap Map<String, Object> params);

    @POST("api/v3/ezvizConfigs")
    Call<ApiResponse<EzvizConfig>> saveEzvizConfigs(@HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @POST("service/rs/v1/playback/mobile/getPlaybackParam")
    Single<ApiResponse<RecordParam>> getPlaybackParam(@Header("token") String token, @Header("trace_id") String traceId, @Header("span_id") String spanId, @Body RequestBody body);

    @POST("api/v1/cameras/recLocations/searches")
    Single<ApiResponse<ResourceList>> searchRecLocations(@Header("token") String token, @Body RequestBody body);

    @POST("api/v1/cameras/ezvizSafeWatchKey")
    Call<ApiResponse<EzvizValidateCode>> getEzvizSafeWatchKey(@HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @GET("service/rs/v1/record/monthRecord")
    Single<ApiResponse<MonthRecordBean>> getMonthRecord(@Header("token") String token, @QueryMap Map<String, Object> params);

    @POST("api/v2/channelExtInfo/searches")
    Single<ApiResponse<ResourceList>> searchChannelExtInfo(@Header("token") String token, @Body RequestBody body);

    /**
     * Update and delete use POST on separate sub-paths rather than other HTTP verbs, and both
     * return the result as a plain string.
     */
    @POST("api/v1/presetPoints/update")
    @Headers({"Content-Type:application/json", "Accept:application/json"})
    Call<ApiResponse<String>> updatePresetPoint(@Header("token") String token, @Body RequestBody body);

    @POST("api/v1/cameras/pictures/searches")
    Single<ApiResponse<CaptureResourceList>> searchCapturePictures(@HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @POST("api/v1/presetPoints/delete")
    @Headers({"Content-Type:application/json", "Accept:application/json"})
    Call<ApiResponse<String>> deletePresetPoint(@Header("token") String token, @Body RequestBody body);

    @POST("api/v1/pictureInfos")
    Single<ApiResponse<CapturePictureList>> searchPictureInfos(@HeaderMap Map<String, Object> headers, @Body RequestBody body);

    /**
     * Returned as a Call so the key exchange can be run synchronously before dependent requests.
     */
    @POST("api/v1/security/dataKey")
    Call<ApiResponse<NegotiateResult>> getDataKey(@Header("token") String token, @Body RequestBody body);

    @POST("daf/v1/transparentchannel")
    Call<ApiResponse<String>> transparentChannel(@HeaderMap Map<String, Object> headers, @Body RequestBody body);

    @POST
    @Headers({"Content-Type:application/json", "Accept:application/json"})
    Call<ApiResponse<String>> postDynamicUrl(@Header("Token") String token, @Url String url, @Body RequestBody body);

    /**
     * indexCode is URL-encoded into the path segment, and a null multiRouteId drops that query
     * parameter.
     */
    @GET("service/rm/v1/{indexCode}/subService")
    Call<ApiResponse<QueryNCGService>> querySubService(@Header("token") String token, @Path("indexCode") String indexCode, @Query("multiRouteId") String multiRouteId);

    /**
     * Like the dynamic POST, the target comes entirely from url, with the params map added as its
     * query string.
     */
    @GET
    Call<ApiResponse<QueryDASService>> queryDasService(@Header("token") String token, @Url String url, @QueryMap Map<String, Object> params);
}
