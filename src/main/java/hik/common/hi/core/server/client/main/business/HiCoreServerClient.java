/*
 * Client-side facade over the core server protocol, kept as one lazily created instance.
 * setAccountInfo must run first: it stores the account, builds the protocol object bound to it and
 * drops the cached core service. Each query then checks login, may look up and cache the core
 * service, and picks a protocol call variant from that service's version. Failed calls go through
 * checkCTGTValid, which can stop the heartbeat when the last error code is 2301972. startKeepAlive
 * and stopKeepAlive manage a Timer that sends heartbeats and, on failure, notifies heartbeat
 * listeners through keepAliveFailed.
 */
package hik.common.hi.core.server.client.main.business;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.altelor.GLog;

import hik.common.hi.core.server.client.main.entity.HiAccount;
import hik.common.hi.core.server.client.main.entity.HiLicense;
import hik.common.hi.core.server.client.main.entity.HiProductInfo;
import hik.common.hi.core.server.client.main.entity.HiRoute;
import hik.common.hi.core.server.client.main.entity.HiService;
import hik.common.hi.core.server.client.main.entity.HiServiceMenu;
import hik.common.hi.core.server.client.main.protocol.HiCoreServerProtocolDefault;
import hik.common.hi.core.server.client.main.protocol.IHiCoreServerClientEventListener;
import hik.common.hi.core.server.client.main.protocol.IHiCoreServerProtocol;
import hik.common.hi.core.server.client.main.protocol.IHiHeartbeatListener;
import hik.common.hi.core.server.client.main.protocol.IHiLogoutListener;
import hik.common.hi.core.server.client.main.utils.RetrofitUtils;
import hik.common.hi.core.server.client.main.utils.VersionCompareUtils;
import hik.common.hi.framework.manager.HiError;
import hik.common.hi.framework.manager.HiErrorManager;
import hik.common.hi.framework.manager.HiMenuManager;
import hik.common.hi.framework.menu.entity.HiMenu;
import hik.common.hi.framework.modulecompiler.annotation.HiModuleAnnotation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

@HiModuleAnnotation(moduleName = "c-hi-core-serverclient")
public class HiCoreServerClient {

    /**
     * The three version strings below are thresholds compared against the cached core service's
     * component version to choose a protocol variant.
     */
    private static final String CORE_VERSION_V12 = "1.2";

    private static final String CORE_VERSION_V13 = "1.3";

    private static final String CORE_VERSION_V15 = "1.5";

    /**
     * Client type sent with menu queries in privateQueryMenus.
     */
    private static final int TYPE_ANDROID = 3;

    private static final String TYPE_APP = "app";

    /**
     * Consecutive heartbeat failures, shared with KeepAliveTask; reset to 0 by a successful beat
     * and by stopKeepAlive.
     */
    private static int HEART_BEAT_FAILED_COUNT;

    private List<IHiHeartbeatListener> mHiHeartbeatListenerList;
    private List<IHiLogoutListener> mHiLogoutListenerList;
    private IHiCoreServerProtocol mCoreServerProtocol = null;
    /**
     * Menu key to component-set list, filled by registerComponentSets and read by
     * getComponentSets.
     */
    private Map<String, List<String>> mMenuComponentSetsMap = null;
    /**
     * Last product list from queryProducts; getProducts returns this cached value without a
     * network call, so it is null until queryProducts has run.
     */
    private List<HiProductInfo> productInfos = null;
    /**
     * Guards startKeepAlive against scheduling a second task; KeepAliveTask also reads it before
     * reporting failure.
     */
    private boolean mIsStarted = false;
    /**
     * Replaced with a new Timer in startKeepAlive, because a cancelled java.util.Timer cannot
     * schedule again.
     */
    private Timer mTimer = new Timer();
    /**
     * Heartbeat period in milliseconds (30 s).
     */
    private long mHeartBeatInterval = 30 * 1000;
    private HiService mCoreService = null;

    /**
     * Single account object shared by reference with the protocol and any KeepAliveTask;
     * setAccountInfo and logout change it in place.
     */
    private HiAccount mHiAccount = new HiAccount();

