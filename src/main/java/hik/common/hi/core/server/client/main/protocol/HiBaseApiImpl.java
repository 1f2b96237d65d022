/*
 * Turns Retrofit responses and I/O failures into either a usable body or a recorded last error,
 * shared by the server API clients. Subclasses run a call and pass the response to
 * getResponseBody. A null result means HiErrorManager now holds the error, while IOExceptions go
 * to dealWithConnectFailedEvent instead. getError and parseIntByCode turn the server's string
 * codes into HiError objects tagged with the same module name used throughout.
 */
package hik.common.hi.core.server.client.main.protocol;

import retrofit2.Response;

import com.altelor.GLog;

import hik.common.hi.core.server.client.main.entity.response.BaseResponse;
import hik.common.hi.framework.manager.HiError;
import hik.common.hi.framework.manager.HiErrorManager;

import java.io.IOException;
import java.security.cert.CertificateException;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

abstract class HiBaseApiImpl {
    private static final String TAG = "HiLoginApiImplDefault";

    protected void dealWithConnectFailedEvent(IOException e) {
        Throwable cause = e.getCause();
        // Only a cause whose class is exactly CertificateException gets the certificate code and
        // the exception's own message; subclasses and all other causes get the generic connect
        // failure.
        if (cause != null && cause.getClass().equals(CertificateException.class)) {
            HiErrorManager.setLastError("hi.core.server", 0x3001005, e.getMessage());
        } else {
            HiErrorManager.setLastError("hi.core.server", 0x3001003, "connect server failed");
            e.printStackTrace();
        }
    }

    HiError getError(int errorCode) {
        return getError(errorCode, "", null);
    }

    HiError getError(int errorCode, String errorMessage){
        return getError(errorCode, errorMessage, null);
    }

    /**
     * Every overload ends here; the shorter ones pass an empty message and no extra params.
     */
    HiError getError(int errorCode, String errorMessage, Map<String, Object> extraParams) {
        return new HiError("hi.core.server", errorCode, errorMessage, extraParams);
    }

    <T extends BaseResponse> T getResponseBody(Response<T> response) {
        if (response == null) {
            GLog.d(TAG, "response is null ");
            HiErrorManager.setLastError("hi.core.server", 0x3001001, "response is null");
            return null;
        }
        // Any status other than 200, other 2xx included, is an error. The JSON error body may
        // override both msg and code, and a parse failure keeps the defaults, so a 503 with an
        // unparseable body records code 503 and a null message.
        if (response.code() != 200) {
            GLog.d(TAG, "http status code error : " + response.code());
            ResponseBody errorBody = response.errorBody();
            if (errorBody == null) {
                GLog.d(TAG, "errorBody is null");
                HiErrorManager.setLastError("hi.core.server", 0x3001004, "response errorBody is null");
                return null;
            }
            String errorMessage = null;
            String errorCode = response.code()+"";
            try {
                JSONObject jsonObject = new JSONObject(errorBody.string());
                if (jsonObject.has("msg")) {
                    errorMessage = jsonObject.getString("msg");
                }
                if (jsonObject.has("code")) {
                    errorCode = jsonObject.getString("code");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            HiErrorManager.setLastError(getError(parseIntByCode(errorCode), errorMessage));
            return null;
        }
        T body = response.body();
        if (body == null) {
            GLog.d(TAG, "body is null");
            HiErrorManager.setLastError("hi.core.server", 0x3001004, "response body is null");
            return null;
        }
        String errorCode = body.code;
        // A 200 reply still fails unless the body code is exactly "0"; a code of "0x10" records
        // error 16 with the body's msg.
        if (!"0".equals(errorCode)) {
            GLog.d(TAG, "error code \uff1a" + errorCode);
            HiErrorManager.setLastError(getError(parseIntByCode(errorCode), body.msg));
            return null;
        }
        return body;
    }

    String getServerAddressWithoutHttp(String connectUrl) {
        int endIndex;
        String returnString = connectUrl;
        if (connectUrl.startsWith("http://")) {
            returnString = connectUrl.substring(7);
        } else if (connectUrl.startsWith("https://")) {
            returnString = connectUrl.substring(8);
        }
        endIndex = returnString.lastIndexOf(":");
        if (endIndex < 0) {
            endIndex = returnString.indexOf("/");
            if (endIndex < 0) {
                return returnString;
            }
        }
        return returnString.substring(0, endIndex);
    }

    protected int parseIntByCode(String code) {
        int radix = 10;
        // Accepts decimal or 0x/0X-prefixed hex, so "0x1F" gives 31 and "404" gives 404; any other
        // text makes Integer.parseInt throw NumberFormatException.
        if (code.startsWith("0x") || code.startsWith("0X")) {
            code = code.substring(2);
            radix = 16;
        }
        return Integer.parseInt(code, radix);
    }
}
