package hik.common.isms.vmslogic.data;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import c.m;

import hik.common.hi.framework.manager.HiError;
import hik.common.hi.framework.manager.HiErrorManager;
import hik.common.isms.corewrapper.ApiException;
import hik.common.isms.corewrapper.ISMSErrorConsumer;
import hik.common.isms.corewrapper.api.ApiResponse;
import hik.common.isms.corewrapper.api.ServiceUrlProvider;
import hik.common.isms.corewrapper.net.ApiClient;
import hik.common.isms.irdsservice.IrdsService;
import hik.common.isms.irdsservice.IrdsServices;
import hik.common.isms.irdsservice.ResultCallback;
import hik.common.isms.irdsservice.bean.DeviceBean;
import hik.common.isms.irdsservice.bean.ResourceType;
import hik.common.isms.security.DHKeyParams;
import hik.common.isms.security.DHSecret;
import hik.common.isms.security.DHUtils;
import hik.common.isms.vmslogic.data.bean.CapturePictureList;
import hik.common.isms.vmslogic.data.bean.CaptureResourceList;
import hik.common.isms.vmslogic.data.bean.CascadeType;
import hik.common.isms.vmslogic.data.bean.CurrentPlatformTime;
import hik.common.isms.vmslogic.data.bean.DeviceInfo;
import hik.common.isms.vmslogic.data.bean.DeviceInfoList;
import hik.common.isms.vmslogic.data.bean.EzvizConfig;
import hik.common.isms.vmslogic.data.bean.EzvizConfigConstant;
import hik.common.isms.vmslogic.data.bean.EzvizValidateCode;
import hik.common.isms.vmslogic.data.bean.NegotiateResult;
import hik.common.isms.vmslogic.data.bean.RegionBean;
import hik.common.isms.vmslogic.data.bean.RegionList;
import hik.common.isms.vmslogic.data.bean.SortType;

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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.s;

class CameraResourceRepository extends VmsRemoteVideoDataResource {
    
    private final IrdsService resourceService = IrdsServices.getService();
    
    @Override
    public void getRootRegions(String key, final Callback<RegionList> callback) {
        resourceService.getRootRegion2(ResourceType.CAMERA, new ResultCallback<hik.common.isms.irdsservice.bean.RegionList>() {
            @Override
            public void onSuccess(hik.common.isms.irdsservice.bean.RegionList result) {
                // Results are converted to this module's bean. A null or empty service list
                // becomes an empty RegionList.
                callback.onSuccess(toRegionList(result));
            }
            
            @Override
            public void onError(int errCode, String errMsg) {
                callback.onError(errCode, errMsg);
            }
        });
    }
    
    @Override
    public void getRegionsByParent(String parentIndexCode, int page, String key, final Callback<RegionList> callback) {
        // This overload always asks for every cascade type.
        getRegionsByParentV140(CascadeType.ALL, parentIndexCode, page, key, callback);
    }
    
    @Override
    public void getRegionsByParentV140(CascadeType cascadeType, String parentIndexCode, int page, String key, final Callback<RegionList> callback) {
        hik.common.isms.irdsservice.bean.CascadeType type = hik.common.isms.irdsservice.bean.CascadeType.ALL;
        // Any value other than NOT_CASCADE or CASCADE, including null, maps to ALL.
        if (cascadeType == CascadeType.NOT_CASCADE) {
            type = hik.common.isms.irdsservice.bean.CascadeType.NOT_CASCADE;
        } else if (cascadeType == CascadeType.CASCADE) {
            type = hik.common.isms.irdsservice.bean.CascadeType.CASCADE;
        }
        // Pages are always 50 entries. The page index is passed through unchanged.
        resourceService.getRegionsByParent2(parentIndexCode, page, 50, type, ResourceType.CAMERA, new ResultCallback<hik.common.isms.irdsservice.bean.RegionList>() {
            @Override
            public void onSuccess(hik.common.isms.irdsservice.bean.RegionList result) {
                callback.onSuccess(toRegionList(result));
            }
            
            @Override
            public void onError(int errCode, String errMsg) {
                callback.onError(errCode, errMsg);
            }
        });
    }
    
