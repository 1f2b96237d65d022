package hik.common.hi.core.server.client.main.protocol;

import c.Call;
import c.c.GET;
import c.c.Headers;
import c.c.Path;
import c.c.Header;

import hik.common.hi.core.server.client.main.entity.response.QueryLicenseResponse;

/**
 * The component's license information is requested by componentId in the path, with the session
 * token in the Token header.
 */
public interface HiLicenseServiceApi {

    @GET(a = "licenseService/v1/component/{componentId}/licenseInfo")
    @Headers(a = {
            "Accept: application/json",//设置返回json格式
            "Content-Type: application/json;charset=UTF-8"
    })
    Call<QueryLicenseResponse> queryLicense(@Header(a = "Token") String token, @Path(a = "componentId") String componentId);

}
