/*
 * Signs a user in to a remote user-management service and then loads what the session needs, over
 * Retrofit-style calls run with RxJava on the io scheduler and reported back on the Android main
 * thread. Each request builds a base URL from a stored protocol, the service address and the port.
 * Several requests switch between https and http once on failure and keep the new protocol for
 * later calls. A successful login checks the returned routing fields and stores the account in
 * HiCoreServerClient. Password logins then fetch system menus, permission menus and products and
 * start keep-alive in parallel. Error codes from the server are turned into the matching
 * LoginCallback call.
 */
package hik.common.isms.upmservice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.altelor.GLog;

import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.core.server.client.main.entity.HiAccount;
import hik.common.hi.framework.manager.HiMenuManager;
import hik.common.hi.framework.manager.HiModuleManager;
import hik.common.isms.corewrapper.ApiException;
import hik.common.isms.corewrapper.ISMSErrorConsumer;
import hik.common.isms.corewrapper.api.ApiResponse;
import hik.common.isms.corewrapper.net.ApiClient;
import hik.common.isms.upmservice.util.CryptoUtil;
import hik.common.isms.upmservice.util.PasswordStrength;
import hik.common.isms.upmservice.bean.EncryptParam;
import hik.common.isms.upmservice.bean.LoginInfo;
import hik.common.isms.upmservice.bean.PlatformMenusList;
import hik.common.isms.upmservice.bean.UPMVerifyCode;
import hik.common.isms.upmservice.bean.UserAttr;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.MaybeSource;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * Keeps two pieces of state between calls: the captcha id from the last image request and the
 * system menus from the last full login. Every public method starts its own Rx chain and drops the
 * Disposable, so nothing here cancels a request once it has started.
 */
final class RemoteUPMDataSource implements UPMDataSource {

    /**
     * Tag used for every GLog and Log call in this class.
     */
    private static final String TAG = "RemoteUPMDataSource";

    /**
     * Set only by getVerifyCode and read by loginWithPassword when a captcha value is given, so
     * the image must be requested before a login that sends its code. If no image was ever
     * fetched, the login sends null as verifyCodeId.
     */
    private String verifyCodeId;
    /**
     * Written on an io thread by loadSystemMenus during a password or ticket login and returned as
     * is by getSystemManageMenuList. It stays null until such a login has finished loading menus.
     */
    private List<String> systemManageMenus;

    /**
     * Saves the protocol that the next request will start with. apply() writes to disk in the
     * background, but the in-memory value changes at once, so a following getProtocol call already
     * sees it.
     */
    private void saveProtocol(String protocol) {
        SharedPreferences preferences
                = HiModuleManager.getInstance().getApplicationContext()
                .getSharedPreferences("ISUPM_SERVICE_SP_DATA", Context.MODE_PRIVATE);
        preferences.edit().putString("UPM_NET_PROTOCOL", protocol).apply();
    }

    /**
     * Reads the protocol that every base URL starts with. It falls back to "https" when nothing
     * has been saved yet, so the first attempt on a new install always uses https.
     */
    private String getProtocol() {
        SharedPreferences preferences
                = HiModuleManager.getInstance().getApplicationContext()
                .getSharedPreferences("ISUPM_SERVICE_SP_DATA", Context.MODE_PRIVATE);
        return preferences.getString("UPM_NET_PROTOCOL", "https");
    }

    /**
     * Turns a response into its data or an exception. ApiException is thrown without a throws
     * clause, so it is unchecked. Inside Maybe.create or Single.create it ends the stream with
     * onError, and the ISMSErrorConsumer receives it.
     */
    private static <T> T unwrapResponse(ApiResponse<T> response) {
        if (!response.isSuccess()) {
            throw new ApiException(response.getCodeValue(), response.getMessage());
        }
        return response.getData();
    }

    /**
     * 验证是否多路由未配置或者配置错误
     *
     * @param loginInfo 用户信息
     * @return true:成功 false:失败
     */
    private boolean isLoginInfoValid(LoginInfo loginInfo) {
        // A login counts as usable only when the CAS address and the core address are both
        // non-empty and the route id is not -1. Every success path checks this before saving the
        // account. On failure it emits the routing error instead of the LoginInfo.
        return !TextUtils.isEmpty(loginInfo.getCasAddr())
                && !TextUtils.isEmpty(loginInfo.getCoreAddr())
                && loginInfo.getMultiRouteId() != -1;
    }

    private String buildBaseUrl(String protocol, String serviceAddress, String servicePort) {
        return MessageFormat.format("{0}://{1}:{2}/isupm/", protocol, serviceAddress, servicePort);
    }

    /**
     * Copies the login result into a new HiAccount and makes it the current account of
     * HiCoreServerClient. getAppPermissionMenuList and modifyPassword read their user and platform
     * address back from it. The login address becomes the platform address, so callers must call
     * setLoginAddress before this.
     */
    private void saveAccount(LoginInfo loginInfo) {
        HiAccount account = new HiAccount();
        account.setPlatformAddress(loginInfo.getLoginAddress());
        account.setAccountName(loginInfo.getUserId());
        account.setUserIndexCode(loginInfo.getUserId());
        account.setCTGT(loginInfo.getCTGT());
        account.setCasAddress(loginInfo.getCasAddr());
        account.setCoreAddress(loginInfo.getCoreAddr());
        // Appending "" turns the int route id into the string that HiAccount stores, for example 2
        // becomes "2".
        account.setMultiRouteId(loginInfo.getMultiRouteId() + "");
        account.setPersonId(loginInfo.getPersonId());
        account.setPersonName(loginInfo.getPersonName());
        HiCoreServerClient.getInstance().setAccountInfo(account);
    }

    /**
     * Looks up the service interface bound to the given base URL. The result is used at once with
     * a blocking execute(), which is why callers run on a worker thread.
     */
    @WorkerThread
    private UPMApiService createService(String serviceAddress) {
        return ApiClient.getInstance().getService(UPMApiService.class, serviceAddress);
    }

    /**
     * Requests a client token through HiCoreServerClient for the menu and password calls that need
     * one in their header. The call blocks, so it belongs on a worker thread.
     */
    @WorkerThread
    private String getClientToken() {
        return HiCoreServerClient.getInstance().requestClientToken(false, true);
    }

