package hik.common.hi.core.server.client.main.protocol;

import c.Call;
import c.c.Body;
import c.c.GET;
import c.c.Header;
import c.c.Headers;
import c.c.POST;
import c.c.Path;
import c.c.Query;

import hik.common.hi.core.server.client.main.entity.request.NegotiationRequest;
import hik.common.hi.core.server.client.main.entity.request.QueryServiceNewRequest;
import hik.common.hi.core.server.client.main.entity.response.NegotiationResponse;
import hik.common.hi.core.server.client.main.entity.response.QueryMenuResponse;
import hik.common.hi.core.server.client.main.entity.response.QueryNetDomainsResponse;
import hik.common.hi.core.server.client.main.entity.response.QueryProductsResponse;
import hik.common.hi.core.server.client.main.entity.response.QueryRoutesInfoResponse;
import hik.common.hi.core.server.client.main.entity.response.QueryServiceNewResponse;
import hik.common.hi.core.server.client.main.entity.response.QueryServiceResponse;

/**
 * Declarative HTTP endpoints; each method returns a Call that performs one request when executed.
 * Every method takes the session token as the Token header, and relative paths resolve against the
 * base URL the instance was built with.
 */
public interface HiCoreServiceApi {

    /**
     * 获取session key
     */
    @POST(a = "securityService/v1/negotiation")
    @Headers(a = {
            "Accept: application/json",//设置返回json格式
            "Content-Type: application/json;charset=UTF-8"
    })
    Call<NegotiationResponse> negotiationKey(@Header(a = "Token") String token, @Body NegotiationRequest requestData);

    /**
     * 查询服务地址
     */
    @GET(a = "svrService/v1/service/{componentId}/{serviceType}")
    @Headers(a = {
            "Accept: application/json",//设置返回json格式
            "Content-Type: application/json;charset=UTF-8"
    })
    Call<QueryServiceResponse> queryService(@Header(a = "Token") String token,
            @Path(a = "componentId") String componentId,
            @Path(a = "serviceType") String serviceType);

    /**
     * 查询服务地址
     */
    @GET(a = "svrService/v2/service/{componentId}/{serviceType}")
    @Headers(a = {
            "Accept: application/json",//设置返回json格式
            "Content-Type: application/json;charset=UTF-8"
    })
    Call<QueryServiceResponse> queryServiceV2(@Header(a = "Token") String token,
            @Header(a = "SecuSID") String secuSID,
            @Path(a = "componentId") String componentId,
            @Path(a = "serviceType") String serviceType);

    /**
     * Sends the whole service list as a JSON body rather than path segments, so one call can
     * resolve several component, service type and node triples; a SecuSID header carries the
     * negotiated session.
     */
    @POST(a = "svrService/v1/proxyed/address")
    @Headers(a = {
            "Accept: application/json",//设置返回json格式
            "Content-Type: application/json;charset=UTF-8"
    })
    Call<QueryServiceNewResponse> queryServiceNew(@Header(a = "Token") String token,
            @Header(a = "SecuSID") String secuSID,
            @Body QueryServiceNewRequest requestData);

    /**
     * 查询产品信息
     */
    @GET(a = "productService/v1/products")
    Call<QueryProductsResponse> queryProducts(@Header(a = "Token") String token);

    /**
     * 查询所有菜单
     */
    @GET(a = "menuService/v1/menus")
    @Headers(a = {
            "Accept: application/json",//设置返回json格式
            "Content-Type: application/json;charset=UTF-8"
    })
    Call<QueryMenuResponse> queryMenu(@Header(a = "Token") String token, @Query(a = "type") int type, @Query(a = "componentId") String componentId,
                                      @Query(a = "language") String language);

    /**
     * 查询服务域所有路由信息
     */
    @GET(a = "svrService/v1/netdomains")
    Call<QueryRoutesInfoResponse> queryRoutesInfo(@Header(a = "Token") String token);

    /**
     * 查询指定 serviceNodes 的网域信息
     */
    @GET(a = "svrService/v1/serviceNodes/netdomains")
    @Headers(a = {
            "Accept: application/json",//设置返回json格式
            "Content-Type: application/json;charset=UTF-8"
    })
    Call<QueryNetDomainsResponse> queryNetdomains(@Header(a = "Token") String token, @Query(a = "serviceNodeCodes") String serviceNodeCodes);
}
