/*
 * Generic result listener: success delivers a T, failure an integer code and message.
 */
package hik.common.isms.vmslogic.data;

public interface Callback<T> {

    void onSuccess(T result);

    void onError(int errorCode, String errorMessage);

}
