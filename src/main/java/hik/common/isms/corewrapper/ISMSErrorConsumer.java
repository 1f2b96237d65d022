/*
 * Turns any error delivered to an RxJava error callback into an ApiException held in the protected
 * field, so subclasses handle one error type. Three network failures get fixed negative codes,
 * anything else keeps its own ApiException or defaults to -1, and each case is logged.
 */
package hik.common.isms.corewrapper;

import com.altelor.GLog;

import io.reactivex.functions.Consumer;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLHandshakeException;

public abstract class ISMSErrorConsumer implements Consumer<Throwable> {
    protected ApiException error;

    @Override
    public void accept(Throwable o) throws Exception {
        if (o instanceof ApiException) {
            error = (ApiException) o;
            // The code is logged in hex, so the default -1 appears as ffffffff.
            GLog.e("ISMSErrorConsumer", "ApiException ErrorCode:" + Integer.toHexString(error.getErrorCode()) + "，ErrorMessage:" + error.getMessage());
        } else if (o instanceof SocketTimeoutException) {
            error = new ApiException(-2, o.getMessage());
            GLog.e("ISMSErrorConsumer", "SocketTimeoutException ErrorCode:" + error.getErrorCode() + "，ErrorMessage:" + error.getMessage());
        } else if (o instanceof ConnectException) {
            error = new ApiException(-3, o.getMessage());
            GLog.e("ISMSErrorConsumer", "ConnectException ErrorCode:" + error.getErrorCode() + "，ErrorMessage:" + error.getMessage());
        } else if (o instanceof SSLHandshakeException) {
            error = new ApiException(-4, o.getMessage());
            GLog.e("ISMSErrorConsumer", "SSLHandshakeException ErrorCode:" + error.getErrorCode() + "，ErrorMessage:" + error.getMessage());
        } else {
            // Unrecognised throwables lose their type: only the message is kept, with code -1, and
            // that message may be null.
            error = new ApiException(o.getMessage());
            GLog.e("ISMSErrorConsumer", "UnknownException ErrorMessage:" + error.getMessage());
        }
    }
}
