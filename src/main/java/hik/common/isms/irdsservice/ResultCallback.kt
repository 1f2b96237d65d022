/*
 * Receives either the data or an error code and message.
 */
package hik.common.isms.irdsservice

interface ResultCallback<T> {
    fun onSuccess(data: T)
    fun onError(errorCode: Int, errorMessage: String)
}
