/*
 * Each request first resolves the irds address as a Single, then builds an IrdsApi for that
 * address and posts a parameter map together with the current token. Region queries chain the
 * Retrofit Single with flatMap and unwrap the ApiResponse through successData, so a failed
 * response becomes an ApiException on the error path. The callback variants observe on the Android
 * main thread and pass each outcome to handler objects that wrap the caller's ResultCallback. The
 * device lookup instead runs a Retrofit Call synchronously inside map.
 */
package hik.common.isms.irdsservice

import hik.common.isms.corewrapper.ApiException
import hik.common.isms.corewrapper.api.ApiResponse
import hik.common.isms.corewrapper.api.ServiceUrlProvider
import hik.common.isms.corewrapper.net.NetworkClient
import hik.common.isms.irdsservice.bean.CascadeType
import hik.common.isms.irdsservice.bean.DeviceBean
import hik.common.isms.irdsservice.bean.RegionList
import hik.common.isms.irdsservice.bean.ResourceType

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

internal class IrdsServiceImpl : ServiceUrlProvider(),IrdsService{

    companion object

    /**
     * Every request starts from this Single, so no API instance is built until an address is
     * emitted.
     */
    private fun getIRDSObservable(): Single<String> {
        return getAddressObservable("irds", "irds")
    }

    private fun createApi(irdsAddress: String): IrdsApi {
        return NetworkClient.getInstance().getService(IrdsApi::class.java, irdsAddress)
    }

    /**
     * Extract data from standard api response, throws [ApiException] when data cannot be extracted
     *
     * @param response Standard api response
     * @param T        Data type
     * @return api response data
     * @throws ApiException when data cannot be extracted
     */
    private fun <T> successData(response: ApiResponse<T>): T {
        // On failure, the response code and message go into the ApiException; inside map, that
        // throw becomes the Single's error.
        if (response.isSuccess) {
            return response.data
        }
        throw ApiException(response.codeValue, response.message)
    }

    /**
     * Queries the top level by sending parent code "-1" with cascade ALL, asking only for the
     * first page of 50 entries.
     */
    fun getRootRegion(regionType: ResourceType): Single<RegionList> {
        return getIRDSObservable()
                .flatMap { address ->
                    val paramsMap: MutableMap<String, Any> = HashMap()
                    paramsMap["userId"] = userIndexCode()
                    paramsMap["parentIndexCode"] = "-1"
                    paramsMap["resourceType"] = regionType.value()
                    paramsMap["cascadeFlag"] = CascadeType.ALL.value()
                    paramsMap["pageNo"] = 1
                    paramsMap["pageSize"] = 50
                    // A new API instance is requested on each call, using the address just
                    // emitted.
                    val api = createApi(address)
                    val token = getToken()
                    val body = NetworkClient.getRequestBody(paramsMap)
                    api.queryRegionSubNodes(token, body)
                }
                .map(this::successData)
    }

    /**
     * Results arrive on the Android main thread, and disposing the returned Disposable stops
     * further callbacks.
     */
    override fun getRootRegion2(resourceType: ResourceType, callback: ResultCallback<RegionList>): Disposable {
        return getRootRegion(resourceType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        RootRegionSuccessHandler(callback),
                        RootRegionErrorHandler(callback)
                )
    }

    /**
     * Builds the same request as getRootRegion, but the parent code, paging and cascade flag come
     * from the caller unchanged.
     */
    fun getRegionsByParent(parentRegionCode: String, pageNo: Int, pageSize: Int, cascadeType: CascadeType, regionType: ResourceType): Single<RegionList> {
        return getIRDSObservable()
                .flatMap { address ->
                    val paramsMap: MutableMap<String, Any> = HashMap()
                    paramsMap["userId"] = userIndexCode()
                    paramsMap["parentIndexCode"] = parentRegionCode
                    paramsMap["pageNo"] = pageNo
                    paramsMap["pageSize"] = pageSize
                    paramsMap["resourceType"] = regionType.value()
                    paramsMap["cascadeFlag"] = cascadeType.value()
                    val api = createApi(address)
                    val token = getToken()
                    val body = NetworkClient.getRequestBody(paramsMap)
                    api.queryRegionSubNodes(token, body)
                }.map(this::successData)
    }

    override fun getRegionsByParent2(parentRegionCode: String, pageNo: Int, pageSize: Int, cascadeType: CascadeType, resourceType: ResourceType,
                                     callback: ResultCallback<RegionList>): Disposable {
        return getRegionsByParent(parentRegionCode, pageNo, pageSize, cascadeType, resourceType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        RegionSuccessHandler(callback),
                        RegionErrorHandler(callback)
                )
    }

    /**
     * Unlike the region queries, no scheduler is set here, so the caller chooses where the
     * subscription and the blocking request run.
     */
    override fun getDevices(indexCodes: Array<String>): Single<Array<DeviceBean>> {
        return getIRDSObservable()
                .map { address ->
                    val headers = HashMap<String,Any>()
                    val token = getToken()
                    headers["Token"] = token
                    val paramsMap = HashMap<String, Any>()
                    paramsMap["resourceType"] = ResourceType.ENCODE_DEVICE.value()
                    // The whole array of codes goes into one request, with the resource type fixed
                    // to ENCODE_DEVICE.
                    paramsMap["resourceIndexCodes"] = indexCodes
                    val api = createApi(address)
                    // Blocking call; runs on the thread of the address emission
                    val apiResponse = ApiResponse.fromResponse<Array<DeviceBean>>(api.queryResources(headers,NetworkClient.getRequestBody(paramsMap)).execute())
                    // A failed response becomes an ApiException here, which map delivers as the
                    // Single's error.
                    if (apiResponse.isFailed) {
                        throw ApiException(apiResponse.codeValue, apiResponse.message)
                    }
                    successData(apiResponse)
                }
    }
}
