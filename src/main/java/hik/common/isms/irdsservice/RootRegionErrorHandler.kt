package hik.common.isms.irdsservice

import hik.common.isms.corewrapper.ISMSErrorConsumer
import hik.common.isms.irdsservice.bean.RegionList

class RootRegionErrorHandler(private val handler: ResultCallback<RegionList>) : ISMSErrorConsumer() {
    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {
        // Must run first, because error is only set by the parent's accept.
        super.accept(throwable)
        // A null message is sent as "unknown error", so the String parameter of onError is never
        // null.
        handler.onError(error.errorCode, error?.message ?: "unknown error")
    }
}