    private HiCoreServerClient() {
        mMenuComponentSetsMap = new HashMap<>();

        mHiLogoutListenerList = new ArrayList<>();
        mHiHeartbeatListenerList = new ArrayList<>();
    }

    /**
     * Runs after a failed server call. If the last error code is 2301972, the heartbeat is treated
     * as failed. The error is then stored again so the caller still sees it as the last error
     * after listeners have run.
     */
    private void checkCTGTValid() {
        HiError error = HiErrorManager.getLastError();
        if (null != error) {
            if (error.getErrorCode() == 2301972) {
                keepAliveFailed();
            }
        }
        HiErrorManager.setLastError(error);
    }

    public static HiCoreServerClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {

        /**
         * Created on first access of SingletonHolder, i.e. the first getInstance call; class
         * initialization makes this happen once.
         */
        private static final HiCoreServerClient INSTANCE = new HiCoreServerClient();
    }

    /**
     * 保活失败
     */
    private void keepAliveFailed() {
        // Listeners are told first; the timer is cancelled after, so a listener still sees the
        // keep-alive as started.
        for (IHiHeartbeatListener listener : mHiHeartbeatListenerList) {
            listener.heartbeatFailed();
        }
        stopKeepAlive();
    }

    /**
     * 私有查询menu信息
     *
     * @param loginInfo 账号对象
     * @param menuKey   菜单key
     * @param language  语言
     * @return ArrayList<HiServiceMenu>
     */
    @Nullable
    private List<HiServiceMenu> privateQueryMenus(HiAccount loginInfo, String menuKey, String language) {
        // An empty or null language falls back to "zh-CN".
        if (TextUtils.isEmpty(language)) {
            language = "zh-CN";
        }
        // A fresh client token is required for each menu query; an empty token means the request
        // failed and triggers the session check.
        String token = mCoreServerProtocol.requestClientToken(loginInfo, false, false, null);
        if (TextUtils.isEmpty(token)) {
            checkCTGTValid();
            return null;
        }
        return mCoreServerProtocol.queryMenu(token, TYPE_ANDROID, menuKey, language);
    }

