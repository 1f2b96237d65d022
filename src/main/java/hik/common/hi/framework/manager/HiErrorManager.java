/*
 * Keeps a single, process-wide most recent error that any thread can replace or read.
 */
package hik.common.hi.framework.manager;

/**
 * Holds the last error that a framework part or module recorded.
 */
public class HiErrorManager {
    /**
     * volatile so that a reader on another thread sees the newest error. Each set simply
     * overwrites the previous one, so earlier errors are lost.
     */
    private static volatile HiError lastError;

    private HiErrorManager() {
    }

    public static void setLastError(String type, int errorCode, String errorMessage) {
        lastError = new HiError(type, errorCode, errorMessage, null);
    }

    /** A null error clears the last one. */
    public static void setLastError(HiError error) {
        lastError = error;
    }

    /** The last error recorded, or null when there is none. */
    public static HiError getLastError() {
        return lastError;
    }
}
