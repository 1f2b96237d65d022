/*
 * Two ping overloads; the one-argument form passes a timeout of 3, and both return false.
 */
package hik.common.hi.core.function.utils;

public class NetworkChecker {
    public static boolean ping(String hostname) {
        return ping(hostname, 3);
    }

    public static boolean ping(String hostname, int timeOut) {
        return false;
    }
}
