/*
 * Serves camera region lists and secure video-access keys fetched from a remote host. Region
 * queries go through the shared resource service, and its beans are copied into this package's
 * RegionList by toRegionList. Each key lookup first runs a Diffie-Hellman handshake in
 * negotiateSecuSession, whose token and negotiated session ID become the headers of the follow-up
 * request. The reply's SecuDK header is then unwrapped with the secret computed from the server's
 * public key, and the result decrypts the returned values. The validate-code lookup runs inside a
 * zip with the remote address and a client-token check, so if any step fails, the whole Single
 * fails.
 */
package hik.common.isms.vmslogic.data;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import hik.common.hi.framework.manager.HiError;
import hik.common.hi.framework.manager.HiErrorManager;
import hik.common.isms.corewrapper.ApiException;
import hik.common.isms.corewrapper.api.ApiResponse;
import hik.common.isms.corewrapper.api.ServiceUrlProvider;
import hik.common.isms.corewrapper.net.ApiClient;
import hik.common.isms.irdsservice.IrdsService;
import hik.common.isms.irdsservice.IrdsServices;
import hik.common.isms.irdsservice.ResultCallback;
import hik.common.isms.irdsservice.bean.ResourceType;
import hik.common.isms.security.DHKeyParams;
import hik.common.isms.security.DHSecret;
import hik.common.isms.security.DHUtils;
import hik.common.isms.vmslogic.data.bean.CascadeType;
import hik.common.isms.vmslogic.data.bean.EzvizConfig;
import hik.common.isms.vmslogic.data.bean.EzvizConfigConstant;
import hik.common.isms.vmslogic.data.bean.EzvizValidateCode;
import hik.common.isms.vmslogic.data.bean.NegotiateResult;
import hik.common.isms.vmslogic.data.bean.RegionBean;
import hik.common.isms.vmslogic.data.bean.RegionList;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

import retrofit2.Response;

class CameraResourceRepository extends VmsRemoteVideoDataResource {
    
    /**
     * Obtained once per repository and shared by both region queries; errors from its callbacks
     * are forwarded to the caller unchanged.
     */
    private final IrdsService resourceService = IrdsServices.getService();
    
