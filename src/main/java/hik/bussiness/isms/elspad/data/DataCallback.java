/*
 * Reports an async result through onSuccess, or a failure as a code and message through onError.
 */
package hik.bussiness.isms.elspad.data;

/**
 * 回调
 */

public interface DataCallback<T> {
    void onSuccess(T t);
    void onError(int code, String msg);
}
