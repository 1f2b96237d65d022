/*
 * Passes the root RegionList from getRootRegion2 straight to the wrapped callback's onSuccess,
 * serving as an RxJava consumer.
 */
package hik.common.isms.irdsservice

import hik.common.isms.irdsservice.bean.RegionList

import io.reactivex.functions.Consumer

class RootRegionSuccessHandler(private val handler: ResultCallback<RegionList>) : Consumer<RegionList> {
    @Throws(Exception::class)
    override fun accept(regionList: RegionList) {
        handler.onSuccess(regionList)
    }
}
