/*
 * Retrofit endpoint that fetches one component's license information. It sends the caller's token
 * in a Token header and asks for JSON.
 */
package hik.common.hi.core.server.client.main.protocol;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Header;

import hik.common.hi.core.server.client.main.entity.response.QueryLicenseResponse;

public interface HiLicenseServiceApi {

    /**
     * componentId fills the path segment of the URL.
     */
    @GET("licenseService/v1/component/{componentId}/licenseInfo")
    @Headers({
            "Accept: application/json",//设置返回json格式
            "Content-Type: application/json;charset=UTF-8"
    })
    Call<QueryLicenseResponse> queryLicense(@Header("Token") String token, @Path("componentId") String componentId);

}
