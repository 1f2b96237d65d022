/*
 * Fetches video-platform data and sends camera-control commands through RxJava Singles and
 * Retrofit calls. Most methods resolve a service base URL with the inherited getServiceUrl, build
 * a parameter map, call a PlatformApi endpoint and turn the ApiResponse into data. That data
 * reaches callers in one of two ways: through dispatch to a Callback on the Android main thread,
 * or through unwrapResult inside a returned Single, which raises ApiException on failure.
 * Component versions read with getStoredValue decide which service, path or endpoint is used.
 * Encrypted requests create a DHKeyPair per call, send its public parts as headers and decrypt
 * replies with the server's PublicKey header. PTZ, preset and zoom commands resolve a per-camera
 * control address that is cached through getCached and putCached, and an http send that fails is
 * tried once more over https.
 */
package hik.common.isms.vmslogic.data;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.altelor.GLog;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.core.server.client.main.entity.HiService;
import hik.common.hi.core.server.client.main.entity.HiServiceAddress;
import hik.common.hi.framework.manager.HiError;
import hik.common.hi.framework.manager.HiErrorManager;
import hik.common.isms.corewrapper.ApiException;
import hik.common.isms.corewrapper.ISMSErrorConsumer;
import hik.common.isms.corewrapper.api.ApiResponse;
import hik.common.isms.corewrapper.api.BusinessLogUtil;
import hik.common.isms.corewrapper.api.ServiceUrlProvider;
import hik.common.isms.corewrapper.net.ApiClient;
import hik.common.isms.corewrapper.util.AppUtils2;
import hik.common.isms.corewrapper.util.TimeUtils;
import hik.common.isms.player.bean.PTZCmd;
import hik.common.isms.security.DHKeyPair;
import hik.common.isms.security.DHUtils;
import hik.common.isms.vmslogic.data.bean.CameraOnlineListBean;
import hik.common.isms.vmslogic.data.bean.CapturePictureList;
import hik.common.isms.vmslogic.data.bean.CaptureResourceList;
import hik.common.isms.vmslogic.data.bean.CascadeType;
import hik.common.isms.vmslogic.data.bean.CurrentPlatformTime;
import hik.common.isms.vmslogic.data.bean.DACAddress;
import hik.common.isms.vmslogic.data.bean.DeviceInfoList;
import hik.common.isms.vmslogic.data.bean.EzvizConfig;
import hik.common.isms.vmslogic.data.bean.EzvizConfigConstant;
import hik.common.isms.vmslogic.data.bean.EzvizValidateCode;
import hik.common.isms.vmslogic.data.bean.MonthRecordBean;
import hik.common.isms.vmslogic.data.bean.PreviewParam;
import hik.common.isms.vmslogic.data.bean.PtzPresets;
import hik.common.isms.vmslogic.data.bean.QueryAddress;
import hik.common.isms.vmslogic.data.bean.QueryDASService;
import hik.common.isms.vmslogic.data.bean.QueryMultiRouteAddress;
import hik.common.isms.vmslogic.data.bean.QueryNCGService;
import hik.common.isms.vmslogic.data.bean.RecordParam;
import hik.common.isms.vmslogic.data.bean.RecordSegment;
import hik.common.isms.vmslogic.data.bean.RegionList;
import hik.common.isms.vmslogic.data.bean.ResourceBean;
import hik.common.isms.vmslogic.data.bean.ResourceList;
import hik.common.isms.vmslogic.data.bean.ResourcePrivilege;
import hik.common.isms.vmslogic.data.bean.SortType;
import hik.common.isms.vmslogic.data.bean.TalkParam;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * Has one field of its own, the memoised mgc version. Everything else is built per call, read
 * through inherited helpers such as getServiceUrl, getStoredValue, getCached and putCached, or
 * held in the static EzvizConfigConstant fields. Version-gated methods call those helpers in a
 * fixed order: first the getServiceUrl wrapper, then getStoredValue for the same component name.
 */
class VmsRemoteVideoDataResource extends RemoteVideoDataResource {
    
    /**
     * Memo of the mgc component version. It is written only when the service reports a non-empty
     * version, so an empty lookup is repeated on the next getMGCServiceVersion call. No lock
     * guards it, so two first calls running at the same time may each query the service.
     */
    private String mgcServiceVersion;
    
    /**
     * Emits the base URL of the vms/vmsweb service. Region, resource search, capture, platform
     * time and preset-point requests all use this URL with getApi.
     */
    Single<String> getRemoteResource() {
        return getServiceUrl("vms", "vmsweb");
    }
    
    /**
     * Emits the base URL of the sac/sac service; the value is a URL, not a version string.
     * getPlaybackMonthRecord uses it, and so does getRecordParam once the stored vnsc version
     * reaches 1.9.0.
     */
    private Single<String> getVmsWebVersion() {
        return getServiceUrl("sac", "sac");
    }
    
    /**
     * Emits the base URL of the vnsc/mls service. Talk and preview parameter requests use it, and
     * playback parameter requests use it while the stored vnsc version is empty or below 1.9.0.
     */
    private Single<String> getVnscServiceVersion() {
        return getServiceUrl("vnsc", "mls");
    }
    
