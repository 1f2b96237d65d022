/*
 * Forwards each emitted RegionList unchanged to the wrapped callback's onSuccess, serving as an
 * RxJava success consumer.
 */
package hik.common.isms.irdsservice

import hik.common.isms.irdsservice.bean.RegionList

import io.reactivex.functions.Consumer

class RegionSuccessHandler(private val handler: ResultCallback<RegionList>) : Consumer<RegionList> {
    @Throws(Exception::class)
    override fun accept(regionList: RegionList) {
        handler.onSuccess(regionList)
    }

}