    @Override
    public Single<String> getEzvizValidateCode(@NonNull final String cameraIndexCode) {
        // Both sources must succeed before apply runs. If no client token can be obtained,
        // getSessionKey fails and the whole zip fails. A fresh negotiation is still made inside
        // apply.
        return Single.zip(getRemoteResource(), getSessionKey(), new BiFunction<String, SessionKey, String>() {
            @Override
            public String apply(String remoteUrl, SessionKey sessionKey) throws Exception {
                //将约定密钥传给HOST，用于协商服务端的会话密钥
                NegotiateResult negotiateResult = negotiateSecuSession(remoteUrl);
                Map<String, Object> header = new HashMap<>();
                header.put("Token", negotiateResult.getToken());
                header.put("SecuSID", negotiateResult.getNegotiateSecuSID());
                Map<String, Object> params = new HashMap<>();
                params.put("cameraIndexCode", cameraIndexCode);
                m<ApiResponse<EzvizValidateCode>> c = getApi(remoteUrl).getEzvizSafeWatchKey(header, ApiClient.toJsonBody(params)).a();
                ApiResponse<EzvizValidateCode> remoteApiResponse = ApiResponse.fromResponse(c);
                if (!remoteApiResponse.isSuccess()) {
                    throw new ApiException(remoteApiResponse.getCodeValue(), remoteApiResponse.getMessage());
                }
                EzvizValidateCode code = extractData(c.e());
                int isEncrypt = code.getIsEncrypt();
                String safeWatchKey = code.getEzvizSafeWatchKey();
                // An isEncrypt of 0 means there is no key, and the caller gets "". A value of 1
                // with an empty key is rejected. Any other value falls through with whatever key
                // the server sent.
                if (isEncrypt == 0) {
                    return "";
                } else if (isEncrypt == 1) {
                    if (TextUtils.isEmpty(safeWatchKey)) {
                        throw new ApiException(63963157, "need verifyCode");
                    }
                }
                // Decryption happens only when the response carries headers. Without them the key
                // is returned exactly as it was received.
                s headers = c.c();
                if (headers != null && headers.a() > 0) {
                    String remotePublicKey = negotiateResult.getPublicKey();
                    // Decrypting needs the server public key from the negotiation. Without it the
                    // call fails the same way as a missing key.
                    if (TextUtils.isEmpty(remotePublicKey)) {
                        throw new ApiException(63963157, "need verifyCode");
                    }
                    String secuDk = headers.a("SecuDK");
                    DHSecret secret = DHUtils.computeSecret(remotePublicKey);
                    byte[] dataKeyBytes = DHUtils.decryptDataKey(secuDk, secret.a, secret.b);
                    return DHUtils.decrypt(safeWatchKey, dataKeyBytes, secret.b);
                }
                
                return safeWatchKey;
            }
        });
    }
    
    private Single<SessionKey> getSessionKey() {
        return Single.create(new SingleOnSubscribe<SessionKey>() {
            @Override
            public void subscribe(SingleEmitter<SessionKey> emitter) throws Exception {
                DHKeyParams keyParams = createKeyParams();
                // The token is requested over publicKey + p + g. Because createKeyParams leaves p
                // and g empty, this is in effect the public key alone.
                String originClientToken = keyParams.publicKey + keyParams.p + keyParams.g;
                String clientToken = ServiceUrlProvider.requestClientTokenFor(originClientToken);
                if (TextUtils.isEmpty(clientToken)) {
                    HiError error = HiErrorManager.getLastError();
                    if (error != null) {
                        // The error code's hex digits are re-read as a decimal number, so 0x1234
                        // becomes the code 1234. A hex code that contains the letters a to f
                        // cannot be parsed this way and throws NumberFormatException.
                        int code = Integer.valueOf(Integer.toHexString(error.getErrorCode()));
                        emitter.onError(new ApiException(code, error.getErrorMessage()));
                    } else {
                        // There is no recorded error to report, so a fixed code 2002 is used.
                        emitter.onError(new ApiException(2002, "current not keepLive"));
                    }
                } else {
                    emitter.onSuccess(new SessionKey(clientToken, keyParams));
                }
            }
        }).subscribeOn(Schedulers.io());
    }
    
    /**
     * A new key pair is made for every call. P and G are left empty, and the request sends them
     * empty as well.
     */
    private DHKeyParams createKeyParams() {
        String publicKey = DHUtils.generatePublicKey(415);
        DHKeyParams keyParams = new DHKeyParams();
        keyParams.publicKey = publicKey;
        keyParams.p = "";
        keyParams.g = "";
        return keyParams;
    }
    