    /**
     * Fetches the salt, vCode and codeId that the SHA-256 and AES password schemes need. It blocks
     * on execute(). An IOException passes to the caller, and a non-success response becomes an
     * ApiException through unwrapResponse.
     */
    @WorkerThread
    private EncryptParam fetchEncryptParam(String serviceAddress, String userName) throws IOException {
        ApiResponse<EncryptParam> encryptParamResponse
                = ApiResponse.fromResponse(createService(serviceAddress).getEncryptParam(userName).execute());
        return unwrapResponse(encryptParamResponse);
    }

    /**
     * Requests the menu keys of one type for a user. The login flow asks for type "1" for system
     * menus and type "3" for permission menus. The result is never null: a null body or an empty
     * menu list both give an empty list.
     */
    @WorkerThread
    private List<String> fetchMenus(String serviceAddress, String userId, String componentId, String type) throws IOException {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("type", type);
        // componentId is only sent when non-empty. Every caller passes null, so the request always
        // carries just userId and type.
        if (!TextUtils.isEmpty(componentId)) {
            params.put("componentId", componentId);
        }
        ApiResponse<PlatformMenusList> listApiResponse
                = ApiResponse.fromResponse(createService(serviceAddress)
                .getMenusList(getClientToken(), params).execute());
        // A non-success response throws here, so the null check below only covers a successful
        // response without data.
        PlatformMenusList platformMenusList = unwrapResponse(listApiResponse);
        if (null != platformMenusList && !platformMenusList.getMenus().isEmpty()) {
            return platformMenusList.getMenus();
        } else {
            return Collections.emptyList();
        }
    }


    /**
     * 以密码的方式登录
     *
     * @param userName         用户名
     * @param password         密码
     * @param verifyCode       验证码
     * @param rememberPassword 是否记住密码
     * @param serviceAddress   用户域ip
     * @param servicePort      用户域端口
     * @return LoginInfo
     */
    private Maybe<LoginInfo> loginWithPassword(String userName, String password,
                                               String verifyCode, boolean rememberPassword,
                                               String serviceAddress, String servicePort) {
        // Runs the whole password login when subscribed, on an io thread. It reads the user type,
        // encrypts the password by the matching scheme, posts the login and emits the LoginInfo. A
        // failed login ends with an ApiException that carries errorInfoMap for dispatchLoginError.
        return Maybe.create(new MaybeOnSubscribe<LoginInfo>() {
            @Override
            public void subscribe(MaybeEmitter<LoginInfo> emitter) throws Exception {
                // The protocol saved by the last request is tried first, so once a switch has
                // happened, later logins start with the protocol that last worked.
                String protocol = getProtocol();
                String serverBaseUrl = buildBaseUrl(protocol, serviceAddress, servicePort);
                ApiResponse<UserAttr> userTypeResponse = null;
                // An IOException here is only logged and leaves the response null. That lets the
                // protocol retry below run for network errors as well as for error responses.
                try {
                    userTypeResponse = ApiResponse.fromResponse(createService(serverBaseUrl).getUserType(userName).execute());
                } catch (IOException e) {
                    GLog.e(TAG, e.getMessage());
                }
                // A single retry with the other protocol. The switch is saved before the retry, so
                // it stays even if the retry fails. Example: saved "https" fails, "http" is saved
                // and tried. An IOException from the retry is not caught and ends the Maybe with
                // onError.
                if (userTypeResponse == null || userTypeResponse.isFailed()) {
                    //网络请求失败或者返回错误，尝试更换协议请求
                    protocol = TextUtils.equals(protocol, "https") ? "http" : "https";
                    saveProtocol(protocol);
                    serverBaseUrl = buildBaseUrl(protocol, serviceAddress, servicePort);
                    GLog.e(TAG, "Network request failed, change protocol retry!");
                    userTypeResponse = ApiResponse.fromResponse(createService(serverBaseUrl).getUserType(userName).execute());

                }
                // From here on serverBaseUrl holds the protocol that answered. The captcha, login
                // and stored login address all use it.
                UserAttr userAttr = unwrapResponse(userTypeResponse);
                String passwordEncrypt = "";
                String codeId = "";
                // userType 1 encrypts with the public key sent in the user-type response and needs
                // no extra request. Any type other than 1 or 0 leaves the password as an empty
                // string.
                if (userAttr.getUserType() == 1) {//公钥加密
                    passwordEncrypt = CryptoUtil.encryptWithPublicKey(userAttr.getPublicKey(), password);
                } else if (userAttr.getUserType() == 0) {//sha256加密
                    EncryptParam encryptParam = fetchEncryptParam(serverBaseUrl, userName);
                    if (null != encryptParam) {
                        String cipherText = encryptParam.getSalt();
                        String vCode = encryptParam.getVCode();
                        // The hash is built as sha256Hex(sha256Hex(password + salt) + vCode). For
                        // example, password "p", salt "s" and vCode "v" hash "ps" first. The hex
                        // result then gets "v" appended and is hashed again. codeId ties this hash
                        // to the vCode the server gave out.
                        passwordEncrypt = CryptoUtil.sha256Hex(CryptoUtil.sha256Hex(password + cipherText) + vCode);
                        codeId = encryptParam.getCodeId();
                    }
                }

                // codeId is sent only for type 0. If encryptParam was null it stays "", and the
                // password also stays "".
                Map<String, Object> paramsMap = new HashMap<>();
                if (userAttr.getUserType() == 0) {
                    paramsMap.put("codeId", codeId);
                }
                // The captcha pair is sent only when the user typed a code. verifyCodeId comes
                // from the last getVerifyCode call, not from this request.
                if (!TextUtils.isEmpty(verifyCode)) {
                    paramsMap.put("verifyCodeId", verifyCodeId);
                    paramsMap.put("verifyCodeValue", verifyCode);
                }
                // The device id is the MAC address with colons replaced by hyphens, for example
                // "ab:cd" becomes "ab-cd". The same value is sent as both deviceIdentify and
                // clientMAC.
                String deviceId = DeviceUtils.getMacAddress().replace(":", "-");
                paramsMap.put("userName", userName);
                paramsMap.put("password", passwordEncrypt);
                paramsMap.put("serviceAddress", serviceAddress);
                paramsMap.put("servicePort", servicePort);
                paramsMap.put("rememberPassword", rememberPassword ? 1 : 0);
                paramsMap.put("authType", userAttr.getUserType());
                paramsMap.put("deviceIdentify", deviceId);
                paramsMap.put("clientMAC", deviceId);
                // getIPAddress(true) asks for the IPv4 address of the device.
                String clientIP = NetworkUtils.getIPAddress(true);
                paramsMap.put("clientIP", clientIP);
                // The login result is checked with isSuccess rather than through unwrapResponse,
                // because a failed login still has to expose its data for the error details below.
                RequestBody requestBody = ApiClient.toJsonBody(paramsMap);
                ApiResponse<LoginInfo> loginResponse = ApiResponse.fromResponse(createService(serverBaseUrl).clientLogin(requestBody).execute());
                // On success the result is passed through unwrapResponse only to get its data,
                // since success was already checked.
                if (loginResponse.isSuccess()) {
                    LoginInfo loginInfo = unwrapResponse(loginResponse);
                    // A successful login with incomplete routing is still reported as an error
                    // with the routing error code. The account is not saved in that case.
                    if (!isLoginInfoValid(loginInfo)) {
                        emitter.onError(new ApiException(112201761, "Multi line unconfigured or configured error"));
                        return;
                    }
                    // The stored login address is the full base URL, protocol included. Later menu
                    // calls pass it straight to createService.
                    loginInfo.setLoginAddress(serverBaseUrl);
                    saveAccount(loginInfo);
                    emitter.onSuccess(loginInfo);
                } else {
                    // On failure errorInfoMap carries the server's lockout and captcha details.
                    // dispatchLoginError reads them again by key, so the keys here must match the
                    // ones read there.
                    Map<String, Object> errorInfoMap = new HashMap<>();
                    // For these two codes the account from the error data is still saved.
                    // modifyPassword reads its user name and index code from the stored account,
                    // so this gives it an account to use. The routing check is not applied here.
                    if (loginResponse.getCodeValue() == 112201754
                            || loginResponse.getCodeValue() == 112201743) {
                        LoginInfo errorLoginInfo = loginResponse.getData();
                        if (errorLoginInfo != null) {
                            errorLoginInfo.setLoginAddress(serverBaseUrl);
                            saveAccount(errorLoginInfo);
                        }
                    }

                    // This branch is reached only when isSuccess is false, and it reads the data
                    // only when isFailed is also false. The code treats these as two separate
                    // states: a failed response brings no details, while an unsuccessful one may
                    // carry LoginInfo.
                    if (!loginResponse.isFailed()) {
                        LoginInfo errorLoginInfo = loginResponse.getData();
                        if (errorLoginInfo != null) {
                            errorInfoMap.put("modifyPswId", errorLoginInfo.getModifyPswId());
                            errorInfoMap.put("globalPswStrength", errorLoginInfo.getGlobalPswStrength());
                            errorInfoMap.put("verifyCodeThreshold", errorLoginInfo.getVerifyCodeThreshold());
                            errorInfoMap.put("loginFailTimes", errorLoginInfo.getLoginFailTimes());
                            errorInfoMap.put("numToLock", errorLoginInfo.getNumToLock());
                            errorInfoMap.put("timeToUnlock", errorLoginInfo.getTimeToUnlock());
                        }
                    }
                    // The map is always passed, possibly empty. dispatchLoginError decides from
                    // the code which keys it expects to find.
                    emitter.onError(new ApiException(loginResponse.getCodeValue(), loginResponse.getMessage(), errorInfoMap));
                }
            }
        }).subscribeOn(Schedulers.io());
    }


