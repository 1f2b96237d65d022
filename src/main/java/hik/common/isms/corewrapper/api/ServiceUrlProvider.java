/*
 * Resolves base URLs for platform services and caches them in the shared account store. Each
 * getter returns a Single that runs on the io scheduler. If a URL is cached, it is emitted at
 * once; otherwise the service registry is queried and the address entry with the wanted key is
 * picked. The URL is then built from protocol, host, port and context path, cached and emitted, or
 * ApiException(-1) is emitted when no usable address exists. Static helpers read the account info
 * to choose between IP and domain host, and between several matching addresses by scheme; they
 * also request tokens.
 */
package hik.common.isms.corewrapper.api;

import android.text.TextUtils;

import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.core.server.client.main.entity.HiService;
import hik.common.hi.core.server.client.main.entity.HiServiceAddress;
import hik.common.hi.core.server.client.main.entity.HiServiceConfig;
import hik.common.hi.framework.manager.HiError;
import hik.common.hi.framework.manager.HiErrorManager;
import hik.common.isms.corewrapper.ApiException;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.net.URI;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServiceUrlProvider {
    /**
     * Primary entries written here are cached URLs; secondary entries are component versions keyed
     * by service name.
     */
    private final AccountCache store = AccountCache.getInstance();

    /**
     * Resolves the address whose key is webPort.
     */
    public Single<String> getWebUrl(final String serviceName, final String componentName) {
        return getUrl(serviceName, componentName, "webPort");
    }

    /**
     * The web URL, as getWebUrl.
     */
    protected Single<String> getServiceUrl(String serviceName, String componentName) {
        return getWebUrl(serviceName, componentName);
    }

    /**
     * The web URL, as getWebUrl.
     */
    protected Single<String> getAddressObservable(String serviceName, String componentName) {
        return getWebUrl(serviceName, componentName);
    }

    /**
     * Get a service URL
     *
     * @param serviceName   service name
     * @param componentName component name
     * @param addressKey    address key
     */
    public Single<String> getUrl(final String serviceName,
                                 final String componentName,
                                 final String addressKey) {
        return Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> emitter) throws Exception {
                // The cache key is the three arguments joined without a separator, so "svc",
                // "comp", "webPort" gives svccompwebPort. A non-empty cached value skips the
                // registry query entirely.
                if (!TextUtils.isEmpty(getCached(serviceName + componentName + addressKey))) {
                    emitter.onSuccess(getCached(serviceName + componentName + addressKey));
                    return;
                }
                // Throws ApiException when the service is missing or has no addresses;
                // Single.create turns that into onError.
                final HiService service = queryServiceOrThrow(serviceName, componentName);
                // Records the service's component version under the service name on every uncached
                // lookup.
                store.putSecondary(serviceName, service.getComponentVersion());
                // The context path defaults to "/" plus the service name.
                String serviceContext = getContext(service.getServiceConfigs(),
                        serviceName);
                String api = null;
                HiServiceAddress serviceAddress = findAddress(
                        service.getServiceAddresses(), addressKey);
                if (serviceAddress != null) {
                    api = MessageFormat.format("{0}://{1}:{2}{3}/",
                            serviceAddress.getNetProtocol(),
                            getHost2(serviceAddress),
                            String.valueOf(serviceAddress.getPort()), serviceContext);
                }
                if (!TextUtils.isEmpty(api)) {
                    // Only non-empty URLs are cached, so a failed lookup is retried on the next
                    // subscription.
                    putCached(serviceName + componentName + addressKey, api);
                    emitter.onSuccess(api);
                } else {
                    emitter.onError(new ApiException(-1,
                            "address is null "));
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Get log service URL
     */
    public Single<String> getLogServiceUrl() {
        return Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> emitter) throws Exception {
                // Cached under one fixed key, whichever address key was finally matched.
                if (!TextUtils.isEmpty(getCached("logservicelog"))) {
                    emitter.onSuccess(getCached("logservicelog"));
                    return;
                }
                // Falls back to the @bic registration when logservice has no addresses; unlike
                // getUrl, no component version is recorded.
                final HiService service = queryLogService();
                String serviceContext = getContext(service.getServiceConfigs(),
                        "logservice");
                String api = null;
                HiServiceAddress serviceAddress = findAddress(
                        service.getServiceAddresses(), "webPort");
                // Prefers the webPort address and falls back to one keyed port.
                if (serviceAddress == null) {
                    serviceAddress = findAddress(service.getServiceAddresses(),
                            "port");
                }
                if (serviceAddress != null) {
                    api = MessageFormat.format("{0}://{1}:{2}{3}/",
                            serviceAddress.getNetProtocol(),
                            getHost2(serviceAddress),
                            String.valueOf(serviceAddress.getPort()), serviceContext);
                }
                if (!TextUtils.isEmpty(api)) {
                    putCached("logservicelog", api);
                    emitter.onSuccess(api);
                } else {
                    emitter.onError(new ApiException(-1,
                            "address is null "));
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Get MPS webSocket URL through ISMS
     */
    public Single<String> getMpsWebSocketUrl() {
        return Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> emitter) throws Exception {
                if (!TextUtils.isEmpty(getCached("mpsmps"))) {
                    emitter.onSuccess(getCached("mpsmps"));
                    return;
                }
                // Same flow as getUrl for the mps service, but it uses the websocketPort address
                // and a fixed /mps/websocket path, with no context lookup and no trailing slash.
                final HiService service = queryServiceOrThrow("mps",
                        "mps");
                store.putSecondary("mps", service.getComponentVersion());
                String api = null;
                HiServiceAddress serviceAddress = findAddress(
                        service.getServiceAddresses(), "websocketPort");
                if (serviceAddress != null) {
                    api = MessageFormat.format("{0}://{1}:{2}/mps/websocket",
                            serviceAddress.getNetProtocol(),
                            getHost2(serviceAddress),
                            String.valueOf(serviceAddress.getPort()));
                }
                if (!TextUtils.isEmpty(api)) {
                    putCached("mpsmps", api);
                    emitter.onSuccess(api);
                } else {
                    emitter.onError(new ApiException(-1,
                            "address is null "));
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Protected, so subclasses can redirect where URLs are cached and read.
     */
    protected String putCached(String key, String value) {
        return store.putPrimary(key, value);
    }

    protected String getCached(String key) {
        return store.getPrimary(key);
    }

    /**
     * Reads the secondary entries, where the lookups above store component versions by service
     * name.
     */
    protected String getStoredValue(String key) {
        return store.getSecondary(key);
    }

    /**
     * Returns an empty string when no account info is available.
     */
    public static String getUserIndexCode2() {
        if (HiCoreServerClient.getInstance().getAccountInfo() == null) {
            return "";
        }
        return HiCoreServerClient.getInstance().getAccountInfo().getUserIndexCode();
    }

    /**
     * Returns "0" when no account info is available.
     */
    public static String getMultiRouteId2() {
        if (HiCoreServerClient.getInstance().getAccountInfo() == null) {
            return "0";
        }
        return HiCoreServerClient.getInstance().getAccountInfo().getMultiRouteId();
    }

    /**
     * Returns an empty string when no account info is available.
     */
    public static String getPlatformAddress2() {
        if (HiCoreServerClient.getInstance().getAccountInfo() == null) {
            return "";
        }
        return HiCoreServerClient.getInstance().getAccountInfo().getPlatformAddress();
    }

    /**
     * Scheme of the platform address, "https" by default.
     */
    public static String getScheme2() {
        if (HiCoreServerClient.getInstance().getAccountInfo() == null) {
            return "https";
        }
        // URI.create throws IllegalArgumentException for a malformed address, and getScheme
        // returns null when the address has no scheme part.
        return TextUtils.isEmpty(getPlatformAddress2()) ? "https" : URI.create(
                getPlatformAddress2()).getScheme();
    }

    public static String requestClientToken2() {
        return HiCoreServerClient.getInstance().requestClientToken(false, true);
    }

    /**
     * These protected instance methods delegate to the static helpers, so subclasses can override
     * them.
     */
    protected String getToken() {
        return requestClientToken2();
    }

    protected String requestToken(String service) {
        return requestClientTokenFor(service);
    }

    protected String userIndexCode() {
        return getUserIndexCode2();
    }

    /**
     * Same token request with a multi-route id added; requestToken passes its service argument
     * here as that id.
     */
    public static String requestClientTokenFor(String multiRouteId) {
        return HiCoreServerClient.getInstance().requestClientToken(false, true,
                multiRouteId);
    }

    public static HiService queryServiceOrThrow(String name, String componentName) throws ApiException {
        HiService hiService = queryService(name, componentName);
        // An empty address list counts as missing, since no URL could be built from it.
        if (hiService == null || hiService.getServiceAddresses() == null
                || hiService.getServiceAddresses().isEmpty()) {
            // Uses the registry's last recorded error when there is one, otherwise code 2002.
            HiError hiError = HiErrorManager.getLastError();
            if (hiError != null) {
                throw new ApiException(hiError.getErrorCode(), hiError.getErrorMessage());
            } else {
                throw new ApiException(2002, "current not keepLive");
            }
        }
        return hiService;
    }

    /**
     * Returns the "@context" config value, or "/" + defaultServiceContext when absent.
     */
    public static String getContext(List<HiServiceConfig> serviceConfigs,
                                    String defaultServiceContext) {
        // The default is "/" plus the given name, so "logservice" gives /logservice. A matching
        // @context value is returned as stored, with no slash added.
        String result = "/" + defaultServiceContext;
        if (serviceConfigs == null || serviceConfigs.isEmpty()) {
            return result;
        }
        // The first @context entry wins.
        for (HiServiceConfig serviceConfig : serviceConfigs) {
            if (TextUtils.equals("@context", serviceConfig.getKey())) {
                result = serviceConfig.getValue();
                break;
            }
        }
        return result;
    }

    /**
     * Finds the address with the given key; with several matches, the one whose
     * protocol equals the platform scheme.
     */
    public static HiServiceAddress findAddress(List<HiServiceAddress> addresses,
                                               String key) {
        // Returns null for a null or empty list, or for an empty key.
        if (addresses == null || addresses.isEmpty() || TextUtils.isEmpty(key)) {
            return null;
        }
        List<HiServiceAddress> result = new ArrayList<>();
        for (HiServiceAddress hiServiceAddress : addresses) {
            if (TextUtils.equals(key, hiServiceAddress.getKey())) {
                result.add(hiServiceAddress);
            }
        }
        if (result.isEmpty()) {
            return null;
        } else if (result.size() == 1) {
            return result.get(0);
        } else {
            // With several matches, returns the first whose protocol equals getScheme2, such as
            // https; if none does, the method falls through to null.
            for (HiServiceAddress hiServiceAddress : result) {
                if (TextUtils.equals(getScheme2(), hiServiceAddress.getNetProtocol())) {
                    return hiServiceAddress;
                }
            }
        }
        return null;
    }

    /**
     * The second argument goes to queryServiceV2 unchanged; callers in this class pass a component
     * name.
     */
    public static HiService queryService(String serviceName, String version) {
        return HiCoreServerClient.getInstance().queryServiceV2(serviceName, version);
    }

    /**
     * Queries the log service, falling back to the "@bic" service.
     */
    public static HiService queryLogService() throws ApiException {
        HiService hiService = queryService("logservice", "log");
        if (hiService == null || hiService.getServiceAddresses() == null
                || hiService.getServiceAddresses().isEmpty()) {
            hiService = queryService("@bic", "log");
            if (hiService == null || hiService.getServiceAddresses() == null
                    || hiService.getServiceAddresses().isEmpty()) {
                HiError hiError = HiErrorManager.getLastError();
                if (hiError != null) {
                    throw new ApiException(hiError.getErrorCode(), hiError.getErrorMessage());
                } else {
                    throw new ApiException(2002, "current not keepLive");
                }
            }
        }
        return hiService;
    }

    /**
     * Whether the platform address host is an IPv4 address (true when there is no address).
     */
    public static boolean isIpHost() {
        String platformAddress = getPlatformAddress2();
        // No platform address counts as an IP host, so getHost2 then uses the IP field.
        if (TextUtils.isEmpty(platformAddress)) {
            return true;
        }
        String ui = URI.create(platformAddress).getHost();
        String ipRegex = "^((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d))))$";
        Pattern pattern = Pattern.compile(ipRegex);
        // URI.getHost returns null for some addresses, which are then treated as not IPv4.
        if (ui == null) {
            return false;
        }
        Matcher matcher = pattern.matcher(ui);
        return matcher.find();
    }

    public static String getHost2(HiServiceAddress serviceAddress) {
        String ip = serviceAddress.getIP();
        String domainName = serviceAddress.getDomainName();
        return isIpHost() || TextUtils.isEmpty(domainName) ? ip
                : domainName;
    }
}
