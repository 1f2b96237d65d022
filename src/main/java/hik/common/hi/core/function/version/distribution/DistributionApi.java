/*
 * Retrofit query for app info; "exportApp" resolves against the builder's base URL.
 */
package hik.common.hi.core.function.version.distribution;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

interface DistributionApi {
    @GET("exportApp")
    Call<DistributionXmlBody> getAppInfo(@Query("appID") String appID,
                                         @Query("platform") int platform);
}
