/*
 * Immutable record of an error: a type, a numeric code, a message and optional extra parameters,
 * all set once in the constructor.
 */
package hik.common.hi.framework.manager;

import java.util.Map;

/**
 * An error a framework part or module records through HiErrorManager.
 */
public class HiError {
    private final String type;
    private final int errorCode;
    private final String errorMessage;
    /**
     * The map is kept by reference and may be null, as the three-argument
     * HiErrorManager.setLastError passes it.
     */
    private final Map<String, Object> extraParams;

    public HiError(String type, int errorCode, String errorMessage, Map<String, Object> extraParams) {
        this.type = type;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.extraParams = extraParams;
    }

    public String getType() {
        return type;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Map<String, Object> getExtraParams() {
        return extraParams;
    }

    @Override
    public String toString() {
        // Gives type:code:message, e.g. "net:404:not found"; the extra parameters are left out.
        return type + ":" + errorCode + ":" + errorMessage;
    }
}
