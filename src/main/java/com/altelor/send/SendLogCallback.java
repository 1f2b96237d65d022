/*
 * Reports an upload's outcome: success, or an error code with its message.
 */
package com.altelor.send;

/**
 * Result of a log or crash upload; isLog tells which of the two was sent.
 */
public interface SendLogCallback {
    void sendLogSuccess(boolean isLog);

    void sendLogFail(int errorCode, String errorMessage, boolean isLog);
}
