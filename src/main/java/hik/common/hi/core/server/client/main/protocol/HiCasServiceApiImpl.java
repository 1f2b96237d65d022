/*
 * Client for the SSO ticket service: each public method fills a request entity, runs the matching
 * HiCasServiceApi call synchronously on the calling thread, and reduces the outcome to a value or
 * null/false. Failure details are not returned but stored through HiErrorManager, by
 * getResponseBody, dealWithConnectFailedEvent or the local checks on missing data. The constructor
 * builds the Retrofit proxy once; if RetrofitUtils yields no Retrofit for the URL, mApi stays null
 * and every method fails early without recording an error.
 */
package hik.common.hi.core.server.client.main.protocol;

import android.text.TextUtils;

import retrofit2.Call;
import retrofit2.Response;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.altelor.GLog;

import hik.common.hi.core.server.client.main.entity.HiAccount;
import hik.common.hi.core.server.client.main.entity.request.ApplyCTRequest;
import hik.common.hi.core.server.client.main.entity.request.KeepAliveRequest;
import hik.common.hi.core.server.client.main.entity.request.LogoutRequest;
import hik.common.hi.core.server.client.main.entity.response.ApplyCTResponse;
import hik.common.hi.core.server.client.main.entity.response.ErrorResponse;
import hik.common.hi.core.server.client.main.entity.response.KeepAliveResponse;
import hik.common.hi.core.server.client.main.entity.response.LogoutResponse;
import hik.common.hi.core.server.client.main.utils.RetrofitUtils;
import hik.common.hi.framework.manager.HiErrorManager;

import java.io.IOException;

import okhttp3.ResponseBody;

public class HiCasServiceApiImpl extends HiBaseApiImpl {

    private static final String TAG = "HiLoginApiImplDefault";
    /**
     * Created lazily by keepAlive and used only to parse error bodies.
     */
    private Gson mGson;
    private HiCasServiceApi mApi;

    public HiCasServiceApiImpl(String connectUrl) {
        // getRetrofit is called twice, once to test and once to create; a null result leaves mApi
        // null.
        mApi = (RetrofitUtils.getRetrofit(connectUrl)!=null)?
                RetrofitUtils.getRetrofit(connectUrl).create(HiCasServiceApi.class) : null;
    }

    public String applyCT(String CTGT, String userCode, int type, String content) {
        ApplyCTRequest request = new ApplyCTRequest();
        request.CTGT = CTGT;
        request.userCode = userCode;
        request.type = type;
        request.content = content;
        if (mApi == null) {
            return null;
        }
        Call<ApplyCTResponse> call = mApi.applyCT(request);
        if (call == null) {
            return null;
        }
        try {
            Response<ApplyCTResponse> response = call.execute();
            ApplyCTResponse body = getResponseBody(response);
            if (body == null) {
                GLog.d(TAG, "query CT failed！");
                return null;
            }
            // A body that passed getResponseBody has code "0", so missing data records error 0
            // with the body's msg.
            if (body.data == null) {
                GLog.d(TAG, "body data is null");
                HiErrorManager.setLastError(getError(parseIntByCode(body.code), body.msg));
                return null;
            }
            GLog.d(TAG, "query CT success ");
            // Only the CT string from data is returned; the rest of the response is dropped.
            return body.data.CT;
        } catch (IOException e) {
            dealWithConnectFailedEvent(e);
            return null;
        }
    }

    public boolean keepAlive(HiAccount account) {
        KeepAliveRequest request = new KeepAliveRequest();
        if (account != null) {
            request.CTGT = account.getCTGT();
        }
        if (mApi == null) {
            return false;
        }
        Call<KeepAliveResponse> call = mApi.keepAlive(request);
        try {
            Response<KeepAliveResponse> response = call.execute();
            // keepAlive handles non-2xx replies itself, parsing the error body as ErrorResponse
            // with Gson rather than through getResponseBody's JSONObject path. An empty body or
            // one Gson cannot parse both record the body-null error.
            if (response != null && !response.isSuccessful()) {
                ErrorResponse body = null;
                ResponseBody errorBody = response.errorBody();
                if (errorBody != null) {
                    String errorString = errorBody.string();
                    GLog.d(TAG, "keepAlive errorbody = " + errorString);
                    if (TextUtils.isEmpty(errorString)) {
                        HiErrorManager.setLastError("hi.core.server", 0x3001004, "response body is null");
                        return false;
                    }
                    if (mGson == null) {
                        mGson = new Gson();
                    }
                    try {
                        body = mGson.fromJson(errorString, ErrorResponse.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
                if (body == null) {
                    HiErrorManager.setLastError("hi.core.server", 0x3001004, "response body is null");
                } else {
                    HiErrorManager.setLastError(getError(parseIntByCode(body.code), body.msg));
                }
                return false;
            }
            // Only 2xx replies reach here; a 2xx other than 200 still fails inside
            // getResponseBody.
            KeepAliveResponse body = getResponseBody(response);
            if (body == null) {
                GLog.d(TAG, "keep alive failed！");
                return false;
            }
            // As in applyCT, missing data on a code "0" body records error 0.
            if (body.data == null) {
                GLog.d(TAG, "body data is null");
                HiErrorManager.setLastError(getError(parseIntByCode(body.code), body.msg));
                return false;
            }
            // The server returns a fresh CTGT that replaces the one held in the account, so later
            // calls use the renewed ticket.
            account.setCTGT(body.data.CTGT);
            GLog.d(TAG, "keep alive success");
            return true;
        } catch (IOException e) {
            dealWithConnectFailedEvent(e);
            return false;
        }
    }

    public boolean logout(String CTGT) {
        LogoutRequest request = new LogoutRequest();
        request.CTGT = CTGT;
        if (mApi == null) {
            return false;
        }
        Call<LogoutResponse> call = mApi.logout(request);
        try {
            Response<LogoutResponse> response = call.execute();
            // Success means only that getResponseBody accepted the reply with code "0"; the body's
            // contents are not read.
            LogoutResponse body = getResponseBody(response);
            GLog.d(TAG, "logout " + (body != null ? "success" : "failed"));
            return body != null;
        } catch (IOException e) {
            dealWithConnectFailedEvent(e);
            return false;
        }
    }

}