    /**
     * 保活停止
     */
    private void stopKeepAlive() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        HEART_BEAT_FAILED_COUNT = 0;
        mIsStarted = false;
        GLog.d("ContentValues", "stopKeepAlive: success");
    }

    /**
     * Returns null when not logged in; otherwise a new HiAccount filled from the stored one with
     * copy.
     */
    public HiAccount getAccountInfo() {
        if (!mHiAccount.isLogin()) {
            return null;
        }
        HiAccount account = new HiAccount();
        account.copy(mHiAccount);
        return account;
    }

    /**
     * Collects the union of component lists registered for menu keys present in HiMenuManager's
     * current menu array. Example: menus A and B with A->[x, y] and B->[y, z] give {x, y, z}; the
     * HashSet drops the duplicate y. Returns null if the menu array is null, and an empty array if
     * no key matches.
     */
    public String[] getComponentSets() {
        Set<String> componentSets = new HashSet<>();

        List<HiMenu> menus = HiMenuManager.getInstance().getMenuArray();
        if (menus == null) {
            return null;
        }
        Set<String> menuKeys = mMenuComponentSetsMap.keySet();
        for (HiMenu menu : menus) {
            for (String key : menuKeys) {
                if (menu.getKey().equals(key)) {
                    componentSets.addAll(mMenuComponentSetsMap.get(key));
                }
            }
        }
        return componentSets.toArray(new String[componentSets.size()]);
    }

    public List<HiProductInfo> getProducts() {
        return productInfos;
    }

    /**
     * The account is copied before mHiAccount is cleared so the protocol logout still has the
     * credentials. Order: beforeLogout, clear shared account, server logout, clear copy, stop
     * heartbeat, logoutFinished. Returns true once logged in, whatever the server logout result.
     */
    public boolean logout() {
        if (mHiAccount == null) {
            return false;
        }
        HiAccount hiAccount = new HiAccount();
        hiAccount.copy(mHiAccount);
        // Menus are reloaded before the login check, so this also happens on the not-logged-in
        // path.
        HiMenuManager.getInstance().loadMenus();
        if (!hiAccount.isLogin()) {
            HiErrorManager.setLastError("hi.core.server", 50335746, "now is not login");
            GLog.d("ContentValues", "logout: now is not login");
            return false;
        }

        for (IHiLogoutListener listener : mHiLogoutListenerList) {
            listener.beforeLogout();
        }

        mHiAccount.clear();

        boolean logoutResult = mCoreServerProtocol.logout(hiAccount);
        GLog.d("ContentValues", "logout result = " + logoutResult);

        hiAccount.clear();
        stopKeepAlive();

        for (IHiLogoutListener listener : mHiLogoutListenerList) {
            listener.logoutFinished();
        }
        return true;
    }

    /**
     * Requires a non-empty crypto string and a logged-in account. Services at version 1.5 or above
     * get the true variant, e.g. "1.4" passes false and "1.5" passes true. checkCTGTValid runs
     * after every call, successful or not.
     */
    public HiLicense queryLicense(String authPortalCryptoString) {
        if (TextUtils.isEmpty(authPortalCryptoString)) {
            HiErrorManager.setLastError("hi.core.server", 50335745, "param is null");
            GLog.d("ContentValues", "queryService: param is null");
            return null;
        }
        if (!mHiAccount.isLogin()) {
            HiErrorManager.setLastError("hi.core.server", 50335746, "now is not login");
            GLog.d("ContentValues", "queryService: param is null");
            return null;
        }
        // The class lock lets only one thread run the lazy core service lookup; if it fails,
        // mCoreService stays null and the next call retries.
        synchronized (HiCoreServerClient.class) {
            if (mCoreService == null) {
                mCoreService = queryService("@bic", "bic");
            }
        }
        if (mCoreService == null) {
            HiErrorManager.setLastError("hi.core.server", 50335747, "mCoreService is null");
            GLog.e("ContentValues", "queryLicense: mCoreService is null");
            return null;
        }
        HiLicense result;
        if (VersionCompareUtils.compareVersion(mCoreService.getComponentVersion(), CORE_VERSION_V15) < 0) {
            result = mCoreServerProtocol.queryLicense(
                    mHiAccount, authPortalCryptoString, false);
        } else {
            result = mCoreServerProtocol.queryLicense(
                    mHiAccount, authPortalCryptoString, true);
        }
        checkCTGTValid();
        return result;
    }

    /**
     * Requires login; the token request and query happen in privateQueryMenus.
     */
    public List<HiServiceMenu> queryMenu(String menuKey, String language) {
        if (!mHiAccount.isLogin()) {
            HiErrorManager.setLastError("hi.core.server", 50335746, "now is not login");
            GLog.d("ContentValues", "queryService: now is not login");
            return null;
        }
        return privateQueryMenus(mHiAccount, menuKey, language);
    }

    /**
     * Also refreshes the productInfos cache that getProducts returns; a failed query stores
     * whatever queryProducts returned.
     */
    public List<HiProductInfo> queryProducts() {
        if (!mHiAccount.isLogin()) {
            HiErrorManager.setLastError("hi.core.server", 50335746, "now is not login");
            GLog.d("ContentValues", "queryProducts: now is not login");
            return null;
        }
        if (mCoreServerProtocol == null) {
            return null;
        }
        String token = mCoreServerProtocol.requestClientToken(mHiAccount, false, false, null);
        if (TextUtils.isEmpty(token)) {
            checkCTGTValid();
            return null;
        }
        productInfos = mCoreServerProtocol.queryProducts(token);
        return productInfos;
    }

    /**
     * Same lazy core service lookup and 1.5 version split as queryLicense, but the session check
     * runs only when the result is null.
     */
    public List<HiService> queryProxyedAddresses(String serviceId, String serviceName, String componentVersion) {
        if (!mHiAccount.isLogin()) {
            HiErrorManager.setLastError("hi.core.server", 50335746, "now is not login");
            GLog.d("ContentValues", "queryService: now is not login");
            return null;
        }
        synchronized (HiCoreServerClient.class) {
            if (mCoreService == null) {
                mCoreService = queryService("@bic", "bic");
            }
        }
        if (mCoreService == null) {
            HiErrorManager.setLastError("hi.core.server", 50335747, "mCoreService is null");
            GLog.e("ContentValues", "queryProxyedAddresses: mCoreService is null");
            return null;
        }

        List<HiService> result = null;
        if (VersionCompareUtils.compareVersion(mCoreService.getComponentVersion(), CORE_VERSION_V15) < 0) {
            result = mCoreServerProtocol.queryProxyedAddress(
                    mHiAccount, serviceId, serviceName, componentVersion, false);
        } else {
            result = mCoreServerProtocol.queryProxyedAddress(
                    mHiAccount, serviceId, serviceName, componentVersion, true);
        }
        if (result == null) {
            checkCTGTValid();
        }
        return result;
    }

    /**
     * 聚合路由信息获取
     */
    public List<HiRoute> queryRoutesInfo() {
        // Uses the shared account directly, without requesting a token first; a null route list
        // triggers the session check.
        if (!mHiAccount.isLogin()) {
            HiErrorManager.setLastError("hi.core.server", 50335746, "now is not login");
            GLog.e("ContentValues", "queryRoutesInfo: now is not login");
            return null;
        }

        if (mCoreServerProtocol != null) {
            List<HiRoute> routesInfo = mCoreServerProtocol.queryRoutesInfo(mHiAccount);
            if (null == routesInfo) {
                checkCTGTValid();
            }
            return routesInfo;
        }

        HiErrorManager.setLastError("hi.core.server", 50335745, "mCoreServerProtocol is null");
        GLog.e("ContentValues", "queryRoutesInfo: mCoreServerProtocol is null");
        return null;
    }

    public HiService queryService(String componentId, String componentType) {
        if (TextUtils.isEmpty(componentId) || TextUtils.isEmpty(componentType)) {
            HiErrorManager.setLastError("hi.core.server", 50335745, "param is null");
            GLog.d("ContentValues", "queryService: param is null");
            return null;
        }

        if (mHiAccount.isLogin()) {
            String token = mCoreServerProtocol.requestClientToken(mHiAccount, false, false, null);

            if (TextUtils.isEmpty(token)) {
                checkCTGTValid();
                return null;

            }
            return mCoreServerProtocol.queryService(mHiAccount.getMultiRouteId(), token, componentId, componentType);
        }
        HiErrorManager.setLastError("hi.core.server", 50335746, "now is not login");

        GLog.d("ContentValues", "queryService: now is not login");
        return null;
    }

    /**
     * 查询v2服务
     */
    @Deprecated
    public HiService queryServiceV2(String componentId, String componentType) {
        // Keeps only the first entry of the list form; null for a null or empty list.
        List<HiService> HiServiceList = queryServiceV2List(componentId, componentType);
        if (HiServiceList != null && HiServiceList.size() != 0) {
            return HiServiceList.get(0);
        } else {
            return null;
        }
    }

    /**
     * 查询v2服务拿到list返回值
     */
    public List<HiService> queryServiceV2List(String componentId, String componentType) {
        if (TextUtils.isEmpty(componentId) || TextUtils.isEmpty(componentType)) {
            HiErrorManager.setLastError("hi.core.server", 50335745, "param is null");
            GLog.d("ContentValues", "queryServiceV2List: param is null");
            return null;
        }
        //检查登录情况
        if (!mHiAccount.isLogin()) {
            HiErrorManager.setLastError("hi.core.server", 50335746, "now is not login");
            GLog.e("ContentValues", "queryServiceV2List: now is not login");
            return null;
        }
        //检查核心协议
        if (mCoreServerProtocol == null) {
            HiErrorManager.setLastError("hi.core.server", 50335745, "mCoreServerProtocol is null");
            GLog.e("ContentValues", "queryServiceV2List: mCoreServerProtocol is null");
            return null;
        }
        //检查核心服务地址
        synchronized (HiCoreServerClient.class) {
            if (mCoreService == null) {
                mCoreService = queryService("@bic", "bic");
            }
        }
        if (mCoreService == null) {
            HiErrorManager.setLastError("hi.core.server", 50335747, "mCoreService is null");
            GLog.e("ContentValues", "queryServiceV2List: mCoreService is null");
            return null;
        }
        List<HiService> result = null;
        HiService hiService = null;
        boolean updateListResult;
        // updateListResult records whether result (list paths) or hiService (single paths) holds
        // the answer, which decides the failure test below.
        if (VersionCompareUtils.compareVersion(mCoreService.getComponentVersion(), CORE_VERSION_V12) >= 0) {
            /*1.3 以上去查多的地址*/
            if (VersionCompareUtils.compareVersion(mCoreService.getComponentVersion(), CORE_VERSION_V13) >= 0 && VersionCompareUtils.compareVersion(mCoreService.getComponentVersion(), CORE_VERSION_V15) < 0) {
                updateListResult = true;
                result = mCoreServerProtocol.queryProxyedAddress(mHiAccount, componentId, componentType, "", false);
            } else if (VersionCompareUtils.compareVersion(mCoreService.getComponentVersion(), CORE_VERSION_V15) < 0) {/*兼容低版本bic优化单个查询性能*/
                updateListResult = false;
                hiService = mCoreServerProtocol.queryServiceV2(false, mHiAccount, true, componentId, componentType, false);
            } else {/*兼容核心服务更新的1.5版本*/
                updateListResult = true;
                result = mCoreServerProtocol.queryProxyedAddress(mHiAccount, componentId, componentType, "", true);
            }
        } else {
            /*低于1.2的走之前的query的方式*/
            updateListResult = false;
            hiService = queryService(componentId, componentType);
        }
        // A failed query (no list on the list paths, no service on the single ones) checks the
        // session.
        if (updateListResult ? result == null : hiService == null) {
            checkCTGTValid();
        } else {
            //走单服务查询，转成list的方法
            if (!updateListResult) {
                result = new ArrayList<>();
                result.add(hiService);
            }
        }
        return result;
    }

    /**
     * An empty key is ignored; a repeated key replaces the earlier list.
     */
    public void registerComponentSets(String menuKey, List<String> componentSet) {
        if (TextUtils.isEmpty(menuKey)) {
            return;
        }

        mMenuComponentSetsMap.put(menuKey, componentSet);
    }

    /**
     * The logout check comes first and returns, so a listener implementing both interfaces is
     * added only to the logout list. Repeated registration of the same listener is ignored.
     */
    public void registerCoreServerClientEventListener(IHiCoreServerClientEventListener listener) {
        if (listener instanceof IHiLogoutListener) {
            if (mHiLogoutListenerList.contains(listener)) {
                return;
            }
            mHiLogoutListenerList.add((IHiLogoutListener) listener);
            return;
        }

        if (listener instanceof IHiHeartbeatListener) {
            if (mHiHeartbeatListenerList.contains(listener)) {
                return;
            }
            mHiHeartbeatListenerList.add((IHiHeartbeatListener) listener);
            return;
        }
    }

    /**
     * Returns "" when not logged in. Unlike the account-based overload, checkCTGTValid runs after
     * every protocol call here, even when a token is returned.
     */
    public String requestClientToken(String username, String password, String type, boolean force, boolean retry, String service) {
        if (!mHiAccount.isLogin()) {
            HiErrorManager.setLastError("hi.core.server", 50335746, "now is not login");
            GLog.d("ContentValues", "logout: param is null");
            return "";
        }
        String token = mCoreServerProtocol.requestClientToken(username, password, type, force, retry, service);
        checkCTGTValid();
        return token;
    }

    public String requestClientToken(boolean force, boolean retry) {
        return requestClientToken(force, retry, null);
    }

    /**
     * Returns "" when not logged in; the session check runs only when the protocol returns an
     * empty token.
     */
    public String requestClientToken(boolean force, boolean retry, String service) {
        if (!mHiAccount.isLogin()) {
            HiErrorManager.setLastError("hi.core.server", 50335746, "now is not login");
            GLog.d("ContentValues", "logout: param is null");
            return "";
        }
        String token = mCoreServerProtocol.requestClientToken(mHiAccount, force, retry, service);
        if (!TextUtils.isEmpty(token)) {
            return token;
        }
        checkCTGTValid();
        return token;
    }

    /**
     * Must be called before the query methods, since it is where mCoreServerProtocol gets set. The
     * protocol is built on mHiAccount, the shared object, not on loginInfo.
     */
    public void setAccountInfo(HiAccount loginInfo) {
        mHiAccount.copy(loginInfo);
        mCoreServerProtocol = new HiCoreServerProtocolDefault(mHiAccount);
        mCoreService = null;

        //清空restful的缓存
        RetrofitUtils.clear();
    }

    /**
     * Does nothing if already started or not logged in. The task gets the current protocol object,
     * so a later setAccountInfo does not change it until the keep-alive is stopped and started
     * again.
     */
    public void startKeepAlive() {
        if (mIsStarted) {
            GLog.d("ContentValues", "startKeepAlive has started");
            return;
        }

        if (!mHiAccount.isLogin()) {
            GLog.d("ContentValues", "startKeepAlive not login");
            return;
        }

        GLog.d("ContentValues", "startKeepAlive: start");
        mIsStarted = true;

        KeepAliveTask timerTask = new KeepAliveTask();
        timerTask.mLoginInfo = mHiAccount;
        timerTask.mProtocol = mCoreServerProtocol;
        timerTask.mListeners = mHiHeartbeatListenerList;
        mTimer = new Timer();
        // Delay 0 sends the first heartbeat at once, then every mHeartBeatInterval ms.
        mTimer.schedule(timerTask, 0, mHeartBeatInterval);
    }

    /**
     * Mirrors registration: a listener implementing both interfaces is looked up only in the
     * logout list.
     */
    public void unRegisterCoreServerClientEventListener(IHiCoreServerClientEventListener listener) {
        if (listener instanceof IHiLogoutListener) {
            if (!mHiLogoutListenerList.contains(listener)) {
                return;
            }
            mHiLogoutListenerList.remove(listener);
            return;
        }

        if (listener instanceof IHiHeartbeatListener) {
            if (!mHiHeartbeatListenerList.contains(listener)) {
                return;
            }
            mHiHeartbeatListenerList.remove(listener);
            return;
        }
    }

    /**
     * Inner class, so run reads the outer mIsStarted and calls the outer keepAliveFailed on the
     * Timer thread.
     */
    private class KeepAliveTask extends TimerTask {

        HiAccount mLoginInfo;
        IHiCoreServerProtocol mProtocol;
        List<IHiHeartbeatListener> mListeners = new ArrayList<>();

        @Override
        public void run() {
            // A failed beat raises the failure count by one, unless the last error code is
            // 2301972, which sets it to 3 at once. Any success resets it to 0.
            boolean result = mProtocol.heartBeat(mLoginInfo);
            if (!result) {
                if (HiErrorManager.getLastError() == null || HiErrorManager.getLastError().getErrorCode() != 2301972) {
                    HEART_BEAT_FAILED_COUNT++;
                    GLog.d("ContentValues", "run: heat beat failed，failed times：" + HEART_BEAT_FAILED_COUNT);
                } else {
                    // 失败次数最大，立刻调用登出
                    HEART_BEAT_FAILED_COUNT = 3;
                }
            } else {
                HEART_BEAT_FAILED_COUNT = 0;
            }

            // The protocol decides from the count whether the keep-alive still holds. The
            // mIsStarted check skips reporting once stopKeepAlive has run.
            if (mIsStarted && !mProtocol.isKeepAliveSuccess(HEART_BEAT_FAILED_COUNT)) {
                GLog.d("ContentValues", "run: heat beat failed，exit");
                keepAliveFailed();
            }
        }
    }
}
