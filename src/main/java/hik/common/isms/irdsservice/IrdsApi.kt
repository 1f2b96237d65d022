/*
 * Declares the Retrofit endpoints of the irds service. Each endpoint posts a prebuilt RequestBody.
 * The device resource query returns a Call for the caller to execute, and the region sub-node
 * query returns an RxJava Single.
 */
package hik.common.isms.irdsservice

import hik.common.isms.corewrapper.api.ApiResponse
import hik.common.isms.irdsservice.bean.DeviceBean
import hik.common.isms.irdsservice.bean.RegionList

import io.reactivex.Single

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.POST

internal interface IrdsApi {

    /**
     * Headers come from a map the caller builds, so the caller picks the name of the token header.
     */
    @POST("service/rs/v2/resource/resource")
    fun queryResources(
            @HeaderMap map: Map<String, Any>,
            @Body body: RequestBody
    ): Call<ApiResponse<Array<DeviceBean>>>

    @POST("service/rs/v2/regionCatalog/subNodes")
    fun queryRegionSubNodes(
            @Header("token") token: String,
            @Body body: RequestBody
    ): Single<ApiResponse<RegionList>>
}