    @Override
    protected EzvizConfig fetchEzvizConfig(String remoteHost) throws IOException {
        //将约定密钥传给HOST，用于协商服务端的会话密钥
        NegotiateResult negotiateResult = negotiateSecuSession(remoteHost);
        
        //请求HOST接口，获取萤石Token和AppKey
        Map<String, Object> header = new HashMap<>();
        header.put("Token", negotiateResult.getToken());
        header.put("SecuSID", negotiateResult.getNegotiateSecuSID());
        // Both names are requested in one call. The response fills the app key and the token.
        String[] configNames = {"ezviz_token", "ezviz_app_key"};
        Map<String, Object> params = new HashMap<>();
        params.put("configNames", configNames);
        
        m<ApiResponse<EzvizConfig>> c = getApi(remoteHost).saveEzvizConfigs(header, ApiClient.toJsonBody(params)).a();
        ApiResponse<EzvizConfig> apiResponse = ApiResponse.fromResponse(c);
        if (!apiResponse.isSuccess()) {
            throw new ApiException(apiResponse.getCodeValue(), apiResponse.getMessage());
        } else {
            EzvizConfig config = extractData(c.e());
            s headers = c.c();
            // If the headers or the config are absent, the config is returned as received, and it
            // may be null.
            if (headers != null && headers.a() > 0 && config != null) {
                String secuDk = headers.a("SecuDK");
                DHSecret secret = DHUtils.computeSecret(negotiateResult.getPublicKey());
                byte[] dataKeyBytes = DHUtils.decryptDataKey(secuDk, secret.a, secret.b);
                String appKey = DHUtils.decrypt(config.getEzvizAppKey(), dataKeyBytes, secret.b);
                String acceptToken = DHUtils.decrypt(config.getEzvizToken(), dataKeyBytes, secret.b);
                // These static fields are overwritten process-wide, so every reader of
                // EzvizConfigConstant sees the decrypted values from the last successful fetch.
                EzvizConfigConstant.EZVIZ_APP_KEY = appKey;
                EzvizConfigConstant.EZVIZ_ACESS_TOKEN = acceptToken;
                // The returned config holds the plain values in place of the encrypted ones.
                config.setEzvizAppKey(appKey);
                config.setEzvizToken(acceptToken);
            }
            return config;
        }
    }
    
    private NegotiateResult negotiateSecuSession(String remoteHost) throws IOException {//将约定密钥传给HOST，用于协商服务端的会话密钥
        DHKeyParams keyParams = createKeyParams();
        String secuSid = DHUtils.generateRandomString();
        byte[] dataKeyBytes = DHUtils.generateRandomString().getBytes();
        // Unlike getSessionKey, the random SecuSID is placed in front of the key material before
        // the token is requested.
        String originClientToken = secuSid + keyParams.publicKey + keyParams.p + keyParams.g;
        String clientToken = requestToken(originClientToken);
        if (TextUtils.isEmpty(clientToken)) {
            HiError error = HiErrorManager.getLastError();
            if (error != null) {
                // The code is converted the same way as in getSessionKey: the hex digits are
                // re-read as decimal, so 0x1234 becomes 1234.
                int code = Integer.valueOf(Integer.toHexString(error.getErrorCode()));
                throw new ApiException(code, error.getErrorMessage());
            } else {
                throw new ApiException(2002, "current not keepLive");
            }
        }
        Map<String, Object> params = new HashMap<>();
        params.put("PublicKey", keyParams.publicKey);
        params.put("SecuSID", secuSid);
        params.put("P", keyParams.p);
        params.put("G", keyParams.g);
        // This tells the server which cipher the client supports for the data key.
        params.put("AES-supports", "AES256/CBC/PKCS5Padding");
        params.put("CurveType", "1");
        // The client token goes with the request that exchanges public keys and the session ID.
        m<ApiResponse<NegotiateResult>> c = getApi(remoteHost).getDataKey(clientToken, ApiClient.toJsonBody(params)).a();
        ApiResponse<NegotiateResult> apiResponse = ApiResponse.fromResponse(c);
        
        if (!apiResponse.isSuccess()) {
            throw new ApiException(apiResponse.getCodeValue(), apiResponse.getMessage());
        }
        String negotiateSecuSID = "";
        s headers = c.c();
        // The negotiated SecuSID is taken only from the response headers. Any response without
        // headers ends in the exception below.
        if (headers != null && headers.a() > 0) {
            negotiateSecuSID = headers.a("SecuSID");
        }
        if (TextUtils.isEmpty(negotiateSecuSID)) {
            throw new ApiException(2002, "SecuSID is null");
        }
        NegotiateResult result = extractData(c.e());
        //通过服务端公钥和DH质数，计算会话密钥DataKey
        DHSecret secret = DHUtils.computeSecret(result.getPublicKey());
        String dataKey = DHUtils.encryptDataKey(dataKeyBytes, secret.a, secret.b);
        // A second token is requested for the negotiated SecuSID. Callers send it as the "Token"
        // header together with that SecuSID.
        String token = requestToken(negotiateSecuSID);
        result.setEncryptDataKey(dataKey);
        result.setNegotiateSecuSID(negotiateSecuSID);
        result.setToken(token);
        return result;
    }
    