    @Override
    public void getRootRegions(String key, final Callback<RegionList> callback) {
        // Asks only for camera regions; successful results pass through toRegionList, so a null or
        // empty page reaches the caller as an empty RegionList.
        resourceService.getRootRegion2(ResourceType.CAMERA, new ResultCallback<hik.common.isms.irdsservice.bean.RegionList>() {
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
    public void getRegionsByParent(String parentIndexCode, int page, String key, final Callback<RegionList> callback) {
        // Delegates with ALL, so this overload never narrows by cascade kind.
        getRegionsByParentV140(CascadeType.ALL, parentIndexCode, page, key, callback);
    }
    
    @Override
    public void getRegionsByParentV140(CascadeType cascadeType, String parentIndexCode, int page, String key, final Callback<RegionList> callback) {
        // Starts at ALL, so any value other than NOT_CASCADE or CASCADE, null included, queries
        // every kind; the == checks cannot throw on null.
        hik.common.isms.irdsservice.bean.CascadeType type = hik.common.isms.irdsservice.bean.CascadeType.ALL;
        if (cascadeType == CascadeType.NOT_CASCADE) {
            type = hik.common.isms.irdsservice.bean.CascadeType.NOT_CASCADE;
        } else if (cascadeType == CascadeType.CASCADE) {
            type = hik.common.isms.irdsservice.bean.CascadeType.CASCADE;
        }
        // The page size is fixed at 50 whatever the caller needs; only the page number comes from
        // the caller.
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
        // zip calls apply only after both sources succeed; an error from either one, such as an
        // empty client token, errors the returned Single without running apply.
        return Single.zip(getRemoteResource(), getSessionKey(), new BiFunction<String, SessionKey, String>() {
            @Override
            public String apply(String remoteUrl, SessionKey sessionKey) throws Exception {
                //将约定密钥传给HOST，用于协商服务端的会话密钥
                NegotiateResult negotiateResult = negotiateSecuSession(remoteUrl);
                // The token and session ID from the handshake above authenticate this request, and
                // a fresh handshake runs on every call.
                Map<String, Object> header = new HashMap<>();
                header.put("Token", negotiateResult.getToken());
                header.put("SecuSID", negotiateResult.getNegotiateSecuSID());
                Map<String, Object> params = new HashMap<>();
                params.put("cameraIndexCode", cameraIndexCode);
                Response<ApiResponse<EzvizValidateCode>> c = getApi(remoteUrl).getEzvizSafeWatchKey(header, ApiClient.toJsonBody(params)).execute();
                // A non-success reply becomes an ApiException carrying the server's code and
                // message.
                ApiResponse<EzvizValidateCode> remoteApiResponse = ApiResponse.fromResponse(c);
                if (!remoteApiResponse.isSuccess()) {
                    throw new ApiException(remoteApiResponse.getCodeValue(), remoteApiResponse.getMessage());
                }
                EzvizValidateCode code = unwrapResult(c.body());
                int isEncrypt = code.getIsEncrypt();
                String safeWatchKey = code.getEzvizSafeWatchKey();
                // An isEncrypt of 0 yields an empty string at once; 1 with an empty key raises the
                // need-verifyCode error; any other value falls through to the header check.
                if (isEncrypt == 0) {
                    return "";
                } else if (isEncrypt == 1) {
                    if (TextUtils.isEmpty(safeWatchKey)) {
                        throw new ApiException(63963157, "need verifyCode");
                    }
                }
                // With headers present, the key is treated as encrypted: SecuDK is decrypted with
                // the secret from the server's public key, and that data key with the same IV
                // decrypts the key. Without headers, for example isEncrypt 1 and an empty header
                // set, the key is returned as received.
                Headers headers = c.headers();
                if (headers != null && headers.size() > 0) {
                    String remotePublicKey = negotiateResult.getPublicKey();
                    // Without the server's public key no secret can be derived, so this is
                    // reported as the same need-verifyCode error.
                    if (TextUtils.isEmpty(remotePublicKey)) {
                        throw new ApiException(63963157, "need verifyCode");
                    }
                    String secuDk = headers.get("SecuDK");
                    DHSecret secret = DHUtils.computeSecret(remotePublicKey);
                    byte[] dataKeyBytes = DHUtils.decryptDataKey(secuDk, secret.key, secret.iv);
                    return DHUtils.decrypt(safeWatchKey, dataKeyBytes, secret.iv);
                }
                
                return safeWatchKey;
            }
        });
    }
    
    private Single<SessionKey> getSessionKey() {
        // subscribeOn makes the create block, including the blocking token request, run on the io
        // scheduler.
        return Single.create(new SingleOnSubscribe<SessionKey>() {
            @Override
            public void subscribe(SingleEmitter<SessionKey> emitter) throws Exception {
                // Each subscription builds a fresh key pair, and the client token is requested for
                // the public key followed by p and g.
                DHKeyParams keyParams = createKeyParams();
                String originClientToken = keyParams.publicKey + keyParams.p + keyParams.g;
                String clientToken = ServiceUrlProvider.requestClientTokenFor(originClientToken);
                // An empty token means the request failed; the framework's last error is reported
                // when there is one, and otherwise a fixed 2002 code is used.
                if (TextUtils.isEmpty(clientToken)) {
                    HiError error = HiErrorManager.getLastError();
                    if (error != null) {
                        // The error code's hex digits are re-read as a decimal number, so 0x1234
                        // becomes the code 1234.
                        int code = toDecimalCode(error.getErrorCode());
                        emitter.onError(new ApiException(code, error.getErrorMessage()));
                    } else {
                        emitter.onError(new ApiException(2002, "current not keepLive"));
                    }
                } else {
                    emitter.onSuccess(new SessionKey(clientToken, keyParams));
                }
            }
        }).subscribeOn(Schedulers.io());
    }
    
    private DHKeyParams createKeyParams() {
        // Each call generates a new public key; p and g are set to empty strings.
        String publicKey = DHUtils.generatePublicKey(415);
        DHKeyParams keyParams = new DHKeyParams();
        keyParams.publicKey = publicKey;
        keyParams.p = "";
        keyParams.g = "";
        return keyParams;
    }
    
    /**
     * Runs a fresh handshake, then asks the host for two named config values, an access token and
     * an app key, and decrypts them when the reply carries key headers.
     */
    @Override
    protected EzvizConfig fetchEzvizConfig(String remoteHost) throws IOException {
        //将约定密钥传给HOST，用于协商服务端的会话密钥
        NegotiateResult negotiateResult = negotiateSecuSession(remoteHost);
        
        //请求HOST接口，获取萤石Token和AppKey
        Map<String, Object> header = new HashMap<>();
        header.put("Token", negotiateResult.getToken());
        header.put("SecuSID", negotiateResult.getNegotiateSecuSID());
        // The two names select which config values the host returns in the response body.
        String[] configNames = {"ezviz_token", "ezviz_app_key"};
        Map<String, Object> params = new HashMap<>();
        params.put("configNames", configNames);
        
        Response<ApiResponse<EzvizConfig>> c = getApi(remoteHost).saveEzvizConfigs(header, ApiClient.toJsonBody(params)).execute();
        ApiResponse<EzvizConfig> apiResponse = ApiResponse.fromResponse(c);
        if (!apiResponse.isSuccess()) {
            throw new ApiException(apiResponse.getCodeValue(), apiResponse.getMessage());
        } else {
            EzvizConfig config = unwrapResult(c.body());
            Headers headers = c.headers();
            // Decryption happens only with non-empty headers and a non-null body; otherwise the
            // config is returned exactly as the server sent it.
            if (headers != null && headers.size() > 0 && config != null) {
                String secuDk = headers.get("SecuDK");
                DHSecret secret = DHUtils.computeSecret(negotiateResult.getPublicKey());
                byte[] dataKeyBytes = DHUtils.decryptDataKey(secuDk, secret.key, secret.iv);
                String appKey = DHUtils.decrypt(config.getEzvizAppKey(), dataKeyBytes, secret.iv);
                String acceptToken = DHUtils.decrypt(config.getEzvizToken(), dataKeyBytes, secret.iv);
                // The decrypted values are also written to static fields, shared across the
                // process and overwritten by each successful call, before the returned bean is
                // updated in place.
                EzvizConfigConstant.EZVIZ_APP_KEY = appKey;
                EzvizConfigConstant.EZVIZ_ACESS_TOKEN = acceptToken;
                config.setEzvizAppKey(appKey);
                config.setEzvizToken(acceptToken);
            }
            return config;
        }
    }
    
    /**
     * Steps must run in order: client token, key exchange, then the token for the negotiated
     * session ID; any failure throws, so callers never get a half-filled result.
     */
    private NegotiateResult negotiateSecuSession(String remoteHost) throws IOException {//将约定密钥传给HOST，用于协商服务端的会话密钥
        DHKeyParams keyParams = createKeyParams();
        // A random session ID and random data-key bytes are made per call, so no two handshakes
        // share them.
        String secuSid = DHUtils.generateRandomString();
        byte[] dataKeyBytes = DHUtils.generateRandomString().getBytes();
        String originClientToken = secuSid + keyParams.publicKey + keyParams.p + keyParams.g;
        // The client token is bound to the session ID followed by the public key, p and g.
        String clientToken = requestToken(originClientToken);
        if (TextUtils.isEmpty(clientToken)) {
            HiError error = HiErrorManager.getLastError();
            if (error != null) {
                int code = toDecimalCode(error.getErrorCode());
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
        // These parameters are sent as fixed values alongside the key material.
        params.put("AES-supports", "AES256/CBC/PKCS5Padding");
        params.put("CurveType", "1");
        Response<ApiResponse<NegotiateResult>> c = getApi(remoteHost).getDataKey(clientToken, ApiClient.toJsonBody(params)).execute();
        ApiResponse<NegotiateResult> apiResponse = ApiResponse.fromResponse(c);
        
        if (!apiResponse.isSuccess()) {
            throw new ApiException(apiResponse.getCodeValue(), apiResponse.getMessage());
        }
        String negotiateSecuSID = "";
        Headers headers = c.headers();
        // The server's session ID comes only from the response header; missing or empty headers
        // throw 2002 even when the body succeeded.
        if (headers != null && headers.size() > 0) {
            negotiateSecuSID = headers.get("SecuSID");
        }
        if (TextUtils.isEmpty(negotiateSecuSID)) {
            throw new ApiException(2002, "SecuSID is null");
        }
        NegotiateResult result = unwrapResult(c.body());
        //通过服务端公钥和DH质数，计算会话密钥DataKey
        DHSecret secret = DHUtils.computeSecret(result.getPublicKey());
        // The local random data key is encrypted with the derived secret and IV, and the result is
        // stored on the returned result.
        String dataKey = DHUtils.encryptDataKey(dataKeyBytes, secret.key, secret.iv);
        // A second token is requested for the negotiated session ID, and callers send it as the
        // Token header.
        String token = requestToken(negotiateSecuSID);
        result.setEncryptDataKey(dataKey);
        result.setNegotiateSecuSID(negotiateSecuSID);
        result.setToken(token);
        return result;
    }
    
    private RegionList toRegionList(hik.common.isms.irdsservice.bean.RegionList list) {
        // A null result, a null list or an empty list all yield a new RegionList with no page
        // number, size or total set.
        if (list != null && list.getList() != null && !list.getList().isEmpty()) {
            RegionList regionList = new RegionList();
            regionList.setPageNo(list.getPageNo());
            regionList.setPageSize(list.getPageSize());
            regionList.setTotal(list.getTotal());
            List<RegionBean> arrayList = new ArrayList<>();
            // Fields are copied one by one, with sort becoming order and cascade type becoming
            // isCascade.
            for (hik.common.isms.irdsservice.bean.RegionBean temp : list.getList()) {
                RegionBean regionBean = new RegionBean();
                regionBean.setName(temp.getName());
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
}