    /**
     * 获取查询MGC服务版本方法
     */
    @Override
    public Single<String> getMGCServiceVersion() {
        // The lookup runs inside Single.create on the io scheduler. It therefore happens anew for
        // each subscription, and a memoised value skips the service query entirely.
        return Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> emitter) throws Exception {
                // Cache hit: an earlier subscription stored a non-empty version, so the service is
                // not queried again.
                if (!TextUtils.isEmpty(mgcServiceVersion)) {
                    emitter.onSuccess(mgcServiceVersion);
                } else{
                    // Synchronous service query for mgc/mgc. When no service is found the Single
                    // succeeds with an empty string instead of failing, so callers must treat ""
                    // as an unknown version.
                    HiService hiService = ServiceUrlProvider.queryService("mgc","mgc");
                    if(hiService==null){
                        emitter.onSuccess("");
                        return ;
                    }
                    String version = hiService.getComponentVersion();
                    // An empty version is emitted but not stored. Only a real version ends up in
                    // mgcServiceVersion.
                    if (TextUtils.isEmpty(version)) {
                        emitter.onSuccess("");
                    } else {
                        // The version is stored before it is emitted, so a subscriber that
                        // triggers another lookup from onSuccess already hits the cache.
                        mgcServiceVersion=version;
                        emitter.onSuccess(version);
                    }
                }
            }
        }).subscribeOn(Schedulers.io());
    }
    
    /**
     * Builds a PlatformApi client for the given base URL through the ApiClient singleton. Every
     * request in this class passes through here, so the base URL chosen earlier in a chain decides
     * which service receives the call.
     */
    PlatformApi getApi(String remoteResource) {
        return ApiClient.getInstance().getService(PlatformApi.class, remoteResource);
    }
    
    <T> void dispatch(Callback<T> callBack, ApiResponse<T> wrapper) {
        // Bridges a parsed response to a Callback. On success only the data is passed on; on
        // failure the response's code value and message go to onError. The wrapper object itself
        // never reaches the callback.
        if (wrapper.isSuccess()) {
            callBack.onSuccess(wrapper.getData());
        } else {
            callBack.onError(wrapper.getCodeValue(), wrapper.getMessage());
        }
    }
    
    <T> T unwrapResult(ApiResponse<T> wrapper) {
        // Synchronous counterpart of dispatch for use inside Rx operators. It returns the data on
        // success and otherwise throws ApiException with the response's code and message. Inside
        // map or flatMap that throw becomes onError of the surrounding Single.
        if (wrapper.isSuccess()) {
            return wrapper.getData();
        }
        throw new ApiException(wrapper.getCodeValue(), wrapper.getMessage());
    }
    
    /**
     * Asks the sac service for the recording calendar of one camera in one month and reports the
     * result through callBack on the main thread. The Disposable returned by subscribe is not
     * kept, which is why the CheckResult lint warning is silenced.
     */
    @SuppressLint("CheckResult")
    @Override
    public void getPlaybackMonthRecord(final int imageSource, final String imageServIndex,
            final String camIndex, final int year,
            final int month, final Callback<MonthRecordBean> callBack) {
        getVmsWebVersion().flatMap(
                new Function<String, SingleSource<ApiResponse<MonthRecordBean>>>() {
                    @Override
                    public SingleSource<ApiResponse<MonthRecordBean>> apply(String url)
                            throws Exception {
                        // The sac version is read from stored values after getVmsWebVersion has
                        // resolved the URL. A request is only built when compareVersionsSafe ranks
                        // that version at or above 1.3.0.
                        String sacVersion = getStoredValue("sac");
                        if (AppUtils2.compareVersionsSafe(sacVersion, "1.3.0") < 0) {
                            return null;
                        }
                        // Map fields: type carries imageSource, serviceIndexCode carries the image
                        // server index and cameraIndexCode the camera; year and month are sent as
                        // given, with no range check.
                        Map<String, Object> map = new HashMap<>();
                        map.put("type", imageSource);
                        map.put("serviceIndexCode", imageServIndex);
                        map.put("cameraIndexCode", camIndex);
                        map.put("year", year);
                        map.put("month", month);
                        // A client token is fetched at the moment the request is built, not when
                        // the method was called.
                        return getApi(url).getMonthRecord(ServiceUrlProvider.requestClientToken2(), map);
                    }
                }
        )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<MonthRecordBean>>() {
                               @Override
                               public void accept(ApiResponse<MonthRecordBean> wrapper)
                                       throws Exception {
                                   // Because of observeOn, this consumer and the error consumer
                                   // run on the Android main thread, so the callback may update UI
                                   // directly.
                                   dispatch(callBack, wrapper);
                               }
                           },
                        new ISMSErrorConsumer() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // super.accept handles the throwable first, and only then is the
                                // error field read for the code and message given to the callback.
                                // Keep that order when editing any of the error consumers below.
                                super.accept(throwable);
                                callBack.onError(error.getErrorCode(), error.getMessage());
                            }
                        }
                );
    }
    
    /**
     * 获取根区域
     *
     * @param controlType 控制类型: preview-预览 playback-回放
     * @param callBack    回调
     */
    @SuppressLint("CheckResult")
    @Override
    public void getRootRegions(final String controlType,
            final Callback<RegionList> callBack) {
        // Requests the top-level camera regions for the current user and the given control type,
        // and reports them through callBack on the main thread. The parameters go to searchRegions
        // as a plain map, not as a JSON body.
        getRemoteResource()
                .flatMap(
                        new Function<String, SingleSource<ApiResponse<RegionList>>>() {
                            @Override
                            public SingleSource<ApiResponse<RegionList>> apply(String url)
                                    throws Exception {
                                Map<String, Object> params = new HashMap<>();
                                // 是否是查询根区域
                                params.put("root", "true");
                                // The user index code and the token are read when the URL is
                                // emitted, not when getRootRegions is called, so a session change
                                // made in between is picked up.
                                params.put("userId", ServiceUrlProvider.getUserIndexCode2());
                                params.put("resourceType", "camera");
                                params.put("controlType", controlType);
                                // 调用接口
                                return getApi(url).searchRegions(ServiceUrlProvider.requestClientToken2(), params);
                            }
                        }
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<RegionList>>() {
                               @Override
                               public void accept(ApiResponse<RegionList> wrapper) throws Exception {
                                   dispatch(callBack, wrapper);
                               }
                           },
                        new ISMSErrorConsumer() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                super.accept(throwable);
                                callBack.onError(error.getErrorCode(), error.getMessage());
                            }
                        }
                );
    }
    
    
    @SuppressLint("CheckResult")
    @Override
    public void getRegionsByParent(final String regionCode, final int pageNo,
            final String controlType, final Callback<RegionList> callBack) {
        // Pages through the child regions of regionCode, 50 per page, with pageNo passed through
        // unchanged. Unlike getRootRegions, the parameters are sent as a JSON body through
        // searchRegionsByBody.
        getRemoteResource()
                .flatMap(
                        new Function<String, SingleSource<ApiResponse<RegionList>>>() {
                            @Override
                            public SingleSource<ApiResponse<RegionList>> apply(String url)
                                    throws Exception {
                                Map<String, Object> params = new HashMap<>();
                                params.put("userId", ServiceUrlProvider.getUserIndexCode2());
                                params.put("parentIndexCode", regionCode);
                                params.put("pageNo", pageNo);
                                // The page size is fixed at 50, so callers page by advancing
                                // pageNo, for example pageNo 3 asks for items 101 to 150.
                                params.put("pageSize", 50);
                                params.put("resourceType", "camera");
                                params.put("controlType", controlType);
                                // The token goes as its own argument, while the parameters are
                                // serialised to JSON by ApiClient.toJsonBody.
                                return getApi(url).searchRegionsByBody(ServiceUrlProvider.requestClientToken2(),
                                        ApiClient.toJsonBody(params));
                            }
                        }
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<RegionList>>() {
                               @Override
                               public void accept(ApiResponse<RegionList> wrapper) throws Exception {
                                   dispatch(callBack, wrapper);
                               }
                           },
                        new ISMSErrorConsumer() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                super.accept(throwable);
                                callBack.onError(error.getErrorCode(),
                                        error.getMessage());
                            }
                        }
                );
    }

    @SuppressLint("CheckResult")
    @Override
    public void getRegionCameraOnlineInfo(final Callback<CameraOnlineListBean> callback) {
        // Fetches CameraOnlineListBean data from the vms service with controlType fixed to view,
        // and reports it through callback on the main thread.
        getRemoteResource()
                .flatMap(
                        new Function<String, SingleSource<ApiResponse<CameraOnlineListBean>>>() {
                            @Override
                            public SingleSource<ApiResponse<CameraOnlineListBean>> apply(
                                    String url) throws Exception {
                                // Gated on the stored vms version: the request is only built when
                                // compareVersionsSafe ranks it at 1.3.0 or later.
                                String vmsVersion = getStoredValue("vms");
                                if (AppUtils2.compareVersionsSafe(vmsVersion, "1.3.0") < 0) {
                                    return null;
                                }
                                // This endpoint takes token and userId together in one header map,
                                // not as separate arguments like the region calls.
                                Map<String, Object> header = new HashMap<>();
                                header.put("token", ServiceUrlProvider.requestClientToken2());
                                header.put("userId", ServiceUrlProvider.getUserIndexCode2());
                                Map<String, Object> param = new HashMap<>();
                                param.put("controlType", "view");
                                // The body holds only controlType view; the user is identified
                                // through the header map alone.
                                return getApi(url)
                                        .queryOnlineCameras(header, ApiClient.toJsonBody(param));
                            }
                        }
                ).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<CameraOnlineListBean>>() {
                            @Override
                            public void accept(
                                    ApiResponse<CameraOnlineListBean> viewDeviceListBeanApiResponse
                            ) throws Exception {
                                dispatch(callback, viewDeviceListBeanApiResponse);
                            }
                        },
                        new ISMSErrorConsumer() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                super.accept(throwable);
                                callback.onError(error.getErrorCode(), error.getMessage());
                            }
                        }
                );
    }
    
    @Override
    public Single<ResourceList> getResListByIndexCodes(final String[] cams,
            final String controlType) {
        // A null or empty array returns null instead of a Single, and no request is made. Callers
        // must check the result before subscribing.
        if (cams == null || cams.length == 0) {
            return null;
        }
        return getRemoteResource()
                .flatMap(
                        new Function<String, SingleSource<ApiResponse<ResourceList>>>() {
                            @Override
                            public SingleSource<ApiResponse<ResourceList>> apply(String url)
                                    throws Exception {
                                Map<String, Object> params = new HashMap<>();
                                params.put("pageNo", 1);
                                // The page size equals the number of requested codes, so one page
                                // can hold every match. For example, three codes give pageNo 1
                                // with pageSize 3.
                                params.put("pageSize", cams.length);
                                params.put("userId", ServiceUrlProvider.getUserIndexCode2());
                                params.put("resourceType", "camera");
                                params.put("resourceIndexCodes", cams);
                                params.put("controlType", controlType);
                                // Preview-style lookup through searchChannelsByBody.
                                // getPlaybackCamsByCodes sends the same kind of code list to
                                // searchRecLocations instead.
                                return getApi(url).searchChannelsByBody(
                                        ServiceUrlProvider.requestClientToken2(),
                                        ApiClient.toJsonBody(params));
                            }
                        }
                )
                .map(
                        new Function<ApiResponse<ResourceList>, ResourceList>() {
                            @Override
                            public ResourceList apply(ApiResponse<ResourceList> wrapper)
                                    throws Exception {
                                // Deduplicates by index code. Each bean is put into a HashMap
                                // keyed by getIndexCode, so a later duplicate replaces an earlier
                                // one: [A first, B, A second] becomes {A: A second, B}. The order
                                // afterwards follows HashMap iteration, not server order.
                                ResourceList resourceList = unwrapResult(wrapper);
                                List<ResourceBean> waitQueryResourceList = resourceList.getList();
                                // 去重
                                Map<String, ResourceBean> waitQueryResourceMap = new HashMap<>();
                                // getList must be non-null here, because the loop and the clear
                                // below work on that list directly.
                                for (ResourceBean resourceBean : waitQueryResourceList) {
                                    waitQueryResourceMap.put(resourceBean.getIndexCode(),
                                            resourceBean);
                                }
                                // 移除数据源
                                waitQueryResourceList.clear();
                                // 将查询到的新数据添加到数据源中
                                waitQueryResourceList.addAll(waitQueryResourceMap.values());
                                // The response's own list object is cleared, refilled with the
                                // deduplicated beans and set back, so it must be modifiable.
                                resourceList.setList(waitQueryResourceList);
                                return resourceList;
                            }
                        }
                );
    }
    
    /**
     * 回放时根据摄像头indexCode获取通道信息
     */
    @Override
    public Single<ResourceList> getPlaybackCamsByCodes(final String[] cams,
            final String controlType) {
        // Looks up playback locations for the given camera codes through searchRecLocations and
        // returns them deduplicated. Unlike getResListByIndexCodes, the page size does not follow
        // the array length.
        return getRemoteResource()
                .flatMap(
                        new Function<String, SingleSource<ApiResponse<ResourceList>>>() {
                            @Override
                            public SingleSource<ApiResponse<ResourceList>> apply(String url)
                                    throws Exception {
                                Map<String, Object> params = new HashMap<>();
                                params.put("pageNo", 1);
                                // The page size is fixed at 100, so at most 100 matches come back
                                // in this single page, however many codes are sent.
                                params.put("pageSize", 100);
                                params.put("userId", ServiceUrlProvider.getUserIndexCode2());
                                params.put("resourceIndexCodes", cams);
                                params.put("controlType", controlType);
                                params.put("resourceType", "camera");
                                return getApi(url).searchRecLocations(ServiceUrlProvider.requestClientToken2(),
                                        ApiClient.toJsonBody(params));
                            }
                        }
                )
                .map(
                        new Function<ApiResponse<ResourceList>, ResourceList>() {
                            @Override
                            public ResourceList apply(ApiResponse<ResourceList> wrapper)
                                    throws Exception {
                                // Same deduplication as getResListByIndexCodes: keyed by index
                                // code, the last duplicate wins, and the order follows the
                                // HashMap.
                                ResourceList resourceList = unwrapResult(wrapper);
                                List<ResourceBean> waitQueryResourceList = resourceList.getList();
                                // 去重
                                Map<String, ResourceBean> waitQueryResourceMap = new HashMap<>();
                                for (ResourceBean resourceBean : waitQueryResourceList) {
                                    waitQueryResourceMap.put(resourceBean.getIndexCode(),
                                            resourceBean);
                                }
                                // 移除数据源
                                waitQueryResourceList.clear();
                                // 将查询到的新数据添加到数据源中
                                waitQueryResourceList.addAll(waitQueryResourceMap.values());
                                resourceList.setList(waitQueryResourceList);
                                return resourceList;
                            }
                        }
                );
    }
    
    /**
     * Both overloads that take controlType forward it to fetchResources, which picks the endpoint
     * from it. getPreviewResources called with "playback" therefore hits searchRecLocations.
     */
    @Override
    public Single<ResourceList> getPreviewResources(final String regionIndexCode,
            final int pageIndex, final String controlType) {
        return fetchResources(regionIndexCode, pageIndex, controlType);
    }

    @Override
    public Single<ResourceList> getPlaybackResources(final String regionIndexCode,
            final int pageIndex, final String controlType) {
        return fetchResources(regionIndexCode, pageIndex, controlType);
    }

    /**
     * The two-argument overloads fix controlType: getPreviewResources always sends "preview" to
     * searchChannelsByBody, and getPlaybackResources always sends "playback" to
     * searchRecLocations.
     */
    @Override
    public Single<ResourceList> getPreviewResources(final String regionIndexCode,
            final int pageIndex) {
        return fetchResources(regionIndexCode, pageIndex, "preview");
    }

    @Override
    public Single<ResourceList> getPlaybackResources(final String regionIndexCode,
            final int pageIndex) {
        return fetchResources(regionIndexCode, pageIndex, "playback");
    }

    /**
     * Pages through one region's cameras, 50 per page, sending the same JSON body to an endpoint
     * chosen by controlType. The reply is unwrapped, so a failed ApiResponse arrives as an
     * ApiException on the returned Single.
     */
    private Single<ResourceList> fetchResources(final String regionIndexCode,
            final int pageIndex, final String controlType) {
        return getRemoteResource()
                .flatMap(new Function<String, SingleSource<ApiResponse<ResourceList>>>() {
                    @Override
                    public SingleSource<ApiResponse<ResourceList>> apply(String remoteResource)
                            throws Exception {
                        // 调用接口
                        Map<String, Object> params = new HashMap<>();
                        params.put("pageNo", pageIndex);
                        params.put("pageSize", 50);
                        params.put("userId", ServiceUrlProvider.getUserIndexCode2());
                        params.put("resourceType", "camera");
                        params.put("regionIndexCode", regionIndexCode);
                        params.put("controlType", controlType);
                        // TextUtils.equals accepts null, so a null controlType matches neither
                        // branch and no request is built.
                        if (TextUtils.equals(controlType, "preview")) {
                            return getApi(remoteResource).searchChannelsByBody(ServiceUrlProvider.requestClientToken2(),
                                    ApiClient.toJsonBody(params));
                        } else if (TextUtils.equals(controlType, "playback")) {
                            return getApi(remoteResource).searchRecLocations(ServiceUrlProvider.requestClientToken2(),
                                    ApiClient.toJsonBody(params));
                        }
                        return null;
                    }
                }).map(new Function<ApiResponse<ResourceList>, ResourceList>() {
                    @Override
                    public ResourceList apply(ApiResponse<ResourceList> wrapper) throws Exception {
                        // Returns the list as received; unlike the code-based lookups, no
                        // deduplication happens here.
                        return unwrapResult(wrapper);
                    }
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void getResourceList(final String regionIndexCode, final int pageIndex,
            final String controlType, final Callback<ResourceList> callBack) {
        // Chooses the Single from controlType through the two-argument overloads, which re-fix
        // controlType to the matching value. Any other value, null included, reports -1 to the
        // callback at once on the calling thread, and no request is sent.
        Single<ResourceList> resourceListSingle = null;
        if (TextUtils.equals(controlType, "preview")) {
            resourceListSingle = getPreviewResources(regionIndexCode, pageIndex);
        } else if (TextUtils.equals(controlType, "playback")) {
            resourceListSingle = getPlaybackResources(regionIndexCode, pageIndex);
        } else {
            // The message says null even when controlType holds some other unknown value.
            callBack.onError(-1, "controlType is null");
            return;
        }
        // Results and errors are delivered on the main thread; the Disposable is not kept.
        resourceListSingle.observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Consumer<ResourceList>() {
                    @Override
                    public void accept(ResourceList resourceList) throws Exception {
                        callBack.onSuccess(resourceList);
                    }
                },
                new ISMSErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        callBack.onError(error.getErrorCode(), error.getMessage());
                    }
                });
    }

    @Override
    public Single<ResourceList> searchPreviewResources(final int pageNo,
            final String searchName, final String controlType) {
        // Name search over cameras for preview, 50 per page. The endpoint depends on the stored
        // vms version: from 1.1.0, a JSON body goes to searchChannelExtInfo; below that, the map
        // itself goes to searchChannels.
        return getRemoteResource()
                .flatMap(new Function<String, SingleSource<ApiResponse<ResourceList>>>() {
                    @Override
                    public SingleSource<ApiResponse<ResourceList>> apply(String remoteResource)
                            throws Exception {
                        Map<String, Object> params = new HashMap<>();
                        params.put("pageNo", pageNo);
                        params.put("pageSize", 50);
                        params.put("userId", ServiceUrlProvider.getUserIndexCode2());
                        params.put("resourceType", "camera");
                        params.put("searchName", searchName);
                        params.put("controlType", controlType);
                        String vmsVersion = getStoredValue("vms");
                        // Worked cases: a stored vms version of 1.0.5 takes the searchChannels
                        // branch, while 1.1.0 and 1.3.2 take searchChannelExtInfo.
                        if (AppUtils2.compareVersionsSafe(vmsVersion, "1.1.0") >= 0) {
                            return getApi(remoteResource).searchChannelExtInfo(
                                    ServiceUrlProvider.requestClientToken2(),
                                    ApiClient.toJsonBody(params));
                        } else {
                            return getApi(remoteResource).searchChannels(
                                    ServiceUrlProvider.requestClientToken2(),
                                    params);
                        }

                    }
                }).map(new Function<ApiResponse<ResourceList>, ResourceList>() {
                    @Override
                    public ResourceList apply(ApiResponse<ResourceList> wrapper) throws Exception {
                        return unwrapResult(wrapper);
                    }
                });
    }

    @Override
    public Single<ResourceList> searchPlaybackResources(final int pageNo,
            final String searchName, final String controlType) {
        // Name search for playback, always sent to searchRecLocations as a JSON body with no
        // version check, 50 per page.
        return getRemoteResource()
                .flatMap(new Function<String, SingleSource<ApiResponse<ResourceList>>>() {
                    @Override
                    public SingleSource<ApiResponse<ResourceList>> apply(String remoteResource)
                            throws Exception {
                        Map<String, Object> params = new HashMap<>();
                        params.put("pageNo", pageNo);
                        params.put("pageSize", 50);
                        params.put("userId", ServiceUrlProvider.getUserIndexCode2());
                        params.put("searchName", searchName);
                        params.put("controlType", controlType);
                        params.put("resourceType", "camera");
                        return getApi(remoteResource).searchRecLocations(ServiceUrlProvider.requestClientToken2(),
                                ApiClient.toJsonBody(params));
                    }
                }).map(new Function<ApiResponse<ResourceList>, ResourceList>() {
                    @Override
                    public ResourceList apply(ApiResponse<ResourceList> wrapper) throws Exception {
                        return unwrapResult(wrapper);
                    }
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void searchResources(final int pageNo, final String searchName,
            final String controlType, final Callback<ResourceList> callBack) {
        // Same routing as getResourceList, except that controlType is passed through to the search
        // methods. Any value other than preview or playback reports -1 to the callback before any
        // request is made.
        Single<ResourceList> resourceListSingle = null;
        if (TextUtils.equals(controlType, "preview")) {
            resourceListSingle = searchPreviewResources(pageNo, searchName, controlType);
        } else if (TextUtils.equals(controlType, "playback")) {
            resourceListSingle = searchPlaybackResources(pageNo, searchName, controlType);
        } else {
            // Synchronous error path: the callback fires on the calling thread, not on the main
            // thread as the Rx path does.
            callBack.onError(-1, "controlType is null");
            return;
        }
        resourceListSingle.observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Consumer<ResourceList>() {
                    @Override
                    public void accept(ResourceList resourceList) throws Exception {
                        callBack.onSuccess(resourceList);
                    }
                },
                new ISMSErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        callBack.onError(error.getErrorCode(), error.getMessage());
                    }
                });
    }
    
    /**
     * 查询会话密钥
     */
    private Single<SessionKey> getDHSession() {
        // Each subscription creates a fresh key pair and token through fetchSessionKey on the io
        // scheduler. Separate calls that zip with getDHSession therefore never share keys.
        return Single.create(new SingleOnSubscribe<SessionKey>() {
            @Override
            public void subscribe(SingleEmitter<SessionKey> emitter) throws Exception {
                fetchSessionKey(emitter);
            }
        }).subscribeOn(Schedulers.io());
    }
    
    /**
     * Emitter-based variant of the key exchange: every failure is reported through the emitter and
     * the method returns, so no success follows an error.
     */
    private static void fetchSessionKey(SingleEmitter emitter) throws Exception {
        DHKeyPair ismsEncrypt = DHUtils.createKeyPair();
        // A null key pair fails with ApiException 2002 before any token is requested.
        if (ismsEncrypt == null) {
            emitter.onError(new ApiException(2002,
                    "HttpClient.parseObject ISMSEncrypt return null "));
            return;
        }
        // The token request is bound to publicKey, p and g concatenated in that order;
        // fetchEzvizConfig builds the same string in the same order.
        String paramStr = ismsEncrypt.publicKey
                + ismsEncrypt.p
                + ismsEncrypt.g;
        String token = requestClientTokenFor(paramStr);
        // An empty token becomes an error. The last HiError's code is converted with
        // toDecimalCode; if no error was recorded, the code is 2002 with the message current not
        // keepLive.
        if (TextUtils.isEmpty(token)) {
            HiError error = HiErrorManager.getLastError();
            if (error != null) {
                // For example, a recorded error code of 0x10 is reported as 10, and 0x1a stays 26
                // because its hex form has a letter.
                Integer errorCode = toDecimalCode(error.getErrorCode());
                emitter.onError(new ApiException(errorCode, error.getErrorMessage()));
            } else {
                emitter.onError(new ApiException(2002,
                        "current not keepLive"));
            }
            return;
        }
        // SessionKey keeps the token together with the key pair, so callers can send the public
        // parts as headers and later decrypt with the matching private key.
        emitter.onSuccess(new SessionKey(token, ismsEncrypt));
    }
    
    /**
     * The registry's error code with its hex digits read as a decimal number (0x10 gives 10); a
     * code whose hex form has the letters a to f is kept as it is.
     */
    static int toDecimalCode(int code) {
        // Integer.toHexString treats the int as unsigned, so a negative code such as -1 gives
        // ffffffff and is kept unchanged.
        String hex = Integer.toHexString(code);
        // Worked numbers: 4097 is 0x1001, whose hex 1001 has only digits, so 1001 is returned; 255
        // is ff and stays 255. A hex string has at most eight digits, so parseInt cannot overflow.
        return hex.matches("\\d+") ? Integer.parseInt(hex) : code;
    }

    /**
     * 查询ezviz配置
     */
    protected EzvizConfig fetchEzvizConfig(String remoteResource) throws NoSuchAlgorithmException,
            InvalidKeyException, InvalidKeySpecException, IOException {
        // Runs synchronously on the caller's thread. It takes the same key pair and token steps as
        // fetchSessionKey, but throws its failures instead of emitting them; inside
        // getEzvizConfig's map a throw becomes onError.
        DHKeyPair ismsEncrypt = DHUtils.createKeyPair();
        if (ismsEncrypt == null) {
            throw new ApiException(2002,
                    "HttpClient.parseObject ISMSEncrypt return null ");
        }
        String paramStr = ismsEncrypt.publicKey + ismsEncrypt.p + ismsEncrypt.g;
        String token = requestClientTokenFor(paramStr);
        if (TextUtils.isEmpty(token)) {
            HiError error = HiErrorManager.getLastError();
            if (error != null) {
                Integer errorCode = toDecimalCode(error.getErrorCode());
                throw new ApiException(errorCode, error.getErrorMessage());
            } else {
                throw new ApiException(2002,
                        "current not keepLive");
            }
        }
        
        // The token and the public key parts travel as headers, and AES-supports declares
        // AES128/CBC/PKCS5Padding. getEzvizValidateCode and getDeviceDetails build the same header
        // layout.
        Map<String, Object> header = new HashMap<>();
        header.put("Token", token);
        header.put("PublicKey", ismsEncrypt.publicKey);
        header.put("P", ismsEncrypt.p);
        header.put("G", ismsEncrypt.g);
        header.put("AES-supports", "AES128/CBC/PKCS5Padding");
        
        // Only the two named config entries, ezviz_token and ezviz_app_key, are requested.
        String[] filter = new String[] {"ezviz_token", "ezviz_app_key"};
        Map<String, Object> params = new HashMap<>();
        params.put("configNames", filter);
        // execute() blocks for the whole HTTP round trip, so this method must not run on the main
        // thread.
        Response<ApiResponse<EzvizConfig>> apiCall = getApi(remoteResource)
                .saveEzvizConfigs(header,ApiClient.toJsonBody(params))
                .execute();
        // Failure is first checked on the ApiResponse built from the full Retrofit response; the
        // body is then unwrapped separately to get the EzvizConfig.
        ApiResponse<EzvizConfig> wrapper = ApiResponse.fromResponse(apiCall);
        if (!wrapper.isSuccess()) {
            throw new ApiException(wrapper.getCodeValue(), wrapper.getMessage());
        }
        // unwrapResult throws again if the body itself reports failure, even after the wrapper
        // check above has passed.
        EzvizConfig ezvizConfig = unwrapResult(apiCall.body());
        Headers headers = apiCall.headers();
        // Decryption needs the server's PublicKey header. With no headers, or a null config, the
        // config is returned as received and the static constants are left untouched.
        if (headers != null && headers.size() > 0 && ezvizConfig != null) {
            String serverPublicKey = headers.get("PublicKey");
            // Each value is decrypted with the server's public key plus this request's p, g and
            // private key; a key pair from another request would not match.
            String ezvizAppKey = DHUtils.decrypt(
                    ezvizConfig.getEzvizAppKey(),
                    serverPublicKey,
                    ismsEncrypt.p,
                    ismsEncrypt.g,
                    ismsEncrypt.privateKey
            );
            String ezvizToken = DHUtils.decrypt(
                    ezvizConfig.getEzvizToken(),
                    serverPublicKey,
                    ismsEncrypt.p,
                    ismsEncrypt.g,
                    ismsEncrypt.privateKey
            );
            // 保存配置结果到本地
            EzvizConfigConstant.EZVIZ_APP_KEY = ezvizAppKey;
            // The decrypted values go into static fields shared by every instance and are also
            // written back into the returned config.
            EzvizConfigConstant.EZVIZ_ACESS_TOKEN = ezvizToken;
            ezvizConfig.setEzvizAppKey(ezvizAppKey);
            ezvizConfig.setEzvizToken(ezvizToken);
        }
        return ezvizConfig;
    }
    
    /**
     * 查询ezviz配置
     */
    @Override
    public Single<EzvizConfig> getEzvizConfig() {
        // Resolves the vms URL, then serves the config from EzvizConfigConstant when
        // haveEzvizConfig reports it present, and otherwise fetches and decrypts it through
        // fetchEzvizConfig.
        return getRemoteResource().map(
                new Function<String, EzvizConfig>() {
                    @Override
                    public EzvizConfig apply(String remoteResource) throws Exception {
                        // The class lock is held across the blocking fetch. Concurrent callers
                        // queue, and each re-checks haveEzvizConfig after the caller ahead of it
                        // has stored the values.
                        synchronized (EzvizConfigConstant.class) {
                            if (EzvizConfigConstant.haveEzvizConfig()) {
                                // The cache path builds a new EzvizConfig from the static token
                                // and app key, so every caller gets its own object.
                                EzvizConfig config = new EzvizConfig();
                                config.setEzvizToken(EzvizConfigConstant.EZVIZ_ACESS_TOKEN);
                                config.setEzvizAppKey(EzvizConfigConstant.EZVIZ_APP_KEY);
                                return config;
                            } else {
                                return fetchEzvizConfig(remoteResource);
                            }
                        }
                    }
                }
        );
    }
    
    /**
     * 获取萤石云取流码
     */
    @Override
    public Single<String> getEzvizValidateCode(@NonNull final String cameraIndexCode) {
        // Zips the vms URL with a fresh DH session so that both are ready before the request. The
        // watch key in the reply is then decrypted with that same session.
        return Single.zip(getRemoteResource(), getDHSession(),
                new BiFunction<String, SessionKey, String>() {
                    @Override
                    public String apply(String remoteResource, SessionKey sessionKey)
                            throws Exception {

                        Map<String, Object> header = new HashMap<>();
                        header.put("Token", sessionKey.token);
                        header.put("PublicKey", sessionKey.publicKey);
                        header.put("P", sessionKey.p);
                        header.put("G", sessionKey.g);
                        header.put("AES-supports", "AES128/CBC/PKCS5Padding");

                        Map<String, Object> params = new HashMap<>();
                        params.put("cameraIndexCode", cameraIndexCode);
                        // Blocking call inside the zip function. It runs on whichever thread
                        // delivers the later of the two zipped values.
                        Response<ApiResponse<EzvizValidateCode>> apiCall = getApi(remoteResource)
                                .getEzvizSafeWatchKey(header, ApiClient.toJsonBody(params))
                                .execute();
                        ApiResponse<EzvizValidateCode> wrapper = ApiResponse.fromResponse(apiCall);
                        if (!wrapper.isSuccess()) {
                            throw new ApiException(wrapper.getCodeValue(), wrapper.getMessage());
                        }

                        // After the wrapper check, the body is unwrapped again to obtain the
                        // EzvizValidateCode.
                        EzvizValidateCode ezvizValidateCode = unwrapResult(apiCall.body());
                        int isEncrypt = ezvizValidateCode.getIsEncrypt();
                        String ezvizWatchKey = ezvizValidateCode.getEzvizSafeWatchKey();
                        // isEncrypt 0 returns an empty string, meaning no code is needed.
                        // isEncrypt 1 with an empty key fails with ApiException 63963157 and the
                        // message need verifyCode. Any other combination goes on to decryption.
                        if (isEncrypt == 0) {
                            return "";
                        } else if (isEncrypt == 1 && TextUtils.isEmpty(ezvizWatchKey)) {
                            throw new ApiException(63963157,
                                    "need verifyCode");
                        }
                        // The key is decrypted only when response headers exist; without headers
                        // it is returned exactly as received.
                        Headers headers = apiCall.headers();
                        if (headers != null && headers.size() > 0) {
                            String dhPublicKey = headers.get("PublicKey");
                            ezvizWatchKey = DHUtils.decrypt(ezvizWatchKey, dhPublicKey, sessionKey.p, sessionKey.g, sessionKey.privateKey);
                        }
                        return ezvizWatchKey;
                    }
                });
    }
    
    /**
     * 获取设备详情
     */
    @Override
    public Single<DeviceInfoList> getDeviceDetails(@NonNull final String deviceIndexCode) {
        // Looks up one encoding device by index code through searchDevices, using a fresh DH
        // session for the headers. pageSize 1000 is sent even though only one code is in the list.
        return Single.zip(getRemoteResource(), getDHSession(),
                new BiFunction<String, SessionKey, DeviceInfoList>() {
                    @Override
                    public DeviceInfoList apply(String remoteResource, SessionKey sessionKey)
                            throws Exception {

                        Map<String, Object> header = new HashMap<>();
                        header.put("Token", sessionKey.token);
                        header.put("PublicKey", sessionKey.publicKey);
                        header.put("P", sessionKey.p);
                        header.put("G", sessionKey.g);
                        header.put("AES-supports", "AES128/CBC/PKCS5Padding");

                        // The single device code is wrapped in an array because the endpoint takes
                        // a list of resource index codes.
                        String[] resourceIndexCodes = new String[] {deviceIndexCode};
                        Map<String, Object> params = new HashMap<>();
                        params.put("resourceIndexCodes", resourceIndexCodes);
                        params.put("resourceType", "encodeDevice");
                        params.put("pageNo", 1);
                        params.put("pageSize", 1000);
                        Response<ApiResponse<DeviceInfoList>> apiCall = getApi(remoteResource)
                                .searchDevices(header, ApiClient.toJsonBody(params))
                                .execute();
                        ApiResponse<DeviceInfoList> wrapper = ApiResponse.fromResponse(apiCall);
                        if (!wrapper.isSuccess()) {
                            throw new ApiException(wrapper.getCodeValue(), wrapper.getMessage());
                        }

                        // When headers are present, the session's private key, p and g and the
                        // server's PublicKey header are copied onto the list, so the matching key
                        // material travels with the device data.
                        DeviceInfoList deviceInfoList = unwrapResult(apiCall.body());
                        Headers headers = apiCall.headers();
                        if (headers != null && headers.size() > 0 && deviceInfoList != null) {
                            deviceInfoList.privateKey = sessionKey.privateKey;
                            deviceInfoList.p = sessionKey.p;
                            deviceInfoList.g = sessionKey.g;
                            deviceInfoList.publicKey = headers.get("PublicKey");
                        }
                        return deviceInfoList;
                    }
                });
    }

    /**
     * 获取设备详情
     */
    @Override
    public Single<DeviceInfoList> getFullDeviceDetails(
            @NonNull final String cameraIndexCode,
            @NonNull final String deviceIndexCode
    ) {
        // Device details and the camera's resource privilege are subscribed on the io scheduler,
        // so both run in parallel; the privilege is then attached to the device list. If either
        // fails, the whole Single fails. No trace or span id is passed.
        return Single.zip(
                getDeviceDetails(deviceIndexCode).subscribeOn(Schedulers.io()),
                getResourcePrivilege(cameraIndexCode, null, null).subscribeOn(Schedulers.io()),
                new BiFunction<DeviceInfoList, ResourcePrivilege, DeviceInfoList>() {
                    @Override
                    public DeviceInfoList apply(
                            DeviceInfoList deviceInfoList,
                            ResourcePrivilege resourcePrivilege) throws Exception {
                        deviceInfoList.setResourcePrivilege(resourcePrivilege);
                        return deviceInfoList;
                    }
                }
        );
    }

    /**
     * 获取萤石云设备的详情信息
     */
    @Override
    public Single<DeviceInfoList> getEzvizDeviceDetails(
            @NonNull final String deviceIndexCode,
            @NonNull final String cameraIndexCode,
            final boolean needPrivilege
    ) {
        // deviceDetails is only assembled here. A Single does no work until subscribed, so
        // choosing it before the version check below sends no request.
        final Single<DeviceInfoList> deviceDetails;

        if (needPrivilege) {
            deviceDetails = getFullDeviceDetails(cameraIndexCode, deviceIndexCode);
        } else {
            deviceDetails = getDeviceDetails(deviceIndexCode);
        }
        // The vms service version decides whether a validate code is added. An empty version or
        // one below 1.3.0 returns the device details alone; for example 1.2.9 skips the code,
        // while 1.3.0 fetches it.
        return getVmsServiceVersion().flatMap(new Function<String, Single<DeviceInfoList>>() {
            @Override
            public Single<DeviceInfoList> apply(String version) throws Exception {
                // 查询VMSWeb服务版本号失败，默认获取设备详情
                if (TextUtils.isEmpty(version)) {
                    return deviceDetails;
                }
                if (AppUtils2.compareVersionsSafe(version, "1.3.0") < 0) {
                    return deviceDetails;
                }
                // Device details and the validate code run in parallel on io. The code is set on
                // the device list, and a failure of either one fails the result.
                return Single.zip(
                        deviceDetails.subscribeOn(Schedulers.io()),
                        getEzvizValidateCode(cameraIndexCode).subscribeOn(Schedulers.io()),
                        new BiFunction<DeviceInfoList, String, DeviceInfoList>() {
                            @Override
                            public DeviceInfoList apply(
                                    DeviceInfoList devicesInfo,
                                    String vcode) throws Exception {
                                devicesInfo.setValidateCode(vcode);
                                return devicesInfo;
                            }
                        }
                );
            }
        });
    }

    /**
     * 查询资源权限
     */
    @Override
    public Single<ResourcePrivilege> getResourcePrivilege(
            final String resourceIndexCode,
            final String traceId,
            final String spanId
    ) {
        // Queries privilege codes for one camera from the isupm/upm service. The token goes in the
        // filter map together with optional tracing keys, while the body names the camera, the
        // resource type and the user.
        return getServiceUrl("isupm", "upm").flatMap(
                new Function<String, SingleSource<ApiResponse<ResourcePrivilege>>>() {
                    @Override
                    public SingleSource<ApiResponse<ResourcePrivilege>> apply(
                            String remoteResource) throws Exception {
                        Map<String, Object> body = new HashMap<>();
                        body.put("resourceIndexCode", resourceIndexCode);
                        body.put("resourceType", "camera");
                        body.put("userId", ServiceUrlProvider.getUserIndexCode2());

                        Map<String, Object> filter = new HashMap<>();
                        filter.put("token", ServiceUrlProvider.requestClientToken2());
                        // trace_id and span_id are added only when non-empty, so a null id leaves
                        // its key out instead of sending an empty value.
                        if (!TextUtils.isEmpty(traceId)) {
                            filter.put("trace_id", traceId);
                        }
                        if (!TextUtils.isEmpty(spanId)) {
                            filter.put("span_id", spanId);
                        }
                        return getApi(remoteResource).queryPrivilegeCodes(filter, body);
                    }
                }).flatMap(new Function<ApiResponse<ResourcePrivilege>, Single<ResourcePrivilege>>() {
            @Override
            public Single<ResourcePrivilege> apply(
                    ApiResponse<ResourcePrivilege> responseWrapper) throws Exception {
                // unwrapResult throws on failure inside flatMap, which becomes an error of the
                // returned Single.
                return Single.just(unwrapResult(responseWrapper));
            }
        });
    }

    /**
     * 查询编码设备权限
     */
    @Override
    public Single<ResourcePrivilege> getDevicePrivilege(
            final String encodeDevIndexCode,
            final String traceId,
            final String spanId
    ) {
        // Same request as getResourcePrivilege, except that resourceType is encodeDevice and the
        // index code names an encoding device.
        return getServiceUrl("isupm", "upm").flatMap(
                new Function<String, SingleSource<ApiResponse<ResourcePrivilege>>>() {
                    @Override
                    public SingleSource<ApiResponse<ResourcePrivilege>> apply(
                            String remoteResource) throws Exception {
                        Map<String, Object> body = new HashMap<>();
                        body.put("resourceIndexCode", encodeDevIndexCode);
                        body.put("resourceType", "encodeDevice");
                        body.put("userId", ServiceUrlProvider.getUserIndexCode2());

                        Map<String, Object> filter = new HashMap<>();
                        filter.put("token", ServiceUrlProvider.requestClientToken2());
                        if (!TextUtils.isEmpty(traceId)) {
                            filter.put("trace_id", traceId);
                        }
                        if (!TextUtils.isEmpty(spanId)) {
                            filter.put("span_id", spanId);
                        }

                        return getApi(remoteResource).queryPrivilegeCodes(filter, body);
                    }
                }).flatMap(new Function<ApiResponse<ResourcePrivilege>, Single<ResourcePrivilege>>() {
            @Override
            public Single<ResourcePrivilege> apply(
                    ApiResponse<ResourcePrivilege> responseWrapper) throws Exception {
                return Single.just(unwrapResult(responseWrapper));
            }
        });
    }

    /**
     * 获取对讲参数
     */
    @Override
    public Single<TalkParam> getTalkParams(
            @NonNull final String cameraIndexCode,
            @NonNull final String talkIndexCode,
            final int transmode,
            final String traceId,
            final String spanId
    ) {
        // Asks the vnsc/mls service for talk parameters. The stream type is always 0, and the
        // request is tagged with the netZoneCode from getMultiRouteId2; traceId and spanId go as
        // separate arguments.
        return getVnscServiceVersion().flatMap(new Function<String, SingleSource<ApiResponse<TalkParam>>>() {
            @Override
            public SingleSource<ApiResponse<TalkParam>> apply(String remoteResource) throws Exception {
                Map<String, Object> params = new HashMap<>();
                params.put("cameraIndexCode", cameraIndexCode);
                params.put("talkIndexCode", talkIndexCode);
                // 码流类型( 0主码流，1子码流 )
                params.put("streamType", 0);
                params.put("transmode", transmode);
                // The multi-route id is read when the request is built, so it reflects the route
                // current at that moment.
                params.put("netZoneCode", ServiceUrlProvider.getMultiRouteId2());

                return getApi(remoteResource).getTalkParam(
                        ServiceUrlProvider.requestClientToken2(),
                        traceId,
                        spanId,
                        ApiClient.toJsonBody(params));
            }
        }).map(new Function<ApiResponse<TalkParam>, TalkParam>() {
            @Override
            public TalkParam apply(ApiResponse<TalkParam> talkParamApiResponse) throws Exception {
                TalkParam talkParam = unwrapResult(talkParamApiResponse);
                // A client token is requested again after unwrapping and set on the result, so the
                // returned params carry a token alongside the server data.
                talkParam.setToken(ServiceUrlProvider.requestClientToken2());
                return talkParam;
            }
        });
    }

    /**
     * 获取预览参数
     */
    @Override
    public Single<PreviewParam> getPreviewParam(
            final String cameraIndexCode,
            final int streamType,
            final int transmode,
            final String expand,
            final String traceId,
            final String spanId
    ) {
        // Asks the vnsc/mls service for preview parameters with the caller's stream type and
        // transmode. As with talk parameters, a fresh token is set on the unwrapped result.
        return getVnscServiceVersion().flatMap(new Function<String, SingleSource<ApiResponse<PreviewParam>>>() {
            @Override
            public SingleSource<ApiResponse<PreviewParam>> apply(String remoteResource) throws Exception {
                Map<String, Object> params = new HashMap<>();
                params.put("indexCode", cameraIndexCode);
                params.put("netZoneCode", ServiceUrlProvider.getMultiRouteId2());
                params.put("streamType", streamType);
                params.put("transmode", transmode);
                // expand is only sent when non-empty, so null and "" both leave the key out of the
                // body.
                if (!TextUtils.isEmpty(expand)) {
                    params.put("expand", expand);
                }
                return getApi(remoteResource).getPreviewParam(
                        ServiceUrlProvider.requestClientToken2(),
                        traceId,
                        spanId,
                        ApiClient.toJsonBody(params));
            }
        }).map(new Function<ApiResponse<PreviewParam>, PreviewParam>() {
            @Override
            public PreviewParam apply(ApiResponse<PreviewParam> previewParamApiResponse) throws Exception {
                PreviewParam previewParam = unwrapResult(previewParamApiResponse);
                previewParam.setToken(ServiceUrlProvider.requestClientToken2());
                return previewParam;
            }
        });
    }

    /**
     * 获取回放参数
     *
     * @param indexCode   资源编号信息
     * @param recordStyle 录像类型（recordStyle）
     * @param beginTime   回放开始时间
     * @param endTime     回放结束时间
     * @return 回放链接信息
     */
    @Override
    public Single<RecordParam> getRecordParam(
            final String indexCode,
            final int recordStyle,
            final int transmode,
            final String beginTime,
            final String endTime,
            final String expand,
            final String traceId,
            final String spanId
    ) {
        // The first step picks the base URL. With no stored vnsc version, or one below 1.9.0, the
        // vnsc/mls URL is kept; from 1.9.0 the sac URL from getVmsWebVersion is used. For example,
        // vnsc 2.0.0 goes to sac and 1.8.2 stays on mls.
        return getVnscServiceVersion().flatMap(new Function<String, Single<String>>() {
            @Override
            public Single<String> apply(String remoteResource) throws Exception {
                // The stored vnsc value is read after getVnscServiceVersion has emitted, and the
                // order matters for that reason.
                String vnscVersion = getStoredValue("vnsc");
                if (TextUtils.isEmpty(vnscVersion)) {
                    return Single.just(remoteResource);
                }
                // Switching service here only changes the base URL; the body built in the next
                // step is the same for both services.
                if (AppUtils2.compareVersionsSafe(vnscVersion, "1.9.0") >= 0) {
                    GLog.i("VMSRemoteVideoDataResource", "getRecordParam from sac service");
                    return getVmsWebVersion();
                }
                return Single.just(remoteResource);
            }
        }).flatMap(new Function<String, SingleSource<ApiResponse<RecordParam>>>() {
            @Override
            public SingleSource<ApiResponse<RecordParam>> apply(String remoteResource) throws Exception {
                Map<String, Object> params = new HashMap<String, Object>();
                //indexCode
                params.put("indexCode", indexCode);
                //类型
                params.put("recordStyle", recordStyle);
                params.put("netZoneCode", ServiceUrlProvider.getMultiRouteId2());
                //方式
                params.put("transmode", transmode);
                //数据类型
                params.put("dataType", 0);
                //开始时间
                params.put("startTime", beginTime);
                //结束时间
                params.put("endTime", endTime);
                if (!TextUtils.isEmpty(expand)) {
                    params.put("expand", expand);
                }
                // The same getPlaybackParam endpoint is called whichever base URL was chosen; the
                // token and trace ids go as separate arguments.
                return getApi(remoteResource).getPlaybackParam(
                        ServiceUrlProvider.requestClientToken2(),
                        traceId,
                        spanId,
                        ApiClient.toJsonBody(params));
            }
        }).map(new Function<ApiResponse<RecordParam>, RecordParam>() {
            @Override
            public RecordParam apply(ApiResponse<RecordParam> recordParamApiResponse) throws Exception {
                // As in the talk and preview variants, a fresh client token is attached to the
                // unwrapped result.
                RecordParam recordParam = unwrapResult(recordParamApiResponse);
                recordParam.setToken(ServiceUrlProvider.requestClientToken2());
                return recordParam;
            }
        });
    }

    /**
     * 萤石云查询回放段落信息
     */
    @Override
    public Single<RecordParam> getEZRecordParam(final int recordSource,
            final String serialNumber, final int cameraNo, final Calendar startTime,
            final Calendar endTime) {
        // Reads recording segments through EZOpenSDK on the io scheduler. recordSource 1 searches
        // the device and 6 searches the cloud; any other value succeeds with a RecordParam whose
        // segment list was never set.
        return Single.create(new SingleOnSubscribe<RecordParam>() {
            @Override
            public void subscribe(SingleEmitter<RecordParam> e) throws Exception {
                RecordParam recordParam = new RecordParam();
                // The SDK search calls block, which is why this Single is subscribed on io.
                if (recordSource == 1) {
                    // 查询设备录像段落信息
                    List<EZDeviceRecordFile> ezDeviceRecordFileList = EZOpenSDK.getInstance()
                            .searchRecordFileFromDevice(serialNumber, cameraNo, startTime, endTime);
                    // An empty or null file list gives a success with a null segment list, not an
                    // error.
                    if (ezDeviceRecordFileList == null || ezDeviceRecordFileList.isEmpty()) {
                        recordParam.setSegmentList(null);
                        e.onSuccess(recordParam);
                        return;
                    }
                    LinkedList<RecordSegment> segmentList = new LinkedList<>();
                    RecordSegment recordSegment;
                    // Each file becomes one RecordSegment whose begin and end times are formatted
                    // by TimeUtils.formatCalendarWithOffset. The order follows the SDK list.
                    for (EZDeviceRecordFile deviceRecordFile : ezDeviceRecordFileList) {
                        recordSegment = new RecordSegment();
                        recordSegment.setBeginTime(
                                TimeUtils.formatCalendarWithOffset(deviceRecordFile.getStartTime())
                        );
                        recordSegment.setEndTime(
                                TimeUtils.formatCalendarWithOffset(deviceRecordFile.getStopTime())
                        );
                        segmentList.add(recordSegment);
                    }
                    recordParam.setSegmentList(segmentList);
                } else if (recordSource == 6) {
                    // 查询云端录像段落
                    List<EZCloudRecordFile> ezCloudRecordFileList = EZOpenSDK.getInstance()
                            .searchRecordFileFromCloud(serialNumber, cameraNo, startTime, endTime);
                    if (ezCloudRecordFileList == null || ezCloudRecordFileList.isEmpty()) {
                        recordParam.setSegmentList(null);
                        e.onSuccess(recordParam);
                        return;
                    }
                    LinkedList<RecordSegment> segmentList = new LinkedList<>();
                    RecordSegment recordSegment;
                    for (EZCloudRecordFile cloudRecordFile : ezCloudRecordFileList) {
                        recordSegment = new RecordSegment();
                        recordSegment.setBeginTime(
                                TimeUtils.formatCalendarWithOffset(cloudRecordFile.getStartTime())
                        );
                        recordSegment.setEndTime(
                                TimeUtils.formatCalendarWithOffset(cloudRecordFile.getStopTime())
                        );
                        segmentList.add(recordSegment);
                    }
                    recordParam.setSegmentList(segmentList);
                }
                // Reached after the cloud branch, or directly for an unknown recordSource; the
                // device branch with files also ends here.
                e.onSuccess(recordParam);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 获取预览参数和资源权限信息
     */
    @Override
    public Single<PreviewParam> getFullPreviewParam(
            final String cameraIndexCode,
            final int streamType,
            final int transmode,
            final String expand,
            final String traceId,
            final String spanId
    ) {
        // A new UUID serves as the span id of the privilege request, so it shares traceId with the
        // preview request but gets its own span.
        final String resourceSpanId = AppUtils2.generateUuid();
        // Both requests must succeed. The privilege is attached to the preview params, and an
        // error from either one fails the result.
        return Single.zip(
                getPreviewParam(
                        cameraIndexCode, streamType,
                        transmode, expand,
                        traceId,
                        spanId
                ),
                getResourcePrivilege(cameraIndexCode, traceId, resourceSpanId),
                new BiFunction<PreviewParam, ResourcePrivilege, PreviewParam>() {
                    @Override
                    public PreviewParam apply(PreviewParam previewParam,
                            ResourcePrivilege resourcePrivilege) throws Exception {
                        previewParam.setResourcePrivilege(resourcePrivilege);
                        return previewParam;
                    }
                }
        );
    }

    @Override
    public Single<PreviewParam> getPreviewParamAndVerifyCode(
            final String cameraIndexCode,
            final int streamType,
            final int transmode,
            final String expand,
            final String traceId,
            final String spanId,
            final boolean needPrivilege
    ) {
        // needPrivilege chooses between the plain preview params and the privilege-enriched ones.
        // Neither runs until the version check below returns it and something subscribes.
        final Single<PreviewParam> previewParam;
        if (needPrivilege) {
            previewParam = getFullPreviewParam(
                    cameraIndexCode,
                    streamType,
                    transmode,
                    expand,
                    traceId, spanId);
        } else {
            previewParam = getPreviewParam(
                    cameraIndexCode,
                    streamType,
                    transmode,
                    expand,
                    traceId, spanId);
        }

        // Same gating as getEzvizDeviceDetails: an empty vms version, or one below 1.3.0, returns
        // the preview params alone. Otherwise the params and the validate code are fetched in
        // parallel on io, and the code is set on the params.
        return getVmsServiceVersion().flatMap(new Function<String, Single<PreviewParam>>() {
            @Override
            public Single<PreviewParam> apply(String version) throws Exception {
                // 查询VMSWeb服务失败，默认获取取流参数
                if (TextUtils.isEmpty(version)) {
                    return previewParam;
                }
                if (AppUtils2.compareVersionsSafe(version, "1.3.0") < 0) {
                    return previewParam;
                }
                return Single.zip(previewParam.subscribeOn(Schedulers.io()),
                        getEzvizValidateCode(cameraIndexCode).subscribeOn(Schedulers.io()),
                        new BiFunction<PreviewParam, String, PreviewParam>() {
                            @Override
                            public PreviewParam apply(
                                    PreviewParam param, String vcode) throws Exception {
                                param.setValidateCode(vcode);
                                return param;
                            }
                        }
                );
            }
        });
    }

    @Override
    public Single<RecordParam> getFullRecordParam(
            final String cameraIndexCode,
            final int recordStyle,
            final int transmode,
            final String beginTime,
            final String endTime,
            final String expand,
            final String traceId,
            final String spanId
    ) {
        // Mirrors getFullPreviewParam for playback: a fresh span id for the privilege call, and
        // both results combined, so an error from either one fails the whole Single.
        final String resourceSpanId = AppUtils2.generateUuid();
        return Single.zip(
                getRecordParam(
                        cameraIndexCode,
                        recordStyle,
                        transmode,
                        beginTime,
                        endTime,
                        expand,
                        traceId,
                        spanId
                ),
                getResourcePrivilege(cameraIndexCode, traceId, resourceSpanId),
                new BiFunction<RecordParam, ResourcePrivilege, RecordParam>() {
                    @Override
                    public RecordParam apply(
                            RecordParam recordParam,
                            ResourcePrivilege resourcePrivilege) throws Exception {
                        recordParam.setResourcePrivilege(resourcePrivilege);
                        return recordParam;
                    }
                }
        );
    }

    @Override
    public Single<RecordParam> getRecordParamAndVerifyCode(
            final String cameraIndexCode,
            final int recordStyle,
            final int transmode,
            final String beginTime,
            final String endTime,
            final String expand,
            final String traceId,
            final String spanId,
            final boolean needPrivilege
    ) {
        // needPrivilege picks the plain or the privilege-enriched record params; both stay
        // unsubscribed until the version check below returns one.
        final Single<RecordParam> recordParam;
        if (needPrivilege) {
            recordParam = getFullRecordParam(
                    cameraIndexCode,
                    recordStyle,
                    transmode,
                    beginTime,
                    endTime,
                    expand,
                    traceId, spanId);
        } else {
            recordParam = getRecordParam(
                    cameraIndexCode,
                    recordStyle,
                    transmode,
                    beginTime,
                    endTime,
                    expand,
                    traceId, spanId);
        }
        // With a vms version of 1.3.0 or later, the validate code is fetched alongside and set on
        // the record params. An empty or older version returns them as they are.
        return getVmsServiceVersion().flatMap(new Function<String, Single<RecordParam>>() {
            @Override
            public Single<RecordParam> apply(String version) throws Exception {
                // 查询VMSWeb服务失败，默认获取回放参数
                if (TextUtils.isEmpty(version)) {
                    return recordParam;
                }
                if (AppUtils2.compareVersionsSafe(version, "1.3.0") < 0) {
                    return recordParam;
                }
                return Single.zip(recordParam.subscribeOn(Schedulers.io()),
                        getEzvizValidateCode(cameraIndexCode).subscribeOn(Schedulers.io()),
                        new BiFunction<RecordParam, String, RecordParam>() {
                            @Override
                            public RecordParam apply(
                                    RecordParam param, String vcode) throws Exception {
                                param.setValidateCode(vcode);
                                return param;
                            }
                        }
                );
            }
        });
    }


    /**
     * 查询萤石云段落信息
     */
    @Override
    public Single<RecordParam> getFullEZRecordParam(
            final int recordSource,
            final String cameraIndexCode,
            final String serialNumber,
            final int cameraNo,
            final Calendar startTime, final Calendar endTime) {
        // Combines EZOpenSDK segments with the camera's resource privilege. The privilege query
        // carries no trace ids, and an error from either side fails the result.
        return Single.zip(
                getEZRecordParam(recordSource, serialNumber, cameraNo, startTime, endTime),
                getResourcePrivilege(cameraIndexCode, null, null),
                new BiFunction<RecordParam, ResourcePrivilege, RecordParam>() {
                    @Override
                    public RecordParam apply(
                            RecordParam recordParam,
                            ResourcePrivilege resourcePrivilege) throws Exception {
                        recordParam.setResourcePrivilege(resourcePrivilege);
                        return recordParam;
                    }
                }
        );
    }

    private synchronized String retryWithOtherScheme(String realUrl, String key) {
        // URI.create throws IllegalArgumentException for a malformed URL, and the exception
        // propagates into the caller's Rx chain.
        String scheme = URI.create(realUrl).getScheme();
        boolean isHttp = TextUtils.equals(scheme, "http");
        if (isHttp) {
            GLog.e("VMSRemoteVideoDataResource", "HTTP request failed and changed to HTTPS request!");
            // Later getDASAddress or getNCGSubServiceAddress calls with the same key return this
            // https URL from the cache.
            realUrl = realUrl.replaceFirst("http", "https");
            putCached(key, realUrl);
        } else {
            return null;
        }
        return realUrl;
    }

    @Override
    public Single<String> getDASAddress(final String cameraIndexCode) {
        // Resolves the control address for a camera. Both the @bic and the dac/dms URLs are
        // resolved first through zip; then the cache keyed by dacdms plus the camera code is
        // consulted, and only on a miss is a blocking lookup made.
        return Single.zip(getServiceUrl("@bic", "bic"), getServiceUrl("dac", "dms"),
                new BiFunction<String, String, String>() {
                    @Override
                    public String apply(String supportApiServiceVersion, String remoteResource)
                          throws Exception {
                        // The send methods rebuild this exact key for retryWithOtherScheme, so an
                        // https upgrade overwrites this very entry.
                        String containerKey = "dacdms" + cameraIndexCode;
                        // A cache hit returns at once, with no network call and no version checks.
                        String realAdress = getCached(containerKey);
                        if (!TextUtils.isEmpty(realAdress)) {
                            GLog.v("VMSRemoteVideoDataResource",
                                    "subscribe: get DASAddress with HashMap");
                            return getCached(containerKey);
                        } else {
                            // bic 1.3.0版本起 使用新的获取服务地址接口
                            String version = getStoredValue("@bic");
                            // For @bic 1.3.0 or later, dms/v2/das is asked for the das service
                            // index code. That service's proxied addresses are then looked up, and
                            // the webPort address of the first service is used.
                            if (AppUtils2.compareVersionsSafe(version, "1.3.0") >= 0) {
                                GLog.v("VMSRemoteVideoDataResource",
                                        "getDASAddress Current @bic version >= 1.3.0");
                                Map<String, Object> map = new HashMap<>();
                                map.put("serviceIndexCode", "vss_web");
                                map.put("channelIndexCode", cameraIndexCode);
                                map.put("multiRouteId", ServiceUrlProvider.getMultiRouteId2());
                                // Blocking call. The serviceIndexCode vss_web, the channel and the
                                // multi-route id are sent as a map.
                                Response<ApiResponse<QueryDASService>> apiCall = getApi(remoteResource)
                                        .queryDasService(
                                                ServiceUrlProvider.requestClientToken2(),
                                                "dms/v2/das",
                                                map
                                        )
                                        .execute();
                                ApiResponse<QueryDASService> wrapper = ApiResponse
                                        .fromResponse(apiCall);
                                QueryDASService service = unwrapResult(wrapper);
                                String iscsdbServiceIndexCode = service.getIndexCode();
                                GLog.v("VMSRemoteVideoDataResource",
                                        "das serviceIndexCode = " + iscsdbServiceIndexCode);
                                // Only the first returned service is considered; an empty or null
                                // list returns null without caching anything.
                                List<HiService> hiServices = HiCoreServerClient.getInstance()
                                        .queryProxyedAddresses(null, null, iscsdbServiceIndexCode);
                                if (hiServices != null && !hiServices.isEmpty()) {
                                    HiServiceAddress address = ServiceUrlProvider.findAddress(
                                            hiServices.get(0).getServiceAddresses(), "webPort");
                                    if (address != null) {
                                        realAdress = MessageFormat.format("{0}://{1}:{2}{3}/",
                                                address.getNetProtocol(), ServiceUrlProvider.getHost2(address),
                                                String.valueOf(address.getPort()),
                                                address.getContext());
                                    }
                                    // Only a non-empty address is cached, so a failed lookup is
                                    // retried on the next call.
                                    if (!TextUtils.isEmpty(realAdress)) {
                                        putCached(containerKey, realAdress);
                                    }
                                    return realAdress;
                                } else {
                                    return null;
                                }
                            } else {
                                // dac 服务小于 1.5.0 的版本返回地址格式不一致
                                String apiUrl;
                                // For older @bic, the dac version picks the path: dms/v2/das from
                                // 1.5.0, dms/v1/das before it. The two reply shapes are parsed
                                // differently below.
                                String dacVersion = getStoredValue("dac");
                                if (AppUtils2.compareVersionsSafe(dacVersion, "1.5.0") >= 0) {
                                    apiUrl = "dms/v2/das";
                                } else {
                                    apiUrl = "dms/v1/das";
                                }
                                Map<String, Object> params = new HashMap<>();
                                params.put("serviceIndexCode", "vss_web");
                                params.put("channelIndexCode", cameraIndexCode);
                                params.put("multiRouteId", ServiceUrlProvider.getMultiRouteId2());
                                Response<ApiResponse<QueryDASService>> apiCall = getApi(remoteResource)
                                        .queryDasService(
                                                ServiceUrlProvider.requestClientToken2(),
                                                apiUrl,
                                                params
                                        )
                                        .execute();
                                ApiResponse<QueryDASService> wrapper = ApiResponse
                                        .fromResponse(apiCall);
                                QueryDASService service = unwrapResult(wrapper);
                                // The dac version is read again to choose the matching reply
                                // parser; it gives the same answer as the path choice above.
                                if (AppUtils2.compareVersionsSafe(getStoredValue("dac"), "1.5.0")
                                        >= 0) {
                                    // The scheme of the dac/dms base URL is the preferred protocol
                                    // for the das address.
                                    URL url = new URL(remoteResource);
                                    String scheme = url.getProtocol();
                                    if (service == null || service.getAddressList() == null
                                            || service.getAddressList().isEmpty()) {
                                        return null;
                                    }
                                    List<DACAddress> addressList = service.getAddressList();
                                    DACAddress dacAddress = null;
                                    // The loop has no break, so among several webPort entries with
                                    // that protocol the last one wins. Without any match, the
                                    // first address is used whatever its key.
                                    for (DACAddress item : addressList) {
                                        if (TextUtils.equals(item.getKey(), "webPort")
                                                && TextUtils
                                                .equals(scheme, item.getNetprotocol())) {
                                            dacAddress = item;
                                        }
                                    }
                                    // For example, if the addresses are [httpPort http, webPort
                                    // https] and the base URL is http, nothing matches and the
                                    // first entry is used.
                                    if (dacAddress == null) {
                                        dacAddress = addressList.get(0);
                                    }
                                    String host = getAddressHost(dacAddress);
                                    if (!TextUtils.isEmpty(host)) {
                                        realAdress = MessageFormat
                                                .format("{0}://{1}:{2}/",
                                                        dacAddress.getNetprotocol(), host,
                                                        String.valueOf(dacAddress.getPort()));
                                        if (!TextUtils.isEmpty(realAdress)) {
                                            putCached(containerKey, realAdress);
                                        }
                                        return realAdress;
                                    }
                                    return null;
                                } else {
                                    // v1 replies nest their addresses under multiRouteAddress. The
                                    // first address and its port object must both be present, or
                                    // null is returned.
                                    if (service == null || service.getMultiRouteAddress() == null
                                            || service.getMultiRouteAddress().getAddressList() == null
                                            || service.getMultiRouteAddress().getAddressList().get(0)
                                            == null
                                            || service.getMultiRouteAddress().getAddressList().get(0)
                                            .getPort()
                                            == null) {
                                        return null;
                                    } else {
                                        String host = getAddressHost(service.getMultiRouteAddress()
                                                .getAddressList().get(0));
                                        if (TextUtils.isEmpty(host)) {
                                            return null;
                                        }
                                        realAdress = MessageFormat
                                                .format("http://{0}:{1}/",
                                                        host,
                                                        String.valueOf(service
                                                                .getMultiRouteAddress()
                                                                .getAddressList().get(0).getPort()
                                                                .getWebPort()));
                                        if (!TextUtils.isEmpty(realAdress)) {
                                            putCached(containerKey, realAdress);
                                        }
                                        return realAdress;
                                    }
                                }

                            }
                        }
                    }
                }
        );
    }

    /**
     * Picks the IP when isIpHost() is true or no domain name is given, and the domain name
     * otherwise. A null address yields an empty string, which callers treat as having no host.
     */
    private String getAddressHost(DACAddress address) {
        if (address == null) {
            return "";
        }
        String host;
        String ip = address.getIp();
        String hostName = address.getDomainName();
        host = isIpHost() || TextUtils.isEmpty(hostName) ? ip : hostName;
        return host;
    }

    /**
     * Same host rule for QueryAddress entries from the ncg lookup.
     */
    private String getAddressHost(QueryAddress address) {
        if (address == null) {
            return "";
        }
        String host;
        String ip = address.getIp();
        String hostName = address.getDomainName();
        host = isIpHost() || TextUtils.isEmpty(hostName) ? ip : hostName;
        return host;
    }

    /**
     * Blocking POST through transparentChannel; a call counts as successful when the parsed
     * response is not failed. An IOException is printed and counted as a failure, which lets
     * callers try retryWithOtherScheme; other exceptions propagate.
     */
    private boolean sendPtzRequest(String apiURL, Map<String, Object> header,
            Map<String, Object> body) {
        boolean isSuccess = false;
        try {
            Response<ApiResponse<String>> apiCall = getApi(apiURL).transparentChannel(
                    header,
                    ApiClient.toJsonBody(body)
            ).execute();
            ApiResponse<String> wrapper = ApiResponse.fromResponse(apiCall);
            // isFailed is checked rather than isSuccess, so a response in neither state still
            // counts as sent.
            isSuccess = !wrapper.isFailed();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }


    /**
     * 异步发送请求 PTZ
     */
    @SuppressLint("CheckResult")
    private void ptzControlAsync(final String cameraIndexCode, @PTZCmd.Action final int action,
            @PTZCmd.Control final int command, final int speed, final String cameraName) {
        // Resolves the das address and then sends the command; the boolean result is ignored. The
        // operation is logged on success and on error alike, and the Disposable is not kept.
        getDASAddress(cameraIndexCode).map(
                new Function<String, Boolean>() {
                    @Override
                    public Boolean apply(String apiURL) throws Exception {
                        return sendPtzControlRequest(command, cameraIndexCode, action, speed, apiURL);
                    }
                }).subscribe(
                new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Logging does not depend on whether the command reached the camera, only
                        // on the chain having finished.
                        logPtzControl(cameraIndexCode, action, command, cameraName, speed);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        logPtzControl(cameraIndexCode, action, command, cameraName, speed);
                    }
                });
    }

    /**
     * 云台控制
     */
    private Boolean sendPtzControlRequest(int command, String channelIndexCode,
            int action, int speed, String apiURL) throws Exception {
        // 基本参数
        Map<String, Object> params = new HashMap<>();
        // priority and userId are sent empty and lockTime as 0. The params map is nested as a
        // JSONObject under params, and method names the remote call.
        params.put("command", command);
        params.put("channelIndexCode", channelIndexCode);
        params.put("priority", "");
        params.put("userId", "");
        params.put("action", action);
        params.put("speed", speed);
        params.put("lockTime", 0);
        // The token comes from requestClientToken2 at send time. ChannelIndexCode and Ability vss
        // are added as headers next to it.
        Map<String, Object> header = new HashMap<>();
        header.put("Content-Type", "application/json");
        header.put("Token", requestClientToken2());
        header.put("ChannelIndexCode", channelIndexCode);
        header.put("Ability", "vss");
        // 方法名 PTZControl
        Map<String, Object> body = new HashMap<>();
        body.put("method", "PTZControl");
        body.put("params", new JSONObject(params));
        // The body is built once and reused for the retry, so both attempts send identical
        // content.
        boolean isSuccess = sendPtzRequest(apiURL, header, body);
        // One retry at most: if an http send fails, the URL is upgraded to https, written back to
        // the cache and sent once more. A failure over https is final.
        if (!isSuccess) {
            // 尝试其他http协议
            String containerKey = "dacdms" + channelIndexCode;
            apiURL = retryWithOtherScheme(apiURL, containerKey);
            if (apiURL != null) {
                isSuccess = sendPtzRequest(apiURL, header, body);
            }
        }
        return isSuccess;
    }

    /**
     * Fire-and-forget: the boolean result is thrown away and errors are only logged.
     */
    private void presetAsync(final String cameraIndexCode, @PTZCmd.Preset final int preseAction,
            final int presetIndex) {
        getDASAddress(cameraIndexCode).map(new Function<String, Boolean>() {
            @Override
            public Boolean apply(String apiURL) throws Exception {
                return sendPresetRequest(cameraIndexCode, presetIndex, preseAction, apiURL);
            }
        }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean result) throws Exception {
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // An address lookup failure or an exception from the send lands here; only the
                // message is logged.
                GLog.e("VMSRemoteVideoDataResource", "preset request error: " + throwable.getMessage());
            }
        });
    }

    /**
     * 云台预置点
     */
    private Boolean sendPresetRequest(String cameraIndexCode, int presetIndex,
            int preseAction, String apiURL) throws Exception {
        // 基本参数
        Map<String, Object> params = new HashMap<>();
        params.put("channelIndexCode", cameraIndexCode);
        params.put("priority", "");
        params.put("userId", "");
        params.put("presetIndex", presetIndex);
        Map<String, Object> header = new HashMap<>();
        header.put("Content-Type", "application/json");
        header.put("Token", requestClientToken2());
        header.put("ChannelIndexCode", cameraIndexCode);
        header.put("Ability", "vss");
        String method = "";
        // preseAction 8 selects SetPreset and 39 selects GotoPreset. Any other value is sent with
        // an empty method name.
        if (preseAction == 8) {
            method = "SetPreset";
        } else if (preseAction == 39) {
            method = "GotoPreset";
        }
        Map<String, Object> body = new HashMap<>();
        body.put("method", method);
        body.put("params", new JSONObject(params));
        boolean isSuccess = sendPtzRequest(apiURL, header, body);
        if (!isSuccess) {
            // 尝试其他http协议
            String containerKey = "dacdms" + cameraIndexCode;
            apiURL = retryWithOtherScheme(apiURL, containerKey);
            if (apiURL != null) {
                isSuccess = sendPtzRequest(apiURL, header, body);
            }
        }
        return isSuccess;
    }

    /**
     * Same flow as presetAsync for a box zoom on the das address: the result is ignored and errors
     * are only logged.
     */
    private void selZoomAsync(final String cameraIndexCode, final int startX, final int startY,
            final int endX, final int endY) {
        getDASAddress(cameraIndexCode).map(new Function<String, Boolean>() {
            @Override
            public Boolean apply(String apiURL) throws Exception {
                return sendSelZoomRequest(cameraIndexCode, startX, startY, endX, endY, apiURL);
            }
        }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean result) throws Exception {
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                GLog.e("VMSRemoteVideoDataResource", "selZoom request error: " + throwable.getMessage());
            }
        });
    }

    /**
     * 通过dasAddress发送来拉框缩放请求
     */
    private Boolean sendSelZoomRequest(String cameraIndexCode, int startX, int startY,
            int endX, int endY, String apiURL) throws Exception {
        // 基本参数
        Map<String, Object> params = new HashMap<>();
        // The rectangle corners are passed as given, with no ordering or range check.
        params.put("channelIndexCode", cameraIndexCode);
        params.put("priority", "");
        params.put("userId", "");
        params.put("startX", startX);
        params.put("startY", startY);
        params.put("endX", endX);
        params.put("endY", endY);
        Map<String, Object> header = new HashMap<>();
        header.put("Content-Type", "application/json");
        header.put("Token", requestClientToken2());
        header.put("ChannelIndexCode", cameraIndexCode);
        header.put("Ability", "vss");
        // 方法名 PTZSelZoom
        Map<String, Object> body = new HashMap<>();
        body.put("method", "PTZSelZoom");
        body.put("params", new JSONObject(params));
        boolean isSuccess = sendPtzRequest(apiURL, header, body);
        if (!isSuccess) {
            // 尝试其他http协议
            String containerKey = "dacdms" + cameraIndexCode;
            apiURL = retryWithOtherScheme(apiURL, containerKey);
            if (apiURL != null) {
                isSuccess = sendPtzRequest(apiURL, header, body);
            }
        }
        return isSuccess;
    }

    /**
     * Blocking POST of a JSON body to subUrl relative to apiURL, with the token as an argument. As
     * in sendPtzRequest, an IOException counts as a failure.
     */
    private boolean sendPostRequest(String apiURL, String subUrl, Map<String, Object> bodyMap) {
        boolean isSuccess = false;
        try {
            Response<ApiResponse<String>> apiCall = getApi(apiURL).postDynamicUrl(
                    requestClientToken2(),
                    subUrl,
                    ApiClient.toJsonBody(bodyMap)).execute();
            ApiResponse<String> wrapper = ApiResponse.fromResponse(apiCall);
            // As in sendPtzRequest, any reply that is not marked failed counts as success.
            isSuccess = !wrapper.isFailed();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }


    /**
     * 获取ncg服务地址
     */
    @Override
    public Single<String> getNCGSubServiceAddress(final String ncgCode) {
        // Resolves the ncg sub-service address for a code. Both the @bic and the ncg/ncgweb URLs
        // are resolved first, then the cache keyed by ncgncgweb plus the code is consulted, and
        // only on a miss is a blocking lookup made.
        return Single.zip(getServiceUrl("@bic", "bic"), getServiceUrl("ncg", "ncgweb"),
                new BiFunction<String, String, String>() {
                    @Override
                    public String apply(String bicUrl, String ncgUrl) throws Exception {
                        // The PTZ, preset and zoom callers pass the camera code as ncgCode, so
                        // this key equals the one they rebuild for retryWithOtherScheme.
                        String containerKey = "ncgncgweb" + ncgCode;
                        String serviceUrl = getCached(containerKey);
                        if (!TextUtils.isEmpty(serviceUrl)) {
                            GLog.v("ISMSDataResource",
                                    "subscribe: get NCGSubServiceAddress with HashMap");
                            return getCached(containerKey);
                        } else {
                            String version = getStoredValue("@bic");
                            if (AppUtils2.compareVersionsSafe(version, "1.3.0") >= 0) {
                                GLog.v("VMSRemoteVideoDataResource",
                                        "getNCGSubServiceAddress Current @bic version >= 1.3.0");
                                Response<ApiResponse<QueryNCGService>> apiCall = getApi(ncgUrl)
                                        .querySubService(
                                                ServiceUrlProvider.requestClientToken2(),
                                                ncgCode,
                                                ServiceUrlProvider.getMultiRouteId2()
                                        )
                                        .execute();
                                ApiResponse<QueryNCGService> wrapper = ApiResponse
                                        .fromResponse(apiCall);
                                QueryNCGService service = unwrapResult(wrapper);
                                // A null service from unwrapResult would fail here, and that
                                // failure reaches the subscriber as an error.
                                String ncgServiceIndexCode = service.getServiceCode();
                                GLog.v("VMSRemoteVideoDataResource",
                                        "ncg serviceIndexCode = " + ncgServiceIndexCode);
                                List<HiService> hiServices = HiCoreServerClient.getInstance()
                                        .queryProxyedAddresses(null, null, ncgServiceIndexCode);
                                if (hiServices != null && !hiServices.isEmpty()) {
                                    HiServiceAddress address = ServiceUrlProvider.findAddress(
                                            hiServices.get(0).getServiceAddresses(), "httpPort");
                                    // A null address leaves serviceUrl empty; it is then returned
                                    // but not cached.
                                    if (address != null) {
                                        serviceUrl = MessageFormat
                                                .format("{0}://{1}:{2}{3}/{4}/",
                                                        address.getNetProtocol(),
                                                        ServiceUrlProvider.getHost2(address),
                                                        String.valueOf(address.getPort()),
                                                        address.getContext(),
                                                        service.getServiceType());
                                    }
                                    if (!TextUtils.isEmpty(serviceUrl)) {
                                        putCached(containerKey, serviceUrl);
                                    }
                                    return serviceUrl;
                                } else {
                                    return null;
                                }
                            } else {
                                // For older @bic the reply lists addresses per route, and the
                                // route matching the current multi-route id is picked by hand.
                                Response<ApiResponse<QueryNCGService>> apiCall = getApi(ncgUrl)
                                        .querySubService(
                                                ServiceUrlProvider.requestClientToken2(),
                                                ncgCode,
                                                ServiceUrlProvider.getMultiRouteId2()
                                        )
                                        .execute();
                                ApiResponse<QueryNCGService> wrapper = ApiResponse
                                        .fromResponse(apiCall);
                                QueryNCGService service = unwrapResult(wrapper);
                                // With no service or an empty route list, null is returned and
                                // nothing is cached.
                                if (service == null || service.getMultiRouteAddressList() == null
                                        || service.getMultiRouteAddressList().isEmpty()) {
                                    return null;
                                }
                                List<QueryMultiRouteAddress> routeAddressList = service
                                        .getMultiRouteAddressList();
                                QueryMultiRouteAddress routeAddress = null;
                                // The first route whose multiRouteId equals getMultiRouteId2
                                // parsed as an int is taken. A non-numeric id throws
                                // NumberFormatException.
                                for (QueryMultiRouteAddress item : routeAddressList) {
                                    if (Integer.parseInt(ServiceUrlProvider.getMultiRouteId2())
                                            == item.getMultiRouteId()) {
                                        routeAddress = item;
                                        break;
                                    }
                                }
                                URL url = new URL(ncgUrl);
                                String scheme = url.getProtocol();
                                QueryAddress ncgAddress = null;
                                // Within that route, the first address whose protocol matches the
                                // ncg base URL's scheme wins, and the first address otherwise.
                                // With no matching route, ncgAddress stays null.
                                if (routeAddress != null
                                        && !routeAddress.getAddressList().isEmpty()) {
                                    List<QueryAddress> addressList = routeAddress.getAddressList();
                                    for (QueryAddress item : addressList) {
                                        if (scheme.equals(item.getNetprotocol())) {
                                            ncgAddress = item;
                                            break;
                                        }
                                    }
                                    if (ncgAddress == null) {
                                        ncgAddress = addressList.get(0);
                                    }
                                }
                                // getAddressHost accepts null and returns "", so the check below
                                // covers a missing address, a missing host and a missing port.
                                String host = getAddressHost(ncgAddress);
                                if (ncgAddress != null && !TextUtils.isEmpty(host)
                                        && ncgAddress.getPort() != null) {
                                    String realAdress = MessageFormat
                                            .format("{0}://{1}:{2}/{3}/",
                                                    ncgAddress.getNetprotocol(), host,
                                                    String.valueOf("" + ncgAddress.getPort()
                                                            .getHttpPort()),
                                                    service.getServiceType());
                                    if (!TextUtils.isEmpty(realAdress)) {
                                        putCached(containerKey, realAdress);
                                    }
                                    return realAdress;
                                } else {
                                    return null;
                                }
                            }
                        }
                    }
                });

    }

    /**
     * 异步发送请求 PTZ ncg
     */
    @SuppressLint("CheckResult")
    private void ptzControlNcgAsync(final String cameraIndexCode, @PTZCmd.Action final int action,
            @PTZCmd.Control final int command, final int speed, final String cameraName) {
        // Sends the PTZ command to the ncg sub-service at controlService/v1/camera/{code}/ptz. The
        // body matches sendPtzControlRequest without lockTime, and the token goes as an argument
        // instead of a header map.
        getNCGSubServiceAddress(cameraIndexCode).map(new Function<String, Boolean>() {
            @Override
            public Boolean apply(String apiURL) throws Exception {
                // 基本参数
                Map<String, Object> params = new HashMap<>();
                params.put("command", command);
                params.put("channelIndexCode", cameraIndexCode);
                params.put("priority", "");
                params.put("userId", "");
                params.put("action", action);
                params.put("speed", speed);

                // 方法名 PTZControl
                Map<String, Object> bodyMap = new HashMap<>();
                bodyMap.put("method", "PTZControl");
                bodyMap.put("params", new JSONObject(params));
                // For example, camera code abc123 gives the relative path
                // controlService/v1/camera/abc123/ptz under the resolved ncg URL.
                String subUrl = "controlService/v1/camera/" + cameraIndexCode + "/ptz";
                boolean isSuccess = sendPostRequest(apiURL, subUrl, bodyMap);
                if (!isSuccess) {
                    // 尝试其他http协议
                    String containerKey = "ncgncgweb" + cameraIndexCode;
                    // Same single https retry as the das path, using the ncg cache key so that the
                    // upgraded URL replaces the cached one.
                    apiURL = retryWithOtherScheme(apiURL, containerKey);
                    if (apiURL != null) {
                        isSuccess = sendPostRequest(apiURL, subUrl, bodyMap);
                    }
                }
                return isSuccess;
            }
        }).subscribe(
                new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        logPtzControl(cameraIndexCode, action, command, cameraName, speed);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        logPtzControl(cameraIndexCode, action, command, cameraName, speed);
                    }
                });
    }

    /**
     * Preset commands over ncg use the /presets path, with the same 8 and 39 method mapping as
     * sendPresetRequest.
     */
    private void presetNcgAsync(final String cameraIndexCode, @PTZCmd.Preset final int preseAction,
            final int presetIndex) {
        getNCGSubServiceAddress(cameraIndexCode).map(new Function<String, Boolean>() {
            @Override
            public Boolean apply(String apiURL) throws Exception {
                // 基本参数
                Map<String, Object> params = new HashMap<>();
                params.put("channelIndexCode", cameraIndexCode);
                params.put("priority", "");
                params.put("userId", "");
                params.put("presetIndex", presetIndex);

                String method = "";
                if (preseAction == 8) {
                    method = "SetPreset";
                } else if (preseAction == 39) {
                    method = "GotoPreset";
                }
                Map<String, Object> bodyMap = new HashMap<>();
                bodyMap.put("method", method);
                bodyMap.put("params", new JSONObject(params));
                // Unlike PTZ control and zoom, presets go to their own /presets path.
                String subUrl = "controlService/v1/camera/" + cameraIndexCode + "/presets";
                boolean isSuccess = sendPostRequest(apiURL, subUrl, bodyMap);
                if (!isSuccess) {
                    // 尝试其他http协议
                    String containerKey = "ncgncgweb" + cameraIndexCode;
                    apiURL = retryWithOtherScheme(apiURL, containerKey);
                    if (apiURL != null) {
                        isSuccess = sendPostRequest(apiURL, subUrl, bodyMap);
                    }
                }
                return isSuccess;
            }
        }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean result) throws Exception {
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                GLog.e("VMSRemoteVideoDataResource", "ncg preset request error: " + throwable.getMessage());
            }
        });
    }

    /**
     * Box zoom over ncg. It uses the same /ptz path as PTZ control and is told apart only by the
     * method PTZSelZoom in the body.
     */
    private void selZoomNcgAsync(final String cameraIndexCode, final int startX, final int startY,
            final int endX, final int endY) {
        getNCGSubServiceAddress(cameraIndexCode).map(new Function<String, Boolean>() {
            @Override
            public Boolean apply(String apiURL) throws Exception {
                // 基本参数
                Map<String, Object> params = new HashMap<>();
                params.put("channelIndexCode", cameraIndexCode);
                params.put("priority", "");
                params.put("userId", "");
                params.put("startX", startX);
                params.put("startY", startY);
                params.put("endX", endX);
                params.put("endY", endY);
                // 方法名 PTZSelZoom
                Map<String, Object> bodyMap = new HashMap<>();
                bodyMap.put("method", "PTZSelZoom");
                bodyMap.put("params", new JSONObject(params));
                // Zoom shares the /ptz path with PTZ control; only the method name in the body
                // differs.
                String subUrl = "controlService/v1/camera/" + cameraIndexCode + "/ptz";
                boolean isSuccess = sendPostRequest(apiURL, subUrl, bodyMap);
                if (!isSuccess) {
                    // 尝试其他http协议
                    String containerKey = "ncgncgweb" + cameraIndexCode;
                    apiURL = retryWithOtherScheme(apiURL, containerKey);
                    if (apiURL != null) {
                        isSuccess = sendPostRequest(apiURL, subUrl, bodyMap);
                    }
                }
                return isSuccess;
            }
        }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean result) throws Exception {
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                GLog.e("VMSRemoteVideoDataResource", "ncg selZoom request error: " + throwable.getMessage());
            }
        });
    }

    /**
     * 发送云台控制
     */
    @Override
    public void sendPtzControl(String deviceId, int direction, int command, int speed,
            int serviceType, String cameraName) {
        // serviceType 1 routes through the ncg address, and every other value through the das
        // address.
        if (serviceType == 1) { // ncg
            ptzControlNcgAsync(deviceId, direction, command, speed, cameraName);
        } else {
            ptzControlAsync(deviceId, direction, command, speed, cameraName);
        }
    }

    /**
     * 预置点配置
     */
    @Override
    public void sendPtzPreset(String deviceId, int command, int position, int serviceType) {
        // serviceType 1 sends the preset through ncg; any other value sends it through das.
        if (serviceType == 1) {
            presetNcgAsync(deviceId, command, position);
        } else {
            presetAsync(deviceId, command, position);
        }
    }

    @Override
    public void sendPtzSelZoom(String deviceId, int sx, int sy, int ex, int ey, int serviceType) {
        // serviceType 1 sends the zoom through ncg; any other value sends it through das.
        if (serviceType == 1) {
            selZoomNcgAsync(deviceId, sx, sy, ex, ey);
        } else {
            selZoomAsync(deviceId, sx, sy, ex, ey);
        }
    }

    /**
     * 发送云台控制
     */
    @Override
    public void sendPtzControl(String deviceId, int direction, int command, int speed, boolean ncg,
            String cameraName) {
        // Boolean overload of the same routing: true means ncg, false means das.
        if (ncg) {
            ptzControlNcgAsync(deviceId, direction, command, speed, cameraName);
        } else {
            ptzControlAsync(deviceId, direction, command, speed, cameraName);
        }
    }

    /**
     * 预置点配置
     */
    @Override
    public void sendPtzPreset(String deviceId, int command, int position, boolean ncg) {
        // true sends the preset through ncg, false through das.
        if (ncg) {
            presetNcgAsync(deviceId, command, position);
        } else {
            presetAsync(deviceId, command, position);
        }
    }

    @Override
    public void sendPtzSelZoom(String deviceId, int sx, int sy, int ex, int ey, boolean ncg) {
        // true sends the zoom through ncg, false through das.
        if (ncg) {
            selZoomNcgAsync(deviceId, sx, sy, ex, ey);
        } else {
            selZoomAsync(deviceId, sx, sy, ex, ey);
        }
    }

    /**
     * 记录云台控制日志
     */
    private void logPtzControl(String deviceId, @PTZCmd.Action int action,
            @PTZCmd.Control int command, String cameraName, int speed) {
        // Only the eight direction commands 21 to 28 have a name, so any other command returns
        // without writing a log. For example, command 23 with speed 4 gives the action parameter
        // Left,4.
        String commandDesc = getDirectionName(command);
        if (TextUtils.isEmpty(commandDesc)) {
            return;
        }
        String logObjectInfo = deviceId;
        String logActionParam = commandDesc + "," + speed;
        // Only action 0 writes the business log; other actions are dropped silently after the name
        // lookup.
        if (action == 0) {
            BusinessLogUtil.getInstance().writeVmsLog("log.moduleid.preview.displayName",
                    "log.objectType.camera.displayName",
                    cameraName, logObjectInfo,
                    "log.action.controlPtz.displayName", logActionParam,
                    "log.actionMessageId.vms_preview_control_ptz_detail.message", true);
        }
    }

    /**
     * 获取预置点
     */
    @Override
    public Single<PtzPresets> getPresetPoints(final String cameraIndexCode) {
        // The blocking preset query runs inside map, so it runs on whichever thread emits the vms
        // URL.
        return getRemoteResource().map(new Function<String, PtzPresets>() {
            @Override
            public PtzPresets apply(String url) throws Exception {
                return queryPresets(cameraIndexCode, url);
            }
        });
    }

    /**
     * 获取预置点
     */
    private PtzPresets queryPresets(String cameraIndexCode, String url) throws Exception {
        // 基本参数
        Map<String, Object> params = new HashMap<>();
        params.put("cameraIndexCode", cameraIndexCode);
        // The token and the camera code are sent as a map; unwrapResult turns a failed reply into
        // an ApiException.
        Response<ApiResponse<PtzPresets>> apiCall = getApi(url).getPresetPoints(
                requestClientToken2(),
                params)
                .execute();
        ApiResponse<PtzPresets> wrapper = ApiResponse.fromResponse(apiCall);
        return unwrapResult(wrapper);
    }

    /**
     * 更新预置点
     */
    @Override
    public Single<Boolean> updatePresetPoint(final String cameraIndexCode,
            final String presetPointName, final int presetPointIndex) {
        // Maps the vms URL to a blocking update request. It emits TRUE on success, and a failure
        // arrives as ApiException on the Single.
        return getRemoteResource().map(new Function<String, Boolean>() {
            @Override
            public Boolean apply(String url)
                    throws Exception {
                return updatePresetRequest(cameraIndexCode, presetPointIndex, presetPointName, url);
            }
        });
    }

    /**
     * 更新预置点接口请求
     */
    private Boolean updatePresetRequest(String cameraIndexCode, int presetPointIndex,
            String presetPointName, String url) throws Exception {
        // 基本参数
        Map<String, Object> params = new HashMap<>();
        // The preset is identified by camera code and index; the new name and the current user go
        // in the same JSON body.
        params.put("cameraIndexCode", cameraIndexCode);
        params.put("presetPointIndex", presetPointIndex);
        params.put("presetPointName", presetPointName);
        params.put("userId", getUserIndexCode2());
        Response<ApiResponse<String>> apiCall = getApi(url).updatePresetPoint(
                requestClientToken2(),
                ApiClient.toJsonBody(params)).execute();
        ApiResponse<String> wrapper = ApiResponse.fromResponse(apiCall);
        if (!wrapper.isSuccess()) {
            throw new ApiException(wrapper.getCodeValue(), wrapper.getMessage());
        }
        // The reply data is not read; success is signalled only by returning TRUE.
        return Boolean.TRUE;
    }

    /**
     * 删除预置点
     */
    @Override
    public Single<Boolean> deletePresetPoint(final String cameraIndexCode,
            final int presetPointIndex) {
        // Maps the vms URL to a blocking delete request, emitting TRUE or an ApiException.
        return getRemoteResource().map(new Function<String, Boolean>() {
            @Override
            public Boolean apply(String url)
                    throws Exception {
                return deletePresetRequest(cameraIndexCode, presetPointIndex, url);
            }
        });
    }

    /**
     * 删除预置点接口请求
     */
    private Boolean deletePresetRequest(String cameraIndexCode, int presetPointIndex, String url)
            throws Exception {
        // 基本参数
        Map<String, Object> params = new HashMap<>();
        // The delete is identified by camera code and preset index, with the current user added.
        params.put("cameraIndexCode", cameraIndexCode);
        params.put("presetPointIndex", presetPointIndex);
        params.put("userId", getUserIndexCode2());
        Response<ApiResponse<String>> apiCall = getApi(url).deletePresetPoint(
                requestClientToken2(),
                ApiClient.toJsonBody(params)
        ).execute();
        ApiResponse<String> wrapper = ApiResponse.fromResponse(apiCall);
        if (!wrapper.isSuccess()) {
            throw new ApiException(wrapper.getCodeValue(), wrapper.getMessage());
        }
        return Boolean.TRUE;
    }

    /**
     * 获取云台方向英文字符串
     */
    private String getDirectionName(int direction) {
        // Maps direction codes 21 to 28 to English names: up, down, left and right, then the four
        // diagonals. Any other code gives an empty string, which logPtzControl treats as a reason
        // not to log.
        String commandDesc = "";
        switch (direction) {
            case 21:
                commandDesc = "Up";
                break;
            case 22:
                commandDesc = "Down";
                break;
            case 23:
                commandDesc = "Left";
                break;
            case 24:
                commandDesc = "Right";
                break;
            case 25:
                commandDesc = "Up Left";
                break;
            case 26:
                commandDesc = "Up Right";
                break;
            case 27:
                commandDesc = "Down Left";
                break;
            case 28:
                commandDesc = "Down Right";
                break;
            default:
        }
        return commandDesc;
    }

    /**
     * Below vms 1.4.0 there is no cascade filter: the child regions come as from getRegionsByParent.
     */
    @Override
    public void getRegionsByParentV140(CascadeType cascadeType, String indexCode, int pageNo, String keyword,
            Callback<RegionList> callback) {
        // Delegates directly to getRegionsByParent, so results arrive on the main thread with the
        // fixed page size of 50.
        getRegionsByParent(indexCode, pageNo, keyword, callback);
    }

    @Override
    public Disposable getCaptureResource(final String regionIndexCode, final int pageNo, final Callback<CaptureResourceList> callback) {
        // Pages through one region's capture resources, 50 per page, and returns the Disposable so
        // that callers can cancel. Results go through dispatch on the main thread.
        return getRemoteResource().flatMap(new Function<String, SingleSource<ApiResponse<CaptureResourceList>>>() {
            @Override
            public SingleSource<ApiResponse<CaptureResourceList>> apply(@NonNull String host) throws Exception {
                Map<String, Object> header = new HashMap<>();
                header.put("token", ServiceUrlProvider.requestClientToken2());
                // The user index code is URL-encoded as UTF-8 before it goes into the header map;
                // the token is sent as it is.
                header.put("userId", java.net.URLEncoder.encode(ServiceUrlProvider.getUserIndexCode2(), "UTF-8"));
                
                Map<String, Object> params = new HashMap<>();
                params.put("pageNo", pageNo);
                params.put("pageSize", 50);
                params.put("regionIndexCode", regionIndexCode);
                return getApi(host).searchCapturePictures(header, ApiClient.toJsonBody(params));
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResponse<CaptureResourceList>>() {
            @Override
            public void accept(ApiResponse<CaptureResourceList> captureResourceListApiResponse) throws Exception {
                dispatch(callback, captureResourceListApiResponse);
            }
        }, new ISMSErrorConsumer() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                super.accept(throwable);
                callback.onError(error.getErrorCode(), error.getMessage());
            }
        });
    }
    
    @SuppressLint("CheckResult")
    @Override
    public Disposable searchCaptureResource(final String searchName, final int pageNo, final Callback<CaptureResourceList> callback) {
        // Same endpoint, searchCapturePictures, as getCaptureResource, with searchName taking the
        // place of regionIndexCode.
        return getRemoteResource().flatMap(new Function<String, SingleSource<ApiResponse<CaptureResourceList>>>() {
            @Override
            public SingleSource<ApiResponse<CaptureResourceList>>
            apply(@NonNull String host) throws Exception {
                Map<String, Object> header = new HashMap<>();
                header.put("token", ServiceUrlProvider.requestClientToken2());
                header.put("userId", java.net.URLEncoder.encode(ServiceUrlProvider.getUserIndexCode2(), "UTF-8"));
                Map<String, Object> params = new HashMap<>();
                params.put("pageNo", pageNo);
                params.put("pageSize", 50);
                params.put("searchName", searchName);
                return getApi(host).searchCapturePictures(header, ApiClient.toJsonBody(params));
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResponse<CaptureResourceList>>() {
            @Override
            public void accept(ApiResponse<CaptureResourceList> captureResourceListApiResponse) throws Exception {
                dispatch(callback, captureResourceListApiResponse);
            }
        }, new ISMSErrorConsumer() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                super.accept(throwable);
                callback.onError(error.getErrorCode(), error.getMessage());
            }
        });
    }
    
    @Override
    public Disposable getCurrentPlatformTime(final Callback<CurrentPlatformTime> callback) {
        // Callback form of the platform time query: only the token is sent, and the reply is
        // dispatched on the main thread.
        return getRemoteResource().flatMap(new Function<String, SingleSource<ApiResponse<CurrentPlatformTime>>>() {
            @Override
            public SingleSource<ApiResponse<CurrentPlatformTime>> apply(@NonNull String host) throws Exception {
                return getApi(host).getCurrentTime(ServiceUrlProvider.requestClientToken2());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResponse<CurrentPlatformTime>>() {
            @Override
            public void accept(ApiResponse<CurrentPlatformTime> apiResponse) throws Exception {
                dispatch(callback, apiResponse);
            }
        }, new ISMSErrorConsumer() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                super.accept(throwable);
                callback.onError(error.getErrorCode(), error.getMessage());
            }
        });
    }
    
    @Override
    public Single<CurrentPlatformTime> getCurrentPlatformTime() {
        // Single form of the same query; it adds no main-thread switch, so subscribers pick their
        // own scheduler.
        return getRemoteResource().flatMap(new Function<String, SingleSource<? extends ApiResponse<CurrentPlatformTime>>>() {
            @Override
            public SingleSource<? extends ApiResponse<CurrentPlatformTime>> apply(@NonNull String host) throws Exception {
                return getApi(host).getCurrentTime(ServiceUrlProvider.requestClientToken2());
            }
        }).map(new Function<ApiResponse<CurrentPlatformTime>, CurrentPlatformTime>() {
            @Override
            public CurrentPlatformTime apply(ApiResponse<CurrentPlatformTime> apiResponse) throws Exception {
                // Conversion goes through unwrapResult, so failures surface as errors on the
                // returned Single instead of through a callback.
                return unwrapResult(apiResponse);
            }
        });
    }
    
    @SuppressLint("CheckResult")
    @Override
    public Disposable getCapturePicture(final String startTime, final String endTime, final String[] cameraIndexCodes, @SortType final int sort, final int pageNo, final Callback<CapturePictureList> callback) {
        // Pages through capture pictures for the given cameras and time range, 50 per page, in the
        // order sort requests, and returns the Disposable for cancelling.
        return getRemoteResource().flatMap(new Function<String, SingleSource<ApiResponse<CapturePictureList>>>() {
            @Override
            public SingleSource<ApiResponse<CapturePictureList>> apply(@NonNull String host) throws Exception {
                Map<String, Object> header = new HashMap<>();
                header.put("token", ServiceUrlProvider.requestClientToken2());
                header.put("userId", java.net.URLEncoder.encode(ServiceUrlProvider.getUserIndexCode2(), "UTF-8"));
                // domainId is the multi-route id parsed to an int, so a non-numeric id throws
                // inside flatMap and reaches the error callback.
                header.put("domainId", Integer.parseInt(ServiceUrlProvider.getMultiRouteId2()));
                
                Map<String, Object> params = new HashMap<>();
                params.put("pageNo", pageNo);
                params.put("pageSize", 50);
                params.put("cameraIndexCodes", cameraIndexCodes);
                params.put("startTime", startTime);
                params.put("endTime", endTime);
                // netProtocol carries the scheme from getScheme2, sent with the time range and
                // camera codes.
                params.put("netProtocol", ServiceUrlProvider.getScheme2());
                params.put("sort", sort);
                return getApi(host).searchPictureInfos(header, ApiClient.toJsonBody(params));
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResponse<CapturePictureList>>() {
            @Override
            public void accept(ApiResponse<CapturePictureList> captureResourceListApiResponse) throws Exception {
                dispatch(callback, captureResourceListApiResponse);
            }
        }, new ISMSErrorConsumer() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                super.accept(throwable);
                callback.onError(error.getErrorCode(), error.getMessage());
            }
        });
    }
}