    @Override
    public Single<DeviceInfoList> getDeviceDetails(@NonNull String deviceCode) {
        return resourceService.getDevices(new String[]{deviceCode}).flatMap(new Function<DeviceBean[], SingleSource<? extends DeviceInfoList>>() {
            @Override
            public SingleSource<? extends DeviceInfoList> apply(DeviceBean[] deviceBeans) throws Exception {
                // Only the first bean is used, and total and pageNo are fixed at 1 because exactly
                // one device code is queried.
                if (deviceBeans != null && deviceBeans.length != 0) {
                    DeviceInfoList deviceInfoList = new DeviceInfoList();
                    deviceInfoList.setTotal(1);
                    deviceInfoList.setPageNo(1);
                    List<DeviceInfo> list = new ArrayList<>();
                    DeviceInfo info = toDeviceInfo(deviceBeans[0]);
                    list.add(info);
                    deviceInfoList.setList(list);
                    return Single.just(deviceInfoList);
                }
                return null;
            }
        });
    }
    
    /**
     * Copies a service DeviceBean into DeviceInfo field by field.
     */
    private DeviceInfo toDeviceInfo(DeviceBean bean) {
        DeviceInfo info = new DeviceInfo();
        info.setIp(bean.getIp());
        // The port is parsed with parseInt. A null or non-numeric port throws
        // NumberFormatException and fails the Single.
        info.setPort(Integer.parseInt(bean.getPort()));
        info.setDevSerialNum(bean.getDevSerialNum());
        info.setDeviceIndexCode(bean.getDeviceCode());
        info.setDeviceType(bean.getDeviceType());
        info.setIndexCode(bean.getIndexCode());
        // The net zone ID is parsed the same way and fails on null or non-numeric input.
        info.setNetZoneId(Integer.parseInt(bean.getNetZoneId()));
        info.setBelongIndexCode(bean.getBelongIndexCode());
        info.setName(bean.getName());
        info.setResourceType(bean.getResourceType());
        info.setRegionIndexCode(bean.getRegionIndexCode());
        info.setCreateTime(bean.getCreateTime());
        info.setDeviceKey(bean.getDeviceKey());
        info.setManufacturer(bean.getManufacturer());
        info.setUpdateTime(bean.getUpdateTime());
        info.setUserName(bean.getUserName());
        info.setPassword(bean.getPassword());
        info.setTreatyType(bean.getTreatyType());
        return info;
    }
    
    private RegionList toRegionList(hik.common.isms.irdsservice.bean.RegionList list) {
        // A null list, a null inner list or an empty inner list all yield a new RegionList with no
        // fields set.
        if (list != null && list.getList() != null && !list.getList().isEmpty()) {
            RegionList regionList = new RegionList();
            regionList.setPageNo(list.getPageNo());
            regionList.setPageSize(list.getPageSize());
            regionList.setTotal(list.getTotal());
            List<RegionBean> arrayList = new ArrayList<>();
            for (hik.common.isms.irdsservice.bean.RegionBean temp : list.getList()) {
                RegionBean regionBean = new RegionBean();
                regionBean.setName(temp.getName());
                // The service's cascade type is stored as isCascade, and sort is stored as order.
                regionBean.setIsCascade(temp.getCascadeType());
                regionBean.setExternalIndexCode(temp.getExternalIndexCode());
                regionBean.setParentIndexCode(temp.getParentIndexCode());
                regionBean.setRegionIndexCode(temp.getRegionIndexCode());
                regionBean.setRegionPath(temp.getRegionPath());
                regionBean.setOrder(temp.getSort());
                arrayList.add(regionBean);
            }
            regionList.setList(arrayList);
            return regionList;
        }
        return new RegionList();
    }
    
