/*
 * Keeps two separate string-to-string maps scoped to the current platform account. getInstance
 * builds a key from the HiCoreServerClient account info and returns the cache for that key, so
 * callers should fetch the instance on each use instead of holding it across account changes. A
 * key stored in primary has no relation to the same key in secondary.
 */
package hik.common.isms.corewrapper.api;

import hik.common.hi.core.server.client.main.business.HiCoreServerClient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class AccountCache {

    /**
     * Holds at most one entry after any getInstance call, because a miss clears the map before the
     * new cache is added.
     */
    private static Map<String, AccountCache> instances = new ConcurrentHashMap<>();
    private final Map<String, String> primary = new ConcurrentHashMap<>();
    private final Map<String, String> secondary = new ConcurrentHashMap<>();

    private AccountCache() {
    }

    // One cache per platform address and account; switching accounts drops the previous cache.
    static AccountCache getInstance() {
        String key = getAccountKey();
        AccountCache instance = instances.get(key);
        if (instance == null) {
            instances.clear();
            instance = new AccountCache();
            instances.put(key, instance);
        }
        return instance;
    }

    void putSecondary(String key, String value) {
        secondary.put(key, value);
    }

    /**
     * Returns the value previously mapped to the key, or null if there was none.
     */
    String putPrimary(String key, String value) {
        return  primary.put(key, value);
    }

    String getSecondary(String key) {
        return secondary.get(key);
    }

    String getPrimary(String key) {
        return primary.get(key);
    }

    /**
     * Joins platform address and account name with no separator, so address "A" and name "b" give
     * "Ab". Without account info, every caller shares one fixed fallback key.
     */
    private static String getAccountKey() {
        HiCoreServerClient instance = HiCoreServerClient.getInstance();
        return instance.getAccountInfo() != null ?
                instance.getAccountInfo().getPlatformAddress()
                        + instance.getAccountInfo().getAccountName()
                : "default-VideoDataRepository";
    }
}