    /**
     * 以ticket的方式进行登录
     *
     * @param userName        用户名
     * @param ticket          ticket
     * @param serviceAddress 用户域ip
     * @param servicePort    用户域端口
     * @return LoginInfo
     */
    private Maybe<LoginInfo> loginWithTicket(String userName, String ticket, String serviceAddress, String servicePort) {
        // Signs in with a ticket instead of a password. There is no protocol retry, so the saved
        // protocol must already work. An IOException from execute() ends the Maybe with onError.
        return Maybe.create(new MaybeOnSubscribe<LoginInfo>() {
            @Override
            public void subscribe(MaybeEmitter<LoginInfo> emitter) throws Exception {
                String protocol = getProtocol();
                String serverBaseUrl = buildBaseUrl(protocol, serviceAddress, servicePort);
                Map<String, Object> paramsMap = new HashMap<>();
                String deviceId = DeviceUtils.getMacAddress().replace(":", "-");
                paramsMap.put("userName", userName);
                paramsMap.put("autoLoginTicket", ticket);
                paramsMap.put("serviceAddress", serviceAddress);
                paramsMap.put("servicePort", servicePort);
                paramsMap.put("deviceIdentify", deviceId);
                paramsMap.put("clientMAC", deviceId);
                String clientIP = NetworkUtils.getIPAddress(true);
                paramsMap.put("clientIP", clientIP);
                RequestBody requestBody = ApiClient.toJsonBody(paramsMap);
                // Calls autoLogin. On success the same routing check, login address and account
                // save as the password path are applied.
                ApiResponse<LoginInfo> autoLoginResponse = ApiResponse.fromResponse(createService(serverBaseUrl).autoLogin(requestBody).execute());
                if (autoLoginResponse.isSuccess()) {
                    LoginInfo loginInfo = unwrapResponse(autoLoginResponse);
                    if (!isLoginInfoValid(loginInfo)) {
                        emitter.onError(new ApiException(112201761, "Multi line unconfigured or configured error"));
                        return;
                    }
                    loginInfo.setLoginAddress(serverBaseUrl);
                    saveAccount(loginInfo);
                    emitter.onSuccess(loginInfo);
                } else {
                    Map<String, Object> errorInfoMap = new HashMap<>();
                    // A ticket failure only fills modifyPswId and globalPswStrength. Lockout codes
                    // that reach dispatchLoginError through autoLogin find no numToLock,
                    // timeToUnlock or captcha keys in the map.
                    if (!autoLoginResponse.isFailed()) {
                        LoginInfo errorLoginInfo = autoLoginResponse.getData();
                        if (errorLoginInfo != null) {
                            errorInfoMap.put("modifyPswId", errorLoginInfo.getModifyPswId());
                            errorInfoMap.put("globalPswStrength", errorLoginInfo.getGlobalPswStrength());
                        }
                    }
                    emitter.onError(new ApiException(autoLoginResponse.getCodeValue(), autoLoginResponse.getMessage(), errorInfoMap));
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Wraps the blocking product query from HiCoreServerClient so it can take part in the zip of
     * completeLogin. It always emits true, or ends in an error if the query throws.
     */
    private Maybe<Boolean> queryProducts2() {
        return Maybe.create(new MaybeOnSubscribe<Boolean>() {
            @Override
            public void subscribe(MaybeEmitter<Boolean> emitter) throws Exception {
                HiCoreServerClient.getInstance().queryProducts();
                emitter.onSuccess(true);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Wraps the blocking startKeepAlive call for completeLogin. It runs on its own io thread, in
     * parallel with the menu and product requests.
     */
    private Maybe<Boolean> startKeepAlive2() {
        return Maybe.create(new MaybeOnSubscribe<Boolean>() {
            @Override
            public void subscribe(MaybeEmitter<Boolean> emitter) throws Exception {
                HiCoreServerClient.getInstance().startKeepAlive();
                emitter.onSuccess(true);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Loads type "3" menus for the user just logged in and applies them to HiMenuManager. Going by
     * the method's name, the keys filter and order the app's menus.
     */
    private Maybe<Boolean> loadPermissionMenus(LoginInfo loginInfo) {
        return Maybe.create(new MaybeOnSubscribe<Boolean>() {
            @Override
            public void subscribe(MaybeEmitter<Boolean> emitter) throws Exception {
                // Uses the login address saved on the LoginInfo. That is why loginWithPassword and
                // loginWithTicket set it before the flatMap reaches completeLogin.
                List<String> strings = fetchMenus(loginInfo.getLoginAddress(), loginInfo.getUserId(),
                        null, "3");
                HiMenuManager.getInstance().filterMenusWithOrderedMenuKeys(strings);
                emitter.onSuccess(true);
            }
        }).subscribeOn(Schedulers.io());
    }


    /**
     * Loads type "1" menus and keeps them in systemManageMenus for getSystemManageMenuList. The
     * emitted true only tells completeLogin that the step ended.
     */
    private Maybe<Boolean> loadSystemMenus(LoginInfo loginInfo) {
        return Maybe.create(new MaybeOnSubscribe<Boolean>() {
            @Override
            public void subscribe(MaybeEmitter<Boolean> emitter) throws Exception {
                systemManageMenus = fetchMenus(loginInfo.getLoginAddress(),
                        loginInfo.getUserId(), null, "1");
                emitter.onSuccess(true);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Subscribes to the four steps at once. Each has its own subscribeOn(io), so they run in
     * parallel. The zip emits only after all four emit. An error in any of them fails the login,
     * so the account may already be saved while the login is reported as failed.
     */
    private Maybe<LoginInfo> completeLogin(LoginInfo loginInfo) {
        // combineLoginInfo returns the incoming loginInfo unchanged, so the zip only serves to
        // wait for the four steps. Its flag values are ignored.
        return Maybe.zip(loadSystemMenus(loginInfo), queryProducts2(), loadPermissionMenus(loginInfo),
                startKeepAlive2(), (systemMenusOK, queryProductOK, loadPermissionOK, startKeepAliveOK) ->
                        combineLoginInfo(loginInfo, systemMenusOK, queryProductOK, loadPermissionOK, startKeepAliveOK));
    }

    /**
     * Returns the list from the last completed login's loadSystemMenus, or null if no login has
     * completed here yet.
     */
    @Override
    public List<String> getSystemManageMenuList() {
        return systemManageMenus;
    }

    /**
     * Gets permission menus for the stored account without logging in again. The callback runs on
     * the main thread, except for the no-account case below.
     */
    @SuppressLint("CheckResult")
    @Override
    public void getAppPermissionMenuList(@NonNull final UPMDataSource.ResultCallback<List<String>> callback) {
        // With no stored account the callback gets an empty list right away, on the caller's
        // thread, and no request is made.
        HiAccount account = HiCoreServerClient.getInstance().getAccountInfo();
        if (null == account) {
            callback.onSuccess(Collections.emptyList());
            return;
        }

        // The account is read once before the chain starts, so a later login during the request
        // does not change which user is queried.
        Maybe.create(new MaybeOnSubscribe<List<String>>() {
            @Override
            public void subscribe(MaybeEmitter<List<String>> emitter) throws Exception {
                String platformAddress = account.getPlatformAddress();
                String userIndexCode = account.getUserIndexCode();
                // An account without a platform address or index code gives an empty list instead
                // of a request to an unusable URL.
                if (TextUtils.isEmpty(platformAddress) || TextUtils.isEmpty(userIndexCode)) {
                    emitter.onSuccess(Collections.emptyList());
                } else {
                    emitter.onSuccess(fetchMenus(account.getPlatformAddress(),
                            account.getUserIndexCode(), null, "3"));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The cast matches what the chain emits, which is always a List<String>.
                        handleMenus((List<String>) o);
                    }

                    public void handleMenus(List<String> list) throws Exception {
                        callback.onSuccess(list);
                    }
                }, new ISMSErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // super.accept is given the throwable first. The inherited error, read on
                        // the next line, is used only after that call.
                        super.accept(throwable);
                        callback.onError(error.getErrorCode(), error.getMessage());
                    }
                });
    }

    /**
     * Signs in with a phone number and an SMS code. Unlike login, it does not run completeLogin:
     * no menus or products are loaded, and keep-alive is started directly once the account is
     * saved.
     */
    @SuppressLint("CheckResult")
    @Override
    public void loginByPhone(@NonNull String captchaId, @NonNull String captcha,
                             @NonNull String serviceAddress, @NonNull String servicePort,
                             LoginCallback callback) {
        // The protocol retry works as in loginWithPassword. Here requestPhoneLogin turns an
        // IOException into null, so even the retry cannot throw it.
        Maybe.create(new MaybeOnSubscribe<LoginInfo>() {
            @Override
            public void subscribe(MaybeEmitter<LoginInfo> emitter) throws Exception {
                String protocol = getProtocol();
                String serverBaseUrl = buildBaseUrl(protocol, serviceAddress, servicePort);

                // captchaId is sent as the phone number, going by the phoneNo key that
                // requestPhoneLogin puts it under.
                ApiResponse<LoginInfo> loginInfoApiResponse
                        = requestPhoneLogin(serverBaseUrl, serviceAddress, servicePort, captchaId, captcha);
                // Null means a network error and isFailed means an error response. Both lead to
                // one retry with the other protocol, which is saved first.
                if (loginInfoApiResponse == null || loginInfoApiResponse.isFailed()) {
                    //网络请求失败或者返回错误，尝试更换协议请求
                    protocol = TextUtils.equals(protocol, "https") ? "http" : "https";
                    saveProtocol(protocol);
                    GLog.e(TAG, "getCaptcha HTTPS request failed and changed to HTTP request!");
                    serverBaseUrl = buildBaseUrl(protocol, serviceAddress, servicePort);
                    loginInfoApiResponse = requestPhoneLogin(serverBaseUrl, serviceAddress, servicePort, captchaId, captcha);
                }

                // If the retry also hit a network error the response is still null, and the else
                // branch reports it with code 404.
                if (loginInfoApiResponse != null) {
                    LoginInfo data = unwrapResponse(loginInfoApiResponse);
                    // A successful response without data is turned into an error, because the
                    // checks below need a LoginInfo.
                    if (data == null) {
                        throw new ApiException("loginInfo is null");
                    }
                    // This is the same routing check as the other logins. An invalid result saves
                    // no account and starts no keep-alive.
                    if (!isLoginInfoValid(data)) {
                        emitter.onError(new ApiException(112201761, "Multi line unconfigured or configured error"));
                        return;
                    }
                    data.setLoginAddress(serverBaseUrl);
                    saveAccount(data);
                    // Keep-alive is started here only after the account is stored, since
                    // completeLogin is not used on this path.
                    HiCoreServerClient.getInstance().startKeepAlive();
                    emitter.onSuccess(data);
                } else {
                    throw new ApiException(404, "Response is empty");
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleLogin((LoginInfo) o);
                    }

                    public void handleLogin(LoginInfo loginInfo) throws Exception {
                        GLog.d(TAG, "login success");
                        // Passes the auto-login ticket from the response and -1 as the second
                        // argument. The password login passes the user type there instead.
                        callback.onSignedIn(loginInfo.getAutoLoginTicket(), -1);
                    }
                }, new ISMSErrorConsumer() {
                    // Every failure becomes onSignInFailed with false, 0 and 0. dispatchLoginError
                    // is not used on this path.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        GLog.e(TAG, "login failed:" + error.getMessage());
                        callback.onSignInFailed(error.getErrorCode(), error.getMessage(),
                                false, 0, 0);
                    }
                });
    }

    /**
     * Posts one SMS-code login to the given base URL. It returns null on an IOException, so the
     * caller can tell a network error from a server error and retry.
     */
    private ApiResponse<LoginInfo> requestPhoneLogin(String serverBaseUrl, String serviceAddress,
                                                     String servicePort, String captchaId, String captcha) {
        ApiResponse<LoginInfo> loginInfoApiResponse = null;
        Map<String, Object> paramsMap = new HashMap<>();
        // The device id is the MAC address with colons replaced by hyphens, as in the other
        // logins.
        String deviceId = DeviceUtils.getMacAddress().replace(":", "-");
        // The language is fixed to "zh_CN" in every SMS login request.
        paramsMap.put("multiLanguage", "zh_CN");
        paramsMap.put("serviceAddress", serviceAddress);
        paramsMap.put("servicePort", servicePort);
        paramsMap.put("phoneNo", captchaId);
        paramsMap.put("smsVerifyCode", captcha);
        paramsMap.put("deviceIdentify", deviceId);
        paramsMap.put("clientMAC", deviceId);
        String clientIP = NetworkUtils.getIPAddress(true);
        paramsMap.put("clientIP", clientIP);
        RequestBody requestBody = ApiClient.toJsonBody(paramsMap);
        try {
            // An error response is returned as is, so the caller checks isFailed and
            // unwrapResponse.
            loginInfoApiResponse = ApiResponse.fromResponse(createService(serverBaseUrl).smsVerifyCodeLogin(requestBody).execute());
        } catch (IOException e) {
            GLog.e(TAG, e.getMessage());
        }
        return loginInfoApiResponse;
    }


    /**
     * 以密码的方式进行登录
     *
     * @param userName         用户名
     * @param password         密码
     * @param verifyCodeValue  验证码
     * @param rememberPassword 是否记住密码
     * @param serviceAddress   用户域ip
     * @param servicePort      用户域端口
     */
    @SuppressLint("CheckResult")
    @Override
    public void login(@NonNull String userName, @NonNull String password, @Nullable String verifyCodeValue,
                      boolean rememberPassword, @NonNull String serviceAddress, @NonNull String servicePort,
                      @NonNull LoginCallback callback) {
        // Runs the password login, then completeLogin with its result. The callback only hears of
        // success after menus, products and keep-alive have all finished.
        loginWithPassword(userName, password, verifyCodeValue, rememberPassword, serviceAddress, servicePort)
                .flatMap(new Function<LoginInfo, MaybeSource<LoginInfo>>() {
                    @Override
                    public MaybeSource<LoginInfo> apply(LoginInfo loginInfo) throws Exception {
                        return completeLogin(loginInfo);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleLogin((LoginInfo) o);
                    }

                    public void handleLogin(LoginInfo loginInfo) throws Exception {
                        // The password path is the only one that passes the real user type and the
                        // auto-login ticket to onSignedIn.
                        callback.onSignedIn(loginInfo.getAutoLoginTicket(), loginInfo.getUserType());
                    }

                }, new ISMSErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        // getErrorInfoMap carries the map built in loginWithPassword, so
                        // dispatchLoginError can read lockout and captcha details by error code.
                        dispatchLoginError(error.getErrorCode(), error.getMessage(),
                                error.getErrorInfoMap(), callback);
                    }
                });
    }

    /**
     * Signs in again with a saved ticket and an endUserType through autoLoginV2. Like
     * loginByPhone, it starts keep-alive directly and does not load menus or products. There is no
     * protocol retry.
     */
    @SuppressLint("CheckResult")
    @Override
    public void autoLoginByPhone(@NonNull String userName, int endUserType, @NonNull String ticket,
                                 @NonNull String serviceAddress, @NonNull String servicePort,
                                 LoginCallback callback) {
        Maybe.create(new MaybeOnSubscribe<LoginInfo>() {
            @Override
            public void subscribe(MaybeEmitter<LoginInfo> emitter) throws Exception {
                String protocol = getProtocol();
                String serverBaseUrl = buildBaseUrl(protocol, serviceAddress, servicePort);
                Map<String, Object> paramsMap = new HashMap<>();
                String deviceId = DeviceUtils.getMacAddress().replace(":", "-");
                paramsMap.put("userName", userName);
                paramsMap.put("autoLoginTicket", ticket);
                paramsMap.put("serviceAddress", serviceAddress);
                paramsMap.put("servicePort", servicePort);
                // endUserType is sent only on this path. autoLogin uses the older autoLogin
                // request without it.
                paramsMap.put("endUserType", endUserType);
                paramsMap.put("deviceIdentify", deviceId);
                paramsMap.put("clientMAC", deviceId);
                String clientIP = NetworkUtils.getIPAddress(true);
                paramsMap.put("clientIP", clientIP);
                RequestBody requestBody = ApiClient.toJsonBody(paramsMap);
                // An IOException from execute() is not caught and ends the Maybe with onError. A
                // non-success response throws on the next line.
                ApiResponse<LoginInfo> autoLoginResponse = ApiResponse.fromResponse(createService(serverBaseUrl).autoLoginV2(requestBody).execute());
                // unwrapResponse throws on any non-success response, so no error details reach the
                // callback beyond code and message.
                LoginInfo loginInfo = unwrapResponse(autoLoginResponse);
                if (loginInfo == null) {
                    throw new ApiException("loginInfo is null");
                }

                if (!isLoginInfoValid(loginInfo)) {
                    emitter.onError(new ApiException(112201761, "Multi line unconfigured or configured error"));
                    return;
                }
                loginInfo.setLoginAddress(serverBaseUrl);
                saveAccount(loginInfo);
                // Keep-alive is started only after the account is saved and the routing check has
                // passed.
                HiCoreServerClient.getInstance().startKeepAlive();
                emitter.onSuccess(loginInfo);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleLogin((LoginInfo) o);
                    }

                    public void handleLogin(LoginInfo loginInfo) throws Exception {
                        // No ticket is passed back. The caller already holds the ticket it used.
                        callback.onSignedIn(null, -1);
                    }

                }, new ISMSErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        callback.onSignInFailed(error.getErrorCode(), error.getMessage(), false, 0, 0);
                    }
                });
    }

    /**
     * Signs in again with a ticket, then runs completeLogin like the password login. Errors go
     * through dispatchLoginError, but only modifyPswId and globalPswStrength can be in the map.
     */
    @SuppressLint("CheckResult")
    @Override
    public void autoLogin(@NonNull String userName, @NonNull String ticket, @NonNull String serviceAddress,
                          @NonNull String servicePort, @NonNull LoginCallback callback) {
        // loginWithTicket runs on io. completeLogin adds its own io threads, and observeOn moves
        // the result to the main thread.
        loginWithTicket(userName, ticket, serviceAddress, servicePort)
                .flatMap(new Function<LoginInfo, MaybeSource<LoginInfo>>() {
                    @Override
                    public MaybeSource<LoginInfo> apply(LoginInfo loginInfo) throws Exception {
                        return completeLogin(loginInfo);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleLogin((LoginInfo) o);
                    }

                    public void handleLogin(LoginInfo loginInfo) throws Exception {
                        // The success callback gets neither the ticket nor the user type, only
                        // null and -1.
                        callback.onSignedIn(null, -1);
                    }

                }, new ISMSErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        dispatchLoginError(error.getErrorCode(), error.getMessage(),
                                error.getErrorInfoMap(), callback);
                    }
                });
    }

    /**
     * 获取短信验证码
     *
     * @param captchaId     手机号码
     * @param serviceAddress 用户域ip
     * @param servicePort    用户域端口号
     * @param callback       回调
     */
    @SuppressLint("CheckResult")
    @Override
    public void getSmsVerifyCode(@NonNull String captchaId, @NonNull String serviceAddress,
                                 @NonNull String servicePort, @NonNull ResultCallback<Boolean> callback) {
        // Requests an SMS code for the given phone number, with one protocol retry. The data is
        // dropped, so success just means the server accepted the request.
        Single.create(new SingleOnSubscribe<Object>() {
            @Override
            public void subscribe(SingleEmitter<Object> emitter) throws Exception {
                String protocol = getProtocol();
                String serverBaseUrl = buildBaseUrl(protocol, serviceAddress, servicePort);
                ApiResponse<String> response = null;
                try {
                    response = ApiResponse.fromResponse(createService(serverBaseUrl).requestSmsVerifyCode(captchaId).execute());
                } catch (IOException e) {
                    GLog.e(TAG, e.getMessage());
                }
                // Null after an IOException or an error response leads to one retry with the other
                // protocol. It is saved first and kept even if the retry fails.
                if (response == null || response.isFailed()) {
                    //网络请求失败或者返回错误，尝试更换协议请求
                    protocol = TextUtils.equals(protocol, "https") ? "http" : "https";
                    saveProtocol(protocol);
                    GLog.e(TAG, "getCaptcha HTTPS request failed and changed to HTTP request!");
                    serverBaseUrl = buildBaseUrl(protocol, serviceAddress, servicePort);
                    response = ApiResponse.fromResponse(createService(serverBaseUrl).requestSmsVerifyCode(captchaId).execute());
                }
                // Only called to throw on a non-success response. The returned string is not used.
                unwrapResponse(response);
                emitter.onSuccess(true);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The callback always gets true. The emitted value is not read.
                        callback.onSuccess(true);
                    }

                }, new ISMSErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        callback.onError(error.getErrorCode(), error.getMessage());
                        GLog.e(TAG, "getCaptcha failed : " + error.getMessage());
                    }
                });
    }


    /**
     * 通过用户名请求验证码
     *
     * @param userName       用户名
     * @param width          图片宽度
     * @param height         图片高度
     * @param serviceAddress 用户域ip
     * @param servicePort    用户域端口
     * @param callback       回调
     */
    @SuppressLint("CheckResult")
    @Override
    public void getVerifyCode(@NonNull String userName, int width, int height,
                              @NonNull String serviceAddress, @NonNull String servicePort,
                              @NonNull ResultCallback<Bitmap> callback) {
        // Fetches a captcha image for a user with one protocol retry, keeps its id in verifyCodeId
        // for the next password login and returns the image as a Bitmap.
        Single.create(new SingleOnSubscribe<UPMVerifyCode>() {
            @Override
            public void subscribe(SingleEmitter<UPMVerifyCode> emitter) throws Exception {
                Log.e(TAG, "getVerifyCode: deviceIdentify = " + DeviceUtils.getMacAddress().replace(":", "-"));
                String protocol = getProtocol();
                String serverBaseUrl = buildBaseUrl(protocol, serviceAddress, servicePort);
                Map<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("userName", userName);
                // The hyphenated MAC address is sent under the "ip" key, and the image size is
                // sent as 120 by 40.
                paramsMap.put("ip", DeviceUtils.getMacAddress().replace(":", "-"));
                paramsMap.put("width", 120);
                paramsMap.put("height", 40);
                ApiResponse<UPMVerifyCode> response = null;
                try {
                    response = ApiResponse.fromResponse(createService(serverBaseUrl).getVerifyCodeImage(paramsMap).execute());
                } catch (IOException e) {
                    GLog.e(TAG, e.getMessage());
                }
                // One retry with the other protocol, saved first. An IOException from the retry
                // ends the Single with onError, so afterwards the response is never null.
                if (response == null || response.isFailed()) {
                    //网络请求失败或者返回错误，尝试更换协议请求
                    protocol = TextUtils.equals(protocol, "https") ? "http" : "https";
                    saveProtocol(protocol);
                    serverBaseUrl = buildBaseUrl(protocol, serviceAddress, servicePort);
                    GLog.e(TAG, "Network request failed, change protocol retry!");
                    response = ApiResponse.fromResponse(createService(serverBaseUrl).getVerifyCodeImage(paramsMap).execute());
                }
                // Same check as unwrapResponse, written out here so the data can be checked for
                // null below.
                if (!response.isSuccess()) {
                    throw new ApiException(response.getCodeValue(), response.getMessage());
                }
                // With no data an empty UPMVerifyCode is emitted and verifyCodeId keeps its old
                // value. A later login would then send the previous captcha id.
                UPMVerifyCode verifyCode = response.getData();
                if (verifyCode != null) {
                    // This is the only place verifyCodeId is written. The value belongs to the
                    // image returned in this same response.
                    verifyCodeId = verifyCode.getVerifyCodeId();
                    emitter.onSuccess(verifyCode);
                } else {
                    emitter.onSuccess(new UPMVerifyCode());
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleCode((UPMVerifyCode) o);
                    }

                    public void handleCode(UPMVerifyCode code) throws Exception {
                        // The Base64 image from the response is decoded into the Bitmap that the
                        // callback receives.
                        callback.onSuccess(UPMVerifyCode.getBitmap(code.getBase64Image()));
                    }
                }, new ISMSErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        callback.onError(error.getErrorCode(), error.getMessage());
                    }
                });
    }


    /**
     * 修改密码
     *
     * @param oldPassword    旧密码
     * @param newPassword    新密码
     * @param verifyIdentity 校验信息，为空时使用旧密码修改
     * @param serviceAddress 用户域ip
     * @param servicePort    用户域端口
     * @param callback       回调
     */
    @SuppressLint("CheckResult")
    @Override
    public void modifyPassword(@NonNull String oldPassword, @NonNull String newPassword,
                               @Nullable String verifyIdentity,
                               @NonNull String serviceAddress, @NonNull String servicePort,
                               @NonNull ResultCallback<Boolean> callback) {
        // Changes the password either with a verification identity or with the old password. Both
        // branches AES-encrypt a salted SHA-256 of the new password with a 16-character key. They
        // differ in where that key comes from and which salt and codeId are sent. A success logs
        // the user out.
        Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                String protocol = getProtocol();
                String serverBaseUrl = buildBaseUrl(protocol, serviceAddress, servicePort);


                // Relies on an account stored by an earlier login. loginWithPassword also stores
                // one for two password-change error codes.
                final HiAccount account = HiCoreServerClient.getInstance().getAccountInfo();
                String userName = account.getAccountName();
                // The strength is computed on the device from the user name and new password and
                // sent as passwordLevel.
                int passwordStrength = PasswordStrength.checkPasswordStrength(userName, newPassword);

                // true:验证码修改密码
                // false:旧密码修改密码
                boolean modifyType = !TextUtils.isEmpty(verifyIdentity);
                String codeId = "";
                String salt = "";
                String optPassword = "";
                byte[] cipherText;

                // The flag is true when verifyIdentity is non-empty. passwordIdentity is then
                // verifyIdentity, and otherwise the stored user index code.
                Map<String, Object> paramsMap = new HashMap<>();
                String passwordIdentity = modifyType ? verifyIdentity : account.getUserIndexCode();
                if (modifyType) {
                    // With a verification identity, one EncryptParam fetched without a user name
                    // supplies the vCode, salt and codeId. The key is the first 16 hex characters
                    // of sha256Hex(sha256Hex(verifyIdentity) + vCode).
                    EncryptParam encryptParam = fetchEncryptParam(serverBaseUrl, null);
                    String vCode = encryptParam.getVCode();
                    // AES 使用的 key 必须为 16 位
                    String key = CryptoUtil.sha256Hex(CryptoUtil.sha256Hex(verifyIdentity) + vCode).substring(0, 16);
                    // AES 使用的 iv 必须为 16 位
                    String iv = CryptoUtil.sha256Hex(key).substring(0, 16);

                    // The value encrypted is sha256Hex(newPassword + salt), which is 64 hex
                    // characters. Example: new password "n" and salt "s" hash the string "ns".
                    String temp = newPassword + encryptParam.getSalt();
                    temp = CryptoUtil.sha256Hex(temp);
                    // The key and iv are 16 ASCII hex characters, so each becomes 16 bytes, the
                    // size AES needs for a 128-bit key and the block-sized iv of CFB mode.
                    cipherText = CryptoUtil.encryptAesBase64(temp.getBytes(), key.getBytes(), "AES/CFB/PKCS5Padding", iv.getBytes());

                    // codeId and salt both come from the single EncryptParam used for the key and
                    // the hash, so the server can check them together.
                    codeId = encryptParam.getCodeId();
                    salt = encryptParam.getSalt();
                } else {
                    // With the old password, the user's own EncryptParam is fetched. Its codeId is
                    // sent, and its salt and vCode prove the old password.
                    EncryptParam oldEncryptParam = fetchEncryptParam(serverBaseUrl, userName);
                    codeId = oldEncryptParam.getCodeId();
                    String oldVCode = oldEncryptParam.getVCode();

                    // pwEncrypt 1 builds the inner hash with MD5 and any other value with SHA-256.
                    // The outer step is always sha256Hex(inner + vCode). The result is sent as
                    // optPassword.
                    if (oldEncryptParam.getPwEncrypt() == 1) {
                        optPassword = CryptoUtil.sha256Hex(CryptoUtil.md5Hex(oldPassword + oldEncryptParam.getSalt()) + oldVCode);
                    } else {
                        optPassword = CryptoUtil.sha256Hex(CryptoUtil.sha256Hex(oldPassword + oldEncryptParam.getSalt()) + oldVCode);
                    }
                    // The AES key is the first 16 hex characters of optPassword, so the key comes
                    // from the old-password proof itself.
                    String key = optPassword.substring(0, 16);
                    // AES 使用的 iv 必须为 16 位
                    String iv = CryptoUtil.sha256Hex(key).substring(0, 16);

                    // A second EncryptParam without a user name gives the salt for the new
                    // password. Its codeId is not sent; the old one is.
                    EncryptParam newEncryptParam = fetchEncryptParam(serverBaseUrl, null);
                    String temp = newPassword + newEncryptParam.getSalt();
                    temp = CryptoUtil.sha256Hex(temp);
                    // Here the plaintext is salted with the second salt, which is also the one
                    // sent as "salt".
                    cipherText = CryptoUtil.encryptAesBase64(temp.getBytes(), key.getBytes(), "AES/CFB/PKCS5Padding", iv.getBytes());
                    salt = newEncryptParam.getSalt();
                }

                // 旧密码
                if (!modifyType) {
                    // optPassword is sent only in old-password mode. In verification mode it would
                    // still be "".
                    paramsMap.put("optPassword", optPassword);
                }
                // 修改类型，1: 验证码修改，2: 旧密码修改
                paramsMap.put("type", modifyType ? 1 : 2);
                // 验证码修改时为校验信息，否则为 userIndexCode
                paramsMap.put("passwordIdentity", passwordIdentity);
                // The AES result is Base64, so it turns into a plain ASCII string here.
                paramsMap.put("newPassword", new String(cipherText));
                // type is 1 for a verification-code change and 2 for an old-password change, as
                // the comment above it states. passwordLevel is the strength computed from the
                // user name and new password.
                paramsMap.put("passwordLevel", passwordStrength);
                paramsMap.put("codeId", codeId);
                paramsMap.put("salt", salt);
                RequestBody requestBody = ApiClient.toJsonBody(paramsMap);
                // This request needs a client token in addition to the body. An IOException ends
                // the Single with onError.
                ApiResponse<String> modifyPwResponse = ApiResponse.fromResponse(createService(serverBaseUrl)
                        .modifyPassword(getClientToken(), requestBody).execute());
                // A non-success response is reported with its code and message. The account stays
                // logged in.
                if (modifyPwResponse.isSuccess()) {
                    // After a successful change the session is logged out, so the user has to sign
                    // in again with the new password.
                    HiCoreServerClient.getInstance().logout();
                    emitter.onSuccess(true);
                } else {
                    emitter.onError(new ApiException(modifyPwResponse.getCodeValue(), modifyPwResponse.getMessage()));
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleSuccess((Boolean) o);
                    }

                    public void handleSuccess(Boolean success) throws Exception {
                        callback.onSuccess(true);

                    }
                }, new ISMSErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        callback.onError(error.getErrorCode(), error.getMessage());
                    }
                });
    }
    /**
     * Maps a login error code to one of the three failure callbacks. The lockout branches unbox
     * values from errorInfoMap, so they expect the keys that loginWithPassword fills when the
     * failed response is not isFailed.
     */
    private void dispatchLoginError(int errorCode, String errorMessage, Map<String, Object> errorInfoMap, LoginCallback callback) {

        // Codes are matched exactly. Any code not listed falls into default and is only logged.
        switch (errorCode) {
            // These three codes go to onError with the modifyPswId from the map. For 112201743 and
            // 112201754 the account was already saved by loginWithPassword.
            case 112201741:
            case 112201743:
            case 112201754:
                callback.onError(errorCode, errorMessage, (String) errorInfoMap.get("modifyPswId"));
                break;
            // The boolean passed on is true when the failure count has reached the threshold.
            // Example: threshold 3 and loginFailTimes 3 gives true, while 2 gives false.
            case 112201735:
                // These casts unbox, so the map must hold an int for both keys. The ticket path
                // never adds them.
                int verifyCodeThreshold = (int) errorInfoMap.get("verifyCodeThreshold");
                int verifyCodeRetryTimes = (int) errorInfoMap.get("loginFailTimes");
                callback.onSignInFailed(errorCode, errorMessage, verifyCodeRetryTimes >= verifyCodeThreshold,
                        (int) errorInfoMap.get("numToLock"), (long) errorInfoMap.get("timeToUnlock"));
                break;
            // Reports the lockout numbers with the boolean set to false.
            case 112201755:
                callback.onSignInFailed(errorCode, errorMessage, false,
                        (int) errorInfoMap.get("numToLock"), (long) errorInfoMap.get("timeToUnlock"));
                break;
            // These four codes report the lockout numbers with the boolean always true, whatever
            // the failure count.
            case 112201756:
            case 112201757:
            case 112201758:
            case 112201759:
                callback.onSignInFailed(errorCode, errorMessage, true,
                        (int) errorInfoMap.get("numToLock"), (long) errorInfoMap.get("timeToUnlock"));
                break;
            // Unknown codes report false and zero for both numbers, so the caller gets no lockout
            // details.
            default:
                // 输出未处理的错误码
                GLog.e(TAG, "[ " + errorCode + " ] login error ! ");
                callback.onSignInFailed(errorCode, errorMessage, false, 0, 0);
                break;
        }
    }
    /**
     * Receives the four zip results and returns loginInfo unchanged. The first flag holds the
     * system-menus result even though it is named flightCheckOK.
     */
    private static LoginInfo combineLoginInfo(LoginInfo loginInfo, Boolean flightCheckOK, Boolean queryProductOK, Boolean loadPermissionOK, Boolean startKeepAliveOK) throws Exception {
        return loginInfo;
    }



}