    @Override
    public Disposable getCaptureResource(final String regionIndexCode, final int pageNo, final Callback<CaptureResourceList> callback) {
        return getRemoteResource().flatMap(new Function<String, SingleSource<ApiResponse<CaptureResourceList>>>() {
            @Override
            public SingleSource<ApiResponse<CaptureResourceList>> apply(@NonNull String host) throws Exception {
                Map<String, Object> header = new HashMap<>();
                header.put("token", ServiceUrlProvider.requestClientToken2());
                // The user index code is URL-encoded as UTF-8 before it goes in a header, so
                // characters outside the header-safe set survive the trip.
                header.put("userId", java.net.URLEncoder.encode(ServiceUrlProvider.getUserIndexCode2(), "UTF-8"));
                
                Map<String, Object> params = new HashMap<>();
                params.put("pageNo", pageNo);
                // The page size is fixed at 50, matching the region paging.
                params.put("pageSize", 50);
                params.put("regionIndexCode", regionIndexCode);
                return getApi(host).searchCapturePictures(header, ApiClient.toJsonBody(params));
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResponse<CaptureResourceList>>() {
            @Override
            public void accept(ApiResponse<CaptureResourceList> captureResourceListApiResponse) throws Exception {
                dispatchResult(callback, captureResourceListApiResponse);
            }
        }, new ISMSErrorConsumer() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // The base consumer maps the throwable into the error field. It must run first, or
                // the next line reads stale or null data.
                super.accept(throwable);
                callback.onError(error.getErrorCode(), error.getMessage());
            }
        });
    }
    
    @SuppressLint("CheckResult")
    @Override
    public Disposable searchCaptureResource(final String searchName, final int pageNo, final Callback<CaptureResourceList> callback) {
        return getRemoteResource().flatMap(new Function<String, SingleSource<ApiResponse<CaptureResourceList>>>() {
            @Override
            public SingleSource<ApiResponse<CaptureResourceList>>
            apply(@NonNull String host) throws Exception {
                Map<String, Object> header = new HashMap<>();
                // Each request asks for a fresh client token instead of reusing an earlier one.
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
                dispatchResult(callback, captureResourceListApiResponse);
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
        return getRemoteResource().flatMap(new Function<String, SingleSource<ApiResponse<CurrentPlatformTime>>>() {
            @Override
            public SingleSource<ApiResponse<CurrentPlatformTime>> apply(@NonNull String host) throws Exception {
                // Only the client token is sent, with no user or domain headers.
                return getApi(host).getCurrentTime(ServiceUrlProvider.requestClientToken2());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResponse<CurrentPlatformTime>>() {
            @Override
            public void accept(ApiResponse<CurrentPlatformTime> apiResponse) throws Exception {
                dispatchResult(callback, apiResponse);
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
        return getRemoteResource().flatMap(new Function<String, SingleSource<? extends ApiResponse<CurrentPlatformTime>>>() {
            @Override
            public SingleSource<? extends ApiResponse<CurrentPlatformTime>> apply(@NonNull String host) throws Exception {
                return getApi(host).getCurrentTime(ServiceUrlProvider.requestClientToken2());
            }
        }).map(new Function<ApiResponse<CurrentPlatformTime>, CurrentPlatformTime>() {
            @Override
            public CurrentPlatformTime apply(ApiResponse<CurrentPlatformTime> apiResponse) throws Exception {
                // Conversion goes through extractData, so failures surface as errors on the
                // returned Single instead of through a callback.
                return extractData(apiResponse);
            }
        });
    }
    
    @SuppressLint("CheckResult")
    @Override
    public Disposable getCapturePicture(final String startTime, final String endTime, final String[] cameraIndexCodes, @SortType final int sort, final int pageNo, final Callback<CapturePictureList> callback) {
        return getRemoteResource().flatMap(new Function<String, SingleSource<ApiResponse<CapturePictureList>>>() {
            @Override
            public SingleSource<ApiResponse<CapturePictureList>> apply(@NonNull String host) throws Exception {
                Map<String, Object> header = new HashMap<>();
                header.put("token", ServiceUrlProvider.requestClientToken2());
                header.put("userId", java.net.URLEncoder.encode(ServiceUrlProvider.getUserIndexCode2(), "UTF-8"));
                // The multi-route ID is parsed as an int. A non-numeric value throws inside
                // flatMap and reaches the error consumer.
                header.put("domainId", Integer.parseInt(ServiceUrlProvider.getMultiRouteId2()));
                
                Map<String, Object> params = new HashMap<>();
                params.put("pageNo", pageNo);
                params.put("pageSize", 50);
                params.put("cameraIndexCodes", cameraIndexCodes);
                params.put("startTime", startTime);
                params.put("endTime", endTime);
                // The scheme of the current service URL is sent so the server can build picture
                // links with the same protocol.
                params.put("netProtocol", ServiceUrlProvider.getScheme2());
                // The sort value must be one of the @SortType constants.
                params.put("sort", sort);
                return getApi(host).searchPictureInfos(header, ApiClient.toJsonBody(params));
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResponse<CapturePictureList>>() {
            @Override
            public void accept(ApiResponse<CapturePictureList> captureResourceListApiResponse) throws Exception {
                dispatchResult(callback, captureResourceListApiResponse);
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
