/*
 * A generic callback that receives either a result value or an error code with its message.
 */
package hik.bussiness.isms.portalpad.data;

public interface DataCallback<T> {
    void onSuccess(T t);

    void onError(int errorCode, String error);
}
