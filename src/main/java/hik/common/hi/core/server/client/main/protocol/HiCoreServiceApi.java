/*
 * Declares the Retrofit endpoints of the core service: key negotiation, three forms of service
 * address lookup, products, menus, routes and network domains. Each method returns an unexecuted
 * Call, which HiCoreServiceApiImpl runs synchronously before unwrapping the response envelope.
 * Every endpoint sends the caller's token in a Token header. The v2 and proxied-address lookups
 * also send the SecuSID value that the caller passes in.
 */
package hik.common.hi.core.server.client.main.protocol;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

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
 * Retrofit builds the implementation from these annotations, and each relative path resolves
 * against the base URL given to RetrofitUtils.getRetrofit. Only queryProducts and queryRoutesInfo
 * leave out the JSON Accept and Content-Type headers.
 */
public interface HiCoreServiceApi {

    /**
     * 获取session key
     */
    @POST("securityService/v1/negotiation")
    @Headers({
            "Accept: application/json",//设置返回json格式
            "Content-Type: application/json;charset=UTF-8"
    })
    Call<NegotiationResponse> negotiationKey(@Header("Token") String token, @Body NegotiationRequest requestData);

    /**
     * 查询服务地址
     */
    @GET("svrService/v1/service/{componentId}/{serviceType}")
    @Headers({
            "Accept: application/json",//设置返回json格式
            "Content-Type: application/json;charset=UTF-8"
    })
    Call<QueryServiceResponse> queryService(@Header("Token") String token,
            @Path("componentId") String componentId,
            @Path("serviceType") String serviceType);

    /**
     * 查询服务地址
     */
    @GET("svrService/v2/service/{componentId}/{serviceType}")
    @Headers({
            "Accept: application/json",//设置返回json格式
            "Content-Type: application/json;charset=UTF-8"
    })
    Call<QueryServiceResponse> queryServiceV2(@Header("Token") String token,
            @Header("SecuSID") String secuSID,
            @Path("componentId") String componentId,
            @Path("serviceType") String serviceType);

    /**
     * Batch address lookup: it POSTs a domain id plus a list of component id, service type and
     * service node code triples, and the reply holds a node list for each service. queryServiceNew
     * sends one triple and queryProxyedAddress sends many through this same call, and both read a
     * SecuDK header from the reply.
     */
    @POST("svrService/v1/proxyed/address")
    @Headers({
            "Accept: application/json",//设置返回json格式
            "Content-Type: application/json;charset=UTF-8"
    })
    Call<QueryServiceNewResponse> queryServiceNew(@Header("Token") String token,
            @Header("SecuSID") String secuSID,
            @Body QueryServiceNewRequest requestData);

    /**
     * 查询产品信息
     */
    @GET("productService/v1/products")
    Call<QueryProductsResponse> queryProducts(@Header("Token") String token);

    /**
     * 查询所有菜单
     */
    @GET("menuService/v1/menus")
    @Headers({
            "Accept: application/json",//设置返回json格式
            "Content-Type: application/json;charset=UTF-8"
    })
    Call<QueryMenuResponse> queryMenu(@Header("Token") String token, @Query("type") int type, @Query("componentId") String componentId,
                                      @Query("language") String language);

    /**
     * 查询服务域所有路由信息
     */
    @GET("svrService/v1/netdomains")
    Call<QueryRoutesInfoResponse> queryRoutesInfo(@Header("Token") String token);

    /**
     * 查询指定 serviceNodes 的网域信息
     */
    @GET("svrService/v1/serviceNodes/netdomains")
    @Headers({
            "Accept: application/json",//设置返回json格式
            "Content-Type: application/json;charset=UTF-8"
    })
    Call<QueryNetDomainsResponse> queryNetdomains(@Header("Token") String token, @Query("serviceNodeCodes") String serviceNodeCodes);
}
