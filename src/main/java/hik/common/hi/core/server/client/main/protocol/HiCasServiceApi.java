/*
 * Retrofit declaration of three POST endpoints on the single sign-on service, each sending its
 * request object as the body and returning a Call that HiCasServiceApiImpl executes synchronously.
 */
package hik.common.hi.core.server.client.main.protocol;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import hik.common.hi.core.server.client.main.entity.request.ApplyCTRequest;
import hik.common.hi.core.server.client.main.entity.request.KeepAliveRequest;
import hik.common.hi.core.server.client.main.entity.request.LogoutRequest;
import hik.common.hi.core.server.client.main.entity.response.ApplyCTResponse;
import hik.common.hi.core.server.client.main.entity.response.KeepAliveResponse;
import hik.common.hi.core.server.client.main.entity.response.LogoutResponse;

public interface HiCasServiceApi {

    /**
     * Paths are relative to the base URL of the Retrofit instance that creates this interface.
     */
    @POST("ssoService/v1/keepAlive")
    Call<KeepAliveResponse> keepAlive(@Body KeepAliveRequest requestBody);

    @POST("ssoService/v1/logoutByCTGT")
    Call<LogoutResponse> logout(@Body LogoutRequest request);

    @POST("ssoService/v1/applyCT")
    Call<ApplyCTResponse> applyCT(@Body ApplyCTRequest request);
}
